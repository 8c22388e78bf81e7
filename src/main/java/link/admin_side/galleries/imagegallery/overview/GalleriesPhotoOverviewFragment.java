/*
 * Shows an admin screen that lists children's photo galleries under room headers and lets the
 * admin choose a time period for a child, open that child's gallery, or add photos from the camera
 * or the device library. initData sends the admins, rooms and galleries requests together. The
 * galleries parser waits on a latch that the rooms callbacks release, so configureAdapter can sort
 * the children and nest each one under the room whose id matches. Row callbacks record the
 * selected child in currId and call the presenter. The contract callbacks onDateChecked,
 * onPhotoChecked and onError then update that row and drive the single picker popup held in
 * pickerPopWin. Every photo choice ends in UploadPhotoGallery, which is started with currGallery
 * and the administrator string.
 */
package link.admin_side.galleries.imagegallery.overview;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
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
import org.json.JSONObject;

public class GalleriesPhotoOverviewFragment
        extends BaseOverviewFragment
        implements GalleriesPhotoOverviewContract, GalleryTypeListener,
        FastScroller.OnScrollStateChangeListener,
        FlexibleAdapter.OnStickyHeaderChangeListener, SubItem.BindId, IGeneralAdmins, AvailableSize.ShowPhotoSize {

    /**
     * Sent as the "photo_limit" extra each time CustomGalleryActivity is opened from here. It is a
     * non-final static, so changing it affects every instance.
     */
    public static int LIMIT_ELEMENT = 30;
    /**
     * Selection cap given to the bottom-sheet ImageAdapter in getChooser.
     */
    public static int PHOTO_UPLOAD = 30;
    /**
     * Text size for the picker buttons and wheels. The year wheel uses its own 14f instead.
     */
    public static int TYPEFACE_SIZE = 16;
    /**
     * Filled from the year and month wheel tags when a picker choice is confirmed, and then copied
     * onto the selected row.
     */
    String yearGallery;
    String monthGallery;
    /**
     * The one picker popup in use. It is set to null on dismiss and after makeChoiceWithWheel, and
     * onDateChecked and showDialogBottom reuse it while it is non-null.
     */
    DatePickerPopWin pickerPopWin;
    /**
     * Read only in makeChoiceWithWheel. The local variable with the same name in getPresenter is
     * separate and does not set this field.
     */
    private boolean isOldProgress = true;
    private CountDownLatch countDownLatch;
    private View bottomSheet;
    /**
     * String.valueOf of the admin entry whose uid matches TotalApp.AID. It stays null until
     * setAdmins finds a match, and it is sent to UploadPhotoGallery as "admin".
     */
    private String administrator;
    /**
     * Set only when a rooms response parses. While it is null, configureAdapter works with no
     * rooms and builds no headers at all.
     */
    private RoomList roomList;
    /**
     * Parsed galleries response. onPhotoChecked and onError search its children to resolve
     * currGallery.
     */
    Galleries galleries;
    private RecyclerView myList;
    public Dialog dialog;
    /**
     * Camera output file. It must still be set when the result with request code 201 arrives,
     * because onActivityResult sends it as the "file" extra.
     */
    public File photo;
    public Dialog dialogImages;
    /**
     * Device images shown in the bottom sheet. listenerSelector reads their isSeleted flags to
     * decide what to upload.
     */
    public ArrayList<CustomGallery> listImages;

    /**
     * Moxy assigns this package-private field through the generated binder, using the instance
     * built by getPresenter.
     */
    @InjectPresenter
    GalleriesPhotoOverviewPresenter galleriesOverviewPresenter;

    @ProvidePresenter
    public GalleriesPhotoOverviewPresenter getPresenter() {
        // Old-progress mode is on when the "old_progress" argument is true or the region is
        // Scottish. Missing arguments count as false, so a screen with no bundle in a non-Scottish
        // region gets false.
        Bundle bundle = getArguments();
        boolean isOldProgress = (bundle != null && bundle.getBoolean("old_progress")) || TotalApp.isRegionScottish();
        return new GalleriesPhotoOverviewPresenter(getActivity(), isOldProgress);
    }

    @Override
    public int getToolbarTitleRes() {
        return R.string.photographs_overview_toolbar;
    }

    @Override
    public void initView(View view) {
        // The bottom sheet is built once per view and reused by getChooser for each upload.
        initBottomDialog();
    }

    @Override
    public void onFastScrollerStateChange(boolean scrolling) {}

    @Override
    public void initData() {
        // Answers from this request arrive in setAdmins, because this fragment is passed as the
        // IGeneralAdmins listener.
        new GeneralRequest().getListAdmins(getActivity(), this, false);
        // One-count latch shared by the two requests. It must exist before either response comes
        // back, and it is released when the getRooms request succeeds or fails.
        countDownLatch = new CountDownLatch(1);
        // Must exist before listenerSelector runs, because that listener encodes the selected
        // images with it.
        imageUtils = new ImageUtils(getActivity());
        // Both calls send asynchronous requests. It is the latch, not this call order, that makes
        // the galleries result wait for the rooms result.
        getRooms();
        getGalleriesItem();
    }

    @Override
    public BaseFlexibleHeader getHeader() {
        return new ScrollableHeadGalleryOverview(this, true);
    }

    @Override
    public void onUpdateEmptyView(int size) {

    }

    @Override
    public void onStickyHeaderChange(int position) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears any progress indicator still showing when the user comes back, for example from
        // the camera or the upload screen.
        hideProgress();
    }

    public ImageUtils imageUtils;
    /**
     * Last value picked on the year wheel. It is copied onto a fresh picker's year tag and passed
     * to getMonths by the listener from getSecondListener.
     */
    String currLoop;

    /**
     * Reads the year and month from the wheel tags and writes them into the row whose id equals
     * currId. Example: a year tag "2021" with a numeric month tag "3" sets the calendar to 1 March
     * 2021, and the text comes from DateFormat. A non-numeric month tag in old-progress mode gives
     * "2021 - " followed by the R.id.dateMonth tag. In any other case the text is the year alone.
     */
    private void makeChoiceWithWheel() {
            yearGallery = (String) pickerPopWin.yearLoopView.getTag();
            monthGallery = (String) pickerPopWin.monthLoopView.getTag();
            SubItem subItem;
            LogApp.debug("GalleryType", getClass() + " getCurrentItems " + flexibleAdapter.getCurrentItems().size());
            Calendar calendar = Calendar.getInstance(Locale.UK);
            for (int i = 0; i < flexibleAdapter.getCurrentItems().size(); i++) {
                if (flexibleAdapter.getCurrentItems().get(i) instanceof SubItem) {
                    subItem = (SubItem) flexibleAdapter.getCurrentItems().get(i);
                    LogApp.debug("GalleryType", getClass() + " subItem " + currId);

                    // currId keeps its -1000 start value until onIdBind runs, and until then no
                    // row matches.
                    if (subItem.getId().equals(String.valueOf(currId))) {
                        subItem.setSelectedDate(yearGallery + " " + monthGallery);
                        if (NumberUtils.isNumber(monthGallery)) {
                            // The day is set to 1 first so that a current day such as 31 cannot
                            // roll over into the next month once a shorter month is set.
                            calendar.set(Calendar.DAY_OF_MONTH, 1);
                            calendar.set(Calendar.YEAR, Integer.parseInt(yearGallery));
                            // The month tag counts from 1 but Calendar months count from 0, so a
                            // tag of "3" becomes Calendar.MARCH.
                            calendar.set(Calendar.MONTH, Integer.parseInt(monthGallery) - 1);
                            LogApp.debug("GalleryType", getClass() + " monthGallery " + Integer.parseInt(monthGallery));
                            String date;
                            DateFormat dateFormat = new DateFormat(calendar);
                            date = dateFormat.getMonthShortYearFormat();
                            LogApp.debug("GalleryType", getClass() + " date " + date);
                            if (subItem.isEditYearCurrVisible) {
                                subItem.isEnterGalleryButtonEnabled = true;
                                subItem.editYearCurrText = date;
                            }
                        } else {

                            if (subItem.isEditYearCurrVisible) {
                                subItem.isEnterGalleryButtonEnabled = true;
                                if (isOldProgress) {
                                    // The R.id.dateMonth tag holds the keyList entry that the
                                    // month wheel shows, set in onDateChecked or by the month
                                    // wheel listener.
                                    subItem.editYearCurrText = yearGallery + " - " + pickerPopWin.monthLoopView.getTag(R.id.dateMonth);
                                }else
                                subItem.editYearCurrText = yearGallery;
                            }

                        }
                        // The raw tag values are stored next to the display text, and the enter
                        // button is enabled, only while the year editor is visible.
                        if (subItem.isEditYearCurrVisible) {
                            subItem.isEnterGalleryButtonEnabled = true;
                            subItem.editYearCurrTagYear = yearGallery;
                            subItem.editYearCurrTagMonth = monthGallery;
                        }
                        // Refreshes only this row, and the loop stops at the first row whose id
                        // matches.
                        flexibleAdapter.updateItem(subItem);
                        break;
                    }
                }
            }
            // Only the reference is cleared here, so the next onDateChecked or showDialogBottom
            // call builds a new picker.
            pickerPopWin = null;

    }

    public void initBottomDialog() {
        // Builds a full-width dialog pinned to the bottom that holds a horizontal thumbnail list
        // plus camera, library and cancel actions. getChooser fills and shows it later.
        bottomSheet = getLayoutInflater().inflate(R.layout.bottom_sheet, null);

        LinearLayoutManager horizontalLayoutManager
                = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        myList = (RecyclerView) bottomSheet.findViewById(R.id.listItems);
        myList.setLayoutManager(horizontalLayoutManager);

        dialogImages = new Dialog(getActivity(), R.style.MaterialDialogSheet);
        dialogImages.setContentView(bottomSheet);
        dialogImages.setCancelable(true);
        dialogImages.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialogImages.getWindow().setGravity(Gravity.BOTTOM);

        View selectorView = bottomSheet.findViewById(R.id.selector);
        selectorView.setVisibility(View.GONE);

        TextView cameraView = (TextView) bottomSheet.findViewById(R.id.camera);
        cameraView.setOnClickListener(v -> {
            dialogImages.dismiss();
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.UK);
            String timeStamp = dateFormat.format(new Date());
            // The name is "picture_" followed by a 14-digit timestamp, so captures taken in
            // different seconds get different files in TotalApp.folderCache.
            String imageFileName = "picture_" + timeStamp + ".jpg";
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.TITLE, imageFileName);
            values.put(MediaStore.Images.Media.DESCRIPTION,"Image capture by camera");
            photo = new File(TotalApp.folderCache, imageFileName);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));
            intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
            // Request code 201 tells onActivityResult to send the photo file to
            // UploadPhotoGallery.
            startActivityForResult(intent, 201);
        });


        // This listener is replaced by listenerGallery the first time getChooser runs. Both open
        // the library picker with request code 200.
        textViewGallery = (TextView) bottomSheet.findViewById(R.id.gallery);
        textViewGallery.setOnClickListener(view -> {
            dialogImages.dismiss();
            Intent intent = new Intent(getActivity(), CustomGalleryActivity.class);
            intent.putExtra("photo_limit", LIMIT_ELEMENT);
            intent.putExtra("else", false);
            startActivityForResult(intent, 200);
        });

        TextView cancelView = (TextView) bottomSheet.findViewById(R.id.cancel);
        cancelView.setOnClickListener(view -> dialogImages.dismiss());
    }

    /**
     * Loads every device image path, clears their selection flags and binds them to an
     * ImageAdapter capped at PHOTO_UPLOAD. It then shows the sheet. When there are no images the
     * thumbnail list is hidden, and only the text actions remain.
     */
    public void getChooser() {
        textViewGallery.setText(getString(R.string.application_photo_fromLibrary));
        listImages = ImageUtils.getAllShownImagesPath(getActivity());
        textViewGallery.setOnClickListener(listenerGallery);

        // Clears each flag so the sheet always opens with nothing selected.
        for (int i = 0; i < listImages.size(); i++) {
            listImages.get(i).isSeleted = false;
        }
        ImageAdapter imageAdapter = new ImageAdapter(getActivity(), listImages, textViewGallery, true, listenerGallery, listenerSelector);
        imageAdapter.setLimit(PHOTO_UPLOAD);
        myList.setAdapter(imageAdapter);
        if (listImages.size() == 0) {
            myList.setVisibility(View.GONE);
        }

        dialogImages.show();
    }

    TextView textViewGallery;
    /**
     * Opens CustomGalleryActivity with a limit of LIMIT_ELEMENT and "else" set to false. Its
     * result comes back to onActivityResult with request code 200.
     */
    final View.OnClickListener listenerGallery = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            dialogImages.dismiss();
            Intent intent = new Intent(getActivity(), CustomGalleryActivity.class);
            intent.putExtra("photo_limit", LIMIT_ELEMENT);
            intent.putExtra("else", false);
            startActivityForResult(intent, 200);
        }
    };

    /**
     * Uploads the images ticked in the sheet. Their paths, full-size encodings and thumbnail
     * encodings go into the static arrays on CustomGalleryActivity, all at the same index.
     * UploadPhotoGallery is then started with num 200 and delete set to true.
     */
    final View.OnClickListener listenerSelector = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            dialogImages.dismiss();
            List<CustomGallery> selectedImages = new ArrayList<>();
            for (int i = 0; i < listImages.size(); i++) {
                if (listImages.get(i).isSeleted) {
                    selectedImages.add(listImages.get(i));
                }
            }
            // With nothing ticked, no arrays are replaced and no upload screen is started.
            if (selectedImages.size() == 0) {
                hideProgress();
                return;
            }
            // All three arrays get the same length, so index i in each one refers to the same
            // selected image.
            CustomGalleryActivity.allPath = new String[selectedImages.size()];
            CustomGalleryActivity.resized = new String[selectedImages.size()];
            CustomGalleryActivity.thumbnail = new String[selectedImages.size()];
            for (int i = 0; i < selectedImages.size(); i++) {
                CustomGalleryActivity.allPath[i] = selectedImages.get(i).sdcardPath;
                int orientation;
                try {
                    orientation = new ExifInterface(selectedImages.get(i).sdcardPath)
                            .getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
                } catch (IOException e) {
                    e.printStackTrace();
                    // If the EXIF data cannot be read, orientation 0 is passed on, the same value
                    // used when the tag is absent.
                    orientation = 0;
                }
                // 0 - full size image, 1 - thumbnail
                CustomGalleryActivity.resized[i] = imageUtils.putImageToServerBase64(selectedImages.get(i).sdcardPath, 0, orientation);
                CustomGalleryActivity.thumbnail[i] = imageUtils.putImageToServerBase64(selectedImages.get(i).sdcardPath, 1, orientation);
            }
            Intent intent = new Intent(getActivity(), UploadPhotoGallery.class);
            intent
                    .putExtra("gallery", currGallery)
                    .putExtra("admin", administrator)
                    .putExtra("num", 200)
                    .putExtra("isGallery", true)
                    .putExtra("delete", true);
            startActivity(intent);
            LogApp.debug("PhotoUtils", getClass() + " listenerSelector ");
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The intent is built up front but started only for RESULT_OK. A cancelled camera or
        // library result does nothing. Any other request code that returns OK still starts the
        // upload, with that code as "num".
        Intent intent2 = new Intent(getActivity(), UploadPhotoGallery.class);
        intent2
                .putExtra("gallery", currGallery)
                .putExtra("admin", administrator);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 200) {
                // For the library picker, "delete" copies the activity's "else" result extra and
                // defaults to false.
                intent2.putExtra("delete", data.getBooleanExtra("else", false));
            } else if (requestCode == 201) {
                intent2.putExtra("file", photo);
            }
            intent2
                    .putExtra("num", requestCode)
                    .putExtra("isGallery", true);

            startActivity(intent2);
        }
    }

    /**
     * Loads the galleries list. parseResponse returns the "complete" flag from the "result" object
     * and, as its existing comment says, first waits on the latch. onSuccess builds the list from
     * the whole body only when that flag is true. A false flag leaves the list as it was and just
     * hides the progress indicator.
     */
    private void getGalleriesItem() {
        NetworkUtils.getAsyncHttp(getActivity()).get(
                TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=gallery_ajax&task=main" + TotalApp.getAuthToken(), new BaseResponseHandler<Boolean>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                        showProgress();

                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String s, Boolean o) {
                        super.onSuccess(statusCode, headers, s, o);
                        if (o) {
                            galleries = gson.fromJson(s, Galleries.class);
                            if (galleries != null) {
                                configureAdapter(galleries.getPhotography_children());
                            }else{
                                // A null parse result still rebuilds the adapter, so the screen
                                // shows an empty list instead of stale rows.
                                configureAdapter(Collections.emptyList());
                            }
                        }
                        LogApp.debug("Gallery", " disProgressDialog ");
                        hideProgress();

                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String s, Boolean o) {
                        super.onFailure(statusCode, headers, throwable, s, o);
                        showProgress();
                        // A failed request also leaves an empty list on screen, after the progress
                        // indicator has been shown.
                        configureAdapter(Collections.emptyList());
                    }

                    @Override
                    protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                        LogApp.debug("Gallery", " Raw " + rawJsonData);

                        // galleries are grouped by room, so the room list has to be loaded first
                        countDownLatch.await();
                        return new JSONObject(rawJsonData).getJSONObject("result").getBoolean("complete");
                    }
                });
    }


    /**
     * Sorts the children by first name and the rooms by title, both ignoring case, so "bob" and
     * "Alice" become Alice, bob. It then nests the children under their rooms. The room list is
     * sorted in place, which also reorders roomList itself.
     */
    private void configureAdapter(List<Galleries.Gallery> galleribList) {

        Collections.sort(galleribList, (item, item1) -> item.getFirst_name().compareToIgnoreCase(item1.getFirst_name()));
        // When rooms did not load this stays empty, and createFlexibleList then returns no
        // headers.
        List<RoomItem> roomItemList = Collections.emptyList();
        if (roomList != null && roomList.getRoomList() != null)
            roomItemList = roomList.getRoomList();

        Collections.sort(roomItemList, (item, item1) -> item.getTitle().compareToIgnoreCase(item1.getTitle()));
        List<ExpandableHeaderItem> expandableHeaderItems = createFlexibleList(roomItemList, galleribList);

        updateAdapter(expandableHeaderItems);

    }

    @Override
    public void onAlertDialogBtnPositiveClick(AlertType alertType) {
        super.onAlertDialogBtnPositiveClick(alertType);

        if (alertType == AlertType.NETWORK_CONNECTION) {
            // A latch that has already reached zero lets await return at once. A fresh one makes
            // the retried galleries parse wait for the retried rooms response.
            countDownLatch = new CountDownLatch(1);
            getRooms();
            getGalleriesItem();
        }

    }

    /**
     * Makes one header per room, with ids "EH0", "EH1" and so on in sorted order. A child is
     * attached when the room id, as a string, equals the child's getId(). Headers left without
     * children are dropped. Example: rooms A(3) and B(5) with two children whose getId() is "5"
     * give only header B, holding both children.
     */
    private List<ExpandableHeaderItem> createFlexibleList(List<RoomItem> roomItemList, List<Galleries.Gallery> galleribList) {
        List<ExpandableHeaderItem> expandableHeaderItemList = new ArrayList<>();

        if (roomItemList != null) {
            for (int r = 0; r < roomItemList.size(); r++) {
                ExpandableHeaderItem expandableHeaderItem = new ExpandableHeaderItem("EH" + r, getActivity());
                expandableHeaderItem.setTitle(roomItemList.get(r).getTitle());
                expandableHeaderItem.setsImgRoom(roomItemList.get(r).getImage());
                for (int g = 0; g < galleribList.size(); g++) {
                    if (String.valueOf(roomItemList.get(r).getId()).equals(galleribList.get(g).getId())) {
                        // Row ids come from getChid, which is what currId is later compared with.
                        // The fragment is passed twice, once for each listener role the row uses.
                        SubItem subItem = new SubItem(galleribList.get(g).getChid(), getActivity(), this, this, false);
                        subItem.setTitle(galleribList.get(g).getFirst_name() + " " + galleribList.get(g).getLast_name());
                        subItem.setFirstName(galleribList.get(g).getFirst_name());
                        subItem.setLastName(galleribList.get(g).getLast_name());
                        subItem.setImgChild(galleribList.get(g).getChild_image());
                        subItem.setBirthday(galleribList.get(g).getBirthday());
                        subItem.setDiaryAmount(galleribList.get(g).getAmount_of_diary_photos());
                        subItem.setHeader(expandableHeaderItem);
                        expandableHeaderItem.addSubItem(subItem);
                    }
                }

                if (expandableHeaderItem.getSubItems() != null && expandableHeaderItem.getSubItems().size() > 0) {
                    LogApp.debug("Gallery", "getSubItems " + expandableHeaderItem.getSubItems().size());
                    expandableHeaderItemList.add(expandableHeaderItem);

                }
            }

        }
        return expandableHeaderItemList;
    }

    private void getRooms() {
        // Loads the rooms list. parseResponse returns the "complete" flag from the "result"
        // object, and the body is parsed into RoomList only when that flag is true.
        NetworkUtils.getAsyncHttp(getActivity()).get(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=predefined_room&task=room&limitstart%20=0&device%20=m" + TotalApp.getAuthToken(),
                new BaseResponseHandler<Boolean>() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String s, Boolean o) {
                        super.onSuccess(statusCode, headers, s, o);

                        if (o) {
                            JSONObject jsonObject;
                            try {
                                jsonObject = new JSONObject(s);
                                Gson gson = new GsonBuilder().create();
                                // If parsing throws, roomList keeps its earlier value, which is
                                // null on the first load.
                                roomList = gson.fromJson(jsonObject.toString(), RoomList.class);


                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                        // The latch is released on every answered request, including a false flag
                        // or a failed parse, so the galleries parser never waits on a response
                        // that has already arrived.
                        countDownLatch.countDown();

                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String s, Boolean o) {
                        super.onFailure(statusCode, headers, throwable, s, o);
                        // A failed request releases the latch too, so the galleries list is still
                        // built, just without room headers.
                        countDownLatch.countDown();

                    }

                    @Override
                    protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                        return new JSONObject(rawJsonData).getJSONObject("result").getBoolean("complete");

                    }
                });
    }

    @Override
    public void showPhotoSize(boolean isPhotoAvail) {
        if (isPhotoAvail) {
            if (OtherUtils.requestPermissionsIfNeed(getActivity())) {
                getChooser();
            }

        } else showAlertDialog(getString(R.string.photographs_upload_alert_exceededLimit));
    }

    /**
     * Gallery entry for the selected child, found by matching currId against getChid. It is null
     * until onPhotoChecked or onError resolves it, and it is sent to the upload screen and to
     * getPhotoGallery.
     */
    private Galleries.Gallery currGallery;

    @Override
    public void onPhotoChecked(String tag, String dateMonth) {
        SubItem subItem;
        LogApp.debug("Gallery", "getCurrentItems " + flexibleAdapter.getCurrentItems().size());
        for (int i = 0; i < flexibleAdapter.getCurrentItems().size(); i++) {
            if (flexibleAdapter.getCurrentItems().get(i) instanceof SubItem) {
                subItem = (SubItem) flexibleAdapter.getCurrentItems().get(i);
                if (subItem.getId().equals(String.valueOf(currId))) {
                    subItem.isShowedDates = true;
                    subItem.isLayoutChoiceCurrVisible = true;
                    if (subItem.isEditYearCurrVisible && subItem.editYearCurrTagYear != null) {
                        subItem.editYearCurrTagYear = null;
                    }
                    if (tag != null && tag.equals("year_general")) {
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
        // Several rows can change in one pass, so the whole adapter is refreshed instead of single
        // items.
        flexibleAdapter.notifyDataSetChanged();
        if (galleries.getPhotography_children() != null && galleries.getPhotography_children().size() > 0) {
            for (int i = 0; i < galleries.getPhotography_children().size(); i++) {
                LogApp.debug("Gallery", "currId " + currId + " / " + galleries.getPhotography_children().get(i).getChid());
                // -1000 is the start value of currId before any row is bound, and the check keeps
                // currGallery from being set in that state.
                if (currId != -1000 && String.valueOf(currId).equals(galleries.getPhotography_children().get(i).getChid())) {
                    currGallery = galleries.getPhotography_children().get(i);
                    break;
                }
            }
        }
        hideProgress();
    }

    @Override
    public void onError(String tag, String error) {
        hideProgress();
        // Stays null when no row matches currId, and every tag branch below checks for that.
        SubItem subItem = null;

        for (AbstractFlexibleItem item : flexibleAdapter.getCurrentItems()) {
            if (item instanceof SubItem) {
                if (((SubItem) item).getId().equals(String.valueOf(currId))) {
                    subItem = (SubItem) item;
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
        if (galleries.getPhotography_children() != null && galleries.getPhotography_children().size() > 0) {
            for (int i = 0; i < galleries.getPhotography_children().size(); i++) {
                LogApp.debug("Gallery", "currId " + currId + " / " + galleries.getPhotography_children().get(i).getChid());
                if (currId != -1000 && String.valueOf(currId).equals(galleries.getPhotography_children().get(i).getChid())) {
                    currGallery = galleries.getPhotography_children().get(i);
                    break;
                }
            }
        }
        // Earlier alerts are cancelled first, so only the latest error message stays on screen.
        Crouton.cancelAllCroutons();
        Crouton.makeText(getActivity(), JsonUtils.getResultMessage(error), Style.ALERT).show();
        if (tag != null && tag.equals("year")) {
            if (subItem != null) {
                subItem.isShowedDates = false;
                subItem.isLayoutChoiceCurrVisible = false;
            }
        } else if (tag != null && tag.equals("newprogress")) {
            if (TotalApp.isRegionBritish()) {
                if (subItem != null) {
                    subItem.isShowedDates = false;
                    subItem.isLayoutChoiceCurrVisible = false;
                }
            } else if (subItem != null) {
                subItem.isShowedDates = false;
                subItem.isLayoutChoiceCurrVisible = false;
            }
        } else if (tag != null && tag.equals("year_parent")) {
            if (subItem != null) {
                subItem.isShowedDates = false;
                subItem.isLayoutChoiceCurrVisible = false;
            }

        } else if (tag != null && tag.equals("year_general")) {
            // "year_general" closes the date choice but keeps the add-image layout open, so photos
            // can still be added.
            if (subItem != null) {
                subItem.isShowedDates = false;
                subItem.isShowedImageLoad = true;
                subItem.isLayoutChoiceCurrVisible = false;
                subItem.isLayoutAddImgCurrVisible = true;
            }

        }

        flexibleAdapter.notifyDataSetChanged();
    }


    @Override
    public void onDateChecked(String  type, int item, List<String> keyList, List<String> itemsList,
                              String tag) {
        hideProgress();
        LogApp.debug("Gallery", getClass() + " onDateChecked list " + keyList.size() + " / Type " + tag);
        if (!TotalApp.isRegionBritish() && !(item == 1)) {
            LogApp.debug("GalleryType", getClass() + " typeGallery " + tag  + "/");

            if (tag.equals("newprogress")) {
                if (pickerPopWin == null) {
                    // This picker is only a holder for the tags that makeChoiceWithWheel reads. It
                    // is never passed to showPopWin on this path.
                    pickerPopWin = new DatePickerPopWin.Builder(getActivity(), firstListener).build();
                    pickerPopWin.yearLoopView.setTag(currLoop);
                }
                // The first entries are applied: the itemsList value as the month tag and the
                // keyList label as the R.id.dateMonth tag.
                pickerPopWin.monthLoopView.setTag(itemsList.get(0));
                pickerPopWin.monthLoopView.setTag(R.id.dateMonth, keyList.get(0));
                makeChoiceWithWheel();
            } else showDialogBottom(type,item, keyList, itemsList, tag);

        } else {

            showDialogBottom(type,item, keyList, itemsList, tag);
        }

    }
    /**
     * For item 1, builds and shows a year wheel. For item 2, attaches a month wheel to the open
     * picker, or shows a new one. Both wheels keep their current value in view tags for
     * makeChoiceWithWheel.
     */
    public void showDialogBottom(String type,int item, List<String> keyList, List<String> itemsList,
                                 String tag) {
        LogApp.debug("GalleryType", getClass() + " showDialogBottom " + tag + " / " + item + " / " + pickerPopWin);
        if (item == 1) {

            // Outside "newprogress", the months for the first year are requested as soon as the
            // year wheel opens.
            if (tag.equals("newprogress")) {
            } else
                galleriesOverviewPresenter.getMonths(type, tag, itemsList.get(0));

            // Any picker already open is dismissed before a new one replaces the reference.
            if (pickerPopWin != null) {
                pickerPopWin.dismiss();
            }
            if (tag.equals("newprogress")) {
                // For "newprogress", confirming requests months for the current year rather than
                // closing the choice, and the cancel button shows a label chosen by region.
                pickerPopWin = new DatePickerPopWin.Builder(getActivity(), getSecondListener(type, itemsList, tag)).
                        textConfirm(getString(R.string.application_button_done)).
                        textCancel(getString(TotalApp.isRegionScottish()?R.string.gallery_view_select_wellb_2:R.string.photographs_overview_edittext_selectAolPlaceholder)).
                        btnTextSize(TYPEFACE_SIZE).viewTextSize(TYPEFACE_SIZE).
                        colorConfirm(ImageUtils.getThemeColor(getActivity(), R.attr._Text_Accent)).
                        colorCancel(ImageUtils.getThemeColor(getActivity(), R.attr._Text_Accent)).build();

            } else {

                pickerPopWin = new DatePickerPopWin.Builder(getActivity(), firstListener).
                        textConfirm(getString(R.string.application_button_done)).
                        btnTextSize(TYPEFACE_SIZE).viewTextSize(TYPEFACE_SIZE).
                        colorConfirm(ImageUtils.getThemeColor(getActivity(), R.attr._Text_Accent)).build();
                // Other tags confirm through firstListener, so they need no cancel button.
                pickerPopWin.cancelBtn.setVisibility(View.GONE);
            }
            pickerPopWin.monthLoopView.setTextSize(TYPEFACE_SIZE);
            pickerPopWin.monthLoopView.setVisibility(View.GONE);
            pickerPopWin.yearLoopView.setTextSize(14f);
            pickerPopWin.confirmBtn.setPadding(0, 0, (int) getResources().getDimension(R.dimen.s34p), 0);
            pickerPopWin.cancelBtn.setPadding((int) getResources().getDimension(R.dimen.s34p), 0, 0, 0);
            pickerPopWin.showPopWin(getActivity());
            pickerPopWin.dayLoopView.setVisibility(View.GONE);
            pickerPopWin.yearLoopView.setDataList(itemsList);
            pickerPopWin.yearLoopView.setInitPosition(0);
            pickerPopWin.yearLoopView.setTag(itemsList.get(0));

            currLoop = itemsList.get(0);
            // One-element array, because the anonymous listener cannot reassign a local variable.
            // It starts at 0, so settling back on the first year sends no request.
            int indexItem[] = {0};

            pickerPopWin.yearLoopView.setLoopListener(new LoopScrollListener() {
                @Override
                public void onItemSelect(int item) {
                    // Only a real change of year updates the tag and currLoop. For tags other than
                    // "newprogress", it also requests that year's months, which come back as
                    // another call with item 2.
                    if (indexItem[0] != item) {
                        indexItem[0] = item;
                        LogApp.debug("Gallery", getClass() + " setLoopListener item " + item);
                        pickerPopWin.yearLoopView.setTag(itemsList.get(item));
                        currLoop = itemsList.get(item);
                        if (!tag.equals("newprogress"))
                            galleriesOverviewPresenter.getMonths(type, tag, itemsList.get(item));
                    }

                }
            });

            if (tag.equals("newprogress")) {

                pickerPopWin.monthLoopView.setVisibility(View.GONE);

            }
            pickerPopWin.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    LogApp.debug("GalleryType", getClass() + "onDismiss ");
                    // Clearing the reference makes the next year or month reply build a new
                    // picker.
                    pickerPopWin = null;

                }
            });


        } else if (item == 2) {

            try {
                // A month reply normally finds the year picker from item 1 still open. If there is
                // none, a bare picker is built whose year tag is set from currLoop.
                if (pickerPopWin == null) {

                    pickerPopWin = new DatePickerPopWin.Builder(getActivity(), firstListener).
                            textConfirm(getString(R.string.application_button_done)).
                            textCancel(getString(R.string.photographs_overview_edittext_selectAspect)).
                            btnTextSize(TYPEFACE_SIZE).viewTextSize(TYPEFACE_SIZE).
                            colorConfirm(ImageUtils.getThemeColor(getActivity(), R.attr._Text_Accent)).
                            colorCancel(ImageUtils.getThemeColor(getActivity(), R.attr._Text_Accent)).build();

                    pickerPopWin.setOnDismissListener(() -> pickerPopWin = null);
                    pickerPopWin.yearLoopView.setTag(currLoop);
                    pickerPopWin.dayLoopView.setVisibility(View.GONE);
                }
                LinearLayout viewContent = (LinearLayout) pickerPopWin.contentView.findViewById(R.id.layoutContent);
                pickerPopWin.confirmBtn.setPadding(0, 0, (int) getResources().getDimension(R.dimen.s34p), 0);
                pickerPopWin.cancelBtn.setPadding((int) getResources().getDimension(R.dimen.s34p), 0, 0, 0);
                // For "newprogress" the months replace the year wheel in the same popup. For other
                // tags the month wheel sits beside the year wheel.
                if (tag.equals("newprogress")) {
                    pickerPopWin.yearLoopView.setVisibility(View.GONE);
                    pickerPopWin.monthLoopView.setVisibility(View.VISIBLE);

                } else {
                    // The current month wheel is removed before a new one is inflated. Each year
                    // change brings another month reply, and without this the wheels would pile up
                    // in layoutContent.
                    viewContent.removeView(pickerPopWin.monthLoopView);

                    View v = View.inflate(getActivity(), R.layout.month_loop, null);
                    pickerPopWin.monthLoopView = (LoopView) v.findViewById(R.id.picker_month);

                }
                pickerPopWin.monthLoopView.setTextSize(TYPEFACE_SIZE);
                pickerPopWin.monthLoopView.setDataList(keyList);
                pickerPopWin.monthLoopView.setInitPosition(0);
                // The wheel shows keyList entries. Its tag holds the itemsList entry at the same
                // index, and its R.id.dateMonth tag holds the keyList entry.
                pickerPopWin.monthLoopView.setTag(itemsList.get(0));
                pickerPopWin.monthLoopView.setTag(R.id.dateMonth, keyList.get(0));
                // Keeps both tags in step with the wheel position, so confirming reads the month
                // that is on screen.
                pickerPopWin.monthLoopView.setLoopListener(item1 -> {

                    try {
                        pickerPopWin.monthLoopView.setTag(itemsList.get(item1));
                        pickerPopWin.monthLoopView.setTag(R.id.dateMonth, keyList.get(item1));

                    } catch (Exception E) {
                    }

                });

                if (!tag.equals("newprogress")) {
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.weight = 1f;
                    // Weight 1 with zero width shares the row equally with the other wheels in
                    // layoutContent.
                    viewContent.addView(pickerPopWin.monthLoopView, params);
                } else
                    pickerPopWin.showPopWin(getActivity());
            } catch (Exception e) {
            }
        }
    }

    public void onPause() {
        super.onPause();
        // Closes the dialog, when one is set, so it does not outlive the paused screen.
        if (dialog != null)
            dialog.dismiss();
    }

    /**
     * Confirming writes the current wheel tags into the selected row. The popup's own year, month
     * and day arguments are not used.
     */
    final DatePickerPopWin.OnDatePickedListener firstListener = (year, month, day, dateDesc) -> {
            makeChoiceWithWheel();

    };

    /**
     * Confirming a "newprogress" year requests its months. It reads currLoop when clicked, so it
     * uses the last year scrolled to, not the first item.
     */
    private DatePickerPopWin.OnDatePickedListener getSecondListener(String section, List<String> itemsList,
                                                                    String tag) {

        return new DatePickerPopWin.OnDatePickedListener() {

            @Override
            public void onDatePickCompleted(int year, int month, int day, String dateDesc) {
                LogApp.debug("GalleryType", getClass() + "MONTH ");
                galleriesOverviewPresenter.getMonths(section, tag, currLoop);
            }

        };
    }

    @Override
    public void onGalleryReceive(String galleryItems) {
        hideProgress();

    }

    /**
     * Clears the selected row's display text when its year editor is visible, then asks the
     * presenter whether photos exist. whereCall values 1 to 4 map to "year_parent", "year",
     * "newprogress" and "year_general", and any other value sends no request.
     */
    @Override
    public void checkGallery(String chID, int whereCall) {
        SubItem subItem;
        for (int i = 0; i < flexibleAdapter.getCurrentItems().size(); i++) {
            if (flexibleAdapter.getCurrentItems().get(i) instanceof SubItem) {
                subItem = (SubItem) flexibleAdapter.getCurrentItems().get(i);
                if (subItem.getId().equals(String.valueOf(currId)) && subItem.isEditYearCurrVisible) {
                    subItem.editYearCurrText = "";
                    break;
                }
            }
        }
        switch (whereCall) {
            case 1:

                galleriesOverviewPresenter.isPhotoExists(chID, "year_parent");
                break;
            case 2:

                galleriesOverviewPresenter.isPhotoExists(chID, "year");
                break;
            case 3:

                galleriesOverviewPresenter.isPhotoExists(chID, "newprogress");

                break;
            case 4:

                galleriesOverviewPresenter.isPhotoExists(chID, "year_general");
                break;
        }
    }

    @Override
    public void choiceTimeType(String typeTime, int whereCall) {
        LogApp.debug("GalleryWork", " choiceTimeType " + whereCall);
        switch (whereCall) {

            case 1:
                galleriesOverviewPresenter.getYears(typeTime, "year_parent");
                break;
            case 2:

                galleriesOverviewPresenter.getYears(typeTime, "year");
                break;
            case 3:

                galleriesOverviewPresenter.getYears(typeTime, "newprogress");
                break;
            case 4:


                galleriesOverviewPresenter.getYears(typeTime, "year_general");
                break;
        }
    }

    @Override
    public void enterToGallery(String childId, String timeType, String timeData, int whereCall, Button buttonEnter) {

        String showSection = "";
        switch (whereCall) {
            case 1:
                showSection = "show_parent";
                break;
            case 2:
                showSection = "show_diary";
                break;
            case 3:
                showSection = "show_newprogress";
                break;
            case 4:
                showSection = "show_general";
                break;
        }
        if (timeType != null) {
            buttonEnter.setEnabled(true);
            galleriesOverviewPresenter.getPhotoGallery(currGallery, timeType, timeData, showSection, childId);
        } else {
            Crouton.cancelAllCroutons();
            if (whereCall != 3)
                showAlertDialog(getString(R.string.gallery_view_select_year));

            else if (TotalApp.isRegionBritish()) {
                showAlertDialog(getString(R.string.gallery_view_select_aspect));
            } else showAlertDialog(getString(R.string.gallery_view_select_wellbeing));
        }

    }

    @Override
    public void addImages(String childId, int whatCall) {
        // childId and whatCall are not used here. The size check calls back into showPhotoSize.
        new AvailableSize(null).getPhotoSize(getActivity(), this);

    }

    @Override
    public void onSearchBind(EditText textTyped) {
        textTyped.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Filters only when the text really changed, and the 300 ms delay lets several
                // keystrokes merge into one filter pass.
                if (flexibleAdapter.hasNewSearchText(s.toString())) {
                    flexibleAdapter.setSearchText(s.toString());
                    flexibleAdapter.filterItems(300);
                }

            }
        });
        textTyped.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT) {
                OtherUtils.hideKeyboard(textTyped);

            }
            // Returning false leaves the action to the default IME handling after the keyboard is
            // hidden.
            return false;
        });
    }

    /**
     * -1000 means no row has been bound yet, and the lookups for currGallery skip it.
     */
    int currId = -1000;

    @Override
    public void onIdBind(String id) {
        LogApp.debug("Gallery", "onIdBind " + id);
        getActivity().getSharedPreferences("ItemsAdapter", Context.MODE_PRIVATE).edit().putString("keyId", id).apply();
        currId = Integer.parseInt(id);
    }

    public void onDestroy() {
        super.onDestroy();
        // Clears every key in that preferences file, so a stored id does not carry over to the
        // next time the screen opens.
        getActivity().getSharedPreferences("ItemsAdapter", Context.MODE_PRIVATE).edit().clear().apply();
    }

    @Override
    public void setAdmins(Admins admins) {
        for (int i = 0; i < admins.getAdminList().size(); i++) {
            if (!TotalApp.AID.equals("")) {
                if (TotalApp.AID.equals(admins.getAdminList().get(i).getUid()))
                    administrator = String.valueOf(admins.getAdminList().get(i));
            }

        }

    }
}
