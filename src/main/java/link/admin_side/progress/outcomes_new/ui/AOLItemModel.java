/*
 * A leaf row in the AOL picker that shows one item title on its parent's colour and marks
 * checkpoint items with a red or green icon, depending on whether the child has achieved them.
 * Tapping the row ends the selection. The tap copies the item's key, position, next-step sample,
 * achieved date and checkpoint flag into the shared AOLObject. The object is then returned as the
 * activity result, the hosting activity is finished, and the same data goes out as a local
 * broadcast tagged with the object's uuid and the note id to copy.
 */
package link.admin_side.progress.outcomes_new.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IExpandable;
import eu.davidea.flexibleadapter.items.IFilterable;
import eu.davidea.flexibleadapter.items.IFlexible;

import java.util.ArrayList;
import java.util.List;

import link.admin_side.galleries.models.AbstractItem;
import link.admin_side.progress.progress_new.manage.ProgressManageActivity;
import link.babysdays.R;
import link.general.LogApp;
import link.general.progress_aol.models.AOLModel;
import link.general.progress_aol.models.AOLObject;
import link.general.ui.adapter.BaseExpandableViewHolder;

public class AOLItemModel extends AbstractItem<AOLItemModel.ProgressManageElementViewHolder>
        implements IExpandable<AOLItemModel.ProgressManageElementViewHolder, IFlexible>,
        IFilterable {

    private boolean mExpanded;
    private List<IFlexible> mSubItems;

    public AOLModel.AOLItemModel itemModel;
    /**
     * desc is fixed from the item title at construction; additionalColor is optional and controls
     * the extra coloured view.
     */
    private String desc, color, additionalColor;

    private AOLObject aolObject;
    /**
     * Public and set from outside; a null or empty value means not achieved, which keeps the
     * checkpoint icon red.
     */
    public String achievedDate;
    private String noteToCopyId;

    // View holder for the item layout
    static class ProgressManageElementViewHolder extends BaseExpandableViewHolder {
        final TextView tvDesc;
        final ConstraintLayout rlBackground;
        final View viewAdditional;
        final ImageView ivCheckPoint;

        ProgressManageElementViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter, true);

            tvDesc = (TextView) view.findViewById(R.id.tvDesc);
            rlBackground = (ConstraintLayout) view.findViewById(R.id.llBackground);
            viewAdditional = view.findViewById(R.id.viewAdditional);
            ivCheckPoint = (ImageView) view.findViewById(R.id.ivCheckPoint);
        }
    }

    /**
     * elementModel and aolObject are read at once, so neither may be null; noteToCopyId may be
     * null.
     */
    public AOLItemModel(String id, AOLModel.AOLItemModel elementModel,
                        AOLObject aolObject, String noteToCopyId) {
        super(id);

        this.desc = elementModel.getTitle();

        // The colour comes from the parent-level row, which stored its own colour in the AOLObject
        // before opening this level.
        this.color = aolObject.getParentColor();
        this.aolObject = aolObject;
        this.itemModel = elementModel;
        this.noteToCopyId = noteToCopyId;

        LogApp.debug("AolTag", "Item list -" + elementModel.getKey());

        // By default, we start collapsed and not selectable
        setExpanded(false);
        setSelectable(false);
    }

    /**
     * Expandable
     */

    @Override
    public boolean isExpanded() {
        return mExpanded;
    }

    @Override
    public void setExpanded(boolean expanded) {
        mExpanded = expanded;
    }

    @Override
    public List<IFlexible> getSubItems() {
        return mSubItems;
    }

    @Override
    public int getExpansionLevel() {
        // Only 1 level can be expanded
        return 1;
    }

    @Override
    public String toString() {
        return "ProgressManageElementItem[" + super.toString() + "//SubItems" + mSubItems + "]";
    }

    public void addSubItem(IFlexible subItem){
        if(mSubItems == null)
            mSubItems = new ArrayList<>();
        mSubItems.add(subItem);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.layout_aol_chooser_list_item;
    }

    @Override
    public ProgressManageElementViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new ProgressManageElementViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(final FlexibleAdapter adapter,
                               final ProgressManageElementViewHolder holder, int position, List payloads) {
        holder.tvDesc.setText(Html.fromHtml(desc));
        holder.rlBackground.setBackgroundColor(Color.parseColor(color));

        // The extra view is made visible only when additionalColor is set; this method hides it
        // again only for achieved checkpoints below.
        if(additionalColor != null && !additionalColor.isEmpty()) {
            holder.viewAdditional.setVisibility(View.VISIBLE);
            holder.viewAdditional.setBackgroundColor(Color.parseColor(additionalColor));
        }

        holder.getContentView().setOnClickListener(v -> {
            // position is the adapter position captured when the row was bound, and it is stored
            // as itemNum.
            aolObject.setItemNum(position);
            aolObject.setItemKey(itemModel.getKey());
            aolObject.setSampleNextStep(itemModel.getNextStepSample());
            aolObject.setAchievedDate(achievedDate);
            aolObject.setCheckPoint(itemModel.isCheckpoint());

            LogApp.debug("AolTag", "ITEM -" + itemModel.getKey());

            // One Intent serves as both the activity result and the broadcast; it carries the
            // chosen object, its uuid under AOLSelectorView_Number, and the note id, which may be
            // null.
            Intent intent = new Intent();
            intent.putExtra("notify_AOLObject_chosen", aolObject);
            intent.setAction("notify_AOLSelectorView");
            intent.putExtra("AOLSelectorView_Number", aolObject.getUuid());
            intent.putExtra(ProgressManageActivity.PROGRESS_NOTE_ID, noteToCopyId);
            ((Activity) holder.getContentView().getContext()).setResult(Activity.RESULT_OK, intent);
            ((Activity) holder.getContentView().getContext()).finish();

            // The broadcast is sent after finish() is requested; finish() only schedules the
            // close, so the context can still be used here.
            LocalBroadcastManager.getInstance(holder.getContentView().getContext()).sendBroadcast(intent);
        });

        // Checkpoint icon: red when no child is set or the child has no achieved date; green when
        // an achieved date exists, in which case the extra view is also hidden. Items that are not
        // checkpoints hide the icon.
        if(itemModel.isCheckpoint()) {
            if(TextUtils.isEmpty(aolObject.getChildId())) {
                holder.ivCheckPoint.setImageResource(R.drawable.ic_checkpoint_red);
                holder.ivCheckPoint.setVisibility(View.VISIBLE);
            } else {
                if(TextUtils.isEmpty(achievedDate)) {
                    holder.ivCheckPoint.setImageResource(R.drawable.ic_checkpoint_red);
                    holder.ivCheckPoint.setVisibility(View.VISIBLE);
                } else {
                    holder.viewAdditional.setVisibility(View.GONE);
                    holder.ivCheckPoint.setImageResource(R.drawable.ic_checkpoint_green);
                    holder.ivCheckPoint.setVisibility(View.VISIBLE);
                }
            }
        } else {
            holder.ivCheckPoint.setVisibility(View.GONE);
        }
    }

    @Override
    public int getSpanSize(int spanCount, int position) {
        return spanCount;
    }

    //FOR SEARCH
    @Override
    public boolean filter(String constraint) {
        // Uses the same lowercase contains test as AOLInteractiveModel, with the constraint used
        // as given.
        return getTitle() != null && getTitle().toLowerCase().trim().contains(constraint);
    }

    @Override
    public String getBubbleText(int position) {
        return "ItemMainOverview";
    }

    //Getters / Setters

    public String getAdditionalColor() {
        return additionalColor;
    }

    public void setAdditionalColor(String additionalColor) {
        this.additionalColor = additionalColor;
    }
}
