/*
 * Runs a form where the user fills one or more photo blocks and uploads them together. Each photo
 * row carries a date, title, description, chosen children and AOL selections. Block views in
 * llPhotoContent line up by index with the inner lists of photoAddedModels, and rows inside a
 * block line up with their models; collectInfo and the remove handlers depend on that alignment.
 * Photos come from the bottom-sheet chooser through onActivityResult and LoadPhotoTask. Saving
 * goes through proceedProcedure, then presenter.getPhotoSize, then showPhotoCountResponse,
 * collectInfoAndSave and savePhotos, which starts MultiPhotoUploadTask and closes the screen.
 */
package link.general.managers.multiupload.photo;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import link.admin_side.children.data.Child;
import link.admin_side.galleries.MediaSizeAvailable;
import link.admin_side.galleries.imagegallery.multichoice.CustomGallery;
import link.admin_side.galleries.imagegallery.multichoice.CustomGalleryActivity;
import link.admin_side.progress.outcomes_new.ui.AOLInteractItemModel;
import link.admin_side.progress.outcomes_new.ui.AOLSelectActivityExtKt;
import link.admin_side.staff.administartors.Admins;
import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.managers.photomanager.models.MediaDuplicateModel;
import link.general.managers.photomanager.models.PhotoAddedModel;
import link.general.managers.photomanager.overviewphoto.DialogPhoto;
import link.general.managers.uploadmanager.MediaExitDialog;
import link.general.progress_aol.view.AOLSelectorViewMulti;
import link.general.ui.CircleImageView;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.ui.adapter.ImageQuickSelectAdapter;
import link.general.ui.view.AOLSelectorView;
import link.general.ui.view.ChildSelectorView;
import link.general.ui.view.LeftIconSpoiler;
import link.general.utils.CroutonUtils;
import link.general.utils.DateUtils;
import link.general.utils.FilterUtils;
import link.general.utils.ImageUtils;
import link.general.utils.OtherUtils;
import link.general.utils.executor.DefaultExecutorSupplier;
import link.general.utils.rest.GeneralRequest;
import link.general.utils.rest.IGeneralAdmins;
import link.general.utils.rest.IGeneralChildren;

import moxy.presenter.InjectPresenter;
import moxy.presenter.ProvidePresenter;

import org.json.JSONException;
import org.json.JSONObject;
import link.admin_side.progress.outcomes_new.ui.AOLSelectActivity;

public class MultiUploadPhotoActivity extends ActivityNavigateMoxy implements MediaSizeAvailable.ShowPhotoSize, MultiUploadPhotoView, IGeneralAdmins, DialogInterface.OnClickListener, ChildSelectorView.ChildSelectionListener {
    /**
     * Cap on photos across all blocks. getChooser and the gallery picker offer only LIMIT_ELEMENT
     * minus limitedFromUploaded, so with 10 already loaded, 6 remain; savePhotos refuses totals
     * above it.
     */
    public static final int LIMIT_ELEMENT = 16;
    /**
     * Extra key that passes the gallery picker the number of photos it may still return.
     */
    private static final String PHOTO_LIMIT = "photo_limit";
    /**
     * EXIF tag name that addRightPhotoToList reads to rotate each decoded bitmap upright.
     */
    private static final String ORIENTATION = "Orientation";
    /**
     * Serves as the EXIF orientation fallback and as the child id onSelection passes when no child
     * can be determined.
     */
    private static final int DEFAULT = 0;
    /**
     * Intent extra that, together with the Scottish region check, switches rows to the older AOL
     * selector.
     */
    private static final String OLD_PROGRESS = "old_progress";
    /**
     * Имя пользователя
     **/
    String administrator;
    /**
     * Confirmation dialog shown when leaving with photo data; onClick cancels it and clears the
     * reference after a positive answer.
     */
    MediaExitDialog exitDialog;
    /**
     * Output file for a camera capture. It is set before the camera starts and read back by
     * LoadPhotoTask for any result that is not code 200.
     */
    public File photo;
    /**
     * All device images shown in the quick-select strip; listenerSelector takes the ones flagged
     * isSeleted.
     */
    public ArrayList<CustomGallery> listImages;
    /**
     * Running count of loaded photos: it goes up once per loaded path and down once per removed
     * row, and it limits what the chooser offers.
     */
    public int limitedFromUploaded = 0;
    public Dialog dialog;
    /**
     * Opens a preview for a tapped thumbnail, given a one-item path list.
     */
    DialogPhoto dialogPhoto;
    /**
     * Records whether the exit dialog was opened by the back button (true) or by the toolbar exit
     * icon (false), so onClick can choose the matching navigation.
     */
    boolean isLeftClicked;
    Button btnSaveAll;
    private LinearLayout llPhotoContent;
    private ImageUtils imageUtils;
    private LinearLayout llCurrPhotoData;
    /**
     * One inner list per photo block, in block order. Each holds that block's PhotoAddedModel
     * items in row order. An inner list appears only when its block loads its first photo.
     */
    public List<List<PhotoAddedModel>> photoAddedModels;
    private RecyclerView rvList;
    private TextView tvPhotoChoice;
    private TextView tvCameraChoice;
    /**
     * Children callback. It keeps the child list that savePhotos searches for a display name; a
     * null result leaves the earlier list unchanged.
     */
    IGeneralChildren mIGeneralChildren = children -> {
        if (children != null) {
            child_list = children.getChildList();
        }
    };
    @InjectPresenter
    MultiUploadPhotoPresenter presenter;
    /**
     * Builds the presenter using the same old-progress rule as isOldProgress: the intent extra or
     * the Scottish region.
     */
    @ProvidePresenter
    public MultiUploadPhotoPresenter getPresenter() {
        boolean oldProgress = getIntent().getBooleanExtra(OLD_PROGRESS, false) || TotalApp.isRegionScottish();
        return new MultiUploadPhotoPresenter(this, oldProgress);
    }
    public boolean isOldProgress;
    private TextView tvExistingPhoto;

