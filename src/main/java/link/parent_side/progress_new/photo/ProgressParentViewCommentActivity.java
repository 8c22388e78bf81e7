/*
 * Shows one progress photo of a child with its details and comment thread, and lets the parent
 * post a new comment. onCreate reads the child, the photo and a string from the intent extras.
 * init then fills the header views and wires the send button, and showComments(false) fetches
 * every comment. tryResponse parses and sorts the comments, and initComment inflates one row per
 * comment into the comments layout. After sendComment succeeds, showComments(true) fetches the
 * list again and appends only its last sorted entry, so rows already shown stay in place.
 */
package link.parent_side.progress_new.photo;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.ArrayList;
import java.util.Collections;

import link.admin_side.diaries.diaryeditor.photo.comments.Comment;
import link.admin_side.diaries.diaryeditor.photo.comments.Comments;
import link.admin_side.diaries.diaryeditor.photo.comments.ComparatorComments;
import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.managers.photomanager.overviewphoto.DialogPhoto;
import link.general.models.BaseChildObject;
import link.general.remote.BaseResponseHandler;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;
import link.general.utils.NetworkUtils;
import link.general.utils.PicassoTrustAll;
import link.parent_side.progress_new.data.ProgressParentPhotoList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Relies on inherited helpers: setTextToActionBar, the progress dialog methods and the gson
 * instance used in tryResponse.
 */
public class ProgressParentViewCommentActivity extends ActivityNavigateMoxy {

