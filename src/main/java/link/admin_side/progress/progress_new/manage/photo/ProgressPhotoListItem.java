/*
 * Shows one progress photo of a child as a full-width row in a FlexibleAdapter list. Binding fills
 * in the child's name with the current age and the age at upload, loads the resized image and
 * shows the upload date. Taps open a photo viewer, a comments screen, or a bottom menu with edit,
 * delete and close. A confirmed delete posts to the server and, on success, removes the entry from
 * the shared ProgressViewPhoto.photoList, broadcasts "baby_progress_change", and finishes the host
 * activity when no photos remain. Set child, image and imgUrls before binding, because
 * bindViewHolder and the click handlers read them without null checks.
 */
package link.admin_side.progress.progress_new.manage.photo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.List;

import link.admin_side.diaries.diaryeditor.photo.Images;
import link.admin_side.galleries.DialogMediaAdapter;
import link.admin_side.galleries.imagegallery.view.GalleryImage;
import link.admin_side.galleries.imagegallery.view.GalleryPhotoCommentsActivity;
import link.admin_side.galleries.imagegallery.view.GalleryPhotoEditActivity;
import link.admin_side.galleries.models.AbstractItem;
import link.admin_side.progress.ProgressConstants;
import link.admin_side.progress.progress_new.manage.photo.model.ProgressPhotoList;
import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.managers.photomanager.overviewphoto.DialogPhoto;
import link.general.models.BaseChildObject;
import link.general.progress_aol.models.AOLObject;
import link.general.remote.BaseResponseHandler;
import link.general.ui.DynamicImageViewWidth;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.ui.adapter.BaseListFlexibleViewHolder;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;
import link.general.utils.NetworkUtils;
import link.general.utils.PicassoTrustAll;

import org.apache.http.Header;
import org.apache.http.util.TextUtils;
import org.json.JSONObject;

public class ProgressPhotoListItem extends AbstractItem<ProgressPhotoListItem.ViewHolder> {


    /**
     * When true, bindViewHolder uses the video name template instead of the photo one.
     */
    private boolean isVideo = false;

    private BaseChildObject child;
    private String id;

    public void setImgUrls(List<String> imgUrls) {
        this.imgUrls = imgUrls;
    }

    /**
     * Passed, with the row's adapter position, to DialogPhoto.showDialogPhoto when the photo
     * itself is tapped.
     */
    List<String> imgUrls;

    public BaseChildObject getChild() {
        return child;
    }

    public void setIsVideo(boolean isVideo) {
        this.isVideo = isVideo;
    }



    public void setChild(BaseChildObject child) {
        this.child = child;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public void setId(String id) {
        this.id = id;
    }

    /**
     * Server record for the photo. Its imagepath and imagename build the image URL, and its id
     * drives the edit and delete actions.
     */
    private ProgressPhotoList.ProgressPhotoItem image;

    public ProgressPhotoList.ProgressPhotoItem getImage() {
        return image;
    }

    public void setImage(ProgressPhotoList.ProgressPhotoItem image) {
        this.image = image;
    }

    private String task;

    public String getTask() {
        return task;
    }

    public void setTask(String task) {
        this.task = task;
    }



    /**
     * Must be an Activity, not just a Context. It starts the comments screen for a result, hosts
     * the dialogs and is finished after the last photo is deleted.
     */
    private Activity context;
    DialogPhoto dialogPhoto;

    /**
     * The row cannot be dragged, hidden or selected. One DialogPhoto is created per item and
     * reused for every tap on the photo.
     */
    public ProgressPhotoListItem(String id, Activity context) {
        super(id);
        this.context = context;
        setDraggable(false);
        setHidden(false);
        setSelectable(false);
        dialogPhoto = new DialogPhoto();

    }

    @Override
    public int getLayoutRes() {
        return R.layout.gallery_media_list_item;

    }

    @Override
    public ViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new ViewHolder(view, adapter);
    }

