/*
 * A photo picker view that opens a bottom sheet with camera, gallery, a strip of recent device
 * images and an existing-photo option, then hands the picks to PhotoUploadActivity. The current
 * picks are kept as a List<PhotoAddedModel> in the view's tag. Each instance makes a random uuid,
 * and both broadcast receivers act only when the SELECTOR_NOTIFY_UUID extra matches it, so several
 * of these views can share one screen. A click checks permissions, tells the PhotoIdentifier, then
 * asks MediaSizeAvailable; showPhotoSize either opens the chooser or shows a failure message.
 * Counts of models that are not removed decide isPhotoAdded, isLimited and the free slots out of
 * LIMIT_ELEMENT. setPhotoIdentifier must be called before any click, since onClick and two sheet
 * options use it with no null check.
 */
package link.general.ui.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import link.admin_side.galleries.MediaSizeAvailable;
import link.admin_side.galleries.imagegallery.multichoice.CustomGallery;
import link.admin_side.galleries.imagegallery.multichoice.CustomGalleryActivity;
import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.managers.photomanager.models.PhotoAddedModel;
import link.general.managers.photomanager.models.PhotoPersonModel;
import link.general.managers.photomanager.ui.PhotoUploadActivity;
import link.general.ui.adapter.ImageQuickSelectAdapter;
import link.general.utils.AppUtils;
import link.general.utils.CroutonUtils;
import link.general.utils.ImageUtils;
import link.general.utils.OtherUtils;

public class PhotoSelectView extends RelativeLayout implements View.OnClickListener, MediaSizeAvailable.ShowPhotoSize {
    /**
     * Request codes for startActivityForResult. They are also the values of the SELECTOR_NUM extra
     * that onReceive uses to choose the gallery or the camera path.
     */
    public static final int SELECTOR_GALLERY_PHOTO = 200;
    public static final int SELECTOR_CAMERA_PHOTO = 201;

    public static final String SELECTOR_NOTIFY_PHOTO = "notify_PhotoSelectorView";
    public static final String SELECTOR_NOTIFY_PHOTO_REMOVED = "notify_PhotoSelectorView_removed";
    public static final String SELECTOR_NUM = "num_View";
    public static final String SELECTOR_NOTIFY_UUID = "notify_UUID_View";

    public static final String SELECTOR_NOTIFY_ADDDED = "notify_PhotoAdded_View";
    public static final String SELECTOR_NOTIFY_UPDATED = "notify_PhotoUPDATED_View";

    /**
     * Upper bound on photos: the count from remote plus the tagged models that are not removed.
     */
    public static final int LIMIT_ELEMENT = 6;

    public TextView tvPhotoAction;

    /**
     * Set to true only by the existing-photo option; camera, gallery and the image strip reset it
     * to false.
     */
    public boolean isAdded = false;

    public boolean isPhotoAdded = false;

    /**
     * True when the last matching broadcast held at least LIMIT_ELEMENT models that are not
     * removed.
     */
    public boolean isLimited = false;

    /**
     * Set by the caller and subtracted from LIMIT_ELEMENT in getChooser.
     */
    public int limitedFromRemote = 0;

    /**
     * The camera output file. It is created by the camera option and attached as the "photo" extra
     * when a SELECTOR_CAMERA_PHOTO broadcast arrives.
     */
    private File photo;
    private String uuid;
    public TextView tvExistingPhoto;

    private PhotoPersonModel personModel;

    private PhotoIdentifier photoIdentifier;

    private Dialog dialog;
    public TextView tvPhotoChoice;
    public TextView tvCameraChoice;

    private RecyclerView rvImages;

    private ArrayList<CustomGallery> listImages;

    /**
     * Free slots worked out in getChooser and sent to the gallery activity as "photo_limit".
     */
    int limitPhotoGeneral = 0;

    List<PhotoAddedModel> addedModels;


    public PhotoSelectView(Context context) {
        super(context);
        init(context);
    }

