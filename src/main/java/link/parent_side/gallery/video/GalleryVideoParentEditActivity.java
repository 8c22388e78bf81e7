/*
 * Lets a parent edit the date, title and description of one gallery video and save the change to
 * the server. onCreate copies the video's details from the launching Intent into fields and takes
 * the year and month from the date extra. init then fills the header, the three edit boxes, the
 * image and the video player. The update button calls updateVideo, which posts the edits. When the
 * server reports completion, it writes them into the static list in
 * GalleryVideoParentViewActivity, broadcasts baby_video_change with the new values and closes the
 * screen.
 */
package link.parent_side.gallery.video;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import link.general.managers.videomanager.VideoPlayerInitialization;
import link.general.remote.BaseResponseHandler;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;
import link.general.utils.NetworkUtils;
import link.general.utils.PicassoTrustAll;
import link.general.utils.TextUtils;

import org.apache.http.Header;
import org.json.JSONObject;

public class GalleryVideoParentEditActivity extends ActivityNavigateMoxy {
    /**
     * Gallery kind from the launching Intent. init matches it against diary, general, parent and
     * newprogress to pick the header label.
     */
    private String task;
    private String fName;
    private String lName;
    private EditText edit1, edit2, edit3;
    /**
     * Server id of the edited video, sent as id and used to find the entry to patch in the shared
     * list.
     */
    private String idUpdate;
    private String chid;
    private String path;
    private String thumb, title, desc;
    private String date, age, birth, rTitle;
    /**
     * Year and two-digit month cut from date in onCreate, read by init for the header.
     */
    private String gYear, gMonth;
    private String image;
    private DuplicateMedia duplicateMedia;

    private LinearLayout layoutDuplicate;
    /**
     * The inflated root, kept so VideoPlayerInitialization works on the same view tree that
     * setContentView shows.
     */
    View viewGlobal;

    VideoPlayerInitialization videoPlayerInitialization;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Returns before any layout work when the activity is already finishing after
        // super.onCreate.
        if (isFinishing()) {
            return;
        }

