/*
 * Shows an admin the children's video galleries grouped under their rooms, and handles choosing a
 * gallery period and starting new video uploads. onCreate starts separate requests for children,
 * rooms and galleries. The children and rooms replies each count down a shared latch, and the
 * galleries request waits on that latch before its reply becomes room headers with child rows in
 * the flexible adapter. Rows report their id through onIdBind into currId. Later presenter
 * callbacks find that row by currId, update its flags, and fill yearGallery and monthGallery
 * through the picker pop-up. Uploads start in addImages, pass the storage check in showVideoSize,
 * then go through the bottom sheet to the camera, the custom picker or the thumbnail list, and
 * each path ends in UploadVideoGallery with currGallery and the administrator string.
 */
package link.admin_side.galleries.videogallery.overview;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bruce.pickerview.LoopScrollListener;
import com.bruce.pickerview.LoopView;
import com.bruce.pickerview.popwindow.DatePickerPopWin;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import eu.davidea.fastscroller.FastScroller;
import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;

import link.admin_side.children.data.Children;
import link.admin_side.galleries.AvailableSize;
import link.admin_side.galleries.imagegallery.multichoice.CustomGallery;
import link.admin_side.galleries.imagegallery.overview.GalleryTypeListener;
import link.admin_side.galleries.imagegallery.overview.model.Galleries;
import link.admin_side.galleries.models.ExpandableHeaderItem;
import link.admin_side.galleries.models.ScrollableHeadGalleryOverview;
import link.admin_side.galleries.models.SubItem;
import link.admin_side.galleries.selector.ImageAdapter;
import link.admin_side.galleries.videogallery.UploadVideoGallery;
import link.admin_side.galleries.videogallery.view.multichoice.CustomGalleryActivity;
import link.admin_side.manage.rooms.data.RoomItem;
import link.admin_side.manage.rooms.data.RoomList;
import link.admin_side.progress.nextsteps.ilp.data.AreaLearning;
import link.admin_side.staff.administartors.Admins;
import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;
import link.general.ui.activity.AlertType;
import link.general.ui.activity.BaseOverviewActivity;
import link.general.utils.DateFormat;
import link.general.utils.ImageUtils;
import link.general.utils.JsonUtils;
import link.general.utils.NetworkUtils;
import link.general.utils.OtherUtils;
import link.general.utils.rest.GeneralRequest;
import link.general.utils.rest.IGeneralAdmins;

import moxy.presenter.InjectPresenter;
import moxy.presenter.ProvidePresenter;

import org.apache.commons.lang3.math.NumberUtils;
import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the presenter's view and as the listener for rows, search, the admin list and the
 * storage check. The interfaces it implements are the entry points that other classes call back
 * into.
 */
