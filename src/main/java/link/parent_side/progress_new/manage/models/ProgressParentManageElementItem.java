/*
 * Renders one learning-item row of a child's progress list as an expandable adapter item. The
 * constructor fixes the row's colours from the item model and the group colour. Setters attach the
 * manage record, the staff list and an optional helper, and bindViewHolder turns them into the
 * achieved date, checkpoint icons, staff name, media buttons and background. Tapping either of the
 * row's two layouts expands or collapses it in the adapter and flips the isVisible flag that picks
 * which layout shows. Tapping a checkpoint icon on a row with a helper runs manageHelper, which
 * keeps the currently open helper in the list's first scrollable header and recolours every row
 * linked to that helper.
 */
package link.parent_side.progress_new.manage.models;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IExpandable;
import eu.davidea.flexibleadapter.items.IFilterable;
import eu.davidea.flexibleadapter.items.IFlexible;

import java.util.ArrayList;
import java.util.List;

import link.admin_side.galleries.models.AbstractItem;
import link.admin_side.progress.pending_observation_new.data.PendingUserModel;
import link.admin_side.progress.progress_new.data.ProgressManageModel;
import link.admin_side.progress.progress_new.manage.MediaSelector;
import link.admin_side.progress.progress_new.manage.ProgressManagePresenter;
import link.admin_side.progress.progress_new.manage.models.ProgressHelperItem;
import link.babysdays.R;
import link.general.LogApp;
import link.general.models.BaseChildObject;
import link.general.progress_aol.models.AOLModel;
import link.general.progress_aol.models.AOLObject;
import link.general.ui.adapter.BaseExpandableViewHolder;
import link.general.ui.view.TitleValueActionButton;
import link.general.ui.view.TitleValueActionButtons;
import link.general.utils.DateFormat;
import link.general.utils.TextUtils;
import link.parent_side.progress_new.manage.ProgressParentManageActivity;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.text.WordUtils;

