/*
 * Shows one progress item for a single child as a row in a FlexibleAdapter list, switching between
 * a collapsed and an expanded layout. The constructor stores the row's display data, and setters
 * add the per-child record, the user list, the child object and an optional helper item, all
 * before bindViewHolder fills the nested view holder. The photo, video, observation and next-step
 * buttons first call setInfoToAol to write this row's saved keys back into aolObject, then pass it
 * to the MediaSelector or start an activity. The achieved-date label opens a date picker or a
 * change/delete chooser, and both build a JSON array for the presenter's setDateAchieve. Tapping a
 * helper icon changes which helper group is highlighted, and the adapter's first scrollable header
 * tracks that group.
 */
package link.admin_side.progress.progress_new.manage.models;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IExpandable;
import eu.davidea.flexibleadapter.items.IFilterable;
import eu.davidea.flexibleadapter.items.IFlexible;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import link.admin_side.galleries.models.AbstractItem;
import link.admin_side.progress.ProgressConstants;
import link.admin_side.progress.next_steps_new.add.NextStepAddActivity;
import link.admin_side.progress.pending_observation_new.data.PendingUserModel;
import link.admin_side.progress.pending_observation_new.manage.PendingObservationManageActivity;
import link.admin_side.progress.progress_new.data.ProgressManageModel;
import link.admin_side.progress.progress_new.manage.MediaSelector;
import link.admin_side.progress.progress_new.manage.ProgressManagePresenter;
import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.models.BaseChildObject;
import link.general.progress_aol.models.AOLModel;
import link.general.progress_aol.models.AOLObject;
import link.general.ui.adapter.BaseExpandableViewHolder;
import link.general.ui.view.TitleValueActionButton;
import link.general.ui.view.TitleValueActionButtons;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;
import link.general.utils.ImageUtils;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.text.WordUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The row is expandable at level 1, starts expanded and unselectable, and holds its children in
 * mSubItems. It can also be filtered by title text.
 */
