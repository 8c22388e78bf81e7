/*
 * Shows a child's progress video gallery, or the wellbeing gallery in the Scottish region, with a
 * toggle between grid and list. With a push model it cancels the notification and starts two
 * requests together: getProgressPush finds the push's child, and getVideosPush loads videos by id.
 * The second request's parseResponse waits on countDownLatchPush, so the child lookup finishes
 * before the videos are handled. Without a push it reads the child, eyo, typeOf and tab from the
 * intent, calls init, fetches the videos and keeps those whose item equals typeOf. Both paths
 * build grid and list fragments from the same model and show the grid first, and onClick swaps
 * between them.
 */
package link.parent_side.progress.video;

import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.ui.view.LeftIconSpoiler;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;
import link.general.utils.ImageUtils;
import link.general.utils.NetworkUtils;
import link.general.utils.PicassoTrustAll;
import link.parent_side.progress.model.ProgressChildItem;
import link.parent_side.progress.model.ProgressParentVideoListModel;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ProgressParentViewVideo extends ActivityNavigateMoxy implements View.OnClickListener {

    ImageView imageViewList,
            imageViewGrid;
    FrameLayout frameLayout;

    private FragmentManager fragmentManager;
    public ProgressParentVideoListModel photoList;

    ProgressParentVideoList fragmentList;
    ProgressParentVideoGrid fragmentGrid;
    private Handler mHandler;

    ProgressChildItem.ProgressChildItemInner progressChild;

    /**
     * Starts with a count of one. The callbacks of getProgressPush release it, and the
     * parseResponse of getVideosPush waits on it. onCreate creates a new one before either push
     * request starts.
     */
    CountDownLatch countDownLatchPush;

    /**
     * These values are sent with the video request and passed to both fragments. On the push path
     * they are overwritten from the first returned video.
     */
    String eyo,
            mid,
            typeOf,
            tab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Nothing is set up when the activity is already finishing at this point.
        if (isFinishing())
            return;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.galleries_par_acces);

        if (TotalApp.isRegionScottish())
            setTextToActionBar(getString(R.string.gallery_type_title_4));
        else
            setTextToActionBar(getString(R.string.progress_progress_gall));
        try {
            countDownLatchPush = new CountDownLatch(1);
            if (pushModel != null) {
                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                // The notification id is the push message id parsed as an int. A non-numeric id
                // throws NumberFormatException, which the catch below shows as an alert.
                notificationManager.cancel(Integer.parseInt(pushModel.getMessageId()));

                // Both requests start right away. The latch, not this call order, makes the video
                // handling wait for the child lookup.
                getProgressPush();
                getVideosPush();
            } else {
                progressChild = (ProgressChildItem.ProgressChildItemInner) getIntent().getSerializableExtra("prCh");
                eyo = getIntent().getStringExtra("eyo");
                typeOf = getIntent().getStringExtra("typeOf");
                // pos is zero-based and the tab label is one-based. For example pos 2 gives
                // "tab3", and a missing extra gives "tab1".
                tab = "tab" + (getIntent().getIntExtra("pos", 0) + 1);
                // init must run before getVideos, because the success callback of getVideos uses
                // the fragmentManager that init sets.
                init();
                getVideos();
            }

        } catch (Exception e) {
            // Any exception during setup is shown as an alert. Adding "" turns a null message into
            // the text "null" instead of passing null.
            Crouton.makeText(this, "" + e.getMessage(), Style.ALERT).show();
        }
    }

    /**
     * Fills the header views from progressChild, sets fragmentManager and binds the two toggle
     * frames. It must run after progressChild is known and before any fragment is added.
     */
    public void init() {
        mHandler = new Handler();

        TextView textViewHeader = (TextView) findViewById(R.id.textViewHeader);
        // On the push path the header is the child's name and the gallery title with a full stop.
        // Without a push but with eyo, the title is followed by eyo in upper case, so "ab" gives
        // "… - AB". With neither, the layout's header text stays.
        if (pushModel != null) {
            if (TotalApp.isRegionScottish())
                textViewHeader.setText(progressChild.getFirst_name() + " " + progressChild.getLast_name() + "'s " + getString(R.string.gallery_type_title_4) + ".");
            else
                textViewHeader.setText(progressChild.getFirst_name() + " " + progressChild.getLast_name() + "'s " + getString(R.string.progress_progress_gall) + ".");
        } else if (eyo != null) {
            if (TotalApp.isRegionScottish())
                textViewHeader.setText(progressChild.getFirst_name() + " " + progressChild.getLast_name() + "'s " + getString(R.string.gallery_type_title_4) + " - " + eyo.toUpperCase());
            else
                textViewHeader.setText(progressChild.getFirst_name() + " " + progressChild.getLast_name() + "'s " + getString(R.string.progress_progress_gall) + " - " + eyo.toUpperCase());
        }
        LeftIconSpoiler leftIconSpoiler = (LeftIconSpoiler) findViewById(R.id.galleries_par_access_lis);

        leftIconSpoiler.setText(getString(R.string.progress_video_gall));
        leftIconSpoiler.setIconDrawable(R.drawable.ic_video);

        ImageView imageViewHeader = (ImageView) findViewById(R.id.icon);
        // progressChild is dereferenced without a check from here on; the push path calls this
        // only once a child has been found.
        PicassoTrustAll.loadImage(progressChild.child_image, imageViewHeader);

        TextView textViewHeader1_2 = (TextView) findViewById(R.id.textViewHeader1_2);
        TextView textViewHeader2_2 = (TextView) findViewById(R.id.textViewHeader2_2);
        TextView textViewHeader3_2 = (TextView) findViewById(R.id.textViewHeader3_2);

        TextView textViewBody = (TextView) findViewById(R.id.textViewBody);
        if (pushModel != null) {
            if (TotalApp.isRegionScottish())
                textViewBody.setText(getString(R.string.galleriesWellbeingVideo_push, progressChild.getFirst_name()));
            else
                textViewBody.setText(getString(R.string.galleriesProgressVideo_push, progressChild.getFirst_name()));
        } else {
            if (TotalApp.isRegionScottish())
                textViewBody.setText(getString(R.string.galleriesWellbeingVideo, progressChild.getFirst_name()));
            else
                textViewBody.setText(getString(R.string.galleriesProgressVideo, progressChild.getFirst_name()));
        }

        // The age is shown followed by the months suffix string.
        textViewHeader1_2.setText(progressChild.age + getString(R.string.progress_months));
        // The birth value is first normalised by DateUtils.getRightDate and then formatted in the
        // current date format.
        textViewHeader2_2.setText(new DateFormat(DateUtils.getRightDate(progressChild.birth)).getCurrentDateFormat());
        textViewHeader3_2.setText(progressChild.title);

        // Both video callbacks add fragments through this manager, so it has to be set before a
        // response arrives.
        fragmentManager = getSupportFragmentManager();
        frameLayout = (FrameLayout) findViewById(R.id.frameContainer);

        imageViewList = (ImageView) findViewById(R.id.imgList);
        imageViewGrid = (ImageView) findViewById(R.id.imgGrid);

        FrameLayout frameLayoutGrid = (FrameLayout) findViewById(R.id.frameGrid);
        FrameLayout frameLayoutList = (FrameLayout) findViewById(R.id.frameList);

        // Both frames send their clicks to onClick, which tells them apart by view id.
        frameLayoutGrid.setOnClickListener(this);
        frameLayoutList.setOnClickListener(this);

    }

    /**
     * Posts the child id, eyo as "type", the tab label and a fixed gallery type. On a complete
     * response it parses data.result into the model, filters it by typeOf and shows the grid
     * fragment.
     */
    private void getVideos() {

        AsyncHttpClient client = NetworkUtils.getAsyncHttp(this);
        RequestParams params = new RequestParams();
        params.put("chid", progressChild.chid);
        params.put("type", eyo);
        params.put("tab", tab);
        params.put("galleryType", "newprogress");

        // Together with the JSON streamer, this sends the params as a JSON body instead of a form.
        params.setContentEncoding("application/json");
        params.setUseJsonStreamer(true);

        // The auth token string is appended directly after the query string of the URL.
        client.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=video_gallery&task=videos_get" + TotalApp.getAuthToken()
                , params, new BaseResponseHandler<Boolean>() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Boolean response) {
                        super.onSuccess(statusCode, headers, rawJsonData, response);
                        // response is the data.complete flag returned by parseResponse. When it is
                        // false, nothing is shown.
                        if (response) {
                            Gson gson = new GsonBuilder().create();
                            JSONObject json = null;
                            try {
                                json = new JSONObject(rawJsonData).getJSONObject("data").getJSONObject("result");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            photoList = gson.fromJson(json.toString(), ProgressParentVideoListModel.class);
                            ProgressParentVideoListModel photoListFilter = new ProgressParentVideoListModel();
                            photoListFilter.videos = new ArrayList<>();
                            if (photoList != null) {
                                for (int i = 0; i < photoList.videos.size(); i++) {
                                    // Keeps only the videos whose item equals typeOf. For example,
                                    // typeOf "x" with items "x", "y", "x" keeps two videos.
                                    // Because equals is called on item, each video's item is
                                    // dereferenced.
                                    if (photoList.videos.get(i).item.equals(typeOf))
                                        photoListFilter.videos.add(photoList.videos.get(i));
                                }
                            }
                            // Both fragments get the same filtered model, so switching views shows
                            // the same set of videos.
                            fragmentGrid = ProgressParentVideoGrid.newInstance(photoListFilter, eyo, typeOf, tab, progressChild);
                            fragmentList = ProgressParentVideoList.newInstance(photoListFilter, eyo, typeOf, tab, progressChild);
                            // The grid is added as the first view, and onClick later replaces it
                            // with the list or puts it back.
                            fragmentManager.beginTransaction().add(R.id.frameContainer, fragmentGrid).commit();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean errorResponse) {
                        super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
                        LogApp.debug("checkGa", " throwable " + throwable + " rawJsonData " + rawJsonData);
                    }

                    @Override
                    protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                        LogApp.debug("checkGa", " rawJsonData " + rawJsonData);
                        JSONObject json = new JSONObject(rawJsonData).getJSONObject("data");
                        // The value returned here becomes the response argument of onSuccess.
                        return json.getBoolean("complete");
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // Each branch acts only when the other fragment is the one shown, so tapping the active
        // mode does nothing. Before any fragment is added, findFragmentById returns null and both
        // branches are skipped.
        switch (v.getId()) {
            case R.id.frameGrid:
                if (fragmentManager.findFragmentById(R.id.frameContainer) != null && fragmentManager.findFragmentById(R.id.frameContainer).equals(fragmentList)) {
                    // The active mode gets its pressed icon tinted with the theme's main
                    // background colour. The other mode gets its plain icon with the tint cleared.
                    imageViewList.setImageDrawable(getResources().getDrawable(R.drawable.galleries_list_icon));
                    imageViewList.setColorFilter(null);
                    imageViewGrid.setImageDrawable(getResources().getDrawable(R.drawable.galleries_thumbs_icon_pressed));
                    imageViewGrid.setColorFilter(ImageUtils.getThemeColor(ProgressParentViewVideo.this, R.attr._Main_background));
                    fragmentManager.beginTransaction().replace(R.id.frameContainer, fragmentGrid).commit();
                }
                break;
            case R.id.frameList:
                if (fragmentManager.findFragmentById(R.id.frameContainer) != null && fragmentManager.findFragmentById(R.id.frameContainer).equals(fragmentGrid)) {
                    imageViewList.setImageDrawable(getResources().getDrawable(R.drawable.galleries_list_icon_pressed));
                    imageViewList.setColorFilter(ImageUtils.getThemeColor(ProgressParentViewVideo.this, R.attr._Main_background));
                    imageViewGrid.setImageDrawable(getResources().getDrawable(R.drawable.galleries_thumbs_icon));
                    imageViewGrid.setColorFilter(null);
                    fragmentManager.beginTransaction().replace(R.id.frameContainer, fragmentList).commit();
                }
                break;
        }
    }

    /**
     * Loads all children and picks the one whose chid matches the push's child id, then releases
     * the latch. The latch is also counted down when the response fails or is not "complete", so
     * getVideosPush's parseResponse never waits forever.
     */
    public void getProgressPush(){
        AsyncHttpClient client = NetworkUtils.getAsyncHttp(this);
        RequestParams params = new RequestParams();

        params.setContentEncoding("application/json");
        params.setUseJsonStreamer(true);

        LogApp.debug("actdel", "REQ " + TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=newprogress&task=children" + "&" + params);

        // The children request sends only the empty JSON params. The match is made on the client
        // side against the push's child id.
        client.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=newprogress&task=children" + TotalApp.getAuthToken()
                , params, new BaseResponseHandler<Boolean>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                        showProgressDialog();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Boolean response) {
                        super.onSuccess(statusCode, headers, rawJsonData, response);
                        if (response) {
                            JSONObject jsonObject = null;
                            try {
                                jsonObject = new JSONObject(rawJsonData).getJSONObject("data");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            ProgressChildItem childEntity = new GsonBuilder().create().fromJson(jsonObject.toString(), ProgressChildItem.class);
                            // The first child whose chid equals the push's child id is kept. If
                            // none matches, progressChild stays unset, and getVideosPush then
                            // shows nothing.
                            for (int i = 0; i < childEntity.result.size(); i++) {
                                if (pushModel.getOption().getChildId().equals(childEntity.result.get(i).chid)) {
                                    progressChild = childEntity.result.get(i);
                                    break;
                                }
                            }
                        }
                        // The latch is released only after the matching step, so the waiting video
                        // parse sees the chosen child.
                        countDownLatchPush.countDown();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean errorResponse) {
                        super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
                        LogApp.debug("actdel", "throwable " + throwable + " rawJsonData " + rawJsonData);
                        countDownLatchPush.countDown();
                        disProgressDialog();
                    }

                    @Override
                    protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                        LogApp.debug("actdel", "RESP " + rawJsonData);
                        JSONObject jsonObject = new JSONObject(rawJsonData).getJSONObject("data");
                        return jsonObject.getBoolean("complete");
                    }
                });
    }

    private void getVideosPush() {

        AsyncHttpClient client = NetworkUtils.getAsyncHttp(this);
        RequestParams params = new RequestParams();
        params.add("galleryType", "newprogress");
        // Joins the push's ids with commas and then drops the trailing comma. For example, ids 4,
        // 7, 9 give "4,7,9", and an empty list gives "".
        String str = new String();
        for (int i = 0; i < pushModel.getOption().getId_list().size(); i++)
            str += pushModel.getOption().getId_list().get(i) + ",";
        str = str.length() > 0 ? str.substring(0, str.length() - 1) : str;
        params.put("id_list", str);

        String path = TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=video_gallery&task=videos_get_by_id";
        String url = path + TotalApp.getAuthToken();
        LogApp.debug("adminedit", " uri " + path + "&" + params);
        client.post(url
                , params, new BaseResponseHandler<Boolean>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                        showProgressDialog();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Boolean response) {
                        super.onSuccess(statusCode, headers, rawJsonData, response);
                        // Videos are shown only when a child was found, because init and both
                        // fragments need progressChild.
                        if (response && progressChild != null) {
                            Gson gson = new GsonBuilder().create();
                            JSONObject json = null;
                            try {
                                // This endpoint nests the videos under data.data.videos, while
                                // getVideos reads data.result.
                                json = new JSONObject(rawJsonData).getJSONObject("data").getJSONObject("data").getJSONObject("videos");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            photoList = gson.fromJson(json.toString(), ProgressParentVideoListModel.class);
                            ProgressParentVideoListModel photoListFilter = new ProgressParentVideoListModel();
                            photoListFilter.videos = new ArrayList<>();
                            if (photoList != null && !photoList.videos.isEmpty()) {
                                // eyo, typeOf and tab come from the first video; all videos are
                                // kept without filtering.
                                eyo = photoList.videos.get(0).type;
                                typeOf = photoList.videos.get(0).item;
                                tab = photoList.videos.get(0).tab;

                                for (int i = 0; i < photoList.videos.size(); i++) {
                                    photoListFilter.videos.add(photoList.videos.get(i));
                                }
                            }
                            // init runs only here on the push path, because only now are both the
                            // child and eyo known.
                            init();
                            // No typeOf filter is applied here, so every video in the push is
                            // passed to the fragments.
                            fragmentGrid = ProgressParentVideoGrid.newInstance(photoListFilter, eyo, typeOf, tab, progressChild);
                            fragmentList = ProgressParentVideoList.newInstance(photoListFilter, eyo, typeOf, tab, progressChild);
                            fragmentManager.beginTransaction().add(R.id.frameContainer, fragmentGrid).commit();
                        }
                        // The dialog is dismissed whether or not the videos were shown.
                        disProgressDialog();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean errorResponse) {
                        super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
                        LogApp.debug("adminedit", " error " + rawJsonData);
                        disProgressDialog();
                    }

                    @Override
                    protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                        LogApp.debug("PushBaby", " response " + rawJsonData);
                        // wait until the child for this push has been loaded
                        countDownLatchPush.await();
                        // Success here is read from result.status, a different response shape from
                        // data.complete used by the other two requests.
                        JSONObject json = new JSONObject(rawJsonData).getJSONObject("result");
                        return json.getBoolean("status");
                    }
                });
    }
}
