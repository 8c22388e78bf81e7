/*
 * Screen for adding a regular visitor, or for editing the one passed in the "regvisitor" extra. On
 * create it sets up the fixed views and then starts two requests: one for the existing regular
 * visitors and one for the administrator list. When the administrator response arrives, the form
 * fields are bound, the two administrator pickers are attached and the fields are filled for an
 * edit. A chosen photo comes back through onActivityResult and is encoded to Base64 on a
 * background task. The submit button checks the required fields and calls addVisitors, which posts
 * the form, broadcasts the change and closes the screen.
 */
package link.admin_side.settings.visitors.regular.manage;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import link.admin_side.settings.visitors.regular.data.RegularVisitors;
import link.admin_side.staff.administartors.Admins;
import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.ui.view.InfocellView;
import link.general.utils.ImageUtils;
import link.general.utils.NetworkUtils;
import link.general.utils.OtherUtils;
import link.general.utils.PicassoTrustAll;

import org.apache.http.Header;
import org.json.JSONObject;

public class RegularVisitorsAddActivity extends ActivityNavigateMoxy {

    /**
     * Set by the listSted response; initEditText reads it, and initEditText is only called after
     * this is assigned.
     */
    public Admins admins;
    /**
     * Existing visitors that the submit handler compares names and car registrations against. It
     * stays null if the request fails or reports an incomplete result, and the comparison is then
     * skipped.
     */
    public RegularVisitors regularVisitors;
    /**
     * Visitor being edited. Null means add mode, which selects the add wording and sends task
     * "add" instead of "edit_regular".
     */
    protected RegularVisitors.Visitor regVisitor;
    public CheckBox checkChild;
    public CheckBox checkChild2;
    public DatePickerDialog.OnDateSetListener onDateSetListenerFull;
    public CountDownLatch countDownLatch;
    protected ImageView imageSign;
    protected ImageView imageSign2;
    protected ImageView imageView1dub;
    protected ImageView imageView2dub;
    protected LinearLayout linearLayout;
    protected LinearLayout linearLayout2;
    protected TextView textHead;
    protected TextView textView2;
    protected TextView textView;
    protected TextView textSign;
    protected Button button1;
    protected Button button2;
    protected Button buttonAdd;
    protected EditText editText11;
    protected EditText editText7;
    protected EditText editText6;
    protected EditText editText5;
    protected EditText editText4;
    protected EditText editText3;
    protected EditText editText2;
    protected EditText editText12;
    ImageView photoView;
    protected RegularVisitors.Visitor visitorReg;

    /**
     * Match flags recomputed on every submit click by the comparison loop.
     */
    private boolean lName;
    private boolean fName;
    private boolean carReg;
    /**
     * Written on the background thread by AsyncAdminTask and read by addVisitors. While it is
     * null, no form[tempFile] parameter is sent.
     */
    private String imageBase64;

