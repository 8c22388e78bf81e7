/*
 * Add or edit form for a waiting-list child, built from four collapsible sections: child
 * information, parent/carer, emergency details and photo upload. With a "childId" extra the
 * activity first loads that child from the server and only then builds the sections filled with
 * its data. Without the extra it builds them empty at once. Saving validates the child and parent
 * sections, checks the account's child quota when adding, and posts the merged values of all
 * sections plus any cropped photo. A cropped photo is first encoded to Base64 on a background task
 * and kept until the save request reads it.
 */
package link.admin_side.children.waiting;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.yalantis.ucrop.UCrop;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import link.admin_side.children.data.ListParentFields;
import link.admin_side.children.sections.EmergencyDetails;
import link.admin_side.children.sections.ParentCarer;
import link.admin_side.children.sections.UploadPhoto;
import link.admin_side.children.waiting.data.WaitingChildItem;
import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.managers.photomanager.crop.FileCropModel;
import link.general.remote.BaseResponseHandler;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.ui.view.ChildCardRightAvatar;
import link.general.ui.view.InfocellView;
import link.general.ui.view.LeftIconSpoiler;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;
import link.general.utils.FilterUtils;
import link.general.utils.ImageUtils;
import link.general.utils.NetworkUtils;
import link.general.utils.OtherUtils;
import link.general.utils.TextUtils;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class WaitingAddEditChildActivity extends ActivityNavigateMoxy implements View.OnClickListener {

    /**
     * Set when a non-crop activity result arrives. LoadImageTask later reads its fileNew path, so
     * a crop result must follow one of these.
     */
    FileCropModel fileCropModel;
    /**
     * Becomes true only at the end of init(), so copyEditText() returns null until the sections
     * exist.
     */
    public boolean isAddedForCopy;
    private final FilterUtils filterUtils = new FilterUtils();
    /**
     * Stays null in add mode or until the viewChild request succeeds. Whether it is null decides
     * the labels, the section contents, the save URL and whether the quota check runs.
     */
    private WaitingChildItem waitingChild;
    private Button buttonAdd;
    private WaitingChildInformation childInformation;
    private LeftIconSpoiler relativeLayout1;
    private LeftIconSpoiler relativeLayout2;
    private LeftIconSpoiler relativeLayout5;
    private LeftIconSpoiler relativeLayout6;
    private LinearLayout layout1;
    private LinearLayout layout2;
    private LinearLayout layout5;
    private LinearLayout layout6;
    private ParentCarer parentCarer;
    private EmergencyDetails emergencyDetails;
    private UploadPhoto uploadPhoto;
    /**
     * Read once from the launching intent. Non-null means edit mode, and it is sent as "id" on
     * save.
     */
    private String childId;
    /**
     * Base64 of the last cropped photo, written on the LoadImageTask background thread. It stays
     * null until a crop completes, and while null no "imagedata" is sent.
     */
    private String imageBase64;
    private ImageUtils imageUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // super.onCreate may already have decided to finish the activity. Returning here skips
        // inflating and loading a screen that will not be shown.
        if (isFinishing())
            return;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_waiting_add_edit_child);

        childId = getIntent().getStringExtra("childId");
        imageUtils = new ImageUtils(getApplicationContext());
        // The add title is set first. In edit mode it is replaced just below before the load
        // starts.
        setTextToActionBar(getString(R.string.children_waiting_add_toolbar));

        if (childId != null) {
            setTextToActionBar(getString(R.string.children_waiting_edit_toolbar));
            // In edit mode init() is deferred to this request's success callback, so no section
            // exists until the server answers.
            getWaitingChild(childId);
        } else {
            init();
        }
    }

    /**
     * Builds every section and wires the headers. It runs exactly once per screen: directly in add
     * mode, or after a successful load in edit mode. All later code that touches childInformation,
     * parentCarer, emergencyDetails or uploadPhoto depends on it having run.
     */
    private void init() {

        InfocellView textView = findViewById(R.id.txt_infocellview_info);
        ChildCardRightAvatar childCardView = findViewById(com.sysiq.brambleschildcare.R.id.info_cell_right_avatar);

        buttonAdd = (Button) findViewById(R.id.buttonSave);
        buttonAdd.setOnClickListener(this);

        layout1 = (LinearLayout) findViewById(R.id.layoutForFragmentView);
        layout2 = (LinearLayout) findViewById(R.id.layoutForFragmentView2);
        layout5 = (LinearLayout) findViewById(R.id.layoutForFragmentView5);
        layout6 = (LinearLayout) findViewById(R.id.layoutForFragmentView6);

        // Edit mode swaps the info text for a child card and passes the loaded child and parents
        // into each section. Add mode builds the same sections empty, with ParentCarer given true
        // instead of false.
        if (waitingChild != null) {
            childCardView.setVisibility(View.VISIBLE);
            textView.setVisibility(View.GONE);
            buttonAdd.setText(getString(R.string.children_waiting_edit_button_saveChild));

            childCardView.setAvatar(waitingChild.getChild().getImage());
            childCardView.setChildName(waitingChild.getChild().getFirst_name(), waitingChild.getChild().getLast_name());
            childCardView.setChildAge(DateUtils.getAge(waitingChild.getChild().getBirth()));
            childCardView.setChildRoom(waitingChild.getChild().room_title);
            childCardView.setChildDOB(new DateFormat(DateUtils.getRightDate(waitingChild.getChild().getBirth())).getCurrentDateFormat());
            childCardView.setDescription(Html.fromHtml(TextUtils.replaceParagraphCharacter(getResources().getString(R.string.children_waiting_edit_infocell_android, waitingChild.getChild().getFirst_name() + " " + waitingChild.getChild().getLast_name()))));

            OtherUtils.showLog("FeedSection", "waitingChild " + waitingChild);
            childInformation = new WaitingChildInformation(this, layout1, waitingChild);

            ListParentFields listParentFields = new ListParentFields();
            // ParentCarer takes its parents wrapped in a ListParentFields, so the loaded list is
            // placed into a new holder here.
            listParentFields.parentItems = waitingChild.getParents();
            parentCarer = new ParentCarer(this, layout2, false, listParentFields);

            emergencyDetails = new EmergencyDetails(this, layout5, waitingChild.getChild(), false);
            uploadPhoto = new UploadPhoto(this, layout6, waitingChild, otherUtils);

        } else {
            childCardView.setVisibility(View.GONE);
            textView.setVisibility(View.VISIBLE);
            childInformation = new WaitingChildInformation(this, layout1, null);

            parentCarer = new ParentCarer(this, layout2, true, null);

            emergencyDetails = new EmergencyDetails(this, layout5, null, false);
            uploadPhoto = new UploadPhoto(this, layout6, null, otherUtils);

            textView.setText(Html.fromHtml(TextUtils.replaceParagraphCharacter(getResources().getString(R.string.children_waiting_add_infocell))));
        }

        relativeLayout1 = (LeftIconSpoiler) findViewById(R.id.linearLay1);
        // Each header toggles only its own content layout through the shared FilterUtils.
        relativeLayout1.setOnClickListener(view -> {
            filterUtils.showHideItems(relativeLayout1, layout1);
        });
        relativeLayout2 = (LeftIconSpoiler) findViewById(R.id.linearLay2);
        relativeLayout2.setOnClickListener(view -> {
            filterUtils.showHideItems(relativeLayout2, layout2);
        });
        relativeLayout5 = (LeftIconSpoiler) findViewById(R.id.linearLay5);
        relativeLayout5.setOnClickListener(view -> {
            filterUtils.showHideItems(relativeLayout5, layout5);
        });
        relativeLayout6 = (LeftIconSpoiler) findViewById(R.id.linearLay6);
        relativeLayout6.setOnClickListener(view -> {
            filterUtils.showHideItems(relativeLayout6, layout6);
        });

        // Sets the copy flag and opens the first two sections (child information and
        // parent/carer). The emergency and photo sections start collapsed.
        isAddedForCopy = true;
        relativeLayout1.setExpanded(true);
        relativeLayout2.setExpanded(true);
        layout1.setVisibility(View.VISIBLE);
        layout2.setVisibility(View.VISIBLE);
    }

    /**
     * Returns the child section's copyable values once init() has run, and null before that.
     */
    public String[] copyEditText() {
        if (isAddedForCopy) {
            return childInformation.infoToCopy();
        } else
            return null;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.buttonSave:

                // Each section returns an empty string when its required fields are complete.
                // Otherwise it returns text listing what is missing, and both texts are joined
                // into the error dialog.
                String childAlert = childInformation.getDataToAlert();
                String parentAlert = parentCarer.getDataToAlert();
                if (android.text.TextUtils.isEmpty(childAlert) && android.text.TextUtils.isEmpty(parentAlert)) {
                    // Disabled to block a second save while requests are running. Each request
                    // callback re-enables it, except in the few paths noted below.
                    buttonAdd.setEnabled(false);
                    if (waitingChild != null) {
                        // Editing an existing child skips the quota check, because it creates no
                        // new child.
                        setDataToAddChildren();
                    } else {
                        checkAccessChild();
                    }
                } else {
                    showDialogNotAll(getString(R.string.application_alert_notAllFieldsCompleted, childAlert + parentAlert));
                }
                break;
        }
    }

    @Override
    public void showDialogNotAll(String s) {

        AlertDialog.Builder builderInner = new AlertDialog.Builder(this);
        builderInner.setCancelable(false)
                .setPositiveButton(getString(R.string.application_item_okUppercased),
                        (dialog, which) -> dialog.dismiss());

        AlertDialog diag = builderInner.create();
        diag.setTitle(getString(R.string.application_alert_error));
        diag.setMessage(s);
        diag.setCanceledOnTouchOutside(false);
        diag.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK, so cancelled pickers and crops are ignored.
        if (resultCode == -1) {
            if (requestCode == UCrop.REQUEST_CROP) {
                new LoadImageTask(requestCode).execute();
            } else {
                // Any other OK result, for example from the photo picker or camera, is handed to
                // FileCropModel together with the shared photo helper. The crop's path comes from
                // the fileCropModel it creates.
                fileCropModel = new FileCropModel(this, requestCode, data, otherUtils.photo);
            }
        }
    }

    /**
     * Turns the cropped file into the Base64 upload payload and a preview bitmap off the UI
     * thread, with a progress dialog shown around the work.
     */
    private class LoadImageTask extends AsyncTask<Void, Void, Bitmap> {
        private int requestCode;
        OtherUtils otherUtils;

        LoadImageTask(int requestCode) {
            this.requestCode = requestCode;
            otherUtils = new OtherUtils();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog();

        }

        @Override
        protected Bitmap doInBackground(Void... param) {
            // Always true as the task is started from onActivityResult. Otherwise the previously
            // stored imageBase64 would just be decoded again.
            if (requestCode == UCrop.REQUEST_CROP) {
                String photoPath = fileCropModel.fileNew.getPath();
                ExifInterface ei = null;


                try {
                    ei = new ExifInterface(photoPath);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // If the ExifInterface constructor threw, ei is still null here and the
                // orientation is treated as undefined.
                int orientation = ei != null ? ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED) : ExifInterface.ORIENTATION_UNDEFINED;

                // The EXIF orientation is passed along with the path so the encoder can handle the
                // photo's rotation. The Base64 result is kept in the activity field for the later
                // save.
                imageBase64 = imageUtils.putImageToServerBase64(photoPath, 2, orientation);
            }

            // The preview is decoded back from the same Base64 string, so it shows exactly what
            // will be uploaded.
            return imageUtils.convertToBitmapFromBase64(imageBase64);
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            disProgressDialog();
            // A null bitmap leaves the previous preview in place.
            if (result != null) {
                uploadPhoto.getImageView().setImageBitmap(result);
            }


        }
    }

    /**
     * Asks the server for the account's child statistics before an add. The save runs only if
     * "available" is above zero. When the server reports the account is full, the button is
     * re-enabled and the limit is shown. For example, available 0 and limit 6 shows the limit
     * alert with 6.
     */
    private void checkAccessChild() {

        AsyncHttpClient net = NetworkUtils.getAsyncHttp(this);

        RequestParams params = new RequestParams();

        net.get(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=sted_child_manage&task=getStatistics" + TotalApp.getAuthToken(), params, new BaseResponseHandler<Boolean>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String res, Boolean isFull) {
                super.onSuccess(statusCode, headers, res, isFull);
                // isFull is the value returned by parseResponse below, which is result.success.
                if (isFull) {
                    try {
                        /*
                            "data":{"available":0,"limit":6,"uploaded":6},
                            data.available - сколько еще можно добавить
                            data.limit - лимит по доступу для аккаунта
                            data.uploaded - сколько уже создано детей для аккаунта
                         */
                        JSONObject jb = new JSONObject(res).getJSONObject("data");
                        int available = jb.getInt("available");
                        int limit = jb.getInt("limit");
                        // uploaded is read but not used. A missing key would still throw
                        // JSONException here.
                        jb.getInt("uploaded");
                        LogApp.debug("dataW", res);
                        if (available > 0) {
                            setDataToAddChildren();
                        } else {
                            buttonAdd.setEnabled(true);
                            showAlertDialog(getString(R.string.children_waiting_addEdit_alert_childLimit_android, limit));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                } else {
                    // A false success flag re-enables the button with no message shown.
                    buttonAdd.setEnabled(true);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String errMsg, Boolean isCorrect) {
                super.onFailure(statusCode, headers, throwable, errMsg, isCorrect);
                buttonAdd.setEnabled(true);
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFull) throws Throwable {

                LogApp.debug("profile", "ListrawJsonData " + rawJsonData);

                return new JSONObject(rawJsonData).getJSONObject("result").getBoolean("success");
            }
        });
    }

    /**
     * Sends the whole form: child fields first, then parent and emergency values added on top,
     * then the photo and id when present. The add and edit endpoints differ only in the task name.
     */
    private void setDataToAddChildren() {

        String url;
        if (waitingChild == null) {
            url = TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&task=addChild&controller=waiting" + TotalApp.getAuthToken();
        } else {
            url = TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&task=editChild&controller=waiting" + TotalApp.getAuthToken();
        }

        AsyncHttpClient net = NetworkUtils.getAsyncHttp(this);

        RequestParams params = childInformation.getValuesTo();


        //Merges the values of all sections into the request parameters
        HashMap<String, String> parentValues = parentCarer.getValuesTo();
        HashMap<String, String> emergencyValues = emergencyDetails.getValuesTo();
        for (Map.Entry<String, String> entry : parentValues.entrySet()) {
            params.add(entry.getKey(), entry.getValue());
        }
        for (Map.Entry<String, String> entry : emergencyValues.entrySet()) {
            params.add(entry.getKey(), entry.getValue());
        }

        LogApp.debug("child", "imageBase64 " + imageBase64);
        // The photo is only sent after a crop has finished. An edit without a new crop keeps the
        // server's image untouched.
        if (imageBase64 != null) {
            params.add("imagedata", imageBase64);
        }

        if (childId != null) {
            params.add("id", childId);
        }

        LogApp.debug("child", "REQUEST " + TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&task=createChild&controller=sted_child_manage" + TotalApp.getAuthToken() + "&" + params);

        net.post(url, params, new BaseResponseHandler<String>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String res, String isCorrect) {
                super.onSuccess(statusCode, headers, res, isCorrect);
                try {
                    JSONObject jb = new JSONObject(res).getJSONObject("result");
                    // Success is accepted as either "1" or "true". Both local broadcasts go out so
                    // other screens can refresh their waiting-list and general data before this
                    // one closes.
                    if (jb.getString("complete").equals("1") || jb.getString("complete").equals("true")) {
                        LocalBroadcastManager.getInstance(WaitingAddEditChildActivity.this).sendBroadcast(new Intent("babys_waiting_child_changed"));
                        LocalBroadcastManager.getInstance(WaitingAddEditChildActivity.this).sendBroadcast(new Intent("changes_happened"));
                        finish();
                    } else {
                        // If result.msg is missing, the alert stays empty and an empty Crouton is
                        // shown.
                        String alert = "";
                        try {
                            JSONObject j = new JSONObject(res);
                            alert = j.getJSONObject("result").getString("msg");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Any Crouton still showing is cancelled first, so only the newest error
                        // is visible.
                        Crouton.cancelAllCroutons();
                        Crouton.makeText(WaitingAddEditChildActivity.this, alert, Style.ALERT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs after every parsed or unparsed success response, so the user can retry
                // after a server-side rejection.
                buttonAdd.setEnabled(true);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String errMsg, String isCorrect) {
                super.onFailure(statusCode, headers, throwable, errMsg, isCorrect);
                LogApp.debug("child", "Throwable" + throwable);
                buttonAdd.setEnabled(true);
            }

            @Override
            protected String parseResponse(String rawJsonData, boolean isCorrect) throws Throwable {

                LogApp.debug("child", "STRING" + rawJsonData);

                // The handler's generic value is the raw "complete" string. onSuccess re-reads the
                // full body itself.
                return new JSONObject(rawJsonData).getJSONObject("result").getString("complete");
            }
        });
    }

    /**
     * Loads one waiting child by id for edit mode. Only a response whose result.complete is true
     * is mapped with Gson into waitingChild, and only then does init() build the sections. On a
     * false flag or a failure only the progress dialog is dismissed.
     */
    private void getWaitingChild(String id) {

        AsyncHttpClient net = NetworkUtils.getAsyncHttp(this);

        RequestParams params = new RequestParams();
        params.put("id", id);

        LogApp.debug("profile", "getWaitingChild " + TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=waiting&task=viewChild" + TotalApp.getAuthToken());

        net.get(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=waiting&task=viewChild" + TotalApp.getAuthToken(), params, new BaseResponseHandler<Boolean>() {

            @Override
            public void onStart() {
                super.onStart();
                showProgressDialog();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String res, Boolean isCorrect) {
                super.onSuccess(statusCode, headers, res, isCorrect);
                if (isCorrect) {
                    // The whole response body, not just one sub-object, is mapped onto
                    // WaitingChildItem.
                    waitingChild = gson.fromJson(res, WaitingChildItem.class);
                    init();
                }
                // Dismissed after init() so the progress dialog covers the building of the
                // sections.
                disProgressDialog();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String errMsg, Boolean isCorrect) {
                super.onFailure(statusCode, headers, throwable, errMsg, isCorrect);
                LogApp.debug("profile", "Failure" + throwable);
                disProgressDialog();
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isCorrect) throws Throwable {

                LogApp.debug("profile", "rawJsonData " + rawJsonData);

                return new JSONObject(rawJsonData).getJSONObject("result").getBoolean("complete");
            }
        });
    }
}
