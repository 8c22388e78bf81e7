/*
 * Builds one full-width row of a FlexibleAdapter gallery list for a single photo, held as a plain
 * Object that is either an Images.Image or an ImageSteps.ImgStepItem. bindViewHolder loads the
 * picture, shows its date and works out the child's current age and the age at which the photo was
 * taken, in months. It also wires taps to a full-screen photo dialog, a comments screen and a
 * bottom action sheet. The sheet opens the edit screen or, after a confirmation dialog, posts a
 * delete request and then removes the matching entry from GalleryPhotoViewActivity's static lists.
 * setChild, setImage and setTask must be called before binding or acting, because those paths read
 * child, image and task without null checks.
 */
package link.admin_side.galleries.models;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.io.Serializable;
import java.util.List;

import link.admin_side.diaries.diaryeditor.photo.Images;
import link.admin_side.galleries.DialogMediaAdapter;
import link.admin_side.galleries.imagegallery.overview.model.ImageSteps;
import link.admin_side.galleries.imagegallery.view.GalleryImage;
import link.admin_side.galleries.imagegallery.view.GalleryPhotoCommentsActivity;
import link.admin_side.galleries.imagegallery.view.GalleryPhotoEditActivity;
import link.admin_side.galleries.imagegallery.view.GalleryPhotoViewActivity;
import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.managers.photomanager.overviewphoto.DialogPhoto;
import link.general.models.BaseChildObject;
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

/**
 * Item keyed by the string passed to super(id). It keeps an Activity rather than a plain Context
 * so it can start activities for a result, show dialogs and finish the hosting screen.
 */
public class GalleryListItem extends AbstractItem<GalleryListItem.ViewHolder> {
    private Activity context;
    private BaseChildObject child;
    /**
     * Binding and startCommentsActivity treat any value that is not an Images.Image as an
     * ImageSteps.ImgStepItem and cast it, so any other type throws ClassCastException.
     */
    private Object image;
    /**
     * Gallery type string. Any value containing "parent" is rewritten to "parent" before deletion,
     * and the edit screen uses it to choose which date field to read.
     */
    private String task;
    /**
     * The constructor passes its id to super but never assigns this field, so getId returns null
     * until setId is called.
     */
    private String id;
    private String month;
    private String year;
    /**
     * The photo dialog receives the adapter position minus one, so entry k of this list pairs with
     * the row at adapter position k + 1.
     */
    List<String> imgUrls;
    /**
     * One dialog helper is created per item in the constructor and reused on every photo tap.
     */
    DialogPhoto dialogPhoto;


    public GalleryListItem(String id, Activity context) {
        super(id);
        this.context = context;
        // Rows are fixed: they cannot be dragged, hidden or selected.
        setDraggable(false);
        setHidden(false);
        setSelectable(false);
        dialogPhoto = new DialogPhoto();
    }

    public void setImgUrls(List<String> imgUrls) {
        this.imgUrls = imgUrls;
    }


    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public BaseChildObject getChild() {
        return child;
    }

