/*
 * A FlexibleAdapter item that draws one progress photo as a full-width card. The card shows the
 * photo, the date it was taken, the child's current age and the age when the photo was taken. The
 * list fragment fills it through setters, including a URL list shared by all cards, before
 * binding. Tapping the photo opens a DialogPhoto over that shared list at this card's position,
 * and tapping the button opens the comment screen the same way the grid item does.
 */
package link.parent_side.progress_new.photo;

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
import link.general.models.BaseChildObject;
import link.general.ui.DynamicImageViewWidth;
import link.general.ui.adapter.BaseListFlexibleViewHolder;
import link.general.utils.DateUtils;
import link.general.utils.PicassoTrustAll;
import link.parent_side.progress_new.data.ProgressParentPhotoList;

import org.apache.http.util.TextUtils;

public class ProgressParentPhotoListItem extends AbstractItem<ProgressParentPhotoListItem.ViewHolder> {
    private Activity context;
    private String id;
    private ProgressParentPhotoList.ProgressPhotoItem image;
    private BaseChildObject child;
    private String task, eyo, typeOf, tab;

    /**
     * The same list instance is given to every item by the fragment; it is only read here.
     */
    List<String> imgUrls;
    /**
     * Each item makes its own DialogPhoto in the constructor.
     */
    DialogPhoto dialogPhoto;

    public ProgressParentPhotoListItem(String id, Activity context) {
        super(id);
        this.context = context;
        setDraggable(false);
        setHidden(false);
        setSelectable(false);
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

    public void setImgUrls(List<String> imgUrls) {
        this.imgUrls = imgUrls;
    }

    public BaseChildObject getChild() {
        return child;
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
    public void bindViewHolder(FlexibleAdapter adapter, ViewHolder holder, final int position, List payloads) {
        LogApp.debug("EmojiTry", "bindViewHolder position " + position);

        // Needs child to be set. The birth string is turned into an age by DateUtils.getStringAge
        // and parsed as an int, so a non-numeric result throws NumberFormatException.
        String currentAge = getChild().getBirth();
        int currAge = Integer.parseInt(DateUtils.getStringAge(currentAge));

        holder.txtPhotoTakenAge.setText(context.getString(R.string.gellVidChildName, getChild().getFirstName()));
        // Stays 0 when the image has no datetime, and the taken-age then shows the full current
        // age.
        int photoTakenAge = 0;
        holder.txtCurrAge.setText(context.getString(R.string.gellVidChildNam2, getChild().getFirstName()));
        // Uses the resized variant, the same form the fragment puts into imgUrls.
        PicassoTrustAll.loadImageWithoutResize(image.path.resized + image.image, holder.photoItem);

        holder.button.setOnClickListener(v -> {
            startCommentsActivity(getImage());
        });

        // The date label and the photo age are only set when datetime is present; otherwise
        // txtDate keeps whatever the recycled holder showed before.
        if (getImage().datetime != null && !TextUtils.isEmpty(getImage().datetime)) {
            holder.txtDate.setText(DateUtils.getRightDate(getImage().datetime));
            // When datetime holds a date and a time separated by a space, only the part before the
            // first space is passed to getStringAge.
            if (getImage().datetime.contains(" ")) {
                String dt = getImage().datetime.substring(0, getImage().datetime.indexOf(" "));
                photoTakenAge = Integer.parseInt(DateUtils.getStringAge(dt));
            } else {
                photoTakenAge = Integer.parseInt(DateUtils.getStringAge(getImage().datetime));
            }
        }

        holder.photoItem.setOnClickListener(v -> {
            LogApp.debug("PushBaby", " position " + position + " / imgUrls " + imgUrls);
            // The adapter position is used as the index into imgUrls, so this works only when that
            // list is in the same order as the adapter's items.
            dialogPhoto.showDialogPhoto(context, position, imgUrls);
        });

        holder.txtCurrAgeValue.setText("" + currAge + context.getString(R.string.gallery_month));


        // Current age minus the age computed from the photo date, floored at 0. For example, 30
        // and 12 give 18, while 30 and 35 give -5, which is clamped to 0.
        int dif = currAge - photoTakenAge;
        if (dif < 0) {
            dif = 0;
        }
        holder.txtPhotoTakenAgeValue.setText("" + dif + context.getString(R.string.gallery_month));

    }

    public void startCommentsActivity(ProgressParentPhotoList.ProgressPhotoItem item) {
        Intent intent = new Intent(context, ProgressParentViewCommentActivity.class);
        intent.putExtra("prCh", child).putExtra("typeOf", typeOf).putExtra("pos", tab).putExtra("eyo", eyo).putExtra("photo", item);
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
        return spanCount;
    }

    static class ViewHolder extends BaseListFlexibleViewHolder {
        public DynamicImageViewWidth photoItem;
        public Button button;
        public TextView txtCurrAge, txtCurrAgeValue, txtPhotoTakenAge, txtPhotoTakenAgeValue, txtDate;
        public FrameLayout frameDots;

        ViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter, true);
            this.photoItem = view.findViewById(R.id.photoItem);
            this.txtCurrAge = view.findViewById(R.id.txtCurrAge);
            this.txtCurrAgeValue = view.findViewById(R.id.txtCurrAgeValue);
            this.txtPhotoTakenAge = view.findViewById(R.id.txtPhotoTakenAge);
            this.txtPhotoTakenAgeValue = view.findViewById(R.id.txtPhotoTakenAgeValue);
            this.txtDate = view.findViewById(R.id.txtDate);
            frameDots = view.findViewById(R.id.frameDots);
            button = view.findViewById(R.id.button);

            // The dots frame is hidden for every card as soon as the holder is made.
            frameDots.setVisibility(View.GONE);
        }
    }
}
