/*
 * A header item for the parent video gallery that shows a child's info card and a grid/list view
 * toggle. bindViewHolder fills the card from the child record and picks the description text from
 * two inputs: whether month contains "tab" and whether a push model was given. It then highlights
 * the toggle that matches type. Clicks on either toggle frame report 1 for grid or 2 for list to
 * the FrameBinder given at construction. Nothing in this class changes type after construction, so
 * the caller must rebind with a new item or value to move the highlight.
 */
package link.parent_side.gallery.models;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import link.admin_side.galleries.models.AbstractItem;
import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.push.PushModel;
import link.general.ui.adapter.BaseHeadFlexibleViewHolder;
import link.general.ui.view.ChildCardRightAvatar;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;
import link.general.utils.ImageUtils;
import link.general.utils.JsonUtils;
import link.general.utils.TextUtils;
import link.parent_side.gallery.data.GalleriesPhotoItems;

public class GalleryVideoParentViewHead extends AbstractItem<GalleryVideoParentViewHead.UCViewHolder> {

    private GalleriesPhotoItems.ParentPhotoItem child;
    private String typeGall;
    private String year, month;
    PushModel pushModel;
    /**
     * Selects the highlighted toggle: 1 means grid, and any other value means list.
     */
    int type = 1;
    FrameBinder frameBinder;
    /**
     * Receives toggle clicks with the requested layout code, 1 for grid or 2 for list.
     */
    public interface FrameBinder{
        void onFrameClick(int type);
    }

    /**
     * month is either a numeric month or a value containing "tab". In the first case year must be
     * numeric when push is null. In the tab case year is a key for JsonUtils.getAspectsWBFullName.
     */
    public GalleryVideoParentViewHead(FrameBinder frameBinder, GalleriesPhotoItems.ParentPhotoItem child, String typeGall, String month, String year, PushModel push, int type) {
        super("UC");
        this.frameBinder = frameBinder;
        this.child = child;
        this.typeGall = typeGall;
        this.month = month;
        this.year = year;
        this.pushModel = push;
        this.type = type;
    }

    @Override
    public void setTitle(String title) {
        super.setTitle(title);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.gallery_view_video_parent_header;
    }

