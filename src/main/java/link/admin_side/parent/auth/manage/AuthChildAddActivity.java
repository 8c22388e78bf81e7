/*
 * Adds or edits an authorised person for a child and sends the form to AuthModel. onCreate reads
 * the child, plus an optional existing entry that switches the screen to edit mode, from the
 * intent, and init wires the header card, spoilers, three radio-button popups and the save
 * validation. In edit mode, viewAuthChild's response reaches onComplete as JSON, which refills the
 * fields, pre-checks the popup radio buttons and loads the stored signature and photo. A drawn
 * signature comes back from MedSignActivity on request 800 through its static fields. A photo goes
 * through the chooser, FileCropModel and a crop, and LoadImage then stores it as Base64. Once save
 * has been pressed, an exception inside onComplete broadcasts "authChildChanged" and closes the
 * screen.
 */
package link.admin_side.parent.auth.manage;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.yalantis.ucrop.UCrop;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import link.admin_side.diaries.view.model.DialogListAdapter;
import link.admin_side.medical.overview.view.add_med.MedSignActivity;
import link.admin_side.parent.auth.AuthChildImpl;
import link.admin_side.parent.auth.AuthModel;
import link.admin_side.parent.auth.data.AuthChildViewItem;
import link.admin_side.parent.auth.data.AuthChildrenItems;
import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.managers.photomanager.crop.FileCropModel;
import link.general.ui.CircleImageView;
import link.general.ui.SignatureView;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.ui.view.ChildCardRightAvatar;
import link.general.ui.view.InfocellView;
import link.general.ui.view.LeftIconSpoiler;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;
import link.general.utils.FilterUtils;
import link.general.utils.ImageUtils;
import link.general.utils.OtherUtils;
import link.general.utils.PicassoTrustAll;

import org.apache.commons.lang3.StringUtils;

public class AuthChildAddActivity extends ActivityNavigateMoxy implements AuthChildImpl {

    /**
     * Child the person is authorised for, read from the "authChildTop" extra; init dereferences it
     * unconditionally, so the extra must be present.
     */
    AuthChildrenItems.AuthChildrenItem.AuthChild child;
    /**
     * Base64 of the signature drawn in this session. Null means nothing new was drawn, and ""
     * means it was deleted or the sign screen returned no data; validation and parentToSignEdit
     * tell these states apart.
     */
    public String image64_1;
    EditText  editFName, editLName, editRelation, editPass, editAuth, editCollection, editNotes,editSignNow, editSign, editPhoto;
    ImageView imageViewSign;
    FrameLayout laySign;
    /**
     * Static copy of the last signature bitmap taken from MedSignActivity on request 800.
     */
    public static Bitmap bitmap1;
    LinearLayout content1,content2,content3, contentPhoto, sectionSign, sectionSignNow;
    /**
     * Base64 of the person's photo, filled by LoadImage after a crop or by the download of the
     * stored photo in onComplete; null counts as no photo during validation.
     */
    private String imageBase64;
    private ChildCardRightAvatar infoCellRightAvatar;
    private Button saveButton;
    /*** hide or show **/
    private LeftIconSpoiler spoil1, spoil2, spoil3;
    private Dialog dialogSign, dialogViewPhoto, dialogSignNow;
    private View popupViewSign, popupViewSignNow, popupViewPhoto;
    /**
     * Whether each popup dialog has already been built; the first call creates and wires it, later
     * calls only show it again, so the radio selection carries over.
     */
    private boolean popFirst, popSec, popThird;
    public String[] items;
    private ImageView ivEdit;
    /**
     * Existing entry from the "authChild" extra; non-null puts the screen in edit mode for the
     * title, the button text, the server call and the validation rules.
     */
    private AuthChildrenItems.AuthChildrenItem.AuthChild.AuthChildInner authChildInner;
    private SignatureView imageView1dub;
    /**
     * Set when save is pressed; onComplete's exception branch only broadcasts and finishes once
     * this is true.
     */
    boolean buttonClicked;
    private AuthModel authModel;
    FilterUtils filterUtils;
    OtherUtils otherUtils;
    FileCropModel fileCropModel;
    private ImageUtils imageUtils;
    private CircleImageView iconPhoto;
    /**
     * Kept in a field because Picasso holds its Target weakly, and a Target held only by a local
     * variable could be collected before the bitmap arrives.
     */
    private Target photoTarget;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Skips all setup when the activity is already finishing, so no views are bound and no
        // request is started.
        if (isFinishing()) return;

        setContentView(R.layout.activity_auth_child_add);

        setTextToActionBar(getString(R.string.authorizedPersons_add_toolbar));