    public PhotoSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PhotoSelectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context){
        inflate(context, R.layout.layout_photo_select_view, this);
        ((ImageView)findViewById(R.id.ivPhoto)).setOnClickListener(this);
        tvPhotoAction = (TextView)findViewById(R.id.tvPhoto);
        // Registered per instance here; receiverRemoved is registered on each attach instead.
        // onDetachedFromWindow unregisters both receivers.
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver,   new IntentFilter(SELECTOR_NOTIFY_PHOTO));
        initBottomDialog(getContext());
        // Random per instance, so that broadcasts and the upload activity's extras can be traced
        // back to this view.
        uuid = UUID.randomUUID().toString();
    }

    /**
     * Has two modes. If the broadcast carries a SELECTOR_NOTIFY_ADDDED list, it updates the flags,
     * the label and the tag. If not, it starts PhotoUploadActivity for the source named by
     * SELECTOR_NUM.
     */
    public void onReceive(Context context, Intent intent){
        String uuidFrompreview = intent.getStringExtra(SELECTOR_NOTIFY_UUID);
        if(uuid.equals(uuidFrompreview)){
            List<PhotoAddedModel> addedModels = intent.getParcelableArrayListExtra(SELECTOR_NOTIFY_ADDDED);
            LogApp.debug("PhotoSelect","addedModels "+addedModels);

            if(addedModels!=null)
            {
                int countRemoved = 0;
                for(int i=0; i<addedModels.size(); i++){
                    if(addedModels.get(i).isRemoved()){
                        countRemoved++;
                    }
                }
                LogApp.debug("PhotoSelect","addedModels.size() "+addedModels.size());
                LogApp.debug("PhotoSelect","countRemoved "+countRemoved);
                // Example: 7 models with 2 removed gives 5, which is below 6, so not limited; 6
                // models with none removed is limited.
                isLimited = addedModels.size() - countRemoved >= LIMIT_ELEMENT? true : false;
                // True as soon as any received model is not removed.
                isPhotoAdded = false;
                for(int i=0;i<addedModels.size(); i++){
                    LogApp.debug("PhotoSelect","isRemoved "+addedModels.get(i).isRemoved());
                    if(!addedModels.get(i).isRemoved()){
                        isPhotoAdded =true;
                        break;
                    }
                }



                if(isPhotoAdded) {
                    tvPhotoAction.setText(getContext().getString(R.string.photo_action_title_manage));

                    // With the update flag set, the received list replaces the tag. Without it,
                    // the previous tagged models are appended to the received list.
                    boolean isReplace = intent.getBooleanExtra(SELECTOR_NOTIFY_UPDATED,false);

                    if(!isReplace) {
                        if (getTag() != null) {
                            List<PhotoAddedModel> photoAddedsid = (List<PhotoAddedModel>) getTag();
                            addedModels.addAll(photoAddedsid);
                        }
                    }
                    setTag(addedModels);

                }else{
                    // None of the received models is active, so the previous tag is kept if it
                    // still holds an active model, unless the update flag says to replace it.
                    List<PhotoAddedModel> previous = intent.getBooleanExtra(SELECTOR_NOTIFY_UPDATED,false)
                            ? null : (List<PhotoAddedModel>) getTag();
                    boolean hasPrevious = false;
                    if(previous != null){
                        for(int i=0;i<previous.size(); i++){
                            if(!previous.get(i).isRemoved()){
                                hasPrevious = true;
                                break;
                            }
                        }
                    }
                    if(hasPrevious){
                        isPhotoAdded = true;
                        addedModels.addAll(previous);
                        setTag(addedModels);
                    }else{
                        // Nothing active is left, so the label goes back to upload and the tag is
                        // cleared.
                        tvPhotoAction.setText(getContext().getString(R.string.photo_action_title_upload));
                        setTag(null);
                    }
                }

            }else{
                LogApp.debug("PhotoSelect","addedModels == null ");
                // Defaults to the gallery when the extra is missing; a value that is neither
                // request code starts nothing.
                int num = intent.getIntExtra(SELECTOR_NUM, SELECTOR_GALLERY_PHOTO);
                Intent intentWithPhoto = new Intent(getContext(), PhotoUploadActivity.class);
                intentWithPhoto.putExtra("num",num)
                        .putExtra("baby",personModel)
                        .putExtra(SELECTOR_NOTIFY_UUID, uuid);

               if(getTag()!=null) {
                   List<PhotoAddedModel> photoAddedsid = (List<PhotoAddedModel>) getTag();
                   // The cast throws ClassCastException if the tag list is not Serializable. Lists
                   // stored by onReceive come from getParcelableArrayListExtra, which returns an
                   // ArrayList.
                   intentWithPhoto.putExtra("innerModels", (Serializable)photoAddedsid);
               }

               if(num==SELECTOR_GALLERY_PHOTO) {
                   getContext().startActivity(intentWithPhoto);
               }else if(num == SELECTOR_CAMERA_PHOTO){
                   intentWithPhoto.putExtra("photo",photo);
                   getContext().startActivity(intentWithPhoto);
               }
            }

        }
    }

    @Override
    public void onClick(View v) {

        // Nothing more happens on this click when the permission check returns false.
        if (!OtherUtils.requestPermissionsIfNeed(AppUtils.getActivity(v.getContext()))) {
            return;
        }

        photoIdentifier.checkPhoto(uuid);
        MediaSizeAvailable mediaSizeAvailable = new MediaSizeAvailable();
        // This view is passed as the ShowPhotoSize callback, so the chooser is opened from
        // showPhotoSize.
        mediaSizeAvailable.getPhotoSize(getContext(), this);


    }

    /**
     * Delegates to the outer onReceive, so the same logic can also be called with an Intent
     * directly.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            PhotoSelectView.this.onReceive(context, intent);
        }
    };

    /**
     * Handles removals by recomputing isLimited only; the tag, isPhotoAdded and the label are left
     * as they are.
     */
    BroadcastReceiver receiverRemoved = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String uuidFrompreview = intent.getStringExtra(SELECTOR_NOTIFY_UUID);
            if(uuid.equals(uuidFrompreview)){
                List<PhotoAddedModel> addedModels = intent.getParcelableArrayListExtra(SELECTOR_NOTIFY_ADDDED);
                if(addedModels!=null)
                {
                    int countRemoved = 0;
                    for(int i=0; i<addedModels.size(); i++){
                        if(addedModels.get(i).isRemoved()){
                            countRemoved++;
                        }
                    }
                    LogApp.debug("PhotoSelect","addedModels.size() "+addedModels.size());
                    LogApp.debug("PhotoSelect","countRemoved "+countRemoved);
                    isLimited = addedModels.size() - countRemoved >= LIMIT_ELEMENT? true : false;
                    LogApp.debug("PhotoSelect","listenerSelector");
                }
            }

        }
    };

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered on each attach, and paired with the unregister calls in onDetachedFromWindow.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(receiverRemoved,   new IntentFilter(SELECTOR_NOTIFY_PHOTO_REMOVED));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(receiver);
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(receiverRemoved);
    }

    /**
     * Host callbacks: checkPhoto runs before the storage check, takeFile gets the camera file
     * before capture, and checkRemoteExistingPhoto gets the current tag list, or null.
     */
    public interface PhotoIdentifier{
        void checkPhoto(String uuid);
        void checkRemoteExistingPhoto(List<PhotoAddedModel> photoList, String uuid);

        void takeFile(File file);
    }

    @Override
    public void showPhotoSize(boolean isAvailable) {
        if(isAvailable){
            getChooser(getContext());
        }else{
            CroutonUtils.showMsgFailure(AppUtils.getActivity(getContext()), getContext().getString(R.string.limitPhoto));
        }
    }


    /**
     * Built once per instance from init. getChooser resets the visibility and the adapter before
     * each show.
     */
    public void initBottomDialog(Context context){
        View view = View.inflate(context, R.layout.layout_bottom_sheet_select_photo, null);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        rvImages = (RecyclerView)view.findViewById(R.id.listItems);
        rvImages.setLayoutManager(layoutManager);

        dialog = new Dialog(context, R.style.MaterialDialogSheet);
        dialog.setContentView(view);
        dialog.setCancelable(true);
        // The window layout is set after setContentView: full width, height wrapping the content,
        // pinned to the bottom of the screen.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setGravity(Gravity.BOTTOM);

        LogApp.debug(getClass().getName(), "bottomSheet "+view);

        tvPhotoChoice = (TextView)view.findViewById(R.id.tvPhotoChoice);
        tvCameraChoice = (TextView)view.findViewById(R.id.tvCameraChoice);
        tvExistingPhoto = (TextView)view.findViewById(R.id.tvExistingPhoto);


        TextView tvCancel = (TextView)view.findViewById(R.id.tvCancel);

        tvCameraChoice.setOnClickListener(v -> {
            dialog.dismiss();
            isAdded = false;

            // Locale.UK keeps the digits ASCII. The timestamp has one-second resolution, so two
            // captures in the same second get the same name.
            String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss", Locale.UK).format(new Date());
            String imageFileName = "picture_" + timeStamp + ".jpg";

            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.TITLE, imageFileName);
            values.put(MediaStore.Images.Media.DESCRIPTION, getContext().getString(R.string.general_photo_capture_title));
            // The file sits in TotalApp.folderCache and goes to the identifier before the camera
            // starts, so the host knows where the image will be written.
            photo = new File(TotalApp.folderCache, imageFileName);
            photoIdentifier.takeFile(photo);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT,
                    Uri.fromFile(photo));
            // The hosting activity gets the camera result under SELECTOR_CAMERA_PHOTO.
            AppUtils.getActivity(v.getContext()).startActivityForResult(intent, SELECTOR_CAMERA_PHOTO);

        });

        tvExistingPhoto.setOnClickListener(v -> {
            dialog.dismiss();
            isAdded = true;
            List<PhotoAddedModel> photoAddedList = null;
            if(getTag()!=null){
                photoAddedList = (List<PhotoAddedModel>)getTag();
            }
            LogApp.debug("PhotoSelect","tvExistingPhoto "+photoAddedList);
            // Passes the current tag list, or null when no picks are tagged yet.
            photoIdentifier.checkRemoteExistingPhoto(photoAddedList, uuid);
        });

        tvCancel.setOnClickListener(v -> {
            dialog.dismiss();
        });

    }

    /**
     * Example: limitedFromRemote 2 and a tag of 3 models with 1 removed gives addedSize 2, so 6 -
     * 2 - 2 = 2 free slots and the options are shown. Remote 4 with 2 added gives 0, which hides
     * gallery, camera and the strip. Only exactly 0 hides them: 6 - 5 - 2 = -1 leaves them visible
     * and is passed on as the limit.
     */
    public void getChooser(Context context){

        if(isPhotoAdded){
            tvExistingPhoto.setVisibility(VISIBLE);
        }else{
            tvExistingPhoto.setVisibility(GONE);
        }

        tvPhotoChoice.setOnClickListener(listenerGallery);
        tvPhotoChoice.setText(getContext().getString(R.string.general_photo_library_dialog_item));

        // Reloaded on every show; listenerSelector reads the same list to find the selected items.
        listImages  = ImageUtils.getAllShownImagesPath(context);
        ImageQuickSelectAdapter imageQuickSelectAdapter = new ImageQuickSelectAdapter(context, listImages, tvPhotoChoice, true,listenerGallery, listenerSelector);
        int addedSize = 0;
        if(getTag()!=null){
            List<PhotoAddedModel> modelList = (List<PhotoAddedModel>) getTag();
            addedSize = modelList.size();
            int countRemoved = 0;
            for(int i=0;i<modelList.size(); i++){
                if(modelList.get(i).isRemoved()){
                    countRemoved++;
                }
            }
            addedSize = addedSize - countRemoved;
        }else{
            addedSize = 0;
        }
        limitPhotoGeneral = LIMIT_ELEMENT - limitedFromRemote -addedSize;
        LogApp.debug("PhotoSelect","limitedFromRemote "+limitedFromRemote);
        LogApp.debug("PhotoSelect","addedSize "+addedSize);
        if(limitPhotoGeneral == 0){
            tvPhotoChoice.setVisibility(GONE);
            tvCameraChoice.setVisibility(GONE);
            rvImages.setVisibility(GONE);
        }else{
            tvPhotoChoice.setVisibility(VISIBLE);
            tvCameraChoice.setVisibility(VISIBLE);
            rvImages.setVisibility(VISIBLE);
        }
        imageQuickSelectAdapter.setLimit(LIMIT_ELEMENT - limitedFromRemote -addedSize);
        rvImages.setAdapter(imageQuickSelectAdapter);
        // An empty device gallery hides the strip even when slots remain.
        if(listImages.size() == 0){
            rvImages.setVisibility(GONE);
        }
        dialog.show();
    }



    /**
     * Starts the gallery for a result with the free-slot count. Casting the context requires this
     * view to sit directly in an Activity, otherwise a ClassCastException is thrown.
     */
    final View.OnClickListener listenerGallery = new View.OnClickListener() {
        public void onClick(View v) {
            dialog.dismiss();
            isAdded = false;
            Intent intent = new Intent(getContext(), CustomGalleryActivity.class);
            intent.putExtra("photo_limit",limitPhotoGeneral);
            ((Activity) getContext()).startActivityForResult(intent, SELECTOR_GALLERY_PHOTO);
        }
    };

    /**
     * Handles picks from the recent-image strip: it collects the items flagged isSeleted and
     * starts PhotoUploadActivity directly, not for a result. If nothing is selected, it returns
     * after closing the sheet.
     */
    final View.OnClickListener listenerSelector = new View.OnClickListener() {
        public void onClick(View v) {
            LogApp.debug("PhotoSelect","listenerSelector");
            dialog.dismiss();
            isAdded = false;

            ArrayList<CustomGallery> slectedItems = new ArrayList<>();

            for (int i = 0; i < listImages.size(); i++) {
                if (listImages.get(i).isSeleted) {
                    slectedItems.add(listImages.get(i));
                }
            }
            if(slectedItems.size() == 0)
                return;

            // The three static arrays on CustomGalleryActivity are replaced with arrays sized to
            // the selection; only allPath is filled here.
            CustomGalleryActivity.allPath = new String[slectedItems.size()];
            CustomGalleryActivity.resized = new String[slectedItems.size()];
            CustomGalleryActivity.thumbnail = new String[slectedItems.size()];
            for (int i = 0; i < slectedItems.size(); i++) {
                CustomGalleryActivity.allPath[i] = slectedItems.get(i).sdcardPath;
            }

            Intent intentWithPhoto = new Intent(getContext(), PhotoUploadActivity.class);
            intentWithPhoto.putExtra("num",SELECTOR_GALLERY_PHOTO)
                    .putExtra(SELECTOR_NOTIFY_UUID, uuid)
                    .putExtra("baby",personModel);

            if(getTag()!=null){
                List<PhotoAddedModel> photoAddedModels = (List<PhotoAddedModel>)getTag();
                intentWithPhoto.putExtra("innerModels",(Serializable)photoAddedModels);
            }

            getContext().startActivity(intentWithPhoto);
        }
    };

    public boolean isPhotoAdded() {
        return isPhotoAdded;
    }

    /**
     * Decides whether getChooser shows the existing-photo option the next time the sheet opens.
     */
    public void setPhotoAdded(boolean photoAdded) {
        isPhotoAdded = photoAdded;
    }

    public PhotoIdentifier getPhotoIdentifier() {
        return photoIdentifier;
    }

    public void setPhotoIdentifier(PhotoIdentifier photoIdentifier) {
        this.photoIdentifier = photoIdentifier;
    }

    public PhotoPersonModel getPersonModel() {
        return personModel;
    }

    public void setPersonModel(PhotoPersonModel personModel) {
        this.personModel = personModel;
    }

    /**
     * Callers put this value in SELECTOR_NOTIFY_UUID so that their broadcasts reach this view.
     */
    public String getUuid() {
        return uuid;
    }
}