    /**
     * Supplies the birth date for the age labels, the first name, and the id sent as chid when
     * posting.
     */
    private BaseChildObject progressChild;
    private LinearLayout linearLayout;
    private EditText editText;
    /**
     * Holds the most recently parsed comment list and is replaced on every fetch.
     */
    private Comments comments;
    private DialogPhoto dialogPhoto;
    /**
     * Its id is sent as iid when fetching comments and as id when posting one.
     */
    private ProgressParentPhotoList.ProgressPhotoItem photoItem;
    private String eyo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the base class already finished the activity in its own onCreate, setup stops here
        // instead of inflating views and reading extras.
        if (isFinishing())
            return;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.galleries_editor_photo_comments);
        setTextToActionBar(getString(R.string.progress_view_comment_title));

        // These extra keys must match the launching intent, and init dereferences both objects, so
        // they must be present.
        progressChild = (BaseChildObject) getIntent().getSerializableExtra("prCh");
        photoItem = (ProgressParentPhotoList.ProgressPhotoItem) getIntent().getSerializableExtra("photo");
        eyo = getIntent().getStringExtra("eyo");
        init();
        // False renders every fetched comment rather than only the newest one.
        showComments(false);
    }

    private void init() {
        dialogPhoto = new DialogPhoto();
        linearLayout = (LinearLayout) findViewById(R.id.layoutComments);
        editText = (EditText) findViewById(R.id.childEdit);
        editText.requestFocus();

        findViewById(R.id.frameDots).setVisibility(View.GONE);

        ImageView image = (ImageView) findViewById(R.id.photoItem);
        final ArrayList<String> arrayList = new ArrayList<>();
        // The full URL is base URL, then resized path, then file name; the list goes to the
        // full-screen dialog, while the thumbnail below receives only the relative path.
        LogApp.debug("PhotoImage", TotalApp.getBaseUrl() + photoItem.path.resized + photoItem.image);
        arrayList.add(TotalApp.getBaseUrl() + photoItem.path.resized + photoItem.image);
        image.setOnClickListener(v -> dialogPhoto.showDialogOnePhoto(ProgressParentViewCommentActivity.this, arrayList));

        PicassoTrustAll.loadImageWithoutResize(photoItem.path.resized + photoItem.image, image);

        // The age string must be numeric, or parseInt throws a NumberFormatException and the
        // screen fails to build.
        int monthDiff = Integer.parseInt(DateUtils.getStringAge(progressChild.getBirth()));
        TextView vTextChildName = (TextView) findViewById(R.id.childText1);
        TextView vTextChildName2 = (TextView) findViewById(R.id.childText2);

        vTextChildName.setText(getString(R.string.gellVidChildName, progressChild.getFirstName()));
        vTextChildName2.setText(getString(R.string.gellVidChildNam2, progressChild.getFirstName()));

        TextView vPageChildAge = (TextView) findViewById(R.id.childText1_1);
        TextView vPageChildMonth = (TextView) findViewById(R.id.childText2_1);

        vPageChildMonth.setText(monthDiff + getString(R.string.progress_months));

        TextView vEventTitle = (TextView) findViewById(R.id.childText4_1);
        TextView vEventDate = (TextView) findViewById(R.id.childText3_2_2);
        TextView vEventDesc = (TextView) findViewById(R.id.childText5_1);

        // Subtracts the elapsed value for the photo date from the current age, so a current age of
        // 20 and 6 for the photo date shows 14 followed by the months text.
        vPageChildAge.setText((monthDiff - DateUtils.getAge(DateUtils.getRightDate(photoItem.datetime))) + getString(R.string.progress_months));


        // An empty title or description leaves the layout's default text in place.
        if (!TextUtils.isEmpty(photoItem.title)) vEventTitle.setText(photoItem.title);

        DateFormat monthFormat = new DateFormat(DateUtils.getRightDate(photoItem.datetime));
        vEventDate.setText(monthFormat.getCurrentDateFormat());


        if (!TextUtils.isEmpty(photoItem.imgdesc)) vEventDesc.setText(photoItem.imgdesc);

        Button send = (Button) findViewById(R.id.button);
        send.setOnClickListener(view -> {
            // Only an exactly empty field is rejected; text made only of spaces is still sent.
            if (editText.getText().toString().equals("")) {
                // Clearing pending croutons stops repeated taps from queuing several alerts.
                Crouton.cancelAllCroutons();
                Crouton.makeText(ProgressParentViewCommentActivity.this, getString(R.string.progress_comm_empty), Style.ALERT).show();
            } else {
                sendComment();
            }
        });


    }


    /**
     * With single true, only the last comment after sorting is appended, which is used after
     * posting to add the new comment without redrawing the others.
     */
    private void showComments(final boolean single) {

        AsyncHttpClient client = NetworkUtils.getAsyncHttp(ProgressParentViewCommentActivity.this);
        RequestParams params = new RequestParams();

        params.put("iid", photoItem.id);

        // The params are streamed as a JSON body instead of form fields.
        params.setContentEncoding("application/json");
        params.setUseJsonStreamer(true);

        LogApp.debug("comm", TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=gallery_comments&task=ajax_getProgressImageComments" + "&" + params.toString());
        // The auth token is appended directly to the request URL.
        client.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=gallery_comments&task=ajax_getProgressImageComments" + TotalApp.getAuthToken(), params, new BaseResponseHandler<String>() {

            @Override
            public void onStart() {
                super.onStart();
                showProgressDialog();

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String jsonObject, String response) {
                super.onSuccess(statusCode, headers, jsonObject, response);
                disProgressDialog();

                // response is the data.complete string from parseResponse; only "true" renders
                // comments, and the raw body is passed on so tryResponse can read data.result.
                if (response.equals("true")) {
                    tryResponse(jsonObject, single);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String s, String response) {
                super.onFailure(statusCode, headers, throwable, s, response);
                LogApp.debug("comm", " throwable " + throwable.getMessage() + " rawJsonData " + s);
                // The dialog is dismissed on failure as well, so it cannot stay on screen after a
                // failed fetch.
                disProgressDialog();
            }

            // Runs before onSuccess and reduces the body to data.complete; a body without those
            // keys throws here.
            @Override
            protected String parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("comm", " Response " + rawJsonData);
                JSONObject jObj = new JSONObject(rawJsonData);
                JSONObject data = jObj.getJSONObject("data");
                return data.getString("complete");
            }
        });
    }

    void tryResponse(String s, boolean single) {
        JSONObject resultObj = null;
        try {
            JSONObject obj = new JSONObject(s);

            JSONObject data = obj.getJSONObject("data");
            resultObj = data.getJSONObject("result");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // gson maps the result object onto Comments, whose list is sorted and rendered below.
        comments = gson.fromJson(resultObj.toString(), Comments.class);

        // Single mode takes the last element after this sort, so the comparator's order decides
        // which comment gets appended.
        Collections.sort(comments.getComments(), new ComparatorComments());

        if (!single) {
            for (Comment comment : comments.getComments()) {
                initComment(comment);
            }
        } else {
            // get(size - 1) needs at least one comment in the list.
            initComment(comments.getComments().get(comments.getComments().size() - 1));
        }


    }

    private void initComment(Comment comment) {
        View inflate = View.inflate(ProgressParentViewCommentActivity.this, R.layout.layout_comments_item, null);
        // The comment id is stored as the row's tag.
        inflate.setTag(comment.getId());
        // The author avatar is shown only when VERSION_SYSTEM equals VERSION_SYSTEM_KEY; otherwise
        // the image keeps its layout visibility.
        if (TotalApp.VERSION_SYSTEM != null && TotalApp.VERSION_SYSTEM.equals(TotalApp.VERSION_SYSTEM_KEY)) {
            ImageView image = (ImageView) inflate.findViewById(R.id.image);
            image.setVisibility(View.VISIBLE);
            PicassoTrustAll.loadImage(comment.getAuthor_image(), image);
        }

        TextView author = (TextView) inflate.findViewById(R.id.textViewName);
        // Author and content come as HTML and are rendered as styled text.
        author.setText(Html.fromHtml(comment.getAuthor()));

        TextView date = (TextView) inflate.findViewById(R.id.textViewDate);
        date.setText(DateUtils.getRightDate(comment.getDatetime()));

        TextView content = (TextView) inflate.findViewById(R.id.textViewMsg);
        content.setText(Html.fromHtml(comment.getContent()));

        linearLayout.addView(inflate);
        LogApp.debug("comm", " Response " + comment.getAuthor());
    }


    /**
     * Posts the text with type newprogress, the photo id and the child id; the reply shape differs
     * from the fetch, with complete under a top-level result object.
     */
    private void sendComment() {

        AsyncHttpClient client = NetworkUtils.getAsyncHttp(ProgressParentViewCommentActivity.this);
        RequestParams params = new RequestParams();

        params.put("type", "newprogress");
        params.put("commenttext", editText.getText().toString());
        params.put("id", photoItem.id);
        params.put("chid", progressChild.getId());

        client.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=gallery_ajax&task=ajax_add_comment" + TotalApp.getAuthToken(), params, new BaseResponseHandler<Boolean>() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String jsonObject, Boolean response) {
                super.onSuccess(statusCode, headers, jsonObject, response);
                // Only a true complete flag confirms the post; false leaves the typed text in the
                // field.
                if (response) {
                    Crouton.cancelAllCroutons();
                    Crouton.makeText(ProgressParentViewCommentActivity.this, getString(R.string.gall_comm_added), Style.CONFIRM).show();
                    // Fetches again in single mode so just the new comment is appended, then
                    // clears the field so the same text is not sent twice.
                    showComments(true);
                    editText.setText("");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String s, Boolean response) {
                super.onFailure(statusCode, headers, throwable, s, response);
                // Failures are only logged, and no message is shown to the user.
                LogApp.debug("comm", " FAIL " + s + " THROW " + throwable);
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("comm", " Send " + rawJsonData);
                JSONObject jObj = new JSONObject(rawJsonData);
                JSONObject data = jObj.getJSONObject("result");
                return data.getBoolean("complete");
            }
        });
    }
}
