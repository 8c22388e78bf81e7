/*
 * Shows one authorised collector of a child to a parent and lets the parent add that collector's
 * signature or photo. When pushModel is set, the screen cancels the notification and asks
 * AuthModel for the authorisation overview. onComplete then picks the child by childId and the
 * collector by authId before calling init. Otherwise both objects come from intent extras and init
 * runs at once. init fills the card and decides which photo and signature sections are visible.
 * Signatures come back from MedSignActivity and cropped photos from CroppedAsyncTask, and each is
 * sent through authModel; navigateToMain may first ask the presenter whether signatures are still
 * required.
 */
package link.parent_side.children.auth;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import link.admin_side.children.leaving.overview.models.LeavingChildrenItems;
import link.admin_side.medical.overview.view.add_med.MedSignActivity;
import link.admin_side.parent.auth.AuthChildImpl;
import link.admin_side.parent.auth.AuthModel;
import link.admin_side.parent.auth.data.AuthChildrenItems;
import link.admin_side.signatures_required.overview.data.ChildSignaturesData;
import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.managers.photomanager.crop.CroppedAsyncTask;
import link.general.managers.photomanager.crop.FileCropModel;
import link.general.ui.SignatureView;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.ui.view.ChildCardRightAvatar;
import link.general.ui.view.ViewCard;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;
import link.general.utils.FilterUtils;
import link.general.utils.ImageUtils;
import link.general.utils.OtherUtils;
import link.parent_side.diary.ParentDiaryHomeActivity;
import link.parent_side.signatures_required.SignaturesRequiredCheckContract;
import link.parent_side.signatures_required.SignaturesRequiredCheckPresenter;

import moxy.presenter.InjectPresenter;

import org.json.JSONObject;

public class ParentAuthChildViewActivity extends ActivityNavigateMoxy implements AuthChildImpl, CroppedAsyncTask.CroppedImageActionable, SignaturesRequiredCheckContract {

    private AuthChildrenItems.AuthChildrenItem.AuthChild.AuthChildInner authChildInner;
    private FileCropModel fileCropModel;
    /**
     * Request code for MedSignActivity. onActivityResult tells it apart from 69, the crop result,
     * and from any other code, which it treats as a picked image.
     */
    public static final int REQUEST_SIGN = 800;
    private ImageView iconPhoto;
    private ImageView iconSign;
    private String authId;
    private AuthChildrenItems.AuthChildrenItem.AuthChild child;
    private String childId;
    private AuthModel authModel;
    private LinearLayout linearLayPhoto;
    private LinearLayout linearLaySign;
    private TextView textViewSign;
    private SignatureView photo2_dub;
    /**
     * Static copy of the last signature bitmap taken from MedSignActivity, so it is shared by all
     * instances and outlives this activity.
     */
    public static Bitmap bitmap1;
    private SignatureView photo_dub;
    private FilterUtils filterUtils;

    private ImageUtils imageUtils;

