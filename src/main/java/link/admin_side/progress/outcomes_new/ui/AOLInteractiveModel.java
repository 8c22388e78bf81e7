/*
 * A list row in the AOL picker that shows one AOLModel entry on a coloured band. When tapped, it
 * writes its place in the type, tab, group and divider hierarchy into the shared AOLObject, then
 * asks the AOLChanger to open the next level. The field type is the row's own level and nestedType
 * is the level of the entry it shows; typeIndex, nestedTypeIndex and parentKey locate it. typeKey,
 * typeNum, tabKey and tabNum are set only through the setters; if they are unset, null keys and
 * zero numbers are written into the AOLObject.
 */
package link.admin_side.progress.outcomes_new.ui;

import android.graphics.Color;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IExpandable;
import eu.davidea.flexibleadapter.items.IFilterable;
import eu.davidea.flexibleadapter.items.IFlexible;

import java.util.ArrayList;
import java.util.List;

import link.admin_side.galleries.models.AbstractItem;
import link.admin_side.progress.outcomes_new.AOLChanger;
import link.babysdays.R;
import link.general.LogApp;
import link.general.progress_aol.models.AOLModel;
import link.general.progress_aol.models.AOLObject;
import link.general.ui.adapter.BaseExpandableViewHolder;

import org.apache.commons.lang3.text.WordUtils;