    public void setChild(BaseChildObject child) {
        this.child = child;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public void setId(String id) {
        this.id = id;
    }

    public Object getImage() {
        return image;
    }

    public void setImage(Object image) { this.image = image; }

    public String getTask() {
        return task;
    }

    public void setTask(String task) {
        this.task = task;
    }

    @Override
    public GalleryListItem.ViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        // Hands the current image and task to the holder, which looks its views up once when it is
        // created.
        return new GalleryListItem.ViewHolder(view, adapter, getImage(), getTask());
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, GalleryListItem.ViewHolder holder, final int position, List payloads) {
        // The child's current age in months. It fills the current-age text and is the base that
        // the photo's age is subtracted from.
        int months = child.getAgeConvertedFromBirth();
        String monthTxt = months + " " + context.getResources().getQuantityString(R.plurals.Months_type, months);

        // Starts at 0. If no branch below sets it, the photo-taken value shows the full current
        // age (for example, months 30 and ageDiff 0 gives 30).
        int ageDiff = 0;
        if (getImage() instanceof GalleryImage.ImageGallery && !TextUtils.isEmpty(((GalleryImage.ImageGallery) getImage()).getDateuploaded())) {
            GalleryImage.ImageGallery child;
            child = (GalleryImage.ImageGallery) getImage();

            // When the upload stamp contains a space, only the text before the first space is
            // passed to DateUtils.getAge, which drops a trailing time part.
            if (child.getDateuploaded().contains(" ")) {
                ageDiff = DateUtils.getAge(child.getDateuploaded().substring(0, child.getDateuploaded().indexOf(" ")));
            } else {
                ageDiff = DateUtils.getAge(child.getDateuploaded());
            }
            String monthTxtPhotoTaken = ageDiff + context.getResources().getQuantityString(R.plurals.Months_type, ageDiff);
        }
        // Both age labels are formatted with the child's first name; the numeric values are set at
        // the end of binding.
        holder.txtPhotoTakenAge.setText(context.getString(R.string.photographs_generalGallery_view_edittext_agePhotoTaken_android, getChild().getFirstName()));

        holder.txtCurrAge.setText(context.getString(R.string.photographs_generalGallery_view_edittext_currentAge_android, getChild().getFirstName()));

        // Image URL is the resized path plus the image field, falling back to imagename when image
        // is empty.
        if (getImage() instanceof Images.Image) {
            if (!TextUtils.isEmpty(((Images.Image) getImage()).getImage())) {
                PicassoTrustAll.loadImageWithoutCacheAndPlaceHolder(((Images.Image) getImage()).getPath().resized + ((Images.Image) getImage()).getImage(), holder.photoItem);
            } else {
                PicassoTrustAll.loadImageWithoutCacheAndPlaceHolder(((Images.Image) getImage()).getPath().resized + ((Images.Image) getImage()).getImagename(), holder.photoItem);
            }

            LogApp.debug("comm", " datetime " + ((Images.Image) getImage()).datetime);

            // The comment button opens the comments screen for this row's image.
            holder.btnComment.setOnClickListener((v) -> startCommentsActivity(getImage()));

            holder.frameDots.setOnClickListener((v) -> {
                // The sheet receives an absolute URL (base URL, resized path, image field). For
                // Images.Image the step argument is null, and for steps the parent argument is
                // null; showDialogBottom uses this to pick its date source.
                showDialogBottom(((Images.Image) getImage()).getId(), child, TotalApp.getBaseUrl() + ((Images.Image) getImage()).getPath().resized + ((Images.Image) getImage()).getImage(), null, (Images.Image) getImage());
            });


            // datetime takes priority and dateuploaded is the fallback. If neither is set, this
            // branch updates neither the date text nor ageDiff.
            if (((Images.Image) getImage()).datetime != null && !TextUtils.isEmpty(((Images.Image) getImage()).datetime)) {
                holder.txtDate.setText(new DateFormat(DateUtils.getRightDate(((Images.Image) getImage()).datetime)).getCurrentDateFormat());

                if (((Images.Image) getImage()).datetime.contains(" ")) {
                    // The date part before the first space goes to DateUtils.getStringAge, and its
                    // string result is parsed as an int. A non-numeric result throws
                    // NumberFormatException.
                    ageDiff = Integer.parseInt(DateUtils.getStringAge(((Images.Image) getImage()).datetime.substring(0, ((Images.Image) getImage()).datetime.indexOf(" "))));
                } else {
                    ageDiff = Integer.parseInt(DateUtils.getStringAge(((Images.Image) getImage()).datetime));
                }

            } else if (((Images.Image) getImage()).getDateuploaded() != null && !TextUtils.isEmpty(((Images.Image) getImage()).getDateuploaded())) {
                holder.txtDate.setText(new DateFormat(DateUtils.getRightDate(((Images.Image) getImage()).getDateuploaded())).getCurrentDateFormat());

                if (((Images.Image) getImage()).getDateuploaded().contains(" ")) {
                    ageDiff = Integer.parseInt(DateUtils.getStringAge(((Images.Image) getImage()).getDateuploaded().substring(0, ((Images.Image) getImage()).getDateuploaded().indexOf(" "))));
                } else {
                    ageDiff = Integer.parseInt(DateUtils.getStringAge(((Images.Image) getImage()).getDateuploaded()));

                }
            }
        } else {
            // Step images use imagename and uploaddate. uploaddate is read with contains and
            // getRightDate without a null guard, so it must be present.
            PicassoTrustAll.loadImageWithoutCacheAndPlaceHolder(((ImageSteps.ImgStepItem) getImage()).getPath().resized + ((ImageSteps.ImgStepItem) getImage()).imagename, holder.photoItem);

            holder.btnComment.setOnClickListener((v) -> startCommentsActivity(getImage()));
            holder.txtDate.setText(new DateFormat(DateUtils.getRightDate(((ImageSteps.ImgStepItem) getImage()).uploaddate)).getCurrentDateFormat());
            holder.frameDots.setOnClickListener((v) -> {
                showDialogBottom(((ImageSteps.ImgStepItem) getImage()).id, child, TotalApp.getBaseUrl() + ((ImageSteps.ImgStepItem) getImage()).getPath().resized + ((ImageSteps.ImgStepItem) getImage()).imagename, ((ImageSteps.ImgStepItem) getImage()), null);
            });

            if (((ImageSteps.ImgStepItem) getImage()).uploaddate.contains(" ")) {
                ageDiff = Integer.parseInt(DateUtils.getStringAge(((ImageSteps.ImgStepItem) getImage()).uploaddate.substring(0, ((ImageSteps.ImgStepItem) getImage()).uploaddate.indexOf(" "))));
            } else {
                ageDiff = Integer.parseInt(DateUtils.getStringAge(((ImageSteps.ImgStepItem) getImage()).uploaddate));
            }
        }
        // Tapping the photo opens the full-screen viewer at position - 1 within imgUrls; for
        // example, the row at adapter position 3 opens imgUrls entry 2.
        holder.photoItem.setOnClickListener(v -> {
            LogApp.debug("PushBaby", " position " + position + " / imgUrls " + imgUrls);
            dialogPhoto.showDialogPhoto(context, position - 1, imgUrls);
        });


        holder.txtCurrAgeValue.setText(months + context.getString(R.string.application_item_Months));
        // Photo-taken age is the current age minus ageDiff, floored at zero. Months 30 with
        // ageDiff 12 gives 18, while ageDiff 35 gives -5, which is shown as 0.
        int ageDiffValue = months - ageDiff;
        if (ageDiffValue < 0) ageDiffValue = 0;
        holder.txtPhotoTakenAgeValue.setText(ageDiffValue + context.getString(R.string.application_item_Months));

    }

