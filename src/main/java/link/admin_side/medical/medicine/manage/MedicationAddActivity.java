/*
 * Creates a new medication record or edits an existing one: the user picks a display option, fills
 * in name, reason, dose and frequency, can attach a photo, and the form is posted to the server.
 * onCreate reads an optional serialized medication from the "med" extra, and init uses it to
 * switch the request task, texts and prefilled fields into edit mode. A photo travels from
 * onActivityResult through LoadImage, which stores it in imageBase64 for the next submit and shows
 * a decoded preview. When the server reply has a true complete flag, actionWithMedication
 * broadcasts a change notice so open overview screens reload, then closes the activity.
 */
package link.admin_side.medical.medicine.manage;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import link.admin_side.medical.medicine.data.MedicalMedication;
import link.admin_side.medical.medicine.overview.MedicationOverviewActivity;
import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;
import link.general.ui.CircleImageView;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.ui.view.InfocellView;
import link.general.ui.view.LeftIconSpoiler;
import link.general.utils.ImageUtils;
import link.general.utils.NetworkUtils;
import link.general.utils.OtherUtils;
import link.general.utils.PicassoTrustAll;

import org.apache.http.Header;
import org.json.JSONObject;

public class MedicationAddActivity extends ActivityNavigateMoxy {
    /**
     * Display-option labels in a fixed order; the array index is mapped to and from the server's
     * visibility number in init and actionWithMedication, so reordering the array changes what is
     * sent.
     */
    private String []visibilities;
    private EditText editText;
    private EditText editText2;
    private EditText editText3;
    private EditText editText4;
    private EditText editText5;
    /**
     * Base64 of the chosen photo, written by LoadImage on a background thread and read on submit;
     * it stays null until a photo is picked, and while null no image parameter is posted.
     */
    private String imageBase64;
    private Button button;
    private CircleImageView circleImageView;
    private ImageUtils imageUtils;
    /**
     * Add endpoint with the auth token appended; init swaps it for the edit endpoint when a
     * medication was passed in.
     */
    private String task = TotalApp.getBaseUrl()+"/index.php?option=com_sted_mobile&controller=medical&task=medicamentadd" + TotalApp.getAuthToken();
    /**
     * Medication being edited, or null in add mode; this null check selects the mode throughout
     * the class.
     */
    private MedicalMedication.Medication medication;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stops setup if the base class has already begun finishing the activity.
        if (isFinishing()) return;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.medical_medication_add);
        visibilities = new String[]{getString(R.string.medicines_add_helper_shortLong),
                getString(R.string.medicines_add_helper_short),
                getString(R.string.medicines_add_helper_long),
                getString(R.string.medicines_add_helper_hide)};

        // Must be read before init, which branches on it to choose between add and edit.
        medication = (MedicalMedication.Medication) getIntent().getSerializableExtra("med");
        if (medication != null) {
            setTextToActionBar(getString(R.string.medicines_edit_toolbar));
        }else {
            setTextToActionBar(getString(R.string.medicines_add_toolbar));
        }

        init();
    }

    void init(){
        imageUtils = new ImageUtils(this);
        editText = (EditText) findViewById(R.id.childEditName1);
        // Tapping the field opens a picker with the labels instead of free typing; the item
        // listener is reattached on every open and copies the tapped label into the field before
        // dismissing the dialog.
        editText.setOnClickListener(v -> {
            showPopup(new ArrayList<>(Arrays.asList(visibilities)), getString(R.string.medicines_add_edittext_helperVisability));
            listView.setOnItemClickListener((parent, view, position, id) -> {
                    editText.setText(visibilities[position]);
                    builder.dismiss();
            });
        });
        editText2 = (EditText) findViewById(R.id.childEditName2);
        editText3 = (EditText) findViewById(R.id.childEditName3);
        editText4 = (EditText) findViewById(R.id.childEditName4);
        editText5 = (EditText) findViewById(R.id.childEditName5);
        button = (Button) findViewById(R.id.button);
        button.setOnClickListener(v -> {
            // Collects one message per empty field so every missing entry appears in a single
            // alert; only emptiness is checked, and the request is sent only when nothing is
            // missing.
            ArrayList<String> stringlist = new ArrayList<>();
            if (TextUtils.isEmpty(editText.getText()))
                stringlist.add(getString(R.string.medicines_add_alert_emptyFields_visibility));
            if (TextUtils.isEmpty(editText2.getText()))
                stringlist.add(getString(R.string.medicines_add_alert_emptyFields_name));
            if (TextUtils.isEmpty(editText3.getText()))
                stringlist.add(getString(R.string.medicines_add_alert_emptyFields_reason));
            if (TextUtils.isEmpty(editText4.getText()))
                stringlist.add(getString(R.string.medicines_add_alert_emptyFields_singleDosage));
            if (TextUtils.isEmpty(editText5.getText()))
                stringlist.add(getString(R.string.medicines_add_alert_emptyFields_dosageFrequency));

            if (stringlist.size() != 0) {
                showDialogNotAll(link.general.utils.TextUtils.getDataToAlert(stringlist));
            }else {
                actionWithMedication();
            }
        });
        InfocellView infocellView = (InfocellView) findViewById(R.id.textViewBody);
        View content = findViewById(R.id.wImage);
        circleImageView = (CircleImageView) content.findViewById(R.id.photoRooms1);
        circleImageView.setOnClickListener(v -> {
            // The chooser opens only when requestPermissionsIfNeed returns true; the picked or
            // captured image comes back through onActivityResult.
            if (OtherUtils.requestPermissionsIfNeed(this))
                otherUtils.getChooser(this);
        });
        TextView textView = (TextView) content.findViewById(R.id.textViewPhotoAdd);
        if (medication != null) {//edit
            // Edit mode posts to a different task on the same endpoint, and actionWithMedication
            // then adds the record id.
            task = TotalApp.getBaseUrl()+"/index.php?option=com_sted_mobile&controller=medical&task=medicamentedit" + TotalApp.getAuthToken();

            infocellView.setText(Html.fromHtml(link.general.utils.TextUtils.replaceParagraphCharacter(content.getResources().
                    getString(R.string.medicines_edit_infocell_android, medication.name))));
            textView.setText(getString(R.string.application_uploadImageCell_item_replacePhoto));
            button.setText(getString(R.string.medicines_edit_button));
            try {
                // Maps the stored visibility number to a label index: for example 1 gives (1+3)%4
                // = 0, the first label, and 0 gives 3, the last; a missing or non-numeric value
                // throws and leaves the field empty.
                editText.setText(visibilities[(Integer.parseInt(medication.visibility) + 3) % 4]);
            }catch (Exception e){}
            editText2.setText(medication.name);
            editText3.setText(medication.reason);
            editText4.setText(medication.dose);
            editText5.setText(medication.frequency);
            // String concatenation turns a null image into the text "null" rather than passing
            // null.
            PicassoTrustAll.loadImage(medication.image+"", circleImageView);
            ((LeftIconSpoiler)findViewById(R.id.medical_medication_add_lis)).setText(getString(R.string.medicines_edit_spoiler));
        }else {//add new
            infocellView.setText(Html.fromHtml(link.general.utils.TextUtils.replaceParagraphCharacter(content.getResources().
                    getString(R.string.medicines_add_infocell))));
        }
    }

    public void actionWithMedication(){
        AsyncHttpClient client = NetworkUtils.getAsyncHttp(this);
        RequestParams params = new RequestParams();
        // Only edits send an id.
        if (medication != null)
          params.add("id", medication.id);
        params.add("name", editText2.getText().toString());
        params.add("reason", editText3.getText().toString());
        params.add("dose", editText4.getText().toString());
        params.add("frequency", editText5.getText().toString());
        if (imageBase64 != null)
            params.add("image", imageBase64);
        // Inverse of the mapping in init: index 3 becomes 0 and indexes 0 to 2 become 1 to 3, so
        // the first label is sent as 1. A text not in the array gives -1, which also becomes 0.
        int indexVisibility = Arrays.asList(visibilities).indexOf(editText.getText().toString());
        if (indexVisibility==3) indexVisibility=0;
        else indexVisibility=indexVisibility+1;
        params.add("visibility", indexVisibility+"");
        client.post(task, params , new BaseResponseHandler<Boolean>(){
            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("medicTag", " rawAdd "+rawJsonData);
                JSONObject jsonObject = new JSONObject(rawJsonData);
                // Throws if the reply is not JSON or lacks a boolean complete field.
                return jsonObject.getBoolean("complete");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean response) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response);
                // Only a true complete flag notifies listeners and closes the screen; false leaves
                // the form open with the entered data.
                if (response){
                    // Overview screens registered for this action reload their list.
                    LocalBroadcastManager.getInstance(MedicationAddActivity.this).sendBroadcast(new Intent(MedicationOverviewActivity.MEDICATION_CHANGED));
                    LocalBroadcastManager.getInstance(MedicationAddActivity.this).sendBroadcast(new Intent("changes_happened"));
                    MedicationAddActivity.this.finish();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String errorResponse, Boolean response) {
                super.onFailure(statusCode, headers, throwable, errorResponse, response);
                LogApp.debug("medicTag", " failRawAdd "+errorResponse);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Canceled or failed picks are ignored, so a previously chosen image stays in imageBase64.
        if (resultCode == RESULT_OK)
            new LoadImage(data, requestCode).execute();
    }

    /**
     * Converts a picked or captured photo to Base64 off the main thread, keeping a progress dialog
     * up until the preview is ready.
     */
    private class LoadImage extends AsyncTask<Void, Void, Bitmap> {
        private Intent data;
        private int requestCode;

        LoadImage(Intent data, int requestCode) {
            this.data = data;
            this.requestCode = requestCode;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog();
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            // Both branches pass the EXIF orientation to putImageToServerBase64; if the file's
            // EXIF cannot be read, the orientation falls back to ORIENTATION_UNDEFINED.
            ExifInterface exif = null;
            int orientation = 0;
            // 132: picked from gallery, 133: taken with camera
            if (requestCode == OtherUtils.REQUEST_PHOTO_LIBRARY) {
                Uri selectedImage = data.getData();
                String picturePath = ImageUtils.getRealPathFromURI(MedicationAddActivity.this, selectedImage);
                try {
                    exif = new ExifInterface(picturePath);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                orientation = exif != null ? exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED) : ExifInterface.ORIENTATION_UNDEFINED;
                imageBase64 = imageUtils.putImageToServerBase64(picturePath, 2, orientation);
            } else {
                if (requestCode == OtherUtils.REQUEST_PHOTO_CAMERA) {
                    // For camera results the file path is taken from otherUtils.photo rather than
                    // from the returned intent.
                    String picturePath = otherUtils.photo.getPath();
                    try {
                        exif = new ExifInterface(picturePath);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    orientation = exif != null ? exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED) : ExifInterface.ORIENTATION_UNDEFINED;
                    imageBase64 = imageUtils.putImageToServerBase64(picturePath, 2, orientation);
                }
            }
            // The preview is decoded from the same Base64 that will be uploaded, so it shows the
            // processed image; for any other request code imageBase64 keeps its earlier value.
            Bitmap bitmap = imageUtils.convertToBitmapFromBase64(imageBase64);
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap s) {
            super.onPostExecute(s);
            disProgressDialog();
            // A null bitmap leaves the current preview in place.
            if (s != null)
                circleImageView.setImageBitmap(s);
        }
    }
}