    @Override
    public int getSpanSize(int spanCount, int position) {
        // Returning the full span count makes the row fill the whole width in a grid layout.
        return spanCount;
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, ViewHolder holder, int position, List payloads) {

        LogApp.debug("EmojiTry", "bindViewHolder position " + position);
        // The template takes the first name and an age text. Both age lines use this same template
        // and differ only in which age is passed.
        int tt = R.string.gellPhotoChildName_android;
        if (isVideo) {
            tt = R.string.gellVidChildName_android;
        }
        BaseChildObject c = getChild();

        int ageInMo = c.getAgeConvertedFromBirth();

        // The plural form is picked by the month count, so 1 and 14 can get different unit words.
        String currAge = ageInMo + " " + context.getResources().getQuantityString(R.plurals.Months_type, ageInMo);


        // Stays empty when there is no upload date, so the photo-taken line then shows the name
        // with a blank age.
        String imgAge = "";

        if(!TextUtils.isEmpty(image.uploaddate)){
            int ageInMo2 = 0;
            // age is computed from the date part only, dropping any time suffix
            if (image.uploaddate.contains(" ")) {
                ageInMo2 = DateUtils.getAge(image.uploaddate.substring(0, image.uploaddate.indexOf(" ")));

            } else {
                ageInMo2 = DateUtils.getAge(image.uploaddate);

            }

            imgAge = ageInMo2 + " " + context.getResources().getQuantityString(R.plurals.Months_type, ageInMo2);
        }


        holder.txtPhotoTakenAge.setText(context.getString(tt,c.getFirstName(),imgAge));

        holder.txtCurrAge.setText(context.getString(tt,c.getFirstName(),currAge));


        // Only the resized folder and the file name are joined here. The menu below prefixes the
        // base URL and "/" so the edit screen gets a full address.
        PicassoTrustAll.loadImageWithoutResize(getImage().imagepath.getResized() + getImage().imagename, holder.photoItem);


        // Listeners are set again on every bind because holders are recycled, and each lambda must
        // capture this item's photo.
        holder.button.setOnClickListener(
                v -> startCommentsActivity(getImage()));
        holder.frameDots.setOnClickListener(v -> showDialogBottom(image.id,TotalApp.getBaseUrl()+ "/"+ getImage().imagepath.getResized() + getImage().imagename,image));

        // With no upload date, txtDate is left untouched and keeps whatever text it already had.
        if (getImage().uploaddate != null && !TextUtils.isEmpty(getImage().uploaddate)) {
            holder.txtDate.setText((new DateFormat(DateUtils.getRightDate(getImage().uploaddate)).getCurrentDateFormat()));
        }
        holder.photoItem.setOnClickListener(
                v -> {
                    // The position is captured at bind time, not read when the click happens.
                    LogApp.debug("PushBaby", " position " + position + " / imgUrls " + imgUrls);
                    dialogPhoto.showDialogPhoto(context, position, imgUrls);
                });
    }


    /**
     * Copies the progress photo fields into a GalleryImage.ImageGallery with an Images.Path, so
     * the gallery comments screen can use it. The original item, the child, aolObject and task
     * "newprogress" are sent along with it. Request code 180 brings the result back to the host
     * activity's onActivityResult.
     */
    public void startCommentsActivity(ProgressPhotoList.ProgressPhotoItem gallery) {

        GalleryImage.ImageGallery image = new GalleryImage.ImageGallery();

        image.setId(gallery.id);
        image.setTitle(gallery.title);
        image.setImagename(gallery.imagename);
        image.setDateuploaded(gallery.uploaddate);
        image.setImagedesc(gallery.imgdesc);
        Images.Path path = new Images.Path();
        path.path = gallery.imagepath.getPath();
        path.thumb = gallery.imagepath.getThumb();
        path.resized = gallery.imagepath.getResized();
        image.setPath(path);

        Intent i = new Intent(context, GalleryPhotoCommentsActivity.class);
        i.putExtra("child", child).putExtra(ProgressConstants.PROGRESS_AOL_OBJECT, aolObject).putExtra("photo", gallery).putExtra("task", "newprogress").putExtra("image", image);

        context.startActivityForResult(i, 180);

    }