    /**
     * Passes the child, year, month, id and task to the comments screen. The image goes under
     * "image" or "imagestep" depending on its runtime type. Request code 180 returns the result to
     * the hosting Activity's onActivityResult.
     */
    public void startCommentsActivity(Object img) {
        Intent intent = new Intent(context, GalleryPhotoCommentsActivity.class);
        if (img instanceof Images.Image) {
            // The cast to Serializable requires Images.Image to implement it, otherwise this
            // throws ClassCastException.
            intent.putExtra("child", getChild()).putExtra("image", (Serializable) img)
                    .putExtra("year", getYear()).putExtra("month", getMonth()).putExtra("id", getId()).putExtra("task", getTask());
        } else {
            intent.putExtra("child", getChild()).putExtra("imagestep", (ImageSteps.ImgStepItem) img).putExtra("year", getYear()).putExtra("month", getMonth()).putExtra("id", getId()).putExtra("task", getTask());
        }
        context.startActivityForResult(intent, 180);

    }

    @Override
    public String toString() {
        return "ExpandableHeaderItem[" + super.toString() + "]";
    }

    //------------- ViewHolder
    static class ViewHolder extends BaseListFlexibleViewHolder {

        /**
         * Views come from the layout returned by getLayoutRes and are found once per holder.
         */
        public final DynamicImageViewWidth photoItem;
        public final TextView txtCurrAge;
        public final TextView txtCurrAgeValue;
        public final TextView txtPhotoTakenAge;
        public final TextView txtPhotoTakenAgeValue;
        public final TextView txtDate;
        final Button btnComment;
        public final FrameLayout frameDots;

        ViewHolder(View view, FlexibleAdapter adapter, Object img, String task) {
            super(view, adapter, true);

            photoItem = (DynamicImageViewWidth) view.findViewById(R.id.photoItem);
            txtCurrAge = (TextView) view.findViewById(R.id.txtCurrAge);
            txtCurrAgeValue = (TextView) view.findViewById(R.id.txtCurrAgeValue);
            txtPhotoTakenAge = (TextView) view.findViewById(R.id.txtPhotoTakenAge);
            txtPhotoTakenAgeValue = (TextView) view.findViewById(R.id.txtPhotoTakenAgeValue);
            txtDate = (TextView) view.findViewById(R.id.txtDate);
            // The comment button has the generic id R.id.button in that layout.
            btnComment = (Button) view.findViewById(R.id.button);
            frameDots = (FrameLayout) view.findViewById(R.id.frameDots);
        }
    }

