/*
 * Shows children's photo galleries grouped under room headers and lets an admin pick a gallery
 * type and a period on wheel pickers, then open that gallery or upload camera or device images to
 * it. onCreate starts the admins, rooms and galleries requests. The galleries handler blocks on
 * countDownLatch until the rooms handler releases it, so the rooms are known when
 * createFlexibleList groups children by room. Row callbacks from SubItem go to the presenter, and
 * its answers come back through onDateChecked, onPhotoChecked and onError, all aimed at the row
 * whose id is held in currId. Uploads start UploadPhotoGallery with currGallery and administrator,
 * and selected images are handed over through static arrays on CustomGalleryActivity.
 */
package link.admin_side.galleries.imagegallery.overview;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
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
import com.bruce.pickerview.popwindow.DatePickerPopWin;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import eu.davidea.fastscroller.FastScroller;
import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;

import link.admin_side.galleries.AvailableSize;
import link.admin_side.galleries.imagegallery.multichoice.CustomGallery;
import link.admin_side.galleries.imagegallery.multichoice.CustomGalleryActivity;
import link.admin_side.galleries.imagegallery.overview.model.Galleries;
import link.admin_side.galleries.models.ExpandableHeaderItem;
import link.admin_side.galleries.models.ScrollableHeadGalleryOverview;
import link.admin_side.galleries.models.SubItem;
import link.admin_side.galleries.selector.ImageAdapter;
import link.admin_side.manage.rooms.data.RoomItem;
import link.admin_side.manage.rooms.data.RoomList;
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
import org.json.JSONObject;

/**
 * Serves as the presenter's view and as the callback target for SubItem rows, the admins request
 * and the storage-quota check; the sticky-header, fast-scroll and empty-view callbacks have empty
 * bodies.
 */
