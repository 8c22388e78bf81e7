/*
 * Screen that edits the date, title and description of one gallery video and sends the changes to
 * the server. onCreate picks a layout by TotalApp.isParent(), reads the current values from the
 * launching Intent's extras and the Base64 thumbnail from UploadManagerActivity.currImage, then
 * initView fills three EditTexts. The button calls updateVideo, which posts the values to the
 * ajax_update_video task. When the server reports result.complete as true, the fields are
 * refreshed, a local "video_edit" broadcast carries the new values with the uuid, and the activity
 * finishes.
 */
package link.general.managers.uploadmanager;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;
import link.general.ui.CircleImageView;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;
import link.general.utils.NetworkUtils;

import org.apache.http.Header;
import org.json.JSONObject;

public class EditVideoUploadingActivity extends ActivityNavigateMoxy {


    private String title;
    private String date;
    private String desc;
    private String bitmap;
    private String uuid;
    private String task;
    private String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Skips all setup if the activity is already finishing once super.onCreate returns.
        if (isFinishing()) {
            return;
        }
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        if (TotalApp.isParent()) {
            setTextToActionBar(getString(R.string.ps_uploadManager_edit_toolbar));
            setContentView(R.layout.fragment_dialog_parent_edit_video);
        } else {
            setContentView(R.layout.fragment_dialog_edit_video);
            setTextToActionBar(getString(R.string.gallery_upload_edit_video));
        }

        // Missing extras come back as null; "sType" becomes the gallery_type query value and "sID"
        // the id request parameter.
        Intent intent = getIntent();
        date = intent.getStringExtra("textDate");
        title = intent.getStringExtra("textTitle");
        desc = intent.getStringExtra("desc");
        task = intent.getStringExtra("sType");
        uuid = intent.getStringExtra("sUUID");
        id = intent.getStringExtra("sID");
        // Any exception thrown while reading the thumbnail or building the views is shown as an
        // alert Crouton instead of crashing onCreate.
        try {
            // The thumbnail comes from a static field on UploadManagerActivity, so that field must
            // hold the Base64 image before this screen starts.
            bitmap = UploadManagerActivity.currImage;
            initView();
        } catch (Exception e) {
            Crouton.makeText(this, "" + e.getMessage(), Style.ALERT).show();
        }
    }

    private void initView() {
        final EditText childEditName1 = findViewById(R.id.childEditName1);
        final EditText childEditName2 = findViewById(R.id.childEditName2);
        final EditText childEditName3 = findViewById(R.id.childEditName3);
        View button = findViewById(R.id.button);
        final CircleImageView child_video_img = findViewById(R.id.icon);
        child_video_img.setImageBitmap(stringToBitmap(bitmap));
        // The field shows the formatted date, while the raw date is kept in the tag; the button
        // sends the tag, not the displayed text.
        childEditName1.setText(new DateFormat(date).getCurrentDateFormat());
        childEditName1.setTag(date);
        childEditName2.setText(title);
        childEditName3.setText(desc);
        childEditName1.setOnClickListener(v -> DateUtils.showDateDialogFormat(EditVideoUploadingActivity.this, childEditName1));
        // An empty title or description is sent as an empty string rather than null.
        button.setOnClickListener(v -> updateVideo(TextUtils.isEmpty(childEditName2.getText()) ? "" : childEditName2.getText().toString(),
                TextUtils.isEmpty(childEditName3.getText()) ? "" : childEditName3.getText().toString(),
                childEditName1.getTag().toString(), uuid, id, childEditName1, childEditName2, childEditName3));
    }

    /**
     * The EditTexts are passed in so that the success callback can write the saved values back
     * into them.
     */
    private void updateVideo(String title, String desc, String date, String uuid, String id, EditText childEditName1, EditText childEditName2, EditText childEditName3) {
        AsyncHttpClient asyncHttpClient = NetworkUtils.getAsyncHttp(this);
        RequestParams requestParams = new RequestParams();
        requestParams.put("videodesc", desc);
        requestParams.put("id", id);
        requestParams.put("title", title);
        requestParams.put("dateuploaded", date);
        // The task from the "sType" extra is appended as gallery_type, and the auth token is
        // appended to the URL at the post call.
        String url = TotalApp.getBaseUrl() + "/?option=com_sted_mobile&controller=video_gallery&task=ajax_update_video&gallery_type=" + task;
        LogApp.debug("comm", url + requestParams);
        asyncHttpClient.post(url + TotalApp.getAuthToken(), requestParams, new BaseResponseHandler<Boolean>() {
            @Override
            public void onSuccess(int statusCode, Header[] h, String rawJsonResponse, Boolean response) {
                super.onSuccess(statusCode, h, rawJsonResponse, response);
                // The Boolean comes from parseResponse; if it is false, nothing changes and the
                // screen stays open.
                if (response) {
                    childEditName1.setText(new DateFormat(date).getCurrentDateFormat());
                    childEditName1.setTag(new DateFormat(date).getCurrentDateFormat());
                    childEditName3.setText(desc);
                    childEditName2.setText(title);
                    // The local broadcast hands the saved values, keyed by uuid, to any receiver
                    // registered for "video_edit" in this process.
                    LocalBroadcastManager.getInstance(EditVideoUploadingActivity.this).sendBroadcast(new Intent("video_edit").putExtra("uuid", uuid).putExtra("date", date).putExtra("title", title).putExtra("desc", desc));
                    finish();
                }
            }


            @Override
            public void onFailure(int statusCode, Header[] h, Throwable throwable, String rawJsonData, Boolean errorResponse) {
                super.onFailure(statusCode, h, throwable, rawJsonData, errorResponse);
                // The raw response body is shown to the user as the error text.
                Crouton.makeText(EditVideoUploadingActivity.this, rawJsonData, Style.ALERT).show();
                LogApp.debug("comm", " FAIL " + rawJsonData + " THROW " + throwable);
            }


            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFromCache) throws Throwable {
                LogApp.debug("comm", " Send " + rawJsonData);
                // The request counts as saved only when the reply holds result.complete set to
                // true.
                return new JSONObject(rawJsonData).getJSONObject("result").getBoolean("complete");
            }
        });
    }

    /**
     * Decodes Base64 text into a Bitmap. It returns null if decoding throws, for example on null
     * or malformed input, or if BitmapFactory cannot read the bytes.
     */
    public Bitmap stringToBitmap(String encodeByte) {
        Bitmap bitmap = null;
        try {
            byte[] encodeByte1 = Base64.decode(encodeByte, Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(encodeByte1, 0, encodeByte1.length);
        } catch (Exception e) {
            e.getMessage();
        }
        return bitmap;
    }
}