    /**
     * Bottom sheet whose rows come from ActivityNavigateMoxy.itemsPhoto. Position 0 opens the edit
     * screen, 1 asks to delete, and 2 only closes the sheet. Callers pass exactly one of imgStep
     * and imgParents as non-null.
     */
    public void showDialogBottom(String id, BaseChildObject child, String urlToImg, ImageSteps.ImgStepItem imgStep, Images.Image imgParents) {

        final Dialog dlg = new Dialog(context, R.style.AppCompatDiaryDialog);
        dlg.setCanceledOnTouchOutside(true);
        // The window animation uses the same style resource as the dialog theme.
        dlg.getWindow().getAttributes().windowAnimations = R.style.AppCompatDiaryDialog;

        View view = View.inflate(context, R.layout.popup_list, null);
        final ListView listView = view.findViewById(R.id.listView);
        TextView titleTxt = view.findViewById(R.id.textPopup);
        View line = view.findViewById(R.id.viewLine);

        // The header title and divider are hidden, so the sheet shows only the list.
        titleTxt.setVisibility(View.GONE);
        line.setVisibility(View.GONE);

        listView.setOnItemClickListener((parent2, v, position2, id2) -> {
            if (position2 == 0) {

                Intent editIntent = new Intent(context, GalleryPhotoEditActivity.class);
                // The child id travels as a string under the key "chid". The age is the string
                // form from DateUtils.getStringAge, and the absolute image URL goes as "imagePic".
                editIntent.putExtra("task", task).putExtra("chid", String.valueOf(child.getId())).putExtra("idUpdate", id).putExtra("age", DateUtils.getStringAge(child.getBirth())).putExtra("birth", child.getBirth()).putExtra("rTitle", child.getRoomTitle()).putExtra("image", child.getImage()).putExtra("fName", child.getFirstName()).putExtra("imagePic", urlToImg).putExtra("child", child);

                if (imgParents != null) {
                    // dateuploaded is used unless it is null or the task contains "parent". In
                    // that case datetime is read instead, and it must then be non-null.
                    if (imgParents.getDateuploaded() != null && !task.contains("parent")) {
                        String day;
                        String month;
                        String year;
                        // A dot means day.month.year: day from indices 0 to 2, month from 3 to 5,
                        // and the year is everything from index 6. Otherwise the layout is
                        // year-month-day (year 0 to 4, month 5 to 7, day 8 to 10). Either way it
                        // is re-joined as DD.MM.YYYY.
                        if (imgParents.getDateuploaded().contains(".")) {
                            day = imgParents.getDateuploaded().substring(0, 2);
                            month = imgParents.getDateuploaded().substring(3, 5);
                            year = imgParents.getDateuploaded().substring(6);
                        } else {
                            day = imgParents.getDateuploaded().substring(8, 10);
                            month = imgParents.getDateuploaded().substring(5, 7);
                            year = imgParents.getDateuploaded().substring(0, 4);
                        }
                        editIntent.putExtra("date", day + "." + month + "." + year);
                    } else {
                        String day;
                        String month;
                        String year;
                        if (imgParents.datetime.contains(".")) {
                            day = imgParents.datetime.substring(0, 2);
                            month = imgParents.datetime.substring(3, 5);
                            year = imgParents.datetime.substring(6);
                        } else {
                            day = imgParents.datetime.substring(8, 10);
                            month = imgParents.datetime.substring(5, 7);
                            year = imgParents.datetime.substring(0, 4);
                        }
                        editIntent.putExtra("date", day + "." + month + "." + year);
                    }

                    // Title and description are always added for parent images, whichever date
                    // source was used.
                    editIntent.putExtra("title", imgParents.getTitle());
                    editIntent.putExtra("desc", imgParents.getImagedesc());

                } else if (imgStep != null) {
                    // For steps, date, title and description are added only when uploaddate is
                    // present; otherwise the edit screen opens without them.
                    if (imgStep.uploaddate != null) {
                        String day;
                        String month;
                        String year;
                        if (imgStep.uploaddate.contains(".")) {
                            day = imgStep.uploaddate.substring(0, 2);
                            month = imgStep.uploaddate.substring(3, 5);
                            year = imgStep.uploaddate.substring(6);
                        } else {
                            day = imgStep.uploaddate.substring(8, 10);
                            month = imgStep.uploaddate.substring(5, 7);
                            year = imgStep.uploaddate.substring(0, 4);
                        }
                        editIntent.putExtra("date", day + "." + month + "." + year);
                        editIntent.putExtra("title", imgStep.title);
                        editIntent.putExtra("desc", imgStep.imgdesc);
                    }
                }
                // Started with startActivity, so no result comes back to this item. The sheet is
                // dismissed afterwards.
                context.startActivity(editIntent);
                dlg.dismiss();

            } else if (position2 == 1) {
                dlg.dismiss();
                // The sheet closes before the confirmation dialog opens, so only one dialog is on
                // screen at a time.
                showDialogRemovePhoto(id);

            } else if (position2 == 2) {
                dlg.dismiss();
            }
        });

        // The click handler maps positions 0, 1 and 2 to edit, delete and close, so the order of
        // this shared list decides which row does what.
        DialogMediaAdapter itemsAdapter = new DialogMediaAdapter(context, ActivityNavigateMoxy.itemsPhoto);
        listView.setAdapter(itemsAdapter);

        dlg.setContentView(view);
        // Gravity is set on the window's attributes before show, which places the sheet at the
        // bottom of the screen.
        dlg.getWindow().getAttributes().gravity = Gravity.BOTTOM;
        dlg.show();
    }

