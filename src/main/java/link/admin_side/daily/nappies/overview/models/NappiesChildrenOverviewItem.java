/*
 * Renders one child's row in a FlexibleAdapter list of nappy counts: the child card shows the
 * avatar and capitalised names plus wet, soiled and dry values, each built from the matching list
 * of ToiletingItem entries. For a non-empty list the value is the entry count followed by a
 * localised text holding the latest HH:mm time among the entries, with both the count and the time
 * in bold; an empty or null list shows a plain 0. The row's two action buttons follow isEnabled():
 * the add button hands the child to the ItemOverviewActionable callback and the view button opens
 * NappiesChildrenCalendar for that child. The item also filters on its title text and keeps the
 * section header it is given.
 */
package link.admin_side.daily.nappies.overview.models;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IFilterable;
import eu.davidea.flexibleadapter.items.IHeader;
import eu.davidea.flexibleadapter.items.ISectionable;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import link.admin_side.daily.ItemOverviewActionable;
import link.admin_side.daily.nappies.calendar.NappiesChildrenCalendar;
import link.admin_side.daily.nappies.data.NappyChildrenItems;
import link.admin_side.daily.nappies.overview.NappiesChildrenOverviewPresenter;
import link.admin_side.galleries.models.AbstractItem;
import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.ui.adapter.BaseFlexibleViewHolder;
import link.general.ui.view.ChildCardLeftAvatar;

import org.apache.commons.lang3.StringUtils;

/**
 * The text passed to super becomes the title that filter() matches against.
 */
public class NappiesChildrenOverviewItem extends AbstractItem<NappiesChildrenOverviewItem.NappiesChildrenOverviewItemVH> implements IFilterable, ISectionable<NappiesChildrenOverviewItem.NappiesChildrenOverviewItemVH, IHeader> {
    /**
     * Child record whose image, names and wet, soiled and dry lists are displayed; it is also
     * passed to the add callback and to the calendar screen.
     */
    private NappyChildrenItems.NappyChildrenItem.NappyChild childrenItem;
    private NappiesChildrenOverviewPresenter overviewPresenter;
    /**
     * Section header assigned through setHeader; null until that is called.
     */
    private IHeader header;
    private String date;

    ItemOverviewActionable<NappyChildrenItems.NappyChildrenItem.NappyChild> overviewActionable;


    public NappiesChildrenOverviewItem(NappiesChildrenOverviewPresenter overviewPresenter, String text, NappyChildrenItems.NappyChildrenItem.NappyChild childrenItem, String date, ItemOverviewActionable<NappyChildrenItems.NappyChildrenItem.NappyChild> overviewActionable) {
        super(text);
        this.childrenItem = childrenItem;
        this.overviewPresenter = overviewPresenter;
        this.date = date;
        this.overviewActionable = overviewActionable;
    }


    @Override
    public int getLayoutRes() {
        return R.layout.item_nappy_children_overview;
    }


    @Override
    public NappiesChildrenOverviewItemVH createViewHolder(View view, FlexibleAdapter adapter) {
        return new NappiesChildrenOverviewItemVH(view, adapter);
    }