public class GalleriesPhotoOverviewActivity extends BaseOverviewActivity implements GalleriesPhotoOverviewContract, GalleryTypeListener,
        FastScroller.OnScrollStateChangeListener, FlexibleAdapter.OnStickyHeaderChangeListener, SubItem.BindId, IGeneralAdmins, AvailableSize.ShowPhotoSize {

    /**
     * Written by the generated PresentersBinder from getPresenter's result, not by code in this
     * class.
     */
    @InjectPresenter
    GalleriesPhotoOverviewPresenter presenter;
    /**
     * True when the launching intent carries old_progress or TotalApp.isRegionScottish() holds. It
     * chooses between the getYears/getMonths flow and the getAols flow for state 3, and it changes
     * how picker labels are built.
     */
    private boolean isOldProgress;
    /**
     * Holds a count of one and is released by both the success and failure paths of the rooms
     * request; the galleries parseResponse waits on it. Once released a latch never blocks again,
     * so a new one must be created before both requests are sent again.
     */
    private CountDownLatch countDownLatch;
    RecyclerView rvList;
    /**
     * Device images from ImageUtils.getAllShownImagesPath; ImageAdapter toggles their isSeleted
     * flags and listenerSelector reads them.
     */
    public ArrayList<CustomGallery> listImages;
    TextView textViewGallery;
    public ImageUtils imageUtils;
    /**
     * Target file of the camera capture, kept as a field so the result for request 201 can pass it
     * on to UploadPhotoGallery.
     */
    public File photo;
    /**
     * Parsed galleries response, null until a successful load; onPhotoChecked and onError read it
     * directly.
     */
    Galleries galleries;
    private RoomList roomList;
    ScrollableHeadGalleryOverview scrollableHeadGalleryPverview;
    public Dialog dialog;
    public Dialog dialogImages;
    /**
     * The gallery whose chid equals currId, set by onPhotoChecked and onError; passed to
     * UploadPhotoGallery and to presenter.getPhotoGallery.
     */
    private Galleries.Gallery currGallery;
    /**
     * The String.valueOf form of the admin entry whose uid matches TotalApp.AID, set in setAdmins;
     * null until that request answers.
     */
    private String administrator;
    private RecyclerView myList;
    private View bottomSheet;
    /**
     * Shared wheel picker, where null means none is open. Dismiss listeners and
     * makeChoiceWithWheel reset it. Between callbacks its yearLoopView and monthLoopView tags
     * carry the selected codes and labels.
     */
    DatePickerPopWin pickerPopWin;
    String yearGallery;
    String monthGallery;

    @ProvidePresenter
    public GalleriesPhotoOverviewPresenter getPresenter() {
        // Called by Moxy during super.onCreate, before onCreate sets isOldProgress, so the flag is
        // read from the intent here.
        return new GalleriesPhotoOverviewPresenter(GalleriesPhotoOverviewActivity.this, getIntent().getBooleanExtra("old_progress", false) || TotalApp.isRegionScottish());
    }

    /**
     * The order matters here. initUI creates countDownLatch, and it must do so before getRooms and
     * getGalleriesItem start, since both handlers use the latch. initBottomDialog builds
     * dialogImages, and that must happen before getChooser can show it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Skips all setup when the activity is already finishing after super.onCreate.
        if (isFinishing()) return;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setTextToActionBar(getString(R.string.photographs_overview_toolbar));
        // Uses the same expression as getPresenter, so the presenter and this activity agree on
        // the flow.
        isOldProgress = getIntent().getBooleanExtra("old_progress", false) || TotalApp.isRegionScottish();
        new GeneralRequest().getListAdmins(this, this, false);
        initUI();
        initBottomDialog();
        getRooms();
        getGalleriesItem();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Hides any progress dialog still shown, for example on return from an activity started
        // here.
        disProgressDialog();
    }

    /**
     * Copies the picker's choice into the row whose id equals currId and then clears pickerPopWin.
     * The plain tag on yearLoopView holds the year code and the one on monthLoopView holds the
     * month code. The displayValue tag holds the label shown for the year. Only the first matching
     * row is changed.
     */
    private void makeChoiceWithWheel() {
        yearGallery = (String) pickerPopWin.yearLoopView.getTag();
        monthGallery = (String) pickerPopWin.monthLoopView.getTag();
        String yearDate = (String) pickerPopWin.yearLoopView.getTag(R.id.displayValue);
        LogApp.debug("GalleryType", getClass() + " getCurrentItems " + flexibleAdapter.getCurrentItems().size());
        Calendar cal = Calendar.getInstance(Locale.UK);
        for (int i = 0; i < flexibleAdapter.getCurrentItems().size(); i++) {
            if (flexibleAdapter.getCurrentItems().get(i) instanceof SubItem) {
                SubItem subItem = ((SubItem) flexibleAdapter.getCurrentItems().get(i));
                LogApp.debug("GalleryType", getClass() + " subItem " + currId);
                // Ids are compared as strings because SubItem ids are strings and currId is an
                // int.
                if (subItem.getId().equals(String.valueOf(currId))) {
                    subItem.setSelectedDate(yearGallery + " " + monthGallery);
                    // A numeric month code becomes a real month label; any other code is kept as
                    // text.
                    if (NumberUtils.isNumber(monthGallery)) {
                        cal.set(Calendar.DAY_OF_MONTH, 1);
                        cal.set(Calendar.YEAR, Integer.parseInt(yearGallery));
                        // Calendar months are zero-based, so year "2023" with month code "3"
                        // becomes 1 March 2023 (index 2). Setting the day to 1 first keeps a
                        // current day such as the 31st from rolling the date into the following
                        // month.
                        cal.set(Calendar.MONTH, Integer.parseInt(monthGallery) - 1);
                        LogApp.debug("GalleryType", getClass() + " monthGallery " + Integer.parseInt(monthGallery));
                        String date = new DateFormat(cal).getMonthShortYearFormat();
                        LogApp.debug("GalleryType", getClass() + " date " + date);
                        if (subItem.isEditYearCurrVisible) {
                            subItem.isEnterGalleryButtonEnabled = true;
                            subItem.editYearCurrText = date;
                        }
                    } else {
                        if (subItem.isEditYearCurrVisible) {
                            subItem.isEnterGalleryButtonEnabled = true;
                            // In the old flow the label joins both codes, e.g. "2023 - 3".
                            // Otherwise the label is the displayed year text, falling back to the
                            // year code when that text is empty.
                            if (isOldProgress)
                                subItem.editYearCurrText = yearGallery + " - " + monthGallery;
                            else {
                                if (TextUtils.isEmpty(yearDate)) {
                                    subItem.editYearCurrText = yearGallery;
                                } else {
                                    subItem.editYearCurrText = yearDate;
                                }
                            }
                            subItem.editYearCurrTagYear = yearGallery;
                            subItem.editYearCurrTagMonth = monthGallery;
                        }
                    }
                    // Runs for both branches. The numeric branch does not set these tags on its
                    // own, so this is where it gets both codes and an enabled enter button.
                    if (subItem.isEditYearCurrVisible) {
                        subItem.isEnterGalleryButtonEnabled = true;
                        subItem.editYearCurrTagYear = yearGallery;
                        subItem.editYearCurrTagMonth = monthGallery;
                    }
                    // Redraws only this row, and the break stops at the first match.
                    flexibleAdapter.updateItem(subItem);
                    break;
                }
            }
        }

        // Cleared so the next onDateChecked or showDialogBottom builds a fresh picker instead of
        // reusing this one.
        pickerPopWin = null;


    }

    /**
     * Creates the latch and ImageUtils before any request can need them, then sets up the header
     * and adapter. The sticky-header and startup-display settings come only after initAdapter
     * because they act on flexibleAdapter.
     */
    private void initUI() {
        countDownLatch = new CountDownLatch(1);
        imageUtils = new ImageUtils(this);
        rvList = findViewById(com.sysiq.brambleschildcare.R.id.rvList);
        rvList.setHasFixedSize(true);
        ScrollableHeadGalleryOverview overview = new ScrollableHeadGalleryOverview(this, false);
        overview.setRequestInProgress(false);
        setListHeader(overview);
        initAdapter();
        flexibleAdapter.setNotifyMoveOfFilteredItems(false);
        flexibleAdapter.setStickyHeaders(true);
        flexibleAdapter.setDisplayHeadersAtStartUp(true);
    }

    /**
     * Builds the bottom-sheet dialog once, with a horizontal thumbnail strip and camera, library
     * and cancel actions; getChooser later fills the strip and shows it. The selector view stays
     * hidden.
     */
    public void initBottomDialog() {


        bottomSheet = getLayoutInflater().inflate(R.layout.bottom_sheet, null);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        myList = bottomSheet.findViewById(R.id.listItems);
        myList.setLayoutManager(linearLayoutManager);

        dialogImages = new Dialog(this, R.style.MaterialDialogSheet);
        dialogImages.setContentView(bottomSheet);
        dialogImages.setCancelable(true);
        dialogImages.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialogImages.getWindow().setGravity(Gravity.BOTTOM);

        bottomSheet.findViewById(R.id.selector).setVisibility(View.GONE);

        TextView camera = bottomSheet.findViewById(R.id.camera);
        camera.setOnClickListener(view -> {
            dialogImages.dismiss();
            // Names the file by the current time to the second, formatted with Locale.UK so the
            // name does not depend on the device locale.
            String fileName = "picture_" + new SimpleDateFormat("yyyyMMddHHmmss", Locale.UK).format(new Date()) + ".jpg";
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.TITLE, fileName);
            values.put(MediaStore.Images.Media.DESCRIPTION, "Image capture by camera");
            // The file is placed in TotalApp.folderCache, and EXTRA_OUTPUT points the camera
            // there. Request code 201 lets onActivityResult recognise a camera result and pass
            // this same file on.
            photo = new File(TotalApp.folderCache, fileName);
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));
            takePictureIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
            startActivityForResult(takePictureIntent, 201);
        });

        textViewGallery = bottomSheet.findViewById(R.id.gallery);
        // Opens CustomGalleryActivity with a limit of 30 under request code 200. getChooser later
        // swaps this handler for listenerGallery, which does the same.
        textViewGallery.setOnClickListener(view -> {
            dialogImages.dismiss();
            Intent intentStartCustomCameraActivity = new Intent(this, CustomGalleryActivity.class);
            intentStartCustomCameraActivity.putExtra("photo_limit", 30);
            intentStartCustomCameraActivity.putExtra("else", false);
            startActivityForResult(intentStartCustomCameraActivity, 200);
        });

        TextView cancel = bottomSheet.findViewById(R.id.cancel);
        cancel.setOnClickListener(view -> {
            dialogImages.dismiss();
        });
    }

    /**
     * Same action as the library click set in initBottomDialog, kept in a field so it can also be
     * given to ImageAdapter.
     */
    final View.OnClickListener listenerGallery = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dialogImages.dismiss();
            Intent intentStartCustomCameraActivity = new Intent(GalleriesPhotoOverviewActivity.this, CustomGalleryActivity.class);
            intentStartCustomCameraActivity.putExtra("photo_limit", 30);
            intentStartCustomCameraActivity.putExtra("else", false);
            startActivityForResult(intentStartCustomCameraActivity, 200);
        }
    };

    /**
     * Reloads device images each time and clears every isSeleted flag so earlier picks do not
     * carry over. ImageAdapter gets a limit of 30 and both listeners. The thumbnail strip is
     * hidden when the device has no images, and then the sheet is shown.
     */
    public void getChooser() {
        textViewGallery.setText(getString(R.string.application_photo_fromLibrary));
        listImages = ImageUtils.getAllShownImagesPath(this);
        textViewGallery.setOnClickListener(listenerGallery);
        for (int i = 0; i < listImages.size(); i++) {
            listImages.get(i).isSeleted = false;
        }
        ImageAdapter imgAdapter = new ImageAdapter(this, listImages, textViewGallery, true, listenerGallery, listenerSelector);
        imgAdapter.setLimit(30);
        myList.setAdapter(imgAdapter);
        if (listImages.size() == 0) {
            myList.setVisibility(View.GONE);
        }
        dialogImages.show();
    }

    /**
     * Runs when the thumbnail selection is confirmed and collects the selected images in list
     * order; with none selected it only hides the progress dialog. Each pick's path and two Base64
     * encodings go into CustomGalleryActivity's static arrays. These are sized to the selection so
     * their entries line up by index. It then starts UploadPhotoGallery.
     */
    final View.OnClickListener listenerSelector = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            dialogImages.dismiss();
            List<CustomGallery> temp = new ArrayList<>();
            for (int i = 0; i < listImages.size(); i++) {
                if (listImages.get(i).isSeleted) {
                    temp.add(listImages.get(i));
                }
            }
            if (temp.size() == 0) {
                disProgressDialog();
                return;
            }
            CustomGalleryActivity.allPath = new String[temp.size()];
            CustomGalleryActivity.resized = new String[temp.size()];
            CustomGalleryActivity.thumbnail = new String[temp.size()];
            for (int i = 0; i < temp.size(); i++) {
                CustomGalleryActivity.allPath[i] = temp.get(i).sdcardPath;
                // Stays 0 when the file cannot be read; a readable file without the tag gives
                // ORIENTATION_UNDEFINED.
                int exif_orientation = 0;
                try {
                    exif_orientation = new ExifInterface(temp.get(i).sdcardPath).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                            ExifInterface.ORIENTATION_UNDEFINED);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Each image is encoded twice, with modes 0 and 1, and the results go to the
                // resized and thumbnail arrays at the same index.
                CustomGalleryActivity.resized[i] = imageUtils.putImageToServerBase64(temp.get(i).sdcardPath, 0, exif_orientation);
                CustomGalleryActivity.thumbnail[i] = imageUtils.putImageToServerBase64(temp.get(i).sdcardPath, 1, exif_orientation);
            }
            Intent intent = new Intent(GalleriesPhotoOverviewActivity.this, UploadPhotoGallery.class);
            // num 200 matches the library request code used in onActivityResult, so this path is
            // labelled like a library pick, with delete set to true.
            intent.putExtra("gallery", currGallery).putExtra("admin", administrator).putExtra("num", 200);
            intent.putExtra("isGallery", true).putExtra("delete", true);
            GalleriesPhotoOverviewActivity.this.startActivity(intent);
            LogApp.debug("PhotoUtils", getClass() + " listenerSelector " + "");
        }
    };

    /**
     * Only RESULT_OK starts an upload. Request 200 passes the picker's "else" flag as delete, and
     * 201 passes the camera file. num carries the request code so UploadPhotoGallery can tell the
     * source. A successful result with any other code still starts UploadPhotoGallery, with
     * neither extra set.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Intent intent = new Intent(GalleriesPhotoOverviewActivity.this, UploadPhotoGallery.class);
        intent.putExtra("gallery", currGallery).putExtra("admin", administrator);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 200:
                    intent.putExtra("delete", data.getBooleanExtra("else", false));
                    break;
                case 201:
                    intent.putExtra("file", photo);

                    break;
            }
            intent.putExtra("num", requestCode);
            intent.putExtra("isGallery", true);
            GalleriesPhotoOverviewActivity.this.startActivity(intent);
        }
    }

    /**
     * Loads the gallery list with a progress dialog from start to finish. A failure or a null
     * parse shows an empty list. A response whose complete flag is false leaves the adapter as it
     * was and only hides the progress dialog.
     */
    private void getGalleriesItem() {
        NetworkUtils.getAsyncHttp(this).get(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=gallery_ajax&task=main" + TotalApp.getAuthToken(), new BaseResponseHandler<Boolean>() {

            @Override
            public void onStart() {
                super.onStart();
                showProgressDialog();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawResponse, Boolean response) {
                super.onSuccess(statusCode, headers, rawResponse, response);
                if (response) {
                    // The full body is parsed here with gson; parseResponse only read the complete
                    // flag.
                    galleries = gson.fromJson(rawResponse, Galleries.class);
                    if (galleries != null) {
                        configureAdapter(galleries.getPhotography_children());
                    } else {
                        configureAdapter(Collections.emptyList());
                    }
                }
                LogApp.debug("Gallery", " disProgressDialog ");
                disProgressDialog();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String errorResponse, Boolean errorParsed) {
                super.onFailure(statusCode, headers, throwable, errorResponse, errorParsed);
                disProgressDialog();
                configureAdapter(Collections.emptyList());
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("Gallery", " Raw " + rawJsonData);
                // wait until the rooms request has finished, the list is grouped by room
                countDownLatch.await();
                // Returns only result.complete; the body is parsed again in onSuccess.
                JSONObject json = new JSONObject(rawJsonData);
                json = json.getJSONObject("result");
                return json.getBoolean("complete");
            }
        });
    }

    /**
     * Sorts children by first name and rooms by title, both ignoring case, so room headers and the
     * rows inside each room appear in alphabetical order; then it rebuilds the adapter.
     */
    private void configureAdapter(List<Galleries.Gallery> children) {
        Collections.sort(children, (c1, c2) -> c1.getFirst_name().compareToIgnoreCase(c2.getFirst_name()));

        // Falls back to an empty list when rooms did not load. createFlexibleList then returns no
        // headers, and the list stays empty even if galleries arrived.
        List<RoomItem> roomItemList = Collections.emptyList();
        if (roomList != null && roomList.getRoomList() != null) {
            roomItemList = roomList.getRoomList();
        }

        Collections.sort(roomItemList, (c1, c2) -> c1.getTitle().compareToIgnoreCase(c2.getTitle()));

        updateAdapter(createFlexibleList(roomItemList, children));
    }

    /**
     * On a network-alert retry a fresh latch is needed, because the old one is already at zero and
     * would no longer make the galleries parse wait for rooms.
     */
    @Override
    protected void onAlertDialogBtnPositiveClick(AlertType alertType) {
        super.onAlertDialogBtnPositiveClick(alertType);
        switch (alertType) {
            case NETWORK_CONNECTION:
                countDownLatch = new CountDownLatch(1);
                getRooms();
                getGalleriesItem();
                break;
        }
    }

    /**
     * Builds one header per room, with ids "EH0", "EH1" and so on by position in the sorted room
     * list. Each gallery whose getId equals the room id is attached as a SubItem keyed by chid.
     * For example, rooms with ids 5 and 7 and two galleries with id 5 give one header with two
     * rows, and room 7 is dropped. The parameters shadow the fields of the same names.
     */
    private List<ExpandableHeaderItem> createFlexibleList(List<RoomItem> roomList, List<Galleries.Gallery> galleries) {
        List<ExpandableHeaderItem> headers = new ArrayList<>();
        if (roomList != null) {
            for (int i = 0; i < roomList.size(); i++) {
                ExpandableHeaderItem header = new ExpandableHeaderItem("EH" + i, GalleriesPhotoOverviewActivity.this);
                header.setTitle(roomList.get(i).getTitle());
                header.setsImgRoom(roomList.get(i).getImage());

                for (int j = 0; j < galleries.size(); j++) {
                    Galleries.Gallery gallery = galleries.get(j);

                    // Room ids are numeric and gallery ids are strings, so the room id is
                    // converted before comparing.
                    if (String.valueOf(roomList.get(i).getId()).equals(gallery.getId())) {
                        SubItem item = new SubItem(gallery.getChid(), GalleriesPhotoOverviewActivity.this, this, this, false);
                        item.setTitle(gallery.getFirst_name() + " " + gallery.getLast_name());
                        item.setRoomTitle(gallery.getRoom_title());
                        item.setFirstName(gallery.getFirst_name());
                        item.setLastName(gallery.getLast_name());
                        item.setImgChild(gallery.getChild_image());
                        item.setBirthday(gallery.getBirthday());
                        item.setDiaryAmount(gallery.getAmount_of_diary_photos());
                        item.setHeader(header);
                        header.addSubItem(item);
                    }
                }
                // Keeps only rooms that received at least one child row.
                if (header.getSubItems() != null && header.getSubItems().size() > 0) {
                    LogApp.debug("Gallery", "getSubItems " + header.getSubItems().size());
                    headers.add(header);
                }
            }
        }

        return headers;
    }

    /**
     * Loads the room list. The success and failure paths both count the latch down, so the waiting
     * galleries parse is released either way.
     */
    private void getRooms() {
        NetworkUtils.getAsyncHttp(this).get(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=predefined_room&task=room&limitstart%20=0&device%20=m" + TotalApp.getAuthToken(), new BaseResponseHandler<Boolean>() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawResponse, Boolean response) {
                super.onSuccess(statusCode, headers, rawResponse, response);
                if (response) {
                    try {
                        JSONObject json = new JSONObject(rawResponse);
                        Gson gson = new GsonBuilder().create();
                        // Passes the text through JSONObject and then maps the whole body to
                        // RoomList; a parse error is caught and leaves roomList as it was.
                        roomList = gson.fromJson(json.toString(), RoomList.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Counted down only after roomList is set, so the galleries parse resumes with the
                // rooms already in place.
                countDownLatch.countDown();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String errorResponse, Boolean errorParsed) {
                super.onFailure(statusCode, headers, throwable, errorResponse, errorParsed);
                countDownLatch.countDown();
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                JSONObject json = new JSONObject(rawJsonData);
                json = json.getJSONObject("result");
                return json.getBoolean("complete");
            }
        });
    }

    /**
     * Callback from AvailableSize. When upload is allowed, the chooser opens only if
     * OtherUtils.requestPermissionsIfNeed returns true; otherwise the exceeded-limit alert is
     * shown.
     */
    @Override
    public void showPhotoSize(boolean ifCanUpload) {
        if (ifCanUpload) {
            if (OtherUtils.requestPermissionsIfNeed(this)) {
                getChooser();
            }
        } else {
            showAlertDialog(getString(R.string.photographs_upload_alert_exceededLimit));
        }
    }

    /**
     * Answer to an existence check. It opens the choice area on the currId row, clears any stored
     * year tag there, and for year_general also opens the image-upload area. Every other row has
     * its selection state reset, so only one row stays expanded. It then finds currGallery by
     * chid, but only once currId has left its starting value of -1000.
     */
    @Override
    public void onPhotoChecked(String name, String last_date) {
        LogApp.debug("Gallery", "getCurrentItems " + flexibleAdapter.getCurrentItems().size());
        for (int i = 0; i < flexibleAdapter.getCurrentItems().size(); i++) {
            if (flexibleAdapter.getCurrentItems().get(i) instanceof SubItem) {
                SubItem subItem = ((SubItem) flexibleAdapter.getCurrentItems().get(i));
                if (subItem.getId().equals(String.valueOf(currId))) {

                    subItem.isShowedDates = true;
                    subItem.isLayoutChoiceCurrVisible = true;
                    if (subItem.isEditYearCurrVisible && subItem.editYearCurrTagYear != null) {
                        subItem.editYearCurrTagYear = null;
                    }
                    if (name != null && name.equals("year_general")) {
                        subItem.isShowedImageLoad = true;
                        subItem.isLayoutAddImgCurrVisible = true;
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
        // A full refresh is used because every row's state may have changed.
        flexibleAdapter.notifyDataSetChanged();
        if (galleries.getPhotography_children() != null
                && galleries.getPhotography_children().size() > 0) {
            for (int second = 0; second < galleries.getPhotography_children().size(); second++) {
                LogApp.debug("Gallery", "currId " + currId + " / " + galleries.getPhotography_children().get(second).getChid());
                if (currId != -1000 && String.valueOf(currId).equals(galleries.getPhotography_children().get(second).getChid())) {
                    currGallery = galleries.getPhotography_children().get(second);
                    break;
                }
            }
        }
        disProgressDialog();
    }

    /**
     * Resets the other rows, looks up currGallery as onPhotoChecked does, then shows the server
     * message. For year, newprogress and year_parent the current row's choice area is closed,
     * while for year_general the upload area stays open. Any other name leaves the row's flags as
     * they were.
     */
    @Override
    public void onError(String name, String errorResponse) {
        disProgressDialog();
        // Stays null when no visible row has currId, and the name-specific updates below then do
        // nothing.
        SubItem mSub = null;
        for (AbstractFlexibleItem item : flexibleAdapter.getCurrentItems()) {
            if (item instanceof SubItem) {
                if (((SubItem) item).getId().equals(String.valueOf(currId))) {
                    mSub = ((SubItem) item);
                } else {
                    ((SubItem) item).isLayoutChoiceCurrVisible = false;
                    ((SubItem) item).isLayoutAddImgCurrVisible = false;
                    ((SubItem) item).isEditYearCurrVisible = false;
                    ((SubItem) item).editYearCurrText = null;
                    ((SubItem) item).editYearCurrTagYear = null;
                    ((SubItem) item).editYearCurrTagMonth = null;
                    ((SubItem) item).isEnterGalleryButtonEnabled = false;
                    ((SubItem) item).isShowedDates = false;
                    ((SubItem) item).isShowedImageLoad = false;
                }
            }
        }
        if (galleries.getPhotography_children() != null
                && galleries.getPhotography_children().size() > 0) {
            for (int second = 0; second < galleries.getPhotography_children().size(); second++) {
                LogApp.debug("Gallery", "currId " + currId + " / " + galleries.getPhotography_children().get(second).getChid());
                if (currId != -1000 && String.valueOf(currId).equals(galleries.getPhotography_children().get(second).getChid())) {
                    currGallery = galleries.getPhotography_children().get(second);
                    break;
                }
            }
        }


        showAlertDialog(JsonUtils.getResultMessage(errorResponse));
        if (name != null && name.equals("year")) {
            if (mSub != null) {
                mSub.isShowedDates = false;
                mSub.isLayoutChoiceCurrVisible = false;
            }
        } else {
            if (name != null && name.equals("newprogress")) {
                if (TotalApp.isRegionBritish()) {
                    if (mSub != null) {
                        mSub.isShowedDates = false;
                        mSub.isLayoutChoiceCurrVisible = false;
                    }
                } else {
                    if (mSub != null) {
                        mSub.isShowedDates = false;
                        mSub.isLayoutChoiceCurrVisible = false;
                    }
                }
            } else {
                if (name != null && name.equals("year_parent")) {
                    if (mSub != null) {
                        mSub.isShowedDates = false;
                        mSub.isLayoutChoiceCurrVisible = false;
                    }
                } else {
                    if (name != null && name.equals("year_general"))
                        if (mSub != null) {
                            mSub.isShowedDates = false;
                            mSub.isShowedImageLoad = true;
                            mSub.isLayoutChoiceCurrVisible = false;
                            mSub.isLayoutAddImgCurrVisible = true;
                        }
                }
            }
        }

        flexibleAdapter.notifyDataSetChanged();
    }

    /**
     * Last selected year code. It is copied into the tag of any newly built picker so
     * makeChoiceWithWheel still sees it, and in the old flow it is passed to getMonths.
     */
    String currLoop;
    /**
     * Ignores the year, month and day arguments and applies the selection from the wheel tags
     * instead.
     */
    final DatePickerPopWin.OnDatePickedListener firstListener = (year, month, day, currGallery) ->
            makeChoiceWithWheel();

    /**
     * Receives labels and matching codes from the presenter, and both lists must hold at least one
     * entry because index 0 is read. Outside the British region, a newprogress answer with
     * typeCode other than 1 is applied at once: its first code becomes the month and no wheel is
     * shown. Every other case goes to showDialogBottom.
     */
    @Override
    public void onDateChecked(String id, int typeCode, List<String> list, List<String> listCodes, String name) {
        disProgressDialog();
        LogApp.debug("Gallery", getClass() + " onDateChecked list " + list.size() + " / Type " + name);
        if (!TotalApp.isRegionBritish()
                && typeCode != 1
        )

        {
            LogApp.debug("GalleryType", getClass() + " typeGallery " + name + "/");
            if (name.equals("newprogress")) {

                // Reuses an open picker, or builds one that is never shown just to carry the tags,
                // restoring its year tag from currLoop.
                if (pickerPopWin == null) {
                    pickerPopWin = new DatePickerPopWin.Builder(
                            GalleriesPhotoOverviewActivity.this, firstListener
                    ).build();
                    pickerPopWin.yearLoopView.setTag(currLoop);
                }
                pickerPopWin.monthLoopView.setTag(listCodes.get(0));
                pickerPopWin.monthLoopView.setTag(R.id.dateMonth, list.get(0));

                makeChoiceWithWheel();
            } else {
                showDialogBottom(id, typeCode, list, listCodes, name);

            }
        } else {
            showDialogBottom(id, typeCode, list, listCodes, name);
        }

    }

    /**
     * typeCode 1 shows a year wheel, typeCode 2 fills a month wheel, and any other value does
     * nothing. For typeCode 1 any open picker is dismissed and a new one built. newprogress gets
     * getSecondListener and a visible cancel button, and other names use firstListener with cancel
     * hidden. Outside newprogress, months are requested for the first year straight away and again
     * after each scroll to a new year.
     */
    public void showDialogBottom(String id, int typeCode, List<String> list, List<String> listCodes, String name) {
        LogApp.debug("GalleryType", getClass() + " showDialogBottom " + name + " / " + typeCode + " / " + pickerPopWin);
        if (typeCode == 1) {
            if (!name.equals("newprogress")) {
                presenter.getMonths(id, name, listCodes.get(0));
            }
            if (pickerPopWin != null) {
                pickerPopWin.dismiss();
            }

            if (name.equals("newprogress")) {
                pickerPopWin = new DatePickerPopWin
                        .Builder(GalleriesPhotoOverviewActivity.this, getSecondListener(id, listCodes, name))
                        .textConfirm(getString(R.string.application_button_done))
                        .textCancel(getString(TotalApp.isRegionScottish() ? R.string.gallery_view_select_wellb_2 : R.string.photographs_overview_edittext_selectAolPlaceholder))
                        .btnTextSize(16)// button text size
                        .viewTextSize(16)
                        .colorConfirm(ImageUtils.getThemeColor(this, R.attr._Text_Accent))
                        .colorCancel(ImageUtils.getThemeColor(this, R.attr._Text_Accent))
                        .build();
            } else {
                pickerPopWin = new DatePickerPopWin
                        .Builder(GalleriesPhotoOverviewActivity.this, firstListener)
                        .textConfirm(getString(R.string.application_button_done))
                        .btnTextSize(16)// button text size
                        .viewTextSize(16)
                        .colorConfirm(ImageUtils.getThemeColor(this, R.attr._Text_Accent))
                        .build();

                pickerPopWin.cancelBtn.setVisibility(View.GONE);
            }
            pickerPopWin.monthLoopView.setTextSize(16);
            pickerPopWin.monthLoopView.setVisibility(View.GONE);
            pickerPopWin.yearLoopView.setTextSize(14);
            pickerPopWin.confirmBtn.setPadding(0, 0, (int) getResources().getDimension(R.dimen.figma_margin_16), 0);
            pickerPopWin.cancelBtn.setPadding((int) getResources().getDimension(R.dimen.figma_margin_16), 0, 0, 0);
            pickerPopWin.showPopWin(GalleriesPhotoOverviewActivity.this);

            pickerPopWin.dayLoopView.setVisibility(View.GONE);
            // The wheel shows labels from list, and the tags hold codes from listCodes at the same
            // index; selecting position 2, for example, stores listCodes[2] and list[2].
            pickerPopWin.yearLoopView.setDataList(list);
            pickerPopWin.yearLoopView.setInitPosition(0);
            pickerPopWin.yearLoopView.setTag(listCodes.get(0));
            pickerPopWin.yearLoopView.setTag(R.id.displayValue, list.get(0));

            currLoop = listCodes.get(0);
            // A one-element array lets the anonymous listener keep the last position. It starts at
            // 0 to match setInitPosition(0), so settling on the first entry again triggers
            // nothing.
            int[] item = {0};

            pickerPopWin.yearLoopView.setLoopListener(new LoopScrollListener() {
                @Override
                public void onItemSelect(int item_position) {
                    if (item[0] != item_position) {
                        item[0] = item_position;
                        LogApp.debug("Gallery", getClass() + " setLoopListener item " + item_position);

                        pickerPopWin.yearLoopView.setTag(listCodes.get(item_position));
                        pickerPopWin.yearLoopView.setTag(R.id.displayValue, list.get(item_position));
                        currLoop = listCodes.get(item_position);
                        if (!name.equals("newprogress")) {
                            presenter.getMonths(id, name, listCodes.get(item_position));
                        }
                    }
                }
            });
            if (name.equals("newprogress")) {
                pickerPopWin.monthLoopView.setVisibility(View.GONE);
            }
            // Clearing the field on dismissal makes the next request build a new picker.
            pickerPopWin.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    LogApp.debug("GalleryType", getClass() + "onDismiss ");
                    pickerPopWin = null;
                }
            });
        } else {
            // Reuses the open year picker, or builds one with its year tag restored from currLoop.
            // For newprogress the year wheel is hidden, the existing month wheel is shown and the
            // picker is displayed. For other names the month wheel is replaced by a fresh one from
            // month_loop and appended to layoutContent with weight 1. Because the current wheel is
            // removed first, repeated calls do not stack wheels.
            if (typeCode == 2) {
                try {

                    if (pickerPopWin == null) {
                        pickerPopWin = new DatePickerPopWin
                                .Builder(GalleriesPhotoOverviewActivity.this, firstListener)
                                .textConfirm(getString(R.string.application_button_done))
                                .textCancel(getString(R.string.photographs_overview_edittext_selectAspect))
                                .btnTextSize(16)// button text size
                                .viewTextSize(16)
                                .colorConfirm(ImageUtils.getThemeColor(this, R.attr._Text_Accent))
                                .colorCancel(ImageUtils.getThemeColor(this, R.attr._Text_Accent))
                                .build();
                        pickerPopWin.setOnDismissListener(() -> pickerPopWin = null);
                        pickerPopWin.yearLoopView.setTag(currLoop);
                        pickerPopWin.dayLoopView.setVisibility(View.GONE);
                    }

                    LinearLayout ll = (LinearLayout) pickerPopWin.contentView.findViewById(R.id.layoutContent);

                    pickerPopWin.confirmBtn.setPadding(0, 0, (int) getResources().getDimension(R.dimen.s34p), 0);
                    pickerPopWin.cancelBtn.setPadding((int) getResources().getDimension(R.dimen.s34p), 0, 0, 0);

                    if (name.equals("newprogress")) {

                        pickerPopWin.yearLoopView.setVisibility(View.GONE);
                        pickerPopWin.monthLoopView.setVisibility(View.VISIBLE);
                    } else {
                        ll.removeView(pickerPopWin.monthLoopView);
                        View view = View.inflate(GalleriesPhotoOverviewActivity.this, R.layout.month_loop, null);
                        pickerPopWin.monthLoopView = view.findViewById(R.id.picker_month);
                    }
                    pickerPopWin.monthLoopView.setTextSize(16);
                    pickerPopWin.monthLoopView.setDataList(list);
                    pickerPopWin.monthLoopView.setInitPosition(0);
                    pickerPopWin.monthLoopView.setTag(listCodes.get(0));
                    pickerPopWin.monthLoopView.setTag(R.id.dateMonth, list.get(0));

                    // Month tags follow the wheel position; an exception while setting them, such
                    // as an out-of-range position, is caught and ignored.
                    pickerPopWin.monthLoopView.setLoopListener(item_position -> {
                        try {
                            pickerPopWin.monthLoopView.setTag(listCodes.get(item_position));
                            pickerPopWin.monthLoopView.setTag(R.id.dateMonth, list.get(item_position));
                        } catch (Exception e) {
                        }
                    });

                    if (!name.equals("newprogress")) {
                        LinearLayout.LayoutParams resultParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
                        resultParams.weight = (1);
                        ll.addView(pickerPopWin.monthLoopView, resultParams);
                    } else {

                        pickerPopWin.showPopWin(GalleriesPhotoOverviewActivity.this);
                    }

                } catch (Exception e) {
                }
            }

        }
    }

    /**
     * Confirm handler for the newprogress year wheel. In the old flow it requests months for
     * currLoop. Otherwise it copies the year tag into the month tag so the one chosen code serves
     * as both, then applies the choice.
     */
    private DatePickerPopWin.OnDatePickedListener getSecondListener(String id, List<String> listCodes, String name) {
        return new DatePickerPopWin.OnDatePickedListener() {
            @Override
            public void onDatePickCompleted(int year, int month, int day, String currGallery) {
                LogApp.debug("GalleryType", getClass() + "MONTH ");
                if (isOldProgress)
                    presenter.getMonths(id, name, currLoop);
                else {
                    pickerPopWin.monthLoopView.setTag(pickerPopWin.yearLoopView.getTag());
                    makeChoiceWithWheel();
                }
            }
        };
    }

    /**
     * Only hides the progress dialog.
     */
    @Override
    public void onGalleryReceive(String gallery_id) {
        disProgressDialog();
    }

    /**
     * Clears the current row's label when its year field is visible, then maps client_state to the
     * name asked of isPhotoExists: 1 year_parent, 2 year, 3 newprogress, 4 year_general. Any other
     * value sends nothing. choiceTimeType uses the same mapping.
     */
    @Override
    public void checkGallery(String gallery_id, int client_state) {
        for (int i = 0; i < flexibleAdapter.getCurrentItems().size(); i++) {
            if (flexibleAdapter.getCurrentItems().get(i) instanceof SubItem) {
                SubItem subItem = ((SubItem) flexibleAdapter.getCurrentItems().get(i));
                if (subItem.getId().equals(String.valueOf(currId)) && subItem.isEditYearCurrVisible) {
                    subItem.editYearCurrText = "";
                    break;
                }
            }
        }

        switch (client_state) {
            case 1:
                presenter.isPhotoExists(gallery_id, "year_parent");
                break;
            case 2:
                presenter.isPhotoExists(gallery_id, "year");
                break;
            case 3:
                presenter.isPhotoExists(gallery_id, "newprogress");
                break;
            case 4:
                presenter.isPhotoExists(gallery_id, "year_general");
                break;
        }
    }

    /**
     * State 3 calls getYears("newprogress") in the old flow and getAols otherwise; any state
     * outside 1 to 4 does nothing.
     */
    @Override
    public void choiceTimeType(String gallery_id, int client_state) {
        LogApp.debug("GalleryWork", " choiceTimeType " + client_state);
        switch (client_state) {
            case 1:
                presenter.getYears(gallery_id, "year_parent");
                break;
            case 2:
                presenter.getYears(gallery_id, "year");
                break;
            case 3:
                if (isOldProgress)
                    presenter.getYears(gallery_id, "newprogress");
                else
                    presenter.getAols(gallery_id);
                break;
            case 4:
                presenter.getYears(gallery_id, "year_general");
                break;
        }
    }

    /**
     * client_state picks the show_* type, from 1 for show_parent to 4 for show_general; any other
     * state sends an empty type. With a date, new-flow state 3 uses the overload without aolId and
     * every other case passes aolId. Without a date, pending Croutons are cancelled and an alert
     * asks for an aspect or wellbeing (state 3, by region) or for a year.
     */
    @Override
    public void enterToGallery(String gallery_id, String date, String aolId, int client_state, Button buttonEnter) {
        String typeGallery = "";
        switch (client_state) {
            case 1:
                typeGallery = "show_parent";
                break;
            case 2:
                typeGallery = "show_diary";
                break;
            case 3:
                typeGallery = "show_newprogress";
                break;
            case 4:
                typeGallery = "show_general";
                break;
        }

        if (date != null) {
            buttonEnter.setEnabled(true);
            if (!isOldProgress && client_state == 3) {
                presenter.getPhotoGallery(currGallery, date, typeGallery, gallery_id);
            } else
                presenter.getPhotoGallery(currGallery, date, aolId, typeGallery, gallery_id);
        } else {
            Crouton.cancelAllCroutons();
            switch (client_state) {
                case 3:
                    if (TotalApp.isRegionBritish())
                        showAlertDialog(getString(R.string.gallery_view_select_aspect));
                    else
                        showAlertDialog(getString(R.string.gallery_view_select_wellbeing));
                    break;
                default:
                    showAlertDialog(getString(R.string.gallery_view_select_year));
                    break;
            }
        }
    }

    /**
     * Starts the quota check with this activity as the ShowPhotoSize callback; the answer arrives
     * in showPhotoSize.
     */
    @Override
    public void addImages(String id, int client_state) {
        new AvailableSize(null).getPhotoSize(this, this);

    }

    @Override
    public void onStickyHeaderChange(int position) {

    }

    @Override
    public void onFastScrollerStateChange(boolean fastScrolling) {

    }

    /**
     * Filters only when the text actually changes, and filterItems is given 300 as its delay in
     * milliseconds. Done and Next hide the keyboard, and every action returns false so the default
     * handling still runs.
     */
    @Override
    public void onSearchBind(EditText editText) {
        editText.addTextChangedListener(new android.text.TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (flexibleAdapter.hasNewSearchText(editable.toString())) {
                    flexibleAdapter.setSearchText(editable.toString());
                    flexibleAdapter.filterItems(300);
                }
            }
        });
        editText.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT) {
                OtherUtils.hideKeyboard(editText);
                return false;
            }
            return false;
        });
    }

    /**
     * Id of the row being worked on, -1000 until the first onIdBind; the gallery lookups skip that
     * starting value.
     */
    int currId = -1000;

    @Override
    public void onIdBind(String id) {
        LogApp.debug("Gallery", "onIdBind " + id);
        // Stores the id under keyId in the ItemsAdapter preferences, which onDestroy clears.
        getSharedPreferences("ItemsAdapter", 0)
                .edit()
                .putString("keyId", id).apply();
        // A non-numeric id makes Integer.parseInt throw NumberFormatException.
        currId = Integer.parseInt(id);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dismisses dialog only when one has been assigned.
        if (dialog != null)
            dialog.dismiss();
    }

    @Override
    public void onUpdateEmptyView(int size) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the whole ItemsAdapter preferences file, not just keyId.
        getSharedPreferences("ItemsAdapter", 0).edit().clear().apply();
    }

    /**
     * Picks the admin whose uid equals TotalApp.AID; with several matches the last one wins, and
     * an empty AID leaves administrator unset.
     */
    @Override
    public void setAdmins(Admins admins) {
        for (int i = 0; i < admins.getAdminList().size(); i++) {
            if (!TotalApp.AID.equals("") && TotalApp.AID.equals(admins.getAdminList().get(i).getUid())) {
                administrator = String.valueOf(admins.getAdminList().get(i));
            }
        }
    }
}