    //------------------- Запрос на удаление фото

    private void removePhoto(String id) {

        AsyncHttpClient client = NetworkUtils.getAsyncHttp(context);
        RequestParams params = new RequestParams();

        // This overwrites the field itself, so later comment and edit calls from this item also
        // send "parent".
        if (task.contains("parent")) task = "parent";

        // With a null id no parameters are added, but the POST below is still sent.
        if (id != null) {
            params.put("galleryType", task);
            params.put("id", id);
        }

        // The endpoint URL is the base URL plus the gallery delete task, with the auth token text
        // appended directly.
        client.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=gallery_ajax&task=ajax_photographs_delete" + TotalApp.getAuthToken(), params, new BaseResponseHandler<Boolean>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String res, Boolean success) {
                super.onSuccess(statusCode, headers, res, success);
                super.onSuccess(statusCode, headers, res, success);

                // success comes from parseResponse. Only one static list is searched: images when
                // it is non-null, otherwise imageSteps.
                if (success) {
                    if (GalleryPhotoViewActivity.images != null) {
                        for (int i = 0; i < GalleryPhotoViewActivity.images.getImages().size(); i++) {
                            // Entry ids are compared with equals on the list side, so each entry's
                            // id must be non-null.
                            if (GalleryPhotoViewActivity.images.getImages().get(i).getId().equals(id)) {
                                GalleryPhotoViewActivity.images.getImages().remove(i);
                                // The local broadcast "babys_photo_remove" lets other in-app
                                // receivers refresh after the entry is removed.
                                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("babys_photo_remove"));

                                // When the last photo is removed, the hosting Activity is
                                // finished.
                                if (GalleryPhotoViewActivity.images.getImages().size() == 0) {
                                    context.finish();
                                }
                                // Only the first match is removed, and the loop stops right after
                                // the list shrinks.
                                break;
                            }
                        }

                    } else if (GalleryPhotoViewActivity.imageSteps != null) {
                        for (int i = 0; i < GalleryPhotoViewActivity.imageSteps.getImages().size(); i++) {
                            if (GalleryPhotoViewActivity.imageSteps.getImages().get(i).id.equals(id)) {
                                GalleryPhotoViewActivity.imageSteps.getImages().remove(i);
                                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("babys_photo_remove"));

                                if (GalleryPhotoViewActivity.imageSteps.getImages().size() == 0) {
                                    context.finish();
                                }
                                break;
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable e, String res, Boolean obj) {
                // Failure only delegates to the base handler and does not change any list or UI.
                super.onFailure(statusCode, headers, e, res, obj);
                super.onFailure(statusCode, headers, e, res, obj);
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFromCache) throws Throwable {

                // Expects a body shaped like {"result":{"success":true}}. A missing "result" or
                // "success" key makes the org.json getters throw JSONException out of
                // parseResponse.
                JSONObject root = new JSONObject(rawJsonData);
                JSONObject result = root.getJSONObject("result");
                Boolean success = result.getBoolean("success");
                return success;
            }
        });

    }


    private void showDialogRemovePhoto(String id) {
        // Confirmation dialog: the delete button runs removePhoto, while cancel, back and an
        // outside touch all close it without a request.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

        alertDialogBuilder.setCancelable(true).
                setPositiveButton(context.getString(R.string.application_alert_action_delete), (dialog, id2) -> {
                    removePhoto(id);
                }).
                setNegativeButton(context.getString(R.string.application_alert_action_cancel), (dialog, id2) -> dialog.dismiss());
        AlertDialog alert = alertDialogBuilder.create();
        alert.setTitle(context.getString(R.string.application_alert_warning));
        alert.setMessage(context.getString(R.string.application_alert_deleting));
        alert.setCanceledOnTouchOutside(true);

        alert.show();
    }

    @Override
    public int getLayoutRes() {
        // Row layout, which supplies the view ids the holder looks up.
        return R.layout.gallery_media_list_item;
    }

    @Override
    public int getSpanSize(int spanCount, int position) {
        // Returning the full span count makes each row fill the whole grid width.
        return spanCount;
    }
}