    @InjectPresenter
    SignaturesRequiredCheckPresenter signaturePresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Stops setup when the activity is already finishing after super.onCreate, so no layout is
        // built and no request is started.
        if (isFinishing()) {
            return;
        }
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.parent_auth_child_view);
        setTextToActionBar(getString(R.string.ps_children_authorised_view_toolbar));
        authModel = new AuthModel(this, this);
        // Defaults to false. navigateToMain reads it to decide whether to run the signature check
        // first.
        isBlockingParentAccess = getIntent().getBooleanExtra("isBlockingParentAccess", false);
        // A set pushModel means the screen was opened from a notification, so the child and
        // collector are fetched rather than read from the intent.
        if (pushModel != null) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // The message id is parsed as an int notification id; a non-numeric id would throw
            // NumberFormatException out of onCreate.
            if (pushModel.getMessageId() != null)
                notificationManager.cancel(Integer.parseInt(pushModel.getMessageId()));
            childId = pushModel.getOption().getChildId();
            authId = pushModel.getOption().getPid();
            authModel = new AuthModel(this, this);
            // The response arrives in onComplete, which calls init once the matching child and
            // collector are found; until then the card stays empty.
            authModel.getParentAuthOverview();
        } else {
            // Both extras must be present, because init dereferences authChildInner and child
            // without null checks.
            authChildInner = (AuthChildrenItems.AuthChildrenItem.AuthChild.AuthChildInner) getIntent().getSerializableExtra("childAuth");
            this.child = (AuthChildrenItems.AuthChildrenItem.AuthChild) getIntent().getSerializableExtra("childAuthGlobal");
            init();
        }
    }

    /**
     * Binds the views, fills the collector card and the child header, sets section visibility and
     * wires the click listeners. It requires authChildInner and child to be non-null, and
     * getAuthorisation must not return null.
     */
    private void init() {
        ChildCardRightAvatar infoCellRightAvatar = findViewById(com.sysiq.brambleschildcare.R.id.info_cell_right_avatar);
        linearLayPhoto = findViewById(R.id.linearLay2);
        linearLaySign = findViewById(R.id.linearLay3);
        filterUtils =new FilterUtils();
        imageUtils = new ImageUtils(this);
        textViewSign = (TextView) findViewById(R.id.textViewPhotoAdd2);
        photo2_dub = (SignatureView) findViewById(R.id.photo2_dub);
        photo_dub = (SignatureView) findViewById(R.id.photo_dub);
        iconPhoto = findViewById(R.id.iconPhoto);
        iconSign = findViewById(R.id.photo2);

        // Every displayed field starts as the n/a string and is replaced only when the source
        // value is non-empty. For example, an empty password shows n/a.
        String relationship = getString(R.string.n_a);
        String authorisation = relationship;
        String password = relationship;
        String last_name = relationship;
        String first_name = relationship;
        String details = relationship;
        String notes = relationship;

        if (!TextUtils.isEmpty(authChildInner.getFirst_name())) {
            first_name = authChildInner.getFirst_name();
        }
        if (!TextUtils.isEmpty(authChildInner.getLast_name())) {
            last_name = authChildInner.getLast_name();
        }
        if (!TextUtils.isEmpty(authChildInner.getRelationship())) {
            relationship = authChildInner.getRelationship();
        }
        if (!TextUtils.isEmpty(authChildInner.getPassword())) {
            password = authChildInner.getPassword();
        }
        if (!TextUtils.isEmpty(authChildInner.getDetails())) {
            details = authChildInner.getDetails();
        }
        if (!TextUtils.isEmpty(authChildInner.getNotes())) {
            notes = authChildInner.getNotes();
        }

        // Substring matching here accepts both capitalisations, for example "Password" and
        // "password". The first match wins, in the order password, call, photo, signature. If
        // nothing matches, authorisation stays n/a and text3 stays empty, which leaves a blank gap
        // in the description below.
        String text3 = "";
        if (authChildInner.getAuthorisation().contains("assword")) {
            authorisation = getString(R.string.ps_children_authorised_view_item_verifyPassword);
            text3 = getString(R.string.ps_children_authorised_view_item_verifyingPassword);
        } else if (authChildInner.getAuthorisation().contains("all")) {
            authorisation = getString(R.string.ps_children_authorised_view_item_callParents);
            text3 = getString(R.string.ps_children_authorised_view_item_callingParents);
        } else if (authChildInner.getAuthorisation().contains("hoto")) {
            authorisation = getString(R.string.ps_children_authorised_view_item_identifyPhotograph);
            text3 = getString(R.string.ps_children_authorised_view_item_identifyingPhotograph);
        } else if (authChildInner.getAuthorisation().contains("ignature")) {
            authorisation = getString(R.string.ps_children_authorised_view_item_verifySignature);
            text3 = getString(R.string.ps_children_authorised_view_item_verifyingSignature);
        }

        ViewCard cardParentAuth = findViewById(R.id.parent_auth_child_card);
        cardParentAuth.addTitleAndValue(R.string.ps_children_authorised_view_item_firstName, first_name);
        cardParentAuth.addTitleAndValue(R.string.ps_children_authorised_view_item_lastName, last_name);
        cardParentAuth.addTitleAndValue(R.string.ps_children_authorised_view_item_relationship, relationship);
        cardParentAuth.addTitleAndValue(R.string.ps_children_authorised_view_item_authorisation, authorisation);
        cardParentAuth.addTitleAndValue(R.string.ps_children_authorised_view_item_password, password);
        // Details and notes are added as a spanned title plus text block, not as title and value
        // rows like the fields above.
        cardParentAuth.addSpannedTitle(R.string.ps_children_authorised_view_item_details);
        cardParentAuth.addSpannedText(details);
        cardParentAuth.addSpannedTitle(R.string.ps_children_authorised_view_item_notes);
        cardParentAuth.addSpannedText(notes);


        infoCellRightAvatar.setChildName(child.getFullName());
        infoCellRightAvatar.setAvatar(child.getImage());
        infoCellRightAvatar.setChildRoom(child.getRoomTitle());
        infoCellRightAvatar.setChildAge(DateUtils.getAge(child.getBirth()));
        infoCellRightAvatar.setChildDOB(new DateFormat(child.getBirth()).getCurrentDateFormat());
        // The template receives the collector's full name, the child's name and the text3 phrase.
        // Paragraph characters are replaced before Html.fromHtml parses the result.
        infoCellRightAvatar.setDescription(Html.fromHtml(link.general.utils.TextUtils.replaceParagraphCharacter(getString(R.string.ps_children_authorised_view_infocell_android, authChildInner.getFirst_name() + " " + authChildInner.getLast_name(), child.getFullName(), text3))));

        // The else branch runs only when the photograph type is "2" and no photograph exists yet.
        // For example, type "2" with an empty photograph goes to else; type "1" or null takes this
        // branch.
        if (authChildInner.getPhotograpth_type() == null || !authChildInner.getPhotograpth_type().equals("2") || !(authChildInner.getPhotograph() == null || TextUtils.isEmpty(authChildInner.getPhotograph()))) {
            // Signature "1" with no stored image replaces the description with the
            // signature-required text; signature "0" hides the add-signature section.
            if (authChildInner.getSignature() != null && authChildInner.getSignature().equals("1") && (authChildInner.getSignature_image() == null || TextUtils.isEmpty(authChildInner.getSignature_image())))
                infoCellRightAvatar.setDescription(getString(R.string.ps_children_authorised_view_item_signatureRequired_android, authChildInner.getFirst_name() + " " + authChildInner.getLast_name()));
            else if (authChildInner.getSignature() != null && authChildInner.getSignature().equals("0")) {
                findViewById(R.id.sectionSign).setVisibility(View.GONE);
            }
        } else {
            String text = getString(R.string.ps_children_authorised_view_item_photographRequired_android, authChildInner.getFirst_name() + " " + authChildInner.getLast_name());
            infoCellRightAvatar.setDescription(text);
            // When both the photo and the signature are missing, the two required messages are
            // joined with a newline.
            if (authChildInner.getSignature() != null && authChildInner.getSignature().equals("1") && (authChildInner.getSignature_image() == null || TextUtils.isEmpty(authChildInner.getSignature_image())))
                infoCellRightAvatar.setDescription(text + "\n" + getString(R.string.ps_children_authorised_view_item_signatureRequired_android, authChildInner.getFirst_name() + " " + authChildInner.getLast_name()));
            else if (authChildInner.getSignature() != null && authChildInner.getSignature().equals("0")) {
                findViewById(R.id.sectionSign).setVisibility(View.GONE);
            }
        }

        photo2_dub.setOnClickListener(view -> {
            showDialogBottom();
        });

        List<String> logoUrl = new ArrayList<String>() {{
            add(TotalApp.getBaseUrl() + "/" + authChildInner.getPhotograph());
        }};


        // An existing signature image is shown read-only. Both the add-signature section and the
        // photo upload area are hidden.
        if (authChildInner.getSignature_image() != null && !TextUtils.isEmpty(authChildInner.getSignature_image())) {
            photo2_dub.loadSignature(authChildInner.getSignature_image());
            findViewById(R.id.sectionSign).setVisibility(View.GONE);
            findViewById(R.id.contentPhoto).setVisibility(View.GONE);
            photo2_dub.setVisibility(View.VISIBLE);
            linearLaySign.setVisibility(View.VISIBLE);
        }
        LogApp.debug("departChild", " getSignature_image " + authChildInner.getSignature_image());
        LogApp.debug("departChild", " getPhotograph " + authChildInner.getPhotograph());
        LogApp.debug("departChild", " getPhotograpth_type " + authChildInner.getPhotograpth_type());
        LogApp.debug("departChild", " getUpload_requested " + authChildInner.getUpload_requested());

        // An existing photograph is shown in photo_dub. Without one, type "2" opens the upload
        // area.
        if (authChildInner.getPhotograph() != null && !TextUtils.isEmpty(authChildInner.getPhotograph())) {
            photo_dub.loadSignature(authChildInner.getPhotograph());
            findViewById(R.id.contentPhoto).setVisibility(View.GONE);
            photo_dub.setVisibility(View.VISIBLE);
            linearLayPhoto.setVisibility(View.VISIBLE);
        } else if ("2".equals(authChildInner.getPhotograpth_type())) {
            findViewById(R.id.contentPhoto).setVisibility(View.VISIBLE);
        }


        // Any type other than "2", including null, hides the upload area and overrides the block
        // above.
        if (!"2".equals(authChildInner.getPhotograpth_type()))
            findViewById(R.id.contentPhoto).setVisibility(View.GONE);

        // Upload_requested "true" runs last, so it wins. It reopens the upload area and hides any
        // existing photo so a new one can be taken.
        if (authChildInner.getUpload_requested() != null && authChildInner.getUpload_requested().equals("true")) {
            findViewById(R.id.contentPhoto).setVisibility(View.VISIBLE);
            photo_dub.setVisibility(View.GONE);
            linearLayPhoto.setVisibility(View.GONE);
        }

        // Collapses the whole photo and signature block when neither the upload area nor the sign
        // section is visible.
        if(findViewById(R.id.contentPhoto).getVisibility() == View.GONE && findViewById(R.id.sectionSign).getVisibility() == View.GONE)
            findViewById(R.id.llGeneralPhoto).setVisibility(View.GONE);

        iconPhoto.setOnClickListener(view -> {

            // The chooser opens only when requestPermissionsIfNeed returns true. The picked image
            // returns through the last branch of onActivityResult.
            if (OtherUtils.requestPermissionsIfNeed(ParentAuthChildViewActivity.this)) {
                otherUtils.getChooser(ParentAuthChildViewActivity.this);
            }

        });

        // The result comes back to onActivityResult under REQUEST_SIGN.
        iconSign.setOnClickListener(view -> {
            Intent intent = new Intent(ParentAuthChildViewActivity.this, MedSignActivity.class);
            startActivityForResult(intent, REQUEST_SIGN);
        });

    }

    /**
     * Builds a popup list dialog. Item 0 starts MedSignActivity with REQUEST_SIGN, item 1 only
     * dismisses, and other positions do nothing.
     */
    public void showDialogBottom() {
        Dialog dialog = new Dialog(this, R.style.AppCompatDiaryDialog);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().getAttributes().windowAnimations = R.style.AppCompatDiaryDialog;
        View contentView = View.inflate(this, R.layout.popup_list, null);
        listView = (ListView) contentView.findViewById(R.id.listView);
        contentView.findViewById(R.id.textPopup).setVisibility(View.GONE);
        contentView.findViewById(R.id.viewLine).setVisibility(View.GONE);
        listView.setOnItemClickListener((parent, view, pos, id) -> {

            if (pos == 0) {
                Intent intent = new Intent(ParentAuthChildViewActivity.this, MedSignActivity.class);
                ParentAuthChildViewActivity.this.startActivityForResult(intent, REQUEST_SIGN);
                dialog.dismiss();
            }
             else if (pos==1) {
                dialog.dismiss();
            }
        });

    }

    /**
     * Only RESULT_OK is handled, so cancelled signature, pick or crop screens change nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {

            if (requestCode == REQUEST_SIGN) {
                // MedSignActivity hands over the signature through its static bitmap and img64
                // fields rather than through the result Intent; a null bitmap means there is
                // nothing to apply.
                if (MedSignActivity.bitmap != null) {
                    bitmap1 = MedSignActivity.bitmap;
                    photo2_dub.setImageBitmap(MedSignActivity.bitmap);
                    findViewById(R.id.sectionSign).setVisibility(View.GONE);
                    photo2_dub.setVisibility(View.VISIBLE);
                    linearLaySign.setVisibility(View.VISIBLE);
                    // The base64 signature is passed as the third argument with a null second
                    // argument. getImageBase64 does the reverse for photos.
                    image64_1 = MedSignActivity.img64;
                    LogApp.debug("departChild", " onActivityResult " + image64_1);
                    if (authModel != null) {
                        LogApp.debug("departChild", " getUpload_requested " + authChildInner.getUpload_requested());
                        authModel.addParentAuthItem(authChildInner.getId(), null, image64_1);
                    }
                    // This check is repeated because the sign section was just hidden and the
                    // whole block may now collapse.
                    if(findViewById(R.id.contentPhoto).getVisibility() == View.GONE && findViewById(R.id.sectionSign).getVisibility() == View.GONE)
                        findViewById(R.id.llGeneralPhoto).setVisibility(View.GONE);
                }

            } else if (requestCode == 69) {
                // crop result
                CroppedAsyncTask task = new CroppedAsyncTask(imageUtils, new WeakReference<>(iconPhoto), fileCropModel.fileNew, this);
                // Needs fileCropModel from an earlier pick result, handled in the branch below.
                // The task holds iconPhoto only weakly and reports back through getImageBase64.
                task.execute();
            } else {
                // Any other successful request code is taken as a camera or gallery pick. The
                // model is kept for the later crop result under code 69.
                fileCropModel = new FileCropModel(this, requestCode, data, otherUtils.photo);
            }
        }
    }

    /**
     * Last signature in base64, set in onActivityResult.
     */
    public String image64_1;
    public String[] items;


    /**
     * Parses the response only when opened from a notification. Any exception from parsing or from
     * init is swallowed, and the broadcasts and progress dismissal below still run.
     */
    @Override
    public void onComplete(String obj) {
        try {
            if (pushModel != null) {
                JSONObject jsonObject = new JSONObject(obj).getJSONObject("data");
                int count;
                AuthChildrenItems authChildrenItems = gson.fromJson(jsonObject.toString(), AuthChildrenItems.class);
                count = authChildrenItems.getAuthChildren().size();
                for (int i = 0; i < count; i++) {
                    // Each group holds one room's children; the room title is copied onto the
                    // matched child because the header shows it.
                    List<AuthChildrenItems.AuthChildrenItem.AuthChild> departedChildren = authChildrenItems.getAuthChildren().get(i).getChildren();
                    LeavingChildrenItems.DepartedChildItem.DepartedRoom room = authChildrenItems.getAuthChildren().get(i).getRoom();
                    for (int j = 0; j < departedChildren.size(); j++) {
                        // The id is compared as a string against childId, which came from the push
                        // options.
                        if (String.valueOf(departedChildren.get(j).getId()).equals(childId)) {
                            this.child = departedChildren.get(j);
                            child.setRoomTitle(room.getTitle());
                            for (int k = 0; k < departedChildren.get(j).getCollectors().size(); k++) {
                                // This break ends only the collector loop. The outer loops keep
                                // scanning, so a later duplicate child id would replace the match.
                                if (departedChildren.get(j).getCollectors().get(k).getId().equals(authId)) {
                                    this.authChildInner = departedChildren.get(j).getCollectors().get(k);
                                    break;
                                }
                            }
                        }
                    }

                }
                // Runs even when no child or collector matched; init then fails on null and the
                // catch below absorbs the exception.
                init();
            }

        } catch (Exception e) {

        }
        // Only the intent-opened path sends this action, while the diary-changed broadcast below
        // is always sent.
        if (pushModel == null) LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("babys_auth_child_changed"));
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(ParentDiaryHomeActivity.PARENT_DIARY_CHANGED));

        // Pairs with showProgressDialog in onStartRequest.
        disProgressDialog();
    }

    @Override
    public void onStartRequest() {
        showProgressDialog();
    }

    /**
     * Only ends the progress dialog; the error text is not displayed.
     */
    @Override
    public void showError(String error) {
        disProgressDialog();
    }

    @Override
    public void showProgress() {
        showProgressDialog();
    }

    @Override
    public void hideProgress() {
        disProgressDialog();
    }

    @Override
    public void onRemove(String id) {

    }


    /**
     * Callback from CroppedAsyncTask with the cropped photo. The photo goes as the second argument
     * with a null signature, the opposite of the signature upload in onActivityResult.
     */
    @Override
    public void getImageBase64(String image64) {
        LogApp.debug("departChild"," getImageBase64 " + authModel);
        if (authModel != null)
            authModel.addParentAuthItemSync(authChildInner.getId(),image64,null);
    }

    /**
     * Any failure of the signature check leaves the screen by going back instead of navigating to
     * main.
     */
    @Override
    public void showSignaturesError(String errorMsg) {
        onBackPressed();
    }

    /**
     * Data, when present, refreshes the global flag: more than zero signatures from parents means
     * they are required. It calls super.navigateToMain because this class's override would start
     * the check again when access is blocking, looping back here.
     */
    @Override
    public void showSignaturesResult(ChildSignaturesData childSignature) {
        if (childSignature != null) {
            TotalApp.areSignaturesRequired = childSignature.getAmountFromParents() > 0;
        }
        if (TotalApp.areSignaturesRequired) {
            this.onBackPressed();
        } else {
            super.navigateToMain();
        }
    }

    /**
     * With blocking access, navigation waits for the presenter, which answers through
     * showSignaturesResult or showSignaturesError.
     */
    @Override
    public void navigateToMain() {
        if (isBlockingParentAccess) {
            signaturePresenter.areRequiredSignatures();
        } else {
            super.navigateToMain();
        }
    }

}
