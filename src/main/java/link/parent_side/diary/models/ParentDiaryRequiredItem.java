/*
 * Shows a fixed title and message as a non-swipeable row in the diary list. Both strings are set
 * in the constructor and written to the two text views on every bind. When AppConfig.isWLApp() is
 * true, the holder also restyles the empty layout and the message colour.
 */
package link.parent_side.diary.models;

import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IHeader;
import eu.davidea.flexibleadapter.items.ISectionable;

import java.util.List;

import link.admin_side.feed.overview.FeedViewHolder;
import link.admin_side.galleries.models.AbstractItem;
import link.babysdays.R;
import link.general.AppConfig;

public class ParentDiaryRequiredItem extends AbstractItem<ParentDiaryRequiredItem.FoodSubViewHolder> implements ISectionable<ParentDiaryRequiredItem.FoodSubViewHolder, IHeader> {
    private String title, msg;
    IHeader header;
    public View trickView;

    /**
     * The title and message are fixed for the item's lifetime, because no setters exist.
     */
    public ParentDiaryRequiredItem(String id, String title, String msg) {
        super(id);
        this.title = title;
        this.msg = msg;

        setSwipeable(false);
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
    public FoodSubViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new FoodSubViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, FoodSubViewHolder holder, int position, List payloads) {

        holder.tvTitle.setText(title);
        holder.tvDesc.setText(msg);

    }

    @Override
    public String getBubbleText(int position) {
        return "ItemMainOverview";
    }

    @Override
    public int getLayoutRes() {
        return R.layout.layout_parent_diary_required_item;
    }

    public static final class FoodSubViewHolder extends FeedViewHolder {
        TextView tvTitle, tvDesc;
        public FoodSubViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            tvTitle = (TextView) view.findViewById(R.id.tvTitle);
            tvDesc = (TextView) view.findViewById(R.id.tvDesc);


            // For the white-label app, the layoutEmpty container gets a white background and the
            // description turns dark grey.
            if (AppConfig.isWLApp()) {
                view.findViewById(R.id.layoutEmpty).setBackgroundColor(ContextCompat.getColor(view.getContext(),R.color.white));
                tvDesc.setTextColor(ContextCompat.getColor(view.getContext(), R.color.dark_grey));
            }
        }
    }
}