    private final BroadcastReceiver receiverPhotos = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, Intent intent) {

        }
    };

    /**
     * Quick-select confirm. It copies the paths of flagged images into the static
     * CustomGalleryActivity.allPath, then loads them into the block whose photo button was last
     * tapped. If nothing is flagged, it only closes the sheet.
     */
    final View.OnClickListener listenerSelector = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            LogApp.debug("PhotoSelect", "listenerSelector");
            dialog.dismiss();

            final List<CustomGallery> dataT = new ArrayList<>();
            for (int i = 0; i < listImages.size(); i++) {
                CustomGallery item = listImages.get(i);
                if (item.isSeleted) {
                    dataT.add(listImages.get(i));
                }
            }
            if (dataT.size() == 0) {
                return;
            }
            // Filling the static allPath lets this path reuse LoadPhotoTask's request-code-200
            // branch, the same one a gallery result takes.
            CustomGalleryActivity.allPath = new String[dataT.size()];
            CustomGalleryActivity.resized = new String[dataT.size()];
            CustomGalleryActivity.thumbnail = new String[dataT.size()];
            for (int i = 0; i < dataT.size(); i++) {
                CustomGalleryActivity.allPath[i] = dataT.get(i).sdcardPath;
            }
            new LoadPhotoTask(200, llCurrPhotoData)
                    .execute();
        }
    };

    /**
     * Opens the full gallery picker with the remaining allowance and request code 200, which
     * onActivityResult sends to LoadPhotoTask.
     */
    final View.OnClickListener listenerGallery = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dialog.dismiss();
            Intent in = new Intent(MultiUploadPhotoActivity.this, CustomGalleryActivity.class);
            in.putExtra(PHOTO_LIMIT, LIMIT_ELEMENT - limitedFromUploaded);
            MultiUploadPhotoActivity.this.startActivityForResult(in, 200);
        }
    };
    private FilterUtils filterUtils;
    List<Child> child_list = new ArrayList<>();
    private LocalBroadcastManager localBroadcastManager = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stops before any setup when the activity is already finishing.
        if (isFinishing()) {
            return;

        }
        // Must be set before init and initPhoto, because initPhoto uses it to pick which AOL
        // selector a row shows.
        isOldProgress = getIntent().getBooleanExtra(OLD_PROGRESS, false) || TotalApp.isRegionScottish();

        setContentView(R.layout.activity_multi_upload_media);
        setTextToActionBar(getString(R.string.duplication_toolbar));

        // The receiver registered here is unregistered in onDestroy.
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        localBroadcastManager.registerReceiver(receiverPhotos, new IntentFilter("pending_photo_uploaded"));


        // The admin result arrives through setAdmins and the child list through mIGeneralChildren;
        // savePhotos later reads both.
        new GeneralRequest().getListAdmins(this, this, false);
        new GeneralRequest().getListChildren(this, mIGeneralChildren);

        // init builds the first block and its listeners. initBottomDialog builds the chooser sheet
        // that getChooser later fills and shows.
        init();
        initBottomDialog();
    }

    /**
     * Asks for confirmation only when photoAddedModels has an inner list, which happens once any
     * block has loaded a photo. An untouched form exits at once.
     */
    public void onBackPressed() {
        if (photoAddedModels.size() > 0) {
            isLeftClicked = true;
            exitDialog = new MediaExitDialog(this);
            exitDialog.setPositiveListener(this);
            exitDialog.show();
        } else
            super.onBackPressed();
    }

    @Override
    public void onClick(DialogInterface arg0, int arg1) {
        // Calls super rather than this screen's own methods so the confirmation is not shown
        // again. isLeftClicked picks going back or going to the main screen, depending on which
        // trigger opened the dialog.
        if (isLeftClicked)
            super.onBackPressed();
        else
            super.navigateToMain();
        // Cancels the dialog and drops the reference once the navigation has been started.
        exitDialog.cancel();
        exitDialog = null;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The field is still null when onCreate returned early, so nothing is unregistered in that
        // case.
        if (localBroadcastManager != null)
            localBroadcastManager.unregisterReceiver(receiverPhotos);
    }

    /**
     * function used to init logic params and view
     */
    public void init() {
        // Creates helpers and the empty block list before addPhotoElement, whose handlers use
        // them.
        dialogPhoto = new DialogPhoto();
        filterUtils = new FilterUtils();
        photoAddedModels = new ArrayList<>();
        imageUtils = new ImageUtils(this);
        llPhotoContent = findViewById(R.id.llPhotoContent);
        filterUtils = new FilterUtils();
        btnSaveAll = findViewById(R.id.btnSaveAll);
        // Save stays disabled until initPhoto adds a photo row. Removing a block's last row turns
        // it off again.
        btnSaveAll.setEnabled(false);
        // Creates the first block; its remove button stays hidden while it is the only block.
        addPhotoElement();

        Button btnAddPhoto = findViewById(R.id.btnAddPhoto);
        // The add-block button is hidden, so a second block is never created from this screen.
        btnAddPhoto.setVisibility(View.GONE);
        btnAddPhoto.setOnClickListener(v -> {
            addPhotoElement();
            for (int i = 0; i < llPhotoContent.getChildCount(); i++) {
            }
        });


        // Refuses to save while any photo's child selector tag, the list of chosen child ids,
        // holds five or more entries. For example, 5 children on one photo shows the warning.
        // Otherwise the checks continue in proceedProcedure.
        btnSaveAll.setOnClickListener(v -> {
            boolean areChildrenOk = true;
            //проверка на количество выбранных детей.
            for (int i = 0; i < llPhotoContent.getChildCount(); i++) {

                LinearLayout linearLayout = ((LinearLayout) llPhotoContent.getChildAt(i).findViewById(R.id.llPhotoData));
                for (int j = 0; j < linearLayout.getChildCount(); j++) {
                    View childAt = linearLayout.getChildAt(j);
                    ChildSelectorView childSelector = childAt.findViewById(R.id.childSelector);
                    // The break leaves only the inner loop. The outer loop keeps scanning, which
                    // cannot change a result that is already false.
                    if (childSelector.getTag() != null && ((List<String>)childSelector.getTag()).size() >= 5) {
                        areChildrenOk = false;
                        break;
                    }
                }
            }
            if (!areChildrenOk) {
                showChildrenCountWarning("");
            } else {
                proceedProcedure();
            }
        });

        // Same confirmation as onBackPressed. With isLeftClicked false, a confirmed exit navigates
        // to the main screen.
        imageExit.setOnClickListener(view1 -> {

            if (photoAddedModels.size() > 0) {
                isLeftClicked = false;
                exitDialog = new MediaExitDialog(this);
                exitDialog.setPositiveListener(this);
                exitDialog.show();
            } else
                super.navigateToMain();
        });
    }


    /**
     * Copies each photo row's current form state into the model at photoAddedModels[i][j], with i
     * the block position and j the row position. Blocks and rows must therefore match the model
     * lists in count and order. The date text, the date field's tag, title, description, child ids
     * from the selector tag and the AOL selections are all written.
     */
    private void collectInfo() {
        //collect other info
        for (int i = 0; i < llPhotoContent.getChildCount(); i++) {

            LinearLayout linearLayout = ((LinearLayout)
                    llPhotoContent.getChildAt(i).findViewById(R.id.llPhotoData));
            for (int j = 0; j < linearLayout.getChildCount(); j++) {
                View childAt = linearLayout.getChildAt(j);
                EditText edtDate = childAt.findViewById(R.id.edtDate);
                EditText edtTitle = childAt.findViewById(R.id.edtTitle);
                EditText edtDesc = childAt.findViewById(R.id.edtDesc);
                ChildSelectorView viewById = childAt.findViewById(R.id.childSelector);
                List<String> list = (List<String>)viewById.getTag();
                OtherUtils.showLog("MultiUpload", "list first " + list);
                //collect info if have duplicate or other children selected
                List<MediaDuplicateModel> duplicateModels = new ArrayList<>();
                // Old selector: each row in its general layout gives one model from the tags of
                // its three views, using an empty string where a tag is unset. For example, a row
                // with only the first two tags set gives (category, field, "").
                if (isOldProgress) {
                    AOLSelectorView aolSelectorView = childAt.findViewById(R.id.aolSelectorOld);
                    if (aolSelectorView != null) {
                        LinearLayout llGeneral = aolSelectorView.getLayoutGeneral();
                        for (int k = 0; k < llGeneral.getChildCount(); k++) {
                            String stringCategory = "";
                            if (llGeneral.getChildAt(k).findViewById(R.id.viewFirst).getTag() != null)
                                stringCategory = llGeneral.getChildAt(k).findViewById(R.id.viewFirst).getTag().toString();
                            String stringField = "";
                            if (llGeneral.getChildAt(k).findViewById(R.id.viewSecond).getTag() != null)
                                stringField = llGeneral.getChildAt(k).findViewById(R.id.viewSecond).getTag().toString();
                            String stringOutcome = "";
                            if (llGeneral.getChildAt(k).findViewById(R.id.viewThird).getTag() != null)
                                stringOutcome = llGeneral.getChildAt(k).findViewById(R.id.viewThird).getTag().toString();
                            MediaDuplicateModel model = new MediaDuplicateModel(stringCategory, stringField, stringOutcome);
                            duplicateModels.add(model);
                        }
                    }
                }else {
                    // New selector: each item stored under the selectedEyos tag becomes one model
                    // built from its type, tab and item keys. A missing or empty list adds no
                    // models.
                    AOLSelectorViewMulti aolSelectorView = childAt.findViewById(R.id.aolSelector);

                    if (aolSelectorView != null) {
                        ArrayList<AOLInteractItemModel> selectedAols = (ArrayList<AOLInteractItemModel>) aolSelectorView.getTag(R.id.selectedEyos);
                        if (selectedAols != null && !selectedAols.isEmpty()) {
                            for (int k = 0; k < selectedAols.size(); k++) {
                                AOLInteractItemModel item = selectedAols.get(k);
                                MediaDuplicateModel model = new MediaDuplicateModel(item.getTypeKey(), item.getTabKey(), item.getItemKey());
                                duplicateModels.add(model);
                            }
                        }
                    }
                }
                String stringDate = edtDate.getText().toString();
                // The date field's tag must be set; its string form becomes the model's date,
                // while the visible text becomes the formatted date.
                String longDate = edtDate.getTag().toString();
                String stringTitle = edtTitle.getText().toString();
                String stringDesc = edtDesc.getText().toString();

                // Row j of block i is assumed to match model j of list i.
                PhotoAddedModel photoAddedModel = photoAddedModels.get(i).get(j);
                photoAddedModel.setDateFormatted(stringDate);
                photoAddedModel.setDate(longDate);
                photoAddedModel.setTitle(stringTitle);
                photoAddedModel.setDesc(stringDesc);
                photoAddedModel.setDuplicateModels(duplicateModels);
                photoAddedModel.setChildIds(list);
                OtherUtils.showLog("MultiUpload", "list " + list);
            }
        }



    }

    @Override
    public void proceedProcedure() {

        DefaultExecutorSupplier.getInstance().forBackgroundTasks()
                .execute(() -> {
                    boolean isPhotoAvailable = true;
                    boolean isChildrenAvailable = false;
                    //проверка на наличие фото
                    for (int i = 0; i < photoAddedModels.size(); i++) {
                        if (photoAddedModels.get(i).size() <= 0) {
                            isPhotoAvailable = false;
                            break;
                        }
                    }
                    /**проверка, что для каждого фото выбран хотя бы один ребенок.*/
                    collectInfo();
                    // isChildrenAvailable starts false, so with no blocks or only empty blocks the
                    // alert appears. Each row sets it to true, and the first row without children
                    // sets it to false and stops the scan.
                    for (int i = 0; i < photoAddedModels.size(); i++) {
                        if (photoAddedModels.get(i).size() > 0) {
                            for (int j = 0; j < photoAddedModels.get(i).size(); j++) {
                                OtherUtils.showLog("MultiUpload", "getChildIds " + photoAddedModels.get(i).get(j).getChildIds());
                                if (photoAddedModels.get(i).get(j).getChildIds() == null || photoAddedModels.get(i).get(j).getChildIds().size() <= 0) {
                                    isChildrenAvailable = false;
                                    break;
                                } else {
                                    isChildrenAvailable = true;
                                }
                            }
                            if (!isChildrenAvailable) break;
                        }
                    }
                    final boolean finalIsPhotoAvailable = isPhotoAvailable;
                    final boolean finalIsChildrenAvailable = isChildrenAvailable;
                    DefaultExecutorSupplier.getInstance().forMainThreadTasks()
                            .execute(() -> {
                                if (!finalIsChildrenAvailable) {
                                    showAlertDialog(getString(R.string.photographs_upload_alert_selectChildren));
                                }
                                if (finalIsPhotoAvailable && finalIsChildrenAvailable) {
                                    presenter.getPhotoSize();
                                }
                            });
                });
    }

    /**
     * Estimates how many items the upload creates and compares that with availableSize. Each photo
     * counts children times AOL selections, with a missing or empty factor taken as 1. For
     * example, 3 children and 2 selections count 6, 3 children and no selections count 3, and a
     * photo with neither counts 1.
     */
    private void collectInfoAndSave(long availableSize) {
        DefaultExecutorSupplier.getInstance().forBackgroundTasks()
                .execute(() -> {
                    //проверка на количество свободного места, сколько месту это займет.
                    int count = 0;
                    OtherUtils.showLog("MultiUpload", "photoAddedModels.size() " + photoAddedModels.size());
                    for (int i = 0; i < photoAddedModels.size(); i++) {

                        OtherUtils.showLog("MultiUpload", "get " + photoAddedModels.get(i).size());
                            for (int j = 0; j < photoAddedModels.get(i).size(); j++) {
                            List<String> childIds = photoAddedModels.get(i).get(j).getChildIds();
                            int typeCount = 1;
                            if (childIds != null && childIds.size() > 0)
                                typeCount *= childIds.size();
                            //если есть блоки дублирования, то увеличиваем счетчик
                            List<MediaDuplicateModel> duplicateModels = photoAddedModels.get(i).get(j).getDuplicateModels();
                            OtherUtils.showLog("MultiUpload", "duplicateModels " + duplicateModels);
                            if (duplicateModels != null && duplicateModels.size() > 0) {
                                typeCount *= duplicateModels.size();
                            }
                            // typeCount is never below 1, so together these two branches add
                            // typeCount for every photo.
                            if (typeCount > 1)
                                count += typeCount;
                            if (typeCount == 1)
                                count++;
                        }
                    }

                    //проверка на количество свободного места, сколько месту это займет.
                    OtherUtils.showLog("MultiUpload", "available " + availableSize + " / " + count);
                    final int finalCount = count;
                    DefaultExecutorSupplier.getInstance().forMainThreadTasks()
                            .execute(() -> {
                                // Equality passes: 6 needed with 6 available goes on to
                                // savePhotos.
                                if ((availableSize - finalCount) >= 0) {
                                    savePhotos();
                                } else {
                                    CroutonUtils.showMsgFailure(MultiUploadPhotoActivity.this, getString(R.string.limitPhoto));
                                }
                            });
                });
    }

    /**
     * Counts photos across all blocks and refuses more than LIMIT_ELEMENT; for example, blocks of
     * 10 and 7 give 17 and show the limit message. Otherwise it flattens the blocks, block by
     * block and row by row, into one list for MultiPhotoUploadTask, along with the admin name and
     * a child name, and closes the screen.
     */
    private void savePhotos() {
        int count = 0;
        for (int i = 0; i < photoAddedModels.size(); i++) {
            count += photoAddedModels.get(i).size();
        }
        if (count > LIMIT_ELEMENT) {
            CroutonUtils.showMsgFailure(MultiUploadPhotoActivity.this, getString(R.string.multi_upload_photo_limit_msg, String.valueOf(LIMIT_ELEMENT)));
        } else {
            //SAVE PHOTOS
            List<PhotoAddedModel> arrayListPhotoModel = new ArrayList<>();
            int childCount = 0;
            for (int i = 0; i < photoAddedModels.size(); i++) {
                arrayListPhotoModel.addAll(photoAddedModels.get(i));

                // Only the first photo of each block is counted, so childCount sums that photo's child
                // count per block. This throws if a block is empty or its first photo has null
                // child ids.
                int length = photoAddedModels.get(i).get(0).getChildIds().size();

                childCount += length;
            }

            // The child name stays the n_a text unless the summed count is exactly 1. In that case
            // it is the full name in child_list whose id matches the first photo's first child id,
            // parsed as an integer.
            String fullName = getString(R.string.n_a);
            if (childCount == 1) {

                for (int i = 0; i < child_list.size(); i++) {

                    int intID = Integer.parseInt(arrayListPhotoModel.get(0).getChildIds().get(0));

                    if (child_list.get(i).getId() == intID) {
                        fullName = child_list.get(i).getFirst_name() + " " + child_list.get(i).getLast_name();
                    }
                }


            }


            new MultiPhotoUploadTask(this, administrator, fullName).execute(arrayListPhotoModel);
            finish();
        }
    }

    /**
     * Inflates a block, appends it to llPhotoContent and wires its buttons. Tapping the photo area
     * stores this block's llPhotoData in llCurrPhotoData, so later picker or camera results land
     * in this block. It then asks MediaSizeAvailable whether room remains, passing this screen as
     * the ShowPhotoSize callback.
     */
    private void addPhotoElement() {
        final View view = View.inflate(this, R.layout.layout_media_multi_upload_item, null);
        llPhotoContent.addView(view);
        final LinearLayout linearLayout = view.findViewById(R.id.llPhotoData);
        ImageView ivPhoto = view.findViewById(R.id.ivPhoto);
        ivPhoto.setOnClickListener(v -> {
            // Nothing is recorded unless requestPermissionsIfNeed returns true.
            if (OtherUtils.requestPermissionsIfNeed(MultiUploadPhotoActivity.this)) {
                llCurrPhotoData = linearLayout;
                new MediaSizeAvailable().getPhotoSize(this, MultiUploadPhotoActivity.this);
            }
        });
        final View btnRemove = view.findViewById(R.id.btnRemovePhoto);
        btnRemove.setOnClickListener(v -> {
            // Finds the block's current position so the model list at the same index is removed
            // with it. The size check covers a block that never loaded a photo and so has no list.
            for (int i = 0; i < llPhotoContent.getChildCount(); i++) {
                View childAt = llPhotoContent.getChildAt(i);
                if (childAt.equals(view)) {
                    llPhotoContent.removeView(view);
                    if(photoAddedModels.size()>i) {
                        photoAddedModels.remove(i);
                    }
                    break;
                }
            }
            //reset the spoiler titles
            int childCount = llPhotoContent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                LeftIconSpoiler spoiler = llPhotoContent.getChildAt(i).findViewById(R.id.layout_media_multi_upload_item_lis);
                spoiler.setText(getString(R.string.multi_upload_photo_spoiler));
            }
            //dont remove last one if it added count than zero
            if (llPhotoContent.getChildCount() == 1) {
                llPhotoContent.getChildAt(0).findViewById(R.id.btnRemovePhoto).setVisibility(View.GONE);
            }
        });
        //more than one view, show remove btns
        if (llPhotoContent.getChildCount() > 1) {
            llPhotoContent.getChildAt(0).findViewById(R.id.btnRemovePhoto).setVisibility(View.VISIBLE);
            btnRemove.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Builds one photo row in the given block and appends it. The row gets a thumbnail, the AOL
     * selector that matches isOldProgress, a date field preset from date, a child selector, and
     * copy and remove buttons. The row view is tagged with imagePath, and the new-style selector
     * also takes imagePath as its uuid. LoadPhotoTask calls this through runOnUiThread.
     */
    private void initPhoto(final LinearLayout linearLayout, final Bitmap bitmap, String date, final String imagePath) {
        final View view = View.inflate(this, R.layout.layout_multi_photo_upload_item, null);
        view.setTag(imagePath);
        CircleImageView photoGeneral = view.findViewById(R.id.photoGeneral);
        photoGeneral.setImageBitmap(bitmap);

        if (isOldProgress) {
            view.findViewById(R.id.aolSelectorOld).setVisibility(View.VISIBLE);
            view.findViewById(R.id.aolSelector).setVisibility(View.GONE);
        } else {
            final AOLSelectorViewMulti aolSelector = view.findViewById(R.id.aolSelector);
            aolSelector.setText(R.string.select_aol_outcome1);
            aolSelector.setVisibility(View.VISIBLE);
            aolSelector.setUuid(imagePath);
            view.findViewById(R.id.aolSelectorOld).setVisibility(View.GONE);
        }
        // Tapping the thumbnail previews only this row's image, once permissions are in place.
        photoGeneral.setOnClickListener(v -> {
            if (!OtherUtils.requestPermissionsIfNeed(MultiUploadPhotoActivity.this)) {
                return;
            }
            List<String> pathPhotos = new ArrayList<>();
            pathPhotos.add(imagePath);
            dialogPhoto.showDialogInsidePhoto(this, pathPhotos);
        });
        Button btnCopy = view.findViewById(R.id.btnCopy);
        // The copy button appears only when the block already has a row, because the first row has
        // nothing to copy from.
        if (linearLayout.getChildCount() >= 1) {
            btnCopy.setVisibility(View.VISIBLE);
        }
        View childSelector = view.findViewById(R.id.childSelector);
        ((ChildSelectorView) childSelector).setSelectLabelText(getString(R.string.application_selector_selectChildren));
        EditText edtDate = view.findViewById(R.id.edtDate);
        edtDate.setOnClickListener(v -> DateUtils.showMinMaxDateDialogFormat(MultiUploadPhotoActivity.this, edtDate));
        java.util.Calendar calendar = java.util.Calendar.getInstance(Locale.UK);
        // date must parse as a long in milliseconds. LoadPhotoTask passes the file's lastModified
        // value, which File returns as 0 when it cannot be read.
        calendar.setTimeInMillis(Long.parseLong(date));

        DateUtils.fillDateField(calendar, edtDate);


        final Button btnRemove = view.findViewById(R.id.btnRemovePhoto);
        btnRemove.setVisibility(View.VISIBLE);
        // Finds this row's block index and row index. It removes the model at
        // photoAddedModels[block][row] and then the view, so later rows shift the same way in both
        // places. limitedFromUploaded drops by one, freeing a chooser slot.
        btnRemove.setOnClickListener(v -> {
            int childCount = linearLayout.getChildCount();
            int parentCount = 0;

            for (int i = 0; i < llPhotoContent.getChildCount(); i++) {
                LinearLayout parentIterator = llPhotoContent.getChildAt(i).findViewById(R.id.llPhotoData);
                if (linearLayout.equals(parentIterator)) {
                    parentCount = i;
                    break;
                }
            }

            for (int i = 0; i < childCount; i++) {
                View childIterator = linearLayout.getChildAt(i);
                if (childIterator.equals(view)) {
                    if (photoAddedModels.size() > 0) {
                        limitedFromUploaded--;
                        photoAddedModels.get(parentCount).remove(i);
                    }
                }
            }
            linearLayout.removeView(view);
            // The row that is now first loses its copy button, keeping the rule that only a row
            // with a predecessor can copy.
            if (linearLayout.getChildCount() >= 1) {
                linearLayout.getChildAt(0).findViewById(R.id.btnCopy).setVisibility(View.GONE);
            }
            if (linearLayout.getChildCount() == 0) {
                btnSaveAll.setEnabled(false);
            }
        });
        //copy the children selection from the previous photo
        btnCopy.setOnClickListener(v -> {
            for (int i = 0; i < linearLayout.getChildCount(); i++) {
                View child = linearLayout.getChildAt(i);
                LogApp.debug("MultiUpload", " getChildAt " + linearLayout.getChildAt(i) + " / " + view);
                // Once this row is found, its predecessor is read. For the first row,
                // getChildAt(-1) returns null, so nothing is copied.
                if (child.equals(view)) {
                    //getting prev items
                    if (linearLayout.getChildAt(i - 1) != null) {
                        View childAt = linearLayout.getChildAt(i);
                        View childAtPrev = linearLayout.getChildAt(i - 1);

                        ChildSelectorView prevSelectorView = childAtPrev.findViewById(R.id.childSelector);
                        LogApp.debug("MultiUpload", " prevSelectorView " + prevSelectorView.getTag());


                        // Copies by passing this row's selector an Intent that holds the previous
                        // selector's ids (its tag) and names (its miscData tag). Nothing happens
                        // when the previous row has no selection.
                        if (prevSelectorView.getTag() != null) {
                            Intent intent = new Intent();
                            intent.putStringArrayListExtra("selectedChildren", (ArrayList<String>) prevSelectorView.getTag());
                            intent.putStringArrayListExtra("selectedChildrenNames", (ArrayList<String>) prevSelectorView.getTag(R.id.miscData));

                            ChildSelectorView childSelectorView = childAt.findViewById(R.id.childSelector);
                            childSelectorView.onReceive(MultiUploadPhotoActivity.this, intent);
                        }

                    }
                    break;
                }

            }

        });
        // Appending at the end keeps the row order the same as the load order.
        linearLayout.addView(view, linearLayout.getChildCount());

        btnSaveAll.setEnabled(true);
    }

    /**
     * Fills and shows the bottom sheet. It loads all device images, and when no allowance remains
     * (16 - 16 = 0) it hides the library, camera and strip options, leaving only cancel. The strip
     * adapter gets both listeners and the remaining count as its selection limit.
     */
    public void getChooser() {

        tvPhotoChoice.setOnClickListener(listenerGallery);

        tvPhotoChoice.setText(getString(R.string.application_photo_fromLibrary));
        listImages = ImageUtils.getAllShownImagesPath(this);

        final int leftPhotoCount = LIMIT_ELEMENT - limitedFromUploaded;
        if (leftPhotoCount <= 0) {
            tvPhotoChoice.setVisibility(View.GONE);
            tvCameraChoice.setVisibility(View.GONE);
            rvList.setVisibility(View.GONE);
        } else {
            tvPhotoChoice.setVisibility(View.VISIBLE);
            tvCameraChoice.setVisibility(View.VISIBLE);
            rvList.setVisibility(View.VISIBLE);
        }


        ImageQuickSelectAdapter adapterItems = new ImageQuickSelectAdapter(this, listImages, tvPhotoChoice, true, listenerGallery, listenerSelector);
        adapterItems.setLimit(leftPhotoCount);
        rvList.setAdapter(adapterItems);
        // An empty image list hides the strip even when allowance remains.
        if (listImages.size() == 0) {
            rvList.setVisibility(View.GONE);
        }
        dialog.show();


    }

    /**
     * Builds the sheet once as a full-width dialog anchored to the bottom, with a horizontal image
     * strip. getChooser only refreshes its contents before showing it. The existing-photo option
     * is hidden here.
     */
    public void initBottomDialog() {
        View bottomSheet = View.inflate(this, R.layout.layout_bottom_sheet_select_photo, null);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);

        rvList = bottomSheet.findViewById(R.id.listItems);
        rvList.setLayoutManager(mLayoutManager);

        dialog = new Dialog(this, R.style.MaterialDialogSheet);
        dialog.setContentView(bottomSheet);
        dialog.setCancelable(true);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        LogApp.debug(getClass().getName(), "bottomSheet " + bottomSheet);
        tvPhotoChoice = bottomSheet.findViewById(R.id.tvPhotoChoice);
        tvCameraChoice = bottomSheet.findViewById(R.id.tvCameraChoice);
        tvExistingPhoto = bottomSheet.findViewById(R.id.tvExistingPhoto);
        tvExistingPhoto.setVisibility(View.GONE);
        TextView tvCancel = bottomSheet.findViewById(R.id.tvCancel);

        //Capture an image button click event
        tvCameraChoice.setOnClickListener(v -> {
            dialog.dismiss();
            // The capture file is named from the current time to the second and created in the
            // cache folder. The camera is asked to write there, and request code 201 makes
            // LoadPhotoTask read photo.getPath().
            String nameTime = new SimpleDateFormat("yyyyMMddHHmmss", Locale.UK).format(new Date());
            String name = "picture_" + nameTime + ".jpg";

            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.TITLE, name);
            values.put(MediaStore.Images.Media.DESCRIPTION, getString(R.string.general_photo_capture_title));
            // photo must still be set when the result arrives, because LoadPhotoTask reads it
            // then.
            photo = new File(TotalApp.folderCache, name);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));
            startActivityForResult(intent, 201);

        });

        tvCancel.setOnClickListener(v -> dialog.dismiss());
    }

    @Override
    public void showPhotoSize(boolean isAvailable) {
        if (isAvailable) {
            getChooser();
        } else {
            CroutonUtils.showMsgFailure(this, getString(R.string.limitPhoto));
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // AOL selection results go to addSelectedAols, which receives llPhotoContent. Any other
        // successful result loads photos into llCurrPhotoData: code 200 from allPath, anything
        // else from the camera file. A cancelled result does nothing.
        if(requestCode == AOLSelectActivity.REQUEST_CODE && resultCode == RESULT_OK && data != null) {
            AOLSelectActivityExtKt.addSelectedAols(data, llPhotoContent);
        } else if (resultCode == RESULT_OK) {
            new LoadPhotoTask(requestCode, llCurrPhotoData).execute();
        }
    }


    @Override
    public void showProgress() {
        showProgressDialog();
    }

    @Override
    public void hideProgress() {
        disProgressDialog();
    }

    @Override
    public void showPhotoCountError(String message) {
        CroutonUtils.showMsgFailure(this, message);
    }

    @Override
    public void showPhotoCountResponse(String rawResponse) {
        try {
            JSONObject jsonObject = new JSONObject(rawResponse);
            collectInfoAndSave(jsonObject.getJSONObject("data").getLong("available"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void setAdmins(Admins admins) {
        for (int a = 0; a < admins.getAdminList().size(); a++) {
            if (!TotalApp.AID.equals("") && TotalApp.AID.equals(admins.getAdminList().get(a).getUid()))
                administrator = String.valueOf(admins.getAdminList().get(a));
        }

    }

    @Override
    public void onSelection(ChildSelectorView view) {
        // Assumes the child selector sits directly inside the row layout that also holds the AOL
        // selector.
        LinearLayout llParent = (LinearLayout) view.getParent();
        AOLSelectorViewMulti photoWorkSelector = llParent.findViewById(R.id.aolSelector);
        if (photoWorkSelector != null) {
            if (view.childrenIds != null && view.childrenIds.size() == 1) {
                photoWorkSelector.setChildId(Long.parseLong(view.childrenIds.get(0)));
            } else if (view.getSelectedChild() != null) {
                photoWorkSelector.setChildId(view.getSelectedChild().getId());
            } else {
                photoWorkSelector.setChildId(DEFAULT);
            }
        }
    }

    /**
     * Shows progress, loads images in the background into the block llPhotoData, and hides
     * progress afterwards. Request code 200 reads every path in CustomGalleryActivity.allPath; any
     * other code reads the camera file. Each image becomes a UI row through runOnUiThread and a
     * PhotoAddedModel in that block's list.
     */
    private class LoadPhotoTask extends AsyncTask<Void, Void, Bitmap> {
        private int requestCode;
        private LinearLayout llPhotoData;
        /**
         * Holds the last-modified time of the image being loaded; it becomes the row's initial
         * date.
         */
        private long time = 0;

        LoadPhotoTask(int requestCode, LinearLayout llPhotoData) {
            super();
            this.requestCode = requestCode;
            this.llPhotoData = llPhotoData;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog();
        }

        /**
         * Returns the position of this task's block in llPhotoContent, or 0 when it is not found.
         */
        private int getIndexPhoto() {
            int count = 0;
            for (int i = 0; i < llPhotoContent.getChildCount(); i++) {
                LinearLayout parentIterator = llPhotoContent.getChildAt(i).findViewById(R.id.llPhotoData);
                if (llPhotoData.equals(parentIterator)) {
                    count = i;
                    break;
                }
            }
            return count;
        }

        /**
         * Reads the EXIF orientation, using 0 when the file cannot be read. It decodes with an 800
         * by 800 target, scales, rotates and posts initPhoto. If no list exists yet at
         * indexParPhoto, the caller's fresh list is appended and used, and later calls find it by
         * index.
         */
        private void addRightPhotoToList(String imagePath, int indexParPhoto, List<PhotoAddedModel> photoAddedModels) {
            ExifInterface exif = null;

            int orientation = 0;
            try {

                exif = new ExifInterface(imagePath);
                orientation = exif.getAttributeInt(ORIENTATION, DEFAULT);

            } catch (IOException e) {
                e.printStackTrace();
            }
            Bitmap photo = imageUtils.decodeSampledBitmap(imagePath, 800, 800);
            photo = imageUtils.getScaledBitmap(photo, 1);
            photo = ImageUtils.rotateBitmap(photo, orientation);
            time = new File(imagePath).lastModified();
            if (photo != null) {

                List<PhotoAddedModel> arrayList = photoAddedModels;
                final Bitmap finalPhoto = photo;
                runOnUiThread(() -> initPhoto(llPhotoData, finalPhoto, String.valueOf(time), imagePath));
                if (MultiUploadPhotoActivity.this.photoAddedModels.size() > indexParPhoto) {
                    arrayList = MultiUploadPhotoActivity.this.photoAddedModels.get(indexParPhoto);
                } else {
                    MultiUploadPhotoActivity.this.photoAddedModels.add(arrayList);
                }
                PhotoAddedModel photoAddedModel = new PhotoAddedModel();
                photoAddedModel.setImagePathLocal(imagePath);
                photoAddedModel.setBitmap(photo);
                arrayList.add(photoAddedModel);
            }
        }

        @Override
        protected Bitmap doInBackground(final Void... objects) {
            LogApp.debug("ImageUtils", " LoadPhotoTask doInBackground " + CustomGalleryActivity.allPath);

            // limitedFromUploaded grows by one for each path before that path is loaded.
            if (requestCode == 200) {

                int indexParPhoto = getIndexPhoto();
                // One fresh list shared by all paths: only the first call appends it, and only
                // when the block has none yet.
                List<PhotoAddedModel> photoAddedModels = new ArrayList<>();

                for (int i = 0; i < CustomGalleryActivity.allPath.length; i++) {
                    limitedFromUploaded++;
                    String imagePath = CustomGalleryActivity.allPath[i];
                    addRightPhotoToList(imagePath, indexParPhoto, photoAddedModels);


                }
            } else {
                // A camera result always counts as a single photo.
                limitedFromUploaded++;
                int indexParPhoto = getIndexPhoto();
                List<PhotoAddedModel> photoAddedModels = new ArrayList<>();
                String imagePath = photo.getPath();
                addRightPhotoToList(imagePath, indexParPhoto, photoAddedModels);

            }
            // Returns null because rows are added through runOnUiThread rather than through
            // onPostExecute.
            return null;
        }

        @Override
        protected void onPostExecute(final Bitmap aBitmapImageView) {
            super.onPostExecute(aBitmapImageView);

            disProgressDialog();

        }
    }
}
