/*
 * Builds the full-width header row of a parent-side photo gallery. The header shows a child card
 * (date of birth, age, name, room, avatar and a description) above two view-mode buttons. The
 * description takes one of three forms: a push-model form with no date, a monthly form built from
 * month and year, or a form used when month contains "tab" or typeGall is null or contains
 * "progress", where year holds an aspect key. The highlighted button follows type. Clicks are
 * reported through FrameBinder as 1 for grid and 2 for list, so the owner decides what to rebuild.
 */
package link.parent_side.gallery.models;

import android.content.Context;
import android.text.Html;
import android.view.View;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import link.admin_side.galleries.models.AbstractItem;
import link.babysdays.R;
import link.general.TotalApp;
import link.general.push.PushModel;
import link.general.ui.adapter.BaseHeadFlexibleViewHolder;
import link.general.ui.view.ChildCardRightAvatar;
import link.general.ui.view.TitleValueActionButton;
import link.general.ui.view.TitleValueActionButtons;
import link.general.utils.DateFormat;
import link.general.utils.DateTimeFormatter;
import link.general.utils.DateUtils;
import link.general.utils.ImageUtils;
import link.general.utils.JsonUtils;
import link.general.utils.TextUtils;
import link.parent_side.gallery.data.GalleriesPhotoItemsChanged;

/**
 * Header item whose content is fixed at construction; every field it binds from is set in the
 * constructor.
 */
public class GalleryPhotoParentViewHead extends AbstractItem<GalleryPhotoParentViewHead.UCViewHolder> {
    /**
     * Receives the view-mode button clicks, and holds them for as long as the item lives.
     */
    FrameBinder frameBinder;
    private GalleriesPhotoItemsChanged.ParentPhotoItem parentItem;
    private String typeGall;
    private String month;
    private String year;
    PushModel pushModel;
    /**
     * A value of 1 highlights the grid button; any other value highlights the list button. The
     * constructor always overwrites the default.
     */
    int type = 1;

    public GalleryPhotoParentViewHead(FrameBinder frameBinder, GalleriesPhotoItemsChanged.ParentPhotoItem parentItem, String typeGall, String month, String year, PushModel model, int type) {
        // Every header passes the same fixed id to the base item.
        super("UC");
        this.frameBinder = frameBinder;
        this.parentItem = parentItem;
        this.typeGall = typeGall;
        this.month = month;
        this.year = year;
        this.pushModel = model;
        this.type = type;
    }

    @Override
    public void setTitle(String title) {
        super.setTitle(title);
    }