    /**
     * Sets every text, span and listener again on each bind, because a recycled holder may still
     * show another child's values.
     */
    @Override
    public void bindViewHolder(FlexibleAdapter adapter, NappiesChildrenOverviewItemVH holder, int position, List payloads) {
        Context context = holder.getContentView().getContext();
        // Times are compared by parsing them as 24-hour HH:mm, so an entry time in any other form
        // ends in the catch block below.
        SimpleDateFormat sdfTime = new SimpleDateFormat("HH:mm", Locale.UK);

        LogApp.debug("childrenScreen", "loadImage " + childrenItem.getImage());

        holder.childCard.loadAvatar(childrenItem.getImage())
                .setFirstName(StringUtils.capitalize(childrenItem.getFirstName()))
                .setLastName(StringUtils.capitalize(childrenItem.getLastName()));

        LogApp.debug("childrenScreen", "getWet " + childrenItem.getWet());
        // Finds the latest time among the wet entries. The id held in i is compared and updated,
        // but the chosen time depends only on the parsed times: each entry after the first sets
        // timeItem to its own time and replaces timeLastAdd when strictly later. Example: times
        // 09:15, 08:30 and 11:05 give 11:05; if two entries share the latest time, the first one
        // seen is kept.
        if (childrenItem.getWet() != null && !childrenItem.getWet().isEmpty()) {
            try {
                // -1 marks that no entry has been read yet, so the first entry seeds both i and
                // timeLastAdd without any time comparison.
                long i = -1;
                String timeLastAdd = "";
                String timeItem;
                for (NappyChildrenItems.NappyChildrenItem.ToiletingItem nappy : childrenItem.getWet()) {
                    if (i != -1) {
                        if (i < Long.parseLong(nappy.getId())) {
                            i = Long.parseLong(nappy.getId());
                            timeItem = nappy.getTime();
                        } else timeItem = nappy.getTime();

                        Date timeDate = sdfTime.parse(timeItem);
                        Date dateLast = sdfTime.parse(timeLastAdd);
                        if (timeDate.after(dateLast)) timeLastAdd = timeItem;

                    } else {
                        i = Long.parseLong(nappy.getId());
                        timeLastAdd = nappy.getTime();
                        timeItem = nappy.getTime();
                    }
                }

                // The count is placed directly in front of the formatted resource text.
                String str = childrenItem.getWet().size() + context.getString(R.string.toileting_overview_item_last_android, timeLastAdd);
                SpannableStringBuilder spannableWithSu = new SpannableStringBuilder(str);
                // Bolds the count's digits: with 12 entries the span covers the first two
                // characters.
                spannableWithSu.setSpan(new StyleSpan(Typeface.BOLD), 0, String.valueOf(childrenItem.getWet().size()).length(), 0);
                // Bolds the timeLastAdd.length() characters that end one character before the end
                // of str, so the time is highlighted only when the formatted resource leaves
                // exactly one character after it. Example: a 20-character str with time 11:05 gets
                // a bold span over indices 14 to 18.
                spannableWithSu.setSpan(new StyleSpan(Typeface.BOLD), str.length() - timeLastAdd.length() - 1, str.length() - 1, 0);

                holder.tvWetValue.setText(spannableWithSu);
            } catch (Exception e) {
                LogApp.debug("childrenScreen", "Wet e " + e.getMessage());
            }
        } else {
            // An empty or missing list shows 0 in the medium typeface, with no spans.
            holder.tvWetValue.setText("0");
            holder.tvWetValue.setTypeface(TotalApp.typefaceMedium);
        }

        LogApp.debug("childrenScreen", "getSoiled " + childrenItem.getSoiled());
        // Same latest-time search and bolding as the wet block, applied to the soiled list and its
        // text view.
        if (childrenItem.getSoiled() != null && !childrenItem.getSoiled().isEmpty()) {
            try {
                long i = -1;
                String timeLastAdd = "";
                String timeItem;
                for (NappyChildrenItems.NappyChildrenItem.ToiletingItem nappy : childrenItem.getSoiled()) {
                    if (i != -1) {
                        if (i < Long.parseLong(nappy.getId())) {
                            i = Long.parseLong(nappy.getId());
                            timeItem = nappy.getTime();
                        } else timeItem = nappy.getTime();

                        Date timeDate = sdfTime.parse(timeItem);
                        Date dateLast = sdfTime.parse(timeLastAdd);
                        if (timeDate.after(dateLast)) timeLastAdd = timeItem;

                    } else {
                        i = Long.parseLong(nappy.getId());
                        timeLastAdd = nappy.getTime();
                        timeItem = nappy.getTime();
                    }
                }

                String str = childrenItem.getSoiled().size() + context.getString(R.string.toileting_overview_item_last_android, timeLastAdd);
                SpannableStringBuilder spannableWithSu = new SpannableStringBuilder(str);
                spannableWithSu.setSpan(new StyleSpan(Typeface.BOLD), 0, String.valueOf(childrenItem.getSoiled().size()).length(), 0);
                spannableWithSu.setSpan(new StyleSpan(Typeface.BOLD), str.length() - timeLastAdd.length() - 1, str.length() - 1, 0);

                holder.tvSoiledValue.setText(spannableWithSu);
            } catch (Exception e) {
                LogApp.debug("childrenScreen", "Soiled e " + e.getMessage());
            }
        } else {
            holder.tvSoiledValue.setText("0");
            holder.tvSoiledValue.setTypeface(TotalApp.typefaceMedium);
        }

        LogApp.debug("childrenScreen", "getDry " + childrenItem.getDry());
        // Same latest-time search and bolding as the wet block, applied to the dry list and its
        // text view.
        if (childrenItem.getDry() != null && !childrenItem.getDry().isEmpty()) {
            try {
                long i = -1;
                String timeLastAdd = "";
                String timeItem;
                for (NappyChildrenItems.NappyChildrenItem.ToiletingItem nappy : childrenItem.getDry()) {
                    if (i != -1) {
                        if (i < Long.parseLong(nappy.getId())) {
                            i = Long.parseLong(nappy.getId());
                            timeItem = nappy.getTime();
                        } else timeItem = nappy.getTime();

                        Date timeDate = sdfTime.parse(timeItem);
                        Date dateLast = sdfTime.parse(timeLastAdd);
                        if (timeDate.after(dateLast)) timeLastAdd = timeItem;

                    } else {
                        i = Long.parseLong(nappy.getId());
                        timeLastAdd = nappy.getTime();
                        timeItem = nappy.getTime();
                    }
                }

                String str = childrenItem.getDry().size() + context.getString(R.string.toileting_overview_item_last_android, timeLastAdd);
                SpannableStringBuilder spannableWithSu = new SpannableStringBuilder(str);
                spannableWithSu.setSpan(new StyleSpan(Typeface.BOLD), 0, String.valueOf(childrenItem.getDry().size()).length(), 0);
                spannableWithSu.setSpan(new StyleSpan(Typeface.BOLD), str.length() - timeLastAdd.length() - 1, str.length() - 1, 0);

                holder.tvDryValue.setText(spannableWithSu);
            } catch (Exception e) {
                LogApp.debug("childrenScreen", "Dry e " + e.getMessage());
            }
        } else {
            holder.tvDryValue.setText("0");
            holder.tvDryValue.setTypeface(TotalApp.typefaceMedium);
        }

        // Both buttons follow the item's enabled state, so a disabled row can neither add an entry
        // nor open the calendar.
        if (isEnabled()) {
            holder.btnAdd.setEnabled(true);
            holder.btnView.setEnabled(true);
        } else {
            holder.btnAdd.setEnabled(false);
            holder.btnView.setEnabled(false);
        }

        holder.btnAdd.setOnClickListener(v -> {
            overviewActionable.addButtonClicked(childrenItem);
        });

        holder.btnView.setOnClickListener(v -> {
            // Opens the calendar screen for this child and passes the whole child record under the
            // extra key child.
            Intent calendarActivity = new Intent(holder.getContentView().getContext(), NappiesChildrenCalendar.class);
            calendarActivity.putExtra("child", childrenItem);
            holder.getContentView().getContext().startActivity(calendarActivity);
        });

        holder.btnAdd.setOnClickListener(v -> {
            overviewActionable.addButtonClicked(childrenItem);

        });

    }

