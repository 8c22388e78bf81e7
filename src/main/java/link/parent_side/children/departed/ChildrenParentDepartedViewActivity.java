/*
 * Shows a parent one departed child record and lets the signed-in parent sign it. onCreate reads
 * leavingId from the intent, and getChildInfo posts it to the server. On a "1" response the JSON
 * record and child are merged into departedRecord, and fillData lays out the child card and the
 * parent 1, parent 2 and admin signature sections. Signing opens MedSignActivity, and
 * onActivityResult sends the captured image through DepartedModel, whose onComplete callback
 * broadcasts the change and reloads the record. When parent access is blocked, navigateToMain
 * first asks the injected signatures presenter whether signatures are still required.
 */
package link.parent_side.children.departed;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.Calendar;
import java.util.Locale;

import link.admin_side.children.leaving.old.DepartedChildImpl;
import link.admin_side.children.leaving.old.DepartedModel;
import link.admin_side.children.leaving.overview.models.LeavingChildrenItems;
import link.admin_side.diaries.view.model.DialogListAdapter;
import link.admin_side.medical.overview.view.add_med.MedSignActivity;
import link.admin_side.signatures_required.overview.data.ChildSignaturesData;
import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;
import link.general.ui.SignatureView;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.ui.view.ChildCardRightAvatar;
import link.general.ui.view.InfocellView;
import link.general.ui.view.LeftIconSpoiler;
import link.general.utils.AppUtils;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;
import link.general.utils.FilterUtils;
import link.general.utils.ImageUtils;
import link.general.utils.NetworkUtils;
import link.general.utils.TextUtils;
import link.parent_side.diary.ParentDiaryHomeActivity;
import link.parent_side.signatures_required.SignaturesRequiredCheckContract;
import link.parent_side.signatures_required.SignaturesRequiredCheckPresenter;

import moxy.presenter.InjectPresenter;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * DepartedChildImpl receives the DepartedModel callbacks (onComplete, onStartRequest, onRemove,
 * showError). SignaturesRequiredCheckContract receives the progress and result callbacks of the
 * signatures check.
 */
public class ChildrenParentDepartedViewActivity extends ActivityNavigateMoxy implements DepartedChildImpl,SignaturesRequiredCheckContract{

    /**
     * Base64 copy of each parent's signature. It is filled either by the background download of a
     * stored signature or from MedSignActivity.img64 after a new one is drawn.
     */
    public String image64_1,image64_2;
    /**
     * These are static, so every instance of this activity shares them, and they are written from
     * the doInBackground of the download tasks.
     */
    public static Bitmap bitmap1,bitmap2;
    private ImageUtils imageUtils;
    private String bitmapStr1, bitmapStr2;
    /**
     * Request codes that let onActivityResult tell which parent's signature came back from
     * MedSignActivity.
     */
    private static final int PARENT1_RC = 800;
    private static final int PARENT2_RC = 801;
    /**
     * Options for the bottom sheet. showDialogBottom treats index 0 as sign and index 1 as cancel,
     * so this order must match what onCreate puts here.
     */
    public String[] items;
    /**
     * Action values passed to showDialogBottom. PARENT1 maps to PARENT1_RC and PARENT2 maps to
     * PARENT2_RC.
     */
    private static final int PARENT1 = 0;
    private static final int PARENT2 = 1;
    private LeftIconSpoiler lisAdmin,lisParent1,lisParent2;
    private InfocellView infoParent1,infoParent2,infoAdmin;
    private LinearLayout contentParent1,contentParent2,contentAdmin;
    private EditText editNameParent1,editNameParent2;
    private TextView textName1,textName2,textViewSigned1,textViewSigned2,
            textViewPhotoAdd1,textViewPhotoAdd2;
    private ChildCardRightAvatar infoCellRightAvatar;
    private ImageView btnSignParent1,btnSignParent2,checkB1,checkB2;
    private SignatureView signatureOfParent1,signatureOfParent2,signatureOfAdmin;
    /**
     * Built in onCreate with this activity for both constructor arguments, and used in
     * onActivityResult to submit a signature.
     */
    DepartedModel departedModel;
    /**
     * Null until the first successful getChildInfo response. fillData, both signature handlers,
     * onActivityResult and showDialogBottom all dereference it, so none of them may run earlier.
     */
    LeavingChildrenItems.DepartedChildItem.DepartedChild departedRecord;
    private FilterUtils filterUtils = new FilterUtils();