    private ImageUtils imageUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the activity was already finished during super.onCreate, no views are inflated and no
        // requests are started.
        if (isFinishing()) {
            return;
        }
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.regular_visitor_information);
        setTextToActionBar(getString(R.string.settings_regVisitors_add_toolbar));
        // getSerializableExtra gives null when the extra is absent, which puts the screen in add
        // mode.
        regVisitor = (RegularVisitors.Visitor) getIntent().getSerializableExtra("regvisitor");
        countDownLatch = new CountDownLatch(1);
        if (regVisitor != null) {
            // Replaces the add title set just above.
            setTextToActionBar(getString(R.string.settings_regVisitors_edit_toolbar));
        }
        // init binds the button and photo views before either response can arrive. The text fields
        // are bound later, in initEditText, from the admins callback.
        init();
        getRegularVisitors();
        getAdmins();
    }

    /**
     * parseResponse reduces the body to its result.complete flag. Only when that flag is true is
     * the whole body parsed into RegularVisitors with the handler's gson. A body like
     * {"result":{"complete":true},"visitors":[...]} fills the list.
     */
    void getRegularVisitors() {
        NetworkUtils.getAsyncHttp(this).get(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=visitors&task=regulars" + TotalApp.getAuthToken(), new BaseResponseHandler<Boolean>() {


            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean response) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response);
                if (response) {
                    regularVisitors = gson.fromJson(rawJsonResponse, RegularVisitors.class);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable error, String rawJsonData, Boolean errorResponse) {
                super.onFailure(statusCode, headers, error, rawJsonData, errorResponse);
            }

            @Override
            protected Boolean parseResponse(String s, boolean b) throws Throwable {
                LogApp.debug("visitors", " Response rawJsonData " + s);
                JSONObject jsonObject = new JSONObject(s);
                JSONObject result = jsonObject.getJSONObject("result");
                return result.getBoolean("complete");
            }
        });
    }

    /**
     * Uses the same result.complete check as the visitors request. On success it parses the body
     * into Admins and then calls initEditText, so the form is only bound after this response.
     */
    void getAdmins() {
        NetworkUtils.getAsyncHttp(this).get(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=admin&task=listSted" + TotalApp.getAuthToken(), new BaseResponseHandler<Boolean>() {


            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean response) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response);
                if (response) {
                    Gson gson = new GsonBuilder().create();
                    admins = gson.fromJson(rawJsonResponse, Admins.class);
                    initEditText();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable error, String rawJsonData, Boolean errorResponse) {
                super.onFailure(statusCode, headers, error, rawJsonData, errorResponse);
                LogApp.debug("adminedit", " error " + rawJsonData);
            }

            @Override
            protected Boolean parseResponse(String s, boolean b) throws Throwable {
                LogApp.debug("adminedit", " error " + s);
                JSONObject jsonObject = new JSONObject(s);
                JSONObject result = jsonObject.getJSONObject("result");
                return result.getBoolean("complete");
            }
        });
    }


    /**
     * Binds the header, button and photo views and attaches the submit and photo-tap listeners.
     * Edit-mode wording is applied here.
     */
    public void init() {

        InfocellView infocellBody = findViewById(R.id.textViewBody);
        InfocellView infocellSpoil = findViewById(R.id.spoilInfo);
        buttonAdd = findViewById(R.id.buttonAdd);
        buttonAdd.setTypeface(TotalApp.typefaceMedium);

        imageUtils = new ImageUtils(this);

        infocellSpoil.setText(R.string.settings_regVisitors_addEdit_spoiler_infocell);

        if (regVisitor != null) {
            // Fills the edit message with the visitor's capitalized first and last names.
            infocellBody.setText(getString(R.string.settings_regVisitors_edit_infocell_android, regVisitor.getFirst_name(), regVisitor.getLast_name()));
            Target target = new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {

                }

                @Override
                public void onBitmapFailed(Exception e, Drawable errorDrawable) {

                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {

                }
            };
            PicassoTrustAll.getInstance(this).load(TotalApp.getBaseUrl() + "/" + regVisitor.photo_path).into(target);

        } else {
            infocellBody.setText(R.string.settings_regVisitors_add_infocell);
            buttonAdd.setText(R.string.settings_regVisitors_add_button);

        }

        // The label starts with the upload wording and is switched to the replace wording below
        // when editing.
        textSign = findViewById(R.id.textV1);
        textSign.setText(getString(R.string.application_uploadImageCell_item_uploadPhoto));

        infocellSpoil.setText(R.string.settings_regVisitors_addEdit_spoiler_infocell);

        photoView = findViewById(R.id.photoV1);


        // photo_path is relative; the logged line shows the full URL, built by prefixing the base
        // URL.
        if (regVisitor != null) {
            LogApp.debug("photo", "photo_path " + TotalApp.getBaseUrl() + "/" + regVisitor.photo_path);
            PicassoTrustAll.loadImage(regVisitor.photo_path, photoView);
            buttonAdd.setText(getString(R.string.settings_regVisitors_edit_button));
            textSign.setText(getString(R.string.application_uploadImageCell_item_replacePhoto));
        }

        // Validate the form and submit it
        buttonAdd.setOnClickListener(view -> {
            // Cleared on each click so that matches from an earlier click do not carry over.
            lName = false;
            fName = false;
            carReg = false;

            // Gathers one message for each empty required field, in screen order, and shows them
            // together in a single dialog. For example, with the first name and company empty, two
            // messages appear and nothing is posted. The additional-info field (editText12) is not
            // checked.
            List<String> errorList = new ArrayList<>();
            if (TextUtils.isEmpty(editText2.getText().toString())) {
                errorList.add(getString(R.string.settings_regVisitors_addEdit_alert_emptyFields_firstName));
            }

            if (TextUtils.isEmpty(editText3.getText().toString())) {
                errorList.add(getString(R.string.settings_regVisitors_addEdit_alert_emptyFields_lastName));
            }

            if (TextUtils.isEmpty(editText4.getText().toString())) {
                errorList.add(getString(R.string.settings_regVisitors_addEdit_alert_emptyFields_company));
            }

            if (TextUtils.isEmpty(editText5.getText().toString())) {
                errorList.add(getString(R.string.settings_regVisitors_addEdit_alert_emptyFields_carReg));
            }

            if (TextUtils.isEmpty(editText6.getText().toString())) {
                errorList.add(getString(R.string.settings_regVisitors_addEdit_alert_emptyFields_reason));
            }

            if (TextUtils.isEmpty(editText7.getText().toString())) {
                errorList.add(getString(R.string.settings_regVisitors_addEdit_alert_emptyFields_visit));
            }

            if (TextUtils.isEmpty(editText11.getText().toString())) {
                errorList.add(getString(R.string.settings_regVisitors_addEdit_alert_emptyFields_check));
            }

            // Compares the trimmed input with each stored visitor's capitalized name, and the
            // match is case-sensitive. Input "John" therefore matches a stored "john", but "john"
            // does not. In edit mode a match counts only when the input differs from the edited
            // visitor's own name, so keeping an unchanged name is not counted. Car registrations
            // are compared raw, with no capitalization and no edit-mode exemption.
            if (regularVisitors != null) {
                for (int i = 0; i < regularVisitors.visitors.size(); i++) {

                    if (editText2.getText().toString().trim().equals(regularVisitors.visitors.get(i).getFirst_name())) {
                        Crouton.cancelAllCroutons();
                        if (regVisitor != null) {
                            if (!editText2.getText().toString().trim().equals(regVisitor.getFirst_name())) {
                                fName = true;
                            }
                        } else {
                            fName = true;
                        }
                    }

                    if (editText3.getText().toString().trim().equals(regularVisitors.visitors.get(i).getLast_name())) {
                        Crouton.cancelAllCroutons();
                        if (regVisitor != null) {
                            if (!editText3.getText().toString().trim().equals(regVisitor.getLast_name())) {
                                lName = true;
                            }
                        } else {
                            lName = true;
                        }
                    }

                    if (editText5.getText().toString().trim().equals(regularVisitors.visitors.get(i).car_reg)) {
                        carReg = true;
                    }

                }

            }

            // Posting depends only on errorList being empty.
            if (errorList.size() == 0) {
                addVisitors();
            } else {
                showDialogNotAll(link.general.utils.TextUtils.getDataToAlert(errorList));
            }

        });

        // The chooser opens only when requestPermissionsIfNeed returns true. Its result arrives in
        // onActivityResult.
        photoView.setOnClickListener(view -> {
            if (OtherUtils.requestPermissionsIfNeed(this)) {
                otherUtils.getChooser(RegularVisitorsAddActivity.this);
            }
        });
    }

    /**
     * Called only from the admins success callback, so admins is non-null here. editText7 (the
     * person visited) and editText11 (ID checked by) both pick from the same administrator list.
     */
    protected void initEditText() {

        editText2 = findViewById(R.id.editTextPos2);
        editText3 = findViewById(R.id.editTextPos3);
        editText4 = findViewById(R.id.editTextPos4);
        editText5 = findViewById(R.id.editTextPos5);
        editText6 = findViewById(R.id.editTextPos6);

        editText7 = findViewById(R.id.editTextPos11);
        // The picker is attached only when at least one administrator was returned.
        if (admins.getAdminList().size() > 0) {
            editText7.setOnClickListener(view -> {
                // The popup is given a copy, but the clicked row index i is looked up in
                // admins.getAdminList(). The row order must therefore match the list order. The
                // tag stores the uid that addVisitors posts; the text is only for display.
                List<Admins.Administrator> registratedAdminsNotStaff = new ArrayList<>(admins.getAdminList());
                showPopup(registratedAdminsNotStaff, getString(R.string.settings_regVisitors_addEdit_helper_admins));
                listView.setOnItemClickListener((adapterView, view1, i, l) -> {
                    builder.dismiss();
                    editText7.setText(admins.getAdminList().get(i).toString());
                    editText7.setTag(admins.getAdminList().get(i).getUid());
                });
            });
        }

        editText11 = findViewById(R.id.editTextPos15);
        if (admins.getAdminList().size() > 0) {
            // Same picker as editText7; its tag is sent as form[id_checked_by].
            editText11.setOnClickListener(view -> {
                List<Admins.Administrator> registratedAdminsNotStaff = new ArrayList<>(admins.getAdminList());
                showPopup(registratedAdminsNotStaff, getString(R.string.settings_regVisitors_addEdit_helper_admins));
                listView.setOnItemClickListener((adapterView, view1, i, l) -> {
                    builder.dismiss();
                    editText11.setText(admins.getAdminList().get(i).toString());
                    editText11.setTag(admins.getAdminList().get(i).getUid());
                });
            });
        }

        editText12 = findViewById(R.id.editTextPos16);

        if (regVisitor != null) {

            // Names are filled through the capitalizing getters, so a stored "jane" shows, and is
            // posted back, as "Jane".
            editText2.setText(regVisitor.getFirst_name());
            editText3.setText(regVisitor.getLast_name());
            editText4.setText(regVisitor.company);
            editText5.setText(regVisitor.car_reg);
            editText6.setText(regVisitor.reason);
            editText12.setText(regVisitor.additional_info);

            // The tag keeps the stored id even if no administrator matches, so it is sent back
            // unchanged. The name is shown only when an administrator's uid, turned into a string,
            // equals it. For example, stored "17" matches uid 17 via String.valueOf.
            if (regVisitor.getIdVisited() != null) {
                editText11.setTag(regVisitor.getIdVisited());
                for (int i = 0; i < admins.getAdminList().size(); i++) {
                    if (regVisitor.getIdVisited().equals(String.valueOf(admins.getAdminList().get(i).getUid())))
                        editText11.setText(admins.getAdminList().get(i).getFirst_name() + " " + admins.getAdminList().get(i).getLast_name());
                }
            }

            // Shows the visited person's name and stores that person's uid as the tag that becomes
            // form[visiting].
            if (regVisitor.whoVisited != null && regVisitor.whoVisited instanceof RegularVisitors.Visiting) {
                editText7.setText(regVisitor.whoVisited.getFirst_name() + " " + regVisitor.whoVisited.getLast_name());
                editText7.setTag(regVisitor.whoVisited.uid);
            }

        }


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK starts encoding. A cancelled pick leaves imageBase64 and the preview as
        // they were.
        if (resultCode == RESULT_OK) {
            new AsyncAdminTask(data, requestCode).execute();
        }
    }


    /**
     * Posts the form. Edit mode adds form[id] and task "edit_regular"; otherwise the task is
     * "add". Text fields are sent untrimmed, except additional info, which is trimmed and left out
     * when empty. Picker ids come from the field tags; a field without a tag sends no parameter.
     */
    protected void addVisitors() {

        AsyncHttpClient client = NetworkUtils.getAsyncHttp(this);
        RequestParams params = new RequestParams();
        if (regVisitor != null) {
            params.add("form[id]", regVisitor.id);
            params.add("task", "edit_regular");
        } else {
            params.add("task", "add");
        }

        if (imageBase64 != null) {
            params.add("form[tempFile]", imageBase64);
        }
        params.add("form[first_name]", editText2.getText().toString());
        params.add("form[last_name]", editText3.getText().toString());
        params.add("form[company]", editText4.getText().toString());
        params.add("form[car_reg]", editText5.getText().toString());
        params.add("form[reason]", editText6.getText().toString());
        if (editText7.getTag() != null) {
            params.add("form[visiting]", editText7.getTag().toString());
        }
        if (editText11.getTag() != null) {
            params.add("form[id_checked_by]", editText11.getTag().toString());
        }

        if (!TextUtils.isEmpty(editText12.getText())) {
            params.add("form[additional_info]", editText12.getText().toString().trim());
        }

        // option, controller and the auth token go in the query string, while task travels in the
        // POST body.
        String url = TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=visitors" + TotalApp.getAuthToken();
        LogApp.debug("visitors", " requestParams " + params);
        client.post(url, params, new BaseResponseHandler<Boolean>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean response) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response);
                // When the result is complete, the two local broadcasts let listening screens
                // reload before this one closes. When complete is false, this handler leaves the
                // screen open.
                if (response) {
                    LocalBroadcastManager.getInstance(RegularVisitorsAddActivity.this).sendBroadcast(new Intent("visitor_changed"));
                    LocalBroadcastManager.getInstance(RegularVisitorsAddActivity.this).sendBroadcast(new Intent("changes_happened"));
                    finish();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable error, String rawJsonData, Boolean errorResponse) {
                super.onFailure(statusCode, headers, error, rawJsonData, errorResponse);
                LogApp.debug("visitors", " error " + rawJsonData);
            }

            @Override
            protected Boolean parseResponse(String s, boolean b) throws Throwable {
                LogApp.debug("visitors", " rawJsonData " + s);
                JSONObject jsonObject = new JSONObject(s);
                JSONObject result = jsonObject.getJSONObject("result");
                return result.getBoolean("complete");
            }
        });
    }

    /**
     * Turns the picked or captured image into the Base64 upload string off the main thread. It
     * then returns a bitmap of that string for the preview.
     */
    private class AsyncAdminTask extends AsyncTask<Void, Void, Bitmap> {

        private Intent data;
        private int requestCode;

        AsyncAdminTask(Intent data, int requestCode) {
            this.data = data;
            this.requestCode = requestCode;
        }

        @Override
        protected Bitmap doInBackground(Void... voids) {
            LogApp.debug("photo", "requestCode " + requestCode);
            // 132: picked from gallery, 133: taken with camera
            if (requestCode == OtherUtils.REQUEST_PHOTO_LIBRARY) {
                // The gallery URI is resolved to a file path. If no path is found, nothing is
                // encoded and imageBase64 keeps its earlier value.
                Uri selectedImage = data.getData();
                String currentImagePath = ImageUtils.getRealPathFromURI(RegularVisitorsAddActivity.this, selectedImage);

                ExifInterface exifInterface = null;
                try {
                    if (currentImagePath != null) {
                        exifInterface = new ExifInterface(currentImagePath);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Orientation defaults to 0 when no EXIF reader could be opened or the tag is
                // absent. The value is passed on to the encoder.
                int orientation = exifInterface != null ? exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0) : 0;
                if (currentImagePath != null) {
                    imageBase64 = imageUtils.putImageToServerBase64(currentImagePath, 2, orientation);
                }
            } else if (requestCode == OtherUtils.REQUEST_PHOTO_CAMERA) {
                // The camera branch reads the file behind otherUtils.photo.
                String photoPath = otherUtils.photo.getPath();

                ExifInterface exifInterface = null;
                try {
                    exifInterface = new ExifInterface(photoPath);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                int orientation = exifInterface != null ? exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0) : 0;
                imageBase64 = imageUtils.putImageToServerBase64(photoPath, 2, orientation);
            }
            // The preview is decoded from the same Base64 string that will be uploaded, so it
            // shows exactly what will be sent.
            return imageUtils.convertToBitmapFromBase64(imageBase64);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            // A null bitmap leaves the current photo in place.
            if (bitmap != null) {
                photoView.setImageBitmap(bitmap);
            }

        }
    }


}
