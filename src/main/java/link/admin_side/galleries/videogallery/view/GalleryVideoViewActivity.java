/*
 * Shows one month's video gallery for a child, taken either from intent extras or, when pushModel
 * is set, from server requests for the pushed videos and the matching child. Videos live in the
 * static videoItemList, sorted newest-first, and fillData turns each one into both a grid item and
 * a list item. addChangedAdapter installs whichever set generalType selects, under a
 * ScrollableUseCaseItem header. update() and two local broadcasts re-sort and rebuild after edits.
 * In the push path, countDownLatchPush holds init back until the videos request ends.
 */
package link.admin_side.galleries.videogallery.view;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.widget.ScrollView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import eu.davidea.fastscroller.FastScroller;
import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.common.SmoothScrollGridLayoutManager;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import link.admin_side.children.data.Child;
import link.admin_side.children.data.Children;
import link.admin_side.galleries.models.ScrollableUseCaseItem;
import link.admin_side.galleries.videogallery.overview.VideoItem;
import link.admin_side.staff.administartors.Admins;
import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.models.BaseChildObject;
import link.general.remote.BaseResponseHandler;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.ui.adapter.BaseFlexibleAdapter;
import link.general.utils.NetworkUtils;
import link.general.utils.TextUtils;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class GalleryVideoViewActivity extends ActivityNavigateMoxy implements IUpdate, FlexibleAdapter.OnUpdateListener, FastScroller.OnScrollStateChangeListener, ScrollableUseCaseItem.FrameBinder{
    /**
     * year and month are compared with values parsed from broadcast dates; month has no leading
     * zero, matching the Calendar-derived value in the push path.
     */
    private String year, month, id;
    BaseChildObject child;
    /**
     * Raw gallery key (diary, newprogress, parent, general) handed to items as their task;
     * typeGall holds the display key that setType derives from it.
     */
    String typeGallCome;
    String typeGall;
    public static Admins admins;
    public static ScrollView layoutScroll;


    RecyclerView rvContent;
    BaseFlexibleAdapter galleryViewMediaAdapter;
    /**
     * flexibleItems holds the grid items and flexibleItemsList the list items for the same videos,
     * and fillData rebuilds both together.
     */
    List<AbstractFlexibleItem> flexibleItems, flexibleItemsList;
   /**
    * Static and shared: each GalleryListItem receives this same list reference, so edits made
    * through it appear here after a re-sort and rebuild.
    */
   public static List<VideoItem> videoItemList;

    /**
     * Current layout: 1 is the three-column grid of flexibleItems, 2 the single-column list of
     * flexibleItemsList; other values leave the view untouched in update and in both receivers.
     */
    int generalType = 1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFinishing()){
            return;
        }
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.layout_base_list);
        try {
            // Admins load in the background into the static admins field; nothing in this class
            // waits for them.
            getAdmins();
            // Created before either push request starts, since getVideosPush counts it down and
            // getChildrenPush awaits it.
            countDownLatchPush = new CountDownLatch(1);

            LogApp.debug("PushBaby", " pushModel " + pushModel);
            if (pushModel != null){
                NotificationManager manager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
                // Cancels the notification posted under the push's message id; a non-numeric id
                // throws NumberFormatException, which the catch below reports.
                manager.cancel(Integer.parseInt(pushModel.getMessageId()));

                if (pushModel.getOption().getGalleryType() != null){
                    typeGallCome = setGalleryType(pushModel.getOption().getGalleryType());

                }else {
                    typeGallCome = "parent";
                }

                year = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
                // Calendar.MONTH is zero-based, so January (0) becomes "1", matching the unpadded
                // month format used elsewhere.
                month = String.valueOf(Calendar.getInstance().get(Calendar.MONTH) + 1);

                // Both requests start at once, and the children request's handler is the one that
                // calls init.
                getChildrenPush();
                getVideosPush();
                setType();

            }else {
                videoItemList = (List<VideoItem>) getIntent().getSerializableExtra("videos");
                child = (BaseChildObject) getIntent().getSerializableExtra("child");
                year = getIntent().getStringExtra("year");
                month = getIntent().getStringExtra("month");
                id = getIntent().getStringExtra("id");
                typeGallCome = getIntent().getStringExtra("typeGall");
                setType();
                init();
            }

            LogApp.debug("VideoRefactor", " typeGallCome " + typeGallCome);

            // Both receivers are unregistered in onDestroy; they rebuild the adapter using
            // rvContent and the item lists that init creates.
            LocalBroadcastManager.getInstance(this).registerReceiver(broadcast, new IntentFilter("babys_video_gallery"));
            LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, new IntentFilter("baby_video_change"));

        }catch (Exception e){
            // Any setup exception, including a push with malformed fields, is shown as an alert
            // instead of ending the activity.
            Crouton.makeText(this, "" + e.getMessage(), Style.ALERT).show();
        }
    }

    /**
     * Maps a push gallery type onto a key setType understands: "parents" to "parent", "progress"
     * to "newprogress", anything else unchanged; it sets the field as well as returning it.
     */
    private String setGalleryType(String typeGallCome) {

        if (typeGallCome.equals("parents")){
            this.typeGallCome = "parent";
        }else {
            if (typeGallCome.equals("progress")){
                this.typeGallCome = "newprogress";
            }else{
                this.typeGallCome = typeGallCome;
            }
        }

        return this.typeGallCome;
    }

    private void setType() {

        // A null typeGallCome makes this string switch throw NullPointerException; an unrecognised
        // value leaves typeGall unset and the toolbar title unchanged.
        switch (typeGallCome){
            case "diary":
                typeGall = "Diary";
                setTextToActionBar(getString(R.string.gallery_type_title_2));
                break;
            case "newprogress":
                // The progress gallery is titled Progress in the British region and Wellbeing
                // elsewhere, and typeGall follows the same choice.
                if (TotalApp.isRegionBritish()) {
                    typeGall = "Progress";
                    setTextToActionBar(getString(R.string.videos_gallery_view_toolbar_progress));
                } else {
                    typeGall = "Wellbeing";
                    setTextToActionBar(getString(R.string.gallery_type_title_4));
                }
                break;
            case "parent":
                typeGall = "Parent";
                setTextToActionBar(getString(R.string.videos_gallery_view_toolbar_parent));
                break;
            case "general":
                typeGall = "General";
                setTextToActionBar(getString(R.string.videos_gallery_view_toolbar_general));
                break;
        }
    }


    /**
     * Handles an edit of one video's date, title or description sent under babys_video_gallery,
     * then re-sorts and redraws the current layout.
     */
    BroadcastReceiver broadcast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String id = intent.getStringExtra("idImage");
            String date = intent.getStringExtra("date");
            String title = intent.getStringExtra("title");
            String desc = intent.getStringExtra("desc");
            // Month comes from characters 3-4 and year from 6-9 of date; parsing through Integer
            // drops a leading zero, so "03" becomes "3" and can equal this.month.
            String monthClick = String.valueOf(Integer.parseInt(date.substring(3, 5)));
            String yearClick = date.substring(6, 10);

            if (videoItemList != null) {
                for (int i = 0; i < videoItemList.size(); i++) {
                    if (videoItemList.get(i).id.equals(id)) {
                        // In the General gallery, a video whose new date leaves the shown month or
                        // year no longer belongs here and is removed; otherwise its fields are
                        // updated in place.
                        if (typeGall.equalsIgnoreCase("general") && (!monthClick.equals(GalleryVideoViewActivity.this.month) || !GalleryVideoViewActivity.this.year.equals(yearClick))) {
                            videoItemList.remove(i);
                        } else {
                            videoItemList.get(i).dateuploaded = date;
                            videoItemList.get(i).title = title;
                            videoItemList.get(i).videodesc = desc;
                        }
                        // Ids are treated as unique: the loop stops at the first match, which also
                        // keeps the removal from shifting later indexes mid-loop.
                        break;
                    }
                }

            }
            // Descending case-insensitive string order on dateuploaded, so newest-first holds only
            // as far as the date format sorts lexically.
            Collections.sort(videoItemList, (photoGalleryItem, t1) -> t1.dateuploaded.compareToIgnoreCase(photoGalleryItem.dateuploaded));

            if (generalType == 1) {
                fillData();
                addChangedAdapter(flexibleItems, 3, false, 1);
            } else if (generalType == 2) {
                fillData();
                addChangedAdapter(flexibleItemsList, 1, false, 2);
            }

        }
    };

    /**
     * This receiver leaves the list contents alone; it re-sorts videoItemList as it now stands and
     * redraws the current layout.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Collections.sort(videoItemList, (photoGalleryItem, t1) -> t1.dateuploaded.compareToIgnoreCase(photoGalleryItem.dateuploaded));
            if (generalType == 1) {
                fillData();
                addChangedAdapter(flexibleItems, 3, false, 1);
            } else if (generalType == 2) {
                fillData();
                addChangedAdapter(flexibleItemsList, 1, false, 2);
            }
        }
    };


    @Override
    protected void onDestroy() {
        super.onDestroy();


        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcast);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Closes a non-push gallery with no videos, for example after its last video was removed;
        // push galleries stay open while their requests run.
        if (pushModel == null && (videoItemList == null || videoItemList.size() == 0)){
            finish();
        }
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }


    public void init(){

        rvContent = findViewById(com.sysiq.brambleschildcare.R.id.rvList);

        Collections.sort(videoItemList, (photoGalleryItem, t1) -> t1.dateuploaded.compareToIgnoreCase(photoGalleryItem.dateuploaded));

        flexibleItems = new ArrayList<>();
        flexibleItemsList = new ArrayList<>();

        fillData();

        // The first build always starts in grid layout and is the only one passing isEdit true, so
        // fixed size and DefaultItemAnimator are set once.
        addChangedAdapter(flexibleItems, 3, true, 1);
    }

    @Override
    public void update() {
        if (generalType == 1) {
            fillData();
            addChangedAdapter(flexibleItems, 3, false, 1);
        } else if (generalType == 2) {
            fillData();
            addChangedAdapter(flexibleItemsList, 1, false, 2);
        }
    }


    private void fillData() {

        // Both lists are cleared and refilled together, so each video has a grid item at the same
        // index as its list item and onFrameClick can switch layouts without refilling.
        flexibleItems.clear();
        flexibleItemsList.clear();

        GalleryGridItem frameItem;

        if (videoItemList != null) {
            for (int i = 0; i < videoItemList.size(); i++) {

                frameItem = new GalleryGridItem(videoItemList.get(i).id, this);
                frameItem.setId(videoItemList.get(i).id);
                frameItem.setChild(this.child);
                frameItem.setVideo(videoItemList.get(i));
                frameItem.setYear(this.year);
                frameItem.setMonth(this.month);

                // Each item gets the raw gallery key, not the display key in typeGall.
                frameItem.setTask(typeGallCome);
                flexibleItems.add(frameItem);

                GalleryListItem frameItem1 = new GalleryListItem(videoItemList.get(i).id, this, this);
                frameItem1.setId(videoItemList.get(i).id);
                frameItem1.setChild(this.child);
                frameItem1.setVideoItemList(videoItemList);
                frameItem1.setVideo(videoItemList.get(i));
                frameItem1.setYear(this.year);
                frameItem1.setMonth(this.month);

                frameItem1.setTask(typeGallCome);
                flexibleItemsList.add(frameItem1);
            }
        }
    }

    /**
     * Position 0 is the header added by addChangedAdapter and spans the full width; other
     * positions take one span, so with count 3 videos fill rows of three, and with count 1 they
     * stack as a list.
     */
    protected GridLayoutManager createNewGridLayoutManager(int count) {
        GridLayoutManager layoutManager = new SmoothScrollGridLayoutManager(this, count);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return position == 0 ? count : 1;
            }
        });
        return layoutManager;
    }

    @Override
    public void onUpdateEmptyView(int size) {

    }

    private void getAdmins(){

        AsyncHttpClient asyncHttpClient = NetworkUtils.getAsyncHttp(this);

        // The response is parsed into Admins only when result.complete is true; on failure only a
        // debug line is logged and admins keeps its previous value.
        asyncHttpClient.get(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=admin&task=listSted" + TotalApp.getAuthToken(), new BaseResponseHandler<Boolean>() {

            @Override
            public void onSuccess(int i, Header[] headers, String response, Boolean complete) {
                super.onSuccess(i, headers, response, complete);

                if (complete) {
                    Gson gson = new GsonBuilder().create();
                    admins = gson.fromJson(response, Admins.class);
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, Throwable throwable, String response, Boolean complete) {
                super.onFailure(i, headers, throwable, response, complete);
                LogApp.debug("adminedit", " error " + response);
            }

            @Override
            protected Boolean parseResponse(String s, boolean b) throws Throwable {
                LogApp.debug("adminedit", " response " + s);

                // Each request in this class returns result.complete from parseResponse, and
                // onSuccess receives that value as complete.
                JSONObject result = new JSONObject(s).getJSONObject("result");
                return result.getBoolean("complete");
            }
        });

    }


    // Released once the pushed videos have been loaded; the children request waits on it
    CountDownLatch countDownLatchPush;
    /**
     * Asks the server for the pushed videos by id and replaces videoItemList with them.
     */
    private void getVideosPush() {
        AsyncHttpClient asyncHttpClient = NetworkUtils.getAsyncHttp(this);
        RequestParams params = new RequestParams();
        params.put("galleryType", typeGallCome);
        String array = "";
        // Ids from id_list are joined with commas and the trailing comma cut, so ids 7 and 9 give
        // "7,9," and then "7,9"; without a list, the single option id is sent.
        if (pushModel.getOption().getId_list() != null){

            for (int i = 0; i < pushModel.getOption().getId_list().size(); i++) {
                array += pushModel.getOption().getId_list().get(i) + ",";
            }
            if (array.length() > 0 ) {
                array = array.substring(0, array.length() - 1);
            }

        }else {
            array += pushModel.getOption().getId();
        }
        params.put("id_list", array);

        LogApp.debug("PushBaby", " array " + array);

        String uri = TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=video_gallery&task=ajax_videos_get_by_id" + TotalApp.getAuthToken();

        LogApp.debug("PushBaby", " params " + params);

        asyncHttpClient.post(uri, params, new BaseResponseHandler<Boolean>() {

            @Override
            public void onSuccess(int i, Header[] headers, String response, Boolean complete) {
                super.onSuccess(i, headers, response, complete);
                if (complete) {
                    Gson gson = new GsonBuilder().create();
                    JSONObject videos;
                    List<VideoItem> loadedVideos = new ArrayList<>();
                    try {
                        // Reads data.videos.videos; a parse error stops the loop and keeps only
                        // the videos read so far.
                        videos = new JSONObject(response).getJSONObject("data").getJSONObject("videos");
                                if (videos != null) {
                                    JSONArray videosArray = videos.getJSONArray("videos");
                                    for (int a = 0; a < videosArray.length(); a++) {
                                        loadedVideos.add(gson.fromJson(videosArray.get(a).toString(), VideoItem.class));
                                    }
                                }
                    } catch (Exception error) {
                        LogApp.debug("PushBaby"," e " + error);
                        error.printStackTrace();
                    }
                    // Assigned even when empty or partial, so a failed parse leaves no videos from
                    // an earlier gallery.
                    videoItemList = loadedVideos;
                }
                // Counted down here whatever complete is, and in onFailure too, so the children
                // request is not left waiting.
                countDownLatchPush.countDown();
            }

            @Override
            public void onFailure(int i, Header[] headers, Throwable throwable, String response, Boolean complete) {
                super.onFailure(i, headers, throwable, response, complete);
                LogApp.debug("adminedit", " error " + response);
                countDownLatchPush.countDown();
            }

            @Override
            protected Boolean parseResponse(String s, boolean b) throws Throwable {
                LogApp.debug("PushBaby", " response " + s);
                JSONObject result = new JSONObject(s).getJSONObject("result");
                return result.getBoolean("complete");
            }
        });
    }

    /**
     * Loads the active children, copies the one whose id matches the push's child id into child,
     * then builds the gallery with init.
     */
    private void getChildrenPush() {
        AsyncHttpClient asyncHttpClient = NetworkUtils.getAsyncHttp(this);

        String uri = TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=sted_child_manage&task=child_manage" + TotalApp.getAuthToken();


        asyncHttpClient.get(uri, new BaseResponseHandler<Boolean>() {

            @Override
            public void onStart() {
                super.onStart();
                // The progress dialog stays up through the wait for videos and is dismissed after
                // success or failure.
                showProgressDialog();
            }

            @Override
            public void onSuccess(int i, Header[] headers, String response, Boolean complete) {
                super.onSuccess(i, headers, response, complete);
                if (complete) {

                    Gson gson = new GsonBuilder().create();
                    Child r = null;
                    try {
                        JSONObject rawJsonData = new JSONObject(response);
                        Children children = gson.fromJson(((!rawJsonData.getString("result_active").equals("null")) ? rawJsonData.getJSONObject("result_active") : null).toString(), Children.class);
                        int index = 0;
                        while (index < children.getChildList().size()) {
                            r = children.getChildList().get(index);
                            if (pushModel.getOption().getChildId().equals(String.valueOf(r.getId()))){

                                child = new BaseChildObject<>();
                                child.setId(r.getId());
                                child.setFirstName(r.getFirst_name());
                                child.setLastName(r.getLast_name());
                                child.setImage(r.getImage());
                                child.setBirth(r.getBirth());
                                child.setGender(r.getGender());
                                // Room id is parsed from room only when TextUtils.isDigitsOnly
                                // accepts it, otherwise 0; room_title is used unless
                                // TextUtils.isEmpty reports it empty, else the room name.
                                child.setRoomId(TextUtils.isDigitsOnly(r.room) ? Long.valueOf(r.room) : 0);
                                child.setRoomTitle(TextUtils.isEmpty(r.room_title) ? r.getRoom_name() : r.room_title);
                                break;
                            }
                            index++;
                        }

                        // If no child matches, child keeps its earlier value and init still builds
                        // the gallery with it.
                        LogApp.debug("PushBaby"," child " + child);

                        init();

                    } catch (Exception error) {
                        LogApp.debug("PushBaby"," e " + error.getMessage());
                        error.printStackTrace();
                    }

                }
                disProgressDialog();
            }

            @Override
            public void onFailure(int i, Header[] headers, Throwable throwable, String response, Boolean complete) {
                super.onFailure(i, headers, throwable, response, complete);
                disProgressDialog();
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                // Blocks until getVideosPush has counted the latch down, so init in onSuccess sees
                // the loaded videos.
                countDownLatchPush.await();
                LogApp.debug("PushBaby", " CHILD rawJsonData " + rawJsonData);
                JSONObject result = new JSONObject(rawJsonData).getJSONObject("result");
                return result.getBoolean("complete");
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops all playing videos when the activity leaves the foreground.
        JCVideoPlayer.releaseAllVideos();
    }

    @Override
    public void onFastScrollerStateChange(boolean scrolling) {

    }

    @Override
    public void onFrameClick(int generalType) {
        LogApp.debug("PushBaby", " onFrameClick " + generalType + " / generalType " + this.generalType);
        if (this.generalType != generalType && generalType == 1) {
            this.generalType = generalType;
            addChangedAdapter(flexibleItems, 3, false, 1);
        } else if (this.generalType != generalType && generalType == 2) {
            this.generalType = generalType;
            addChangedAdapter(flexibleItemsList, 1, false, 2);
        }
    }



    private void addChangedAdapter(List<AbstractFlexibleItem> list, int span, boolean isEdit, int type) {

        // A new adapter and layout manager are made on every call; nothing from the previous
        // adapter is carried over.
        galleryViewMediaAdapter = new BaseFlexibleAdapter<>(list, this);

        galleryViewMediaAdapter.addListener(this);
        galleryViewMediaAdapter.setAnimateToLimit(Integer.MAX_VALUE)
                .setAnimationOnScrolling(true)
                .setAnimationOnReverseScrolling(true);

        rvContent.setLayoutManager(createNewGridLayoutManager(span));
        rvContent.setAdapter(galleryViewMediaAdapter);
        if (isEdit) {
            rvContent.setHasFixedSize(true);
            rvContent.setItemAnimator(new DefaultItemAnimator());
        }
        // The header gets the current child, display type, period, push data and layout type; it
        // is re-added on each rebuild at position 0, which the span lookup widens to the full row.
        ScrollableUseCaseItem scrollableUseCaseItem = new ScrollableUseCaseItem(this, this.child, this.typeGall, this.month, this.year, pushModel, type, false);
        galleryViewMediaAdapter.addScrollableHeader(scrollableUseCaseItem);
    }
}
