/*
 * A plain divider row that shows the title of an AOLModel.AOLBaseModel between the sections of the
 * progress list. The view holder looks up its text view once, and bindViewHolder copies the
 * model's title into it on every bind. The header is only stored and returned to satisfy
 * ISectionable.
 */
package link.admin_side.progress.progress_new.manage.models;

import android.view.View;
import android.widget.TextView;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IHeader;
import eu.davidea.flexibleadapter.items.ISectionable;

import java.util.List;

import link.admin_side.galleries.models.AbstractItem;
import link.babysdays.R;
import link.general.progress_aol.models.AOLModel;
import link.general.ui.adapter.BaseFlexibleViewHolder;

public class ProgressDividerItem extends AbstractItem<ProgressDividerItem.ProgressManageRecordViewHolder> implements ISectionable<ProgressDividerItem.ProgressManageRecordViewHolder, IHeader> {

    private IHeader header;
    /**
     * The title is read from this model at bind time, so a change to the model appears after the
     * row is next rebound. The model must be non-null before the first bind.
     */
    private AOLModel.AOLBaseModel baseModel;

    public ProgressDividerItem(String item_id, AOLModel.AOLBaseModel baseModel) {
        super(item_id);
        this.baseModel = baseModel;
    }

    public ProgressManageRecordViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new ProgressManageRecordViewHolder(view, adapter);
    }

    public void bindViewHolder(FlexibleAdapter adapter, ProgressManageRecordViewHolder holder, int position, List payloads) {
        holder.tvText.setText(baseModel.getTitle());
    }

    public String toString() {
        return "ProgressDividerItem[" + super.toString() + "]";
    }


    /**
     * In this case ISectionable methods are used to spread items in Sections
     * when the configuration for the section is set.
     */
    @Override
    public IHeader getHeader() {
        return header;
    }

    @Override
    public void setHeader(IHeader header) {
        this.header = header;
    }

    /**
     * Returns the same constant for every position.
     */
    public String getBubbleText(int position) {
        return "NoTopBottomMargins";
    }

    @Override
    public int getLayoutRes() {
        return R.layout.layout_progress_manage_divider_item;
    }

    static final class ProgressManageRecordViewHolder extends BaseFlexibleViewHolder {
        final TextView tvText;
        final View llBackground;

        /**
         * Both views are looked up once when the row is inflated. Only tvText is written by this
         * class.
         */
        ProgressManageRecordViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            llBackground = view.findViewById(R.id.llBackground);
            tvText = view.findViewById(R.id.tvDesc);

        }
    }
}
