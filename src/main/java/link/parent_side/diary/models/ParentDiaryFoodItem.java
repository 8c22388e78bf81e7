/*
 * Renders one meal entry of the parent diary timeline as a sectionable FlexibleAdapter item. The
 * constructor fixes whether the entry opens or closes its run. bindViewHolder uses those two flags
 * to clip the vertical connector line to the marker frame, then picks an icon from the meal type
 * and shows the type as a title above the menu text. The holder finds its views once and, in the
 * white-label build, turns the row background and marker border white. The header and date are
 * only stored and handed back to the adapter and callers.
 */
package link.parent_side.diary.models;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IHeader;
import eu.davidea.flexibleadapter.items.ISectionable;

import java.util.List;

import link.admin_side.feed.overview.FeedViewHolder;
import link.admin_side.galleries.models.AbstractItem;
import link.babysdays.R;
import link.general.AppConfig;
import link.general.ui.CircleImageView;
import link.parent_side.diary.data.DiaryFoodItem;

import org.apache.commons.lang3.text.WordUtils;

public class ParentDiaryFoodItem extends AbstractItem<ParentDiaryFoodItem.FoodSubViewHolder> implements ISectionable<ParentDiaryFoodItem.FoodSubViewHolder, IHeader> {
    /**
     * The first/last flags are set only in the constructor and decide, on every bind, whether the
     * connector line stops at the marker frame or runs to the row edge.
     */
    boolean isFirst;
    public boolean isLast;
    /**
     * Reassigned on each bind to the bound holder's trickView, so it refers to whichever holder
     * most recently showed this item.
     */
    public View trickView;
    IHeader header;
    DiaryFoodItem.DiaryMenuItem menuItem;

    public ParentDiaryFoodItem(String id, boolean isFirst, boolean isLast, DiaryFoodItem.DiaryMenuItem menuItem) {
        super(id);

        // Meal rows never respond to swipe gestures in the adapter.
        setSwipeable(false);
        this.isFirst = isFirst;
        this.isLast = isLast;
        this.menuItem = menuItem;
    }

    private String date;

    public void setDate(String date) {
        this.date = date;
    }

    public String getDate() {
        return date;
    }

    @Override
    public void setHeader(IHeader header) {
        this.header = header;
    }

    @Override
    public IHeader getHeader() {
        return header;
    }

    @Override
    public FoodSubViewHolder createViewHolder(@NonNull View view, @NonNull FlexibleAdapter adapter) {
        return new FoodSubViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(@NonNull FlexibleAdapter adapter, @NonNull FoodSubViewHolder holder, int position, @NonNull List payloads) {
        Context ctx = holder.getContentView().getContext();
        trickView = holder.trickView;
        // Leaves the row with no click action, since meal entries open nothing.
        holder.getContentView().setOnClickListener(null);
        // Runs on every bind, so it also replaces the plain white image the holder sets for
        // white-label builds.
        holder.ivBorder.setImageDrawable(ctx.getResources().getDrawable(R.drawable.circle_white));
        // For the first entry, ALIGN_PARENT_TOP is removed (subject 0) and the line's top is
        // aligned to flTop, so the line starts at the marker instead of the row's top edge.
        if (isFirst) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.viewLine.getLayoutParams();
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
            params.addRule(RelativeLayout.ALIGN_TOP, R.id.flTop);
            holder.viewLine.setLayoutParams(params);
        } else {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.viewLine.getLayoutParams();
            // -1 is RelativeLayout.TRUE; the rule is switched back on because a recycled holder
            // may still carry params cleared by a first entry.
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
            holder.viewLine.setLayoutParams(params);
        }
        // Same handling at the bottom: the last entry ends the line at the bottom of flTop, other
        // entries re-enable ALIGN_PARENT_BOTTOM.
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
        Drawable foodIcon = null;
        // The meal type must be non-null for the switch. A type other than the six listed leaves
        // foodIcon null, which clears the icon.
        switch (menuItem.getType()) {
            case "breakfast":
                foodIcon = ctx.getResources().getDrawable(R.drawable.j3_spoiler_breakfast);
                break;
            case "morning_snack":
                foodIcon = ctx.getResources().getDrawable(R.drawable.j3_spoiler_morning_snack_);
                break;
            case "lunch":
                foodIcon = ctx.getResources().getDrawable(R.drawable.j3_spoiler_lunch);
                break;
            case "afternoon_snack":
                foodIcon = ctx.getResources().getDrawable(R.drawable.j3_spoiler_afternoon_snack);
                break;
            case "dinner":
                foodIcon = ctx.getResources().getDrawable(R.drawable.j3_spoiler_dinner_);
                break;
            case "other":
                foodIcon = ctx.getResources().getDrawable(R.drawable.j3_spoiler_questions);
                break;
        }
        holder.ivIcon.setImageDrawable(foodIcon);
        // Underscores become spaces and each word is title-cased, e.g. "morning_snack" gives
        // "Morning Snack" and "LUNCH" gives "Lunch".
        holder.tvTitle.setText(WordUtils.capitalizeFully(menuItem.getType().replace("_", " ")));
        holder.tvDesc.setText(menuItem.getText());
    }

    @Override
    public String getBubbleText(int position) {
        // The same bubble text is returned for every position.
        return "ItemMainOverview";
    }

    @Override
    public int getLayoutRes() {
        return R.layout.layout_parent_diary_food_item;
    }

    /**
     * Caches the row's views. The white-label colours are applied once per holder here, not on
     * each bind.
     */
    public static final class FoodSubViewHolder extends FeedViewHolder {
        TextView tvTitle, tvDesc;
        AppCompatImageView ivIcon;
        View viewLine, trickView;
        CircleImageView ivBorder;

        public FoodSubViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            tvTitle = view.findViewById(R.id.tvTitle);
            tvDesc = view.findViewById(R.id.tvDesc);
            ivIcon = view.findViewById(R.id.ivIcon);
            viewLine = view.findViewById(R.id.viewLine);
            trickView = view.findViewById(R.id.trickView);
            ivBorder = view.findViewById(R.id.ivBorder);
            if (AppConfig.isWLApp()) {
                view.findViewById(R.id.rlMain).setBackgroundColor(ContextCompat.getColor(view.getContext(), R.color.white));
                ivBorder.setImageResource(R.color.white);
            }
        }
    }
}
