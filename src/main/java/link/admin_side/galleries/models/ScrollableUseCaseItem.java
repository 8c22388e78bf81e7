/*
 * Builds the header row shown above a photo or video gallery: a child card with avatar, name, date
 * of birth, age in months and room, a description line, and two buttons that switch between grid
 * and list. Each item holds either a BaseChildObject or a Child, depending on which constructor
 * made it, and bindViewHolder reads whichever one is non-null, checking the BaseChildObject first.
 * The description's wording and arguments depend on the gallery type, month, year, push model and
 * region. The type value picks which toggle icon is highlighted, and clicks on the two toggle
 * frames go back through FrameBinder.
 */
package link.admin_side.galleries.models;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import link.admin_side.children.data.Child;
import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.models.BaseChildObject;
import link.general.push.PushModel;
import link.general.ui.adapter.BaseHeadFlexibleViewHolder;
import link.general.ui.view.ChildCardRightAvatar;
import link.general.ui.view.LeftIconSpoiler;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;
import link.general.utils.ImageUtils;
import link.general.utils.JsonUtils;
import link.general.utils.TextUtils;

public class ScrollableUseCaseItem extends AbstractItem<ScrollableUseCaseItem.UCViewHolder> {

    /**
     * Only one of child and childNew is set, by the matching constructor, so the other stays null.
     * bindViewHolder tries child first, then childNew.
     */
    private BaseChildObject child;
    private Child childNew;
    private final String typeGall;
    /**
     * In the dated galleries month is a 1-based numeric string and year is a numeric year. In the
     * other branch, year holds an aspect code that is upper-cased and looked up by name.
     */
    private final String month;
    private final String year;
    private final PushModel pushModel;
    /**
     * A value of 1 marks grid mode as selected, and any other value is drawn as list mode. Both
     * constructors overwrite the default.
     */
    private int type = 1;
    private final boolean isPhoto;
    private final FrameBinder frameBinder;

    /**
     * Use this constructor for a Child. It also logs typeGall under the "VideoRefactor" tag.
     */
    public ScrollableUseCaseItem(FrameBinder frameBinder, Child child, String typeGall, String month, String year,
                                 PushModel pushModel, int type, boolean isPhoto) {
        super("UC");
        this.frameBinder = frameBinder;
        this.childNew = child;
        this.typeGall = typeGall;
        this.month = month;
        this.year = year;
        this.pushModel = pushModel;
        this.type = type;
        this.isPhoto = isPhoto;
        LogApp.debug("VideoRefactor", " GalleryVideoParentViewHead " + typeGall);
    }


    /**
     * Use this constructor for a BaseChildObject. The fields are the same as in the Child
     * constructor, but nothing is logged.
     */
    public ScrollableUseCaseItem(FrameBinder frameBinder, BaseChildObject child, String typeGall, String month,
                                 String year, PushModel pushModel, int type, boolean isPhoto) {
        super("UC");
        this.frameBinder = frameBinder;
        this.child = child;
        this.typeGall = typeGall;
        this.month = month;
        this.year = year;
        this.pushModel = pushModel;
        this.type = type;
        this.isPhoto = isPhoto;
    }

    @Override
    public void setTitle(String title) {
        super.setTitle(title);
    }

