/*
 * Renders one entry of a parent's diary attention timeline inside a FlexibleAdapter list, built
 * from a DiaryAttentionElement. The constructor fixes the element and whether the entry is first
 * or last in its run. bindViewHolder reads these to trim the vertical connector line, fill in the
 * title, the HTML description and a formatted timestamp, and pick an icon by element type. Only
 * "authorized_person" entries show a tappable frame, which opens ParentAuthChildViewActivity with
 * a PushModel carrying the element's id and child id. The nested holder looks up its views once
 * and, in the white-label build, recolours some of them.
 */
package link.parent_side.diary.models;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IHeader;
import eu.davidea.flexibleadapter.items.ISectionable;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import link.admin_side.feed.overview.FeedViewHolder;
import link.admin_side.galleries.models.AbstractItem;
import link.babysdays.R;
import link.general.AppConfig;
import link.general.LogApp;
import link.general.push.PushModel;
import link.general.ui.CircleImageView;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;
import link.parent_side.children.auth.ParentAuthChildViewActivity;
import link.parent_side.diary.data.DiaryAttentionElement;

public class ParentDiaryAttentionItem extends AbstractItem<ParentDiaryAttentionItem.FoodSubViewHolder>
        implements ISectionable<ParentDiaryAttentionItem.FoodSubViewHolder, IHeader> {

    /*--- Body Field ---*/

    /**
     * Header of this item
     */
    IHeader header;
    String childId;
    private String date;
    /**
     * Position flags read on every bind to decide whether the connector line runs past the icon at
     * the top and bottom.
     */
    boolean isFirst;
    public boolean isLast;
    DiaryAttentionElement element;
    /**
     * Reassigned on every bind, so it points at the trickView of whichever holder this item was
     * bound to most recently.
     */
    public View trickView;

    /**
     * Constructor.
     *
     * @param id the id of this item
     */
    public ParentDiaryAttentionItem(String id, boolean isFirst, boolean isLast, DiaryAttentionElement element, String childId) {
        super(id);
        // Swipe gestures are turned off for this item in the adapter.
        this.setSwipeable(false);
        this.isFirst = isFirst;
        this.isLast = isLast;
        this.element = element;
        this.childId = childId;
    }

    public void setDate(String t) {
        this.date = t;
    }

    public String getDate() {
        return date;
    }

    /*--------------------------------*/
    /* ISectionable SPECIFIC SECTION */
    /*--------------------------------*/

    @Override
    public IHeader getHeader() {
        return header;
    }

    @Override
    public void setHeader(IHeader header) {
        this.header = header;
    }

    /*------------------------*/
    /* REQUIRED BY FLEXIBLE */
    /*------------------------*/

    @Override
    public FoodSubViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new FoodSubViewHolder(view, adapter);
    }

    /**
     * Every visual property set here is set again on each call, because recycled holders keep
     * whatever the previous item left on them.
     */
    @Override
    public void bindViewHolder(final FlexibleAdapter adapter, FoodSubViewHolder holder, int position, List payloads) {
        Context context = holder.getContentView().getContext();
        trickView = holder.trickView;
        // Drops any click listener left from a recycled view; the row itself is not clickable, and
        // only flFirst receives taps.
        holder.getContentView().setOnClickListener(null);
        holder.ivBorder.setImageDrawable(context.getResources().getDrawable(R.drawable.circle_white));
        // For the first entry, addRule(..., 0) removes the parent-top anchor and the line starts
        // at flTop's top instead, so nothing draws above the first icon. The else branch passes
        // -1, which is RelativeLayout.TRUE, to restore the anchor that a recycled view may have
        // lost.
        if (isFirst) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.viewLine.getLayoutParams();
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
            params.addRule(RelativeLayout.ALIGN_TOP, R.id.flTop);
            holder.viewLine.setLayoutParams(params);
        } else {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.viewLine.getLayoutParams();
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
            holder.viewLine.setLayoutParams(params);
        }
        // Mirrors the top case: the last entry's line stops at flTop's bottom, and other entries
        // stretch to the parent's bottom.
        if (isLast) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.viewLine.getLayoutParams();
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
            params.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.flTop);
            holder.viewLine.setLayoutParams(params);
        } else {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.viewLine.getLayoutParams();
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
            holder.viewLine.setLayoutParams(params);
        }
        holder.tvTitle.setText(element.getHeading());
        // The element text is HTML, so markup is rendered rather than shown literally.
        holder.tvDesc.setText(Html.fromHtml(element.getText()));

        // The ISO string is parsed into a Date and placed in a UK-locale Calendar for DateFormat.
        // Every period is then stripped from the 12-hour result, so an "a.m." marker would show as
        // "am".
        Date d = DateUtils.getDateObjectFromISO(element.getDatetime());
        Calendar c = Calendar.getInstance(Locale.UK);
        c.setTime(d);
        DateFormat sdf = new DateFormat(c);
        holder.tvDate.setText(sdf.getFullDateTime12hFormatted().replace(".", ""));
        LogApp.debug("ParentHome", "element " + element.getType());

        // The tappable frame is shown only for authorised-person entries; for every other type it
        // is GONE and takes no space.
        if (element.getType().equals("authorized_person")) {
            holder.flFirst.setVisibility(View.VISIBLE);
        } else {
            holder.flFirst.setVisibility(View.GONE);
        }
        // "termly_report" and "two_year_check" share the report icon, and any type not listed
        // falls back to the questions icon.
        switch (element.getType()) {
            case "document":
                holder.ivIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.j3_spoiler_documents_));
                break;
            case "termly_report":
                holder.ivIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.j3_spoiler_report));
                break;
            case "authorized_person":
                holder.ivIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.j3_spoiler_authorised));
                break;
            case "two_year_check":
                holder.ivIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.j3_spoiler_report));
                break;
            default:
                holder.ivIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.j3_spoiler_questions));
                break;
        }
        // The tap builds a PushModel whose option has pid set to the element id, plus the
        // element's child id. This is passed under the "babysPushOption" extra to the child
        // authorisation screen, using the row's context.
        holder.flFirst.setOnClickListener(view -> {
            PushModel model = new PushModel();
            PushModel.PushModelItem item = new PushModel.PushModelItem();
            item.setPid(element.getId());
            item.setChildId(element.getChildId());
            model.setOption(item);
            Intent intent = new Intent(context, ParentAuthChildViewActivity.class);
            intent.putExtra("babysPushOption", model);
            context.startActivity(intent);
        });
    }

    @Override
    public String getBubbleText(int position) {
        // Returns the same text whatever the position.
        return "ItemMainOverview";
    }

    @Override
    public int getLayoutRes() {
        // The layout must contain every id looked up in FoodSubViewHolder, with matching view
        // types, or the casts there fail.
        return R.layout.layout_parent_diary_attention_item;
    }

    /**
     * Provide a reference to the views for each data item.
     * <p>Complex data labels may need more than one view per item, and
     * you provide access to all the views for a data item in a view holder.</p>
     */
    public static final class FoodSubViewHolder extends FeedViewHolder {

        TextView tvTitle;
        TextView tvDesc;
        TextView tvDate;
        AppCompatImageView ivIcon;
        FrameLayout flFirst;
        View viewLine;
        View trickView;
        CircleImageView ivBorder;

        /**
         * Looks up the views once per holder; later binds reuse these references.
         */
        public FoodSubViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            tvTitle = (TextView) view.findViewById(R.id.tvTitle);
            tvDesc = (TextView) view.findViewById(R.id.tvDesc);
            tvDate = (TextView) view.findViewById(R.id.tvDate);
            ivIcon = (AppCompatImageView) view.findViewById(R.id.ivIcon);
            flFirst = (FrameLayout) view.findViewById(R.id.flFirst);
            viewLine = view.findViewById(R.id.viewLine);
            trickView = view.findViewById(R.id.trickView);
            ivBorder = (CircleImageView) view.findViewById(R.id.ivBorder);
            // In the white-label build, the row background and border become white and the date
            // turns dark grey.
            if (AppConfig.isWLApp()) {
                view.findViewById(R.id.rlMain).setBackgroundColor(ContextCompat.getColor(view.getContext(), R.color.white));
                ivBorder.setImageResource(R.color.white);
                tvDate.setTextColor(ContextCompat.getColor(view.getContext(), R.color.dark_grey));
            }
        }
    }
}