    @Override
    public String toString() {
        return "ExpandableHeaderItem[" + super.toString() + "]";
    }


    /**
     * Opens a dialog anchored to the bottom that lists ActivityNavigateMoxy.itemsPhoto. The click
     * handler assumes that list's order: 0 is edit, 1 is delete and 2 is close. The popup's header
     * text and divider are hidden.
     */
    public void showDialogBottom(String id,String imgPic, ProgressPhotoList.ProgressPhotoItem photoItem) {
        final Dialog dialog = new Dialog(context, R.style.AppCompatDiaryDialog);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        window.getAttributes().windowAnimations = R.style.AppCompatDiaryDialog;
        View dialog2 = View.inflate(context, R.layout.popup_list, null);
        ListView listView = (ListView) dialog2.findViewById(R.id.listView);
        View textPopup = dialog2.findViewById(R.id.textPopup);
        textPopup.setVisibility(View.GONE);
        View viewLine = dialog2.findViewById(R.id.viewLine);
        viewLine.setVisibility(View.GONE);

        listView.setOnItemClickListener((parent, view, position, id1) -> {
            if (position == 0) {

                LogApp.debug("Gallery","imgPic " + imgPic);
                Intent i = new Intent(context, GalleryPhotoEditActivity.class);
                // The edit screen gets the child's details, the photo id as "idUpdate" and the
                // full image URL in "imagePic".
                i.putExtra("task", "newprogress").putExtra("chid", String.valueOf(child.getId())).putExtra("idUpdate", id).putExtra("age", DateUtils.getStringAge(child.getBirth())).putExtra("birth", child.getBirth()).putExtra("rTitle", child.getRoomTitle()).putExtra("image", child.getImage()).putExtra("fName", child.getFirstName()).putExtra("imagePic", imgPic).putExtra("child", child);
                if(photoItem != null){
                    String day ;
                    String month;
                    String year;
                    String uploadDate = photoItem.uploaddate;
                    if (!TextUtils.isEmpty(uploadDate)) {
                    // Example: "2021-03-09 14:00:00" is cut to "2021-03-09", giving day "09",
                    // month "03" and year "2021", which is sent as "09.03.2021". A dotted date
                    // keeps its order. Both branches use fixed offsets, so fields must be
                    // zero-padded and full width.
                    if (uploadDate.contains(" ")) {
                        uploadDate = uploadDate.substring(0, uploadDate.indexOf(" "));
                    }
                    if(uploadDate.contains(".")){//dd.mm.yyyy

                       day = uploadDate.substring(0,2);
                       month = uploadDate.substring(3,5);
                       year = uploadDate.substring(6);
                    } else {//yyyy-mm-dd
                         day = uploadDate.substring(8,10);
                         month = uploadDate.substring(5,7);
                         year = uploadDate.substring(0,4);

                    }

                    // The "date" extra is only added when the upload date is non-empty.
                    i.putExtra("date", day + "." + month + "." + year);
                    }
                    i.putExtra("title", photoItem.title).putExtra("desc", photoItem.imgdesc);

                }

                // Started without a result code, so the host activity gets no result back from an
                // edit.
                context.startActivity(i);
                dialog.dismiss();


            } else if (position == 1) {
                // The menu closes first so that only the confirmation dialog is left on screen.
                dialog.dismiss();
                showDialogRemovePhoto(id);
            } else if (position == 2) {
                dialog.dismiss();
            }
        });

        DialogMediaAdapter dialogAdapter = new DialogMediaAdapter(context, ActivityNavigateMoxy.itemsPhoto);
        listView.setAdapter(dialogAdapter);
        dialog.setContentView(dialog2);
        // Display the dialog
        WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
        // Gravity is set on the window attributes before show, so the dialog opens at the bottom
        // of the screen.
        wmlp.gravity = Gravity.BOTTOM;
        dialog.show();
    }

