/*
 * Edits a parent gallery photo's date, title and description. It reads the child and photo details
 * from the launching intent, then fills the child card, the photo view and three edit fields.
 * Pressing update posts the values to the server. When data.complete comes back as "true", it
 * updates the matching entries in GalleryPhotoParentViewActivity.items, sends a local
 * "babys_photo_gallery" broadcast and finishes. On failure it only logs and the screen stays open.
 */
package link.parent_side.gallery.photo;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.Calendar;
import java.util.Locale;

import link.admin_side.galleries.DuplicateMedia;
import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.managers.photomanager.overviewphoto.DialogPhoto;
import link.general.remote.BaseResponseHandler;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.ui.view.ChildCardRightAvatar;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;
import link.general.utils.ImageUtils;
import link.general.utils.NetworkUtils;
import link.general.utils.PicassoTrustAll;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Activity for editing parent gallery photo.
 */

public class GalleryPhotoParentEditActivity extends ActivityNavigateMoxy {

    /**
     * Date field; its tag holds the raw date string, and updatePhoto reads the tag, not the shown
     * text.
     */
    private EditText edit1;

    /**
     * Title field.
     */
    private EditText edit2;
    private String image;
    /**
     * Description field.
     */
    private EditText edit3;

    private String chid;
    private String idUpdate;
    private String date, title, desc;
    private DuplicateMedia duplicateMedia;
    private LinearLayout layoutDuplicate;
    private DialogPhoto dialogPhoto;
    private String rTitle;
    private String birth;
    private String fName;
    private String lName;
    private String age;
    private String imagePic;
    private String gYear;
    private String gMonth;
    private String task;
    private ImageUtils imageUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stops setup if the activity is already finishing after the base class's onCreate.
        if (isFinishing()) return;
        setContentView(R.layout.photo_edit_parent_layout);