    @Override
    public UCViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        // isPhoto is passed in here because the holder sets its spoiler icon once, when it is
        // created, not on each bind.
        return new UCViewHolder(view, adapter, isPhoto);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, UCViewHolder holder, int position, List payloads) {
        // These strings stay empty if neither child is set. In that case no branch below sets any
        // card text, so the card keeps whatever the holder showed before.
        String dob = "";
        String age = "";
        String room = "";

        Context ctx = holder.itemView.getContext();

        // The spoiler text is set on every bind, while its icon was set once in the holder's
        // constructor from the same isPhoto flag.
        if (isPhoto) {
            holder.spoiler.setText(ctx.getString(R.string.photographs_generalGallery_view_spoiler));
        } else {
            holder.spoiler.setText(ctx.getString(R.string.videos_gallery_view_spoiler));
        }

        LogApp.debug("VideoRefactor", " typeGall " + typeGall);

        ChildCardRightAvatar cell = holder.infoCellRightAvatar;
        if (child != null) {
            cell.setAvatar(child.getImage());
            // For a BaseChildObject the age comes from the object's own month count. For a Child
            // it is computed from the birth value by DateUtils.getAge. getQuantityString then
            // picks the plural form for that count, so counts such as 1 and 13 can get different
            // wording.
            final int ageMonths = child.getAgeConvertedFromBirth();
            age = ageMonths + " " +
                    holder.getContentView().getResources().getQuantityString(R.plurals.Months_type, ageMonths);
            dob = new DateFormat(DateUtils.getRightDate((child.getBirth()))).getCurrentDateFormat();
            room = child.getRoomTitle();
        } else if (childNew != null) {
            cell.setAvatar(childNew.getImage());
            final int ageMonths = DateUtils.getAge(childNew.getBirth());
            age = ageMonths + " " +
                    holder.getContentView().getResources().getQuantityString(R.plurals.Months_type, ageMonths);
            dob = new DateFormat(DateUtils.getRightDate(childNew.getBirth())).getCurrentDateFormat();
            room = childNew.room_title;
        }

        // The dated description applies to the "general", "parent" and "diary" galleries with a
        // numeric month. Any other combination, including a null month or a month containing "tab",
        // falls to the aspect-based branch, where year holds an aspect code rather than a year.
        if (month != null && !month.contains("tab") && ("general".equalsIgnoreCase(typeGall)
                || "parent".equalsIgnoreCase(typeGall) || "diary".equalsIgnoreCase(typeGall))) {
            // The day is set to 1 before the month because Calendar is lenient. If today were the
            // 31st and month were "2", keeping day 31 would roll the date over into March.
            Calendar cal = Calendar.getInstance(Locale.UK);
            cal.set(Calendar.DAY_OF_MONTH, 1);
            // This throws NumberFormatException if month is not numeric. For example, month "3"
            // becomes Calendar.MONTH 2, the third month.
            cal.set(Calendar.MONTH, Integer.parseInt(month) - 1);

            // With a push model the description carries no date, only the child name and the
            // gallery type. year is not parsed in this branch.
            if (pushModel != null) {
                int infoCellId;
                if (isPhoto) {
                    infoCellId = R.string.photographs_generalGallery_view_infocell_pushModel_android;
                } else {
                    infoCellId = R.string.videos_gallery_view_infocell_pushModel_android;
                }
                // 0 = child name, 1 = gallery type
                if (child != null) {
                    cell.setChildName(child.getFullName())
                            .setChildDOB(dob)
                            .setChildAge(age)
                            .setChildRoom(room)
                            .setDescription(Html.fromHtml(TextUtils.replaceParagraphCharacter(holder.itemView.getResources()
                                    .getString(infoCellId, child.getFullName(), typeGall))));
                } else if (childNew != null) {
                    cell.setChildName(childNew.getFirst_name(), childNew.getLast_name())
                            .setChildDOB(dob)
                            .setChildAge(age)
                            .setChildRoom(room)
                            .setDescription(Html.fromHtml(TextUtils.replaceParagraphCharacter(holder.itemView.getResources()
                                    .getString(infoCellId, childNew.getFirst_name() + " " + childNew.getLast_name(), typeGall))));
                }
            } else {
                // year is parsed only in this branch, so here it must be a numeric string. The
                // calendar then points at the first day of that month and year, and
                // getMonthShortYearFormat turns it into the third format argument.
                cal.set(Calendar.YEAR, Integer.parseInt(year));
                int infoCellId;
                if (isPhoto) {
                    infoCellId = R.string.photographs_generalGallery_view_infocell_android;
                } else {
                    infoCellId = R.string.videos_gallery_view_infocell_android;
                }
                if (child != null) {
                    cell.setChildName(child.getFullName())
                            .setChildDOB(dob)
                            .setChildAge(age)
                            .setChildRoom(room)
                            .setDescription(Html.fromHtml(TextUtils.replaceParagraphCharacter(holder.itemView.getResources()
                                    .getString(infoCellId, child.getFullName(), typeGall,
                                            new DateFormat(cal).getMonthShortYearFormat()))));

                } else if (childNew != null) {
                    cell.setChildName(childNew.getFirst_name(), childNew.getLast_name())
                            .setChildDOB(dob)
                            .setChildAge(age)
                            .setChildRoom(room)
                            .setDescription(Html.fromHtml(TextUtils.replaceParagraphCharacter(holder.itemView.getResources()
                                    .getString(infoCellId, childNew.getFirst_name() + " " + childNew.getLast_name(), typeGall,
                                            new DateFormat(cal).getMonthShortYearFormat()))));
                }
            }
        } else {
            // In British regions this uses the same info-cell string as the dated branch. The
            // third argument is the aspect full name looked up from the upper-cased year. year
            // must be non-null here, because toUpperCase is called on it.
            if (TotalApp.isRegionBritish()) {
                int infoCellId;
                if (isPhoto) {
                    infoCellId = R.string.photographs_generalGallery_view_infocell_android;
                } else {
                    infoCellId = R.string.videos_gallery_view_infocell_android;
                }
                if (child != null) {
                    cell.setChildName(child.getFullName())
                            .setChildDOB(dob)
                            .setChildAge(age)
                            .setChildRoom(room)
                            .setDescription(Html.fromHtml(TextUtils.replaceParagraphCharacter(holder.itemView.getResources()
                                    .getString(infoCellId, child.getFullName(), typeGall,
                                            JsonUtils.getAspectFullName(year.toUpperCase())))));
                } else if (childNew != null) {
                    cell.setChildName(childNew.getFirst_name(), childNew.getLast_name())
                            .setChildDOB(dob)
                            .setChildAge(age)
                            .setChildRoom(room)
                            .setDescription(Html.fromHtml(TextUtils.replaceParagraphCharacter(holder.itemView.getResources()
                                    .getString(infoCellId, childNew.getFirst_name() + " " + childNew.getLast_name(),
                                            typeGall, JsonUtils.getAspectFullName(year.toUpperCase())))));
                }
            } else {
                // In other regions this uses the wellbeing strings. It passes only the child's
                // first name and the wellbeing aspect name, from a different lookup than the
                // British branch. The description is a plain formatted string, not HTML.
                int infoCellId;
                if (isPhoto) {
                    infoCellId = R.string.galleriesWellbeing;
                } else {
                    infoCellId = R.string.galleriesVideoWellbeing;
                }
                // This branch is the only one that sets a card info mode, and it switches the card
                // to Parent.
                cell.setCardInfoMode(ChildCardRightAvatar.CardInfoMode.Parent);
                if (child != null) {
                    cell.setChildName(child.getFullName())
                            .setChildDOB(dob)
                            .setChildAge(age)
                            .setChildRoom(room)
                            .setDescription(ctx.getString(infoCellId,
                                    child.getFirstName(), JsonUtils.getAspectsWBFullName(year.toUpperCase())));
                } else if (childNew != null) {
                    cell.setChildName(childNew.getFirst_name(), childNew.getLast_name())
                            .setChildDOB(dob)
                            .setChildAge(age)
                            .setChildRoom(room)
                            .setDescription(ctx.getString(infoCellId,
                                    childNew.getFirst_name(), JsonUtils.getAspectsWBFullName(year.toUpperCase())));
                }
            }
        }

        // The selected mode's icon gets the pressed drawable and is tinted with the theme's main
        // background colour. The other icon gets its plain drawable and its filter is cleared, so
        // a reused holder does not keep an earlier tint.
        if (type == 1) {
            holder.imageViewGrid.setImageDrawable(ctx.getResources().getDrawable(R.drawable.galleries_thumbs_icon_pressed));
            holder.imageViewGrid.setColorFilter(ImageUtils.getThemeColor(holder.imageViewGrid, R.attr._Main_background));
            holder.imageViewList.setImageDrawable(ctx.getResources().getDrawable(R.drawable.galleries_list_icon));
            holder.imageViewList.clearColorFilter();
        } else {
            holder.imageViewGrid.setImageDrawable(ctx.getResources().getDrawable(R.drawable.galleries_thumbs_icon));
            holder.imageViewGrid.clearColorFilter();
            holder.imageViewList.setImageDrawable(ctx.getResources().getDrawable(R.drawable.galleries_list_icon_pressed));
            holder.imageViewList.setColorFilter(ImageUtils.getThemeColor(holder.imageViewList, R.attr._Main_background));
        }

        // The listeners are replaced on every bind. Grid reports 1 and list reports 2, the same
        // convention the type field uses for highlighting.
        holder.layoutGrid.setOnClickListener((View view) -> frameBinder.onFrameClick(1));
        holder.layoutList.setOnClickListener((View view) -> frameBinder.onFrameClick(2));
    }

    @Override
    public String toString() {
        return "GalleryPhotoParentViewHead[" + super.toString() + "]";
    }

    @Override
    public int getLayoutRes() {
        return R.layout.gallery_media_view_header;
    }

    @Override
    public int getSpanSize(int spanCount, int position) {
        // Returning the full spanCount makes the header take the whole row in a grid.
        return spanCount;
    }

    /**
     * Provide a reference to the views for each data item
     * Complex data labels may need more than one view per item, and
     * you provide access to all the views for a data item in a view holder
     */
    static class UCViewHolder extends BaseHeadFlexibleViewHolder {
        ChildCardRightAvatar infoCellRightAvatar;
        ImageView imageViewList;
        ImageView imageViewGrid;
        FrameLayout layoutGrid;
        FrameLayout layoutList;
        LeftIconSpoiler spoiler;

        UCViewHolder(View view, FlexibleAdapter adapter, boolean isPhoto) {
            super(view, adapter);
            // This view id is resolved through a different R class than the other views, so the id
            // must match the one used in the inflated header layout.
            infoCellRightAvatar = view.findViewById(com.sysiq.brambleschildcare.R.id.info_cell_right_avatar);
            imageViewList = view.findViewById(R.id.imgList);
            imageViewGrid = view.findViewById(R.id.imgGrid);
            spoiler = view.findViewById(R.id.gallery_media_view_header_lis);
            layoutGrid = view.findViewById(R.id.frameGrid);
            layoutList = view.findViewById(R.id.frameList);
            if (isPhoto) {
                spoiler.setImageDrawable(view.getContext().getResources().getDrawable(R.drawable.ic_photo));
            } else {
                spoiler.setImageDrawable(view.getContext().getResources().getDrawable(R.drawable.j3_spoiler_video));
            }
            // This marks the holder as full-span, which matches getSpanSize taking every column.
            setFullSpan(true);
        }
    }

    /**
     * The owner implements this callback to learn which toggle was tapped: 1 for the grid frame, 2
     * for the list frame.
     */
    public interface FrameBinder {
        void onFrameClick(int type);
    }

}