        // Any exception from the extras, init or model creation is shown as a Crouton alert
        // instead of crashing, and the screen stays open partly set up.
        try {
            child = (AuthChildrenItems.AuthChildrenItem.AuthChild) getIntent().getSerializableExtra("authChildTop");
            authChildInner = (AuthChildrenItems.AuthChildrenItem.AuthChild.AuthChildInner) getIntent().getSerializableExtra("authChild");

            // Views must exist before the model starts a request, because onComplete writes into
            // them.
            init();

            // init model
            authModel = new AuthModel(this, this);

            // Edit mode only: fetches the stored entry by id, and the reply arrives in onComplete.
            if (authChildInner != null) authModel.viewAuthChild(authChildInner.getId());
        } catch (Exception e) {
            Crouton.makeText(this, e.getMessage()+"", Style.ALERT).show();
        }
    }

    public void init(){



        // Options for the signature bottom sheet; showDialogBottom acts on positions 0 (sign
        // again), 1 (delete) and 2 (cancel), so this order must not change.
        items = new String[]{
                getString(R.string.authorizedPersons_addEdit_helper_signAgain),
                getString(R.string.authorizedPersons_addEdit_helper_delete),
                getString(R.string.application_alert_action_cancel)
        };

        // info cell
        infoCellRightAvatar = (ChildCardRightAvatar) findViewById(com.sysiq.brambleschildcare.R.id.info_cell_right_avatar);

        //filter helper
        filterUtils = new FilterUtils();

        //photo helper
        otherUtils = new OtherUtils();
        imageUtils = new ImageUtils(this);

        // get all fields
        editFName = (EditText) findViewById(R.id.editFName);
        editLName = (EditText) findViewById(R.id.editLName);
        editRelation = (EditText) findViewById(R.id.editRelation);
        editPass = (EditText) findViewById(R.id.editPass);
        editAuth = (EditText) findViewById(R.id.editAuth);
        editCollection = (EditText) findViewById(R.id.editCollection);
        editNotes = (EditText) findViewById(R.id.editNotes);
        sectionSign = (LinearLayout) findViewById(R.id.sectionSign);
        sectionSignNow = (LinearLayout) findViewById(R.id.sectionSignNow);
        content1 = (LinearLayout) findViewById(R.id.content1);
        content2 = (LinearLayout) findViewById(R.id.content2);
        content3 = (LinearLayout) findViewById(R.id.content3);
        contentPhoto = (LinearLayout) findViewById(R.id.contentPhoto);

        // info text and signature views
        InfocellView infocell = (InfocellView) findViewById(R.id.textPar2);
        imageViewSign = (ImageView) findViewById(R.id.photo2);
        imageView1dub = (SignatureView) findViewById(R.id.photo2_dub);

        // edit signature
        ivEdit = (ImageView)findViewById(R.id.ivEdit);
        // Tapping the shown signature opens the bottom sheet to redraw or delete it.
        imageView1dub.setOnClickListener(view -> {
            showDialogBottom(0);
        });
        // photo picker
        iconPhoto = (CircleImageView) findViewById(R.id.iconPhoto);
        iconPhoto.setOnClickListener(v -> {
            // The chooser opens only when requestPermissionsIfNeed returns true; otherwise this
            // tap does nothing more.
            if (OtherUtils.requestPermissionsIfNeed(this)) {
                otherUtils.getChooser(this);
            }
        });

        // With a valid birth date the card shows age and formatted date of birth; otherwise the
        // date of birth shows the n/a text and no age is set.
        if (DateUtils.isValidDate(child.getBirth())){

            infoCellRightAvatar.setChildRoom(child.getRoomTitle());
            infoCellRightAvatar.setChildName(child.getFirstName(),child.getLastName());
            infoCellRightAvatar.setChildAge(DateUtils.getAge(child.getBirth()));
            infoCellRightAvatar.setChildDOB(new DateFormat(child.getBirth()).getCurrentDateFormat());
            infoCellRightAvatar.setAvatar(child.getImage());
            infoCellRightAvatar.setDescription(Html.fromHtml(getString(R.string.authorizedPersons_add_infocell_android,child.getFullName())));

        }else{
            String v =  getString(R.string.n_a);
            infoCellRightAvatar.setChildRoom(child.getRoomTitle());
            infoCellRightAvatar.setChildName(child.getFirstName(),child.getLastName());
            infoCellRightAvatar.setChildDOB(v);
            infoCellRightAvatar.setAvatar(child.getImage());
            infoCellRightAvatar.setDescription(Html.fromHtml(getString(R.string.authorizedPersons_add_infocell_android,child.getFullName())));

        }

        infocell.setText(getString(R.string.authorizedPersons_addEdit_spoiler_info_infocell_android,child.getFullName()));

        // Edit mode overrides the toolbar title, card description and button text; here age and
        // date of birth are formatted without the isValidDate check used above.
        if (authChildInner!=null){
            setTextToActionBar(getString(R.string.authorizedPersons_edit_toolbar));

            if (child.getRoomTitle() != null){
                infoCellRightAvatar.setChildRoom(child.getRoomTitle());
                infoCellRightAvatar.setChildName(child.getFirstName(),child.getLastName());
                infoCellRightAvatar.setChildAge(DateUtils.getAge(child.getBirth()));
                infoCellRightAvatar.setChildDOB(new DateFormat(child.getBirth()).getCurrentDateFormat());
                infoCellRightAvatar.setAvatar(child.getImage());
                infoCellRightAvatar.setDescription(Html.fromHtml(getString(R.string.authorizedPersons_edit_infocell_android,child.getFullName())));
            }else{
                infoCellRightAvatar.setChildName(child.getFirstName(),child.getLastName());
                infoCellRightAvatar.setChildAge(DateUtils.getAge(child.getBirth()));
                infoCellRightAvatar.setChildDOB(new DateFormat(child.getBirth()).getCurrentDateFormat());
                infoCellRightAvatar.setAvatar(child.getImage());
                infoCellRightAvatar.setDescription(Html.fromHtml(getString(R.string.authorizedPersons_edit_infocell_android,child.getFullName())));
            }
            saveButton = (Button) findViewById(R.id.button);
            saveButton.setText(getString(R.string.authorizedPersons_edit_button));
        }

        // Popup views are inflated once and kept, so onComplete can pre-check their radio buttons
        // before any dialog has been shown. The two sign popups share a layout but are separate
        // instances.
        popupViewSign = View.inflate(this, R.layout.popup_radiobuttons, null);
        popupViewSignNow = View.inflate(this, R.layout.popup_radiobuttons, null);
        popupViewPhoto = View.inflate(this, R.layout.popup_radiobuttons_three, null);

        editSign = (EditText) findViewById(R.id.editSign);
        editSignNow = (EditText) findViewById(R.id.editSignNow);
        editPhoto = (EditText) findViewById(R.id.editPhoto);
        // The tag carries the photo type code that is sent on save: "0" no photo, "1" upload now,
        // "2" parent to upload, matching the mapping in onComplete and showPopupPhoto. It defaults
        // to "0".
        editPhoto.setTag("0");

        // List order is call, password, photo, signature, and the click handler maps a list
        // position straight to this index.
        List<String> arrayAuth = new ArrayList<>();
        arrayAuth.add(getString(R.string.authorizedPersons_addEdit_helper_callParent));
        arrayAuth.add(getString(R.string.authorizedPersons_addEdit_helper_verifyPassword));
        arrayAuth.add(getString(R.string.authorizedPersons_addEdit_helper_identifyWithPhoto));
        arrayAuth.add(getString(R.string.authorizedPersons_addEdit_helper_verifySignature));

        // on clicks authorisation
        editAuth.setOnClickListener(v -> {
            // A copy of the list goes to the popup, and the item listener is attached right after
            // showPopup so it acts on the list that popup just displayed.
            showPopup(new ArrayList<>(arrayAuth), getString(R.string.authorizedPersons_addEdit_helper_title));
            listView.setOnItemClickListener((parent, view, position, id) -> {
                String selectedItem = arrayAuth.get(position);
                editAuth.setText(selectedItem);
                builder.dismiss();
            });
        });

        // on clicks sign
        editSign.setOnClickListener(v -> {
            showPopupSign();
        });

        // on clicks sign now
        editSignNow.setOnClickListener(v -> {
            showPopupSignNow();
        });

        // on clicks photo
        editPhoto.setOnClickListener(v -> {
            showPopupPhoto();
        });

        // on click sign image
        imageViewSign.setOnClickListener(v -> {
            // Request code 800 is matched in onActivityResult to take the drawn signature.
            Intent refresh = new Intent(this, MedSignActivity.class);
            startActivityForResult(refresh, 800);
        });

        // spoilers hide or show sections
        spoil1 = (LeftIconSpoiler) findViewById(R.id.linearLay1);
        spoil2 = (LeftIconSpoiler) findViewById(R.id.linearLay2);
        spoil3 = (LeftIconSpoiler) findViewById(R.id.linearLay3);

        spoil1.setOnClickListener(v -> {
                    filterUtils.showHideItems(spoil1, content1);
                }
        );

        spoil2.setOnClickListener(v -> {
                    filterUtils.showHideItems(spoil2, content2);
                }
        );

        spoil3.setOnClickListener(v -> {
                    filterUtils.showHideItems(spoil3, content3);
                }
        );

        // All three sections start expanded; each spoiler then toggles its own content through
        // FilterUtils.showHideItems.
        spoil1.setExpanded(true);
        spoil2.setExpanded(true);
        spoil3.setExpanded(true);

        // get widgets
        Button saveButton = (Button) findViewById(R.id.button);


        // on click button
        saveButton.setOnClickListener(view -> {
            /** auth add or edit **/
            buttonClicked = true;
            // One message is collected per missing field, and any message blocks sending.
            ArrayList<String> arrayList = new ArrayList<>();

            /** check **/
            if (TextUtils.isEmpty(editFName.getText().toString().trim()))
                arrayList.add(getString(R.string.authorizedPersons_add_alert_emptyFields_firstName));
            if (TextUtils.isEmpty(editLName.getText().toString().trim()))
                arrayList.add(getString(R.string.authorizedPersons_add_alert_emptyFields_lastName));
            if (TextUtils.isEmpty(editRelation.getText().toString().trim()))
                arrayList.add(getString(R.string.authorizedPersons_add_alert_emptyFields_relationship));
            if (TextUtils.isEmpty(editAuth.getText().toString().trim()))
                arrayList.add(getString(R.string.authorizedPersons_add_alert_emptyFields_authorisationType));
            // A password is required only when the chosen authorisation text contains the type_2
            // string.
            if (editAuth.getText().toString().contains(getString(R.string.child_manage_auth_add_type_2)) && TextUtils.isEmpty(editPass.getText().toString().trim()))
                arrayList.add(getString(R.string.authorizedPersons_add_alert_emptyFields_password));
            if (TextUtils.isEmpty(editSign.getText().toString().trim()))
                arrayList.add(getString(R.string.authorizedPersons_add_alert_emptyFields_signatureYesNo));
            // The sign-now answer is required only when the signature answer is exactly "Yes".
            if (editSign.getText().toString().equals("Yes") && TextUtils.isEmpty(editSignNow.getText().toString().trim()))
                arrayList.add(getString(R.string.authorizedPersons_add_alert_emptyFields_signNowYesNo));
            // A photo is required only when the photo option text matches radio1 and no Base64 is
            // held; in edit mode the downloaded stored photo fills imageBase64 and satisfies this.
            if (imageBase64 == null && editPhoto.getText().toString().equalsIgnoreCase(getString(R.string.child_manage_auth_add_radio1)))
                arrayList.add(getString(R.string.authorizedPersons_add_alert_emptyFields_photograph));
            // A drawn signature is demanded only when adding and both answers are yes. The "" set
            // by delete, or by an empty result from the sign screen, is not null, so it does not
            // add this message.
            if (image64_1 == null && authChildInner == null && editSign.getText().toString().equalsIgnoreCase(getString(R.string.word_yes)) && editSignNow.getText().toString().equalsIgnoreCase(getString(R.string.word_yes)))
                arrayList.add(getString(R.string.authorizedPersons_add_alert_emptyFields_signature));
            /** show missing fields or send **/
            if (arrayList.size() != 0) {
                // Missing-field messages are joined by getDataToAlert and shown in one dialog.
                showDialogNotAll(link.general.utils.TextUtils.getDataToAlert(arrayList));
            } else {
                // set params
                String auth =
                        editAuth.getText().toString().toLowerCase().contains(getString(R.string.child_manage_auth_add_type_2_1)) ? "password" :
                                editAuth.getText().toString().toLowerCase().contains(getString(R.string.child_manage_auth_add_type_1_1)) ? "call" :
                                        editAuth.getText().toString().toLowerCase().contains(getString(R.string.child_manage_auth_add_type_3_1)) ? "photo" : "signature";
                // The auth code just built checks the lowercased text for type_2_1, then type_1_1,
                // then type_3_1, giving password, call or photo, with signature as the fallback.
                // The signature flag is "1" for any answer other than word_no.
                String signature = !editSign.getText().toString().equals(getString(R.string.word_no)) ? "1" : "0";

                // Add mode: no existing id is sent.
                if (authChildInner == null) {
                    // "1" only when neither the signature answer nor the sign-now answer equals
                    // word_no; for example Yes and Yes gives "1", and Yes and No gives "0".
                    String parentToSignAddNew = !editSign.getText().toString().equals(getString(R.string.word_no)) && !String.valueOf(editSignNow.getText()).equals(getString(R.string.word_no)) ? "1" : "0";
                    authModel.addAuthChild(
                            editFName.getText().toString(),
                            editLName.getText().toString(),
                            editRelation.getText().toString(), signature, parentToSignAddNew,
                            editPass.getText().toString(),
                            editPhoto.getTag().toString(),
                            auth,
                            editCollection.getText().toString(),
                            editNotes.getText().toString(),
                            String.valueOf(child.getId()),
                            imageBase64, image64_1
                    );
                } else {

                    // Edit mode also requires a non-empty image64_1. With Yes and Yes and the
                    // stored signature untouched, image64_1 is null after onComplete, so the flag
                    // is "0"; after a redraw it is "1".
                    String parentToSignEdit = !editSign.getText().toString().equals(getString(R.string.word_no)) && !String.valueOf(editSignNow.getText()).equals(getString(R.string.word_no)) && !TextUtils.isEmpty(image64_1) ? "1" : "0";

                    // Same arguments as the add call, plus the existing entry id before the
                    // signature Base64.
                    authModel.editAuthChild(
                            editFName.getText().toString(),
                            editLName.getText().toString(),
                            editRelation.getText().toString(), signature, parentToSignEdit,
                            editPass.getText().toString(),
                            editPhoto.getTag().toString(),
                            auth,
                            editCollection.getText().toString(),
                            editNotes.getText().toString(),
                            String.valueOf(child.getId()),
                            imageBase64, authChildInner.getId(), image64_1
                    );
                }
            }
        });
    }

    @Override
    public void onComplete(String message) {
        try {
            // Parses the viewAuthChild reply; every field below comes from its collector object.
            AuthChildViewItem viewItem = gson.fromJson(message, AuthChildViewItem.class);
            editFName.setText(viewItem.getCollector().getFirst_name());
            editLName.setText(viewItem.getCollector().getLast_name());
            editRelation.setText(StringUtils.capitalize(viewItem.getCollector().getRelationship()));
            editPass.setText(viewItem.getCollector().getPassword());

            // Maps the stored authorisation code back to its display text, checking password, call
            // and photo in turn and falling back to signature, which mirrors the save mapping.
            if (viewItem.getCollector().getAuthorisation().toLowerCase().contains("password")) {
                editAuth.setText(getString(R.string.authorizedPersons_addEdit_helper_verifyPassword));
            } else if (viewItem.getCollector().getAuthorisation().toLowerCase().contains("call")) {
                editAuth.setText(getString(R.string.authorizedPersons_addEdit_helper_callParent));
            } else if (viewItem.getCollector().getAuthorisation().toLowerCase().contains("photo")) {
                editAuth.setText(getString(R.string.authorizedPersons_addEdit_helper_identifyWithPhoto));
            } else {
                editAuth.setText(getString(R.string.authorizedPersons_addEdit_helper_verifySignature));
            }

            editCollection.setText(viewItem.getCollector().getDetails());
            editNotes.setText(viewItem.getCollector().getNotes());

            LogApp.debug("authChild", "getAuthorisation " +      viewItem.getCollector().getAuthorisation());
            LogApp.debug("authChild", "getSignature " +          viewItem.getCollector().getSignature());
            LogApp.debug("authChild", "getParent_to_sign " +     viewItem.getCollector().getParent_to_sign());
            LogApp.debug("authChild", "getSignature_image " +      viewItem.getCollector().getSignature_image());
            LogApp.debug("authChild", "getPhotograpth_type " +   viewItem.getCollector().getPhotograpth_type());
            LogApp.debug("authChild", "getPhotograph " +   viewItem.getCollector().getPhotograph());


            // A signature flag of "1" shows the sign-now section and pre-checks Yes in the popup.
            // Because that popup's change listener is attached only when the dialog is first
            // shown, checking it here changes no text or visibility, so those are set by hand.
            if (viewItem.getCollector().getSignature().equals("1")) {
                sectionSignNow.setVisibility(View.VISIBLE);
                editSign.setText(getString(R.string.authorizedPersons_addEdit_helper_yes));
                RadioGroup group = popupViewSign.findViewById(R.id.group);
                RadioButton r1 = group.findViewById(R.id.one);
                r1.setChecked(true);
                // Parent-to-sign "1" also reveals the drawing section and pre-checks Yes in the
                // sign-now popup.
                if (viewItem.getCollector().getParent_to_sign().equals("1")) {
                    sectionSign.setVisibility(View.VISIBLE);
                    editSignNow.setText(getString(R.string.authorizedPersons_addEdit_helper_yes));
                    RadioGroup group1 = popupViewSignNow.findViewById(R.id.group);
                    RadioButton r2 = group1.findViewById(R.id.one);
                    r2.setChecked(true);
                } else {
                    editSignNow.setText(getString(R.string.authorizedPersons_addEdit_helper_no));
                    RadioGroup group1 = popupViewSignNow.findViewById(R.id.group);
                    RadioButton r2 = group1.findViewById(R.id.two);
                    r2.setChecked(true);
                }


                // A stored signature image is displayed, but image64_1 is reset to null, so a
                // later save passes null instead of resending it unless the user redraws.
                if (!TextUtils.isEmpty(viewItem.getCollector().getSignature_image())) {
                    image64_1 = null;

                    imageView1dub.loadSignature(viewItem.getCollector().getSignature_image());

                    LogApp.debug("imageLoad", viewItem.getCollector().getSignature_image());

                    findViewById(R.id.textViewSigned2).setVisibility(View.VISIBLE);
                    findViewById(R.id.textViewPhotoAdd2).setVisibility(View.GONE);
                    sectionSign.setVisibility(View.VISIBLE);
                    imageViewSign.setVisibility(View.GONE);
                    imageView1dub.setVisibility(View.VISIBLE);
                    ivEdit.setVisibility(View.VISIBLE);
                }
            } else {
                editSign.setText(getString(R.string.authorizedPersons_addEdit_helper_no));
                RadioGroup group = popupViewSign.findViewById(R.id.group);
                RadioButton r1 = group.findViewById(R.id.two);
                r1.setChecked(true);
            }

            // The stored photo is loaded twice: into photoTarget to rebuild imageBase64, so save
            // resends it and validation passes, and into iconPhoto for display.
            if (!TextUtils.isEmpty(viewItem.getCollector().getPhotograph())) {
                photoTarget = new Target() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap1, Picasso.LoadedFrom from) {
                        // This runs asynchronously; until it arrives imageBase64 keeps its
                        // previous value.
                        imageBase64 = imageUtils.convertToBase64FromBitmap(bitmap1);

                    }

                    // A failed download leaves imageBase64 unchanged.
                    @Override
                    public void onBitmapFailed(Exception e, Drawable errorDrawable) {

                    }

                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) {

                    }
                };
                PicassoTrustAll.getInstance(this)
                        .load(TotalApp.getBaseUrl() + "/" + viewItem.getCollector().getPhotograph())
                        .into(photoTarget);

                PicassoTrustAll.loadImage(viewItem.getCollector().getPhotograph(), iconPhoto);

            }



            // Photo type "1" selects upload, shows the photo section and checks radio two. "0"
            // selects no and checks radio one. Any other value selects parent-to-upload, checks
            // radio three and shows the photo section only if a photo exists. The tag is set to
            // match, so an untouched save sends the same code.
            if (viewItem.getCollector().getPhotograpth_type().equals("1")) {
                contentPhoto.setVisibility(View.VISIBLE);
                editPhoto.setText(getString(R.string.authorizedPersons_addEdit_helper_upload));
                RadioGroup group = popupViewPhoto.findViewById(R.id.group);
                RadioButton r2 = group.findViewById(R.id.two);
                r2.setChecked(true);

                editPhoto.setTag("1");
            } else if (viewItem.getCollector().getPhotograpth_type().equals("0")) {
                editPhoto.setText(getString(R.string.authorizedPersons_addEdit_helper_no));
                RadioGroup group = popupViewPhoto.findViewById(R.id.group);
                RadioButton r1 = group.findViewById(R.id.one);
                r1.setChecked(true);

                editPhoto.setTag("0");

            } else {
                if (!TextUtils.isEmpty(viewItem.getCollector().getPhotograph())) {
                    contentPhoto.setVisibility(View.VISIBLE);
                }
                editPhoto.setText(getString(R.string.authorizedPersons_addEdit_helper_parentToUpload));
                RadioGroup group = popupViewPhoto.findViewById(R.id.group);
                RadioButton r3 = group.findViewById(R.id.three);
                r3.setChecked(true);

                editPhoto.setTag("2");
            }

            /** close progress dialog **/
            disProgressDialog();
        } catch (Exception e) {
            // On any exception the progress dialog is still closed, and the fields keep whatever
            // was set before the failure.
            disProgressDialog();


            // Before save is pressed, exceptions here are swallowed. After save, listeners are
            // told through an in-process local broadcast, and the screen closes.
            if (buttonClicked){
                LocalBroadcastManager.getInstance(this).sendBroadcast(
                        new Intent("authChildChanged"));
               this.finish();
            }
        }
    }

    /**
     * Bottom sheet for an existing signature, built fresh on each call with the items array as its
     * entries.
     */
    public void showDialogBottom(int position) {
        final Dialog dialog = new Dialog(this, R.style.AppCompatDiaryDialog);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().getAttributes().windowAnimations = R.style.AppCompatDiaryDialog;
        View popupView = View.inflate(this, R.layout.popup_list, null);

        // Reassigns the shared listView field, replacing whatever list showPopup last set.
        listView = popupView.findViewById(R.id.listView);

        popupView.findViewById(R.id.textPopup).setVisibility(View.GONE);
        popupView.findViewById(R.id.viewLine).setVisibility(View.GONE);

        listView.setOnItemClickListener((parent, v, po, id) -> {
            // Position 0 opens the sign screen with request 800; the new drawing replaces the old
            // one in onActivityResult.
            if (po == 0) {
                Intent refresh = new Intent(this, MedSignActivity.class);
                startActivityForResult(refresh, 800);
                dialog.dismiss();
            } else if (po == 1) {
                imageViewSign.setVisibility(View.VISIBLE);
                imageView1dub.setImageDrawable(null);
                imageView1dub.setVisibility(View.GONE);
                ivEdit.setVisibility(View.GONE);
                image64_1 = "";
                findViewById(R.id.textViewSigned2).setVisibility(View.GONE);
                findViewById(R.id.textViewPhotoAdd2).setVisibility(View.VISIBLE);
                dialog.dismiss();
            } else if (po == 2) {
                dialog.dismiss();
            }
        });

        DialogListAdapter listAdapter = new DialogListAdapter(this, items);
        listView.setAdapter(listAdapter);

        dialog.setContentView(popupView);
        WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
        // Gravity is set after the content view and before show, so the sheet opens at the bottom.
        wmlp.gravity = Gravity.BOTTOM;
        dialog.show();
    }

    @Override
    public void onStartRequest() {
        // Shown when AuthModel starts a request and closed in onComplete or showError.
        showProgressDialog();
    }

    @Override
    public void showError(String errorMessage) {
        // Only closes the progress dialog; errorMessage is not displayed.
        disProgressDialog();
    }

    /**
     * Show alert dialog sign
     */
    public void showPopupSign() {
        // The first call builds the dialog around the kept popupViewSign; later calls reshow the
        // same dialog and selection.
        if (!popFirst) {
            dialogSign = new Dialog(this, R.style.AppCompatAlertDialogStyle);
            RadioGroup group = (RadioGroup) popupViewSign.findViewById(R.id.group);
            RadioButton r2 = (RadioButton) popupViewSign.findViewById(R.id.two);
            // On first opening option two is unchecked, which clears a No that onComplete
            // pre-checked, while a pre-checked Yes stays.
            r2.setChecked(false);
            dialogSign.setCanceledOnTouchOutside(true);
            dialogSign.getWindow().getAttributes().windowAnimations = R.style.AppCompatAlertDialogStyle;

            // Each choice shows the sign-now section for option one and hides it otherwise, copies
            // the button label into editSign and closes. Validation compares that label with "Yes"
            // and word_no.
            group.setOnCheckedChangeListener((group1, checkedId) -> {
                // find which radioButton is checked by id
                RadioButton radioButton = (RadioButton) popupViewSign.findViewById(group1.getCheckedRadioButtonId());
                radioButton.setChecked(true);
                RadioButton r1 = group.findViewById(R.id.one);
                if (r1.isChecked()) {
                    sectionSignNow.setVisibility(View.VISIBLE);
                } else {
                    sectionSignNow.setVisibility(View.GONE);
                }
                editSign.setText(radioButton.getText());
                dialogSign.dismiss();
            });

            dialogSign.setContentView(popupViewSign);
            dialogSign.show();
            popFirst = true;
        } else {
            dialogSign.show();
        }
    }

    /**
     * Show alert dialog sign now
     */
    public void showPopupSignNow() {
        // Built once like showPopupSign, but option one here reveals the signature drawing
        // section.
        if (!popSec) {
            dialogSignNow = new Dialog(this, R.style.AppCompatAlertDialogStyle);
            RadioGroup group = (RadioGroup) popupViewSignNow.findViewById(R.id.group);
            RadioButton r2 = (RadioButton) popupViewSignNow.findViewById(R.id.two);
            // Clears a pre-checked No on first opening, as in showPopupSign.
            r2.setChecked(false);
            dialogSignNow.setCanceledOnTouchOutside(true);
            dialogSignNow.getWindow().getAttributes().windowAnimations = R.style.AppCompatAlertDialogStyle;

            group.setOnCheckedChangeListener((group12, checkedId) -> {
                // find which radioButton is checked by id
                RadioButton radioButton = (RadioButton) popupViewSignNow.findViewById(group12.getCheckedRadioButtonId());
                radioButton.setChecked(true);
                RadioButton r1 = group.findViewById(R.id.one);
                if (r1.isChecked()) {
                    sectionSign.setVisibility(View.VISIBLE);
                } else {
                    sectionSign.setVisibility(View.GONE);
                }
                editSignNow.setText(radioButton.getText());
                dialogSignNow.dismiss();
            });

            dialogSignNow.setContentView(popupViewSignNow);
            dialogSignNow.show();
            popSec = true;
        } else {
            dialogSignNow.show();
        }

    }

    /**
     * Show alert dialog photo option
     */
    public void showPopupPhoto() {
        // Built once; unlike the sign popups it leaves any pre-checked option as it is.
        if (!popThird) {
            dialogViewPhoto = new Dialog(this, R.style.AppCompatAlertDialogStyle);
            RadioGroup group = (RadioGroup) popupViewPhoto.findViewById(R.id.group);
            dialogViewPhoto.setCanceledOnTouchOutside(true);
            dialogViewPhoto.getWindow().getAttributes().windowAnimations = R.style.AppCompatAlertDialogStyle;

            // Option two (upload) shows the photo section and any other option hides it; the
            // button label becomes the field text.
            group.setOnCheckedChangeListener((group12, checkedId) -> {
                // find which radioButton is checked by id
                RadioButton radioButton = (RadioButton) popupViewPhoto.findViewById(group12.getCheckedRadioButtonId());
                radioButton.setChecked(true);
                RadioButton r2 = group.findViewById(R.id.two);
                if (r2.isChecked()) {
                    contentPhoto.setVisibility(View.VISIBLE);

                } else {
                    contentPhoto.setVisibility(View.GONE);

                }
                editPhoto.setText(radioButton.getText());

                // Sets the tag code sent on save: two gives "1", one gives "0", otherwise "2", the
                // same mapping onComplete uses.
                if (r2.isChecked()) {
                    editPhoto.setTag("1");
                } else {
                    RadioButton r1 = group.findViewById(R.id.one);
                    if (r1.isChecked()) {
                        editPhoto.setTag("0");
                    } else {
                        editPhoto.setTag("2");
                    }
                }
                dialogViewPhoto.dismiss();


            });

            dialogViewPhoto.setContentView(popupViewPhoto);
            dialogViewPhoto.show();
            popThird = true;
        } else {
            dialogViewPhoto.show();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only successful results are handled; a cancelled sign or crop leaves the current state.
        if (resultCode == Activity.RESULT_OK) {

            // The sign screen hands its result through static fields; when its bitmap is null
            // nothing changes.
            if (requestCode == 800) { // for sign

                if (MedSignActivity.bitmap != null) {
                    bitmap1 = MedSignActivity.bitmap;

                    imageView1dub.setImageBitmap(MedSignActivity.bitmap);
                    imageViewSign.setVisibility(View.GONE);
                    imageView1dub.setVisibility(View.VISIBLE);
                    ivEdit.setVisibility(View.VISIBLE);
                    image64_1 = MedSignActivity.img64;

                    // A missing Base64 becomes "", which counts as drawn for add-mode validation
                    // but gives parentToSignEdit "0".
                    if (image64_1 == null) image64_1 = "";
                }

            } else if (requestCode == UCrop.REQUEST_CROP) { // for photo
                final Uri resultUri = UCrop.getOutput(data);
                new AuthChildAddActivity.LoadImage(resultUri, requestCode).execute();
            } else {
                // Any other successful request is taken as the chooser result and wrapped in
                // FileCropModel, whose fileNew LoadImage reads after the crop.
                fileCropModel = new FileCropModel(this, requestCode, data, otherUtils.photo);
            }
        }
    }

    /**
     * Required by AuthChildImpl; nothing happens here.
     */
    @Override
    public void onRemove(String message) {

    }

    /**
     * Shows progress, reads the cropped file's EXIF orientation and encodes the image into
     * imageBase64 in the background, then decodes it back for the preview.
     */
    private class LoadImage extends AsyncTask<Void, Void, Bitmap> {

        OtherUtils otherUtils;
        private Uri resultUri;
        private int requestCode;

        LoadImage(Uri resultUri, int requestCode) {
            this.resultUri = resultUri;
            this.requestCode = requestCode;
            otherUtils = new OtherUtils();

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before the background work; the dialog is closed in
            // onPostExecute.
            showProgressDialog();
        }


        @Override
        protected Bitmap doInBackground(Void... params) {


            // Only a crop result produces new Base64; otherwise the current imageBase64 is decoded
            // unchanged.
            if (requestCode == UCrop.REQUEST_CROP) {
                String f = fileCropModel.fileNew.getPath();
                ExifInterface ei = null;
                // If EXIF cannot be read, ei stays null and the orientation falls back to
                // ORIENTATION_UNDEFINED instead of failing.
                try {
                    ei = new ExifInterface(f);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                int orientation = ei != null ? ei.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                        ExifInterface.ORIENTATION_UNDEFINED) : ExifInterface.ORIENTATION_UNDEFINED;

                // Writes the shared field from the background thread; save reads it later on the
                // main thread.
                imageBase64 = imageUtils.putImageToServerBase64(f, 2, orientation);
            }

            // convert to Bitmap
            return imageUtils.convertToBitmapFromBase64(imageBase64);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            // The progress dialog is always closed; a null bitmap leaves the previous icon in
            // place.
            disProgressDialog();
            if (bitmap != null) {
                iconPhoto.setImageBitmap(bitmap);
            }
        }
    }




}