        setTextToActionBar(getString(R.string.ps_photographs_edit_toolbar));
        // Any exception while reading extras or building the screen is shown as an alert with its
        // message, and the screen stays partly set up.
        try {
            chid = getIntent().getStringExtra("chid");
            duplicateMedia = new DuplicateMedia(this, chid);
            task = getIntent().getStringExtra("task");
            idUpdate = getIntent().getStringExtra("idUpdate");
            age = getIntent().getStringExtra("age");
            birth = getIntent().getStringExtra("birth");
            rTitle = getIntent().getStringExtra("rTitle");
            image = getIntent().getStringExtra("image");


            fName = getIntent().getStringExtra("fName");
            imagePic = getIntent().getStringExtra("imagePic");
            date = getIntent().getStringExtra("date");
            title = getIntent().getStringExtra("title");
            desc = getIntent().getStringExtra("desc");
            lName = getIntent().getStringExtra("lName");
            // date must have the year at characters 6–9 and the month at characters 3–4, as in
            // dd?mm?yyyy; a null or shorter date throws here and ends up in the catch below.
            gYear = date.substring(6, 10);
            gMonth = date.substring(3, 5);

            init();
        } catch (Exception e) {
            Crouton.makeText(GalleryPhotoParentEditActivity.this, "" + e.getMessage(), Style.ALERT).show();
        }
    }

    private void init() {
        dialogPhoto = new DialogPhoto();
        imageUtils = new ImageUtils(this);

        Calendar calendar = Calendar.getInstance(Locale.UK);
        // Calendar months start at zero, so a gMonth of "12" becomes 11.
        calendar.set(Calendar.MONTH, Integer.parseInt(gMonth) - 1);

        ChildCardRightAvatar childCardRightAvatar = (ChildCardRightAvatar) findViewById(com.sysiq.brambleschildcare.R.id.info_cell_right_avatar);
        childCardRightAvatar.setChildName(fName, lName);
        childCardRightAvatar.setChildDOB(new DateFormat(birth).getCurrentDateFormat());
        childCardRightAvatar.setChildAge(Integer.valueOf(DateUtils.getAge(birth)));
        childCardRightAvatar.setChildRoom(rTitle);

        edit1 = (EditText) findViewById(R.id.childEdit1);
        edit1.setOnClickListener(view -> DateUtils.showMinMaxDateDialogFormat(GalleryPhotoParentEditActivity.this, edit1));
        edit2 = (EditText) findViewById(R.id.childEdit2);
        edit3 = (EditText) findViewById(R.id.childEdit3);

        if (date != null) {
            // The tag keeps the unformatted date for the update request, while the field shows the
            // formatted date.
            edit1.setTag(date);
            edit1.setText(new DateFormat(DateUtils.getRightDate(date)).getCurrentDateFormat());
        }

        if (title != null) {
            edit2.setText(title);
        }
        if (desc != null) {
            // The check looks for a literal backslash followed by n, not a newline. Each one
            // becomes an HTML line break, so the text shows on separate lines.
            if (desc.contains("\\n"))
                edit3.setText(Html.fromHtml(desc.replace("\\n", "<br/>")));
            else
                edit3.setText(desc);
        }

        childCardRightAvatar.setAvatar(image);
        LogApp.debug("Gallery", " imagePic " + imagePic);

        ImageView imagePhoto = (ImageView) findViewById(R.id.photoImagePic);
        PicassoTrustAll.loadImageFullPath(imagePic, imagePhoto);

        // The date comes from edit1's tag, so the tag must be set, here or by the date dialog,
        // before update is pressed.
        findViewById(R.id.buttonUpdate).setOnClickListener(view -> updatePhoto(edit2.getText().toString(), edit3.getText().toString(), edit1.getTag().toString()));

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


    }

    /**
     * Rebuilds date from the dd?mm?yyyy layout as "yyyy:mm:dd 12:00:00", always with noon as the
     * time; date must be at least ten characters long.
     */
    private void updatePhoto(String title, String desc, String date) {
        AsyncHttpClient client = NetworkUtils.getAsyncHttp(this);
        RequestParams params = new RequestParams();

        String month = date.substring(3, 5);
        String day = date.substring(0, 2);
        String year = date.substring(6, 10);
        String fullDate = year + ":" + month + ":" + day + " " + "12:00:00";

        params.put("description", desc);
        params.put("id", idUpdate);
        params.put("title", title);
        params.put("date", fullDate);

        params.setContentEncoding("application/json");
        params.setUseJsonStreamer(true);

        // Logs the URL with the parameters appended, not the auth token.
        LogApp.debug("comm", " updatePhoto " + TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=gallery_ajax&task=ajax_photographs_update" + "&" + params);

        client.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=gallery_ajax&task=ajax_photographs_update" + TotalApp.getAuthToken(), params, new BaseResponseHandler<String>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonData, String response) {
                super.onSuccess(statusCode, headers, rawJsonData, response);
                // Local and shared state change only when data.complete is the string "true".
                if (response.equals("true")) {
                    edit1.setText(new DateFormat(date).getCurrentDateFormat());
                    edit2.setText(title);
                    edit3.setText(desc);
                    // The loop does not stop at the first match, so every item with this id is
                    // updated.
                    for (int i = 0; i < GalleryPhotoParentViewActivity.items.size(); i++) {
                        if (GalleryPhotoParentViewActivity.items.get(i).id.equals(idUpdate)) {
                            GalleryPhotoParentViewActivity.items.get(i).datetime = date;
                            GalleryPhotoParentViewActivity.items.get(i).title = title;
                            GalleryPhotoParentViewActivity.items.get(i).description = desc;
                        }
                    }

                    // Sends the new values to local receivers listening for "babys_photo_gallery".
                    LocalBroadcastManager.getInstance(GalleryPhotoParentEditActivity.this).sendBroadcast(new Intent("babys_photo_gallery").putExtra("date", date).putExtra("title", title).putExtra("desc", desc));

                    // Closes only after a successful update.
                    finish();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, String response) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, response);
                LogApp.debug("comm", " FAIL " + rawJsonData + " THROW " + throwable);

            }

            @Override
            protected String parseResponse(String rawJsonData, boolean errorOccurred) throws Throwable {

                LogApp.debug("comm", " Received " + rawJsonData);
                // Returns data.complete as a string, and onSuccess compares it with "true".
                return new JSONObject(rawJsonData).getJSONObject("data").getString("complete");
            }
        });
    }
}
