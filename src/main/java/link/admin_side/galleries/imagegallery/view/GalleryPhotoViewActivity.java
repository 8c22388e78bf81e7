/*
 * Shows the photos of one gallery (parent, general, progress or diary) as either a grid or a list,
 * with a scrollable header on top. The data arrives in one of two ways: through intent extras, or,
 * when the screen is opened from a push notification, through two network requests that a
 * one-count latch keeps in order before init runs. The gallery data lives in the public static
 * images and imageSteps fields, and images is checked first wherever both are read. fillData
 * rebuilds the grid item list and the list item list from whichever field is set. Two local
 * broadcast receivers registered in init patch or reload that data and rebuild the adapter for the
 * current view type.
 */
package link.admin_side.galleries.imagegallery.view;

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

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import eu.davidea.fastscroller.FastScroller;
import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.common.SmoothScrollGridLayoutManager;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import link.admin_side.children.data.Child;
import link.admin_side.children.data.Children;
import link.admin_side.galleries.imagegallery.overview.model.ImageSteps;
import link.admin_side.galleries.models.GalleryGridItem;
import link.admin_side.galleries.models.GalleryListItem;
import link.admin_side.galleries.models.ScrollableUseCaseItem;
import link.admin_side.staff.administartors.Admins;
import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.models.BaseChildObject;
import link.general.remote.BaseResponseHandler;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.ui.adapter.BaseFlexibleAdapter;
import link.general.utils.NetworkUtils;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class GalleryPhotoViewActivity extends ActivityNavigateMoxy implements FlexibleAdapter.OnUpdateListener,
        FastScroller.OnScrollStateChangeListener, ScrollableUseCaseItem.FrameBinder {
    BaseFlexibleAdapter galleryViewMediaAdapter;
    /**
     * Static, so other screens can read and change the same data this activity shows; the edit
     * receiver and fillData read images first and fall back to imageSteps.
     */
    public static ImageSteps imageSteps;
    public static GalleryImage images;
    public static boolean isParent;
    private String year, month, id, task;
    private boolean isOldProgress;
    private BaseChildObject child;
    int generalType = 1; //1 - grid, 2 - list
    /**
     * Handles babys_photo_remove by rebuilding the items from the static data as it stands now, so
     * changes already made to images or imageSteps show up; the receiver itself changes no data.
     */
    private final BroadcastReceiver receiverRemoved = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (generalType == 1) {
                fillData();
                addChangedAdapter((List) flexibleItems, 3, false, 1);
            } else if (generalType == 2) {
                fillData();
                addChangedAdapter((List) flexibleItemsList, 1, false, 2);
            }
        }
    };
    public static Admins admins;
    /**
     * Handles babys_photo_gallery, which carries an edited image's id, date, title and
     * description. It patches the matching entry in the static data, then redraws the current
     * view.
     */
    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String id = intent.getStringExtra("idImage");
            String date = intent.getStringExtra("date");
            String title = intent.getStringExtra("title");
            String desc = intent.getStringExtra("desc");
            // The date is read by position: characters 3-4 are the month and characters 6-9 the
            // year. parseInt drops a leading zero, so "07" becomes "7", which matches the unpadded
            // month the push path stores.
            String monthVal = String.valueOf(Integer.parseInt(date.substring(3, 5)));
            String yearVal = date.substring(6, 10);
            if (images != null && images.getImages() != null) {
                for (int i = 0; i < images.getImages().size(); i++) {
                    if (images.getImages().get(i).getId().equals(id)) {
                        // In the general gallery, an image whose new date falls outside the shown
                        // month and year no longer belongs here, so it is removed instead of
                        // updated; the break stops the loop before the shifted index is used.
                        if (task.equals("general") && (!monthVal.equals(month) || !year.equals(yearVal))) {
                            images.getImages().remove(i);
                            break;
                        }
                        // The general gallery keeps the date in dateuploaded; other tasks use the
                        // datetime field, which the init sort also reads.
                        if (task.equals("general"))
                            images.getImages().get(i).setDateuploaded(date);
                        else
                            images.getImages().get(i).datetime = date;
                        images.getImages().get(i).setTitle(title);
                        images.getImages().get(i).setImagedesc(desc);
                        break;
                    }
                }
            } else if (imageSteps != null && imageSteps.getImages() != null) {
                for (int i = 0; i < imageSteps.getImages().size(); i++) {
                    if (imageSteps.getImages().get(i).id.equals(id)) {
                        imageSteps.getImages().get(i).uploaddate = date;
                        imageSteps.getImages().get(i).title = title;
                        imageSteps.getImages().get(i).imgdesc = desc;
                        break;
                    }
                }
            }

            // Rebuilds both item lists, then shows the one for the current mode: a 3-column grid
            // for type 1, or a single-column list for type 2.
            if (generalType == 1) {
                fillData();
                addChangedAdapter((List) flexibleItems, 3, false, 1);
            } else if (generalType == 2) {
                fillData();
                addChangedAdapter((List) flexibleItemsList, 1, false, 2);
            }
        }
    };
    RecyclerView rvContent;
    /**
     * Holds a count of one. The photos request counts it down on success or failure, and the
     * children request's parseResponse waits on it.
     */
    CountDownLatch countDownLatchPush;
    List<AbstractFlexibleItem> flexibleItems, flexibleItemsList;
    private String typeGall;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the activity is already finishing after super.onCreate, the rest of setup is skipped,
        // so no requests start and no receivers are registered.
        if (isFinishing()) {
            return;
        }
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.layout_base_list);
        // Created before either request starts, so both callbacks see the same latch.
        countDownLatchPush = new CountDownLatch(1);
        // Opened from a notification. The notification is dismissed by its message id, the current
        // month and year are assumed, and the static data is cleared so a previous screen's images
        // are not shown.
        if (pushModel != null) {
            NotificationManager mNotifyMgr =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            mNotifyMgr.cancel(Integer.parseInt(pushModel.getMessageId()));
            // A missing gallery type defaults to the parent gallery.
            if (pushModel.getOption().getGalleryType() != null)
                task = setTask(pushModel.getOption().getGalleryType());
            else
                task = "parent";
            id = pushModel.getOption().getChildId();
            year = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
            // Calendar.MONTH is zero-based, so adding 1 gives 1-12, stored without padding.
            month = String.valueOf(Calendar.getInstance().get(Calendar.MONTH) + 1);
            setTaskChooser();
            images = null;
            imageSteps = null;
            // Both requests start at once. The latch makes the children response wait for the
            // photos result, and init runs from the children success callback.
            getPhotosPush();
            getChildrenPush();
        } else {
            // Intent path: the data, period, child and task all come from extras, and init runs
            // right away.
            isParent = getIntent().getBooleanExtra("parent", false);
            images = (GalleryImage) getIntent().getSerializableExtra("images");
            imageSteps = (ImageSteps) getIntent().getSerializableExtra("imagestep");
            year = getIntent().getStringExtra("year");
            month = getIntent().getStringExtra("month");
            id = getIntent().getStringExtra("id");
            task = getIntent().getStringExtra("task");
            child = ((BaseChildObject) getIntent().getSerializableExtra("child"));
            // Forced to true in the Scottish region; only when true are images sorted newest first
            // in init.
            isOldProgress = getIntent().getBooleanExtra("old_progress", false) || TotalApp.isRegionScottish();
            // Only the text after the first underscore is kept, so "x_general" becomes "general";
            // with no underscore, indexOf gives -1, and the whole string stays.
            if (task != null)
                task = task.substring(task.indexOf("_") + 1);
            else
                task = "";
            setTaskChooser();
            init();
        }
        // Runs on both paths; the admin list is loaded independently of the gallery data.
        getAdmins();
    }

    /**
     * Maps a notification gallery type to the names used here: "parents" becomes "parent",
     * "progress" becomes "newprogress", and other values pass through. It also stores the result
     * in the task field.
     */
    private String setTask(String task) {
        if (task.equals("parents"))
            this.task = "parent";
        else if (task.equals("progress"))
            this.task = "newprogress";
        else
            this.task = task;
        return this.task;
    }

    /**
     * Picks, from task, the gallery label passed to the header and the toolbar title; an unknown
     * task leaves both unchanged.
     */
    private void setTaskChooser() {
        switch (task) {
            case "parent":
                typeGall = "Parent";
                setTextToActionBar(getString(R.string.photographs_generalGallery_view_toolbar_parent));
                break;
            case "general":
                typeGall = "General";
                setTextToActionBar(getString(R.string.photographs_generalGallery_view_toolbar_general));
                break;
            // The progress gallery is labelled Progress in the British region and Wellbeing
            // elsewhere.
            case "newprogress":
                if (TotalApp.isRegionBritish()) {
                    typeGall = "Progress";
                    setTextToActionBar(getString(R.string.photographs_generalGallery_view_toolbar_progress));
                } else {
                    typeGall = "Wellbeing";
                    setTextToActionBar(getString(R.string.gallery_type_title_4));
                }
                break;
            case "diary":
                typeGall = "Diary";
                setTextToActionBar(getString(R.string.gallery_type_title_2));
                break;
            default:
                break;
        }
    }

    /**
     * Closes the screen once the shown list has become empty, for example after the edit receiver
     * removed its last image.
     */
    public void onResume() {
        super.onResume();
        if (images != null && images.getImages() != null && images.getImages().size() == 0) {
            finish();
        } else if (imageSteps != null && imageSteps.getImages() != null && imageSteps.getImages().size() == 0) {
            finish();
        }
    }

    /**
     * Unregisters the two receivers that init registers.
     */
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiverRemoved);
    }

    /**
     * Expects images or imageSteps to be set already. It is called directly on the intent path and
     * from the children response on the push path.
     */
    private void init() {
        rvContent = findViewById(com.sysiq.brambleschildcare.R.id.rvList);
        // Receivers are registered only here, so on the push path updates are received only after
        // the data has loaded.
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver,
                new IntentFilter("babys_photo_gallery"));
        LocalBroadcastManager.getInstance(this).registerReceiver(receiverRemoved,
                new IntentFilter("babys_photo_remove"));
        // Sorts newest first by comparing date strings as text, ignoring case. datetime is used
        // only when both entries have it; otherwise dateuploaded is compared.
        if (images != null && isOldProgress)
            Collections.sort(images.getImages(), (a, b) -> {
                if (b.datetime != null && a.datetime != null)
                    return b.datetime.compareToIgnoreCase(a.datetime);
                return b.getDateuploaded().compareToIgnoreCase(a.getDateuploaded());
            });
        // Step images are always sorted newest first by uploaddate, with no isOldProgress
        // condition.
        if (imageSteps != null)
            Collections.sort(imageSteps.getImages(), (a, b) -> b.uploaddate.compareToIgnoreCase(a.uploaddate));

        flexibleItems = new ArrayList<>();
        flexibleItemsList = new ArrayList<>();
        fillData();
        // The first display is always the 3-column grid; passing true also sets fixed size and the
        // item animator, once.
        addChangedAdapter((List) flexibleItems, 3, true, 1);
    }

    /**
     * Clears and refills both item lists from the static data, so each view mode reflects its
     * current state. Grid and list items point at the same image objects.
     */
    private void fillData() {
        flexibleItems.clear();
        flexibleItemsList.clear();

        // Every list item receives this same list of resized image URLs, in display order.
        List<String> imgUrls = new ArrayList<>();
        if (images != null && images.getImages() != null) {
            for (int i = 0; i < images.getImages().size(); i++) {
                GalleryImage.ImageGallery imageGallery = images.getImages().get(i);
                // The file name comes from the image field when present, otherwise from imagename,
                // and is appended to the resized path.
                if (imageGallery.getImage() != null)
                    imgUrls.add(imageGallery.getPath().resized + imageGallery.getImage());
                else
                    imgUrls.add(imageGallery.getPath().resized + imageGallery.getImagename());
            }
        } else if (imageSteps != null && imageSteps.getImages() != null) {
            for (int i = 0; i < imageSteps.getImages().size(); i++) {
                imgUrls.add(imageSteps.getImages().get(i).getPath().resized + imageSteps.getImages().get(i).imagename);
            }
        }

        if (images != null) {
            for (int i = 0; i < images.getImages().size(); i++) {
                GalleryGridItem flexibleItem = new GalleryGridItem(this.images.getImages().get(i).getId(), this);
                flexibleItem.setId(this.images.getImages().get(i).getId());
                flexibleItem.setChild(child);
                flexibleItem.setImage(this.images.getImages().get(i));
                flexibleItem.setYear(this.year);
                flexibleItem.setMonth(month);
                flexibleItem.setTask(task);
                flexibleItems.add(flexibleItem);

                GalleryListItem flexibleItemList = new GalleryListItem(this.images.getImages().get(i).getId(), this);
                flexibleItemList.setId(this.images.getImages().get(i).getId());
                flexibleItemList.setChild(child);
                flexibleItemList.setImage(this.images.getImages().get(i));
                flexibleItemList.setYear(this.year);
                flexibleItemList.setMonth(month);
                flexibleItemList.setTask(task);
                flexibleItemList.setImgUrls(imgUrls);
                flexibleItemsList.add(flexibleItemList);
            }
        } else if (imageSteps != null) {
            for (int i = 0; i < imageSteps.getImages().size(); i++) {
                GalleryGridItem flexibleItem = new GalleryGridItem(this.imageSteps.getImages().get(i).id, this);
                flexibleItem.setId(this.imageSteps.getImages().get(i).id);
                flexibleItem.setChild(child);
                flexibleItem.setImage(this.imageSteps.getImages().get(i));
                flexibleItem.setYear(this.year);
                flexibleItem.setMonth(month);
                flexibleItem.setTask(task);
                flexibleItems.add(flexibleItem);

                GalleryListItem flexibleItemList = new GalleryListItem(this.imageSteps.getImages().get(i).id, this);
                flexibleItemList.setId(this.imageSteps.getImages().get(i).id);
                flexibleItemList.setChild(child);
                flexibleItemList.setImage(this.imageSteps.getImages().get(i));
                flexibleItemList.setYear(this.year);
                flexibleItemList.setMonth(month);
                flexibleItemList.setTask(task);
                flexibleItemList.setImgUrls(imgUrls);
                flexibleItemsList.add(flexibleItemList);
            }
        }
    }

    /**
     * The header at position 0 spans every column, and every other item takes one. With 3 columns
     * the header fills a row and photos sit three per row; with 1 column, every item fills a row.
     */
    protected GridLayoutManager createNewGridLayoutManager(int columns) {
        final int count = columns;
        GridLayoutManager layoutManager = new SmoothScrollGridLayoutManager(this, columns);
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

    /**
     * Loads the administrator list into the static admins field. It is kept only when the server
     * marks the response complete; failures are only logged.
     */
    private void getAdmins() {
        String url = TotalApp.getBaseUrl() +
                "/index.php?option=com_sted_mobile&controller=admin&task=listSted" + TotalApp.getAuthToken();
        NetworkUtils.getAsyncHttp(this).get(url, new BaseResponseHandler<Boolean>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString, Boolean response) {
                super.onSuccess(statusCode, headers, responseString, response);
                if (response)
                    admins = new GsonBuilder().create().fromJson(responseString, Admins.class);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String errorString, Boolean response) {
                super.onFailure(statusCode, headers, throwable, errorString, response);
                LogApp.debug("adminedit", " error " + errorString);
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("adminedit", " response " + rawJsonData);
                // The success flag is result.complete in the JSON body, and onSuccess acts only
                // when it is true.
                return new JSONObject(rawJsonData).getJSONObject("result").getBoolean("complete");
            }
        });
    }

    /**
     * Requests the images named in the notification, for the gallery given by task.
     */
    private void getPhotosPush() {
        AsyncHttpClient client = NetworkUtils.getAsyncHttp(this);
        RequestParams paramas = new RequestParams();
        paramas.put("galleryType", task);
        String ids = "";
        // Several ids are joined with commas, so 12 and 15 give "12,15" once the trailing comma is
        // cut; when there is no list, the single id is sent.
        if (pushModel.getOption().getId_list() != null && pushModel.getOption().getId_list().size() > 0) {
            for (int i = 0; i < pushModel.getOption().getId_list().size(); i++) {
                ids += pushModel.getOption().getId_list().get(i) + ",";
            }
            if (ids.length() > 0)
                ids = ids.substring(0, ids.length() - 1);
        } else ids += pushModel.getOption().getId();
        paramas.put("id_list", ids);

        String uri = TotalApp.getBaseUrl() +
                "/index.php?option=com_sted_mobile&controller=gallery_ajax&task=show_photo_by_id" + TotalApp.getAuthToken();
        LogApp.debug("PushBaby", " uri " + uri + "&" + paramas);
        client.get(uri, paramas, new BaseResponseHandler<Boolean>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString, Boolean response) {
                super.onSuccess(statusCode, headers, responseString, response);
                if (response) {
                    String jsonChild = null;
                    try {
                        // Only the data member is parsed into GalleryImage; on a JSON error the
                        // trace is printed and jsonChild stays null.
                        jsonChild = (new JSONObject(responseString)).getString("data");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    images = gson.fromJson(jsonChild, GalleryImage.class);
                }
                // Counted down on every success as well, so the waiting children request is always
                // released.
                countDownLatchPush.countDown();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String errorString, Boolean response) {
                super.onFailure(statusCode, headers, throwable, errorString, response);
                LogApp.debug("adminedit", " error " + errorString);
                // release the children request waiting on this one
                countDownLatchPush.countDown();
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("PushBaby", " response " + rawJsonData);
                return new JSONObject(rawJsonData).getJSONObject("result").getBoolean("complete");
            }
        });
    }

    /**
     * Loads the active children to find the one named in the notification, then builds the screen.
     */
    private void getChildrenPush() {
        String url = TotalApp.getBaseUrl() +
                "/index.php?option=com_sted_mobile&controller=sted_child_manage&task=child_manage" + TotalApp.getAuthToken();
        NetworkUtils.getAsyncHttp(this).get(url, new BaseResponseHandler<Boolean>() {
            @Override
            public void onStart() {
                super.onStart();
                // A progress dialog is shown from the start and dismissed on both success and
                // failure.
                showProgressDialog();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString, Boolean response) {
                super.onSuccess(statusCode, headers, responseString, response);
                if (response) {
                    Gson gson = new GsonBuilder().create();
                    try {
                        JSONObject jsonObject = new JSONObject(responseString);
                        // When result_active is the text null, the toString call throws; the catch
                        // below takes it, and init still runs with child left null.
                        Children children = gson.fromJson((jsonObject.getString("result_active").equals("null") ? null :
                                jsonObject.getJSONObject("result_active")).toString(), Children.class);
                        for (int i = 0; i < children.getChildList().size(); i++) {
                            Child children_object = children.getChildList().get(i);
                            // Ids are compared as strings, because the notification carries the
                            // child id as text.
                            if (pushModel.getOption().getChildId().equals(String.valueOf(children_object.getId()))) {
                                child = new BaseChildObject();
                                child.setId(children_object.getId());
                                child.setFirstName(children_object.getFirst_name());
                                child.setLastName(children_object.getLast_name());
                                child.setBirth(children_object.getBirth());
                                child.setImage(children_object.getImage());
                                child.setRoomId(Long.valueOf(children_object.room));
                                child.setRoomTitle(children_object.room_title);
                                break;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // init runs whenever the response is complete, even if no child matched; an
                    // incomplete or failed response leaves the screen without items.
                    init();
                }
                disProgressDialog();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String errorString, Boolean response) {
                super.onFailure(statusCode, headers, throwable, errorString, response);
                disProgressDialog();
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                // Blocks until the photos request has counted the latch down, so images is in
                // place before onSuccess calls init.
                countDownLatchPush.await();
                return new JSONObject(rawJsonData).getJSONObject("result").getBoolean("complete");
            }
        });
    }

    @Override
    public void onFrameClick(int generalType) {
        LogApp.debug("PushBaby", " onFrameClick " + generalType + " / generalType " + this.generalType);
        if (this.generalType != generalType && generalType == 1) {
            this.generalType = generalType;
            addChangedAdapter((List) flexibleItems, 3, false, 1);
        } else if (this.generalType != generalType && generalType == 2) {
            this.generalType = generalType;
            addChangedAdapter((List) flexibleItemsList, 1, false, 2);
        }
    }

    /**
     * Builds a new adapter over the given list on each call, along with a new layout manager with
     * columsCount columns, instead of swapping data in the old one.
     */
    private void addChangedAdapter(List itemList, int columsCount, boolean isFristStart, int type) {
        galleryViewMediaAdapter = new BaseFlexibleAdapter(itemList, this);
        this.galleryViewMediaAdapter.addListener(this);
        this.galleryViewMediaAdapter.setAnimateToLimit(Integer.MAX_VALUE).setAnimationOnScrolling(true).setAnimationOnReverseScrolling(true);
        this.rvContent.setLayoutManager(createNewGridLayoutManager(columsCount));
        this.rvContent.setAdapter(this.galleryViewMediaAdapter);
        if (isFristStart) {
            this.rvContent.setHasFixedSize(true);
            this.rvContent.setItemAnimator(new DefaultItemAnimator());
        }

        // The header is added after the adapter is set and takes position 0, which the span lookup
        // gives the full row; type tells it which mode is active.
        ScrollableUseCaseItem header = new ScrollableUseCaseItem(this, child,
                typeGall, month, year, pushModel, type, true);
        this.galleryViewMediaAdapter.addScrollableHeader(header);
    }

    @Override
    public void onFastScrollerStateChange(boolean scrolling) {
    }
}