public class GalleriesVideoOverviewActivity extends BaseOverviewActivity implements
        GalleriesVideoOverviewContract,
        GalleryTypeListener, FastScroller.OnScrollStateChangeListener,
        FlexibleAdapter.OnStickyHeaderChangeListener, SubItem.BindId, IGeneralAdmins,
        AvailableSize.ShowVideoSize {

    /**
     * Set through the binder with the instance that getPresenter creates.
     */
    @InjectPresenter
    GalleriesVideoOverviewPresenter galleriesOverviewPresenter;


    /**
     * Bound to the main looper, so the work that getChooserVideo posts from its scanning thread
     * runs on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * True when the intent asks for old progress or the region is Scottish. It switches the third
     * gallery type between year-and-month choosing and getAols choosing, and it changes how the
     * picker label is built.
     */
    private boolean isOldProgress;

    private View bottomSheet;
    private Button currButton;
    ScrollableHeadGalleryOverview scrollableHeadGalleryPverview;
    TextView textViewGallery;
    RecyclerView rvList;
    private RecyclerView myList;
    public Dialog dialog, dialogImages;
    Galleries galleries;
    public Children children;
    private RoomList roomList;

    public ImageUtils imageUtils;
    private AreaLearning learning;
    // Released once both children and rooms have been loaded
    private CountDownLatch countDownLatch;
    private String var;

    /**
     * Device videos collected by getChooserVideo. Their isSeleted flags mark the thumbnails picked
     * in the bottom sheet.
     */
    public ArrayList<CustomGallery> listVideos;
    /**
     * Gallery record of the row in currId, sent with every upload intent. Set by onVideoChecked
     * and onError.
     */
    private Galleries.Gallery currGallery;
    /**
     * yearGallery and monthGallery hold the wheel tags read when a choice completes. currLoop
     * keeps the first-wheel value selected most recently, so a rebuilt picker can be tagged with
     * it.
     */
    String yearGallery, monthGallery, currLoop;
    /**
     * Null while no picker is open, because dismiss listeners and makeChoiceWithWheel reset it.
     * onDateChecked and type 2 of showDialogBottom reuse a non-null picker instead of building
     * another.
     */
    DatePickerPopWin pickerPopWin;
    /**
     * -1000 means no row has been bound yet, and onVideoChecked and onError skip the currGallery
     * lookup while it holds that value. Otherwise it holds the id from onIdBind, compared as a
     * string with SubItem ids.
     */
    int currId = -1000;
    private EditText editTYear, editTMonth;
    EditText editText;

    @ProvidePresenter
    public GalleriesVideoOverviewPresenter getPresenter() {
        // Called by Moxy before onCreate reads the intent, so the flag is worked out here as well.
        isOldProgress = getIntent().getBooleanExtra("old_progress",
                false) || TotalApp.isRegionScottish();
        return new GalleriesVideoOverviewPresenter(this, isOldProgress);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If super.onCreate already called finish, all setup below is skipped.
        if (isFinishing()) return;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setTextToActionBar(getString(R.string.videos_overview_toolbar));

        // Same rule as in getPresenter; both read the same intent extra and region, so the two
        // results agree.
        isOldProgress = getIntent().getBooleanExtra("old_progress",
                false) || TotalApp.isRegionScottish();

        // The host is requested only while TotalApp.SERVER is still null.
        if (TotalApp.SERVER == null) getServer();

        GeneralRequest generalRequest = new GeneralRequest();
        // The admin list arrives in setAdmins, because this activity is passed as the
        // IGeneralAdmins listener.
        generalRequest.getListAdmins(this, this, false);

        // initUI must come before getChildren and getRooms because it creates the latch they count
        // down. getGalleriesItem comes last and waits on that latch.
        initUI();
        initBottomDialog();
        getChildren();
        getRooms();
        getGalleriesItem();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Hides any progress dialog still showing when the screen comes back to the front.
        disProgressDialog();
    }

    /**
     * Confirm listener for pickers whose choice is finished straight from the current wheel tags.
     */
    final DatePickerPopWin.OnDatePickedListener firstListener
            = (year, month, day, dateDesc) -> makeChoiceWithWheel();

    /**
     * Copies the picker's wheel tags into the row in currId and enables that row's enter-gallery
     * button. The year wheel's plain tag holds the value and its displayValue tag holds the label.
     * The month wheel's plain tag holds the month value and its dateMonth tag holds the month
     * label.
     */
    private void makeChoiceWithWheel() {
        LogApp.debug("GalleryType", getClass() + "onDatePickCompleted ");
        // These tags were set by showDialogBottom, onDateChecked or getSecondListener before this
        // runs.
        yearGallery = (String) pickerPopWin.yearLoopView.getTag();
        monthGallery = (String) pickerPopWin.monthLoopView.getTag();
        String dispValue = (String) pickerPopWin.yearLoopView.getTag(R.id.displayValue);

        // Stops at the first SubItem whose id equals currId. If none matches, only the picker
        // reference is cleared.
        for (int i = 0; i < flexibleAdapter.getCurrentItems().size(); i++) {
            if (flexibleAdapter.getCurrentItems().get(i) instanceof SubItem) {
                SubItem subItem = (SubItem) flexibleAdapter.getCurrentItems().get(i);
                if (subItem.getId().equals(String.valueOf(currId))) {
                    subItem.setSelectedDate(yearGallery + " " + monthGallery);

                    // A numeric month is a real calendar month. Example: year "2021" and month "3"
                    // give 1 March 2021, which DateFormat turns into the row text.
                    if (NumberUtils.isNumber(monthGallery)) {
                        Calendar calendar = Calendar.getInstance(Locale.UK);
                        // The day is set to 1 first so a shorter month cannot roll over. Starting
                        // from the 31st, setting February would otherwise be resolved into March.
                        calendar.set(Calendar.DAY_OF_MONTH, 1);
                        calendar.set(Calendar.YEAR, Integer.parseInt(yearGallery));
                        // Calendar months start at 0, so the month from the wheel is reduced by
                        // one.
                        calendar.set(Calendar.MONTH, Integer.parseInt(monthGallery) - 1);
                        LogApp.debug("GalleryType", getClass() + " monthGallery "
                                + Integer.parseInt(monthGallery));

                        DateFormat dateFormat = new DateFormat(calendar);
                        String date = dateFormat.getMonthShortYearFormat();
                        LogApp.debug("GalleryType", getClass() + " date " + date);
                        subItem.editYearCurrText = date;
                        subItem.isEnterGalleryButtonEnabled = true;
                    } else if (isOldProgress) {
                        subItem.editYearCurrText = yearGallery + " - " +
                                pickerPopWin.monthLoopView.getTag(R.id.dateMonth);
                    } else {
                        // Otherwise the year wheel's display label is preferred, falling back to
                        // the raw year tag when no label was stored.
                        if (TextUtils.isEmpty(dispValue)) {
                            subItem.editYearCurrText = yearGallery;
                        } else {
                            subItem.editYearCurrText = dispValue;
                        }
                    }
                    // The raw tags are stored beside the text, so the row keeps the values as well
                    // as the label.
                    subItem.editYearCurrTagYear = yearGallery;
                    subItem.editYearCurrTagMonth = monthGallery;
                    subItem.isEnterGalleryButtonEnabled = true;
                    flexibleAdapter.updateItem(subItem);
                    break;
                }
            }
        }
        // Cleared so the next onDateChecked or showDialogBottom call builds a fresh picker.
        pickerPopWin = null;
    }

    private void initUI() {
        // Count of two: one for the children reply and one for the rooms reply.
        countDownLatch = new CountDownLatch(2);

        imageUtils = new ImageUtils(this);

        rvList = (RecyclerView) findViewById(com.sysiq.brambleschildcare.R.id.rvList);
        rvList.setHasFixedSize(true);
        ScrollableHeadGalleryOverview head = new ScrollableHeadGalleryOverview(this, true);
        head.setRequestInProgress(false);
        setListHeader(head);
        initAdapter();

        // Headers stay sticky and are shown from start-up, so each room title stays above its
        // children while scrolling.
        flexibleAdapter.setNotifyMoveOfFilteredItems(false);
        flexibleAdapter.setStickyHeaders(true);
        flexibleAdapter.setDisplayHeadersAtStartUp(true);
    }

    /**
     * Builds the bottom-sheet dialog once. showResult later fills its horizontal list and shows
     * it, and onPause dismisses it.
     */
    public void initBottomDialog() {
        bottomSheet = getLayoutInflater().inflate(R.layout.bottom_sheet, null);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        myList = (RecyclerView) bottomSheet.findViewById(R.id.listItems);
        myList.setLayoutManager(layoutManager);


        dialog = new Dialog(this, R.style.MaterialDialogSheet);
        dialog.setContentView(bottomSheet);
        dialog.setCancelable(true);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setGravity(Gravity.BOTTOM);

        // The selector view of the shared bottom_sheet layout is hidden on this screen.
        bottomSheet.findViewById(R.id.selector).setVisibility(View.GONE);

        TextView textView3 = (TextView) bottomSheet.findViewById(R.id.camera);
        textView3.setText(getString(R.string.videos_gallery_view_takeCamera));
        // Camera option: records into a timestamped .mp4 in TotalApp.folderCache and returns to
        // onActivityResult with request code 201.
        textView3.setOnClickListener(view -> {
            // Each sheet option sets UploadVideoGallery.otherChecked, which listenerSelector
            // checks before it starts an upload from the thumbnails.
            UploadVideoGallery.otherChecked = true;
            dialog.dismiss();
            Intent cameraIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
            // The yyyyMMddHHmmss pattern gives 14 digits, so recordings started in different
            // seconds get different names. Locale.UK keeps the formatting the same whatever the
            // device language.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.UK);
            String currentDateandTime = sdf.format(new Date());
            String file = "video_" + currentDateandTime + "_babysDays.mp4";
            video = new File(TotalApp.folderCache, file);
            LogApp.debug("videoput", " fromFile " + Uri.fromFile(video).getPath());
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(video).getPath());
            // Quality value 1 asks the camera app for high-quality capture.
            cameraIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
            startActivityForResult(cameraIntent, 201);
        });

        textViewGallery = (TextView) bottomSheet.findViewById(R.id.gallery);
        textViewGallery.setText(getString(R.string.videos_gallery_view_takeLibrary));
        textViewGallery.setOnClickListener(listenerGallery);

        TextView textView4 = (TextView) bottomSheet.findViewById(R.id.cancel);
        textView4.setOnClickListener(v -> {
            UploadVideoGallery.otherChecked = true;
            dialog.dismiss();
        });
    }

    public File video;

    /**
     * Opens CustomGalleryActivity with request code 200. Its result also arrives in
     * onActivityResult.
     */
    final View.OnClickListener listenerGallery = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            UploadVideoGallery.otherChecked = true;
            dialog.dismiss();
            Intent intent = new Intent(GalleriesVideoOverviewActivity.this, CustomGalleryActivity.class);
            startActivityForResult(intent, 200);
        }
    };

    @Override
    protected void onAlertDialogBtnPositiveClick(AlertType type) {
        super.onAlertDialogBtnPositiveClick(type);
        // After a network-error alert is confirmed, only rooms and galleries are requested again.
        // The new latch therefore has a count of one, which the rooms reply releases, and the
        // children stay as loaded before.
        if (type == AlertType.NETWORK_CONNECTION) {
            countDownLatch = new CountDownLatch(1);
            getRooms();
            getGalleriesItem();
        }
    }

    /**
     * Copies the host from the reply's options object into TotalApp.SERVER, but only when
     * parseResponse found result.complete true. A failure or JSON error leaves SERVER null, so the
     * next onCreate asks again.
     */
    private void getServer() {
        NetworkUtils.getAsyncHttp(this).get(
                TotalApp.getBaseUrl() + "/index.php?" +
                        "option=com_sted_mobile&" +
                        "controller=video_gallery&" +
                        "task=ajax_child_start_opt" +
                        TotalApp.getAuthToken(), new BaseResponseHandler<Boolean>() {
                    @Override
                    public void onSuccess(int responseCode, Header[] headers, String rawJsonResponse,
                                          Boolean baseResult) {
                        super.onSuccess(responseCode, headers, rawJsonResponse, baseResult);
                        if (baseResult) {
                            try {
                                JSONObject rootObject = new JSONObject(rawJsonResponse);
                                JSONObject dataObject = rootObject.getJSONObject("options");
                                TotalApp.SERVER = dataObject.getString("host");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    @Override
                    public void onFailure(int responseCode, Header[] headers, Throwable throwable,
                                          String rawJsonResponse, Boolean baseResult) {
                        super.onFailure(responseCode, headers, throwable, rawJsonResponse, baseResult);
                    }

                    // Each handler's parseResponse turns result.complete into the boolean that
                    // onSuccess receives as baseResult.
                    @Override
                    protected Boolean parseResponse(String rawJsonData, boolean isFailure)
                            throws Throwable {
                        LogApp.debug("MyTag", "!!!!!!!!!!!!!!!! Raw " + rawJsonData);
                        JSONObject rootObject = new JSONObject(rawJsonData);
                        JSONObject dataObject = rootObject.getJSONObject("result");
                        return dataObject.getBoolean("complete");
                    }
                });
    }

    /**
     * Scanning for videos can take time, so it runs on its own thread behind a progress dialog,
     * and showResult is posted back once listVideos is filled.
     */
    public void getChooserVideo() {
        showProgressDialog();
        // Collects the device videos off the main thread, then shows the chooser
        Thread thread = new Thread() {
            @Override
            public void run() {
                // Gives this worker thread a Looper. The thread never calls loop(), so it ends
                // after posting.
                Looper.prepare();
                listVideos = ImageUtils.getAllShownVideosPath(getApplicationContext());
                // listVideos is written on the worker thread and only read in showResult, after
                // the post has crossed to the main thread.
                handler.post(() -> showResult());
            }
        };
        thread.setPriority(Thread.MAX_PRIORITY);
        thread.start();
    }

    /**
     * Runs on the main thread: clears old selections, hands the list to a new ImageAdapter with
     * both listeners, and opens the sheet.
     */
    private void showResult() {
        disProgressDialog();
        // ImageAdapter receives textViewGallery along with both listeners, so the label and the
        // gallery listener are restored before each new adapter.
        textViewGallery.setText(getString(R.string.videos_gallery_view_takeLibrary));
        textViewGallery.setOnClickListener(listenerGallery);
        // Clears marks left from an earlier opening, so only new taps count.
        for (int i = 0; i < listVideos.size(); i++) {
            listVideos.get(i).isSeleted = false;
        }
        ImageAdapter imageAdapter = new ImageAdapter(this, listVideos,
                textViewGallery, false, listenerGallery, listenerSelector);
        myList.setAdapter(imageAdapter);
        // With no videos the thumbnail row is hidden and the sheet shows only its options.
        if (listVideos.size() == 0) myList.setVisibility(View.GONE);
        dialog.show();
    }

    /**
     * Takes the thumbnails marked in the sheet, passes their paths through the static
     * CustomGalleryActivity.allPath, and opens UploadVideoGallery.
     */
    final View.OnClickListener listenerSelector = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dialog.dismiss();
            LogApp.debug("sdcardPath", " onDismiss ");
            List<CustomGallery> images = new ArrayList<>();
            for (int j = 0; j < listVideos.size(); j++) {
                if (listVideos.get(j).isSeleted) {
                    images.add(listVideos.get(j));
                }
            }
            // Nothing is uploaded when no thumbnail is marked or when a sheet option has already
            // set otherChecked.
            if (images.size() != 0 && !UploadVideoGallery.otherChecked) {
                CustomGalleryActivity.allPath = new String[images.size()];
                for (int i = 0; i < images.size(); i++) {
                    CustomGalleryActivity.allPath[i] = images.get(i).sdcardPath;
                    LogApp.debug("sdcardPath", " CustomGalleryActivity.allPath "
                            + CustomGalleryActivity.allPath[i]);
                }
                Intent data = new Intent(GalleriesVideoOverviewActivity.this,
                        UploadVideoGallery.class);
                data.putExtra("gallery", currGallery)
                        .putExtra("admin", administrator)
                        .putExtra("num", 200).putExtra("isGallery", true);
                startActivity(data);
            }
        }
    };

    /**
     * Any request that returns RESULT_OK opens UploadVideoGallery with num set to its request
     * code. For 201 the recorded file and any returned data URI string are added. A camera run
     * that does not return RESULT_OK removes its target file.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Intent intent = new Intent(this, UploadVideoGallery.class);
        intent.putExtra("gallery", currGallery).putExtra("admin", administrator);
        if (resultCode == RESULT_OK) {
            if (requestCode == 201) {
                intent.putExtra("file", video);
                // data can be null for camera results, so the data string is passed only when data
                // exists.
                intent.putExtra("data", data != null ? data.getDataString() : null);
            }
            intent.putExtra("num", requestCode).putExtra("isGallery", true);
            startActivity(intent);
        } else {
            if (requestCode == 201) {
                // isFile keeps the delete from running when the camera app never created the file.
                if (video.isFile()){
                    video.delete();
                }
            }
        }
    }

    /**
     * Stores active children in the presenter. The latch counts down on every response, including
     * failed or incomplete ones, so getGalleriesItem never waits forever.
     */
    private void getChildren() {
        NetworkUtils.getAsyncHttp(this).get(
                TotalApp.getBaseUrl() + "/index.php?" +
                        "option=com_sted_mobile&" +
                        "controller=sted_child_manage&" +
                        "task=child_manage" +
                        TotalApp.getAuthToken(),
                new BaseResponseHandler<Boolean>() {
                    @Override
                    public void onSuccess(int responseCode, Header[] headers, String rawJsonResponse,
                                          Boolean baseResult) {
                        super.onSuccess(responseCode, headers, rawJsonResponse, baseResult);
                        // Closes the alert held by otherUtils, if one is open, before the reply is
                        // handled.
                        if (otherUtils.alertDialog != null) otherUtils.alertDialog.dismiss();
                        LogApp.debug("Bugs", "rawJsonResponse " + rawJsonResponse);
                        if (baseResult) {
                            JSONObject jsonObject = null;
                            try {
                                JSONObject rootObject = new JSONObject(rawJsonResponse);
                                // When result_active reads as the text "null", jsonObject stays
                                // null and setChildren is skipped.
                                if (!rootObject.getString("result_active").equals("null")) {
                                    jsonObject = rootObject.getJSONObject("result_active");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Gson maps result_active onto Children, which is kept on the activity
                            // and handed to the presenter.
                            Gson gson = new GsonBuilder().create();
                            if (jsonObject != null) {
                                children = gson.fromJson(jsonObject.toString(), Children.class);
                                galleriesOverviewPresenter.setChildren(children);
                            }
                        }
                        countDownLatch.countDown();
                    }

                    @Override
                    public void onFailure(int responseCode, Header[] headers, Throwable
                            throwable, String rawJsonResponse, Boolean baseResult) {
                        super.onFailure(responseCode, headers, throwable, rawJsonResponse,
                                baseResult);
                        countDownLatch.countDown();
                    }

                    @Override
                    protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                        JSONObject rootObject = new JSONObject(rawJsonData);
                        JSONObject dataObject = rootObject.getJSONObject("result");
                        return dataObject.getBoolean("complete");
                    }
                });
    }

    /**
     * Shows progress from the start of the request, maps the whole reply onto Galleries with Gson,
     * and configures the adapter. On failure, or when video_children is missing, an empty list is
     * used so the screen still gets an adapter.
     */
    private void getGalleriesItem() {
        NetworkUtils.getAsyncHttp(this).get(TotalApp.getBaseUrl() + "/index.php?" +
                "option=com_sted_mobile&" +
                "controller=video_gallery&" +
                "task=ajax_main" +
                TotalApp.getAuthToken(),
                new BaseResponseHandler<Boolean>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                        showProgressDialog();
                    }

                    @Override
                    public void onSuccess(int responseCode, Header[] headers, String rawJsonResponse, Boolean baseResult) {
                        super.onSuccess(responseCode, headers, rawJsonResponse,
                                baseResult);
                        // The reply is used whatever result.complete says. A null result or
                        // missing video_children leads to an empty list.
                        galleries = gson.fromJson(rawJsonResponse, Galleries.class);
                        if (galleries != null && galleries.video_children != null) {
                            configureAdapter(galleries.video_children);
                        } else {
                            configureAdapter(Collections.emptyList());
                        }
                        LogApp.debug("Gallery", " disProgressDialog ");
                        disProgressDialog();
                    }

                    @Override
                    public void onFailure(int responseCode, Header[] headers, Throwable throwable, String rawJsonResponse, Boolean baseResult) {
                        super.onFailure(responseCode, headers, throwable, rawJsonResponse, baseResult);
                        disProgressDialog();
                        configureAdapter(Collections.emptyList());
                    }

                    @Override
                    protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                        LogApp.debug("Gallery", "getGalleriesItem Raw " + rawJsonData);
                        // Wait for children and rooms before building the list
                        countDownLatch.await();
                        JSONObject rootObject = new JSONObject(rawJsonData);
                        JSONObject dataObject = rootObject.getJSONObject("result");
                        return dataObject.getBoolean("complete");
                    }
                });
    }

    /**
     * Sorts children by first name and rooms by title, both ignoring case, so headers and rows
     * appear in alphabetical order. The sort is done in place, so galleries.video_children keeps
     * this order for the later currGallery lookups. Rooms default to an empty list when they have
     * not loaded.
     */
    private void configureAdapter(List<Galleries.Gallery> galleries) {
        Collections.sort(galleries, (lhs, rhs) -> lhs.getFirst_name().compareToIgnoreCase(rhs.getFirst_name()));
        List<RoomItem> roomItems = Collections.emptyList();
        if (roomList != null && roomList.getRoomList() != null) {
            roomItems = roomList.getRoomList();
        }
        Collections.sort(roomItems, (lhs, rhs) -> lhs.getTitle().compareToIgnoreCase(rhs.getTitle()));
        updateAdapter(createFlexibleList(roomItems, galleries));
    }

    /**
     * Groups children into rooms by comparing String.valueOf(room id) with the child's room_id
     * text. Example: rooms with ids 3 and 7, and children whose room_id is "7", give one header
     * for room 7. Room 3 gets no children and is dropped, and a child whose room_id matches no
     * room gets no row at all.
     */
    private List<ExpandableHeaderItem> createFlexibleList(List<RoomItem> roomItems,
                                                          List<Galleries.Gallery> galleries) {
        List<ExpandableHeaderItem> headerItems = new ArrayList<>();
        if (roomItems != null) {
            LogApp.debug("Gallery", "roomItems.size() " + roomItems.size());
            for (int i = 0; i < roomItems.size(); i++) {
                // Header ids are "EH" plus the room's position in the sorted list.
                ExpandableHeaderItem headerItem = new ExpandableHeaderItem(
                        "EH" + i, GalleriesVideoOverviewActivity.this);
                headerItem.setTitle(roomItems.get(i).getTitle());
                headerItem.setsImgRoom(roomItems.get(i).getImage());
                LogApp.debug("Gallery", "galleries.size() " + galleries.size());
                for (int j = 0; j < galleries.size(); j++) {
                    LogApp.debug("Gallery", "roomItems.get(i).getId()"
                            + roomItems.get(i).getId() + " / " + galleries.get(j).getId());
                    if (String.valueOf(roomItems.get(i).getId())
                            .equals(galleries.get(j).getRoom_id())) {
                        // The row id is the child's chid, which currId is later compared with.
                        SubItem subItem = new SubItem(galleries.get(j).getChid(),
                                GalleriesVideoOverviewActivity.this,
                                GalleriesVideoOverviewActivity.this,
                                GalleriesVideoOverviewActivity.this,
                                true);
                        subItem.setTitle(galleries.get(j).getFirst_name() + " " +
                                galleries.get(j).getLast_name());
                        subItem.setFirstName(galleries.get(j).getFirst_name());
                        subItem.setLastName(galleries.get(j).getLast_name());
                        subItem.setImgChild(galleries.get(j).getChild_image());
                        subItem.setBirthday(galleries.get(j).getBirth());
                        subItem.setDiaryAmount(galleries.get(j).getAmount_of_diary_videos());
                        subItem.setHeader(headerItem);
                        headerItem.addSubItem(subItem);
                    }
                }
                // Only rooms that received at least one child become headers.
                if (headerItem.getSubItems() != null && headerItem.getSubItems().size() > 0) {
                    headerItems.add(headerItem);
                }
            }
        }
        return headerItems;
    }

    /**
     * Loads the room list into roomList. Parse errors are swallowed, and the latch is counted down
     * on every outcome, so getGalleriesItem goes ahead even without rooms. With no rooms,
     * createFlexibleList returns no headers and the list stays empty.
     */
    private void getRooms() {
        NetworkUtils.getAsyncHttp(this)
                .get(TotalApp.getBaseUrl() +
                                "/index.php?" +
                                "option=com_sted_mobile&" +
                                "controller=predefined_room&" +
                                "task=room&" +
                                "limitstart%20=0&" +
                                "device%20=m" + TotalApp.getAuthToken(),
                        new BaseResponseHandler<Boolean>() {
                            @Override
                            public void onSuccess(int responseCode, Header[] headers, String rawJsonResponse, Boolean baseResult) {
                                super.onSuccess(responseCode, headers, rawJsonResponse, baseResult);
                                if (baseResult) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(rawJsonResponse);
                                        Gson gson = new GsonBuilder().create();
                                        // The whole reply is mapped onto RoomList.
                                        roomList = gson.fromJson(jsonObject.toString(), RoomList.class);
                                    } catch (Exception ignored) {
                                        ignored.printStackTrace();
                                    }
                                }
                                countDownLatch.countDown();
                            }

                            @Override
                            public void onFailure(int responseCode, Header[] headers, Throwable throwable, String rawJsonResponse, Boolean baseResult) {
                                super.onFailure(responseCode, headers, throwable, rawJsonResponse, baseResult);
                                countDownLatch.countDown();
                            }

                            @Override
                            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                                LogApp.debug("Gallery", "getRooms " + rawJsonData);
                                JSONObject rootObject = new JSONObject(rawJsonData);
                                JSONObject dataObject = rootObject.getJSONObject("result");
                                return dataObject.getBoolean("complete");
                            }
                        });
    }

    /**
     * Result of the storage check started in addImages. When uploads are allowed and
     * requestPermissionsIfNeed returns true, the chooser opens; when it returns false, nothing
     * more happens here. A refused size shows the limit alert.
     */
    @Override
    public void showVideoSize(boolean allowVideo) {
        if (allowVideo) {
            if (OtherUtils.requestPermissionsIfNeed(GalleriesVideoOverviewActivity.this)) {
                getChooserVideo();
            }
        } else {
            showAlertDialog(getString(R.string.videos_upload_alert_exceededLimit));
        }
    }

    /**
     * Scroll state, sticky header changes and empty-view size need no action on this screen.
     */
    @Override
    public void onFastScrollerStateChange(boolean scrolling) {

    }

    @Override
    public void onStickyHeaderChange(int newPosition) {

    }

    @Override
    public void onUpdateEmptyView(int size) {

    }

    /**
     * Reply for the row in currId: opens the date choice on that row and collapses every other
     * row, then looks up currGallery again.
     */
    @Override
    public void onVideoChecked(String response, String name) {
        LogApp.debug("Gallery", "onVideoChecked " + response);
        for (int i = 0; i < flexibleAdapter.getCurrentItems().size(); i++) {
            if (flexibleAdapter.getCurrentItems().get(i) instanceof SubItem) {
                SubItem subItem = (SubItem) flexibleAdapter.getCurrentItems().get(i);
                if (subItem.getId().equals(String.valueOf(currId))) {
                    subItem.isShowedDates = true;
                    subItem.isLayoutChoiceCurrVisible = true;
                    // A stored year tag is dropped while the year field is showing, so an earlier
                    // choice is not reused.
                    if (subItem.isEditYearCurrVisible
                            && subItem.editYearCurrTagYear != null) {
                        subItem.editYearCurrTagYear = null;
                    }
                    // For the general type the add-video area is opened as well.
                    if (response != null && response.contains("general")) {
                        subItem.isShowedImageLoad = true;
                        subItem.isLayoutAddImgCurrVisible = true;
                    }
                } else {
                    // All other rows are fully reset, so only rows with id currId keep their
                    // choice state.
                    subItem.isLayoutChoiceCurrVisible = false;
                    subItem.isLayoutAddImgCurrVisible = false;
                    subItem.isEditYearCurrVisible = false;
                    subItem.editYearCurrText = null;
                    subItem.editYearCurrTagYear = null;
                    subItem.editYearCurrTagMonth = null;
                    subItem.isEnterGalleryButtonEnabled = false;
                    subItem.isShowedDates = false;
                    subItem.isShowedImageLoad = false;
                }
            }
        }
        // Full refresh, because any number of rows may have changed.
        flexibleAdapter.notifyDataSetChanged();
        // Searches video_children for the child whose chid equals currId. If none matches,
        // currGallery keeps its previous value.
        if (galleries.video_children != null && galleries.video_children.size() > 0) {
            for (int i = 0; i < galleries.video_children.size(); i++) {
                LogApp.debug("Gallery", "currId " + currId + " / " + galleries.video_children.get(i).getChid());
                if (currId != -1000 && String.valueOf(currId).equals(galleries.video_children.get(i).getChid())) {
                    currGallery = galleries.video_children.get(i);
                    break;
                }
            }
        }
        disProgressDialog();
    }

    /**
     * Error reply: resets the other rows as onVideoChecked does, looks up currGallery, and shows
     * the message that JsonUtils derives from name. Then it closes the current row's date choice;
     * for general it still opens the add-video area.
     */
    @Override
    public void onError(String response, String name) {
        LogApp.debug("Gallery", "showError " + response);
        disProgressDialog();
        SubItem innerSubItem = null;
        for (AbstractFlexibleItem item : flexibleAdapter.getCurrentItems()) {
            if (item instanceof SubItem) {
                SubItem subItem = (SubItem) item;
                if (subItem.getId().equals(String.valueOf(currId))) {
                    innerSubItem = subItem;
                } else {
                    subItem.isLayoutChoiceCurrVisible = false;
                    subItem.isLayoutAddImgCurrVisible = false;
                    subItem.isEditYearCurrVisible = false;
                    subItem.editYearCurrText = null;
                    subItem.editYearCurrTagYear = null;
                    subItem.editYearCurrTagMonth = null;
                    subItem.isEnterGalleryButtonEnabled = false;
                    subItem.isShowedDates = false;
                    subItem.isShowedImageLoad = false;
                }
            }
        }
        if (galleries.video_children != null && galleries.video_children.size() > 0) {
            for (int i = 0; i < galleries.video_children.size(); i++) {
                LogApp.debug("Gallery", "currId " + currId + " / " + galleries.video_children.get(i).getChid());
                if (currId != -1000 && String.valueOf(currId).equals(galleries.video_children.get(i).getChid())) {
                    currGallery = galleries.video_children.get(i);
                    break;
                }
            }
        }
        // The alert is shown before the current row's flags change, and the adapter refresh comes
        // last.
        showAlertDialog(JsonUtils.getResultMessage(name));
        if (response != null && response.equals("diary")) {
            if (innerSubItem != null) {
                innerSubItem.isShowedDates = false;
                innerSubItem.isLayoutChoiceCurrVisible = false;
            }
        } else if (response != null && response.equals("newprogress")) {
            if (TotalApp.isRegionBritish()) {
                if (innerSubItem != null) {
                    innerSubItem.isShowedDates = false;
                    innerSubItem.isLayoutChoiceCurrVisible = false;
                }
            } else {
                if (innerSubItem != null) {
                    innerSubItem.isShowedDates = false;
                    innerSubItem.isLayoutChoiceCurrVisible = false;
                }
            }
        } else if (response != null && response.contains("parent")) {
            if (innerSubItem != null) {
                innerSubItem.isShowedDates = false;
                innerSubItem.isLayoutChoiceCurrVisible = false;
            }
        } else if (response != null && response.contains("general")) {
            if (innerSubItem != null) {
                innerSubItem.isShowedDates = false;
                innerSubItem.isShowedImageLoad = true;
                innerSubItem.isLayoutChoiceCurrVisible = false;
                innerSubItem.isLayoutAddImgCurrVisible = true;
            }
        }
        flexibleAdapter.notifyDataSetChanged();
    }

    /**
     * Presenter reply with choice lists, where list holds labels and subList the matching values
     * at the same positions. Outside the British region and for any type other than 1, the
     * newprogress key completes without showing a wheel: the first value and label are tagged on
     * the month wheel and makeChoiceWithWheel runs at once.
     */
    @Override
    public void onDateChecked(String idChild, int type, List<String> list, List<String> subList, String keyName) {
        disProgressDialog();
        LogApp.debug("Gallery", getClass() + " onDateChecked list " + list.size());
        if (!TotalApp.isRegionBritish() && type != 1) {
            LogApp.debug("GalleryType", getClass() + " typeGallery " + keyName);
            if (keyName.equals("newprogress")) {
                if (pickerPopWin == null) {
                    pickerPopWin = new DatePickerPopWin.Builder(
                            GalleriesVideoOverviewActivity.this, firstListener)
                            .build();
                    // A newly built picker gets the last first-wheel value as its year tag.
                    pickerPopWin.yearLoopView.setTag(currLoop);
                }
                pickerPopWin.monthLoopView.setTag(subList.get(0));
                pickerPopWin.monthLoopView.setTag(R.id.dateMonth, list.get(0));
                makeChoiceWithWheel();
            } else {
                showDialogBottom(idChild, type, list, subList, keyName);
            }
        } else {
            showDialogBottom(idChild, type, list, subList, keyName);
        }
    }

    /**
     * type 1 builds a new picker with its first wheel filled from list, and subList supplies the
     * tag values. type 2 fills the second wheel. Any other type does nothing.
     */
    public void showDialogBottom(String childId, int type, List<String> list, List<String> subList, String keyName) {
        LogApp.debug("GalleryType", getClass() + "showDialogBottom " + keyName + " / " + type + " / " + pickerPopWin);

        if (type == 1) {
            // An open picker is closed first, so only one is on screen.
            if (pickerPopWin != null) {
                pickerPopWin.dismiss();
            }
            // For newprogress, confirm goes to getSecondListener and the cancel button shows a
            // label text. Other keys confirm through firstListener with cancel hidden.
            if (keyName.equals("newprogress")) {
                pickerPopWin = new DatePickerPopWin.Builder(
                        GalleriesVideoOverviewActivity.this, getSecondListener(childId, subList, keyName))
                        .textConfirm(getString(R.string.application_button_done))
                        .textCancel(getString(TotalApp.isRegionScottish() ? R.string.gallery_view_select_wellb_2 :
                                R.string.videos_overview_edittext_selectAol))
                        .btnTextSize(16).viewTextSize(16)
                        .colorConfirm(ImageUtils.getThemeColor(GalleriesVideoOverviewActivity.this, R.attr._Main_background))
                        .colorCancel(ImageUtils.getThemeColor(GalleriesVideoOverviewActivity.this, R.attr._Main_background))
                        .build();
            } else {
                pickerPopWin = new DatePickerPopWin.Builder(
                        GalleriesVideoOverviewActivity.this, firstListener)
                        .textConfirm(getString(R.string.application_button_done))
                        .btnTextSize(16).viewTextSize(16)
                        .colorConfirm(ImageUtils.getThemeColor(GalleriesVideoOverviewActivity.this, R.attr._Main_background))
                        .build();
                pickerPopWin.cancelBtn.setVisibility(View.GONE);
            }
            pickerPopWin.monthLoopView.setTextSize(16);
            // The buttons are pulled inward by the s34p dimension on their outer sides.
            pickerPopWin.confirmBtn.setPadding(0, 0, (int) getResources().getDimension(R.dimen.s34p), 0);
            pickerPopWin.cancelBtn.setPadding((int) getResources().getDimension(R.dimen.s34p), 0, 0, 0);

            pickerPopWin.dayLoopView.setVisibility(View.GONE);

            // The wheel starts at index 0, and its tags start at the first value and label to
            // match.
            pickerPopWin.yearLoopView.setDataList(list);
            pickerPopWin.yearLoopView.setInitPosition(0);
            pickerPopWin.yearLoopView.setTag(subList.get(0));
            pickerPopWin.yearLoopView.setTag(R.id.displayValue, list.get(0));

            currLoop = subList.get(0);

            // For keys other than newprogress, the months of the first value are requested at
            // once.
            if (!keyName.equals("newprogress")) {
                galleriesOverviewPresenter.getMonths(childId, keyName, subList.get(0));
            }
            // One-element array so the listener can remember the last index. A repeated report of
            // the same item does not repeat the request.
            int[] indexItem = {0};
            pickerPopWin.yearLoopView.setLoopListener(new LoopScrollListener() {
                @Override
                public void onItemSelect(int item) {
                    if (indexItem[0] != item) {
                        indexItem[0] = item;
                        LogApp.debug("Gallery", getClass() + " setLoopListener item " + item);
                        // Example: moving to item 2 tags subList[2] and list[2] and makes
                        // subList[2] the new currLoop.
                        pickerPopWin.yearLoopView.setTag(subList.get(item));
                        pickerPopWin.yearLoopView.setTag(R.id.displayValue, list.get(item));
                        currLoop = subList.get(item);
                        if (!keyName.equals("newprogress")) {
                            galleriesOverviewPresenter.getMonths(childId, keyName, subList.get(item));
                        }
                    }
                }
            });

            // newprogress uses only the first wheel.
            if (keyName.equals("newprogress")) {
                pickerPopWin.monthLoopView.setVisibility(View.GONE);
            }
            // Clearing on dismiss lets later type 1 and type 2 calls see that no picker is open.
            pickerPopWin.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    LogApp.debug("GalleryType", getClass() + "onDismiss ");
                    pickerPopWin = null;
                }
            });

            pickerPopWin.showPopWin(GalleriesVideoOverviewActivity.this);
        } else if (type == 2) {
            // type 2 reuses the open picker when there is one and fills its second wheel.
            if (pickerPopWin == null) {
                pickerPopWin = new DatePickerPopWin.Builder(
                        GalleriesVideoOverviewActivity.this, firstListener)
                        .textConfirm(getString(R.string.application_button_done))
                        .btnTextSize(16).viewTextSize(16)
                        .textCancel(getString(R.string.videos_overview_edittext_selectAspect))
                        .colorConfirm(ImageUtils.getThemeColor(GalleriesVideoOverviewActivity.this, R.attr._Main_background))
                        .colorCancel(ImageUtils.getThemeColor(GalleriesVideoOverviewActivity.this, R.attr._Main_background))
                        .build();
                pickerPopWin.setOnDismissListener(() -> {
                    pickerPopWin = null;
                });
                pickerPopWin.yearLoopView.setTag(currLoop);
                pickerPopWin.dayLoopView.setVisibility(View.GONE);
            }
            pickerPopWin.confirmBtn.setPadding(0, 0, (int) getResources().getDimension(R.dimen.s34p), 0);
            pickerPopWin.cancelBtn.setPadding((int) getResources().getDimension(R.dimen.s34p), 0, 0, 0);

            LinearLayout layoutContent = (LinearLayout) pickerPopWin.contentView.findViewById(R.id.layoutContent);
            if (keyName.equals("newprogress")) {
                pickerPopWin.yearLoopView.setVisibility(View.GONE);
                pickerPopWin.monthLoopView.setVisibility(View.VISIBLE);
            } else {
                // The old month wheel is removed and a fresh one is inflated from month_loop. It
                // is added back with weight 1 after its data is set.
                layoutContent.removeView(pickerPopWin.monthLoopView);
                View viewMonth = View.inflate(this, R.layout.month_loop, null);
                pickerPopWin.monthLoopView = (LoopView) viewMonth.findViewById(R.id.picker_month);
            }
            pickerPopWin.monthLoopView.setTextSize(16);
            pickerPopWin.monthLoopView.setDataList(list);
            pickerPopWin.monthLoopView.setInitPosition(0);
            pickerPopWin.monthLoopView.setTag(subList.get(0));
            pickerPopWin.monthLoopView.setTag(R.id.dateMonth, list.get(0));
            // Keeps the month tags in step with the wheel. An index outside the lists is ignored.
            pickerPopWin.monthLoopView.setLoopListener(item -> {
                try {
                    pickerPopWin.monthLoopView.setTag(subList.get(item));
                    pickerPopWin.monthLoopView.setTag(R.id.dateMonth, list.get(item));
                } catch (Exception ex) {
                }
            });
            // Only newprogress shows the picker here. For other keys the wheel is added into the
            // picker built by the earlier type 1 call.
            if (!keyName.equals("newprogress")) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.weight = 1;
                layoutContent.addView(pickerPopWin.monthLoopView, params);
            } else {
                pickerPopWin.showPopWin(GalleriesVideoOverviewActivity.this);
            }
        }
    }

    /**
     * Confirm action for the newprogress picker. With old progress it asks for the months of
     * currLoop. Otherwise the chosen value becomes the month tag as well, and the choice completes
     * at once.
     */
    private DatePickerPopWin.OnDatePickedListener getSecondListener(String childId, List<String> list, String keyName) {
        return new DatePickerPopWin.OnDatePickedListener() {
            @Override
            public void onDatePickCompleted(int year, int month, int day, String dateDesc) {
                LogApp.debug("GalleryType", getClass() + "MONTH ");
                if (isOldProgress){
                    galleriesOverviewPresenter.getMonths(childId, keyName, currLoop);
                } else{
                    pickerPopWin.monthLoopView.setTag(pickerPopWin.yearLoopView.getTag());
                    makeChoiceWithWheel();
                }
            }
        };
    }

    @Override
    public void onGalleryReceive(String keyName) {
        disProgressDialog();
    }

    @Override
    public void checkGallery(String idChild, int type) {
        // Clears the year text of the current row while its year field is showing.
        for (int i = 0; i < flexibleAdapter.getCurrentItems().size(); i++) {
            if (flexibleAdapter.getCurrentItems().get(i) instanceof SubItem) {
                SubItem subItem = (SubItem) flexibleAdapter.getCurrentItems().get(i);
                if (subItem.getId().equals(String.valueOf(currId)) && subItem.isEditYearCurrVisible) {
                    subItem.editYearCurrText = "";
                    break;
                }
            }
        }
        LogApp.debug("GalleryWork", " checkGallery " + type);
        // Types 1 to 4 map to parent, diary, newprogress and general with their year keys. Other
        // values send no request.
        switch (type) {
            case 1:
                galleriesOverviewPresenter.isVideoExists(idChild, "parent", "year_parent");
                break;
            case 2:
                galleriesOverviewPresenter.isVideoExists(idChild, "diary", "year_diary");
                break;
            case 3:
                galleriesOverviewPresenter.isVideoExists(idChild, "newprogress", "newprogress");
                break;
            case 4:
                galleriesOverviewPresenter.isVideoExists(idChild, "general", "year_general");
                break;
        }
    }

    @Override
    public void choiceTimeType(String childID, int typeProgress) {
        LogApp.debug("GalleryWork", " choiceTimeType " + typeProgress);
        // Uses the same type mapping as checkGallery to ask for first-wheel choices. Type 3
        // without old progress calls getAols instead of getYears.
        switch (typeProgress) {
            case 1:
                galleriesOverviewPresenter.getYears(childID, "parent", "year_parent");
                break;
            case 2:
                galleriesOverviewPresenter.getYears(childID, "diary", "year_diary");
                break;
            case 3:
                if (isOldProgress){
                    galleriesOverviewPresenter.getYears(childID, "newprogress", "newprogress");
                } else{
                    galleriesOverviewPresenter.getAols(childID);
                }
                break;
            case 4:
                galleriesOverviewPresenter.getYears(childID, "general", "year_general");
                break;
        }
    }

    @Override
    public void enterToGallery(String idChild, String year, String month, int type,
                               Button buttonNext) {
        // Type picks the show_ key. An unknown type leaves it empty.
        String gallery = "";
        switch (type) {
            case 1:
                gallery = "show_parent";
                break;
            case 2:
                gallery = "show_diary";
                break;
            case 3:
                gallery = "show_newprogress";
                break;
            case 4:
                gallery = "show_general";
                break;
        }
        if (year != null) {
            // Type 3 without old progress is passed without a month.
            if (isOldProgress || type != 3){
                galleriesOverviewPresenter.getVideoGallery(currGallery, year, month, gallery, idChild);
            } else{
                galleriesOverviewPresenter.getVideoGallery(currGallery, year, gallery, idChild);
            }
        } else {
            // Earlier alerts are cancelled so they do not stack. The message names what to select,
            // by type and region.
            Crouton.cancelAllCroutons();
            if (type != 3) {
                Crouton.makeText(GalleriesVideoOverviewActivity.this, getString(R.string.gallery_view_select_year), Style.ALERT).show();
            } else {
                if (TotalApp.isRegionBritish()) {
                    Crouton.makeText(GalleriesVideoOverviewActivity.this, getString(R.string.gallery_view_select_aspect), Style.ALERT).show();
                } else {
                    Crouton.makeText(GalleriesVideoOverviewActivity.this, getString(R.string.gallery_view_select_wellbeing), Style.ALERT).show();
                }
            }
        }
    }

    @Override
    public void addImages(String idChild, int type) {
        // Starts the storage check, whose answer comes back in showVideoSize because this activity
        // is passed as the listener.
        new AvailableSize(null).getVideoSize(this, this);
    }

    @Override
    public void onSearchBind(EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Filters only when the text changed, and the 300 ms delay means quick typing
                // causes one filter pass.
                if (flexibleAdapter.hasNewSearchText(s.toString())) {
                    flexibleAdapter.setSearchText(s.toString());
                    flexibleAdapter.filterItems(300L);
                }
            }
        });
        editText.setOnEditorActionListener((v, actionId, event) -> {
            // Done and Next hide the keyboard. Returning false in every case leaves the default
            // editor action to run.
            if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT) {
                OtherUtils.hideKeyboard(editText);
                return false;
            }
            return false;
        });
    }

    @Override
    public void onIdBind(String id) {
        LogApp.debug("Gallery", "onIdBind " + id);
        // The id is also written to the ItemsAdapter preferences under keyId. It must be an
        // integer string, because parseInt throws NumberFormatException otherwise.
        getSharedPreferences("ItemsAdapter", MODE_PRIVATE).edit()
                .putString("keyId", id).apply();
        currId = Integer.parseInt(id);
    }

    /**
     * String form of the matching admin from setAdmins, sent as the admin extra. It stays null
     * until the admin list arrives.
     */
    private String administrator;
    @Override
    protected void onPause() {
        super.onPause();
        if (dialog != null) {
            // The bottom sheet is dismissed whenever the screen pauses.
            dialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the ItemsAdapter preferences, including the keyId written in onIdBind.
        getSharedPreferences("ItemsAdapter", MODE_PRIVATE).edit().clear().apply();
    }

    @Override
    public void setAdmins(Admins admins) {
        // Keeps the entry whose uid equals TotalApp.AID, stored through String.valueOf. If several
        // match the last one wins; if none match, administrator stays null.
        for (int i = 0; i < admins.getAdminList().size(); i++) {
            if (TotalApp.AID.equals(admins.getAdminList().get(i).getUid())) {
                administrator = String.valueOf(admins.getAdminList().get(i));
            }
        }
    }
}
