/*
 * Shows a child's videos to a parent as a grid or a list under a header, taking the data from
 * whichever path started the activity. With intent extras it uses the video list it was given.
 * From a push message it requests the pushed videos by id and the gallery list together, and a
 * CountDownLatch holds the gallery response until the video request ends. From a feed it requests
 * the month's videos. fillData turns the static videoItemList into parallel grid and list items,
 * and addChangedAdapter shows one set in a new adapter; header clicks arrive in onFrameClick, and
 * a local "baby_video_change" broadcast rebuilds the current view.
 */
package link.parent_side.gallery.video;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import eu.davidea.fastscroller.FastScroller;
import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.common.SmoothScrollGridLayoutManager;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.ui.adapter.BaseFlexibleAdapter;
import link.general.utils.NetworkUtils;
import link.parent_side.gallery.data.GalleriesPhotoItems;
import link.parent_side.gallery.data.VideoItemsInfoParent;
import link.parent_side.gallery.models.GalleryVideoParentGridItem;
import link.parent_side.gallery.models.GalleryVideoParentListItem;
import link.parent_side.gallery.models.GalleryVideoParentViewHead;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GalleryVideoParentViewActivity extends ActivityNavigateMoxy implements FlexibleAdapter.OnUpdateListener, FastScroller.OnScrollStateChangeListener, GalleryVideoParentViewHead.FrameBinder {
    /**
     * Current view mode: 1 is the three-column grid of flexibleItems and 2 is the one-column list
     * of flexibleItemsList; onFrameClick and the broadcast receiver both branch on it.
     */
    int generalType = 1;
    RecyclerView rvContent;
    BaseFlexibleAdapter galleryViewMediaAdapter;
    /**
     * flexibleItems holds grid items and flexibleItemsList holds list items, both built by
     * fillData from the same videos in the same order.
     */
    List<AbstractFlexibleItem> flexibleItemsList, flexibleItems;
    /**
     * Static, so it is shared across instances of this activity and read by fillData on every
     * rebuild.
     */
    public static VideoItemsInfoParent videoItemList;
    private boolean isFeed;
    private GalleriesPhotoItems.ParentPhotoItem parentPhotoItem;
    private String year, month, id, task, childId;
    /**
     * Opened once by getVideosPush, on success or failure; only a gallery response on the non-feed
     * path waits on it.
     */
    CountDownLatch countDownLatchPush;
    /**
     * Static label ("General", "Diary", "Progress" or "Parent") set by setTaskDetails and passed
     * to every item and to the header.
     */
    public static String typeGallCome;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stops before any layout or request when the activity is already finishing after
        // super.onCreate.
        if (isFinishing()) return;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.layout_base_list);
        setTextToActionBar(getString(R.string.gallery_par_video_title));
        // An exception in any of the three start-up paths, such as a non-numeric push message id,
        // is caught below and shown as an alert crouton.
        try {
            countDownLatchPush = new CountDownLatch(1);
            isFeed = getIntent().getBooleanExtra("isFeed", false);
            // A push model takes this path's place whenever it is present, even with isFeed true;
            // the feed path runs only with isFeed set and no push model.
            if (pushModel == null && !isFeed) {
                parentPhotoItem = (GalleriesPhotoItems.ParentPhotoItem) getIntent().getSerializableExtra("child");
                videoItemList = (VideoItemsInfoParent) getIntent().getSerializableExtra("videos");
                year = getIntent().getStringExtra("year");
                month = getIntent().getStringExtra("month");
                id = getIntent().getStringExtra("id");

                task = getIntent().getStringExtra("task");
                // Sets the title and typeGallCome before init, so the items that fillData builds
                // carry the label.
                setTaskDetails();
                init();
            } else if (pushModel != null) {
                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                // Removes the notification that opened the screen, using the message id parsed as
                // an int as the notification id.
                notificationManager.cancel(Integer.parseInt(pushModel.getMessageId()));
                if (pushModel.getOption().getGalleryType() != null) {
                    task = setTask(pushModel.getOption().getGalleryType());
                }
                else task = "general";
                setTaskDetails();
                // A push gets the current year and month; Calendar.MONTH counts from zero, so
                // March gives 2 and is stored as "3".
                year = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
                month = String.valueOf(Calendar.getInstance().get(Calendar.MONTH) + 1);
                // Both requests start at once; getGalleriesItem's parseResponse waits on the
                // latch, so its init sees the pushed videos.
                getVideosPush();
                getGalleriesItem();
            } else if (isFeed) {
                year = getIntent().getStringExtra("year");
                month = getIntent().getStringExtra("month");
                // Maps the feed's task name to the internal one before the title and the request
                // parameters are chosen.
                task = setTask(getIntent().getStringExtra("task"));
                parentPhotoItem = (GalleriesPhotoItems.ParentPhotoItem) getIntent().getSerializableExtra("child");
                setTaskDetails();
                getVideoGallery();
            }
            // Registered on every path that does not throw; onDestroy unregisters it.
            LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, new IntentFilter("baby_video_change"));
        } catch (Exception e) {
            Crouton.makeText(this, "" + e.getMessage(), Style.ALERT).show();
        }
    }

    /**
     * Stores the mapped name in the task field as well as returning it: "parents" becomes
     * "parent", "progress" becomes "newprogress", and any other name is kept, e.g. "diary" stays
     * "diary".
     */
    private String setTask(String task) {
        if (task.equals("parents")) this.task = "parent";
        else if (task.equals("progress")) this.task = "newprogress";
        else this.task = task;
        return this.task;
    }

    /**
     * "parent" and any unlisted task fall to the default case and get the "Parent" label.
     */
    private void setTaskDetails() {
        switch (task) {
            case "general":
                setTextToActionBar(getString(R.string.ps_videos_gallery_view_toolbar_general));
                typeGallCome = "General";
                break;
            case "diary":
                setTextToActionBar(getString(R.string.ps_videos_gallery_view_toolbar_diary));
                typeGallCome = "Diary";
                break;
            case "newprogress":
                // The label is "Progress" either way; only the toolbar text depends on the region.
                if (TotalApp.isRegionScottish())
                    setTextToActionBar(getString(R.string.ps_videos_gallery_view_toolbar_wellbeing));
                else
                    setTextToActionBar(getString(R.string.ps_videos_gallery_view_toolbar_progress));
                typeGallCome = "Progress";
                break;
            default:
                setTextToActionBar(getString(R.string.ps_videos_gallery_view_toolbar_parent));
                typeGallCome = "Parent";
                break;
        }
    }

    /**
     * Rebuilds both item lists from videoItemList, then reattaches the one that matches
     * generalType without the first-load settings.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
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
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
    }

    public void init() {
        rvContent = findViewById(com.sysiq.brambleschildcare.R.id.rvList);
        // Sorts the videos by datetime in reverse case-insensitive string order (par1 against par)
        // before fillData, so both item lists share that order.
        if (videoItemList != null)
            Collections.sort(videoItemList.videos, (par, par1) -> par1.datetime.compareToIgnoreCase(par.datetime));
        flexibleItems = new ArrayList<>();
        flexibleItemsList = new ArrayList<>();
        fillData();
        // The first display is always the grid, which matches the initial generalType of 1, and
        // this is the only call that passes firstLoad as true.
        addChangedAdapter(flexibleItems, 3, true, 1);
    }

    /**
     * Posts the pushed video ids with the gallery type and, on a true status, stores the returned
     * videos in videoItemList.
     */
    private void getVideosPush() {
        AsyncHttpClient httpClient = NetworkUtils.getAsyncHttp(this);
        RequestParams params = new RequestParams();
        params.add("galleryType", task);
        String par = "";
        // Joins the ids with commas, so ids 5 and 7 give "5,7" once the trailing comma is cut;
        // with no id list, the single id is sent instead.
        if (pushModel.getOption().getId_list() != null) {
            for (int i = 0; i < pushModel.getOption().getId_list().size(); i++) {
                par += pushModel.getOption().getId_list().get(i) + ",";
            }

            if (par.length() > 0)
                par = par.substring(0, par.length() - 1);
        } else par = "" + pushModel.getOption().getId();
        params.put("id_list", par);
        String uri = TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=video_gallery&task=videos_get_by_id" + TotalApp.getAuthToken();
        LogApp.debug("adminedit", " uri " + uri + "&" + params);
        httpClient.post(uri, params, new BaseResponseHandler<Boolean>() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean response) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response);
                // Only a true status stores the videos; the latch opens in every case so the
                // gallery request does not wait forever.
                if (response) {
                    VideoItemsInfoParent parent = null;
                    try {
                        // The videos sit under data.data.videos; if parsing fails, parent stays
                        // null and null is what gets stored.
                        JSONObject jsonObject = new JSONObject(rawJsonResponse).getJSONObject("data").getJSONObject("data").getJSONObject("videos");
                        parent = gson.fromJson(jsonObject.toString(), VideoItemsInfoParent.class);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    videoItemList = parent;
                }
                countDownLatchPush.countDown();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean errorResponse) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
                LogApp.debug("adminedit", " error " + rawJsonData);
                countDownLatchPush.countDown();
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("PushBaby", " response " + rawJsonData);
                JSONObject jsonObject = new JSONObject(rawJsonData);
                // The Boolean passed to onSuccess is result.status.
                return jsonObject.getJSONObject("result").getBoolean("status");
            }
        });
    }

    /**
     * Loads the parent's gallery overview, picks the child named in the push model, and then calls
     * init.
     */
    private void getGalleriesItem() {
        AsyncHttpClient httpClient = NetworkUtils.getAsyncHttp(this);
        String uri = TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=video_gallery&task=main" + TotalApp.getAuthToken();
        httpClient.get(uri, new BaseResponseHandler<String>() {
            @Override
            public void onStart() {
                super.onStart();
                showProgressDialog();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, String response) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response);
                // parseResponse returns data.complete as a string, and only the value "true" goes
                // on to build the view.
                if (response.equals("true")) {
                    JSONObject result = null;
                    try {
                        result = new JSONObject(rawJsonResponse).getJSONObject("data");
                        LogApp.debug("rawGallery", result.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (result != null) {
                        GalleriesPhotoItems photoItems = gson.fromJson(result.toString(), GalleriesPhotoItems.class);
                        Collection<GalleriesPhotoItems.ParentPhotoItem> tempEntry = photoItems.result.values();
                        List<GalleriesPhotoItems.ParentPhotoItem> listItem = new ArrayList<>();
                        listItem.addAll(tempEntry);
                        // The first child whose id, as a string, equals the push's child id
                        // becomes parentPhotoItem; with no match the field keeps its earlier
                        // value.
                        for (int i = 0; i < listItem.size(); i++) {
                            if (pushModel != null && pushModel.getOption().getChildId().equals(String.valueOf(listItem.get(i).getId()))) {
                                parentPhotoItem = listItem.get(i);
                                break;
                            }
                        }
                        init();

                    }
                }
                // Closes the dialog whether or not the data was used.
                disProgressDialog();

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, String errorResponse) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
                disProgressDialog();
                Crouton.makeText(GalleryVideoParentViewActivity.this, "" + throwable.getMessage(), Style.ALERT).show();
            }

            @Override
            protected String parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("MyTag", " Raw " + rawJsonData);
                // Waits until the pushed videos have been loaded by getVideosPush
                if (!isFeed)
                    countDownLatchPush.await();
                JSONObject jsonObject = new JSONObject(rawJsonData);
                return jsonObject.getJSONObject("data").getString("complete");
            }
        });
    }

    /**
     * Clears both lists first so that repeated calls from the receiver add no duplicates, and a
     * null videoItemList leaves both empty. Each video yields one grid item and one list item that
     * share the id, child, year, month and typeGallCome label.
     */
    private void fillData() {
        flexibleItems.clear();
        flexibleItemsList.clear();
        if (videoItemList != null) {
            for (int i = 0; i < videoItemList.videos.size(); i++) {
                GalleryVideoParentGridItem flexibleFolderItem = new GalleryVideoParentGridItem(videoItemList.videos.get(i).id, this);
                flexibleFolderItem.setId(videoItemList.videos.get(i).id);
                flexibleFolderItem.setChild(parentPhotoItem);
                flexibleFolderItem.setVideo(videoItemList.videos.get(i));
                flexibleFolderItem.setYear(year);
                flexibleFolderItem.setMonth(month);
                flexibleFolderItem.setTask(typeGallCome);
                this.flexibleItems.add(flexibleFolderItem);

                GalleryVideoParentListItem listItem = new GalleryVideoParentListItem(videoItemList.videos.get(i).id, this);
                listItem.setId(videoItemList.videos.get(i).id);
                listItem.setChild(parentPhotoItem);
                listItem.setVideo(videoItemList.videos.get(i));
                listItem.setYear(year);
                listItem.setMonth(month);
                listItem.setTask(typeGallCome);
                this.flexibleItemsList.add(listItem);
            }
        }
    }

    /**
     * Position 0 is the header that addChangedAdapter adds, so it takes the full width: with
     * spanCount 3 it spans all 3 columns and each video takes 1, three to a row, while with
     * spanCount 1 every item fills the single column.
     */
    protected GridLayoutManager createNewGridLayoutManager(final int spanCount) {
        GridLayoutManager gridLayoutManager = new SmoothScrollGridLayoutManager(this, spanCount);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return position == 0 ? spanCount : 1;
            }
        });
        return gridLayoutManager;
    }

    /**
     * Empty-view updates from the adapter are ignored.
     */
    @Override
    public void onUpdateEmptyView(int size) {
    }

    /**
     * Builds a new adapter for the given list on each call, sets a grid with type columns, and
     * adds a new header that receives headerType so it can show the current mode.
     */
    private void addChangedAdapter(List<AbstractFlexibleItem> flexibleItems, int type, boolean firstLoad, int headerType) {
        galleryViewMediaAdapter = new BaseFlexibleAdapter(flexibleItems, this);
        galleryViewMediaAdapter.addListener(this);
        galleryViewMediaAdapter.setAnimateToLimit(Integer.MAX_VALUE).setAnimationOnScrolling(true).setAnimationOnReverseScrolling(true);
        rvContent.setLayoutManager(createNewGridLayoutManager(type));
        rvContent.setAdapter(galleryViewMediaAdapter);
        // Fixed size and the default animator are set only on the first attach, since they stay on
        // the RecyclerView afterwards.
        if (firstLoad) {
            rvContent.setHasFixedSize(true);
            rvContent.setItemAnimator(new DefaultItemAnimator());
        }
        GalleryVideoParentViewHead galleryViewMediaParentHead = new GalleryVideoParentViewHead(this, parentPhotoItem, typeGallCome, month, year, pushModel, headerType);
        galleryViewMediaAdapter.addScrollableHeader(galleryViewMediaParentHead);
    }


    @Override
    public void onFastScrollerStateChange(boolean scrolling) {

    }


    /**
     * Called by the header with the chosen mode; it rebuilds only when the mode changes to 1 or 2,
     * so repeating the current choice or passing any other value does nothing.
     */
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

    /**
     * Requests the chosen month's videos for the child and shows them through init.
     */
    private void getVideoGallery() {
        AsyncHttpClient httpClient = NetworkUtils.getAsyncHttp(this);
        RequestParams params = new RequestParams();
        // For progress the server takes the month as "tab" and the year as "type"; the other tasks
        // send month and year under their own names.
        if (task.equals("newprogress")) {
            params.put("tab", month);
            params.put("type", year);
            params.put("galleryType", "newprogress");
        } else {
            LogApp.debug("Gallery", " PUTmonth " + month);
            params.put("month", month);
            params.put("year", year);
            // Tasks other than diary, general and parent send no galleryType.
            if (task.equals("diary")) {
                params.put("galleryType", "diary");
            } else if (task.equals("general")) {
                params.put("galleryType", "general");
            } else if (task.equals("parent")) {
                params.put("galleryType", "parent");
            }
        }
        // Needs parentPhotoItem from the "child" extra; a null value throws here, inside
        // onCreate's try block.
        params.put("chid", String.valueOf(parentPhotoItem.getId()));
        String uri = TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=video_gallery&task=videos_get" + TotalApp.getAuthToken();
        // Sends the parameters as a JSON body rather than as form fields.
        params.setContentEncoding("application/json");
        params.setUseJsonStreamer(true);
        LogApp.debug("Gallery", " CHOW VIDEO " + TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=video_gallery&task=" + task + TotalApp.getAuthToken() + params.toString());
        httpClient.post(uri, params, new BaseResponseHandler<JSONArray>() {
            @Override
            public void onStart() {
                super.onStart();
                showProgressDialog();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, JSONArray response) {
                disProgressDialog();
                // A non-null array means parseResponse found data.result.videos; the whole result
                // object is then parsed again with gson to fill videoItemList.
                if (response != null) {
                    VideoItemsInfoParent parent = null;

                    try {
                        JSONObject jsonObject = new JSONObject(rawJsonResponse).getJSONObject("data").getJSONObject("result");
                        LogApp.debug("videoGallery", rawJsonResponse);
                        parent = gson.fromJson(jsonObject.toString(), VideoItemsInfoParent.class);
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                    // An empty or unreadable result replaces the earlier videoItemList, so no old
                    // list can show.
                    videoItemList = parent;
                    init();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, JSONArray errorResponse) {
                LogApp.debug("Gallery", " throwable " + throwable + " rawJsonData " + rawJsonData);
                disProgressDialog();
                Crouton.cancelAllCroutons();
                Crouton.makeText(GalleryVideoParentViewActivity.this, throwable.getMessage(), Style.ALERT).show();
            }

            // The returned array only decides whether onSuccess acts; the stored list comes from
            // gson over data.result.
            @Override
            protected JSONArray parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("Gallery", " Response " + rawJsonData);
                JSONObject jsonObject = new JSONObject(rawJsonData);
                return jsonObject.getJSONObject("data").getJSONObject("result").getJSONArray("videos");
            }
        });
    }

}