    @Override
    public UCViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new UCViewHolder(view, adapter);
    }


    @Override
    public void bindViewHolder(FlexibleAdapter adapter, UCViewHolder holder, int position, List payloads) {
        Context context = holder.itemView.getContext();

        ChildCardRightAvatar infoCellRightAvatar = holder.infoCellRightAvatar;
        LogApp.debug("VideoRefactor", " typeGall " + typeGall);
        // Non-tab months must parse as integers, or parseInt throws NumberFormatException.
        // Calendar months are zero-based, so a month of "3" sets MONTH to 2.
        if (!month.contains("tab")) {
            Calendar myCalendar = Calendar.getInstance(Locale.UK);
            myCalendar.set(Calendar.MONTH, Integer.parseInt(month) - 1);
            // When opened from a push, the push description string is used with no year argument,
            // and year is never parsed.
            if (pushModel != null) {
                infoCellRightAvatar.setChildName(child.getFullName());
                infoCellRightAvatar.setChildRoom(child.getRoomTitle());
                infoCellRightAvatar.setChildAge(child.getAgeInMonths());
                infoCellRightAvatar.setChildDOB(new DateFormat(DateUtils.getRightDate(child.getBirth())).getCurrentDateFormat());
                // Outside the British region, the gallery type argument is replaced with the fixed
                // text "Wellbeing".
                infoCellRightAvatar.setDescription(Html.fromHtml(TextUtils.replaceParagraphCharacter(holder.itemView.getResources().getString(R.string.ps_videos_gallery_view_infocell_push_android, child.getFirstName(), TotalApp.isRegionBritish() ? typeGall : "Wellbeing"))));
            } else {
                // Only this path parses year, so a non-numeric year here throws.
                myCalendar.set(Calendar.YEAR, Integer.parseInt(year));
                infoCellRightAvatar.setChildName(child.getFullName());
                infoCellRightAvatar.setChildRoom(child.getRoomTitle());
                infoCellRightAvatar.setChildAge(child.getAgeInMonths());
                infoCellRightAvatar.setChildDOB(new DateFormat(DateUtils.getRightDate(child.getBirth())).getCurrentDateFormat());
                infoCellRightAvatar.setDescription(Html.fromHtml(TextUtils.replaceParagraphCharacter(holder.itemView.getResources().getString(R.string.ps_videos_gallery_view_infocell_android, child.getFirstName(), TotalApp.isRegionBritish() ? typeGall : "Wellbeing", year.toUpperCase()))));
            }
        } else {
            infoCellRightAvatar.setChildName(child.getFullName());
            infoCellRightAvatar.setChildRoom(child.getRoomTitle());
            infoCellRightAvatar.setChildAge(child.getAgeInMonths());
            infoCellRightAvatar.setChildDOB(new DateFormat(DateUtils.getRightDate(child.getBirth())).getCurrentDateFormat());
            // In the tab case, year is upper-cased and mapped to a full aspect name before it goes
            // into the description.
            infoCellRightAvatar.setDescription(Html.fromHtml(TextUtils.replaceParagraphCharacter(holder.itemView.getResources().getString(R.string.ps_videos_gallery_view_infocell_android, child.getFirstName(), TotalApp.isRegionBritish() ? typeGall : "Wellbeing", JsonUtils.getAspectsWBFullName(year.toUpperCase())))));
        }
        infoCellRightAvatar.setAvatar(child.getImage());

        // The active toggle gets the pressed icon tinted with the theme's main background colour,
        // and the other gets the plain icon. clearColorFilter removes a tint left over from an
        // earlier bind of a recycled holder.
        if (type == 1) {
            holder.imageViewGrid.setImageDrawable(context.getResources().getDrawable(R.drawable.galleries_thumbs_icon_pressed));
            holder.imageViewGrid.setColorFilter(ImageUtils.getThemeColor(holder.imageViewGrid, R.attr._Main_background));
            holder.imageViewList.setImageDrawable(context.getResources().getDrawable(R.drawable.galleries_list_icon));
            holder.imageViewList.clearColorFilter();
        } else {
            holder.imageViewGrid.setImageDrawable(context.getResources().getDrawable(R.drawable.galleries_thumbs_icon));
            holder.imageViewGrid.clearColorFilter();
            holder.imageViewList.setImageDrawable(context.getResources().getDrawable(R.drawable.galleries_list_icon_pressed));
            holder.imageViewList.setColorFilter(ImageUtils.getThemeColor(holder.imageViewGrid, R.attr._Main_background));
        }

        // Listeners are reassigned on every bind, and frameBinder must be non-null or a click
        // throws.
        holder.layoutGrid.setOnClickListener(view -> frameBinder.onFrameClick(1));
        holder.layoutList.setOnClickListener(view -> frameBinder.onFrameClick(2));
    }


    @Override
    public int getSpanSize(int spanCount, int position) {
        // Returning the full spanCount makes the header fill a whole row in a grid layout.
        return spanCount;
    }

    @Override
    public String toString() {
        return "GalleryVideoParentViewHead[" + super.toString() + "]";
    }

    /**
     * Looks up the card, icons and click frames once per inflated view. setFullSpan(true) also
     * lets the header span every column.
     */
    static class UCViewHolder extends BaseHeadFlexibleViewHolder {
        final ImageView imageViewGrid, imageViewList;
        final ChildCardRightAvatar infoCellRightAvatar;
        final View layoutGrid, layoutList;

        UCViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            infoCellRightAvatar = view.findViewById(com.sysiq.brambleschildcare.R.id.info_cell_right_avatar);
            imageViewList = view.findViewById(R.id.imgList);
            imageViewGrid = view.findViewById(R.id.imgGrid);
            layoutGrid = view.findViewById(R.id.frameGrid);
            layoutList = view.findViewById(R.id.frameList);
            setFullSpan(true);
        }
    }
}