    @Override
    public boolean filter(String constraint) {
        // Only the title is lowercased and trimmed, so a match ignores case only when the
        // constraint is already lowercase: the title Room One matches room but not Room. A null
        // title never matches.
        return getTitle() != null && getTitle().toLowerCase().trim().contains(constraint);
    }


    @Override
    public IHeader getHeader() {
        return header;
    }

    @Override
    public void setHeader(IHeader header) {
        this.header = header;
    }

    @Override
    public String toString() {
        return "NappiesChildrenOverviewItem[" + super.toString() + "]";
    }

    /**
     * Holds the child card and the views created on it: three spanned value rows added in wet,
     * soiled and dry order, and the card's two action buttons.
     */
    static final class NappiesChildrenOverviewItemVH extends BaseFlexibleViewHolder {
        final ChildCardLeftAvatar childCard;
        final View btnView;
        final View btnAdd;
        final TextView tvWetValue;
        final TextView tvSoiledValue;
        final TextView tvDryValue;

        NappiesChildrenOverviewItemVH(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            childCard = view.findViewById(R.id.ccla_nappy_children_overview);
            tvWetValue = childCard.addTitleForSpannedValue(R.string.child_manage_nappies_overview_wet_3);
            tvSoiledValue = childCard.addTitleForSpannedValue(R.string.child_manage_nappies_overview_soiled_3);
            tvDryValue = childCard.addTitleForSpannedValue(R.string.child_manage_nappies_overview_dry_3);

            // Button 1 is the view button that opens the calendar, and button 2 is the add button;
            // bindViewHolder attaches their listeners.
            btnView = childCard.getActionButtons().getButton1View();
            btnAdd = childCard.getActionButtons().getButton2View();
        }

    }


}