    /**
     * Set by the generated PresentersBinder and used only by navigateToMain.
     */
    @InjectPresenter
    SignaturesRequiredCheckPresenter signaturePresenter;

    /**
     * Leaving record id from the launching intent, sent as the id parameter of every getChildInfo
     * request.
     */
    private String leavingId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Stops before any layout or request is set up if the activity is already finishing.
        if (isFinishing()) {
            return;
        }

        // The screen is fixed to portrait before the layout is set.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_parent_children_departed_view);
        // initUI must run before anything that touches the views, including fillData, which runs
        // later from the network callback.
        initUI();
        setTextToActionBar(getString(R.string.ps_children_leaving_view_toolbar));

        // Any exception from reading extras, building helpers or starting the request is shown as
        // an alert crouton with its message instead of ending the activity.
        try {
            // Defaults to false when the extra is absent, and then navigateToMain skips the
            // signatures check.
            isBlockingParentAccess = getIntent().getBooleanExtra("isBlockingParentAccess",false);
            imageUtils = new ImageUtils(this);
            leavingId = getIntent().getStringExtra("leavingId");
            departedModel = new DepartedModel(this,this);

            // The labels are resolved here, after setContentView, so they use the current locale.
            items = new String[]{getString(R.string.ps_children_leaving_view_button_sign), getString(R.string.application_item_cancel)};
            // Starts the network load. The content sections stay in their layout state until
            // fillData runs from the success callback.
            getChildInfo();
        }
        catch (Exception e){
            Crouton.makeText(this, "" + e.getMessage(), Style.ALERT).show();
        }
    }

    /**
     * Looks up every view field once. Only the two parent spoilers get their expand or collapse
     * toggle here; the admin toggle is wired in fillData, and only when an admin signature exists.
     */
    public void initUI(){
        infoCellRightAvatar = (ChildCardRightAvatar) findViewById(com.sysiq.brambleschildcare.R.id.info_cell_right_avatar);
        contentParent1 = (LinearLayout) findViewById(R.id.activity_parent_children_departed_view_parent1_content);
        contentParent2 = (LinearLayout) findViewById(R.id.activity_parent_children_departed_view_parent2_content);
        lisParent1 = (LeftIconSpoiler) findViewById(R.id.activity_parent_children_departed_view_parent1_lis);
        lisParent2 = (LeftIconSpoiler) findViewById(R.id.activity_parent_children_departed_view_parent2_lis);

        lisParent1.setOnClickListener(v-> filterUtils.showHideItems(lisParent1,contentParent1));
        lisParent2.setOnClickListener(v-> filterUtils.showHideItems(lisParent2,contentParent2));

        infoParent1 = (InfocellView) findViewById(R.id.activity_parent_children_departed_view_parent1_info);
        infoParent2 = (InfocellView) findViewById(R.id.activity_parent_children_departed_view_parent2_info);
        textName1 = (TextView) findViewById(R.id.textName1);
        textName2 = (TextView) findViewById(R.id.textName2);
        editNameParent1 = (EditText) findViewById(R.id.activity_parent_children_departed_view_parent1_name_edit);
        editNameParent2 = (EditText) findViewById(R.id.activity_parent_children_departed_view_parent2_name_edit);
        btnSignParent1 = (ImageView) findViewById(R.id.activity_parent_children_departed_view_parent1_sign_button);

        btnSignParent2 = (ImageView) findViewById(R.id.activity_parent_children_departed_view_parent2_sign_button);
        textViewSigned1 = (TextView) findViewById(R.id.textViewSigned1);
        textViewSigned2 = (TextView) findViewById(R.id.textViewSigned2);
        textViewPhotoAdd1 = (TextView) findViewById(R.id.textViewPhotoAdd1);
        textViewPhotoAdd2 = (TextView) findViewById(R.id.textViewPhotoAdd2);

        signatureOfParent1 = (SignatureView) findViewById(R.id.activity_parent_children_departed_view_parent1_signature);
        signatureOfParent2 = (SignatureView) findViewById(R.id.activity_parent_children_departed_view_parent2_signature);

        contentAdmin = (LinearLayout) findViewById(R.id.activity_parent_children_departed_view_admin_content);
        lisAdmin = (LeftIconSpoiler) findViewById(R.id.activity_parent_children_departed_view_admin_lis);
        signatureOfAdmin = (SignatureView) findViewById(R.id.activity_parent_children_departed_view_admin_signature);
        infoAdmin = (InfocellView) findViewById(R.id.activity_parent_children_departed_view_admin_info);
    }


    /**
     * Renders departedRecord. It fills the child card, hides all three signature sections, then
     * lets each parent handler and the admin check make visible only the sections that apply.
     */
    public void fillData(){

        // getRightDate output is read as three dot-separated parts, and the middle part is parsed
        // as the month, so a middle part of "03" gives 3. A value without two dots makes substring
        // or parseInt throw.
        String leavingDate =  DateUtils.getRightDate(departedRecord.getDate_leaving());
        int month = Integer.parseInt(leavingDate.substring((leavingDate.indexOf(".") + 1),(leavingDate.lastIndexOf("."))));



        // The description rebuilds the leaving date from integers as day.month.year, so day "05"
        // and month "03" are passed on as "5.3." followed by the year part, and then formatted
        // with getDepartedDateFormat(1).
        infoCellRightAvatar.setChildName(departedRecord.getFirst_name(),departedRecord.getLast_name())
                .setAvatar(departedRecord.getImage())
                .setChildRoom(departedRecord.getRoom_name())
                .setChildAge(DateUtils.getAge(departedRecord.getDob()))
                .setChildDOB(new DateFormat(departedRecord.getDob()).getCurrentDateFormat())
                .setDescription(Html.fromHtml(TextUtils.replaceParagraphCharacter(String.format(
                        getString(R.string.ps_children_leaving_view_infocell_android),
                        departedRecord.getFirst_name(),
                        departedRecord.getFirst_name() + ' ' + departedRecord.getLast_name(),
                        new DateFormat(Integer.parseInt(leavingDate.substring(0, leavingDate.indexOf(".")))
                                + "." + month + "."
                                + leavingDate.substring(leavingDate.lastIndexOf(".") + 1)).getDepartedDateFormat(1)))));

        // Both parent spoilers start expanded but hidden. A handler re-shows its section only if
        // that parent has signed, or if that parent is the signed-in user and the admin has not
        // signed yet.
        lisParent1.setExpanded(true);
        lisParent2.setExpanded(true);
        lisParent1.setVisibility(View.GONE);
        lisParent2.setVisibility(View.GONE);
        lisAdmin.setVisibility(View.GONE);
        contentParent1.setVisibility(View.GONE);
        contentParent2.setVisibility(View.GONE);
        contentAdmin.setVisibility(View.GONE);

        handleParent1SignatureDisplay();

        handleParent2SignatureDisplay();

        // The admin section is shown only when an admin signature image exists. The same check
        // also stops the parent handlers from offering a new signature.
        if (!android.text.TextUtils.isEmpty(departedRecord.getAdmin_image())){

            lisAdmin.setVisibility(View.VISIBLE);
            contentAdmin.setVisibility(View.VISIBLE);

            Calendar instance = Calendar.getInstance(Locale.UK);
            instance.set(Calendar.MONTH, month - 1);
            String adminDateTmp = DateUtils.getRightDate(departedRecord.getAdmin_datetime());

            // The format arguments are the admin signing date, the admin name, the child's full
            // name, the leaving date and the child's first name, in that order.
            infoAdmin.setText(getString(R.string.ps_children_leaving_view_spoiler_signedAdmin_infocell_android,
                    new DateFormat(adminDateTmp).getDepartedDateFormat(1),
                    departedRecord.getAdmin_name(),
                    departedRecord.getFirst_name() + " " + departedRecord.getLast_name(),
                    new DateFormat(leavingDate).getDepartedDateFormat(1),departedRecord.getFirst_name()));

            lisAdmin.setVisibility(View.VISIBLE);
            // The admin toggle is attached only here, so when there is no admin signature the
            // hidden spoiler has no click handler.
            lisAdmin.setOnClickListener(v -> filterUtils.showHideItems(lisAdmin,contentAdmin));
            lisAdmin.setExpanded(true);
            contentAdmin.setVisibility(View.VISIBLE);
            signatureOfAdmin.loadSignature(departedRecord.getAdmin_image());

        }
    }

    /**
     * Handles two cases. A stored parent 1 signature is shown read-only and downloaded in the
     * background. Otherwise, if the signed-in user is parent 1 (PARENT_NUMBER 0) and the admin has
     * not signed, a name field and a sign button are offered. In any other case the section stays
     * hidden as fillData left it.
     */
    private void handleParent1SignatureDisplay(){

        String leavingDate =  DateUtils.getRightDate(departedRecord.getDate_leaving());
        int month = Integer.parseInt(leavingDate.substring((leavingDate.indexOf(".") + 1),(leavingDate.lastIndexOf("."))));

        String parent1ImgUrl  = departedRecord.getSig_1_image();
        String parent1SignedDate = departedRecord.getSig_1_datetime();
        String parent1SignedName = departedRecord.getSig_1_name();

        if (!android.text.TextUtils.isEmpty((parent1ImgUrl))){

            String parent1DateTmp = DateUtils.getRightDate(parent1SignedDate);

            // Hour runs from index 11 to the first colon, and minute runs between the first and
            // last colon. The value must therefore be ten date characters and a separator followed
            // by hh:mm:ss, so "14:30:00" at index 11 gives hour "14" and minute "30".
            String parent1H = parent1SignedDate.substring(11,parent1SignedDate.indexOf(":"));
            String parent1M = parent1SignedDate.substring(parent1SignedDate.indexOf(":") + 1,parent1SignedDate.lastIndexOf(":"));

            Calendar instance = Calendar.getInstance(Locale.UK);
            instance.set(Calendar.MONTH, month - 1);

            // The arguments are the signing date in format 2, the signing time, the signer's name,
            // the child's full name, the first name, and the signing date again in format 1.
            infoParent1.setText(getString(R.string.ps_children_leaving_view_spoiler_signedParent_infocell_android,
                    new DateFormat(parent1DateTmp).getDepartedDateFormat(2),
                    DateFormat.getTimeFormat(parent1H,parent1M),
                    parent1SignedName,
                    departedRecord.getFirst_name() + " " +  departedRecord.getLast_name(),
                    departedRecord.getFirst_name(),
                    new DateFormat(parent1DateTmp).getDepartedDateFormat(1)));

            signatureOfParent1.loadSignature(parent1ImgUrl);
            btnSignParent1.setVisibility(View.GONE);
            signatureOfParent1.setVisibility(View.VISIBLE);


            // Downloads the full-size signature from the base URL off the main thread and keeps it
            // as a bitmap, a URL string and Base64. image64_1 changes only when the download
            // returned a bitmap.
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    bitmap1 = imageUtils.getBitmapFromURL(TotalApp.getBaseUrl() + "/" + parent1ImgUrl);
                    bitmapStr1 = TotalApp.getBaseUrl() + "/" + parent1ImgUrl;
                    if (bitmap1 != null) image64_1 = imageUtils.convertToBase64FromBitmap(bitmap1);
                    return null;
                }
            }.execute();

            // Read-only state: the name editor and its label are hidden, and the signed label
            // replaces the photo hint.
            lisParent1.setVisibility(View.VISIBLE);
            contentParent1.setVisibility(View.VISIBLE);
            editNameParent1.setVisibility(View.GONE);
            textName1.setVisibility(View.GONE);
            textViewSigned1.setVisibility(View.VISIBLE);
            textViewPhotoAdd1.setVisibility(View.GONE);

        } else if (TotalApp.PARENT_NUMBER == 0 && android.text.TextUtils.isEmpty(departedRecord.getAdmin_image())){

            lisParent1.setVisibility(View.VISIBLE);
            contentParent1.setVisibility(View.VISIBLE);

            // The name is prefilled from the signed-in user's first and last name, and the parent
            // can still edit it before signing.
            editNameParent1.setText(String.format("%1$s %2$s",TotalApp.FirstName,TotalApp.LastName));
            infoParent1.setText(getString(R.string.ps_children_leaving_view_spoiler_unSignedParent_infocell_android,
                    departedRecord.getFirst_name() + " " + departedRecord.getLast_name(),
                    departedRecord.getFirst_name(),
                    new DateFormat(Integer.parseInt(leavingDate.substring(0, leavingDate.indexOf(".")))
                            + "." + month + "."
                            + leavingDate.substring(leavingDate.lastIndexOf(".") + 1)).getDepartedDateFormat(1)));

            btnSignParent1.setOnClickListener(v -> {

                // An empty name blocks signing and shows an alert built with the parent number 1.
                // Otherwise MedSignActivity opens, and its result returns to onActivityResult
                // under PARENT1_RC.
                if (android.text.TextUtils.isEmpty(editNameParent1.getText().toString())){
                    showDialogNotAll(getString(R.string.ps_children_leaving_view_alert_emptyFileds_parentName_android,1));
                }else {
                    Intent intent = new Intent(ChildrenParentDepartedViewActivity.this, MedSignActivity.class);
                    startActivityForResult(intent, PARENT1_RC);
                }

            });


        }

    }

    /**
     * Same two cases as the parent 1 handler, using the sig_2 fields and PARENT_NUMBER 1. The
     * signed and unsigned texts here use the leaving date string as it stands rather than the
     * rebuilt day.month form.
     */
    private void handleParent2SignatureDisplay(){

        String leavingDate =  DateUtils.getRightDate(departedRecord.getDate_leaving());
        int month = Integer.parseInt(leavingDate.substring((leavingDate.indexOf(".") + 1),(leavingDate.lastIndexOf("."))));


        String parent2ImgUrl = departedRecord.getSig_2_image();
        String parent2SignedDate = departedRecord.getSig_2_datetime();
        String parent2SignedName = departedRecord.getSig_2_name();

        if (!android.text.TextUtils.isEmpty(parent2ImgUrl)){

            String parent2DateTmp = DateUtils.getRightDate(parent2SignedDate);

            // Same fixed offset as for parent 1: the hour starts at index 11 and the minute lies
            // between the first and last colon.
            String parent2H = parent2SignedDate.substring(11,parent2SignedDate.indexOf(":"));
            String parent2M = parent2SignedDate.substring(parent2SignedDate.indexOf(":") + 1,parent2SignedDate.lastIndexOf(":"));

            Calendar instance = Calendar.getInstance(Locale.UK);
            instance.set(Calendar.MONTH, month - 1);

            infoParent2.setText(getString(R.string.ps_children_leaving_view_spoiler_signedParent_infocell_android,
                    new DateFormat(parent2DateTmp).getDepartedDateFormat(2),
                    DateFormat.getTimeFormat(parent2H,parent2M),
                    parent2SignedName,
                    departedRecord.getFirst_name() + " " + departedRecord.getLast_name(),
                    departedRecord.getFirst_name(),
                    new DateFormat(leavingDate).getDepartedDateFormat(1)));

            signatureOfParent2.loadSignature(parent2ImgUrl);

            // Background download for parent 2. image64_2 is set only when a bitmap came back.
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    bitmap2 = imageUtils.getBitmapFromURL(TotalApp.getBaseUrl() + "/" + parent2ImgUrl);
                    bitmapStr2 = TotalApp.getBaseUrl() + "/" + parent2ImgUrl;
                    if (bitmap2 != null) image64_2 = imageUtils.convertToBase64FromBitmap(bitmap2);
                    return null;
                }
            }.execute();

            lisParent2.setVisibility(View.VISIBLE);
            contentParent2.setVisibility(View.VISIBLE);
            btnSignParent2.setVisibility(View.GONE);
            signatureOfParent2.setVisibility(View.VISIBLE);
            editNameParent2.setVisibility(View.GONE);
            textName2.setVisibility(View.GONE);
            textViewSigned2.setVisibility(View.VISIBLE);
            textViewPhotoAdd2.setVisibility(View.GONE);
        } else if (TotalApp.PARENT_NUMBER == 1 && android.text.TextUtils.isEmpty(departedRecord.getAdmin_image())){

            lisParent2.setVisibility(View.VISIBLE);
            contentParent2.setVisibility(View.VISIBLE);

            editNameParent2.setText(String.format("%1$s %2$s",TotalApp.FirstName,TotalApp.LastName));
            infoParent2.setText(getString(R.string.ps_children_leaving_view_spoiler_unSignedParent_infocell_android,
                    departedRecord.getFirst_name() + " " + departedRecord.getLast_name(),
                    departedRecord.getFirst_name(),
                    new DateFormat(leavingDate).getDepartedDateFormat(1)));

            // The empty-name check alerts with the parent number 2. A non-empty name opens
            // MedSignActivity with PARENT2_RC.
            btnSignParent2.setOnClickListener(v -> {

                if (android.text.TextUtils.isEmpty(editNameParent2.getText().toString())){
                    showDialogNotAll(getString(R.string.ps_children_leaving_view_alert_emptyFileds_parentName_android,2));
                }else {
                    Intent intent = new Intent(ChildrenParentDepartedViewActivity.this, MedSignActivity.class);
                    startActivityForResult(intent, PARENT2_RC);
                }

            });

        }
    }



    /**
     * Submits only on RESULT_OK with a non-null MedSignActivity.bitmap. The Base64 is read from
     * MedSignActivity's static img64 and sent with the record id, chid and the typed name of the
     * matching parent, with false as the last argument. A cancel or an empty signature sends
     * nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reapplies the app localization on every return, before the result code is checked.
        AppUtils.setLocalization(this);
        if (resultCode == RESULT_OK) {
            String leavingDate =  DateUtils.getRightDate(departedRecord.getDate_leaving());

            String currDate = DateUtils.getCurrDate();
            String currTime = DateUtils.getCurrTime();
            String hh = currTime.substring(0,currTime.indexOf(":"));
            String mm = currTime.substring(currTime.indexOf(":") + 1);
            int month = Integer.parseInt(leavingDate.substring((leavingDate.indexOf(".") + 1),(leavingDate.lastIndexOf("."))));

            // The request code picks both the image field and the name editor, so a result for
            // parent 2 never uses parent 1's name.
            if (requestCode == PARENT1_RC) {
                if (MedSignActivity.bitmap != null){
                    image64_1 = MedSignActivity.img64;
                    departedModel.signParentChild(image64_1,departedRecord.getId(),departedRecord.getChid(),
                            editNameParent1.getText().toString(),false);
                }

            } else if (requestCode == PARENT2_RC) {
                if (MedSignActivity.bitmap != null){
                    image64_2 = MedSignActivity.img64;
                    departedModel.signParentChild(image64_2,departedRecord.getId(),departedRecord.getChid(),
                            editNameParent2.getText().toString(),false);
                }
            }
        }
    }




    /**
     * After a signature is saved, it notifies other screens and reloads the record, so the section
     * switches to its read-only signed state.
     */
    @Override
    public void onComplete(String message) {
        // Local broadcasts go only to receivers in this app that are registered for these two
        // actions.
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("babys_departed_child_changed"));
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(ParentDiaryHomeActivity.PARENT_DIARY_CHANGED));
        getChildInfo();
    }

    /**
     * These three model callbacks are empty, so start, remove and error events cause no visible
     * change on this screen.
     */
    @Override
    public void onStartRequest() {

    }

    @Override
    public void onRemove(String message) {

    }

    @Override
    public void showError(String message) {

    }


    /**
     * Builds a bottom-sheet list from items. Row 0 opens MedSignActivity with the request code
     * that matches action and then dismisses. Row 1 only dismisses. Any action other than PARENT1
     * or PARENT2 opens nothing but still dismisses on row 0.
     */
    public void showDialogBottom(int action) {

        final Dialog mBottomSheetDialog = new Dialog(this, R.style.AppCompatDiaryDialog);
        // A touch outside the sheet cancels it, which has the same effect as row 1.
        mBottomSheetDialog.setCanceledOnTouchOutside(true);
        mBottomSheetDialog.getWindow().getAttributes().windowAnimations = R.style.AppCompatDiaryDialog;

        String leavingDate =  DateUtils.getRightDate(departedRecord.getDate_leaving());

        //setting layout for bottom sheet
        final View sheetView = View.inflate(this, R.layout.popup_list, null);
        listView = (ListView) sheetView.findViewById(R.id.listView);
        // The popup title and divider are hidden, so only the option rows are shown.
        sheetView.findViewById(R.id.textPopup).setVisibility(View.GONE);
        sheetView.findViewById(R.id.viewLine).setVisibility(View.GONE);

        listView.setOnItemClickListener((parent, view, position, id) -> {
            if (position == 0){

                if (action == PARENT1){
                    Intent intent = new Intent(ChildrenParentDepartedViewActivity.this, MedSignActivity.class);
                    startActivityForResult(intent, PARENT1_RC);
                }

                else if (action == PARENT2) {
                    Intent intent2 = new Intent(ChildrenParentDepartedViewActivity.this, MedSignActivity.class);
                    startActivityForResult(intent2, PARENT2_RC);
                }

                mBottomSheetDialog.dismiss();
            }
            else if (position == 1){
                mBottomSheetDialog.dismiss();
            }

        });

        DialogListAdapter dialogListAdapter = new DialogListAdapter(this, items);
        listView.setAdapter(dialogListAdapter);

        mBottomSheetDialog.setContentView(sheetView);
        // Gravity is set on the window attributes before show, so the sheet appears anchored to
        // the bottom.
        mBottomSheetDialog.getWindow().getAttributes().gravity = Gravity.BOTTOM;
        mBottomSheetDialog.show();

    }

    /**
     * Posts leavingId to the departed view task with the auth token appended to the URL. The
     * progress dialog opens in onStart and is closed on both success and failure.
     */
    private void getChildInfo(){

        AsyncHttpClient asyncHttpClient = NetworkUtils.getAsyncHttp(this);
        RequestParams requestParams = new RequestParams();
        requestParams.put("id",leavingId);

        asyncHttpClient.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=departed&task=view" + TotalApp.getAuthToken(), requestParams, new BaseResponseHandler<String>() {

            @Override
            public void onStart() {
                super.onStart();
                showProgressDialog();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString, String responseModel) {
                super.onSuccess(statusCode, headers, responseString, responseModel);
                // responseModel is the data.result.complete value from parseResponse. Any value
                // other than "1" leaves departedRecord and the screen unchanged.
                if (responseModel.equals("1")) {
                    try {
                        JSONObject jsonObject = new JSONObject(responseString);
                        JSONObject data = jsonObject.getJSONObject("data");
                        // The record fields come from data.record, and the child's identity,
                        // photo, room and birth date are then copied over them from data.child.
                        departedRecord = ChildrenParentDepartedViewActivity.this.gson.fromJson(data.getJSONObject("record").toString(),
                                LeavingChildrenItems.DepartedChildItem.DepartedChild.class);
                        departedRecord.setChild_id(data.getJSONObject("child").getString("id"));
                        departedRecord.setFirst_name(data.getJSONObject("child").getString("first_name"));
                        departedRecord.setLast_name(data.getJSONObject("child").getString("last_name"));
                        departedRecord.setImage(data.getJSONObject("child").getString("image"));
                        departedRecord.setRoom(data.getJSONObject("child").getString("room"));
                        departedRecord.setDob(data.getJSONObject("child").getString("dob"));
                        departedRecord.setRoom_name(data.getJSONObject("child").getString("room_name"));

                        // fillData runs only after every field it reads has been set.
                        fillData();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                disProgressDialog();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String errorResponse, String exception) {
                super.onFailure(statusCode, headers, throwable, errorResponse, exception);
                disProgressDialog();
            }

            @Override
            protected String parseResponse(String s, boolean b) throws Throwable {
                LogApp.debug("MyTag", " Raw " + s);
                JSONObject jsonObject = new JSONObject(s);
                jsonObject = jsonObject.getJSONObject("data");
                jsonObject = jsonObject.getJSONObject("result");
                return jsonObject.getString("complete");
            }
        });
    }

    @Override
    public void showProgress() {
        showProgressDialog();
    }

    @Override
    public void hideProgress() {
        disProgressDialog();
    }

    /**
     * If the signatures check fails, the screen leaves through back navigation instead of going to
     * the main screen.
     */
    @Override
    public void showSignaturesError(String exception) {
        onBackPressed();
    }

    /**
     * The global flag is updated from the count of signatures required from parents: 2 gives true
     * and 0 gives false. A null result keeps the previous flag. If signatures are still required
     * the screen goes back; otherwise it calls the base navigateToMain directly, which avoids
     * re-entering the override below.
     */
    @Override
    public void showSignaturesResult(ChildSignaturesData signaturesData) {
        if(signaturesData != null){
            TotalApp.areSignaturesRequired = signaturesData.getAmountFromParents() > 0;
        }

        if(TotalApp.areSignaturesRequired){
            onBackPressed();
        } else {
            super.navigateToMain();
        }
    }

    /**
     * With blocked parent access, navigation is handed to the presenter's areRequiredSignatures
     * check. The contract's result and error callbacks above then decide between going back and
     * going to the main screen.
     */
    @Override
    public void navigateToMain() {
        if(isBlockingParentAccess){
            signaturePresenter.areRequiredSignatures();
        } else {
            super.navigateToMain();
        }
    }
}
