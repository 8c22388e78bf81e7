/*
 * Builds a screen for uploading several photos in one batch, each with its own date, title,
 * description, selected children and AOL rows. Each photo group sits in llPhotoContent and holds
 * one data view per photo in its llPhotoData. photoAddedModels mirrors this as a list per group,
 * indexed by the same positions, so views and models must be added and removed together. Photos
 * come from a bottom-sheet quick pick or the gallery (request 200), or from the camera (request
 * 201). LoadPhotoTask decodes them and adds both the view and the model. Saving goes through
 * several steps in order. A background pass copies the form fields into the models and checks that
 * children are chosen. The presenter then fetches the remaining quota. The number of uploads is
 * computed and compared with it. Finally MultiPhotoUploadTask is started.
 */
package link.general.managers.multiupload.photo;

import android.app.Activity;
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
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import link.admin_side.children.data.Children;
import link.admin_side.galleries.MediaSizeAvailable;
import link.admin_side.galleries.imagegallery.multichoice.CustomGallery;
import link.admin_side.galleries.imagegallery.multichoice.CustomGalleryActivity;
import link.admin_side.staff.administartors.Admins;
import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.managers.photomanager.models.MediaDuplicateModel;
import link.general.managers.photomanager.models.PhotoAddedModel;
import link.general.managers.photomanager.overviewphoto.DialogPhoto;
import link.general.managers.uploadmanager.MediaExitDialog;
import link.general.ui.CircleImageView;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.ui.activity.BaseOverviewFragment;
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

/**
 * The implemented interfaces supply the callbacks this screen receives: ShowPhotoSize for the
 * quota check before picking, MultiUploadPhotoView for the presenter's quota reply, IGeneralAdmins
 * for the admin list, and DialogInterface.OnClickListener for the exit dialog's positive button.
 */
public class MultiUploadPhotoFragment extends BaseOverviewFragment implements MediaSizeAvailable.ShowPhotoSize, MultiUploadPhotoView,IGeneralAdmins, DialogInterface.OnClickListener {