public class ProgressParentManageElementItem extends AbstractItem<ProgressParentManageElementItem.ProgressParentManageElementItemVH>
        implements IExpandable<ProgressParentManageElementItem.ProgressParentManageElementItemVH, IFlexible>, IFilterable {

    private BaseChildObject baseChildObject;

    /**
     * Optional helper. When it is set, non-checkpoint rows show the helper icon, both checkpoint
     * icons toggle it through manageHelper, and the background can switch to the group colour.
     */
    private ProgressHelperItem helperItem;
    /**
     * Set by manageHelper on every row related to a helper. While true, setBackgroundColor picks
     * the group colour over the item colour.
     */
    private boolean isHelperVisible = false;

    /**
     * Adapter expansion state, which the constructor starts as true.
     */
    private boolean mExpanded;
    private ProgressManageModel.ProgressManageItem manageItem;
    /**
     * Null until the first addSubItem call, so getSubItems returns null for a row with no
     * children.
     */
    private List<IFlexible> mSubItems;
    private AOLModel.AOLItemModel itemModel;
    private AOLObject aolObject;

    /**
     * The same object is cast to Context in the constructor and to ProgressParentManageActivity
     * for media clicks, so it has to be that activity or the casts throw.
     */
    private MediaSelector mediaSelector;

    private String type;
    private Integer groupColor;
    private Integer itemColor;
    /**
     * Chooses which layout shows: false shows itemLayoutHidden, true shows
     * itemLayoutInteractionVisible. It is flipped on each tap by makeVisibleHideItems and can be
     * preset with setVisible.
     */
    private boolean isVisible = false;
    /**
     * Staff list searched in bindViewHolder for the user who marked the item achieved.
     */
    List<PendingUserModel> userModelList;

    private String item;
    private boolean isLastElement;

    // view settings
    private int achievedBgColor, notAchievedBgColor;

    public ProgressParentManageElementItem(final String id, final AOLModel.AOLItemModel itemModel, AOLObject aolObject,
                                           MediaSelector mediaSelector, boolean isLastElement, final String groupColor) {
        super(id);
        this.isLastElement = isLastElement;
        this.itemModel = itemModel;
        this.aolObject = aolObject;
        this.item = aolObject.getItemKey();
        this.mediaSelector = mediaSelector;
        LogApp.debug("AolSelect", id + " ELEMENT STAGE " + aolObject.getStageNum() + " TYPE " + aolObject.getTypeNum()
                + " TAB " + aolObject.getTabNum() + " GROUP " + aolObject.getGroupNum() + " DIVIDER " + aolObject.getDividerNum()
                + " ITEM " + aolObject.getItemNum() + " / " + aolObject.getItemKey());
        type = itemModel.getKey();
        // Colour strings go through Color.parseColor, which throws on a malformed value. A null
        // group colour stays null, so setBackgroundColor falls back to the item colour.
        this.groupColor = groupColor != null ? Color.parseColor(groupColor) : null;
        itemColor = Color.parseColor(itemModel.getColor());
        // mediaSelector doubles as the Context used to resolve the green and red checkpoint row
        // colours once per item.
        Context context = (Context) mediaSelector;
        this.achievedBgColor = ContextCompat.getColor(context, R.color.checkpoint_row_green);
        this.notAchievedBgColor = ContextCompat.getColor(context, R.color.checkpoint_row_red);
        // Rows start expanded and cannot be selected in the adapter.
        setExpanded(true);
        setSelectable(false);
    }

    public void setBaseChildObject(BaseChildObject baseChildObject) {
        this.baseChildObject = baseChildObject;
    }

    public void setHelperItem(ProgressHelperItem helperItem) {
        this.helperItem = helperItem;
    }

    public void setIsHelperVisible(boolean isVisible) {
        this.isHelperVisible = isVisible;
    }

    public void setManageItem(ProgressManageModel.ProgressManageItem manageItem) {
        this.manageItem = manageItem;
    }

    public void setUserModelList(List<PendingUserModel> userModelList) {
        this.userModelList = userModelList;
    }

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

    public void addSubItem(IFlexible item) {
        if (mSubItems == null) {
            mSubItems = new ArrayList<>();
        }
        mSubItems.add(item);
    }

    @Override
    public ProgressParentManageElementItemVH createViewHolder(View view, FlexibleAdapter adapter) {
        return new ProgressParentManageElementItemVH(view, adapter);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void bindViewHolder(final FlexibleAdapter adapter, ProgressParentManageElementItemVH holder, int position, List payloads) {
        // Every view gets its visibility, image and listener on each call because holders are
        // recycled; a branch that skipped one would show the previous row's state.
        Context context = holder.getContentView().getContext();
        String notAchieved = context.getString(R.string.progress_manage_item_notAchieved);
        // Becomes true only for a checkpoint with an achieved date, and then gives the green
        // background in setBackgroundColor.
        boolean isAchieved = false;

        // Visibility follows isVisible rather than mExpanded, so a rebind keeps whatever the last
        // tap chose.
        if (isVisible) {
            holder.itemLayoutHidden.setVisibility(View.GONE);
            holder.itemLayoutInteractionVisible.setVisibility(View.VISIBLE);
        } else {
            holder.itemLayoutHidden.setVisibility(View.VISIBLE);
            holder.itemLayoutInteractionVisible.setVisibility(View.GONE);
        }

        // The hidden layout expands this row's position and the visible layout collapses it; both
        // then flip isVisible and swap the layouts at once.
        holder.itemLayoutHidden.setOnClickListener(v -> {
            adapter.expand(holder.getFlexibleAdapterPosition());
            makeVisibleHideItems(holder);
        });
        holder.itemLayoutInteractionVisible.setOnClickListener(v -> {
            adapter.collapse(holder.getFlexibleAdapterPosition());
            makeVisibleHideItems(holder);
        });

        if (manageItem != null) {
            // Counts arrive as strings, and an empty value counts as 0. For example, photos "2"
            // and videos "" give 2 and 0, so the photo button shows, the video button hides and
            // the bar stays visible.
            int photoCount = !TextUtils.isEmpty(manageItem.getCountOfPhotographs()) ? Integer.parseInt(manageItem.getCountOfPhotographs()) : 0,
                    videoCount = !TextUtils.isEmpty(manageItem.getCountOfVideos()) ? Integer.parseInt(manageItem.getCountOfVideos()) : 0;
            markPhotoButton(holder.btnPhoto, photoCount > 0);
            markVideoButton(holder.btnVideo, videoCount > 0);
            // Media listeners are attached only while the bar shows. They pass the AOL object, the
            // item key and this row's id to the activity.
            if (photoCount != 0 || videoCount != 0) {
                holder.buttons.setVisibility(View.VISIBLE);
                holder.btnPhoto.setOnClickListener(v -> ((ProgressParentManageActivity) mediaSelector).onPhotoClicked(aolObject, itemModel.getKey(), getId()));
                holder.btnVideo.setOnClickListener(v -> ((ProgressParentManageActivity) mediaSelector).onVideoClicked(aolObject, itemModel.getKey(), getId()));
            } else {
                holder.buttons.setVisibility(View.GONE);
            }
        } else {
            // With no manage record there is nothing to open, so both buttons and the bar are
            // hidden.
            holder.btnPhoto.hide();
            holder.btnVideo.hide();
            holder.buttons.setVisibility(View.GONE);
        }
        // set title
        holder.tvDesc.setText(Html.fromHtml(StringUtils.capitalize(itemModel.getTitle()).replace("\n", "<br>")));
        // set achieved date
        if (manageItem != null && manageItem.getAchievedAt() != null && manageItem.getAchievedAt().getDate() != null
                && !manageItem.getAchievedAt().getDate().isEmpty()) {
            String date = new DateFormat(manageItem.getAchievedAt().getDate()).getCurrentDateFormat();
            holder.tvItem.setText(Html.fromHtml(StringUtils.capitalize(itemModel.getTitle()).replace("\n", "<br>")));
            holder.tvDateValue.setText(date);
            holder.tvDateAchieved.setText(date);
            // check point status
            if (itemModel.isCheckpoint()) {
                holder.ivCheckPointCol.setImageResource(R.drawable.ic_checkpoint_green);
                holder.ivCheckPointCol.setVisibility(View.VISIBLE);
                holder.ivCheckPointExp.setImageResource(R.drawable.ic_checkpoint_green);
                holder.ivCheckPointExp.setVisibility(View.VISIBLE);
                isAchieved = true;
            } else {
                // A non-checkpoint row shows only the helper icon, in the collapsed layout,
                // whatever its achieved state.
                if (helperItem != null) {
                    holder.ivCheckPointCol.setVisibility(View.VISIBLE);
                    holder.ivCheckPointCol.setImageResource(R.drawable.ic_aol_helper);
                    holder.ivCheckPointExp.setVisibility(View.GONE);
                } else {
                    holder.ivCheckPointCol.setVisibility(View.GONE);
                    holder.ivCheckPointExp.setVisibility(View.GONE);
                }
            }
        } else {
            // Not achieved: the date column reads n/a, the expanded text shows the not-achieved
            // label, and checkpoints get red icons.
            holder.tvItem.setText(Html.fromHtml(StringUtils.capitalize(itemModel.getTitle()).replace("\n", "<br>")));
            holder.tvDateValue.setText(context.getString(R.string.n_a));
            holder.tvDateAchieved.setText(notAchieved);
            if (itemModel.isCheckpoint()) {
                holder.ivCheckPointCol.setImageResource(R.drawable.ic_checkpoint_red);
                holder.ivCheckPointCol.setVisibility(View.VISIBLE);
                holder.ivCheckPointExp.setImageResource(R.drawable.ic_checkpoint_red);
                holder.ivCheckPointExp.setVisibility(View.VISIBLE);
            } else {
                if (helperItem != null) {
                    holder.ivCheckPointCol.setVisibility(View.VISIBLE);
                    holder.ivCheckPointCol.setImageResource(R.drawable.ic_aol_helper);
                    holder.ivCheckPointExp.setVisibility(View.GONE);
                } else {
                    holder.ivCheckPointCol.setVisibility(View.GONE);
                    holder.ivCheckPointExp.setVisibility(View.GONE);
                }
            }

        }

        // staff user
        boolean noAdmin = true;
        // The user list comes with manageItem; an item not yet achieved has no achievedAt. A null
        // pending user id throws.
        if (userModelList != null && userModelList.size() > 0) {
            // The first staff member whose id equals the achiever's user id supplies the name,
            // capitalised word by word. The loop stops at that match.
            for (PendingUserModel pendingUserModel : userModelList) {
                LogApp.debug("ProgressManagePresenter", "manageItem.getUserId()"
                        + manageItem.getUserId() + " / " + pendingUserModel.getId());
                if (manageItem.getAchievedAt() != null && pendingUserModel.getId().equals(manageItem.getAchievedAt().getUserId())) {
                    holder.tvAdminValue.setText(WordUtils.capitalizeFully(pendingUserModel.getFullName()));
                    noAdmin = false;
                    break;
                }
            }
        }
        // no user list or full name not found
        if (noAdmin) {
            holder.tvAdminValue.setText(context.getString(R.string.n_a));
        }

        // Runs after the icon branches so that isAchieved has its final value.
        setBackgroundColor(holder, isAchieved);

        // manage helper magic
        if (helperItem != null) {
            // Listeners are cleared when there is no helper, so a recycled holder does not keep
            // another row's handler.
            holder.ivCheckPointCol.setOnClickListener(v -> manageHelper(adapter));
            holder.ivCheckPointExp.setOnClickListener(v -> manageHelper(adapter));
        } else {
            holder.ivCheckPointCol.setOnClickListener(null);
            holder.ivCheckPointExp.setOnClickListener(null);
        }
    }

    /**
     * Checkpoints are green or red by isAchieved. Other rows use the group colour while their
     * helper is open, and otherwise the item colour or white. Example: a non-checkpoint row with a
     * helper and both colours, and isHelperVisible true, gets the group colour. Both layouts
     * always get the same colour.
     */
    protected void setBackgroundColor(ProgressParentManageElementItemVH holder, boolean isAchieved) {
        int backgroundColor = 0;

        if (itemModel.isCheckpoint()) {
            backgroundColor = isAchieved ? achievedBgColor : notAchievedBgColor;
        } else {
            if (helperItem != null && groupColor != null && itemColor != null) {
                backgroundColor = isHelperVisible ? groupColor : itemColor;
            } else if (itemColor != null) {
                backgroundColor = itemColor;
            } else {
                backgroundColor = ContextCompat.getColor(holder.getContentView().getContext(), R.color.white);
            }
        }

        holder.itemLayoutHidden.setBackgroundColor(backgroundColor);
        holder.itemLayoutInteractionVisible.setBackgroundColor(backgroundColor);
    }

    /**
     * Shows the button when the item has at least one photo and hides it otherwise.
     */
    protected void markPhotoButton(TitleValueActionButton button, boolean hasActivity) {
        if (hasActivity) {
            button.show();
        } else {
            button.hide();
        }
    }

    /**
     * Shows the button when the item has at least one video and hides it otherwise.
     */
    protected void markVideoButton(TitleValueActionButton button, boolean hasActivity) {
        if (hasActivity) {
            button.show();
        } else {
            button.hide();
        }
    }

    /**
     * Keeps at most one helper open across the list, with the first scrollable header, cast to
     * ProgressParentManageHead, holding it. An open helper is closed first and its related rows
     * lose the group colour. If that helper was this row's own, the method returns, so a second
     * tap closes it. Otherwise this row's helper toggles, its related rows take the new state, and
     * the header records it while it is open.
     */
    private void manageHelper(FlexibleAdapter adapter) {
        ProgressParentManageHead header = (ProgressParentManageHead) adapter.getScrollableHeaders().get(0);
        ProgressHelperItem headerHelperItem = header.getVisibleHelper();

        if (headerHelperItem != null) {
            headerHelperItem.setVisibility(false);
            ArrayList<AbstractItem<?>> helperItems = headerHelperItem.getHelperRelatedItems();
            if (helperItems != null && !helperItems.isEmpty()) {
                // Related items are cast to this class, so they have to be rows of this type.
                for (IFlexible item : helperItems) {
                    ((ProgressParentManageElementItem) item).setIsHelperVisible(false);
                    adapter.updateItem(item);
                }
            }
            // Rebinds the closed helper so its view drops the open state before the header forgets
            // it.
            adapter.updateItem(headerHelperItem);
            header.setVisibleHelper(null);
            // Helpers are compared by id, not by reference.
            if (android.text.TextUtils.equals(helperItem.getId(), headerHelperItem.getId())) {
                return;
            }
        }

        // manageVisibility returns the helper's new state. That state is pushed to each related
        // row and decides whether the header keeps this helper as the open one.
        boolean visible = helperItem.manageVisibility();
        ArrayList<AbstractItem<?>> helperItems = helperItem.getHelperRelatedItems();
        if (helperItems != null && !helperItems.isEmpty()) {
            for (IFlexible item : helperItems) {
                ((ProgressParentManageElementItem) item).setIsHelperVisible(visible);
                adapter.updateItem(item);
            }
        }
        header.setVisibleHelper(visible ? helperItem : null);
        adapter.updateItem(helperItem);
    }

    public void setVisible(boolean visible) {
        isVisible = visible;
    }

    /**
     * Applies the flipped flag to the holder directly instead of waiting for a rebind.
     */
    private void makeVisibleHideItems(ProgressParentManageElementItemVH vh) {
        LogApp.debug("VisibleTag", "isVisible " + isVisible + " / " + getSubItems());
        if (!isVisible) {
            isVisible = true;
            vh.itemLayoutHidden.setVisibility(View.GONE);
            vh.itemLayoutInteractionVisible.setVisibility(View.VISIBLE);
        } else {
            isVisible = false;
            vh.itemLayoutHidden.setVisibility(View.VISIBLE);
            vh.itemLayoutInteractionVisible.setVisibility(View.GONE);
        }
    }

    public ProgressManageModel.ProgressManageItem getManageItem() {
        return manageItem;
    }

    @Override
    public String toString() {
        return "ProgressManageElementItem[" + super.toString() + "//SubItems" + mSubItems + "]";
    }

    @Override
    public boolean filter(String constraint) {
        // Only the title is lowercased and trimmed, not the constraint, so a constraint with
        // capitals never matches. A null title never matches.
        return getTitle() != null && getTitle().toLowerCase().trim().contains(constraint);
    }

    @Override
    public String getBubbleText(int position) {
        return "ItemChildrenOverview";
    }

    @Override
    public int getExpansionLevel() {
        return 1;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.layout_progress_parent_manage_element_item;
    }

    @Override
    public int getSpanSize(int spanCount, int position) {
        // Each row spans the full width of a grid.
        return spanCount;
    }

    public String getType() {
        return type;
    }

    /**
     * Caches the row's views. btnPhoto and btnVideo are the first and second buttons of the bar,
     * and the expanded layout is the llDate view.
     */
    public static class ProgressParentManageElementItemVH extends BaseExpandableViewHolder {
        // items
        TextView tvItem, tvDesc, tvDateValue, tvAdminValue;
        RelativeLayout itemLayoutHidden;
        ImageView ivArrowHidden, ivArrowVisible;
        TitleValueActionButtons buttons;
        TitleValueActionButton btnPhoto;
        TitleValueActionButton btnVideo;
        View viewTop, viewBottom, itemLayoutInteractionVisible;
        ProgressManagePresenter presenter;
        final ImageView ivCheckPointCol;
        final TextView tvDateAchieved;
        final ImageView ivCheckPointExp;

        ProgressParentManageElementItemVH(View view, FlexibleAdapter adapter) {
            super(view, adapter, true);
            viewTop = view.findViewById(R.id.viewTop);
            viewBottom = view.findViewById(R.id.viewBottom);
            tvItem = view.findViewById(R.id.tvItem);
            tvDesc = view.findViewById(R.id.tvDesc);
            tvDateValue = view.findViewById(R.id.tvDateValue);
            tvAdminValue = view.findViewById(R.id.tvAdminValue);

            itemLayoutHidden = view.findViewById(R.id.itemLayoutHidden);
            ivArrowHidden = view.findViewById(R.id.ivArrowHidden);
            ivArrowVisible = view.findViewById(R.id.ivArrowVisible);
            buttons = view.findViewById(R.id.layout_progress_parent_manage_element_item_buttons);
            btnPhoto = buttons.getButton1View();
            btnVideo = buttons.getButton2View();
            itemLayoutInteractionVisible = view.findViewById(R.id.llDate);

            ivCheckPointCol = view.findViewById(R.id.ivCheckPointCollapsed);
            ivCheckPointExp = view.findViewById(R.id.ivCheckPointExpanded);
            tvDateAchieved = view.findViewById(R.id.tvDateAchieved);
        }
    }
}
