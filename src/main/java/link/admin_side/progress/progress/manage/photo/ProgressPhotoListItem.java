/*
 * Represents one progress photo as a full-width card showing the photo, its upload date, the
 * child's current age and the child's age when the photo was taken. bindViewHolder loads the
 * resized image and wires up three taps. Tapping the photo opens a DialogPhoto viewer over the
 * shared imgUrls list at this item's position, the button opens the comment screen, and the dots
 * open a bottom menu. From that menu, edit launches GalleryPhotoEditActivity with the child and
 * photo details. Delete asks for confirmation, posts the removal, and on success removes the photo
 * from the shared ProgressViewPhoto.photoList and broadcasts "baby_progress_change".
 */
package link.admin_side.progress.progress.manage.photo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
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

import link.admin_side.galleries.DialogMediaAdapter;
import link.admin_side.galleries.imagegallery.view.GalleryPhotoEditActivity;
import link.admin_side.galleries.models.AbstractItem;
import link.admin_side.progress.progress.data.ProgressOverviewModel;
import link.admin_side.progress.progress.manage.photo.model.ProgressPhotoList;
import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.managers.photomanager.overviewphoto.DialogPhoto;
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

    private String typeOf;
    private String tab;
    private String eyo;
    private String id;
    private ProgressPhotoList.ProgressPhotoItem image;
    private ProgressOverviewModel.ProgressChild child;
    /**
     * Resized-image paths for every photo, shared across all items. The viewer opens at this
     * item's adapter position in this list, so the list's order must match the adapter's order.
     */
    List<String> imgUrls;
    private String year;
    private String month;
    private String task;

    public void setTypeOf(String typeOf) {
        this.typeOf = typeOf;
    }

    public void setTab(String tab) {
        this.tab = tab;
    }

    public void setEyo(String eyo) {
        this.eyo = eyo;
    }

    public void setImgUrls(List<String> imgUrls) {
        this.imgUrls = imgUrls;
    }

    public ProgressOverviewModel.ProgressChild getChild() {
        return child;
    }


    public void setChild(ProgressOverviewModel.ProgressChild child) {
        this.child = child;
    }


    /**
     * This class's own id field stays null until setId is called. One DialogPhoto is created per
     * item and reused on every tap of its photo.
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
    public String getId() {
        return id;
    }

    @Override
    public void setId(String id) {
        this.id = id;
    }

    public ProgressPhotoList.ProgressPhotoItem getImage() {
        return image;
    }

    public void setImage(ProgressPhotoList.ProgressPhotoItem image) {
        this.image = image;
    }

    public String getTask() {
        return task;
    }

    public void setTask(String task) {
        this.task = task;
    }

    DialogPhoto dialogPhoto;

    private Activity context;

    @Override
    public ViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new ViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, ViewHolder holder, int position, List payloads) {

        LogApp.debug("EmojiTry", "bindViewHolder position " + position);

        // iF is computed from the child's birth date and is shown below with the gallery_month
        // suffix.
        int iF = DateUtils.getAge(getChild().getBirth());
        holder.txtPhotoTakenAge.setText(context.getString(R.string.gellVidChildName, getChild().getFirstName()));
        holder.txtCurrAge.setText(context.getString(R.string.gellVidChildNam2, getChild().getFirstName()));

        // Loads the resized image, whereas the grid item loads the thumbnail.
        PicassoTrustAll.loadImageWithoutResize("images/sted/gallery_image/newprogress" + "_" + child.getId() + "/" + eyo + "/resized/" + image.imagename, holder.photoItem);

        holder.button.setOnClickListener(view -> startCommentsActivity(getImage()));

        holder.frameDots.setOnClickListener(view -> {
            // The bottom menu receives an absolute URL, the base URL plus the resized path, which
            // the edit screen gets as imagePic.
            showDialogBottom(image.id, TotalApp.getBaseUrl() + "/images/sted/gallery_image/newprogress" + "_" + child.getId() + "/" + eyo + "/resized/" + image.imagename, image);
        });

        // yF stays 0 when the upload date is null or empty, so the taken-age shown then equals the
        // current age.
        int yF = 0;
        if(getImage().uploaddate != null && !TextUtils.isEmpty(getImage().uploaddate)) {
            DateFormat dateFormat = new DateFormat(DateUtils.getRightDate(getImage().uploaddate));
            holder.txtDate.setText(dateFormat.getCurrentDateFormat());
            // Only the date before a space goes to getStringAge, so "2020-03-05 10:30" is passed
            // as "2020-03-05". The result is parsed as an int, so it must be numeric.
            if (getImage().uploaddate.contains(" "))
                yF = Integer.parseInt(DateUtils.getStringAge(getImage().uploaddate.substring(0, getImage().uploaddate.indexOf(" "))));
            else
                yF = Integer.parseInt(DateUtils.getStringAge(getImage().uploaddate));
        }

        int finalYF = yF;
        // position is the adapter position at bind time, and it indexes into imgUrls.
        holder.photoItem.setOnClickListener(view -> {
            LogApp.debug("PushBaby", " position " + position + " / imgUrls " + imgUrls);
            dialogPhoto.showDialogPhoto(context, position, imgUrls);
        });
        holder.txtCurrAgeValue.setText(iF+context.getString(R.string.gallery_month));
        // The taken-age is the current age minus yF, floored at zero. With iF 30 and yF 6 it shows
        // 24; with yF 35 it shows 0.
        int age = iF-finalYF;
        if(age < 0) age = 0;
        holder.txtPhotoTakenAgeValue.setText(age+context.getString(R.string.gallery_month));
    }

    /**
     * Uses the same extras and request code 180 as the grid item, so the result goes to the
     * hosting activity.
     */
    public void startCommentsActivity(ProgressPhotoList.ProgressPhotoItem photoItem) {
        Intent intent = new Intent(context, ProgressViewCommentActivity.class);
        intent.putExtra("prCh", child)
                .putExtra("typeOf", typeOf)
                .putExtra("pos", tab)
                .putExtra("eyo", eyo)
                .putExtra("photo", photoItem);

        context.startActivityForResult(intent, 180);
    }

    @Override
    public String toString() {
        return "ExpandableHeaderItem[" + super.toString() + "]";
    }

    @Override
    public int getLayoutRes() {
        return R.layout.gallery_media_list_item;
    }

    @Override
    public int getSpanSize(int spanCount, int position) {
        // Returning the full span count makes each card fill a whole row, whatever the column
        // count.
        return spanCount;
    }

    static class ViewHolder extends BaseListFlexibleViewHolder {
        public DynamicImageViewWidth photoItem;
        public TextView txtCurrAge, txtCurrAgeValue, txtPhotoTakenAge, txtPhotoTakenAgeValue, txtDate;
        public Button button;
        public FrameLayout frameDots;

        ViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter, true);

            photoItem = view.findViewById(R.id.photoItem);
            txtCurrAge = (TextView) view.findViewById(R.id.txtCurrAge);
            txtCurrAgeValue = (TextView) view.findViewById(R.id.txtCurrAgeValue);
            txtPhotoTakenAge = (TextView) view.findViewById(R.id.txtPhotoTakenAge);
            txtPhotoTakenAgeValue = (TextView) view.findViewById(R.id.txtPhotoTakenAgeValue);
            txtDate = (TextView) view.findViewById(R.id.txtDate);
            button = view.findViewById(R.id.button);
            frameDots = view.findViewById(R.id.frameDots);
        }
    }

    /**
     * Builds a bottom-anchored menu from ActivityNavigateMoxy.itemsPhoto. The click handler acts
     * on positions 0, 1 and 2 (edit, delete confirmation, close), so it relies on that list's
     * order.
     */
    public void showDialogBottom(String id, String imgPath, ProgressPhotoList.ProgressPhotoItem photo) {
        Dialog dialog = new Dialog(context, R.style.AppCompatDiaryDialog);
        dialog.setCanceledOnTouchOutside(true);
        WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
        wmlp.windowAnimations = R.style.AppCompatDiaryDialog;
        View layout = View.inflate(context, R.layout.popup_list, null);

        ListView listView = layout.findViewById(R.id.listView);
        // The title text and the divider of the popup layout are hidden, leaving only the list.
        layout.findViewById(R.id.textPopup).setVisibility(View.GONE);
        layout.findViewById(R.id.viewLine).setVisibility(View.GONE);

        listView.setOnItemClickListener((adapterView, view, i, l) -> {
            if (i == 0) {
                LogApp.debug("Gallery", "imgPic " + imgPath);
                Intent intent = new Intent(context, GalleryPhotoEditActivity.class);
                // The edit screen gets the child's details both as separate extras and as the
                // whole child object, along with the image URL and this photo's id under idUpdate.
                intent.putExtra("task", "newprogress").putExtra("chid", String.valueOf(child.getId()))
                        .putExtra("idUpdate", id)
                        .putExtra("age", DateUtils.getStringAge(child.getBirth()))
                        .putExtra("birth", child.getBirth())
                        .putExtra("rTitle", child.getRoomTitle())
                        .putExtra("image", child.photograph)
                        .putExtra("fName", child.getFirstName())
                        .putExtra("imagePic", imgPath)
                        .putExtra("child", child);

                // The date, title and description are added only when a photo was passed;
                // otherwise the edit screen opens without them.
                if(photo != null) {
                    String day;
                    String month;
                    String year;
                    // Upload dates come in two formats. A "dd.mm.yyyy" date is split by position,
                    // while any other is read as "yyyy-mm-dd". Both are passed on as dd.mm.yyyy.
                    // For example, "2020-03-05" becomes "05.03.2020". A time suffix is dropped,
                    // and an empty date passes no date.
                    String uploadDate = photo.uploaddate;
                    if (!TextUtils.isEmpty(uploadDate)) {
                        if (uploadDate.contains(" "))
                            uploadDate = uploadDate.substring(0, uploadDate.indexOf(" "));
                        if (uploadDate.contains(".")) {
                            day = uploadDate.substring(0, 2);
                            month = uploadDate.substring(3, 5);
                            year = uploadDate.substring(6);
                        } else {
                            day = uploadDate.substring(8, 10);
                            month = uploadDate.substring(5, 7);
                            year = uploadDate.substring(0, 4);
                        }

                        intent.putExtra("date", day+"."+month+"."+year);
                    }
                    intent.putExtra("title", photo.title)
                            .putExtra("desc", photo.imgdesc);
                }

                // For edit, the menu closes after the edit screen starts; for delete, it closes
                // before the confirmation dialog appears.
                context.startActivity(intent);
                dialog.dismiss();

            }
            else if (i == 1) {
                dialog.dismiss();
                showDialogRemovePhoto(id);
            }
            else if (i == 2) {
                dialog.dismiss();
            }
        });
        listView.setAdapter(new DialogMediaAdapter(context, ActivityNavigateMoxy.itemsPhoto));

        dialog.setContentView(layout);
        wmlp.gravity = Gravity.BOTTOM;
        dialog.show();
    }

    /**
     * Deletion happens only from the positive button; cancel or a tap outside just closes the
     * dialog.
     */
    private void showDialogRemovePhoto(String id) {
        AlertDialog.Builder adb = new AlertDialog.Builder(context);

        adb.setCancelable(true).setPositiveButton(context.getString(R.string.progress_delete), (d, which) -> {
                    removePhoto(id);
                    d.dismiss();
                })
                .setNegativeButton(context.getString(R.string.progress_cancel), (d, which) -> d.dismiss());
        AlertDialog ad = adb.create();
        ad.setTitle(context.getString(R.string.warning));
        ad.setMessage(context.getString(R.string.delete_info));
        ad.setCanceledOnTouchOutside(true);
        ad.show();
    }

    /**
     * Posts the delete with the auth token appended to the URL. When id is null, no parameters are
     * sent.
     */
    private void removePhoto(String id) {
        AsyncHttpClient asyncHttpClient = NetworkUtils.getAsyncHttp(context);

        RequestParams request = new RequestParams();

        if(id != null) {
            request.put("galleryType", "newprogress");
            request.put("id", id);
        }

        asyncHttpClient.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=gallery_ajax&task=ajax_photographs_delete" + TotalApp.getAuthToken(),
                request, new BaseResponseHandler<Boolean>() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseBody, Boolean model) {
                        super.onSuccess(statusCode, headers, responseBody, model);

                        // model is the server's result.success flag; when it is false, local data
                        // is left as it was.
                        if(model) {
                            // Removes only the first entry with a matching id from the shared
                            // static list, and broadcasts only when a match was found, so at most
                            // one broadcast goes out per delete.
                            if (ProgressViewPhoto.photoList.imagesList != null) {
                                for (int i = 0; i < ProgressViewPhoto.photoList.imagesList.size(); i++) {
                                    if (ProgressViewPhoto.photoList.imagesList.get(i).id.equals(id)) {
                                        ProgressViewPhoto.photoList.imagesList.remove(i);
                                        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("baby_progress_change"));
                                        break;
                                    }
                                }
                            }

                            // Once the last photo is gone, the hosting activity is finished.
                            if (ProgressViewPhoto.photoList.imagesList.size() == 0) {
                                context.finish();
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable error, String responseBody, Boolean model) {
                        super.onFailure(statusCode, headers, error, responseBody, model);
                    }

                    @Override
                    protected Boolean parseResponse(String responseBody, boolean isFailure) throws Throwable {
                        LogApp.debug("GalleryRem", "Data " + responseBody);
                        return new JSONObject(responseBody).getJSONObject("result").getBoolean("success");
                    }
                });
    }
}