    /**
     * Only the positive button deletes. The cancel button, back or a tap outside just close the
     * dialog.
     */
    private void showDialogRemovePhoto(final String id) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(true).setPositiveButton(context.getString(R.string.progress_delete),
                (dialog, which) -> {
                    removePhoto(id);
                    dialog.dismiss();
                }).setNegativeButton(context.getString(R.string.progress_cancel),
                (dialog, which) -> dialog.dismiss());

        AlertDialog dialogDel = builder.create();
        dialogDel.setTitle(context.getString(R.string.warning));
        dialogDel.setMessage(context.getString(R.string.delete_info));
        dialogDel.setCanceledOnTouchOutside(true);

        dialogDel.show();
    }

    /**
     * With a null id no parameters are added, but the request is still posted.
     */
    private void removePhoto(String id) {

        AsyncHttpClient client = NetworkUtils.getAsyncHttp(context);
        RequestParams params = new RequestParams();
        if (id != null) {
            params.put("galleryType", "newprogress");
            params.put("id", id);
        }
        // The auth token string is appended straight onto the query URL.
        client.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=gallery_ajax&task=ajax_photographs_delete" + TotalApp.getAuthToken(), params, new BaseResponseHandler<Boolean>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String content, Boolean data) {
                super.onSuccess(statusCode, headers, content, data);
                // data is the boolean returned by parseResponse below. The loop removes only the
                // first entry with a matching id, sends one broadcast so listeners refresh, and
                // stops.
                if (data) {
                    if (ProgressViewPhoto.photoList.imagesList != null) {
                        for (int i = 0; i < ProgressViewPhoto.photoList.imagesList.size(); i++) {

                            if (ProgressViewPhoto.photoList.imagesList.get(i).id.equals(id)) {
                                ProgressViewPhoto.photoList.imagesList.remove(i);
                                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("baby_progress_change"));
                                break;
                            }
                        }
                    }

                    // Removing the last photo closes the host activity, since there is nothing
                    // left to show.
                    if (ProgressViewPhoto.photoList.imagesList.size() == 0) {
                        context.finish();
                    }


                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable error, String content, Boolean data) {
                super.onFailure(statusCode, headers, error, content, data);
            }

            @Override
            protected Boolean parseResponse(String rawResponse, boolean isFailure) throws Throwable {

                LogApp.debug("GalleryRem", "Data " + rawResponse);
                JSONObject obj = new JSONObject(rawResponse);
                JSONObject result = obj.getJSONObject("result");
                return result.getBoolean("success");
            }
        });
    }

    /**
     * Looks up the row's views once so binding can reuse them.
     */
    static class ViewHolder extends BaseListFlexibleViewHolder {

        public TextView txtCurrAge;
        public TextView txtCurrAgeValue;


        public TextView txtPhotoTakenAge;
        public TextView txtPhotoTakenAgeValue;
        public DynamicImageViewWidth photoItem;
        public Button button;
        public FrameLayout frameDots;
        public TextView txtDate;

        ViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter, true);
            photoItem = (DynamicImageViewWidth) view.findViewById(R.id.photoItem);


            txtCurrAge = view.findViewById(R.id.txtCurrAge);
            txtCurrAgeValue = view.findViewById(R.id.txtCurrAgeValue);


            txtPhotoTakenAge = view.findViewById(R.id.txtPhotoTakenAge);
            txtPhotoTakenAgeValue = view.findViewById(R.id.txtPhotoTakenAgeValue);


            txtDate = (TextView) view.findViewById(R.id.txtDate);
            button = (Button) view.findViewById(R.id.button);
            frameDots = (FrameLayout) view.findViewById(R.id.frameDots);


        }

    }

    /**
     * Forwarded as the PROGRESS_AOL_OBJECT extra to the comments screen, and is null if the setter
     * was never called.
     */
    private AOLObject aolObject;
    public AOLObject getAolObject() {
        return aolObject;
    }

    public void setAolObject(AOLObject aolObject) {
        this.aolObject = aolObject;
    }
}
