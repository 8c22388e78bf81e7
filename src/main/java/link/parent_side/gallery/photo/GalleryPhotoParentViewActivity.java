/*
 * Shows one child's photos for a chosen gallery type, month and year, as a three-column grid or a
 * one-column list under a scrollable header. There are three ways in. A push notification fetches
 * the photos by id and the list of children at the same time, and a latch makes the children
 * response wait for the photos. A feed launch fetches the month's photos. A direct launch takes
 * the photos from the intent. Every path ends in init, which builds both item lists from the
 * shared static items. Header frame clicks and local broadcasts rebuild the adapter in the current
 * mode.
 */
package link.parent_side.gallery.photo;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import androidx.annotation.Nullable;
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

import link.admin_side.staff.administartors.Admins;
import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.ui.adapter.BaseFlexibleAdapter;
import link.general.utils.NetworkUtils;
import link.parent_side.gallery.data.GalleriesPhotoItemsChanged;
import link.parent_side.gallery.data.NewPhotoParentItems;
import link.parent_side.gallery.models.GalleryPhotoParentGridItem;
import link.parent_side.gallery.models.GalleryPhotoParentListItem;
import link.parent_side.gallery.models.GalleryPhotoParentViewHead;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class GalleryPhotoParentViewActivity extends ActivityNavigateMoxy
        implements FlexibleAdapter.OnUpdateListener,
        FastScroller.OnScrollStateChangeListener,
        GalleryPhotoParentViewHead.FrameBinder
{

  RecyclerView rvContent;
  BaseFlexibleAdapter galleryViewMediaAdapter;

  /**
   * Grid cells, one per photo, shown three per row.
   */
  List<AbstractFlexibleItem> flexibleItems;
  /**
   * List rows for the same photos in the same order, shown one per row; each row also gets every
   * photo's URL.
   */
  List<AbstractFlexibleItem> flexibleItemsList;

  /**
   * Child whose photos are shown; it is handed to every item and to the header, and stays null if
   * no child matches on the push path.
   */
  private GalleriesPhotoItemsChanged.ParentPhotoItem parentItem;
  private String id;
  private String task;

  private String childId;
  private String year;
  private String month;
  private boolean isFeed;
  /**
   * Shared photo list that fillData reads. It is set from the intent or from a photos response,
   * replacing any earlier value.
   */
  public static List<NewPhotoParentItems.NewPhotoParentItem> items;
  public static Admins admins;
  /**
   * Current mode: 1 for grid, 2 for list; onFrameClick and the receiver branch on it.
   */
  int generalType = 1;
  GalleriesPhotoItemsChanged galleries;
  // Released once the push photos request finishes, so the galleries request can use its result
  CountDownLatch countDownLatchPush;

  /**
   * Gallery type label chosen by setTaskDetails and passed to each new header.
   */
  public static String typeGall = "";


  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Stop before building the layout or starting requests when the activity is already finishing.
    if (isFinishing()) {
      return;
    }
    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    setContentView(R.layout.layout_base_list);
    isFeed = getIntent().getBooleanExtra("isFeed", false);

    // Count of one, released by either callback of getPhotosPush.
    countDownLatchPush = new CountDownLatch(1);
    if (pushModel != null || isFeed) {

      if (pushModel != null) {

        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // The message id is parsed as the notification id, so a non-numeric id throws
        // NumberFormatException.
        notificationManager.cancel(Integer.parseInt(pushModel.getMessageId()));

        if (pushModel.getOption().getGalleryType() != null) {
          task = setTask(pushModel.getOption().getGalleryType());
        } else {
          task = "general";
        }
        // The push path shows the current month; Calendar.MONTH is zero-based, so March gives "3".
        year = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
        month = String.valueOf(Calendar.getInstance().get(Calendar.MONTH) + 1);

        // Both requests start together; the galleries request's parseResponse waits on the latch,
        // so init runs after getPhotosPush has stored items.
        getPhotosPush();
        getGalleriesPush();

      } else if (isFeed) {

        year = getIntent().getStringExtra("year");
        month = getIntent().getStringExtra("month");
        // setTask calls equals on the extra, so a missing "task" extra throws a
        // NullPointerException.
        task = setTask(getIntent().getStringExtra("task"));
        parentItem = (GalleriesPhotoItemsChanged.ParentPhotoItem) getIntent().getSerializableExtra("chid");

        // init is not called here; this request's success handler calls it.
        getPhotoGallery();

      }

      // Runs before any response arrives, so typeGall is set by the time init builds the header.
      setTaskDetails();

    } else {
      year = getIntent().getStringExtra("year");
      month = getIntent().getStringExtra("month");
      id = getIntent().getStringExtra("id");
      task = getIntent().getStringExtra("task");
      parentItem = (GalleriesPhotoItemsChanged.ParentPhotoItem) getIntent().getSerializableExtra("chid");
      items = (List<NewPhotoParentItems.NewPhotoParentItem>) getIntent().getSerializableExtra("imag");

      LogApp.debug("","");

      // Sorts newest first by comparing datetime strings descending, ignoring case; for example
      // "2023-05-02" comes before "2023-04-30". This matches date order only while all strings use
      // the same fixed-width format.
      Collections.sort(items,(p1,p2) ->
              p2.datetime.compareToIgnoreCase(p1.datetime));

      setTaskDetails();

      init();
    }
  }

  /**
   * Maps "parents" to "parent" and "progress" to "newprogress", and leaves any other value as it
   * is. The result is stored in the field and also returned, so assigning it to task gives the
   * same value.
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

  private void setTaskDetails() {
    // On the push and feed paths setTask has already turned "progress" into "newprogress"; a raw
    // "progress" only arrives on a direct launch. "parent" and any unknown value fall to the
    // default.
    switch (task) {
      case "newprogress":
      case "progress":
        if (TotalApp.isRegionScottish()) {
          setTextToActionBar(getString(R.string.gallery_type_title_4));
          typeGall = getString(R.string.gallery_type_title_4_0);
        } else {
          setTextToActionBar(getString(R.string.ps_photographs_view_toolbar));
          typeGall = getString(R.string.gallery_type_title_3_0);
        }
        break;
      case "general":
        setTextToActionBar(getString(R.string.ps_photographs_view_toolbar_general));
        typeGall = getString(R.string.gallery_type_title_1_0);
        break;
      case "diary":
        setTextToActionBar(getString(R.string.gallery_type_title_2));
        typeGall = getString(R.string.gallery_type_title_2_0);
        break;
      default:
        setTextToActionBar(getString(R.string.ps_photographs_view_toolbar_parent));
        typeGall = getString(R.string.gallery_type_title_5_0);
        break;
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Pairs with the registration in init.
    LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
  }

  /**
   * Called once per launch path, after items is ready. It registers for "babys_photo_gallery"
   * broadcasts, rebuilds both item lists and shows the grid.
   */
  public void init() {

    rvContent = findViewById(R.id.rvList);

    LocalBroadcastManager.getInstance(GalleryPhotoParentViewActivity.this).registerReceiver(
            broadcastReceiver, new IntentFilter("babys_photo_gallery"));

    flexibleItems = new ArrayList<>();
    flexibleItemsList = new ArrayList<>();
    fillData();

    // Starts in grid mode, matching the initial generalType of 1.
    addChangedAdapter(flexibleItems, 3, true, 1);

  }

  /**
   * Asks for the pushed photos by id. The id list is joined with commas, so [5, 9, 12] becomes
   * "5,9,12". When there is no list, the single option id is sent instead.
   */
  private void getPhotosPush() {
    AsyncHttpClient http = NetworkUtils.getAsyncHttp(this);
    RequestParams params = new RequestParams();
    params.put("galleryType", task);

    StringBuilder builder = new StringBuilder();
    if (pushModel.getOption().getId_list() != null && pushModel.getOption().getId_list().size() > 0) {
      for (int i = 0; i < pushModel.getOption().getId_list().size(); i++) {
        builder.append(pushModel.getOption().getId_list().get(i));
        builder.append(",");
      }
      // At least one id and a comma were appended, so removing the last character only removes the
      // trailing comma.
      if (builder.length() > 0)
        builder = new StringBuilder(builder.substring(0, builder.length() - 1));

    } else
      builder.append(pushModel.getOption().getId());

    params.put("id_list", builder.toString());

    String pathUrl = "/index.php?option=com_sted_parent_mobile&controller=gallery_ajax&task=getPhotoById&api_key=getPhotoById";
    String uri = TotalApp.getBaseUrl() + pathUrl + TotalApp.getAuthToken();
    LogApp.debug("PushBaby", " uri " + TotalApp.getBaseUrl() + pathUrl + "&" + params);

    http.post(uri, params, new BaseResponseHandler<Boolean>() {

      @Override
      public void onSuccess(int statusCode, Header[] headers, String responseString, Boolean success) {
        super.onSuccess(statusCode, headers, responseString, success);

        // Items change only when the status is complete. The latch is counted down on success and
        // on failure, so the galleries parse is released either way.
        if (success) {
          Gson gson = new GsonBuilder().create();
          JSONObject jsonObject = null;
          try {
            jsonObject = new JSONObject(responseString);
          } catch (JSONException e) {
            e.printStackTrace();
          }
          NewPhotoParentItems galleriesPhotoItem = gson.fromJson(jsonObject.toString(), NewPhotoParentItems.class);

          items = galleriesPhotoItem.data;
        }
        countDownLatchPush.countDown();
      }


      @Override
      public void onFailure(int statusCode, Header[] headers, Throwable throwable, String responseString, Boolean success) {
        super.onFailure(statusCode, headers, throwable, responseString, success);
        LogApp.debug("adminedit", " error " + responseString);
        countDownLatchPush.countDown();
      }

      @Override
      protected Boolean parseResponse(String rawJsonData, boolean isFromCache) throws Throwable {
        LogApp.debug("PushBaby", " response " + rawJsonData);
        JSONObject rootObject = new JSONObject(rawJsonData);
        JSONObject resultObject = rootObject.getJSONObject("result");
        JSONObject statusObject = resultObject.getJSONObject("status");
        return statusObject.getBoolean("complete");
      }
    });

  }

  /**
   * Loads the main gallery listing, picks the child named in the push, then calls init.
   */
  private void getGalleriesPush() {
    AsyncHttpClient asyncHttpClient = NetworkUtils.getAsyncHttp(this);
    String task = "main";
    String pathURl = "/index.php?option=com_sted_parent_mobile&controller=gallery_ajax&task=" + task;
    String uri = TotalApp.getBaseUrl() + pathURl + TotalApp.getAuthToken();
    asyncHttpClient.get(uri, new BaseResponseHandler<Boolean>() {
      @Override
      public void onStart() {
        super.onStart();
        showProgressDialog();
      }

      @Override
      public void onSuccess(int statusCode, Header[] headers, String responseString, Boolean success) {
        super.onSuccess(statusCode, headers, responseString, success);
        if (success) {


          JSONObject resultJson = null;
          try {
            resultJson = new JSONObject(responseString);
            resultJson = resultJson.getJSONObject("data");
            LogApp.debug("photoMain", resultJson.toString());
          } catch (JSONException e) {
            e.printStackTrace();
          }

          if (resultJson != null) {
            LogApp.debug("PushBaby", " jsonObject " + resultJson);

            // The push's childId string is compared with each child id as a string. The first
            // match wins; with no match, parentItem keeps its previous value.
            GalleriesPhotoItemsChanged galleries = gson.fromJson(resultJson.toString(), GalleriesPhotoItemsChanged.class);
            if (galleries != null && galleries.children != null)
              for (int i = 0; i < galleries.children.size(); i++) {
                if (pushModel != null) {
                  LogApp.debug("PushBaby", " children " + galleries.children.get(i).getId() +
                          " / " + pushModel.getOption().getChildId());
                  if (pushModel.getOption().getChildId().equals(String.valueOf(galleries.children.get(i).getId()))) {
                    parentItem = galleries.children.get(i);
                    break;
                  }
                }
              }

            // init runs only when the data object parsed. If the status is false, only the
            // progress dialog is dismissed.
            init();
          }
        }

        disProgressDialog();
      }


      @Override
      public void onFailure(int statusCode, Header[] headers, Throwable throwable, String responseString, Boolean success) {
        super.onFailure(statusCode, headers, throwable, responseString, success);
        // On failure the screen is still built, from whatever items holds by then.
        init();
        disProgressDialog();
      }

      @Override
      protected Boolean parseResponse(String rawJsonData, boolean isFromCache) throws Throwable {
        LogApp.debug("PushBaby", " Raw " + rawJsonData);

        // Wait until the push photos have been loaded
        if (pushModel != null)
          countDownLatchPush.await();

        JSONObject rootObject = new JSONObject(rawJsonData);
        JSONObject resultObject = rootObject.getJSONObject("result");
        return resultObject.getBoolean("status");
      }
    });
  }

  /**
   * Clears and rebuilds both lists from items; if items is null, both lists stay empty. Each URL
   * is that photo's resized path plus its image name, and every list row gets the same full URL
   * list.
   */
  private void fillData() {

    flexibleItems.clear();
    flexibleItemsList.clear();
    String path = "";

    List<String> imgUrls = new ArrayList<>();

    if (items != null)
      for (int i = 0; i < items.size(); i++) {
        path = items.get(i).path.resized;
        imgUrls.add(path + items.get(i).image);
      }

    if (items != null)
      for (int i = 0; i < items.size(); i++) {

        GalleryPhotoParentGridItem item = new GalleryPhotoParentGridItem(items.get(i).id, this);
        item.setId(items.get(i).id);
        item.setChild(parentItem);
        item.setImage(items.get(i));
        item.setYear(year);
        item.setMonth(month);
        item.setTask(task);

        flexibleItems.add(item);

        GalleryPhotoParentListItem itemList = new GalleryPhotoParentListItem(items.get(i).id, this);
        itemList.setId(items.get(i).id);
        itemList.setChild(parentItem);
        itemList.setImage(items.get(i));
        itemList.setYear(year);
        itemList.setMonth(month);
        itemList.setTask(task);
        itemList.setImgUrls(imgUrls);
        flexibleItemsList.add(itemList);
      }
  }

  @Override
  public void onFastScrollerStateChange(boolean scrolling) {

  }

  @Override
  public void onUpdateEmptyView(int size) {

  }

  /**
   * Position 0 is the header and spans the full row. With count 3, each photo takes one span, so
   * three photos fit per row; with count 1, every cell takes the whole row.
   */
  protected GridLayoutManager createNewGridLayoutManager(int count) {
    GridLayoutManager layoutManager = new SmoothScrollGridLayoutManager(this, count);
    layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
      @Override
      public int getSpanSize(int position) {
        // The header spans the whole row
        if (position == 0) {
          return count;
        } else {
          return 1;
        }
      }
    });

    return layoutManager;
  }

  /**
   * Each call makes a new adapter and a new header from the current fields, replacing the previous
   * ones. useHead is true only from init, so fixed size and the animator are set only then.
   */
  private void addChangedAdapter(List<AbstractFlexibleItem> abstractFlexibleItems, int spanCount, boolean useHead, int headType) {
    galleryViewMediaAdapter = new BaseFlexibleAdapter<>(abstractFlexibleItems, this);
    galleryViewMediaAdapter.addListener(this);

    // Animates every item as it scrolls into view, in both scroll directions.
    galleryViewMediaAdapter.setAnimateToLimit(Integer.MAX_VALUE)
            .setAnimationOnScrolling(true)
            .setAnimationOnReverseScrolling(true);

    rvContent.setLayoutManager(createNewGridLayoutManager(spanCount));

    rvContent.setAdapter(galleryViewMediaAdapter);

    if (useHead) {
      rvContent.setHasFixedSize(true);
      rvContent.setItemAnimator(new DefaultItemAnimator());
    }

    GalleryPhotoParentViewHead header = new GalleryPhotoParentViewHead(this, parentItem,
            typeGall, month, year, pushModel, headType);

    // The header becomes adapter position 0, which the span lookup gives the full row.
    galleryViewMediaAdapter.addScrollableHeader(header);
  }

  @Override
  public void onFrameClick(int value) {
    LogApp.debug("PushBaby", " onFrameClick " + value + " / generalType " + generalType);
    // Only a change to 1 or 2 rebuilds the adapter; clicking the current mode or passing any other
    // value does nothing.
    if (generalType != value && value == 1) {
      generalType = value;
      addChangedAdapter(flexibleItems, 3, false, 1);
    } else if (generalType != value && value == 2) {
      generalType = value;
      addChangedAdapter(flexibleItemsList, 1, false, 2);
    }
  }

  /**
   * On a "babys_photo_gallery" broadcast, rebuilds the items from the shared list and shows them
   * in the current mode.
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

  /**
   * Fetches one month of photos for the child. For "newprogress" the month is sent as "tab" and
   * the year as "type"; otherwise they are sent as "month" and "year". parentItem must be non-null
   * here. The parameters go as a JSON body.
   */
  private void getPhotoGallery() {

    AsyncHttpClient http = NetworkUtils.getAsyncHttp(this);
    RequestParams requestParams = new RequestParams();
    if (task.equals("newprogress"))
    {
      requestParams.put("tab", month);
      requestParams.put("type", year);
    }
    else
    {
      requestParams.put("month", month);
      requestParams.put("year", year);
    }
    requestParams.put("chid", String.valueOf(parentItem.getId()));
    requestParams.put("galleryType", task);

    LogApp.debug("Gallery", " requestParams " + requestParams);

    requestParams.setContentEncoding("application/json");
    requestParams.setUseJsonStreamer(true);

    String pathUrl = "/index.php?option=com_sted_parent_mobile&controller=gallery_ajax&task=photographs_get";

    LogApp.debug("Gallery", TotalApp.getBaseUrl() + pathUrl + "&" + requestParams);
    http.post(TotalApp.getBaseUrl() + pathUrl + TotalApp.getAuthToken(), requestParams, new BaseResponseHandler<Boolean>() {
      @Override
      public void onStart() {
        super.onStart();

        showProgressDialog();
      }

      @Override
      public void onSuccess(int statusCode, Header[] headers, String responseString, Boolean success) {
        super.onSuccess(statusCode, headers, responseString, success);
        // The dialog is dismissed before parsing. Any exception while parsing is caught, and then
        // init never runs.
        disProgressDialog();
        if (success) {
          LogApp.debug("galleryPhoto", responseString);
          try {
            JSONObject jsonObject = new JSONObject(responseString);
            Gson gson = new GsonBuilder().create();
            NewPhotoParentItems galleriesPhotoItem = gson.fromJson(jsonObject.toString(), NewPhotoParentItems.class);
            LogApp.debug("Gallery", " images " + galleriesPhotoItem.data.size());

            // Replaces the shared list before init builds the items from it.
            items = galleriesPhotoItem.data;

            init();
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
      }


      @Override
      public void onFailure(int statusCode, Header[] headers, Throwable throwable, String responseString, Boolean success) {
        super.onFailure(statusCode, headers, throwable, responseString, success);
        disProgressDialog();
      }

      @Override
      protected Boolean parseResponse(String rawJsonData, boolean isFromCache) throws Throwable {
        LogApp.debug("Gallery", " ResponsePICTURE " + rawJsonData);
        JSONObject rootObject = new JSONObject(rawJsonData);
        JSONObject resultObject = rootObject.getJSONObject("result");
        JSONObject statusObject = resultObject.getJSONObject("status");
        return statusObject.getBoolean("complete");
      }
    });
  }
}
