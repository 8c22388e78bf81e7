/*
 * Draws one row of the progress photo list: the picture, the photo's date, the child's current age
 * and the child's age when the photo was taken, both ages in months. Tapping the picture opens the
 * row's DialogPhoto at this position. Tapping the button opens ProgressParentViewCommentActivity
 * for this photo. The fragment must call setImage, setChild and setImgUrls before the row is
 * bound, because bindViewHolder dereferences them directly.
 */
package link.parent_side.progress.photo;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.List;

import link.admin_side.galleries.models.AbstractItem;
import link.babysdays.R;
import link.general.LogApp;
import link.general.managers.photomanager.overviewphoto.DialogPhoto;
import link.general.ui.DynamicImageViewWidth;
import link.general.ui.adapter.BaseListFlexibleViewHolder;
import link.general.utils.DateUtils;
import link.general.utils.PicassoTrustAll;
import link.parent_side.progress.model.ProgressChildItem;
import link.parent_side.progress.model.ProgressParentPhotoList;

import org.apache.http.util.TextUtils;

public class ProgressParentPhotoListItem extends AbstractItem<ProgressParentPhotoListItem.ViewHolder> {
    private String id;
    private Activity context;
    private ProgressParentPhotoList.ProgressPhotoItem image;
    private ProgressChildItem.ProgressChildItemInner child;
    private String eyo;
    private String typeOf;
    private String tab;
    private String task;
    List<String> imgUrls;

    DialogPhoto dialogPhoto;


    /**
     * Rows cannot be dragged, hidden or selected. Each row makes its own DialogPhoto, which only
     * the picture's click handler uses.
     */
    public ProgressParentPhotoListItem(String id, Activity context) {
        super(id);
        this.context = context;
        this.setDraggable(false);
        this.setHidden(false);
        this.setSelectable(false);
        dialogPhoto = new DialogPhoto();
    }

    public void setTypeOf(String typeOf) {
        this.typeOf = typeOf;
    }

    public void setTab(String tab) {
        this.tab = tab;
    }

    public void setEyo(String eyo) {
        this.eyo = eyo;
    }

    public void setImgUrls(List<String> imgUrls1) {
        this.imgUrls = imgUrls1;
    }

    public ProgressChildItem.ProgressChildItemInner getChild() {
        return child;
    }

    public void setChild(ProgressChildItem.ProgressChildItemInner child) {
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

    public ProgressParentPhotoList.ProgressPhotoItem getImage() {
        return image;
    }

    public void setImage(ProgressParentPhotoList.ProgressPhotoItem image) {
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
        return new ViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, ViewHolder holder, int position, List payloads) {
        LogApp.debug("EmojiTry", "bindViewHolder position " + position);
        int photoAge = 0;
        // DateUtils.getStringAge returns the age as text, which is parsed here to an int; parseInt
        // throws NumberFormatException if that text is not a whole number.
        int currentAge = Integer.parseInt(DateUtils.getStringAge(getChild().birth));
        holder.txtPhotoTakenAge.setText(context.getString(R.string.gellVidChildName, getChild().getFirst_name()));
        holder.txtCurrAge.setText(context.getString(R.string.gellVidChildNam2, getChild().getFirst_name()));
        // The picture URL is path.resized followed by the image name, the same form the list
        // fragment stores in imgUrls.
        PicassoTrustAll.loadImageWithoutResize(image.path.resized + image.image,holder.photoItem);

        // The handler calls getImage() when tapped, so it sends whichever photo the row holds at
        // that moment.
        holder.button.setOnClickListener(btn -> startCommentsActivity(getImage()));

        // When datetime is null or empty, photoAge stays 0, so the age shown for the photo ends up
        // equal to the current age.
        if (getImage().datetime != null && !org.apache.http.util.TextUtils.isEmpty(getImage().datetime)) {
            holder.txtDate.setText(DateUtils.getRightDate(getImage().datetime));
            // A datetime containing a space, such as a date followed by a time, is cut at the
            // first space so that only the date part goes to getStringAge.
            if (getImage().datetime.contains(" "))
                photoAge = Integer.parseInt(DateUtils.getStringAge(getImage().datetime.substring(0, getImage().datetime.indexOf(" "))));
            else photoAge = Integer.parseInt(DateUtils.getStringAge(getImage().datetime));

        }
        // The position is captured at bind time; a later rebind sets a new listener with the new
        // position, which is the index the dialog is opened at within imgUrls.
        holder.photoItem.setOnClickListener(it -> {
            LogApp.debug("PushBaby", " position " + position + " / imgUrls " + imgUrls);
            dialogPhoto.showDialogPhoto(context, position, imgUrls);
        });
        holder.txtCurrAgeValue.setText(currentAge + context.getString(R.string.gallery_month));

        // child's age when the photo was taken, never below zero
        photoAge = currentAge - photoAge;

        // For example, if getStringAge gives 30 for the birth date and 12 for the photo date, the
        // row shows 18. A photo dated before the birth gives a negative difference, which is shown
        // as 0.
        photoAge = photoAge < 0 ? 0 : photoAge;
        holder.txtPhotoTakenAgeValue.setText(photoAge + context.getString(R.string.gallery_month));


    }

    /**
     * Opens the comments screen for a result with request code 180, so the result reaches the host
     * activity's onActivityResult. The tab value travels under the key "pos", and the child and
     * photo go as Serializable extras.
     */
    public void startCommentsActivity(ProgressParentPhotoList.ProgressPhotoItem image) {
        Intent intent = new Intent(context, ProgressParentViewCommentActivity.class);
        intent.putExtra("prCh", child).putExtra("typeOf", typeOf).putExtra("pos", tab).putExtra("eyo", eyo).putExtra("photo", image);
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

    /**
     * Returning the whole span count makes each row fill the full width, whatever grid it is
     * placed in.
     */
    @Override
    public int getSpanSize(int spanCount, int position) {
        return spanCount;
    }

    static class ViewHolder extends BaseListFlexibleViewHolder {
        public DynamicImageViewWidth photoItem;
        public TextView txtCurrAge;
        public TextView txtPhotoTakenAge, txtCurrAgeValue, txtPhotoTakenAgeValue, txtDate;
        public Button button;
        public FrameLayout frameDots;

        public ViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter, true);
            photoItem = (DynamicImageViewWidth) view.findViewById(R.id.photoItem);
            txtCurrAge = (TextView) view.findViewById(R.id.txtCurrAge);
            txtCurrAgeValue = (TextView) view.findViewById(R.id.txtCurrAgeValue);
            txtPhotoTakenAge = (TextView) view.findViewById(R.id.txtPhotoTakenAge);
            txtPhotoTakenAgeValue = (TextView) view.findViewById(R.id.txtPhotoTakenAgeValue);
            txtDate = (TextView) view.findViewById(R.id.txtDate);
            button = (Button) view.findViewById(R.id.button);
            frameDots = view.findViewById(R.id.frameDots);
            // The dots frame in the shared layout is hidden for every row of this list.
            frameDots.setVisibility(View.GONE);
        }
    }
}
