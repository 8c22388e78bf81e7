/*
 * Renders the toggle row beneath a comment's replies: "show N comments" with a down arrow when the
 * replies are hidden, and "hide comments" with an up arrow when they are shown. Clicking only
 * reports the parent comment id to CommentsHidingLisneter. isVisible is set in the constructor and
 * this class never changes it, so the caller must supply a new item to change the label. The
 * thread line follows the same isLast rule as reply rows.
 */
package link.admin_side.feed.models;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IFilterable;
import eu.davidea.flexibleadapter.items.IHeader;
import eu.davidea.flexibleadapter.items.ISectionable;

import java.util.List;

import link.admin_side.galleries.models.AbstractItem;
import link.babysdays.R;
import link.general.LogApp;
import link.general.ui.adapter.BaseFlexibleViewHolder;

@SuppressWarnings({"unchecked"})
public class FeedOverviewHideToItem extends AbstractItem<FeedOverviewHideToItem.FeedHideToViewHolder>
        implements ISectionable<FeedOverviewHideToItem.FeedHideToViewHolder, IHeader>, IFilterable {

    IHeader header;
    // Shown in the collapsed label. Nothing in this class checks it, so zero appears as is.
    int countComments;
    String parentId;
    // Must be non-null, because every click calls it directly.
    CommentsHidingLisneter hidingLisneter;
    boolean isVisible;

    public boolean isLast = false;

    public FeedOverviewHideToItem(String title,
                                  String commentId,
                                  int countComments,
                                  CommentsHidingLisneter hidingLisneter,
                                  boolean isVisible,
                                  boolean isLast) {
        super(title);

        LogApp.debug("FeedSectionObject", "isLast " + isLast);

        parentId = commentId;
        this.countComments = countComments;
        this.hidingLisneter = hidingLisneter;
        this.isVisible = isVisible;
        this.isLast = isLast;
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
    public FeedHideToViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new FeedHideToViewHolder(view, adapter);
    }

    @SuppressWarnings("unused")
    @Override
    public void bindViewHolder(FlexibleAdapter adapter,
                               FeedHideToViewHolder view,
                               int position,
                               List payloads) {

        // On the last row the line stops at viewHorizontal instead of the parent's bottom.
        // ALIGN_PARENT_BOTTOM is cleared because the holder may have been recycled from a non-last
        // row.
        if (isLast) {
            RelativeLayout.LayoutParams rlParams = (RelativeLayout.LayoutParams) view.viewLine.getLayoutParams();

            rlParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
            rlParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.viewHorizontal);
            view.viewLine.setLayoutParams(rlParams);
        } else {
            RelativeLayout.LayoutParams rlParams = (RelativeLayout.LayoutParams) view.viewLine.getLayoutParams();

            rlParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            view.viewLine.setLayoutParams(rlParams);
        }

        // When isVisible is false the replies are collapsed: the count is formatted into the label
        // and the arrow points down to invite expanding.
        if (!isVisible){
            view.tvHideTo.setText(view.getContentView().getResources().getString(R.string.livefeed_overview_item_showComments_android, String.valueOf(countComments)));
            view.ivArrow.setImageDrawable(view.getContentView().getResources().getDrawable(R.drawable.down));
        } else {
            view.ivArrow.setImageDrawable(view.getContentView().getResources().getDrawable(R.drawable.up));
            view.tvHideTo.setText(view.getContentView().getResources().getString(R.string.livefeed_overview_item_hideComments));
        }

        // The listener is replaced on every bind, so a recycled holder always reports the id of
        // the item currently bound to it.
        view.llHideTo.setOnClickListener(
                v -> {
                    hidingLisneter.onHideCommentClickListener(parentId);
                }
        );
    }

    // A null title never matches. Otherwise the lower-cased, trimmed title must contain the
    // constraint unchanged.
    @Override
    public boolean filter(String constraint) {
        return getTitle() != null && getTitle().toLowerCase().trim().contains(constraint);
    }

    @Override
    public String toString() {
        return "FeedOverviewSubItem[" + super.toString() + "]";
    }

    @Override
    public int getLayoutRes() {
        return R.layout.layout_feed_overview_hide_to_item;
    }

    // Implemented by the owner of the list, which decides whether the replies under the given
    // comment id are shown or hidden.
    public interface CommentsHidingLisneter {
        void onHideCommentClickListener(String commentId);
    }

    static final class FeedHideToViewHolder extends BaseFlexibleViewHolder {
        RelativeLayout llHideTo;
        TextView tvHideTo;
        ImageView ivArrow;
        View viewLine;

        public FeedHideToViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);

            this.llHideTo = (RelativeLayout) view.findViewById(R.id.llHideTo);
            this.tvHideTo = (TextView) view.findViewById(R.id.tvHideTo);
            this.ivArrow = (ImageView) view.findViewById(R.id.ivArrow);
            this.viewLine = view.findViewById(R.id.viewLine);
        }
    }
}
