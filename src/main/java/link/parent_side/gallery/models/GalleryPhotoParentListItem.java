/*
 * A list row for one child's photo. It shows the resized image, the date taken, the child's
 * current age and their age when the photo was taken, plus a comment button. Tapping the image
 * opens a full-screen viewer over imgUrls. When task is "parent", a menu button opens a bottom
 * dialog to edit the photo, delete it after confirmation, or cancel. A delete posts to the server,
 * then removes the photo from the shared list in GalleryPhotoParentViewActivity, broadcasts
 * "babys_photo_gallery" and finishes the Activity once that list is empty. Callers must set the
 * child, image, task and id before the row is bound.
 */
package link.parent_side.gallery.models;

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

import link.admin_side.galleries.DialogMediaAdapter;
import link.admin_side.galleries.models.AbstractItem;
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
import link.parent_side.gallery.data.GalleriesPhotoItemsChanged;
import link.parent_side.gallery.data.NewPhotoParentItems;
import link.parent_side.gallery.photo.GalleryPhotoParentCommentActivity;
import link.parent_side.gallery.photo.GalleryPhotoParentEditActivity;
import link.parent_side.gallery.photo.GalleryPhotoParentViewActivity;

import org.apache.http.Header;
import org.apache.http.util.TextUtils;
import org.json.JSONObject;

public class GalleryPhotoParentListItem extends AbstractItem<GalleryPhotoParentListItem.ViewHolder> {

    /**
     * One viewer per row, created in the constructor, so a tap can open it without further setup.
     */
    DialogPhoto dialogPhoto;
    private String id;
    private Activity context;

    private GalleriesPhotoItemsChanged.ParentPhotoItem child;
    private NewPhotoParentItems.NewPhotoParentItem image;
    /**
     * The addresses the full-screen viewer pages through; the tapped row picks the starting entry.
     */
    List<String> imgUrls;
    private String year;
    private String month;
    private String task;

