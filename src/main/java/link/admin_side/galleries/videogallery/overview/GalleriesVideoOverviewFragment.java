/*
 * Shows an admin screen that lists children's video galleries under room headers, and runs the
 * year/month pickers and the upload flow for one chosen child. initData starts parallel requests
 * for children, rooms and galleries; the galleries parse waits on a CountDownLatch that the
 * children and rooms callbacks count down, so the room list is in place before configureAdapter
 * builds the headers. Row callbacks record the chosen child in currId, and the replies arriving in
 * onVideoChecked, onDateChecked and onError update that SubItem and a shared DatePickerPopWin.
 * Adding videos goes through a size check, a bottom-sheet dialog and a camera or library pick, and
 * then UploadVideoGallery receives the current gallery and admin.
 */
package link.admin_side.galleries.videogallery.overview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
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
import link.admin_side.galleries.models.AbstractItem;
import link.admin_side.galleries.models.ExpandableHeaderItem;
import link.admin_side.galleries.models.ScrollableHeadGalleryOverview;
import link.admin_side.galleries.models.SubItem;
import link.admin_side.galleries.selector.ImageAdapter;
import link.admin_side.galleries.videogallery.UploadVideoGallery;
import link.admin_side.galleries.videogallery.view.multichoice.CustomGalleryActivity;
import link.admin_side.manage.rooms.data.RoomItem;
import link.admin_side.manage.rooms.data.RoomList;
import link.admin_side.staff.administartors.Admins;
import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.ui.activity.AlertType;
import link.general.ui.activity.BaseOverviewFragment;
import link.general.ui.view.BaseFlexibleHeader;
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