public class AOLInteractiveModel extends AbstractItem<AOLInteractiveModel.ProgressManageElementViewHolder>
        implements IExpandable<AOLInteractiveModel.ProgressManageElementViewHolder, IFlexible>,
        IFilterable {

    private boolean mExpanded;
    private List<IFlexible> mSubItems;

    /**
     * The entry this row shows; its key is written into the AOLObject as the key of the level
     * being chosen.
     */
    AOLModel.AOLBaseModel itemModel;
    private String color;
    private String typeKey;
    private int typeNum;
    private String tabKey;
    private int tabNum;

    private AOLObject aolObject;

    /**
     * type is compared with "type", "tab" or "group", and nestedType with "tab", "group" or
     * "divider"; both are called with equals on tap, so neither may be null.
     */
    String type;
    String nestedType;

    /**
     * typeIndex is stored as the number of the row's own level and nestedTypeIndex as the number
     * of the shown entry's level.
     */
    int typeIndex;
    int nestedTypeIndex;

    String parentKey;

    /**
     * Receives the updated AOLObject after a tap and opens the next level.
     */
    AOLChanger aolChanger;

    // View holder for the item layout
    static class ProgressManageElementViewHolder extends BaseExpandableViewHolder {
        TextView tvDesc;
        ConstraintLayout rlBackground;

        ProgressManageElementViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter, true);

            tvDesc = (TextView) view.findViewById(R.id.tvDesc);
            rlBackground = (ConstraintLayout) view.findViewById(R.id.llBackground);
        }
    }

    public AOLInteractiveModel(String id, AOLModel.AOLBaseModel elementModel,
                               AOLObject aolObject, String color,
                               String type, String nestedType,
                               int typeIndex, int nestedTypeIndex, String parentKey,
                               AOLChanger aolChanger) {
        super(id);

        this.color = color;
        this.aolObject = aolObject;
        this.itemModel = elementModel;
        this.type = type;
        this.nestedType = nestedType;
        this.typeIndex = typeIndex;
        this.nestedTypeIndex = nestedTypeIndex;
        this.parentKey = parentKey;
        this.aolChanger = aolChanger;

        // By default, we start collapsed and not selectable
        setExpanded(false);
        // Rows start collapsed and cannot be selected by the adapter; taps are handled only by the
        // click listener set in bindViewHolder.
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

    /**
     * The child list is created on the first add, so getSubItems returns null for a row that never
     * had children.
     */
    public void addSubItem(IFlexible subItem){
        if(mSubItems == null)
            mSubItems = new ArrayList<>();
        mSubItems.add(subItem);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.layout_aol_chooser_list_center_item;
    }

    @Override
    public ProgressManageElementViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new ProgressManageElementViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(final FlexibleAdapter adapter,
                               final ProgressManageElementViewHolder holder, int position, List payloads) {
        // capitalizeFully lowercases the title and then capitalizes each word, so "PERSONAL
        // social" shows as "Personal Social"; the result is then parsed as HTML.
        holder.tvDesc.setText(Html.fromHtml(WordUtils.capitalizeFully(itemModel.getTitle())));
        // color must be a string that Color.parseColor accepts, such as #RRGGBB, or binding
        // throws.
        holder.rlBackground.setBackgroundColor(Color.parseColor(color));

        holder.getContentView().setOnClickListener(v -> {
            LogApp.debug("AolTag", "type-" + type + " /nestedType-" + nestedType +
                    "/itemKey-" + itemModel.getKey());

            // Each branch fills the levels above the tapped entry from this row's stored keys and
            // numbers, then the entry's own level from itemModel. For example, with type "tab" and
            // nestedType "group", the tab is set from typeIndex and parentKey, and the group from
            // nestedTypeIndex and the item key.
            if(type.equals("type")) {
                aolObject.setTypeKey(typeKey);
                aolObject.setTypeNum(typeNum);

                // Any other nestedType under "type" sets only the type fields.
                if(nestedType.equals("tab")) {
                    aolObject.setTabNum(nestedTypeIndex);
                    aolObject.setTabKey(itemModel.getKey());
                } else if(nestedType.equals("group")) {
                    aolObject.setTabKey(tabKey);
                    aolObject.setTabNum(tabNum);

                    aolObject.setGroupNum(nestedTypeIndex);
                    aolObject.setGroupKey(itemModel.getKey());
                }
            } else if(type.equals("tab")) {
                aolObject.setTypeKey(typeKey);
                aolObject.setTypeNum(typeNum);

                aolObject.setTabNum(typeIndex);
                aolObject.setTabKey(parentKey);

                if(nestedType.equals("group")) {
                    aolObject.setGroupNum(nestedTypeIndex);
                    aolObject.setGroupKey(itemModel.getKey());
                }
            } else if(type.equals("group")) {
                aolObject.setTypeKey(typeKey);
                aolObject.setTypeNum(typeNum);

                aolObject.setTabKey(tabKey);
                aolObject.setTabNum(tabNum);

                aolObject.setGroupNum(typeIndex);
                aolObject.setGroupKey(parentKey);

                if(nestedType.equals("divider")) {
                    aolObject.setDividerNum(nestedTypeIndex);
                    aolObject.setDividerKey(itemModel.getKey());
                }
            }

            LogApp.debug("AolTag", "Group CHECKED stage-" + aolObject.getStageKey() +
                    "/type-" + aolObject.getTypeKey() + "/tab-" + aolObject.getTabKey() +
                    "/group-" + aolObject.getGroupKey() + "/divider-" + aolObject.getDividerKey() +
                    "/item-" + aolObject.getItemKey());

            // The row colour is handed down, and AOLItemModel paints its rows with it; currType 4
            // makes AOLActivity show the eyo title.
            aolObject.setParentColor(color);
            aolObject.setCurrType(4);
            aolChanger.changeFragment(aolObject);
        });
    }

    @Override
    public int getSpanSize(int spanCount, int position) {
        return spanCount;
    }

    //FOR SEARCH
    @Override
    public boolean filter(String constraint) {
        // Matches when the lowercased, trimmed title contains the constraint, which is used as
        // given; for example, the title "Reading " matches "read" but not "Read".
        return getTitle() != null && getTitle().toLowerCase().trim().contains(constraint);
    }
    /**
     *  Getters & Setters
     */

    public String getTypeKey() {
        return typeKey;
    }

    public void setTypeKey(String typeKey) {
        this.typeKey = typeKey;
    }

    public int getTypeNum() {
        return typeNum;
    }

    public void setTypeNum(int typeNum) {
        this.typeNum = typeNum;
    }

    public String getTabKey() {
        return tabKey;
    }

    public void setTabKey(String tabKey) {
        this.tabKey = tabKey;
    }

    public int getTabNum() {
        return tabNum;
    }

    public void setTabNum(int tabNum) {
        this.tabNum = tabNum;
    }

    @Override
    public String getBubbleText(int position) {
        return "ItemChildrenOverview";
    }
}
