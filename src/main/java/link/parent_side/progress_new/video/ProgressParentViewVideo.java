/*
 * Shows a child's progress video gallery and lets the user switch between a grid fragment and a
 * list fragment built from the same videos. Opened normally, it takes the child and filter strings
 * from the intent, fills the header at once, fetches the child's videos and keeps only those whose
 * item matches typeOf. Opened from a push, it cancels the notification and sends two requests
 * together: one finds the pushed child in the children list, the other loads the pushed video ids.
 * A CountDownLatch holds the second request's parsing until the first has finished. Each path that
 * gets a usable response ends by adding the grid fragment to the container.
 */
package link.parent_side.progress_new.video;

import android.app.NotificationManager;
import android.app.Service;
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

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.models.BaseChildObject;
import link.general.remote.BaseResponseHandler;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.ui.view.LeftIconSpoiler;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;
import link.general.utils.ImageUtils;
import link.general.utils.NetworkUtils;
import link.general.utils.PicassoTrustAll;
import link.parent_side.progress.model.ProgressChildItem;
import link.parent_side.progress_new.data.ProgressParentVideoListModel;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ProgressParentViewVideo extends ActivityNavigateMoxy
        implements View.OnClickListener {
    private Handler mHandler;
    ImageView imageViewList;
    ImageView imageViewGrid;
    BaseChildObject progressChild;
    ProgressParentVideoGrid fragmentGrid;
    ProgressParentVideoList fragmentList;
    String eyo;
    String mid;
    CountDownLatch countDownLatchPush;
    String typeOf;
    private FragmentManager fragmentManager;
    String tab;
    FrameLayout frameLayout;
    /**
     * Holds the video model last parsed from the server, before filtering. The fragments receive a
     * separate filtered copy.
     */
    public ProgressParentVideoListModel photoList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // If the activity is already finishing after the base onCreate, no layout is set and no
        // request is sent.
        if (isFinishing()) {
            return;
        }
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.galleries_par_acces);
        if(TotalApp.isRegionScottish()){
            setTextToActionBar(getString(R.string.gallery_type_title_4));
        }else{
            setTextToActionBar(getString(R.string.progress_progress_gall));
        }
        // The latch starts at 1. In the push path, getProgressPush counts it down once the
        // children request has finished, and getVideosPush waits on it before parsing, so that
        // init() never runs without a child.
        countDownLatchPush = new CountDownLatch(1);
        // pushModel comes from the base activity. When it is present, its message id, parsed as an
        // int, is the id of the notification cancelled here.
        if (pushModel != null) {
            NotificationManager manager = (NotificationManager) getSystemService(Service.NOTIFICATION_SERVICE);
            manager.cancel(Integer.parseInt(pushModel.getMessageId()));
            // Both requests start at once. Which one finishes first does not matter, because
            // getVideosPush's parseResponse waits on the latch.
            getProgressPush();
            getVideosPush();
        } else {
            progressChild = (BaseChildObject) getIntent().getSerializableExtra("prCh");
            eyo = getIntent().getStringExtra("eyo");
            typeOf = getIntent().getStringExtra("typeOf");
            // The intent's zero-based position becomes a one-based tab name. Position 0, or a
            // missing extra, gives "tab1"; position 2 gives "tab3".
            tab = "tab" + (getIntent().getIntExtra("pos", 0) + 1);
            // On this path init runs before any request, because the child already came from the
            // intent. init also fetches fragmentManager, which getVideos's callback needs in order
            // to add the grid fragment.
            init();
            getVideos();
        }
    }

    /**
     * Fills the header with the child's name, photo, age, birth date and room. It picks the body
     * text by region and by push versus normal entry, and wires up the grid and list toggles. It
     * reads progressChild throughout, so it must run only after that field is set.
     */
    public void init() {
        mHandler = new Handler();
        TextView headerSettingsText = (TextView) findViewById(R.id.textViewHeader);
        if (pushModel != null) {
            if(TotalApp.isRegionScottish()) {
                headerSettingsText.setText(progressChild.getFullName());
            }else{
                headerSettingsText.setText(progressChild.getFullName());
            }
        } else {
            if (eyo != null) {
                if(TotalApp.isRegionScottish()) {
                    headerSettingsText.setText(progressChild.getFullName());
                }else{
                    headerSettingsText.setText(progressChild.getFullName());
                }
            }
        }
        LeftIconSpoiler leftIconSpoiler = (LeftIconSpoiler) findViewById(R.id.galleries_par_access_lis);
        leftIconSpoiler.setText(getString(R.string.progress_video_gall));
        leftIconSpoiler.setIconDrawable(R.drawable.ic_video);
        ImageView imageViewReaderView = (ImageView) findViewById(R.id.icon);
        PicassoTrustAll.loadImage(progressChild.getImage(), imageViewReaderView);
        TextView textViewAge = (TextView) findViewById(R.id.textViewHeader1_2);
        TextView textViewBirth = (TextView) findViewById(R.id.textViewHeader2_2);
        TextView textViewRoom = (TextView) findViewById(R.id.textViewHeader3_2);
        TextView textViewBody = (TextView) findViewById(R.id.textViewBody);
        if (pushModel != null) {
            if(TotalApp.isRegionScottish()) {
                textViewBody.setText(getString(R.string.galleriesWellbeingVideo_push, progressChild.getFirstName()));
            }else {
                textViewBody.setText(getString(R.string.galleriesProgressVideo_push, progressChild.getFirstName()));
            }
        } else {
            if(TotalApp.isRegionScottish()) {
                textViewBody.setText(getString(R.string.galleriesWellbeingVideo, progressChild.getFirstName()));
            }else {
                textViewBody.setText(getString(R.string.galleriesProgressVideo, progressChild.getFirstName()));
            }
        }
        // The age number is joined directly to the localized months suffix.
        textViewAge.setText(progressChild.getAgeInMonths() + getString(R.string.progress_months));
        textViewBirth.setText(new DateFormat(DateUtils.getRightDate(progressChild.getBirth())).getCurrentDateFormat());
        textViewRoom.setText(progressChild.getRoomTitle());

        fragmentManager = getSupportFragmentManager();
        frameLayout = (FrameLayout) findViewById(R.id.frameContainer);
        imageViewList = (ImageView) findViewById(R.id.imgList);
        imageViewGrid = (ImageView) findViewById(R.id.imgGrid);
        FrameLayout frameGrid = (FrameLayout) findViewById(R.id.frameGrid);
        FrameLayout frameList = (FrameLayout) findViewById(R.id.frameList);

        // Both toggle frames share onClick, which tells them apart by view id.
        frameGrid.setOnClickListener(this);
        frameList.setOnClickListener(this);

    }

    /**
     * Posts the child id, eyo as type, the tab and the gallery type as a JSON body to the videos
     * endpoint. The auth token is appended to the URL.
     */
    private void getVideos() {
        AsyncHttpClient httpClient = NetworkUtils.getAsyncHttp(this);
        RequestParams reqParams = new RequestParams();
        reqParams.put("chid", progressChild.getId());
        reqParams.put("type", eyo);
        reqParams.put("tab", tab);
        reqParams.put("galleryType", "newprogress");

        reqParams.setContentEncoding("application/json");
        reqParams.setUseJsonStreamer(true);
        String uri = TotalApp.getBaseUrl()
                + "/index.php?option=com_sted_parent_mobile&controller=video_gallery&task=videos_get"
                + TotalApp.getAuthToken();
        httpClient.post(uri, reqParams, new BaseResponseHandler<Boolean>() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean response) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response);
                // response is the data.complete flag returned by parseResponse below. When it is
                // false, nothing is built and the container stays empty.
                if (response) {
                    Gson gson = new GsonBuilder().create();
                    JSONObject childListParsed = null;
                    try {
                        childListParsed = new JSONObject(rawJsonResponse).getJSONObject("data").getJSONObject("result");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    photoList = gson.fromJson(childListParsed.toString(), ProgressParentVideoListModel.class);

                    // Keeps only videos whose item equals typeOf. For example, with typeOf "a" and
                    // items "a", "b", "a", the first and third videos pass.
                    ProgressParentVideoListModel videoItem = new ProgressParentVideoListModel();
                    videoItem.videos = new ArrayList<>();
                    if (photoList != null) {
                        for (int i = 0; i < photoList.videos.size(); i++) {
                            if (photoList.videos.get(i).item.equals(typeOf)) {
                                videoItem.videos.add(photoList.videos.get(i));
                            }
                        }
                    }

                    // Both fragments are created now from the same filtered model, so switching
                    // views later needs no new request. Only the grid is added, which makes it the
                    // first view shown.
                    fragmentGrid = ProgressParentVideoGrid.newInstance(videoItem, eyo, typeOf, tab, progressChild);
                    fragmentList = ProgressParentVideoList.newInstance(videoItem, eyo, typeOf, tab, progressChild);
                    fragmentManager.beginTransaction().add(R.id.frameContainer, fragmentGrid).commit();

                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean response) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, response);
                // A failed request is only logged. The container stays empty, and neither fragment
                // exists for the toggles to swap.
                LogApp.debug("checkGa", " throwable "+throwable + " rawJsonData "+rawJsonData);

            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("checkGa", " rawJsonData "+rawJsonData);
                JSONObject jsonObject = new JSONObject(rawJsonData).getJSONObject("data");
                return jsonObject.getBoolean("complete");
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Each branch swaps only when the container holds the other fragment, so tapping the
        // active view does nothing. Before the videos have loaded the container is empty, so both
        // taps are ignored.
        switch (view.getId()) {
            case R.id.frameList:
                if (fragmentManager.findFragmentById(R.id.frameContainer) != null
                        && fragmentManager.findFragmentById(R.id.frameContainer).equals(fragmentGrid)) {
                    // The active toggle gets its pressed icon, tinted with the theme's main
                    // background colour. The other toggle gets its plain icon with the tint
                    // removed.
                    imageViewList.setImageDrawable(getResources().getDrawable(R.drawable.galleries_list_icon_pressed));
                    imageViewList.setColorFilter(ImageUtils.getThemeColor(this, R.attr._Main_background));
                    imageViewGrid.setImageDrawable(getResources().getDrawable(R.drawable.galleries_thumbs_icon));
                    imageViewGrid.setColorFilter(null);
                    fragmentManager.beginTransaction().replace(R.id.frameContainer, fragmentList).commit();
                }
                break;
            case R.id.frameGrid:
                if (fragmentManager.findFragmentById(R.id.frameContainer) != null
                        && fragmentManager.findFragmentById(R.id.frameContainer).equals(fragmentList)) {
                    imageViewList.setImageDrawable(getResources().getDrawable(R.drawable.galleries_list_icon));
                    imageViewList.setColorFilter(null);
                    imageViewGrid.setImageDrawable(getResources().getDrawable(R.drawable.galleries_thumbs_icon_pressed));
                    imageViewGrid.setColorFilter(ImageUtils.getThemeColor(this, R.attr._Main_background));
                    fragmentManager.beginTransaction().replace(R.id.frameContainer, fragmentGrid).commit();
                }
                break;
        }
    }

    /**
     * Fetches all of the parent's children and picks the one whose chid matches the child id in
     * the push, building progressChild from it. No request parameters are set beyond the JSON
     * encoding.
     */
    public void getProgressPush() {
        AsyncHttpClient asyncHttpClient = NetworkUtils.getAsyncHttp(this);
        RequestParams reqParams = new RequestParams();

        reqParams.setContentEncoding("application/json");
        reqParams.setUseJsonStreamer(true);

        String baseUrl = TotalApp.getBaseUrl() +
                "/index.php?option=com_sted_parent_mobile&controller=newprogress" +
                "&task=children";
        // the auth token is kept out of the log
        LogApp.debug("actdel", "REQ " + baseUrl + "&" + reqParams);
        asyncHttpClient.post(baseUrl + TotalApp.getAuthToken(), reqParams, new BaseResponseHandler<Boolean>() {
            @Override
            public void onStart() {
                super.onStart();
                // The dialog opened here is closed by this request's failure path or by
                // getVideosPush's callbacks, not by this success path.
                showProgressDialog();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean response) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response);
                if (response) {
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(rawJsonResponse).getJSONObject("data");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Gson gson = new GsonBuilder().create();
                    ProgressChildItem faceListModel = gson.fromJson(jsonObject.toString(), ProgressChildItem.class);
                    for (int i = 0; i < faceListModel.result.size(); i++) {
                        // Stops at the first match, parsing the string id to a long and the age to
                        // an int. If no child matches, progressChild stays null and getVideosPush
                        // skips building the screen.
                        if (pushModel.getOption().getChildId().equals(faceListModel.result.get(i).chid)){
                            ProgressChildItem.ProgressChildItemInner inner = faceListModel.result.get(i);

                            progressChild = new BaseChildObject();
                            progressChild.setId(Long.parseLong(inner.chid));
                            progressChild.setFirstName(inner.getFirst_name());
                            progressChild.setLastName(inner.getLast_name());
                            progressChild.setAgeInMonths(Integer.parseInt(inner.age));
                            progressChild.setBirth(inner.birth);
                            progressChild.setRoomTitle(inner.title);
                            break;
                        }
                    }
                }
                // Releases getVideosPush whether or not the response reports complete.
                countDownLatchPush.countDown();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean response) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, response);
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
        AsyncHttpClient httpClient = NetworkUtils.getAsyncHttp(this);
        RequestParams reqParams = new RequestParams();

        reqParams.add("galleryType", "newprogress");

        // Joins the pushed ids with commas and drops the trailing comma. Ids 5, 7 and 9 build
        // "5,7,9," and are sent as "5,7,9"; an empty list sends an empty string.
        String strList = "";
        for (int i = 0; i < pushModel.getOption().getId_list().size(); i++) {
            strList += pushModel.getOption().getId_list().get(i) + ",";
        }
        reqParams.put("id_list", strList.length() > 0 ? strList.substring(0, strList.length() - 1) : strList);


        String uri = TotalApp.getBaseUrl()
                + "/index.php?option=com_sted_parent_mobile&controller=video_gallery&task=videos_get_by_id";
        // the auth token is kept out of the log
        LogApp.debug("adminedit", " uri " + uri + "&" + reqParams);

        // Unlike the other two requests, this one sends form parameters rather than a JSON body.
        httpClient.post(uri + TotalApp.getAuthToken(), reqParams, new BaseResponseHandler<Boolean>() {

            @Override
            public void onStart() {
                super.onStart();
                showProgressDialog();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean response) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response);
                // A null progressChild here means getProgressPush failed or found no matching
                // child. In that case only the dialog is closed.
                if (response && progressChild != null) {
                    Gson gson = new GsonBuilder().create();
                    JSONObject childListParsed = null;
                    try {
                        // This response nests the videos two data levels deep, whereas getVideos
                        // reads them from data.result.
                        childListParsed = new JSONObject(rawJsonResponse).getJSONObject("data").getJSONObject("data").getJSONObject("videos");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    photoList = gson.fromJson(childListParsed.toString(), ProgressParentVideoListModel.class);

                    ProgressParentVideoListModel videoItem = new ProgressParentVideoListModel();
                    videoItem.videos = new ArrayList<>();
                    if (photoList != null && !photoList.videos.isEmpty()) {
                        // The first video sets eyo, typeOf and tab for the whole screen.
                        eyo = photoList.videos.get(0).type;
                        typeOf = photoList.videos.get(0).item;
                        tab = photoList.videos.get(0).tab;
                        for (int i = 0; i < photoList.videos.size(); i++) {
                            videoItem.videos.add(photoList.videos.get(i));
                        }
                    }

                    // init() runs only after the latch has released and only when getProgressPush
                    // has set progressChild.
                    init();
                    // Built from every returned video, without the typeOf filter that getVideos
                    // applies.
                    fragmentGrid = ProgressParentVideoGrid.newInstance(videoItem, eyo, typeOf, tab, progressChild);
                    fragmentList = ProgressParentVideoList.newInstance(videoItem, eyo, typeOf, tab, progressChild);
                    fragmentManager.beginTransaction().add(R.id.frameContainer, fragmentGrid).commit();

                }
                // Runs whether or not the screen was built, closing the dialog that both push
                // requests open.
                disProgressDialog();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean response) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, response);
                LogApp.debug("adminedit", " error " + rawJsonData);
                disProgressDialog();
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("PushBaby", " response " + rawJsonData);
                // Blocks until getProgressPush's callback counts the latch down, on success or on
                // failure. This way onSuccess below sees progressChild as that request left it.
                countDownLatchPush.await();
                // Unlike the other two requests, success here is read from result.status at the
                // top level rather than from data.complete.
                JSONObject jsonObject = new JSONObject(rawJsonData).getJSONObject("result");
                return jsonObject.getBoolean("status");
            }
        });
    }
}