    /**
     * Caps the total number of photos across all groups. getChooser and listenerGallery limit
     * picking to LIMIT_ELEMENT minus limitedFromUploaded, and savePhotos refuses a total above it.
     */
    public static final int LIMIT_ELEMENT = 16;
    public ArrayList<CustomGallery> listImages;
    /**
     * The outer index matches a group's position in llPhotoContent, and the inner index matches a
     * photo view's position in that group's llPhotoData. collectInfo reads the views by these
     * indexes and writes the models at the same place, so the two must stay aligned.
     */
    public List<List<PhotoAddedModel>> photoAddedModels;
    /**
     * setAdmins sets this to the String form of the matching admin entry. It stays null until the
     * admin list arrives, and it is passed as is to MultiPhotoUploadTask.
     */
    String administrator;
    public Dialog dialog;
    DialogPhoto dialogPhoto;
    MediaExitDialog exitDialog;
    Button btnSaveAll;
    boolean isLeftClicked = false;
    @InjectPresenter
    MultiUploadPhotoPresenter presenter;
    private RecyclerView rvList;
    private LinearLayout llPhotoContent;
    private TextView tvPhotoChoice;
    private TextView tvCameraChoice;
    private TextView tvExistingPhoto;
    private LinearLayout llCurrPhotoData;
    private ImageUtils imageUtils;
    private FilterUtils filterUtils;
    /**
     * The file the camera writes its capture into. LoadPhotoTask reads its path for any request
     * code other than 200.
     */
    public File photo;
    private final BroadcastReceiver receiverPhotos = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            //do nothing
        }
    };

    @ProvidePresenter
    public MultiUploadPhotoPresenter getPresenter() {
        // The flag is true when the fragment's old_progress argument is set or the app region is
        // Scottish. Missing arguments leave it false unless the region check passes.
        boolean isScotland = false;
        Bundle arg = getArguments();
        if ((arg != null && arg.getBoolean("old_progress")) || TotalApp.isRegionScottish()) {
            isScotland = true;
        }
        return new MultiUploadPhotoPresenter(getActivity(),isScotland);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.activity_multi_upload_media;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        // The exit dialog's positive button only closes and drops the dialog, so the fragment
        // stays open.
        exitDialog.cancel();
        exitDialog=null;

    }

    /**
     * Counts the photos added so far. LoadPhotoTask raises it by one per path and removing a photo
     * view lowers it by one. Example: with 10 counted, 16 − 10 = 6 more photos can be picked.
     */
    public int limitedFromUploaded = 0;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in initView.
        if (localBroadcastManager != null) {
            localBroadcastManager.unregisterReceiver(receiverPhotos);
        }
    }

    @Override
    public void initView(View view) {
        // Paired with the unregister call in onDestroy.
        localBroadcastManager.registerReceiver(receiverPhotos, new IntentFilter("pending_photo_uploaded"));
        // The result arrives in setAdmins, which fills administrator for the upload task.
        new GeneralRequest().getListAdmins(applicationContext, this, false);
        // The children list comes back through mIGeneralChildren. savePhotos uses it to turn a
        // single child id into a name.
        new GeneralRequest().getListChildren(this.applicationContext, mIGeneralChildren);
        // Must run before any chooser opens, because it creates dialog, rvList and the pick option
        // views that getChooser uses.
        initBottomDialog();
        dialogPhoto = new DialogPhoto();
        filterUtils = new FilterUtils();
        photoAddedModels = new ArrayList<>();
        imageUtils = new ImageUtils(applicationContext);
        llPhotoContent = view.findViewById(R.id.llPhotoContent);
        filterUtils = new FilterUtils();
        btnSaveAll = view.findViewById(R.id.btnSaveAll);
        // Stays disabled until initPhoto adds the first photo view.
        btnSaveAll.setEnabled(false);

        // Creates the first group. btnAddPhoto, which would add more, is hidden, so normally only
        // one group exists.
        addPhotoElement();
        final Button btnAddPhoto = view.findViewById(R.id.btnAddPhoto);
        btnAddPhoto.setVisibility(View.GONE);
        btnAddPhoto.setOnClickListener((v) -> {
            addPhotoElement();
            for (int i = 0; i < llPhotoContent.getChildCount(); i++) {
            }

        });

        btnSaveAll.setOnClickListener((v) -> {
            // Scans every photo view in every group. The selector's tag is treated as the list of
            // selected child ids.
            int childCount = llPhotoContent.getChildCount();
            boolean isBatchSelection = false;
            for (int i = 0; i < childCount; i++) {
                View photoItemView = llPhotoContent.getChildAt(i);
                LinearLayout llPhotoData = photoItemView.findViewById(R.id.llPhotoData);
                for (int j = 0; j < llPhotoData.getChildCount(); j++) {
                    View photoData = llPhotoData.getChildAt(j);
                    ChildSelectorView childSelector = photoData.findViewById(R.id.childSelector);
                    // Five or more children on any single photo, for example 5 ids, shows the
                    // children count warning instead of starting the save. Four or fewer on every
                    // photo goes straight to proceedProcedure.
                    if (childSelector.getTag() != null && ((List) childSelector.getTag()).size() >= 5) {
                        isBatchSelection = true;
                        break;
                    }
                }
            }

            if (isBatchSelection) {
                ((ActivityNavigateMoxy) getActivity()).showChildrenCountWarning("");
            } else {
                proceedProcedure();
            }
        });



        ((ActivityNavigateMoxy) getActivity()).imageExit.setOnClickListener((view1 ->
        {
            // Once any photo has been loaded, photoAddedModels holds a group list, so leaving asks
            // for confirmation. With no group lists the screen navigates straight to main.
            if (photoAddedModels.size() > 0) {
                isLeftClicked = false;
                exitDialog = new MediaExitDialog(getActivity());
                exitDialog.setPositiveListener(this);
                exitDialog.show();
            } else {
                ((ActivityNavigateMoxy) getActivity()).navigateToMain();
            }
        }));
    }

    /**
     * Replaced when the children request returns. Until then it is empty, and savePhotos keeps the
     * n/a name.
     */
    List<Child> child_list = new ArrayList<>();
    IGeneralChildren mIGeneralChildren = new IGeneralChildren() {
        @Override
        public void setChildren(Children children) {
            if (children != null) {
                child_list = children.getChildList();
            }
        }
    };


    /**
     * Copies the form values of each photo view into the model at the same group and photo
     * position. It requires a model for every view, because get(i).get(j) throws when a view has
     * no matching model.
     */
    private void collectInfo() {
        int childCount = llPhotoContent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View photoItemView = llPhotoContent.getChildAt(i);
            LinearLayout llPhotoData = photoItemView.findViewById(R.id.llPhotoData);
            for (int j = 0; j < llPhotoData.getChildCount(); j++) {
                View photoData = llPhotoData.getChildAt(j);
                EditText edtDate = photoData.findViewById(R.id.edtDate);
                EditText edtTitle = photoData.findViewById(R.id.edtTitle);
                EditText edtDesc = photoData.findViewById(R.id.edtDesc);

                final ChildSelectorView childSelector = photoData.findViewById(R.id.childSelector);
                // A null tag means no child is selected yet. The null is stored as is, and
                // proceedProcedure treats it as "no children".
                final List ids = (List) childSelector.getTag();
                OtherUtils.showLog("MultiUpload","list first "+ids);
                List<MediaDuplicateModel> mediaDuplicateModels = new ArrayList<>();
                AOLSelectorView aolSelector = photoData.findViewById(R.id.aolSelectorOld);
                LinearLayout viewGeneral = aolSelector.getLayoutGeneral();
                // Each row of the AOL selector becomes one MediaDuplicateModel, built from the
                // tags of its first, second and third sub-views. A sub-view without a tag
                // contributes an empty string.
                for (int g = 0; g < viewGeneral.getChildCount(); g++) {
                    String aol;
                    String typeNew;
                    String sourceNew;
                    if (viewGeneral.getChildAt(g).findViewById(R.id.viewFirst).getTag() != null) {
                        aol = viewGeneral.getChildAt(g).findViewById(R.id.viewFirst).getTag().toString();
                    } else {
                        aol = "";
                    }
                    if (viewGeneral.getChildAt(g).findViewById(R.id.viewSecond).getTag() != null) {
                        typeNew = viewGeneral.getChildAt(g).findViewById(R.id.viewSecond).getTag().toString();
                    } else {
                        typeNew = "";
                    }
                    if (viewGeneral.getChildAt(g).findViewById(R.id.viewThird).getTag() != null) {
                        sourceNew = viewGeneral.getChildAt(g).findViewById(R.id.viewThird).getTag().toString();
                    } else {
                        sourceNew = "";
                    }
                    mediaDuplicateModels.add(new MediaDuplicateModel(aol, typeNew, sourceNew));
                }

                PhotoAddedModel photo = this.photoAddedModels.get(i).get(j);
                photo.setDateFormatted(edtDate.getText().toString());
                // setDate takes the field's tag, not its text, while the visible text goes to
                // setDateFormatted. A null tag would throw here.
                photo.setDate(edtDate.getTag().toString());
                photo.setTitle(edtTitle.getText().toString());
                photo.setDesc(edtDesc.getText().toString());
                photo.setDuplicateModels(mediaDuplicateModels);
                photo.setChildIds(ids);
                OtherUtils.showLog("MultiUpload","list "+ids);
            }
        }
    }

    public void proceedProcedure() {
        //collect data in bg
        DefaultExecutorSupplier.getInstance().forBackgroundTasks().execute(() -> {
            boolean isPhotoAdd = true;
            boolean isChildSelect = false;
            boolean isFilteredSet = true;
            // isPhotoAdd turns false as soon as any group has an empty photo list, for example
            // after all its photos were removed.
            for (int i = 0; i < photoAddedModels.size(); i++) {
                if (photoAddedModels.get(i).size() <= 0) {
                    isPhotoAdd = false;
                    break;
                }
            }
            collectInfo();
            // isChildSelect ends true only if every photo in every non-empty group has at least
            // one child id. The first photo without ids stops the scan with false. With no groups
            // at all it stays false, so the alert is shown.
            outer:
            for (int i = 0; i < photoAddedModels.size(); i++) {
                if (photoAddedModels.get(i).size() > 0) {
                    for (int j = 0; j < photoAddedModels.get(i).size(); j++) {
                        OtherUtils.showLog("MultiUpload","getChildIds "+photoAddedModels.get(i).get(j).getChildIds());
                        if (photoAddedModels.get(i).get(j).getChildIds() != null && photoAddedModels.get(i).get(j).getChildIds().size() > 0) {
                            isChildSelect = true;
                        } else {
                            isChildSelect = false;
                            break outer;
                        }
                    }
                }
            }
            boolean finalIsChildSelect = isChildSelect;
            boolean finalIsPhotoAdd = isPhotoAdd;
            DefaultExecutorSupplier.getInstance().forMainThreadTasks().execute(()->
            {
                //validation here in main thread
                if(!finalIsChildSelect){
                    showAlertDialog(getString(R.string.photographs_upload_alert_selectChildren));
                }
                // Both checks must pass. An empty group with children chosen elsewhere shows
                // nothing and saves nothing. The quota reply comes back in showPhotoCountResponse.
                if (finalIsPhotoAdd && finalIsChildSelect) {
                    presenter.getPhotoSize();
                }
            });
        });
    }

    /**
     * Computes how many uploads the selection would create and compares that with the quota
     * reported by the server. Each photo counts its number of children times its number of AOL
     * rows, and a null or empty list counts as 1.
     */
    private void collectInfoAndSave(long photoSizeAvailable) {
        DefaultExecutorSupplier.getInstance().forBackgroundTasks().execute(() -> {
            OtherUtils.showLog("MultiUpload", "photoAddedModels.size() " + photoAddedModels.size());
            int size = 0;
            for (int i = 0; i < photoAddedModels.size(); i++) {
                OtherUtils.showLog("MultiUpload", "get " + photoAddedModels.get(i).size());
                for (int j = 0; j < photoAddedModels.get(i).size(); j++) {
                    // Example: 3 children and 2 AOL rows give 3 × 2 = 6. No children and no rows
                    // leave index at 1.
                    int index = 1;
                    List<String> childIds = photoAddedModels.get(i).get(j).getChildIds();
                    if (childIds != null && childIds.size() > 0) {
                        index = index * childIds.size();
                    }
                    List<MediaDuplicateModel> mediaDuplicateModels = photoAddedModels.get(i).get(j).getDuplicateModels();
                    OtherUtils.showLog("MultiUpload", "duplicateModels " + mediaDuplicateModels);
                    if (mediaDuplicateModels != null && mediaDuplicateModels.size() > 0) {
                        index = index * mediaDuplicateModels.size();
                    }
                    // index never drops below 1, so between them these two branches add every
                    // photo's count to size.
                    if (index > 1) {
                        size += index;
                    }
                    if (index == 1) {
                        size += index;
                    }
                }
            }
            OtherUtils.showLog("MultiUpload", "available " + photoSizeAvailable + " / " + size);
            // An exact match passes: with 6 available and 6 needed, the photos are saved.
            // Otherwise the limit message is shown on the main thread.
            if (photoSizeAvailable - size >= 0) {
                DefaultExecutorSupplier.getInstance().forMainThreadTasks().execute(() -> savePhotos());
            } else {
                DefaultExecutorSupplier.getInstance().forMainThreadTasks().execute(() -> CroutonUtils.showMsgFailure(getActivity(),getString(R.string.limitPhoto)));
            }
        });
    }

    /**
     * save photos
     */
    private void savePhotos() {
        // Checks the photo count separately from the upload count, so 17 photos are refused even
        // when the quota would allow them.
        int photoSize = 0;

        for (int i = 0; i < photoAddedModels.size(); i++) {
            photoSize += photoAddedModels.get(i).size();
        }

        if (photoSize > LIMIT_ELEMENT) {
            CroutonUtils.showMsgFailure(getActivity(), getString(R.string.multi_upload_photo_limit_msg, String.valueOf(LIMIT_ELEMENT)));
            return;
        } else {
            List<PhotoAddedModel> arrayListPhotoModel = new ArrayList<>();
            int childCount = 0;
            for (int i = 0; i < photoAddedModels.size(); i++) {
                arrayListPhotoModel.addAll(photoAddedModels.get(i));
                // Adds up only each group's first photo's child ids. It relies on the checks in
                // proceedProcedure, which make sure every group has a photo and every photo has a
                // non-null id list.
                childCount += photoAddedModels.get(i).get(0).getChildIds().size();
            }
            String ChildName = getString(R.string.n_a);
            // A child name is looked up only when the count is exactly 1. The first id of the
            // first photo is parsed as an int and compared with each loaded child's id. Otherwise
            // the n/a string goes to the task.
            if (childCount == 1) {
                for (int j = 0; j < child_list.size(); j++) {
                    if (child_list.get(j).getId() == Integer.parseInt(arrayListPhotoModel.get(0).getChildIds().get(0))) {
                        ChildName = child_list.get(j).getFirst_name() + " " + child_list.get(j).getLast_name();
                    }
                }
            }
            // The upload task gets all groups flattened into one list, in group order and then
            // photo order.
            new MultiPhotoUploadTask(applicationContext, administrator, ChildName).execute(arrayListPhotoModel);
            Toast.makeText(getActivity(), "FIXME: finish()!!!", Toast.LENGTH_LONG).show();
        }
    }

    private void addPhotoElement() {
        // Inflates one group, adds it at the end of llPhotoContent and wires its photo tap and its
        // remove button.
        final View photoItemView = View.inflate(getActivity(), R.layout.layout_media_multi_upload_item, null);
        llPhotoContent.addView(photoItemView);
        final ImageView ivPhoto = photoItemView.findViewById(R.id.ivPhoto);
        final LinearLayout llPhotoData = photoItemView.findViewById(R.id.llPhotoData);
        ivPhoto.setOnClickListener((v) -> {
            if (OtherUtils.requestPermissionsIfNeed(getActivity())) {
                //adding photos
                llCurrPhotoData = llPhotoData;
                // The quota answer arrives in showPhotoSize, which either opens the chooser or
                // shows the limit message.
                new MediaSizeAvailable().getPhotoSize(getActivity(), this);
            }
        });

        //remove photo
        final View btnRemovePhoto = photoItemView.findViewById(R.id.btnRemovePhoto);
        btnRemovePhoto.setOnClickListener((v) -> {
            // Finds the group's current position so the model list at the same index can be
            // removed with it. The size guard covers a group whose model list was never created
            // because no photo was loaded into it.
            for (int i = 0; i < llPhotoContent.getChildCount(); i++) {
                if (llPhotoContent.getChildAt(i).equals(photoItemView)) {
                    llPhotoContent.removeView(photoItemView);
                    if (photoAddedModels.size() > i) {
                        photoAddedModels.remove(i);
                    }
                    break;
                }
            }

            int childCount = llPhotoContent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                // Resets the title of every remaining group after a removal.
                final LeftIconSpoiler leftIconSpoiler = llPhotoContent.getChildAt(i).findViewById(R.id.layout_media_multi_upload_item_lis);
                leftIconSpoiler.setText(getString(R.string.multi_upload_photo_spoiler));
            }
            // When only one group is left, its remove button is hidden so at least one group
            // stays.
            if (llPhotoContent.getChildCount() == 1) {
                llPhotoContent.getChildAt(0).findViewById(R.id.btnRemovePhoto).setVisibility(View.GONE);
            }
        });
        // With two or more groups, both the first group's and the new group's remove buttons are
        // shown.
        if (llPhotoContent.getChildCount() > 1) {
            final View v = llPhotoContent.getChildAt(0).findViewById(R.id.btnRemovePhoto);
            v.setVisibility(View.VISIBLE);
            btnRemovePhoto.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs on the main thread, posted from LoadPhotoTask. dateTime is a millisecond timestamp held
     * as a string. The new view is appended to llPhotoData, matching the model appended to that
     * group's list.
     */
    private void initPhoto(final LinearLayout llPhotoData, Bitmap currBitmap, final String dateTime, final String imagePathLocal) {
        final View photoDataView = View.inflate(getActivity(), R.layout.layout_multi_photo_upload_item, null);
        CircleImageView photoView = photoDataView.findViewById(R.id.photoGeneral);
        photoView.setImageBitmap(currBitmap);

        final View aolSelectorOld = photoDataView.findViewById(R.id.aolSelectorOld);
        aolSelectorOld.setVisibility(View.VISIBLE);
        photoView.setOnClickListener(v -> {
            if (OtherUtils.requestPermissionsIfNeed(getActivity())) {
                List<String> listNextCurrPhoto = new ArrayList<>();
                listNextCurrPhoto.add(imagePathLocal);
                dialogPhoto.showDialogInsidePhoto(getActivity(), listNextCurrPhoto);
            }
        });
        final Button btnCopy = photoDataView.findViewById(R.id.btnCopy);
        // Every photo after the first gets a copy button, because it copies from the photo before
        // it.
        if (llPhotoData.getChildCount() >= 1) {
            btnCopy.setVisibility(View.VISIBLE);
        }

        final ChildSelectorView childSelector = photoDataView.findViewById(R.id.childSelector);
        childSelector.setSelectLabelText(getString(R.string.application_selector_selectChildren));

        //date
        final EditText edtDate = photoDataView.findViewById(R.id.edtDate);
        edtDate.setOnClickListener((v) -> DateUtils.showMinMaxDateDialogFormat(applicationContext, edtDate));
        // The date field starts at the picked file's last-modified time, held in a UK-locale
        // calendar and formatted by DateUtils.
        Calendar calendar = Calendar.getInstance(Locale.UK);
        calendar.setTimeInMillis(Long.parseLong(dateTime));
        DateUtils.fillDateField(calendar, edtDate);

        final Button btnRemovePhoto = photoDataView.findViewById(R.id.btnRemovePhoto);
        btnRemovePhoto.setVisibility(View.VISIBLE);
        btnRemovePhoto.setOnClickListener((v) -> {
            // The loop bound is taken before the removal, while the view is still a child.
            int indexPhoto = llPhotoData.getChildCount();
            int indexParentView = 0;
            // The group's position is looked up at click time, because earlier group removals can
            // shift it.
            for (int i = 0; i < llPhotoContent.getChildCount(); i++) {
                LinearLayout child = llPhotoContent.getChildAt(i).findViewById(R.id.llPhotoData);
                if (llPhotoData.equals(child)) {
                    indexParentView = i;
                    break;
                }
            }

            // The model at this view's position is removed before the view itself, so both lists
            // lose the same index. Removing a photo also lowers the count, which gives back room
            // for picking.
            for (int i = 0; i < indexPhoto; i++) {
                if (llPhotoData.getChildAt(i).equals(photoDataView)) {
                    if (photoAddedModels.size() > 0) {
                        limitedFromUploaded--;
                        photoAddedModels.get(indexParentView).remove(i);
                    }
                }
            }
            llPhotoData.removeView(photoDataView);
            // The photo now in first place hides its copy button because it has no photo before
            // it.
            if (llPhotoData.getChildCount() >= 1) {
                llPhotoData.getChildAt(0).findViewById(R.id.btnCopy).setVisibility(View.GONE);
            }
            // An empty group disables saving until another photo is added.
            if (llPhotoData.getChildCount() == 0) {
                btnSaveAll.setEnabled(false);
            }
        });


        // Copies the previous photo's child selection into this one. The selector's tag holds the
        // ids and its miscData tag holds the names, and both are passed to this selector's
        // onReceive as Intent extras. For the first view, i − 1 is −1, getChildAt returns null and
        // nothing is copied.
        btnCopy.setOnClickListener((v) -> {
            for (int i = 0; i < llPhotoData.getChildCount(); i++) {
                LogApp.debug("MultiUpload", " getChildAt " + llPhotoData.getChildAt(i) + " / " + photoDataView);
                if (llPhotoData.getChildAt(i).equals(photoDataView)) {
                    if (llPhotoData.getChildAt(i - 1) != null) {

                        ChildSelectorView prevSelectorView = llPhotoData.getChildAt(i - 1).findViewById(R.id.childSelector);
                        ChildSelectorView currSelectorView = llPhotoData.getChildAt(i).findViewById(R.id.childSelector);
                        LogApp.debug("MultiUpload", " prevSelectorView " + prevSelectorView.getTag());
                        if (prevSelectorView.getTag() != null) {
                            Intent intent = new Intent();
                            intent.putStringArrayListExtra("selectedChildren", (ArrayList<String>)prevSelectorView.getTag());

                            intent.putStringArrayListExtra("selectedChildrenNames", (ArrayList<String>)prevSelectorView.getTag(R.id.miscData));
                            currSelectorView.onReceive(applicationContext, intent);
                        }
                    }
                    break;
                }
            }
        });
        llPhotoData.addView(photoDataView);
        // Any added photo enables saving.
        btnSaveAll.setEnabled(true);
    }

    /**
     * Decodes picked photos in the background. For each one it posts a view to the UI thread and
     * appends a model to the target group's list. The progress indicator shows from onPreExecute
     * until onPostExecute.
     */
    private class LoadPhotoTask extends AsyncTask<Void, Void, Bitmap> {

        private long time = 0;
        private int requestCode;
        private LinearLayout llPhotoData;

        LoadPhotoTask(int requestCode, LinearLayout llPhotoData) {
            this.requestCode = requestCode;
            this.llPhotoData = llPhotoData;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress();
        }

        /**
         * Returns the target group's position among the groups, and 0 if the group is not found.
         */
        private int getIndexPhoto() {
            int indexPhoto = 0;
            for (int i = 0; i < llPhotoContent.getChildCount(); i++) {
                LinearLayout child = llPhotoContent.getChildAt(i).findViewById(R.id.llPhotoData);
                if (llPhotoData.equals(child)) {
                    indexPhoto = i;
                    break;
                }
            }
            return indexPhoto;
        }

        /**
         * Reads the EXIF orientation, using 0 if the file cannot be read. It then decodes a copy
         * sampled near 800×800, scales and rotates it, and takes the file's last-modified time as
         * the photo date.
         */
        private void addRightPhotoToList(String allPathOfCurrentItem, int indexPhoto, List<PhotoAddedModel> arrayListPhotoModel) {
            int orientation = 0;
            try {
                ExifInterface exif = new ExifInterface(allPathOfCurrentItem);
                orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);

            } catch (IOException e) {
                e.printStackTrace();
            }


            Bitmap currBitmapCopy = imageUtils.decodeSampledBitmap(allPathOfCurrentItem, 800, 800);


            Bitmap currBitmap = imageUtils.getScaledBitmap(currBitmapCopy, 1);
            currBitmap = ImageUtils.rotateBitmap(currBitmap, orientation);
            File file = new File(allPathOfCurrentItem);
            time = file.lastModified();

            // A path that fails to decode adds neither a view nor a model.
            if (currBitmap != null) {
                Bitmap finalCurrBitmap = currBitmap;
                getActivity().runOnUiThread(() ->
                        initPhoto(llPhotoData, finalCurrBitmap, String.valueOf(time), allPathOfCurrentItem));
                // Reuses the group's list when one already exists at indexPhoto. Otherwise it
                // appends the list passed in, so in a multi-path load the later paths find that
                // same list and add to it.
                if (photoAddedModels.size() > indexPhoto) {
                    arrayListPhotoModel = photoAddedModels.get(indexPhoto);
                } else {
                    photoAddedModels.add(arrayListPhotoModel);
                }
                PhotoAddedModel data = new PhotoAddedModel();
                data.setImagePathLocal(allPathOfCurrentItem);
                data.setBitmap(currBitmap);
                arrayListPhotoModel.add(data);
            }
        }

        @Override
        protected Bitmap doInBackground(Void... voids) {
            LogApp.debug("ImageUtils", " LoadPhotoTask doInBackground " + CustomGalleryActivity.allPath);
            // Code 200 covers both the gallery and the quick pick, and its paths come from the
            // static CustomGalleryActivity.allPath array. Any other code is read as a camera
            // capture stored in photo.
            if (requestCode == 200) {

                int indexPhoto = getIndexPhoto();

                List<PhotoAddedModel> arrayListPhotoModel = new ArrayList<>();

                for (int i = 0; i < CustomGalleryActivity.allPath.length; i++) {
                    // The count rises for each path before decoding, whether or not the decode
                    // succeeds.
                    limitedFromUploaded++;
                    String allPathOfCurrentItem = CustomGalleryActivity.allPath[i];

                    addRightPhotoToList(allPathOfCurrentItem, indexPhoto, arrayListPhotoModel);
                }

            } else {
                limitedFromUploaded++;
                int indexPhoto = getIndexPhoto();
                List<PhotoAddedModel> arrayListPhotoModel = new ArrayList<>();
                addRightPhotoToList(photo.getPath(), indexPhoto, arrayListPhotoModel);
            }
            // Views and models are added inside the loop, so there is no bitmap to return.
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            hideProgress();
        }
    }


    public void getChooser() {
        // The library option is rebound every time, before listImages is reloaded from the device.
        tvPhotoChoice.setOnClickListener(listenerGallery);
        tvPhotoChoice.setText(getString(R.string.application_photo_fromLibrary));
        listImages = ImageUtils.getAllShownImagesPath(applicationContext);
        // Example: with 16 already added, 16 − 16 = 0, so every pick option and the strip are
        // hidden and only Cancel is left.
        if (LIMIT_ELEMENT - limitedFromUploaded <= 0) {
            tvPhotoChoice.setVisibility(View.GONE);
            tvCameraChoice.setVisibility(View.GONE);
            rvList.setVisibility(View.GONE);
        } else {
            tvPhotoChoice.setVisibility(View.VISIBLE);
            tvCameraChoice.setVisibility(View.VISIBLE);
            rvList.setVisibility(View.VISIBLE);
        }

        ImageQuickSelectAdapter adapter = new ImageQuickSelectAdapter(applicationContext, listImages, tvPhotoChoice, true, listenerGallery, listenerSelector);
        // Limits how many images the adapter lets the user mark to the room that is left.
        adapter.setLimit(LIMIT_ELEMENT - limitedFromUploaded);

        rvList.setAdapter(adapter);

        // Hides the quick-pick strip when the device has no images, even if there is room left.
        if (listImages.size() == 0) {
            rvList.setVisibility(View.GONE);
        }
        dialog.show();
    }

    /**
     * Builds the bottom sheet once, in initView. getChooser shows it again each time, with
     * visibility updated.
     */
    public void initBottomDialog() {

        final View view = View.inflate(getActivity(), R.layout.layout_bottom_sheet_select_photo, null);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);

        rvList = view.findViewById(R.id.listItems);

        rvList.setLayoutManager(mLayoutManager);

        dialog = new Dialog(getActivity(), R.style.MaterialDialogSheet);
        dialog.setContentView(view);
        dialog.setCancelable(true);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        LogApp.debug(getClass().getName(), "bottomSheet " + view);
        tvPhotoChoice = view.findViewById(R.id.tvPhotoChoice);
        tvCameraChoice = view.findViewById(R.id.tvCameraChoice);
        tvExistingPhoto = view.findViewById(R.id.tvExistingPhoto);
        tvExistingPhoto.setVisibility(View.GONE);
        final TextView tvCancel = view.findViewById(R.id.tvCancel);
        tvCameraChoice.setOnClickListener((v) -> {
            dialog.dismiss();
            //capture photos
            String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss", Locale.UK).format(new Date());
            String imageFileName = "picture_" + timeStamp + ".jpg";

            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.TITLE, imageFileName);
            values.put(MediaStore.Images.Media.DESCRIPTION, getString(R.string.general_photo_capture_title));


            photo = new File(TotalApp.folderCache, imageFileName);

            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));

            // onActivityResult loads any request code other than 200 from photo.
            startActivityForResult(intent, 201);
        });

        tvCancel.setOnClickListener((v) -> dialog.dismiss());
    }

    final View.OnClickListener listenerGallery = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dialog.dismiss();
            Intent intent = new Intent(getActivity(), CustomGalleryActivity.class);
            // Passes the room that is left as photo_limit, and the result comes back as request
            // 200.
            intent.putExtra("photo_limit", LIMIT_ELEMENT - limitedFromUploaded);
            startActivityForResult(intent, 200);

        }
    };
    final View.OnClickListener listenerSelector = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            LogApp.debug("PhotoSelect", "listenerSelector");
            dialog.dismiss();
            List<CustomGallery> selectedList = new ArrayList<>();
            // Collects the images marked in the quick-pick strip. With none marked the sheet just
            // closes.
            for (int i = 0; i < listImages.size(); i++) {
                if (listImages.get(i).isSeleted) {
                    selectedList.add(listImages.get(i));
                }
            }
            if (selectedList.size() == 0) {
                return;
            }

            // All three static arrays are replaced with arrays sized to the selection, and only
            // allPath is filled. The photos then load with code 200, the same path as a gallery
            // result.
            CustomGalleryActivity.allPath = new String[selectedList.size()];
            CustomGalleryActivity.resized = new String[selectedList.size()];
            CustomGalleryActivity.thumbnail = new String[selectedList.size()];
            for (int i = 0; i < selectedList.size(); i++) {
                CustomGalleryActivity.allPath[i] = selectedList.get(i).sdcardPath;
            }
            new LoadPhotoTask(200, llCurrPhotoData).execute();
        }
    };

    @Override
    public int getToolbarTitleRes() {
        return R.string.duplication_toolbar;
    }

    @Override
    public void showPhotoSize(boolean b) {
        // True means there is quota, so the chooser opens. False shows the limit message.
        if (b) {
            getChooser();
        } else {
            CroutonUtils.showMsgFailure(getActivity(), getString(R.string.limitPhoto));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any successful result starts loading into the group tapped last. Cancelled results are
        // ignored.
        if (resultCode == Activity.RESULT_OK) {
            new LoadPhotoTask(requestCode, llCurrPhotoData).execute();
        }
    }

    @Override
    public void showPhotoCountError(String message) {
        CroutonUtils.showMsgFailure(getActivity(),message);
    }

    @Override
    public void showPhotoCountResponse(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            // Expects the JSON reply to carry data.available. A parse failure is only logged, and
            // nothing is saved.
            long photoSizeAvailable = jsonObject.getJSONObject("data").getLong("available");
            collectInfoAndSave(photoSizeAvailable);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    @Override
    public void setAdmins(Admins mAdmins) {
        for (int i = 0; i < mAdmins.getAdminList().size(); i++) {
            // Picks the admin whose uid equals the logged-in AID, and the check is skipped when
            // AID is empty. If several match, the last one wins.
            if (!TotalApp.AID.equals("") && TotalApp.AID.equals(mAdmins.getAdminList().get(i).getUid())) {
                administrator = String.valueOf(mAdmins.getAdminList().get(i));
            }
        }
    }


}