    public GalleryPhotoParentListItem(String id, Activity cxt) {
        super(id);
        this.context = cxt;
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

    public GalleriesPhotoItemsChanged.ParentPhotoItem getChild() {
        return child;
    }

    public void setChild(GalleriesPhotoItemsChanged.ParentPhotoItem child) {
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

    public NewPhotoParentItems.NewPhotoParentItem getImage() {
        return image;
    }

    public void setImage(NewPhotoParentItems.NewPhotoParentItem image) {
        this.image = image;
    }

    public String getTask() {
        return task;
    }

    public void setTask(String task) {
        this.task = task;
    }

    @Override
    public ViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new ViewHolder(view, adapter, getImage(), getTask());
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, ViewHolder holder, int position, List payloads) {
        LogApp.debug("EmojiTry", "bindViewHolder position "+position);
        // Current age in months; photoAge stays 0 unless a date is present, so with no date both
        // ages show the same value.
        int currDate = getChild().getAgeInMonths();
        int photoAge = 0;
        holder.txtPhotoTakenAge.setText(context.getString(R.string.ps_photographs_view_edittext_agePhotoTaken_android, getChild().getFirstName()));
        holder.txtCurrAge.setText(context.getString(R.string.ps_photographs_view_edittext_currentAge_android, getChild().getFirstName()));
        holder.dateHeader.setText(context.getString(R.string.ps_photographs_view_edittext_date));
        holder.btnComment.setText(context.getString(R.string.ps_photographs_view_button));
        // The address is the resized-image prefix plus the image field, not imagename as in the
        // edit dialog.
        PicassoTrustAll.loadImageWithoutCacheAndPlaceHolder(getImage().path.resized + getImage().image, holder.photoItem);

        holder.btnComment.setOnClickListener(v -> {
            startCommentsActivity(getImage());
        });
        // The comparison ignores case and is false for a null task, so only a "parent" task shows
        // the menu button.
        if (!"parent".equalsIgnoreCase(task)) {
            holder.frameDots.setVisibility(View.GONE);
        } else {
            // Visibility is set both ways because holders are recycled; a holder hidden for
            // another row must be shown again here.
            holder.frameDots.setVisibility(View.VISIBLE);
            holder.frameDots.setOnClickListener(v -> {
                showDialogBottom(getImage());
            });
        }

        LogApp.debug("GalleryList", " RECYCLER date " + getImage().datetime);
        if (getImage().datetime != null && !TextUtils.isEmpty(getImage().datetime)) {
            String sDate = DateUtils.getRightDate(getImage().datetime);
            DateFormat df = new DateFormat(sDate);
            holder.txtDate.setText(df.getCurrentDateFormat());

            // Only the part before the first space goes to getStringAge, so a "date time" value is
            // aged by its date alone. getStringAge must return an integer string, or parseInt
            // throws.
            if (getImage().datetime.contains(" ")) {
                String time = getImage().datetime.substring(0, getImage().datetime.indexOf(" "));
                String nuTime = DateUtils.getStringAge(time);
                photoAge = Integer.parseInt(nuTime);
            } else {
                String nuTime = DateUtils.getStringAge(getImage().datetime);
                photoAge = Integer.parseInt(nuTime);
            }
        }


        holder.photoItem.setOnClickListener(v -> {
            LogApp.debug("PushBaby", " position " + position + " / imgUrls " + imgUrls);
            // The adapter position is shifted down by one to index imgUrls, so position 1 opens
            // entry 0.
            dialogPhoto.showDialogPhoto(context, (position - 1), imgUrls);
        });

        // The current age is displayed before photoAge is subtracted from it below.
        holder.txtCurrAgeValue.setText(currDate + context.getString(R.string.gallery_month));
        // The age when the photo was taken is current age minus photo age. For example, 30 months
        // minus 12 gives 18. A photo older than the child is clamped to 0.
        currDate -= photoAge;
        if (currDate < 0) {
            currDate = 0;
        }
        holder.txtPhotoTakenAgeValue.setText(currDate + context.getString(R.string.application_item_Months));

    }

    public void startCommentsActivity(NewPhotoParentItems.NewPhotoParentItem item) {
        Intent intent = new Intent(context, GalleryPhotoParentCommentActivity.class);
        intent.putExtra("child", getChild()).putExtra("image", item).putExtra("year", getYear()).putExtra("month", getMonth())
                .putExtra("id", getId()).putExtra("task", getTask());
        context.startActivityForResult(intent, 180);
    }

    @Override
    public String toString() {
        return "ExpandableHeaderItem[" + super.toString() + "]";
    }

    /**
     * Builds a bottom-anchored dialog whose rows come from ActivityNavigateMoxy.itemsPhoto. Row 0
     * opens the edit screen, row 1 asks to confirm a delete, and row 2 only closes the dialog.
     */
    public void showDialogBottom(NewPhotoParentItems.NewPhotoParentItem item) {
        final Dialog mBottomSheetDialog = new Dialog(context,
                R.style.AppCompatDiaryDialog);
        mBottomSheetDialog.setCanceledOnTouchOutside(true);
        mBottomSheetDialog.getWindow().getAttributes().windowAnimations = R.style.AppCompatDiaryDialog;

        View layout = View.inflate(context, R.layout.popup_list, null);
        ListView listView = (ListView) layout.findViewById(R.id.listView);
        layout.findViewById(R.id.textPopup).setVisibility(View.GONE);
        layout.findViewById(R.id.viewLine).setVisibility(View.GONE);
        // The handler acts on row position alone, so the branches depend on the order of entries
        // in itemsPhoto.
        listView.setOnItemClickListener((parent, view, position, id) -> {
            if (position == 0) {
                // The edit screen gets the full address of the resized image, the child's details
                // both as separate strings and as the object, plus the date, title and
                // description.
                Intent intent = new Intent(context, GalleryPhotoParentEditActivity.class);
                intent.putExtra("task", "parent").putExtra("idUpdate", item.id)
                        .putExtra("imagePic", (TotalApp.getBaseUrl() + item.path.resized + item.imagename))
                        .putExtra("chid", String.valueOf(child.getId()))
                        .putExtra("age", String.valueOf(child.getAgeInMonths())).putExtra("birth", child.getBirth())
                        .putExtra("rTitle", child.getRoomTitle()).putExtra("image", child.getImage()).putExtra("fName", child.getFirstName())
                        .putExtra("lName", child.getLastName())
                        .putExtra("child", child);
                String date;
                String month;
                String year;
                // A dotted datetime is read as dd.MM.yyyy, taking the day from characters 0-1, the
                // month from 3-4 and the year from 6 on. Any other value is read as yyyy-MM-dd,
                // taking the day from 8-9, the month from 5-6 and the year from 0-3. Both forms
                // are passed on as dd.MM.yyyy.
                if (item.datetime.contains(".")) {
                    date = item.datetime.substring(0, 2);
                    month = item.datetime.substring(3, 5);
                    year = item.datetime.substring(6);
                } else {
                    date = item.datetime.substring(8, 10);
                    month = item.datetime.substring(5, 7);
                    year = item.datetime.substring(0, 4);
                }
                LogApp.debug("GalleryList", " date " + item.datetime);
                LogApp.debug("GalleryList", " TO date " + date + "." + month + "." + year);

                intent.putExtra("date", date + "." + month + "." + year);
                intent.putExtra("title", item.title).putExtra("desc", item.description);
                context.startActivity(intent);

                mBottomSheetDialog.dismiss();
            } else if (position == 1) {
                mBottomSheetDialog.dismiss();
                showDialogRemovePhoto(item.id);
            } else if (position == 2) {
                mBottomSheetDialog.dismiss();
            }
        });

        DialogMediaAdapter adapter = new DialogMediaAdapter(context, ActivityNavigateMoxy.itemsPhoto);
        listView.setAdapter(adapter);

        mBottomSheetDialog.setContentView(layout);

        Window window = mBottomSheetDialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.BOTTOM;           //Set the gravity
        mBottomSheetDialog.show();
    }

    /**
     * Deletes one photo on the server and, on success, removes it from the shared list in the
     * viewer Activity.
     */
    private void removePhoto(String id) {
        AsyncHttpClient client = NetworkUtils.getAsyncHttp(context);
        RequestParams params = new RequestParams();
        // Any task containing "parent" is reduced to exactly "parent". This overwrites the field,
        // so later binds and comment launches see the shorter value.
        if (task.contains("parent")) {
            task = "parent";
        }
        // With a null id neither parameter is sent, and the request goes out with no form fields.
        if (id != null) {
            params.put("galleryType", task);
            params.put("id", id);
        }

        LogApp.debug("Gallery", " PROTOCOL " + TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=gallery_ajax" +
                "&task=ajax_photographs_delete" + "&" + params);
        // The auth token is appended straight to the URL, while the gallery type and id travel as
        // POST parameters.
        client.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=gallery_ajax" +
                "&task=ajax_photographs_delete" + TotalApp.getAuthToken(), params, new BaseResponseHandler<Boolean>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String response, Boolean success) {
                super.onSuccess(statusCode, headers, response, success);
                // Searches the shared list for the first entry with a matching id, removes it and
                // stops. It also tells local listeners through a broadcast and closes the Activity
                // when no photos remain. Nothing changes when the server reports failure or the
                // list is null.
                if (success && GalleryPhotoParentViewActivity.items != null) {
                    for (int i = 0; i < GalleryPhotoParentViewActivity.items.size(); i++) {
                        if (GalleryPhotoParentViewActivity.items.get(i).id.equals(id)) {
                            GalleryPhotoParentViewActivity.items.remove(i);
                            LocalBroadcastManager.getInstance(context).sendBroadcast(
                                    new Intent("babys_photo_gallery"));
                            if (GalleryPhotoParentViewActivity.items.size() == 0) {
                                context.finish();
                            }
                            break;
                        }
                    }
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable error, String response, Boolean success) {
                super.onFailure(statusCode, headers, error, response, success);
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("Gallery", " parseResponse " + rawJsonData);
                JSONObject object = new JSONObject(rawJsonData);
                JSONObject result = object.getJSONObject("result");
                return (result.getBoolean("success"));
            }
        });
    }

    /**
     * Only the positive button calls removePhoto; cancelling or tapping outside leaves the photo
     * in place.
     */
    private void showDialogRemovePhoto(String s) {
        final AlertDialog.Builder builder = new AlertDialog.Builder((context));
        builder.setCancelable(true);
        builder.setPositiveButton(context.getString(R.string.application_alert_action_delete),
                (dialog, which) -> removePhoto(s));
        builder.setNegativeButton(context.getString(R.string.application_alert_action_cancel), (dialog, which) -> dialog.dismiss());
        final AlertDialog dialog = builder.create();
        dialog.setTitle(context.getString(R.string.application_alert_warning));
        dialog.setMessage(context.getString(R.string.application_alert_deleting));
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }


    @Override
    public int getLayoutRes() {
        return R.layout.gallery_media_list_item;
    }

    /**
     * Returns the first argument, which is the span count, so the row always fills the full width
     * whatever the parameter names suggest.
     */
    @Override
    public int getSpanSize(int currDate, int photoAge) {
        return currDate;
    }

    static class ViewHolder extends BaseListFlexibleViewHolder {

        public final DynamicImageViewWidth photoItem;
        public final TextView txtCurrAge;
        public final TextView txtCurrAgeValue;
        public final TextView txtPhotoTakenAge;
        public final TextView txtPhotoTakenAgeValue;
        final TextView dateHeader;
        public final TextView txtDate;
        final Button btnComment;
        public final FrameLayout frameDots;

        /**
         * Hides the menu button up front for non-parent tasks; bindViewHolder sets it again on
         * each bind, because holders are reused.
         */
        ViewHolder(View view, FlexibleAdapter adapter, Object childItem, String task) {
            super(view, adapter, true);
            photoItem = (DynamicImageViewWidth) view.findViewById(R.id.photoItem);
            txtCurrAge = (TextView) view.findViewById(R.id.txtCurrAge);
            txtCurrAgeValue = (TextView) view.findViewById(R.id.txtCurrAgeValue);
            txtPhotoTakenAge = (TextView) view.findViewById(R.id.txtPhotoTakenAge);
            txtPhotoTakenAgeValue = (TextView) view.findViewById(R.id.txtPhotoTakenAgeValue);
            dateHeader = (TextView) view.findViewById(R.id.date);
            txtDate = (TextView) view.findViewById(R.id.txtDate);
            btnComment = (Button) view.findViewById(R.id.button);
            frameDots = (FrameLayout) view.findViewById(R.id.frameDots);
            if (!"parent".equalsIgnoreCase(task)) {
                frameDots.setVisibility(View.GONE);
            }
        }
    }
}