public class GalleriesVideoOverviewFragment extends BaseOverviewFragment implements GalleriesVideoOverviewContract,
        GalleryTypeListener, FastScroller.OnScrollStateChangeListener, FlexibleAdapter.OnStickyHeaderChangeListener,
        SubItem.BindId, IGeneralAdmins, AvailableSize.ShowVideoSize {

    /**
     * Filled through the presenters binder, which asks getPresenter for the instance, so the field
     * is set once Moxy has attached the fragment.
     */
    @InjectPresenter
    GalleriesVideoOverviewPresenter galleriesOverviewPresenter;
    public Children children;
    public ImageUtils imageUtils;
    private boolean isOldProgress = true;
    private View bottomSheet;
    /**
     * Main-thread handler used to hand the video list loaded on a worker thread back to the UI in
     * showResult.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private RecyclerView myList;
    public ArrayList<CustomGallery> listVideos;
    public File video;
    public Dialog dialog;
    private Galleries.Gallery currGallery;
    private RoomList roomList;
    /**
     * Gate between the rooms and children requests and the galleries parse; it is replaced by a
     * new latch on each load, so callbacks always count down whichever latch is current.
     */
    private CountDownLatch countDownLatch;
    /**
     * Id of the child row last bound through onIdBind; -1000 marks that none has been bound, and
     * the gallery lookups skip matching while it holds that value.
     */
    int currId = -1000;
    TextView textViewGallery;
    Galleries galleries;
    private String administrator;

    @ProvidePresenter
    public GalleriesVideoOverviewPresenter getPresenter() {
        // A missing arguments bundle counts as old_progress false; the presenter still gets true
        // in the Scottish region whatever the argument says.
        Bundle bundle = getArguments();
        boolean param;
        if (bundle != null) {
            param = bundle.getBoolean("old_progress");
        } else {
            param = false;
        }
        return new GalleriesVideoOverviewPresenter(getActivity(), param || TotalApp.isRegionScottish());
    }

    @Override
    public void initView(View view) {
        initBottomDialog();
    }

    @Override
    public void initData() {
        // The server host is only fetched when no earlier request has stored it in
        // TotalApp.SERVER.
        if (TotalApp.SERVER == null) {
            getServer();
        }
        new GeneralRequest().getListAdmins(getActivity(), this, false);
        // The count of 2 covers getChildren and getRooms, which both count down on success and on
        // failure. It must exist before they start, and getGalleriesItem waits on it before
        // parsing.
        countDownLatch = new CountDownLatch(2);
        imageUtils = new ImageUtils(getActivity());
        getChildren();
        getRooms();
        getGalleriesItem();
    }

    @Override
    public int getToolbarTitleRes() {
        return R.string.videos_overview_toolbar;
    }

    @Override
    public BaseFlexibleHeader getHeader() {
        return new ScrollableHeadGalleryOverview(this, true);
    }

    @Override
    public AbstractItem<?> getFooter() {
        return super.getFooter();
    }

    @Override
    public void onFastScrollerStateChange(boolean b) {

    }

    @Override
    public void onStickyHeaderChange(int i) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears any spinner left over from an earlier load or from returning from the capture or
        // upload screens.
        hideProgress();
    }

    @Override
    public void onUpdateEmptyView(int i) {

    }

    /**
     * One picker is shared by the year and month steps; it is set to null on dismiss and after a
     * choice is applied, and that tells the next step to build a new one.
     */
    DatePickerPopWin pickerPopWin;

    String yearGallery;
    String monthGallery;
    /**
     * Loop value of the year last selected on the year wheel, kept so a month step or a rebuilt
     * picker can restore the year tag.
     */
    String currLoop;

    /**
     * The picked numbers are ignored; the choice is read from the tags that the wheels' loop
     * listeners keep on the year and month views.
     */
    final DatePickerPopWin.OnDatePickedListener firstListener = (year, month, day, dateDesc) -> {
        makeChoiceWithWheel();
    };

    /**
     * Writes the picked period onto the SubItem whose id equals currId, and only the first
     * matching row is changed.
     */
    private void makeChoiceWithWheel() {
        LogApp.debug("GalleryType",getClass() + "onDatePickCompleted ");
        // The year tag holds a loop value and the month tag holds the month's loop value; the
        // label text sits under the R.id.dateMonth tag.
        yearGallery = (String) pickerPopWin.yearLoopView.getTag();
        monthGallery = (String) pickerPopWin.monthLoopView.getTag();
        for (int i = 0; i < flexibleAdapter.getCurrentItems().size(); i++) {
            if (flexibleAdapter.getCurrentItems().get(i) instanceof SubItem) {
                SubItem subItem = (SubItem) flexibleAdapter.getCurrentItems().get(i);
                if (subItem.getId().equals(String.valueOf(currId))) {
                    subItem.setSelectedDate(yearGallery + " " + monthGallery);
                    // A numeric month tag is a calendar month: tag 3 sets Calendar.MONTH to 2,
                    // because Calendar counts months from zero, and the row then shows the short
                    // month-and-year text.
                    if (NumberUtils.isNumber(monthGallery)) {
                        // Day 1 is set before the month so a current day beyond the new month's
                        // length cannot roll the date into the following month.
                        Calendar calendar = Calendar.getInstance(Locale.UK);
                        calendar.set(Calendar.DAY_OF_MONTH, 1);
                        calendar.set(Calendar.YEAR, Integer.parseInt(yearGallery));
                        calendar.set(Calendar.MONTH, Integer.parseInt(monthGallery) - 1);
                        LogApp.debug("GalleryType",getClass() + " monthGallery " + Integer.parseInt(monthGallery));
                        DateFormat dateFormat = new DateFormat(calendar);
                        String date = dateFormat.getMonthShortYearFormat();
                        LogApp.debug("GalleryType",getClass() + " date " + date);
                        subItem.editYearCurrText = date;
                        subItem.isEnterGalleryButtonEnabled = true;
                    } else {
                        // A non-numeric month tag (an aspect or wellbeing choice) shows the year
                        // plus that label when isOldProgress is set, and the year only otherwise.
                        if(isOldProgress){
                            subItem.editYearCurrText = yearGallery + " - " + pickerPopWin.monthLoopView.getTag(R.id.dateMonth);
                        }else{
                            subItem.editYearCurrText = yearGallery;
                        }
                    }
                    subItem.editYearCurrTagYear = yearGallery;
                    subItem.editYearCurrTagMonth = monthGallery;
                    // Enabling the enter button here lets enterToGallery run for this row, using
                    // the tags stored just above.
                    subItem.isEnterGalleryButtonEnabled = true;
                    flexibleAdapter.updateItem(subItem);
                    break;
                }
            }
        }
        // Dropping the picker makes onDateChecked and showDialogBottom build a fresh one for the
        // next choice.
        pickerPopWin = null;
    }

    final View.OnClickListener listenerGallery = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Setting otherChecked before dismissing stops listenerSelector from also starting an
            // upload of the thumbnails ticked in the sheet.
            UploadVideoGallery.otherChecked = true;
            dialog.dismiss();
            Intent intent = new Intent(getActivity(), CustomGalleryActivity.class);
            // Request code 200 marks a library pick; onActivityResult forwards it as num to
            // UploadVideoGallery.
            startActivityForResult(intent, 200);
        }
    };

    final View.OnClickListener listenerSelector = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The upload below starts only if at least one thumbnail is ticked and no other sheet
            // action has set otherChecked first.
            dialog.dismiss();
            LogApp.debug("sdcardPath", " onDismiss ");
            List<CustomGallery> toSend = new ArrayList<>();
            for (int i = 0; i < listVideos.size(); i++) {
                if (listVideos.get(i).isSeleted) {
                    toSend.add(listVideos.get(i));
                }
            }
            if (toSend.size() != 0 && !UploadVideoGallery.otherChecked) {
                // The chosen paths are handed over in a static array on CustomGalleryActivity
                // rather than in the intent, so UploadVideoGallery must read them from there.
                CustomGalleryActivity.allPath = new String[toSend.size()];
                for (int i = 0; i < toSend.size(); i++) {
                    CustomGalleryActivity.allPath[i] = toSend.get(i).sdcardPath;
                    LogApp.debug("sdcardPath", " CustomGalleryActivity.allPath " + CustomGalleryActivity.allPath[i]);
                }
                Intent intent = new Intent(getActivity(), UploadVideoGallery.class);
                // The extras mirror a library pick: num 200 and isGallery true, with the current
                // gallery and the admin string from setAdmins.
                intent.putExtra("gallery", currGallery).putExtra("admin", administrator).putExtra("num", 200).putExtra("isGallery", true);
                startActivity(intent);
            }
        }
    };

    /**
     * Builds the bottom sheet once per view: a horizontal thumbnail strip plus camera, library and
     * cancel actions, pinned to the bottom at full width.
     */
    public void initBottomDialog() {
        bottomSheet = getLayoutInflater().inflate(R.layout.bottom_sheet, null);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        myList = (RecyclerView) bottomSheet.findViewById(R.id.listItems);
        myList.setLayoutManager(layoutManager);

        dialog = new Dialog(getActivity(), R.style.MaterialDialogSheet);
        dialog.setContentView(bottomSheet);
        dialog.setCancelable(true);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setGravity(Gravity.BOTTOM);

        // The selector row is hidden; the ImageAdapter built in showResult receives
        // listenerSelector for choosing from the strip.
        bottomSheet.findViewById(R.id.selector).setVisibility(View.GONE);

        TextView textViewCamera = (TextView) bottomSheet.findViewById(R.id.camera);
        textViewCamera.setText(getString(R.string.videos_gallery_view_takeCamera));
        textViewCamera.setOnClickListener((v) -> {
            UploadVideoGallery.otherChecked = true;
            dialog.dismiss();
            Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
            // The timestamp to the second in the file name keeps captures apart, and the file goes
            // to the app cache folder so a cancelled capture can be deleted in onActivityResult.
            String ss = "video_" + new SimpleDateFormat("yyyyMMddHHmmss", Locale.UK).format(new Date()) + "_babysDays.mp4";
            video = new File(TotalApp.folderCache, ss);
            LogApp.debug("videoput", " fromFile " + Uri.fromFile(video).getPath());
            // The capture target is passed as a path string, the same path kept in the video field
            // for the upload step.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(video).getPath());
            // Quality 1 asks the camera app for its high-quality setting; request code 201 marks a
            // camera capture in onActivityResult.
            intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
            startActivityForResult(intent, 201);
        });

        textViewGallery = (TextView) bottomSheet.findViewById(R.id.gallery);
        textViewGallery.setText(getString(R.string.videos_gallery_view_takeLibrary));
        textViewGallery.setOnClickListener(listenerGallery);

        TextView textViewCancel = (TextView) bottomSheet.findViewById(R.id.cancel);
        textViewCancel.setOnClickListener((v) -> {
            // Cancel sets otherChecked as well, so dismissing this way never starts the selector
            // upload.
            UploadVideoGallery.otherChecked = true;
            dialog.dismiss();
        });
    }

    /**
     * After the network alert is accepted, rooms and galleries are requested again with a new
     * one-count latch for rooms. Children are not refreshed here.
     */
    @Override
    public void onAlertDialogBtnPositiveClick(AlertType alertType) {
        super.onAlertDialogBtnPositiveClick(alertType);
        if (alertType == AlertType.NETWORK_CONNECTION) {
            countDownLatch = new CountDownLatch(1);
            getRooms();
            getGalleriesItem();
        }
    }

    /**
     * Reads the video host from the options request and stores it in TotalApp.SERVER; nothing
     * waits on it, and a failure leaves SERVER null so the next initData asks again.
     */
    private void getServer() {
        NetworkUtils.getAsyncHttp(getActivity()).get(TotalApp.getBaseUrl() + "/" + "index.php?option=com_sted_mobile&controller=video_gallery&task=ajax_child_start_opt" + TotalApp.getAuthToken(), new BaseResponseHandler<Boolean>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean response) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response);
                // response is the result.complete flag returned by parseResponse, so the host is
                // only read from replies marked complete.
                if (response) {
                    try {
                        JSONObject jObj = new JSONObject(rawJsonResponse);
                        TotalApp.SERVER = jObj.getJSONObject("options").getString("host");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean errorResponse) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("MyTag", "!!!!!!!!!!!!!!!! Raw " + rawJsonData);
                return new JSONObject(rawJsonData).getJSONObject("result").getBoolean("complete");
            }
        });
    }

    /**
     * Loads every video path off the main thread, because scanning the device can be slow, then
     * shows the sheet through showResult on the main handler.
     */
    public void getChooserVideo() {
        showProgress();
        Thread thread = new Thread() {
            @Override
            public void run() {
                // Looper.prepare gives this worker thread a looper in case the loading code
                // creates handlers on it.
                Looper.prepare();
                listVideos = ImageUtils.getAllShownVideosPath(getApplicationContext());
                handler.post(() -> showResult());
            }
        };
        thread.setPriority(Thread.MAX_PRIORITY);
        thread.start();
    }

    private void showResult() {
        hideProgress();
        // Text and listener are set again because the strip adapter receives this same TextView
        // and may change it.
        textViewGallery.setText(getString(R.string.videos_gallery_view_takeLibrary));
        textViewGallery.setOnClickListener(listenerGallery);
        // Selection flags are cleared on each opening so thumbnails ticked in an earlier session
        // are not uploaded again.
        for (int i = 0; i < listVideos.size(); i++) {
            listVideos.get(i).isSeleted = false;
        }
        ImageAdapter imageAdapter = new ImageAdapter(getActivity(), listVideos, textViewGallery, false, listenerGallery, listenerSelector);
        myList.setAdapter(imageAdapter);
        // With no videos the strip is hidden but the dialog still opens, so camera and library
        // stay available.
        if (listVideos.size() == 0) {
            myList.setVisibility(View.GONE);
        }
        dialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Intent intent = new Intent(getActivity(), UploadVideoGallery.class);
        intent.putExtra("gallery", currGallery).putExtra("admin", administrator);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 201) {
                intent.putExtra("file", video);
                intent.putExtra("data", data != null ? data.getDataString() : null);
            }
            intent.putExtra("num", requestCode);
            intent.putExtra("isGallery", true);
            startActivity(intent);
        } else {
            // A cancelled or failed capture leaves an empty or partial file at the target path, so
            // it is removed when present.
            if (requestCode == 201) {
                if (video.isFile()) {
                    video.delete();
                }
            }
        }
    }

    /**
     * Loads the active children and hands them to the presenter. The latch is counted down whatever
     * the outcome, and a null "result_active" leaves the children unset.
     */
    private void getChildren() {
        NetworkUtils.getAsyncHttp(getActivity()).get(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=sted_child_manage&task=child_manage" + TotalApp.getAuthToken(), new BaseResponseHandler<Boolean>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean response) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response);

                // A network alert shown by the host activity is closed once this request gets a
                // reply; the host must be an ActivityNavigateMoxy or the cast fails.
                if (((ActivityNavigateMoxy) getActivity()).otherUtils.alertDialog != null) {
                    (((ActivityNavigateMoxy) getActivity()).otherUtils.alertDialog).dismiss();
                }
                LogApp.debug("Bugs", "rawJsonResponse " + rawJsonResponse);
                if (response) {
                    JSONObject jsonObject = null;
                    try {
                        JSONObject jObj = new JSONObject(rawJsonResponse);
                        // The server sends the text null when there are no active children, so the
                        // key is compared as a string before being read as an object.
                        if (!jObj.getString("result_active").equals("null")) {
                            jsonObject = jObj.getJSONObject("result_active");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Gson gson = new GsonBuilder().create();
                    if (jsonObject != null) {
                        children = gson.fromJson(jsonObject.toString(), Children.class);
                        galleriesOverviewPresenter.setChildren(children);
                    }
                }
                // Counting down on both paths lets the gallery parse go ahead even when this
                // request fails.
                countDownLatch.countDown();
            }


            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean errorResponse) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
                countDownLatch.countDown();
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                return new JSONObject(rawJsonData).getJSONObject("result").getBoolean("complete");
            }
        });
    }

    /**
     * Requests the gallery list and rebuilds the adapter; a failed request still builds an empty
     * list.
     */
    private void getGalleriesItem() {
        NetworkUtils.getAsyncHttp(getActivity()).get(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=video_gallery&task=ajax_main" + TotalApp.getAuthToken(), new BaseResponseHandler<Boolean>() {
            @Override
            public void onStart() {
                super.onStart();
                showProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean response) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response);
                // A reply without video_children, or one that parses to null, is shown as an empty
                // list.
                galleries = gson.fromJson(rawJsonResponse, Galleries.class);
                if (galleries != null && galleries.video_children != null) {
                    configureAdapter(galleries.video_children);
                } else {
                    configureAdapter(Collections.emptyList());
                }
                LogApp.debug("Gallery", " disProgressDialog ");
                hideProgress();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean errorResponse) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
                showProgress();
                configureAdapter(Collections.emptyList());
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("Gallery", "getGalleriesItem Raw " + rawJsonData);
                // Blocks until children and rooms have counted down, so configureAdapter sees the
                // room list these galleries are grouped by.
                countDownLatch.await();
                return new JSONObject(rawJsonData).getJSONObject("result").getBoolean("complete");
            }
        });
    }

    /**
     * Sorts children by first name and rooms by title, both ignoring case; Collections.sort works
     * in place, so galleries.video_children keeps the new order that the later lookups by chid
     * walk.
     */
    private void configureAdapter(List<Galleries.Gallery> galleries) {
        Collections.sort(galleries, (o1, o2) -> o1.getFirst_name().compareToIgnoreCase(o2.getFirst_name()));
        List<RoomItem> roomItems = Collections.emptyList();
        // With no room list the empty list is used, so no headers and no child rows appear.
        if (roomList != null && roomList.getRoomList() != null) roomItems = roomList.getRoomList();
        Collections.sort(roomItems, (lhs, rhs) -> lhs.getTitle().compareToIgnoreCase(rhs.getTitle()));
        List<ExpandableHeaderItem> listHeads = createFlexibleList(roomItems, galleries);
        updateAdapter(listHeads);
    }

    /**
     * Builds one header per room with id EH plus the room's index, and puts under it each gallery
     * whose room_id string equals the room id. With rooms 4 and 7 and a child whose room_id is
     * "7", the child goes under the second header, and room 4 is left out because it has no
     * children.
     */
    private List<ExpandableHeaderItem> createFlexibleList(List<RoomItem> roomItems, List<Galleries.Gallery> galleries) {
        List<ExpandableHeaderItem> listHeads = new ArrayList<>();
        if (roomItems != null) {
            LogApp.debug("Gallery", "roomItems.size() " + roomItems.size());
            for (int i = 0; i < roomItems.size(); i++) {
                ExpandableHeaderItem headItem = new ExpandableHeaderItem("EH" + i, getActivity());
                headItem.setTitle(roomItems.get(i).getTitle());
                headItem.setsImgRoom(roomItems.get(i).getImage());
                LogApp.debug("Gallery", "galleries.size() " + galleries.size());
                for (int j = 0; j < galleries.size(); j++) {
                    LogApp.debug("Gallery", "roomItems.get(i).getId()" + roomItems.get(i).getId() + " / " + galleries.get(j).getId());
                    if (String.valueOf(roomItems.get(i).getId()).equals(galleries.get(j).getRoom_id())) {
                        // The SubItem id is the child's chid, the value later matched against
                        // currId; this fragment serves as the row's listener for both callback
                        // roles.
                        SubItem subItem = new SubItem(galleries.get(j).getChid(), getActivity(), this, this, true);
                        subItem.setTitle(galleries.get(j).getFirst_name() + " " + galleries.get(j).getLast_name());
                        subItem.setFirstName(galleries.get(j).getFirst_name());
                        subItem.setLastName(galleries.get(j).getLast_name());
                        subItem.setImgChild(galleries.get(j).getChild_image());
                        subItem.setBirthday(galleries.get(j).getBirth());
                        subItem.setDiaryAmount(galleries.get(j).getAmount_of_diary_videos());
                        subItem.setHeader(headItem);
                        headItem.addSubItem(subItem);
                    }
                }
                // Rooms without children are skipped, and a child whose room_id matches no room is
                // not shown at all.
                if (headItem.getSubItems() != null && headItem.getSubItems().size() > 0) {
                    listHeads.add(headItem);
                }
            }
        }
        return listHeads;
    }

    /**
     * Loads the room list into roomList for configureAdapter and counts the latch down whether the
     * request succeeds or fails.
     */
    private void getRooms() {
        NetworkUtils.getAsyncHttp(getActivity()).get(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=predefined_room&task=room&limitstart%20=0&device%20=m" + TotalApp.getAuthToken(), new BaseResponseHandler<Boolean>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean response) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response);
                if (response) {
                    try {
                        JSONObject rootJSON = new JSONObject(rawJsonResponse);
                        Gson gson = new GsonBuilder().create();
                        // The whole root object is parsed as a RoomList; a parse error is logged
                        // and leaves roomList as it was.
                        roomList = gson.fromJson(rootJSON.toString(), RoomList.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                countDownLatch.countDown();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean errorResponse) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
                countDownLatch.countDown();
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("Gallery", "getRooms " + rawJsonData);
                return new JSONObject(rawJsonData).getJSONObject("result").getBoolean("complete");
            }
        });
    }

    @Override
    public void showVideoSize(boolean b) {
        if (b) {
            // The chooser only opens when requestPermissionsIfNeed returns true.
            if (OtherUtils.requestPermissionsIfNeed(getActivity())) {
                getChooserVideo();
            }
        } else {
            showAlertDialog(getString(R.string.videos_upload_alert_exceededLimit));
        }
    }

    /**
     * Opens the choice layout on the current child's row and resets every other row, so only one
     * row is expanded at a time.
     */
    @Override
    public void onVideoChecked(String type, String fileName) {
        LogApp.debug("Gallery", "onVideoChecked " + type);
        for (int i = 0; i < flexibleAdapter.getCurrentItems().size(); i++) {
            if (flexibleAdapter.getCurrentItems().get(i) instanceof SubItem) {
                SubItem subItem = (SubItem) flexibleAdapter.getCurrentItems().get(i);
                if (subItem.getId().equals(String.valueOf(currId))) {
                    subItem.isShowedDates = true;
                    subItem.isLayoutChoiceCurrVisible = true;
                    // A stale year tag is cleared while the year field is shown, so enterToGallery
                    // cannot reuse an earlier choice.
                    if ((subItem.isEditYearCurrVisible) && subItem.editYearCurrTagYear != null) {
                        subItem.editYearCurrTagYear = null;
                    }
                    if (type != null) {
                        // The general type also shows the add-video controls on the row.
                        if (type.contains("general")) {
                            subItem.isShowedImageLoad = true;
                            subItem.isLayoutAddImgCurrVisible = true;
                        }
                    }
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
        flexibleAdapter.notifyDataSetChanged();
        // Sets currGallery to the gallery whose chid equals currId; it is what the upload screen
        // and getVideoGallery receive. Nothing is matched while currId is still -1000.
        if(galleries.video_children != null && galleries.video_children.size() > 0){
            for (int i = 0; i < galleries.video_children.size(); i++) {
                LogApp.debug("Gallery", "currId " + currId + " / " + galleries.video_children.get(i).getChid());
                if (currId != -1000) {
                    if (String.valueOf(currId).equals(galleries.video_children.get(i).getChid())) {
                        currGallery = galleries.video_children.get(i);
                        break;
                    }
                }
            }
        }
        hideProgress();
    }

    @Override
    public void onError(String type, String error) {
        LogApp.debug("Gallery", "showError " + type);
        hideProgress();
        SubItem currSubItem = null;
        for (
                AbstractFlexibleItem item : flexibleAdapter.getCurrentItems()) {
            if (item instanceof SubItem) {
                SubItem subItem = (SubItem) item;
                if (subItem.getId().equals(String.valueOf(currId))) {
                    currSubItem = subItem;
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

        // currGallery is looked up here as well, so the add-video path still has the right gallery
        // after an error.
        if(galleries.video_children != null && galleries.video_children.size() > 0){
            for (int i = 0; i < galleries.video_children.size(); i++) {
                LogApp.debug("Gallery", "currId " + currId + " / " + galleries.video_children.get(i).getChid());
                if (currId != -1000) {
                    if (String.valueOf(currId).equals(galleries.video_children.get(i).getChid())) {
                        currGallery = galleries.video_children.get(i);
                        break;
                    }
                }
            }
        }

        Crouton.cancelAllCroutons();
        Crouton.makeText(getActivity(), JsonUtils.getResultMessage(error), Style.ALERT)
                .

                        show();

        // For diary, newprogress and parent the current row's date picker and choice layout are
        // hidden; for general they are replaced by the add-video layout.
        if (

                type != null && type.equals("diary")) {
            if (currSubItem != null) {
                currSubItem.isShowedDates = false;
                currSubItem.isLayoutChoiceCurrVisible = false;
            }
        } else if (type != null && type.equals("newprogress")) {
            if (TotalApp.isRegionBritish()) {
                if (currSubItem != null) {
                    currSubItem.isShowedDates = false;
                    currSubItem.isLayoutChoiceCurrVisible = false;
                }
            } else {
                if (currSubItem != null) {
                    currSubItem.isShowedDates = false;
                    currSubItem.isLayoutChoiceCurrVisible = false;
                }
            }
        } else if (

                type != null && type.contains("parent")) {
            if (currSubItem != null) {
                currSubItem.isShowedDates = false;
                currSubItem.isLayoutChoiceCurrVisible = false;
            }
        } else if (

                type != null && type.contains("general")) {
            if (currSubItem != null) {
                currSubItem.isShowedDates = false;
                currSubItem.isShowedImageLoad = true;
                currSubItem.isLayoutChoiceCurrVisible = false;
                currSubItem.isLayoutAddImgCurrVisible = true;
            }
        }

        flexibleAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDateChecked(String id, int size, List<String> list, List<String> loop, String type) {
        hideProgress();
        LogApp.debug("Gallery", getClass() + " onDateChecked list " + list.size());
        // The British region and every year step use showDialogBottom; elsewhere a newprogress
        // month reply is applied straight away without showing a wheel.
        if (TotalApp.isRegionBritish() || size == 1) {
            showDialogBottom(id, size, list, loop, type);
        } else {
            LogApp.debug("GalleryType",getClass() + " typeGallery " + type);
            if (type.equals("newprogress")) {
                // A missing picker is built here, and the year tag is restored from currLoop so
                // makeChoiceWithWheel still has a year.
                if (pickerPopWin == null) {
                    pickerPopWin = new DatePickerPopWin.Builder(getActivity(), firstListener).build();
                    pickerPopWin.yearLoopView.setTag(currLoop);
                }
                // The first entry is taken as the choice: its loop value becomes the month tag and
                // its label the R.id.dateMonth tag.
                pickerPopWin.monthLoopView.setTag(loop.get(0));
                pickerPopWin.monthLoopView.setTag(R.id.dateMonth, list.get(0));
                makeChoiceWithWheel();
            } else {
                showDialogBottom(id, size, list, loop, type);
            }
        }
    }

    /**
     * Shows the year wheel when size is 1 and adds or shows the month wheel when size is 2 on the
     * same picker; both wheels read from list and store values from loop at the same index.
     */
    public void showDialogBottom(String id, int size, List<String> list, List<String> loop, String type) {
        LogApp.debug("GalleryType",getClass() + "showDialogBottom " + type + " / " + size + " / " + pickerPopWin);
        if (size == 1) {
            // Any open picker is closed first so only one year wheel is on screen.
            if (pickerPopWin != null) {
                pickerPopWin.dismiss();
            }
            if (type.equals("newprogress")) {
                // For newprogress, Done asks the presenter for the choices under the current year
                // and the cancel button is relabelled as an aspect or wellbeing choice.
                pickerPopWin = new DatePickerPopWin.Builder(getActivity(), getSecondListener(id, loop, type))
                        .textConfirm(getString(R.string.application_button_done))
                        .textCancel(getString((TotalApp.isRegionScottish()) ? R.string.gallery_view_select_wellb_2 : R.string.videos_overview_edittext_selectAol))
                        .btnTextSize(16)
                        .viewTextSize(16)
                        .colorConfirm(ImageUtils.getThemeColor(getActivity(), R.attr._Main_background))
                        .colorCancel(ImageUtils.getThemeColor(getActivity(), R.attr._Main_background))
                        .build();
            } else {
                pickerPopWin = new DatePickerPopWin.Builder(getActivity(), firstListener)
                        .textConfirm(getString(R.string.application_button_done))
                        .btnTextSize(16)
                        .viewTextSize(16)
                        .colorConfirm(ImageUtils.getThemeColor(getActivity(), R.attr._Main_background))
                        .build();
                // Other types confirm straight into makeChoiceWithWheel; the cancel button is
                // hidden because the month wheel is added to this same picker.
                pickerPopWin.cancelBtn.setVisibility(View.GONE);
            }
            pickerPopWin.monthLoopView.setTextSize(16);
            pickerPopWin.confirmBtn.setPadding(0, 0, (int) getResources().getDimension(R.dimen.s34p), 0);
            pickerPopWin.cancelBtn.setPadding((int) getResources().getDimension(R.dimen.s34p), 0, 0, 0);
            pickerPopWin.dayLoopView.setVisibility(View.GONE);
            pickerPopWin.yearLoopView.setDataList(list);
            pickerPopWin.yearLoopView.setInitPosition(0);
            pickerPopWin.yearLoopView.setTag(loop.get(0));
            // Kept in currLoop as well as the tag, because a picker rebuilt for the month step
            // loses the tag.
            currLoop = loop.get(0);
            if (!type.equals("newprogress")) {
                // Months for the first year are requested at once, so the month wheel appears
                // without the user moving the year wheel.
                galleriesOverviewPresenter.getMonths(id, type, loop.get(0));
            }

            // A one-element array lets the listener keep the last index; a repeat report for the
            // same item neither changes the tags nor requests months again.
            final int[] indexItem = {0};
            pickerPopWin.yearLoopView.setLoopListener(new LoopScrollListener() {
                @Override
                public void onItemSelect(int item) {
                    if (indexItem[0] != item) {
                        indexItem[0] = item;
                        LogApp.debug("Gallery", getClass() + " setLoopListener item " + item);
                        pickerPopWin.yearLoopView.setTag(loop.get(item));
                        currLoop = loop.get(item);
                        if (!type.equals("newprogress")) {
                            galleriesOverviewPresenter.getMonths(id, type, loop.get(item));
                        }
                    }
                }
            });
            if (type.equals("newprogress")) {
                // newprogress only picks a year here; its choices arrive later as a size-2 step.
                pickerPopWin.monthLoopView.setVisibility(View.GONE);
            }
            pickerPopWin.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    LogApp.debug("GalleryType",getClass() + "onDismiss ");
                    // Clearing the reference makes the next step build a new picker instead of
                    // updating a closed one.
                    pickerPopWin = null;
                }
            });
            pickerPopWin.showPopWin(getActivity());
        } else if (size == 2) {
            // Only built when no picker is open; in the usual flow the year step's picker is still
            // showing and receives the month wheel.
            if (pickerPopWin == null) {
                pickerPopWin = new DatePickerPopWin.Builder(getActivity(), firstListener)
                        .textConfirm(getString(R.string.application_button_done))
                        .btnTextSize(16)
                        .viewTextSize(16)
                        .textCancel(getString(R.string.videos_overview_edittext_selectAspect))
                        .colorConfirm(ImageUtils.getThemeColor(getActivity(), R.attr._Main_background))
                        .colorCancel(ImageUtils.getThemeColor(getActivity(), R.attr._Main_background))
                        .build();
                pickerPopWin.setOnDismissListener(() -> pickerPopWin = null);
                pickerPopWin.yearLoopView.setTag(currLoop);
                pickerPopWin.dayLoopView.setVisibility(View.GONE);
            }
            pickerPopWin.confirmBtn.setPadding(0, 0, (int) getResources().getDimension(R.dimen.s34p), 0);
            pickerPopWin.cancelBtn.setPadding((int) getResources().getDimension(R.dimen.s34p), 0, 0, 0);
            LinearLayout layoutContent = (LinearLayout) pickerPopWin.contentView.findViewById(R.id.layoutContent);

            if (type.equals("newprogress")) {
                pickerPopWin.yearLoopView.setVisibility(View.GONE);
                pickerPopWin.monthLoopView.setVisibility(View.VISIBLE);
            } else {
                // The old month wheel is swapped for a freshly inflated one, so month lists loaded
                // for an earlier year do not pile up in the layout.
                layoutContent.removeView(pickerPopWin.monthLoopView);
                View rootView = View.inflate(getActivity(), R.layout.month_loop, null);
                pickerPopWin.monthLoopView = (LoopView) rootView.findViewById(R.id.picker_month);
            }
            pickerPopWin.monthLoopView.setTextSize(16);
            pickerPopWin.monthLoopView.setDataList(list);
            pickerPopWin.monthLoopView.setInitPosition(0);
            pickerPopWin.monthLoopView.setTag(loop.get(0));
            pickerPopWin.monthLoopView.setTag(R.id.dateMonth, list.get(0));

            // Each scroll stores the value and label at the new index; an index beyond either list
            // is ignored and the previous tags remain.
            pickerPopWin.monthLoopView.setLoopListener(item -> {
                try {
                    pickerPopWin.monthLoopView.setTag(loop.get(item));
                    pickerPopWin.monthLoopView.setTag(R.id.dateMonth, list.get(item));
                } catch (Exception ignored) {
                }
            });

            // For other types the wheel joins the picker already on screen, taking an equal share
            // of the width; newprogress shows the picker now, since no year wheel was shown for
            // it.
            if (!type.equals("newprogress")) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.weight = 1;
                layoutContent.addView(pickerPopWin.monthLoopView, params);
            } else {
                pickerPopWin.showPopWin(getActivity());
            }
        }
    }

    /**
     * Done asks for the choices of the year in currLoop, not of the numbers passed to the
     * callback, because the wheel values come from loop rather than from real dates.
     */
    private DatePickerPopWin.OnDatePickedListener getSecondListener(String id, List<String> loop, String type) {
        return new DatePickerPopWin.OnDatePickedListener() {
            @Override
            public void onDatePickCompleted(int year, int month, int day, String dateDesc) {
                LogApp.debug("GalleryType",getClass() + "MONTH ");
                galleriesOverviewPresenter.getMonths(id, type, currLoop);
            }
        };
    }

    @Override
    public void onGalleryReceive(String file) {
        hideProgress();
    }

    @Override
    public void checkGallery(String id, int type) {
        // A visible year field on the current row is emptied before the presenter checks again.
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
        // Types 1 to 4 select parent, diary, newprogress and general, each with its year key; any
        // other type sends no request.
        switch (type) {
            case 1:
                galleriesOverviewPresenter.isVideoExists(id, "parent", "year_parent");
                break;
            case 2:
                galleriesOverviewPresenter.isVideoExists(id, "diary", "year_diary");
                break;
            case 3:
                galleriesOverviewPresenter.isVideoExists(id, "newprogress", "newprogress");
                break;
            case 4:
                galleriesOverviewPresenter.isVideoExists(id, "general", "year_general");
                break;
        }
    }

    @Override
    public void choiceTimeType(String id, int type) {
        LogApp.debug("GalleryWork", " choiceTimeType " + type);
        switch (type) {
            case 1:
                galleriesOverviewPresenter.getYears(id, "parent", "year_parent");
                break;
            case 2:
                galleriesOverviewPresenter.getYears(id, "diary", "year_diary");
                break;
            case 3:
                galleriesOverviewPresenter.getYears(id, "newprogress", "newprogress");
                break;
            case 4:
                galleriesOverviewPresenter.getYears(id, "general", "year_general");
                break;
        }
    }

    @Override
    public void enterToGallery(String idDate, String id, String mask, int type, Button btn) {
        String showType = "";
        // An unknown type leaves showType empty, and that empty value is still passed on.
        switch (type) {
            case 1:
                showType = "show_parent";
                break;
            case 2:
                showType = "show_diary";
                break;
            case 3:
                showType = "show_newprogress";
                break;
            case 4:
                showType = "show_general";
                break;
        }
        if (id != null) {
            galleriesOverviewPresenter.getVideoGallery(currGallery, id, mask, showType, idDate);
        } else {
            Crouton.cancelAllCroutons();
            if(type != 3){
                Crouton.makeText(getActivity(), getString(R.string.gallery_view_select_year), Style.ALERT).show();
            }else{
                if(TotalApp.isRegionBritish()){
                    Crouton.makeText(getActivity(), getString(R.string.gallery_view_select_aspect), Style.ALERT).show();
                }else{
                    Crouton.makeText(getActivity(), getString(R.string.gallery_view_select_wellbeing), Style.ALERT).show();
                }
            }
        }
    }

    @Override
    public void addImages(String id, int typeGallery) {
        // The result comes back through showVideoSize on this fragment, which then opens the
        // chooser or shows the limit alert.
        new AvailableSize(null).getVideoSize(getActivity(), this);
    }

    @Override
    public void onSearchBind(EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable editable) {
                // Only text that differs from the current search refilters, and filterItems runs
                // after a 300 ms delay so quick typing does not refilter on each key.
                if (flexibleAdapter.hasNewSearchText(editable.toString())) {
                    flexibleAdapter.setSearchText(editable.toString());
                    flexibleAdapter.filterItems(300);
                }
            }

            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }
        });
        // Done and Next hide the keyboard, and false is returned so the default action still runs.
        editText.setOnEditorActionListener((v, actionId, event) -> {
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
        // The chosen id is also kept in the ItemsAdapter preferences; onDestroy clears that file.
        getActivity().getSharedPreferences("ItemsAdapter", 0).edit().putString("keyId", id).apply();
        // A non-numeric id throws NumberFormatException here and leaves currId unchanged.
        currId = Integer.parseInt(id);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The sheet is closed on pause so it is not left attached to a window that is going away.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().getSharedPreferences("ItemsAdapter", 0).edit().clear().apply();
    }

    @Override
    public void setAdmins(Admins admins) {
        // Looks for the admin whose uid equals TotalApp.AID; if several match the last one wins,
        // and with no match administrator stays null, so the admin extra sent to
        // UploadVideoGallery is null.
        for (int i = 0; i < admins.getAdminList().size(); i++) {
            if (TotalApp.AID.equals(admins.getAdminList().get(i).getUid())) {
                administrator = String.valueOf(admins.getAdminList().get(i));
            }
        }
    }
}