    @Override
    public UCViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new UCViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(final FlexibleAdapter adapter, UCViewHolder holder, final int position, List payloads) {
        Context context = holder.itemView.getContext();
        ChildCardRightAvatar itemView = holder.infoCellRightAvatar;
        // With no parentItem the child card is not touched at all, and only the two buttons are
        // bound.
        if (parentItem != null) {
            // month is read before any null check, so it must be non-null here. A null typeGall
            // falls through to the aspect branch.
            if (!month.contains("tab") && typeGall != null && !typeGall.contains("progress")) {
                Calendar calendar = Calendar.getInstance(Locale.UK);
                // The day is reset first so that changing the month cannot roll over. For example,
                // on the 31st, setting April would give "April 31", which becomes May 1.
                calendar.set(Calendar.DAY_OF_MONTH, 1);
                // month is a 1-based string and Calendar months are 0-based, so "3" becomes 2
                // (March). A non-numeric month throws NumberFormatException.
                calendar.set(Calendar.MONTH, (Integer.parseInt(month) - 1));
                // In the push-model branch the calendar is never read, and year is not parsed.
                if (pushModel != null) {
                    itemView.setChildDOB(new DateFormat(DateUtils.getRightDate(parentItem.getBirth())).getCurrentDateFormat());
                    itemView.setChildAge(DateUtils.getAge(parentItem.getBirth()));
                    itemView.setChildName(parentItem.getFirstName(), parentItem.getLastName());
                    itemView.setChildRoom(parentItem.getRoomTitle());
                    itemView.setDescription(Html.fromHtml(TextUtils.replaceParagraphCharacter(context.getResources().getString(R.string.ps_photographs_view_infocell_pushModel_android, parentItem.getFirstName(), typeGall))));
                } else {
                    // year is parsed only in this branch, so it must be numeric here.
                    calendar.set(Calendar.YEAR, Integer.parseInt(year));
                    itemView.setChildDOB(new DateFormat(DateUtils.getRightDate(parentItem.getBirth())).getCurrentDateFormat());
                    itemView.setChildAge(DateUtils.getAge(parentItem.getBirth()));
                    itemView.setChildName(parentItem.getFullName());
                    itemView.setChildRoom(parentItem.getRoomTitle());
                    itemView.setDescription(Html.fromHtml(TextUtils.replaceParagraphCharacter(context.getResources().getString(R.string.ps_photographs_view_infocell_android, parentItem.getFirstName(), typeGall, DateTimeFormatter.getMonthYearDateConverted(calendar.getTimeInMillis())))));
                }
            } else {
                // Here year does not hold a year. It holds an aspect key, turned into a display
                // name through a lookup table that depends on the app's region.
                String gall = TotalApp.isRegionBritish() ? JsonUtils.getAspectFullName(year) : JsonUtils.getAspectsWBFullName(year);
                itemView.setChildDOB(new DateFormat(DateUtils.getRightDate(parentItem.getBirth())).getCurrentDateFormat());
                itemView.setChildAge(DateUtils.getAge(parentItem.getBirth()));
                itemView.setChildName(parentItem.getFullName());
                itemView.setChildRoom(parentItem.getRoomTitle());
                itemView.setDescription(Html.fromHtml(TextUtils.replaceParagraphCharacter(context.getResources().getString(R.string.ps_photographs_view_infocell_android, parentItem.getFirstName(), typeGall, gall))));
            }
            // The avatar is set on every non-null path, after the description.
            itemView.setAvatar(parentItem.getImage());

        }
        if (type == 1) {
            // Both buttons take their tint colour from the theme as resolved through
            // btnViewAsGrid's context. Exactly one button is tinted and the other is cleared,
            // which matters because holders are reused.
            holder.btnViewAsGrid.setResolvedColorFilter(ImageUtils.getThemeColor(holder.btnViewAsGrid, R.attr._Main_background));
            holder.btnViewAsList.clearColorFilter();
        } else {
            holder.btnViewAsGrid.clearColorFilter();
            holder.btnViewAsList.setResolvedColorFilter(ImageUtils.getThemeColor(holder.btnViewAsGrid, R.attr._Main_background));

        }
        // Listeners are reattached on every bind and capture only frameBinder, so a reused holder
        // always reports to the current item.
        holder.btnViewAsGrid.setOnClickListener(v -> frameBinder.onFrameClick(1));
        holder.btnViewAsList.setOnClickListener(v -> frameBinder.onFrameClick(2));
    }


    @Override
    public String toString() {
        return "GalleryPhotoParentViewHead[" + super.toString() + "]";
    }

    @Override
    public int getLayoutRes() {
        return R.layout.gallery_view_parent_photo_header;
    }

    /**
     * Spans every column so the header sits on its own row in a grid.
     */
    @Override
    public int getSpanSize(int spanCount, int position) {
        return spanCount;
    }

    /**
     * Holder that caches the child card and the two buttons of the mode-button pair.
     */
    static class UCViewHolder extends BaseHeadFlexibleViewHolder {
        final ChildCardRightAvatar infoCellRightAvatar;
        final TitleValueActionButton btnViewAsGrid;
        final TitleValueActionButton btnViewAsList;

        UCViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            this.infoCellRightAvatar = (ChildCardRightAvatar) view.findViewById(com.sysiq.brambleschildcare.R.id.info_cell_right_avatar);
            TitleValueActionButtons screenButtons = view.findViewById(R.id.gallery_view_parent_photo_header_view_mode_buttons);
            this.btnViewAsGrid = screenButtons.getButton1View();
            this.btnViewAsList = screenButtons.getButton2View();
            // Marks the holder full-span, which together with getSpanSize keeps the header across
            // the whole row.
            setFullSpan(true);
        }
    }

    /**
     * Callback from the header to its owner. The action is 1 for grid and 2 for list.
     */
    public interface FrameBinder {
        void onFrameClick(int action);
    }
}