public class ProgressElementItem extends AbstractItem<ProgressElementItem.ProgressManageElementVH>
        implements IExpandable<ProgressElementItem.ProgressManageElementVH, IFlexible>, IFilterable {

    /**
     * This list stays null until the first addSubItem call, so getSubItems returns null for a row
     * with no children.
     */
    private List<IFlexible> mSubItems;
    private boolean mExpanded;

    /**
     * The child id goes into the observation Intent and into the JSON built by the date dialogs.
     */
    private final String childId;
    private final ProgressManagePresenter presenter;
    /**
     * This model supplies the title, the colour, the ages, the short age title and the checkpoint
     * flag read during binding.
     */
    private final AOLModel.AOLItemModel itemModel;
    private final MediaSelector mediaSelector;
    private final String typeKey;

    /**
     * When this flag is true the next-step button is tinted green; otherwise it takes the theme
     * text colour.
     */
    private boolean hasActiveNextSteps;
    /**
     * This stays null when the model has no colour, and setBackgroundColor then falls through to
     * the next option.
     */
    private Integer itemColor;
    /**
     * The group colour replaces itemColor only while this row's helper group is highlighted and
     * both colours are present.
     */
    final Integer groupColor;
    private ProgressHelperItem helperItem;
    /**
     * This is the child's recorded state for the row. While it is null the row shows as not
     * achieved, with unmarked photo and video buttons.
     */
    private ProgressManageModel.ProgressManageItem manageItem;
    private BaseChildObject baseChildObject;

    /**
     * The keys from here down are copied from aolObject at construction. setInfoToAol writes them
     * back before every action, so the object sent out carries this row's keys even if its setters
     * were called meanwhile.
     */
    private final String childName;
    private final Spanned title;
    private final AOLObject aolObject;
    private final String item;
    private final String stage;
    private final String type;
    private final String tab;
    private final String divider;
    private final String group;
    private final String sampleNextStep;

    /**
     * The checkpoint background colours are resolved once in the constructor, from the
     * MediaSelector cast to a Context.
     */
    private int achievedBgColor;
    private int notAchievedBgColor;
    /**
     * This flag is stored on the item, not on the holder, so a recycled holder shows the right
     * layout again after rebinding.
     */
    private boolean isVisible = false;

    /**
     * bindViewHolder searches this list for the user who recorded the achievement, to show the
     * admin name.
     */
    List<PendingUserModel> userModelList;

    /**
     * manageHelper sets this on every row related to a helper, and setBackgroundColor uses it to
     * pick groupColor over itemColor.
     */
    private boolean isHelperVisible = false;
    private boolean isLastElement;

    public ProgressElementItem(String id, AOLModel.AOLItemModel itemModel, String sChildId, String sChildName,
                               AOLObject aolObject, MediaSelector mediaSelector, ProgressManagePresenter presenter, boolean isLastElement, String sGroupColor) {
        super(id);
        this.isLastElement = isLastElement;
        this.presenter = presenter;
        this.itemModel = itemModel;
        this.childId = sChildId;
        this.childName = sChildName;
        this.aolObject = aolObject;
        this.item = aolObject.getItemKey();
        this.stage = aolObject.getStageKey();
        this.type = aolObject.getTypeKey();
        this.tab = aolObject.getTabKey();
        this.divider = aolObject.getDividerKey();
        this.group = aolObject.getGroupKey();
        this.sampleNextStep = aolObject.getSampleNextStep();

        this.mediaSelector = mediaSelector;
        this.typeKey = itemModel.getKey();

        // Rows begin expanded in the adapter. The collapsed or expanded look of the row itself is
        // chosen separately by isVisible.
        setExpanded(true);
        setSelectable(false);

        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so the
        // model's colour must be a valid colour string.
        if (itemModel.getColor() != null)
            itemColor = Color.parseColor(itemModel.getColor());
        else
            itemColor = null;

        if (sGroupColor != null)
            groupColor = Color.parseColor(sGroupColor);
        else
            groupColor = null;

        // The first letter is capitalised and newlines become <br>, because Html.fromHtml treats
        // raw newlines as spaces. For example, "walks\nalone" becomes "Walks<br>alone" and shows
        // on two lines.
        String itemTitle = itemModel.getTitle();
        itemTitle = StringUtils.capitalize(itemTitle);
        itemTitle = itemTitle.replace("\n", "<br>");
        title = Html.fromHtml(itemTitle);

        // The MediaSelector passed in must itself be a Context, such as the hosting activity, or
        // this cast throws ClassCastException.
        Context context = (Context) mediaSelector;
        achievedBgColor = ContextCompat.getColor(context, R.color.checkpoint_row_green);
        notAchievedBgColor = ContextCompat.getColor(context, R.color.checkpoint_row_red);
    }

    public void setBaseChildObject(BaseChildObject baseChildObject) {
        this.baseChildObject = baseChildObject;
    }

    public void setUserModelList(List<PendingUserModel> list) {
        this.userModelList = list;
    }

    public void setHelperItem(ProgressHelperItem helperItem) {
        this.helperItem = helperItem;
    }

    public void setIsHelperVisible(boolean isHelperVisible) {
        this.isHelperVisible = isHelperVisible;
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

    /**
     * The sub-item list is created on first use and keeps insertion order. Duplicates are not
     * checked.
     */
    public void addSubItem(final IFlexible subItem) {
        if (mSubItems == null) {
            mSubItems = new ArrayList<>();
        }
        mSubItems.add(subItem);
    }

    /**
     * The presenter is handed to the holder so that its date dialogs can call setDateAchieve.
     */
    @Override
    public ProgressManageElementVH createViewHolder(View view, FlexibleAdapter adapter) {

        return new ProgressManageElementVH(view, adapter, presenter);
    }

    /**
     * setBaseChildObject must be called before any button is tapped, because the child id is read
     * from baseChildObject here.
     */
    private void setInfoToAol() {
        aolObject.setChildId(String.valueOf(baseChildObject.getId()));
        aolObject.setStageKey(stage);
        aolObject.setTypeKey(type);
        aolObject.setTabKey(tab);
        aolObject.setGroupKey(group);
        aolObject.setDividerKey(divider);
        aolObject.setItemKey(item);
        aolObject.setSampleNextStep(sampleNextStep);

        // The photo and video flags come from count strings parsed as integers: "3" gives true,
        // and "0" or null gives false. A non-numeric count throws NumberFormatException. When
        // manageItem is null, the flags already on aolObject are left unchanged.
        if (manageItem != null) {
            if (manageItem.getCountOfPhotographs() != null && Integer.parseInt(manageItem.getCountOfPhotographs()) > 0) {
                aolObject.setHasPhoto(true);
            } else {
                aolObject.setHasPhoto(false);
            }
            if (manageItem.getCountOfVideos() != null && Integer.parseInt(manageItem.getCountOfVideos()) > 0) {
                aolObject.setHasVideo(true);
            } else {
                aolObject.setHasVideo(false);
            }
        }
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, ProgressManageElementVH holder, int position, List payloads) {
        // Click handlers created below capture this context to build their Intents.
        Context context = holder.getContentView().getContext();

        // Restores the collapsed or expanded layout from the item's flag, because the holder may
        // last have shown another row.
        if (isVisible) {
            holder.itemLayoutHidden.setVisibility(View.GONE);
            holder.itemLayoutVisible.setVisibility(View.VISIBLE);
        } else {
            holder.itemLayoutHidden.setVisibility(View.VISIBLE);
            holder.itemLayoutVisible.setVisibility(View.GONE);
        }

        // Tapping the collapsed header expands the row in the adapter and then flips isVisible.
        // The collapse handler mirrors this, so the adapter state and the layout flag change
        // together.
        holder.itemLayoutHidden.setOnClickListener(view -> {
            adapter.expand(holder.getFlexibleAdapterPosition());
            makeVisibleHideItems(holder);
        });

        holder.itemLayoutInteractionVisible.setOnClickListener(view -> {
            adapter.collapse(holder.getFlexibleAdapterPosition());
            makeVisibleHideItems(holder);
        });

        // Both the collapsed and the expanded text views show the same formatted title.
        holder.tvItem.setText(title);
        holder.tvDesc.setText(title);


        // Each media button refreshes aolObject before handing it to the MediaSelector, together
        // with this row's id.
        holder.btnPhoto.setOnClickListener(view -> {
            setInfoToAol();
            LogApp.debug("uploadService", "btnPhoto " + "getId() " + getId() + " / " + aolObject.getItemKey());

            mediaSelector.onPhotoClicked(aolObject, getId());
        });

        holder.btnVideo.setOnClickListener(view -> {
            setInfoToAol();
            LogApp.debug("uploadService", "btnVideo " + "getId() " + getId() + " / " + aolObject.getItemKey());

            mediaSelector.onVideoClicked(aolObject, getId());
        });

        // Opens the observation screen for this child and row. It is flagged as coming from
        // progress management and not view-only.
        holder.btnObservation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                LogApp.debug("AolSelect", getClass() + " / " + getId() + " " +
                        "aolObject " +
                        "STAGE " + aolObject.getStageNum() + " " +
                        "TYPE " + aolObject.getTypeNum() + " " +
                        "TAB " + aolObject.getTabNum() + " " +
                        "GROUP " + aolObject.getGroupNum() + " " +
                        "DIVIDER " + aolObject.getDividerNum() + " " +
                        "ITEM " + aolObject.getItemNum() + " / " + aolObject.getItemKey() + " / " + item);

                LogApp.debug("AolSelect", getClass() + " " +
                        "childName " + childName
                );

                // This runs before the extras are added, so the object placed in the Intent
                // carries this row's keys and current photo and video flags.
                setInfoToAol();
                Intent intent = new Intent(context, PendingObservationManageActivity.class);
                intent.putExtra(ProgressConstants.PROGRESS_CHILD_ID, childId);
                intent.putExtra("isFromProgressManage", true);
                intent.putExtra("isView", false);
                intent.putExtra(ProgressConstants.USER_NAME, childName);
                intent.putExtra(ProgressConstants.PROGRESS_AOL_OBJECT, aolObject);
                holder.itemView.getContext().startActivity(intent);
            }
        });

        // Opens the next-step screen. It needs baseChildObject to have been set, because that
        // object is passed as an extra.
        holder.btnStep.setOnClickListener(view -> {
            setInfoToAol();

            LogApp.debug("ProgressManagePresenter", "baseChildObject " + baseChildObject);

            Intent intent = new Intent(context, NextStepAddActivity.class);
            intent.putExtra(ProgressConstants.PROGRESS_NS_CHILD, baseChildObject);
            intent.putExtra(ProgressConstants.PROGRESS_AOL_OBJECT, aolObject);
            holder.itemView.getContext().startActivity(intent);
        });

        if (hasActiveNextSteps) {
            holder.btnStep.setTintColor(ContextCompat.getColor(holder.btnPhoto.getContext(), R.color.buttonGreen));
        } else {
            holder.btnStep.setTintColor(ImageUtils.getThemeColor(holder.btnPhoto, R.attr._Text_pole_text));
        }

        // This is the same launch as the step button, with the extra sample type added.
        holder.btnStepSample.setOnClickListener(view -> {
            setInfoToAol();
            Intent intent = new Intent(context, NextStepAddActivity.class);
            intent.putExtra(ProgressConstants.PROGRESS_NS_CHILD, baseChildObject);
            intent.putExtra(ProgressConstants.PROGRESS_AOL_OBJECT, aolObject);
            intent.putExtra(ProgressConstants.PROGRESS_NS_TYPE, NextStepAddActivity.TypeNS.sample);
            holder.itemView.getContext().startActivity(intent);
        });

        // With no ages, the age texts are cleared but the label stays visible. With ages,
        // isShowAge decides whether to show the short title or hide the label.
        if (itemModel.getAges() == null || itemModel.getAges().size() == 0) {
            holder.tvAgeRange.setText("");
            holder.tvAgeValue.setText("");
            holder.tvAge.setVisibility(View.VISIBLE);
        } else {
            if (itemModel.isShowAge()) {
                holder.tvAgeRange.setText(itemModel.getTitleShort());
                holder.tvAgeValue.setText(itemModel.getTitleShort());
                holder.tvAge.setVisibility(View.VISIBLE);
            } else {
                holder.tvAgeRange.setText("");
                holder.tvAgeValue.setText("");
                holder.tvAge.setVisibility(View.GONE);
            }
        }

        // The admin name is the user whose id matches the achievedAt user id. If none matches,
        // there is no achievement, or the list is empty or null, "n/a" is shown.
        if (userModelList != null && userModelList.size() > 0) {
            // Setting "n/a" before the loop also clears a name left by the previous row bound to
            // this recycled holder.
            holder.tvAdminValue.setText(context.getString(R.string.n_a));
            for (PendingUserModel model : userModelList) {
                // A match needs an achievement record with a user id equal to the model's id. The
                // first match wins.
                if (manageItem != null && manageItem.getAchievedAt() != null
                        && model.getId().equals(manageItem.getAchievedAt().getUserId())) {
                    holder.tvAdminValue.setText(WordUtils.capitalizeFully(model.getFullName()));
                    break;
                }
            }
        } else {
            holder.tvAdminValue.setText(context.getString(R.string.n_a));
        }

        // This becomes true only for a checkpoint row with a valid achieved date, and it decides
        // the green or red checkpoint background.
        boolean isAchieved = false;
        if (manageItem != null) {
            // A date counts as achieved only if it is non-empty and passes DateUtils.isValidDate.
            // Any other date is treated exactly like a missing one.
            if (manageItem.getAchievedAt() != null && !TextUtils.isEmpty(manageItem.getAchievedAt().getDate()) && DateUtils.isValidDate(manageItem.getAchievedAt().getDate())) {
                // When a date already exists, a tap offers to change or delete it. Without a date,
                // a tap opens the date picker straight away.
                holder.tvDateAchieved.setOnClickListener(view -> {
                    setInfoToAol();
                    holder.getChooser(context, childId, getId(), aolObject.getItemKey());
                });
                holder.tvDateValue.setText(new DateFormat(manageItem.getAchievedAt().getDate()).getCurrentDateFormat());
                holder.tvDateAchieved.setText(new DateFormat(manageItem.getAchievedAt().getDate()).getCurrentDateFormat());

                // Checkpoint rows show the green icon in both layouts. Helper rows show the helper
                // icon only in the collapsed layout. Other rows hide the icon.
                if (itemModel.isCheckpoint()) {
                    isAchieved = true;
                    holder.ivCheckPointCol.setImageResource(R.drawable.ic_checkpoint_green);
                    holder.ivCheckPointCol.setVisibility(View.VISIBLE);
                    holder.ivCheckPointExp.setImageResource(R.drawable.ic_checkpoint_green);
                    holder.ivCheckPointExp.setVisibility(View.VISIBLE);
                } else if (helperItem != null) {
                    holder.ivCheckPointCol.setVisibility(View.VISIBLE);
                    holder.ivCheckPointCol.setImageResource(R.drawable.ic_aol_helper);
                    holder.ivCheckPointExp.setVisibility(View.GONE);
                    holder.ivCheckPointExp.setImageResource(R.drawable.ic_aol_helper);
                } else {
                    // INVISIBLE keeps the icon's space in the collapsed row so text stays aligned,
                    // while GONE removes it from the expanded row.
                    holder.ivCheckPointCol.setVisibility(View.INVISIBLE);
                    holder.ivCheckPointExp.setVisibility(View.GONE);
                }

            } else {
                holder.tvDateAchieved.setText("");
                holder.tvDateAchieved.setOnClickListener(view -> {
                    setInfoToAol();
                    holder.showDateDialogProgress(context, childId, getId(), aolObject.getItemKey());
                });
                holder.tvDateValue.setText(context.getString(R.string.n_a));

                // Without an achieved date, checkpoint rows show the red icon, and helper rows and
                // plain rows are handled as in the achieved case.
                if (itemModel.isCheckpoint()) {
                    holder.ivCheckPointCol.setImageResource(R.drawable.ic_checkpoint_red);
                    holder.ivCheckPointCol.setVisibility(View.VISIBLE);
                    holder.ivCheckPointExp.setImageResource(R.drawable.ic_checkpoint_red);
                    holder.ivCheckPointExp.setVisibility(View.VISIBLE);
                } else if (helperItem != null) {
                    holder.ivCheckPointCol.setVisibility(View.VISIBLE);
                    holder.ivCheckPointCol.setImageResource(R.drawable.ic_aol_helper);
                    holder.ivCheckPointExp.setVisibility(View.GONE);
                    holder.ivCheckPointExp.setImageResource(R.drawable.ic_aol_helper);
                } else
                {
                    holder.ivCheckPointCol.setVisibility(View.INVISIBLE);
                    holder.ivCheckPointExp.setVisibility(View.GONE);
                }
            }

            // Marking the buttons also updates aolObject's photo and video flags, so they match
            // the tint shown.
            markPhotoButton(
                    holder.btnPhoto,
                    (manageItem.getCountOfPhotographs() != null && Integer.parseInt(manageItem.getCountOfPhotographs()) > 0)
            );

            markVideoButton(
                    holder.btnVideo,
                    (manageItem.getCountOfVideos() != null && Integer.parseInt(manageItem.getCountOfVideos()) > 0)
            );

        } else {
            // With no record at all, the row is bound the same way as a record without a valid
            // date, and the media buttons are unmarked.
            holder.tvDateAchieved.setText("");
            holder.tvDateAchieved.setOnClickListener(view -> {
                setInfoToAol();
                holder.showDateDialogProgress(context, childId, getId(), aolObject.getItemKey());
            });
            holder.tvDateValue.setText(context.getString(R.string.n_a));

            if (itemModel.isCheckpoint()) {
                holder.ivCheckPointCol.setImageResource(R.drawable.ic_checkpoint_red);
                holder.ivCheckPointCol.setVisibility(View.VISIBLE);
                holder.ivCheckPointExp.setImageResource(R.drawable.ic_checkpoint_red);
                holder.ivCheckPointExp.setVisibility(View.VISIBLE);
            } else if (helperItem != null) {
                holder.ivCheckPointCol.setVisibility(View.VISIBLE);
                holder.ivCheckPointCol.setImageResource(R.drawable.ic_aol_helper);
                holder.ivCheckPointExp.setVisibility(View.GONE);
                holder.ivCheckPointExp.setImageResource(R.drawable.ic_aol_helper);
            } else
            {
                holder.ivCheckPointCol.setVisibility(View.INVISIBLE);
                holder.ivCheckPointExp.setVisibility(View.GONE);
            }

            // Passing false clears aolObject's media flags, so a later action does not carry stale
            // values.
            markPhotoButton(holder.btnPhoto, false);
            markVideoButton(holder.btnVideo, false);
        }

        // The background is applied last, once isAchieved has been settled by the branches above.
        setBackgroundColor(holder, isAchieved);

        // The sample next-step button is shown only when the app-wide model has a non-empty coels
        // list.
        boolean isDefinedSampleNextSteps = TotalApp.getAolModel().getCoels() != null && !TotalApp.getAolModel().getCoels().isEmpty();

        if (isDefinedSampleNextSteps)
            holder.btnStepSample.show();
        else
            holder.btnStepSample.hide();

        // The listener is cleared for rows without a helper, so a recycled holder does not keep
        // another row's helper action.
        if (helperItem != null) {
            holder.ivCheckPointCol.setOnClickListener(view -> {
                manageHelper(adapter);
            });
        } else
            holder.ivCheckPointCol.setOnClickListener(null);

    }

    /**
     * Colour precedence: checkpoint rows use green or red; then helper rows with both colours use
     * groupColor while highlighted and itemColor otherwise; then itemColor; then white. For
     * example, a non-checkpoint helper row with both colours and isHelperVisible set gets
     * groupColor.
     */
    protected void setBackgroundColor(ProgressManageElementVH holder, boolean isAchieved) {
        int color;

        if (itemModel.isCheckpoint()) {
            if (isAchieved)
                color = achievedBgColor;
            else
                color = notAchievedBgColor;
        } else if (helperItem != null && groupColor != null && itemColor != null) {
            if (isHelperVisible)
                color = groupColor;
            else color = itemColor;
        } else if (itemColor != null) {
            color = itemColor;
        } else {
            Context context = holder.getContentView().getContext();
            color = ContextCompat.getColor(context, R.color.white);
        }

        // Only the collapsed header and the expanded interaction area are tinted, so the rest of
        // the expanded layout keeps its own background.
        holder.itemLayoutHidden.setBackgroundColor(color);
        holder.itemLayoutInteractionVisible.setBackgroundColor(color);
    }

    /**
     * Besides tinting the button, this writes the photo flag into aolObject, which the next action
     * then sends out. markVideoButton does the same for video.
     */
    protected void markPhotoButton(TitleValueActionButton btn, boolean markPhoto) {
        aolObject.setHasPhoto(markPhoto);
        if (markPhoto) {
            btn.setTintColor(ContextCompat.getColor(btn.getContext(),R.color.buttonGreen));
        } else {
            btn.setTintColor(ImageUtils.getThemeColor(btn, R.attr._Text_pole_text));
        }
    }

    protected void markVideoButton(TitleValueActionButton btn, boolean markVideo) {
        aolObject.setHasVideo(markVideo);
        if (markVideo) {
            btn.setTintColor(ContextCompat.getColor(btn.getContext(),R.color.buttonGreen));
        } else {
            btn.setTintColor(ImageUtils.getThemeColor(btn, R.attr._Text_pole_text));
        }
    }

    /**
     * At most one helper group is highlighted at a time, and it is recorded on the header. The
     * adapter's first scrollable header must be a ProgressManageHead. The current group is turned
     * off and its rows reset first; then, unless the tapped helper was that group, the tapped
     * helper's visibility is toggled and copied to its related rows.
     */
    private void manageHelper(FlexibleAdapter adapter) {
        ProgressManageHead head = (ProgressManageHead) adapter.getScrollableHeaders().get(0);
        ProgressHelperItem visibleHelper = head.getVisibleHelper();
        if (visibleHelper != null) {
            visibleHelper.setVisibility(false);
            ArrayList<AbstractItem<?>> previousHelperItems = visibleHelper.getHelperRelatedItems();
            if (previousHelperItems != null && !previousHelperItems.isEmpty()) {
                // Related items must be ProgressElementItem instances, or this cast throws
                // ClassCastException.
                for (AbstractItem previousHelperItem : previousHelperItems) {
                    ((ProgressElementItem) previousHelperItem).setIsHelperVisible(false);
                    adapter.updateItem(previousHelperItem);
                }
            }

            adapter.updateItem(visibleHelper);
            head.setVisibleHelper(null);

            // Tapping the helper that was already highlighted stops here, so a second tap on the
            // same group simply turns it off.
            if (TextUtils.equals(helperItem.getId(), visibleHelper.getId()))
                return;
        }

        // The value returned by manageVisibility is copied to every related row, so their
        // backgrounds follow the helper.
        boolean isVisible = helperItem.manageVisibility();
        ArrayList<AbstractItem<?>> helperItems = helperItem.getHelperRelatedItems();
        if (helperItems != null && !helperItems.isEmpty()) {
            for (AbstractItem abstractItem : helperItems) {
                ((ProgressElementItem) abstractItem).setIsHelperVisible(isVisible);
                adapter.updateItem(abstractItem);
            }
        }
        // The header keeps the helper only while it is highlighted, so the next tap anywhere knows
        // what to reset.
        head.setVisibleHelper(isVisible ? helperItem : null);

        // updateItem rebinds the helper, and the loops above rebind each related row, so icons and
        // colours refresh.
        adapter.updateItem(helperItem);
    }

    /**
     * This sets the initial layout state; the next bind applies it to the holder.
     */
    public void setVisible(boolean visible){
        isVisible = visible;
    }

    /**
     * Flips the stored flag and updates the bound holder directly, so the change shows without
     * waiting for a rebind.
     */
    private void makeVisibleHideItems(ProgressManageElementVH holder){
        LogApp.debug("VisibleTag", "isVisible "+ isVisible +" / "+ getSubItems());
        if (!isVisible) {
            isVisible = true;
            holder.itemLayoutHidden.setVisibility(View.GONE);
            holder.itemLayoutVisible.setVisibility(View.VISIBLE);
        } else {
            isVisible = false;
            holder.itemLayoutHidden.setVisibility(View.VISIBLE);
            holder.itemLayoutVisible.setVisibility(View.GONE);
        }
    }

    public ProgressManageModel.ProgressManageItem getManageItem() {
        return manageItem;
    }

    public void setManageItem(ProgressManageModel.ProgressManageItem manageItem) {
        this.manageItem = manageItem;
    }

    /**
     * This returns the first argument, which in FlexibleAdapter's signature is the span count, so
     * the row spans the full grid width.
     */
    @Override
    public int getSpanSize(int i, int i1) {
        return i;
    }

    /**
     * The same text is returned for every position.
     */
    @Override
    public String getBubbleText(int i) {
        return "NoTopBottomMargins";
    }

    @Override
    public int getExpansionLevel() {
        return 1;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.layout_progress_manage_element_item;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName()+"["
                + super.toString()
                + "//SubItems" + mSubItems
                + "]";
    }

    /**
     * The title is lower-cased and trimmed, but the constraint is used as given. For example,
     * "walk" matches the title "Walks alone", but "Walk" does not.
     */
    @Override
    public boolean filter(String constraint) {
        return getTitle() != null &&
                getTitle().toLowerCase().trim().contains(constraint);
    }

    /**
     * This returns the item model's key, not the type key read from aolObject.
     */
    public String getType() {
        return typeKey;
    }

    public boolean isHasActiveNextSteps() {
        return hasActiveNextSteps;
    }

    public void setHasActiveNextSteps(boolean hasActiveNextSteps) {
        this.hasActiveNextSteps = hasActiveNextSteps;
    }

    /**
     * The holder looks up every view once and keeps the presenter for the date dialogs.
     */
    public static class ProgressManageElementVH extends BaseExpandableViewHolder {

        final View viewTop;
        final View viewBottom;
        final TextView tvAgeRange;
        public final TextView tvDateAchieved;
        final TextView tvAge;
        final TextView tvAgeValue;
        final TextView tvItem;
        final TextView tvDesc;
        public final TextView tvDateValue;
        final TextView tvAdminValue;
        final View itemLayoutHidden;
        final ImageView ivArrowHidden;
        final ImageView ivArrowVisible;
        final View itemLayoutVisible;
        final View itemLayoutInteractionVisible;
        final TitleValueActionButtons actionButtons;
        public final TitleValueActionButton btnPhoto;
        public final TitleValueActionButton btnVideo;
        public final TitleValueActionButton btnObservation;
        public final TitleValueActionButton btnStep;
        public final TitleValueActionButton btnStepSample;
        final ImageView ivCheckPointCol;
        final ImageView ivCheckPointExp;

        final ProgressManagePresenter presenter;

        ProgressManageElementVH(View progressElementItemView, FlexibleAdapter adapter, ProgressManagePresenter presenter) {
            super(progressElementItemView, adapter, true);

            this.presenter = presenter;

            viewTop = progressElementItemView.findViewById(R.id.viewTop);
            viewBottom = progressElementItemView.findViewById(R.id.viewBottom);
            tvAgeRange = progressElementItemView.findViewById(R.id.tvAgeRange);
            tvDateAchieved = progressElementItemView.findViewById(R.id.tvDateAchieved);
            tvAge = progressElementItemView.findViewById(R.id.tvAge);
            tvAgeValue = progressElementItemView.findViewById(R.id.tvAgeValue);
            tvItem = progressElementItemView.findViewById(R.id.tvItem);
            tvDesc = progressElementItemView.findViewById(R.id.tvDesc);
            tvDateValue = progressElementItemView.findViewById(R.id.tvDateValue);
            tvAdminValue = progressElementItemView.findViewById(R.id.tvAdminValue);
            itemLayoutHidden = progressElementItemView.findViewById(R.id.itemLayoutHidden);
            ivArrowHidden = progressElementItemView.findViewById(R.id.ivArrowHidden);
            ivArrowVisible = progressElementItemView.findViewById(R.id.ivArrowVisible);
            itemLayoutVisible = progressElementItemView.findViewById(R.id.itemLayoutVisible);
            itemLayoutInteractionVisible = progressElementItemView.findViewById(R.id.itemLayoutInteractionVisible);
            actionButtons = progressElementItemView.findViewById(R.id.layout_progress_manage_element_item_buttons);
            // Buttons one to five of the shared button bar become photo, video, observation, step
            // and sample step, in that order.
            btnPhoto = actionButtons.getButton1View();
            btnVideo = actionButtons.getButton2View();
            btnObservation = actionButtons.getButton3View();
            btnStep = actionButtons.getButton4View();
            btnStepSample = actionButtons.getButton5View();
            ivCheckPointCol = progressElementItemView.findViewById(R.id.ivCheckPointCollapsed);
            ivCheckPointExp = progressElementItemView.findViewById(R.id.ivCheckPointExpanded);

        }

        @Override
        protected void collapseView(int position) {
            super.collapseView(position);

            LogApp.debug("ProgressManagePresenter", "collapseView");
        }

        /**
         * The picker opens on today's date. On Done, it formats the chosen date as year-month-day
         * with a two-digit month and day, and sends it to the presenter for this child and item
         * path.
         */
        void showDateDialogProgress(Context context, String childId, String holderId, String itemPath) {

            Calendar calendar = Calendar.getInstance(Locale.UK);
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            //get current date

            DatePickerDialog mDatePicker = new DatePickerDialog(context, null, year, month, day);
            mDatePicker.setButton(DialogInterface.BUTTON_POSITIVE, context.getString(R.string.btn_done),
                    (DialogInterface.OnClickListener) (dialog, which) -> {

                        // DatePicker months start at 0, so 1 is added before padding. For example,
                        // month index 2 and day 5 give "-03-05" after the year.
                        String selectedDate = String.valueOf(mDatePicker.getDatePicker().getYear()) +
                                "-" + (mDatePicker.getDatePicker().getMonth() + 1 < 10 ? "0" + (mDatePicker.getDatePicker().getMonth() + 1) : String.valueOf(mDatePicker.getDatePicker().getMonth() + 1)) +
                                "-" + (mDatePicker.getDatePicker().getDayOfMonth() < 10 ? "0" + mDatePicker.getDatePicker().getDayOfMonth() : String.valueOf(mDatePicker.getDatePicker().getDayOfMonth()));

                        // The request is an array holding one object: childId, progressItemsPaths
                        // as a one-element array, and achievedAt.
                        JSONObject jsonDates = new JSONObject();
                        JSONArray jsonCharts = new JSONArray();
                        JSONArray jsonItems = new JSONArray();

                        jsonItems.put(itemPath);
                        try {
                            jsonDates.put("childId", childId);
                            jsonDates.put("progressItemsPaths", jsonItems);
                            jsonDates.put("achievedAt", selectedDate);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        jsonCharts.put(jsonDates);
                        // The holder id and date are passed as well, so the presenter can relate
                        // its result to this row.
                        presenter.setDateAchieve(context, jsonCharts, holderId, selectedDate);
                        dialog.dismiss();
                    });

            // The cancel listener is empty; the dialog still closes, because AlertDialog buttons
            // dismiss it after their listener runs.
            mDatePicker.setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(R.string.btn_cancel),
                    (dialog, which) -> {

                    });
            // Hides the calendar view and leaves only the spinners in modes that support both.
            mDatePicker.getDatePicker().setCalendarViewShown(false);
            mDatePicker.show();
        }

        /**
         * Offers three choices for a row that already has a date. Index 0 reopens the date picker.
         * Index 1 sends the same request shape with an empty achievedAt. Index 2 only closes the
         * dialog.
         */
        public void getChooser(final Context context, final String childId, final String holderId, final String itemPath) {
            String photo_delete = context.getString(R.string.progress_delete);
            String btn_dismiss = context.getString(R.string.btn_dismiss);

            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(context.getString(R.string.progress_create_sel_title));
            builder.setCancelable(true);

            String[] items = {
                    context.getString(R.string.progress_change),
                    photo_delete, btn_dismiss};

            builder.setItems(items, (dialog, item) -> {
                switch (item) {
                    case 0:
                        dialog.dismiss();
                        showDateDialogProgress(context, childId, holderId, itemPath);
                        break;
                    case 1:
                        dialog.dismiss();

                        JSONObject jsonDates = new JSONObject();
                        JSONArray jsonCharts = new JSONArray();
                        JSONArray jsonItems = new JSONArray();

                        jsonItems.put(itemPath);
                        try {
                            jsonDates.put("childId", childId);
                            jsonDates.put("progressItemsPaths", jsonItems);
                            // An empty achievedAt is sent, and the presenter also receives "" as
                            // the date for this row.
                            jsonDates.put("achievedAt", "");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        jsonCharts.put(jsonDates);
                        presenter.setDateAchieve(context, jsonCharts, holderId, "");
                        break;
                    default:
                        dialog.dismiss();
                        break;
                }
            });
            builder.show();
        }
    }
}