        viewGlobal = View.inflate(GalleryVideoParentEditActivity.this, R.layout.video_edit_parent_layout, null);
        setContentView(viewGlobal);
        // Everything from here through init runs inside one try, for example a null date reaching
        // substring. An exception skips the rest of setup and only shows its message as a Crouton
        // alert.
        try {
            setTextToActionBar(getString(R.string.ps_videos_edit_toolbar));

            chid = getIntent().getStringExtra("chid");

            duplicateMedia = new DuplicateMedia(this, chid);
            task = getIntent().getStringExtra("task");
            idUpdate = getIntent().getStringExtra("idUpdate");
            age = getIntent().getStringExtra("age");
            birth = getIntent().getStringExtra("birth");
            rTitle = getIntent().getStringExtra("rTitle");
            image = getIntent().getStringExtra("image");
            fName = getIntent().getStringExtra("fName");
            lName = getIntent().getStringExtra("lName");

            path = getIntent().getStringExtra("path");

            thumb = getIntent().getStringExtra("thumb");

            date = getIntent().getStringExtra("date");
            title = getIntent().getStringExtra("title");
            desc = getIntent().getStringExtra("desc");


            // date is expected as dd.MM.yyyy-like text: month at 3..5, year at 6..10
            gYear = date.substring(6, 10);
            gMonth = date.substring(3, 5);


            LogApp.debug("GalleryRem", " path " + path);


            // init must run after gMonth and gYear are set, because the header and the month
            // lookup read them.
            init();

        } catch (Exception e) {
            Crouton.makeText(this, "" + e.getMessage(), Style.ALERT).show();
        }


    }

    private void init() {


        TextView textViewHeader = (TextView) findViewById(R.id.textViewHeader);


        // A UK calendar with only the month set is used just to get a short UK month name. For
        // example, gMonth "03" gives "Mar". The day is set to 1 so that a shorter month does not
        // roll over; the year of this calendar is not used.
        Calendar mCalendar = Calendar.getInstance(Locale.UK);
        mCalendar.set(Calendar.DAY_OF_MONTH, 1);
        // Calendar months count from zero, so the month text is parsed and reduced by one. A
        // non-numeric gMonth throws NumberFormatException, which the try in onCreate reports.
        mCalendar.set(Calendar.MONTH, Integer.parseInt(gMonth) - 1);

        // The cases fill the same format string and differ only in the label. The arguments are
        // first name, label, short month with year, age followed by the months string, the
        // formatted birth date, and rTitle. A task outside these four leaves the header as the
        // layout set it. A null task throws NullPointerException at the switch, which onCreate
        // catches.
        switch (task) {
            case "diary":
                textViewHeader.setText(Html.fromHtml(TextUtils.replaceParagraphCharacter(getString(R.string.ps_videos_edit_infocell_picture_android, fName, "Diary",
                        mCalendar.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.UK) + " " + gYear, age + getString(R.string.months),
                        new DateFormat(DateUtils.getRightDate(birth)).getCurrentDateFormat(), rTitle))));

                break;
            case "general":
                textViewHeader.setText(Html.fromHtml(TextUtils.replaceParagraphCharacter(getString(R.string.ps_videos_edit_infocell_picture_android, fName, "General",
                        mCalendar.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.UK) + " " + gYear, age + getString(R.string.months),
                        new DateFormat(DateUtils.getRightDate(birth)).getCurrentDateFormat(), rTitle))));

                break;
            case "parent":
                textViewHeader.setText(Html.fromHtml(TextUtils.replaceParagraphCharacter(getString(R.string.ps_videos_edit_infocell_picture_android, fName, "Parent",
                        mCalendar.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.UK) + " " + gYear, age + getString(R.string.months),
                        new DateFormat(DateUtils.getRightDate(birth)).getCurrentDateFormat(), rTitle))));

                break;
            case "newprogress":
                textViewHeader.setText(Html.fromHtml(TextUtils.replaceParagraphCharacter(getString(R.string.ps_videos_edit_infocell_picture_android, fName, "Progress",
                        mCalendar.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.UK) + " " + gYear, age + getString(R.string.months),
                        new DateFormat(DateUtils.getRightDate(birth)).getCurrentDateFormat(), rTitle))));

                break;
        }


        edit1 = (EditText) findViewById(R.id.childEdit1);
        // Tapping the date field opens the DateUtils date dialog on this field instead of typing.
        edit1.setOnClickListener(v -> DateUtils.showMinMaxDateDialogFormat(GalleryVideoParentEditActivity.this, edit1));
        edit2 = (EditText) findViewById(R.id.childEdit2);
        edit3 = (EditText) findViewById(R.id.childEdit3);

        LogApp.debug("VideoGallery", " date " + date);

        if (date != null) {
            // The tag keeps the date string as it arrived while the text shows the formatted
            // version. The update button sends the tag, not the shown text.
            edit1.setTag((date));
            edit1.setText(new DateFormat(DateUtils.getRightDate(date)).getCurrentDateFormat());
        }
        if (title != null) {
            edit2.setText(title);
        }
        if (desc != null) {

            // The extra stores line breaks as the two characters backslash and n. Turning them
            // into <br/> lets Html.fromHtml show real breaks, so the text read back on update
            // carries newline characters rather than the escaped form.
            edit3.setText(Html.fromHtml(desc.replace("\\n", "<br/>")));


        }

        ImageView ImageViewGal = findViewById(R.id.icon);
        PicassoTrustAll.loadImage(image, ImageViewGal);


        // The player gets viewGlobal to find its views and path as the video to play.
        videoPlayerInitialization = new VideoPlayerInitialization(this, viewGlobal, path);
        videoPlayerInitialization.initVideoView(thumb);

        Button buttonUpdate = findViewById(R.id.buttonUpdate);
        // All three fields are read at click time, so any edit made before the tap is sent.
        buttonUpdate.setOnClickListener(v ->
                updateVideo(edit2.getText().toString(), edit3.getText().toString(), edit1.getTag().toString()));


    }


    /**
     * Posts the edited description, id, title and date as a JSON body. Because the values are
     * captured as parameters, the success callback writes back exactly what was sent.
     */
    private void updateVideo(final String title, final String desc, final String finalDate) {

        // A new client is made for each update rather than kept in a field.
        final AsyncHttpClient asyncHttpClient = NetworkUtils.getAsyncHttp(this);


        final RequestParams requestParams = new RequestParams();
        requestParams.put("description", desc);
        requestParams.put("id", idUpdate);
        requestParams.put("title", title);
        requestParams.put("date", finalDate);

        LogApp.debug("VideoGallery", "updateVideo " + TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=video_gallery&task=ajax_video_update&gallery_type=" + task + requestParams);


        requestParams.setContentEncoding("application/json");
        requestParams.setUseJsonStreamer(true);


        asyncHttpClient.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=video_gallery&task=ajax_video_update"
                + TotalApp.getAuthToken(), requestParams, new BaseResponseHandler<Boolean>() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String res, Boolean object) {
                super.onSuccess(statusCode, headers, res, object);


                // A false complete flag leaves the list untouched and the screen open, with no
                // message shown.
                if (object) {
                    // keep the shared video list in sync with the edited entry
                    for (int i = 0; i < GalleryVideoParentViewActivity.videoItemList.videos.size(); i++) {
                        // The loop has no break, so every entry whose id equals idUpdate is
                        // updated. With no match, only the broadcast and finish happen.
                        if (GalleryVideoParentViewActivity.videoItemList.videos.get(i).id.equals(idUpdate)) {
                            GalleryVideoParentViewActivity.videoItemList.videos.get(i).datetime = finalDate;
                            GalleryVideoParentViewActivity.videoItemList.videos.get(i).title = title;
                            GalleryVideoParentViewActivity.videoItemList.videos.get(i).description = desc;
                        }


                    }


                    // Receivers of baby_video_change get the new date, title and description as
                    // extras. The broadcast is sent after the static list is patched, so a
                    // receiver reading the list already sees the new values.
                    LocalBroadcastManager.getInstance(GalleryVideoParentEditActivity.this).sendBroadcast(new Intent("baby_video_change")
                            .putExtra("date", finalDate)
                            .putExtra("title", title)

                            .putExtra("desc", desc));

                    // finish runs only on a confirmed update; on any other outcome the edits stay
                    // on screen.
                    finish();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String res, Boolean object) {
                super.onFailure(statusCode, headers, throwable, res, object);
                // A failure is only logged; the user sees no alert and can tap update again.
                LogApp.debug("comm", " FAIL " + res + " THROW " + throwable);

            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("VideoGallery", " updateVideo response " + rawJsonData);

                // Same response shape as the delete endpoint: result.status.complete must be a
                // boolean, or the JSONObject calls throw.
                return new JSONObject(rawJsonData).getJSONObject("result").getJSONObject("status").getBoolean("complete");
            }


        });
    }

}
