/*
 * Shows one child as a list row whose avatar spoiler toggles a panel built on demand. The panel
 * has Monday to Friday spoilers, a summary field, a hidden weekend section and a confirm button
 * that sends the child to the presenter's confirmHours. The isShowedChild flag lives on the item,
 * not on the recycled view holder. The holder's builtFor field records which item last filled its
 * container, so rebinding to another child clears and rebuilds the panel. setClickerChild always
 * calls initSpoilerChild before initBtn and then hides the container; callers set the final
 * visibility afterwards.
 */
package link.admin_side.register.currentweek.models;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IFilterable;
import eu.davidea.flexibleadapter.items.IHeader;
import eu.davidea.flexibleadapter.items.ISectionable;

import java.util.List;

import link.admin_side.galleries.models.AbstractItem;
import link.admin_side.register.RegisterUtils;
import link.admin_side.register.currentweek.DayItemView;
import link.admin_side.register.currentweek.RegisterCurrentWeekPresenter;
import link.admin_side.register.currentweek.data.WeekData;
import link.babysdays.R;
import link.general.LogApp;
import link.general.ui.adapter.BaseFlexibleViewHolder;
import link.general.ui.view.LeftAvatarSpoiler;
import link.general.ui.view.LeftIconSpoiler;
import link.general.utils.DateFormat;
import link.general.utils.FilterUtils;
import link.general.utils.NetworkUtils;

public class RegisterModelItem extends AbstractItem<RegisterModelItem.PrivateParentMsgViewHolder> implements IFilterable, ISectionable<RegisterModelItem.PrivateParentMsgViewHolder, IHeader> {

    /**
     * When isShowedChild is true the panel is hidden and the spoiler is shown as expanded. When it
     * is false the panel is visible. It starts true.
     */
    public boolean isShowedChild = true, isShowedChildItems = true;
    Context context;
    FilterUtils filterUtils;
    IHeader header;
    RegisterCurrentWeekPresenter presenter;
    WeekData.Children children;
    private String bubbleText;
    private LinearLayout currLayout;
    private String childId;

    public RegisterModelItem(RegisterCurrentWeekPresenter presenter, String id, Context context,
                             WeekData.Children children, FilterUtils filterUtils) {
        super(id);
        this.context = context;
        this.children = children;
        this.filterUtils = filterUtils;
        this.presenter = presenter;
    }

    @Override
    public String getBubbleText(int position) {
        // Falls back to the superclass bubble text while bubbleText is null.
        return bubbleText != null ? bubbleText : super.getBubbleText(position);
    }

    @Override
    public PrivateParentMsgViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new PrivateParentMsgViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, PrivateParentMsgViewHolder holder, int position, List payloads) {
        holder.leftAvatarSpoiler.setText(children.getFirst_name() + " " + children.getLast_name());
        holder.leftAvatarSpoiler.loadAvatar(children.getImage());
        holder.leftAvatarSpoiler.setExpanded(isShowedChild);
        LogApp.debug("RegisterModels", "isShowedChild " + isShowedChild);
        // Holders are recycled between children, so a holder last built for another item has its
        // stale day views removed. It is rebuilt at once only if this item's panel is open;
        // otherwise the click handler builds it on first open.
        if (holder.builtFor != this) {
            holder.layoutForFragmentChild.removeAllViews();
            holder.builtFor = this;
            if (!isShowedChild)
                setClickerChild(context, holder.layoutForFragmentChild, children);
        }
        // Runs after any rebuild because setClickerChild leaves the container GONE; for an open
        // panel this switches it back to VISIBLE.
        if (isShowedChild)
            holder.layoutForFragmentChild.setVisibility(View.GONE);
        else
            holder.layoutForFragmentChild.setVisibility(View.VISIBLE);

        holder.leftAvatarSpoiler.setOnClickListener(
                v -> {
                    // currLayout records the last container this item opened, and getCurrLayout
                    // exposes it.
                    currLayout = holder.layoutForFragmentChild;
                    // Builds the day views only once per container; content left by another child
                    // is cleared when the holder is bound to this item.
                    if (holder.layoutForFragmentChild.getChildCount() == 0) {
                        setClickerChild(context, holder.layoutForFragmentChild, children);
                    }
                    // The flag is toggled after any lazy build, so the first tap on a collapsed
                    // row (flag true) builds the panel, flips the flag to false and shows the
                    // panel.
                    isShowedChild = !isShowedChild;

                    holder.leftAvatarSpoiler.setExpanded(isShowedChild);
                    if (isShowedChild)
                        holder.layoutForFragmentChild.setVisibility(View.GONE);
                    else
                        holder.layoutForFragmentChild.setVisibility(View.VISIBLE);
                }
        );
    }

    @Override
    public boolean filter(String constraint) {
        // The constraint is not lower-cased here, so only a lower-case constraint can match the
        // lower-cased, trimmed title.
        return getTitle() != null &&
                getTitle().toLowerCase().trim().contains(constraint);
    }

    @Override
    public IHeader getHeader() {
        return header;
    }

    @Override
    public void setHeader(IHeader header) {
        this.header = header;
    }

    public String getChildId() {
        return childId;
    }

    public void setChildId(String childId) {
        this.childId = childId;
    }

    public LinearLayout getCurrLayout() {
        return currLayout;
    }

    public void setCurrLayout(LinearLayout currLayout) {
        this.currLayout = currLayout;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.register_week_item_temp;
    }

    @Override
    public String toString() {
        return "PrivateMsgOverviewItem[" + super.toString() + "]";
    }

    /**
     * Inflates the day panel without a parent, then wires the spoilers and day containers before
     * the buttons. Clearing the listener on mainLayout drops any click handler set on it. The
     * container is left GONE for the caller to show.
     */
    private void setClickerChild(Context context, LinearLayout layoutChild, WeekData.Children children) {
        View layout = View.inflate(context, R.layout.layout_register_days_item, null);
        layout.findViewById(R.id.mainLayout).setOnClickListener(null);
        initSpoilerChild(layout, children);
        initBtn(layout, children, layoutChild);
        layoutChild.addView(layout);
        layoutChild.setVisibility(View.GONE);
    }

    private void initSpoilerChild(View view, WeekData.Children children) {
        LeftIconSpoiler spoiler1 = view.findViewById(R.id.layout_register_days_item1_lis);
        LeftIconSpoiler spoiler2 = view.findViewById(R.id.layout_register_days_item2_lis);
        LeftIconSpoiler spoiler3 = view.findViewById(R.id.layout_register_days_item3_lis);
        LeftIconSpoiler spoiler4 = view.findViewById(R.id.layout_register_days_item4_lis);
        LeftIconSpoiler spoiler5 = view.findViewById(R.id.layout_register_days_item5_lis);
        LinearLayout btnLayout1 = view.findViewById(R.id.layout_register_days_item1);
        LinearLayout btnLayout2 = view.findViewById(R.id.layout_register_days_item2);
        LinearLayout btnLayout3 = view.findViewById(R.id.layout_register_days_item3);
        LinearLayout btnLayout4 = view.findViewById(R.id.layout_register_days_item4);
        LinearLayout btnLayout5 = view.findViewById(R.id.layout_register_days_item5);
        Button btnS = view.findViewById(R.id.buttonConfirm);
        EditText childEditName = view.findViewById(R.id.childEditName1);

        // The summary field is filled once from RegisterUtils.countSumText for this child at build
        // time; it does not refresh later.
        childEditName.setText(RegisterUtils.countSumText(children, true));

        // Day containers 1 to 5 map in order to Monday through Friday, matching the dates appended
        // to the spoilers below.
        addDay(btnLayout1, 1, children, btnS);
        addDay(btnLayout2, 2, children, btnS);
        addDay(btnLayout3, 3, children, btnS);
        addDay(btnLayout4, 4, children, btnS);
        addDay(btnLayout5, 5, children, btnS);


        // Each spoiler toggles only its own day container through the shared FilterUtils.
        spoiler1.setOnClickListener(v -> filterUtils.showHideItems(spoiler1, btnLayout1));
        spoiler2.setOnClickListener(v -> filterUtils.showHideItems(spoiler2, btnLayout2));
        spoiler3.setOnClickListener(v -> filterUtils.showHideItems(spoiler3, btnLayout3));
        spoiler4.setOnClickListener(v -> filterUtils.showHideItems(spoiler4, btnLayout4));
        spoiler5.setOnClickListener(v -> filterUtils.showHideItems(spoiler5, btnLayout5));

        // The formatted date is appended to the spoiler's current text. This needs monday to
        // friday to be non-null; a child made with the five-argument Children constructor has none
        // set.
        spoiler1.setText(spoiler1.getText() + ", " + new DateFormat(children.monday.date).getCurrentDateFormat());
        spoiler2.setText(spoiler2.getText() + ", " + new DateFormat(children.tuesday.date).getCurrentDateFormat());
        spoiler3.setText(spoiler3.getText() + ", " + new DateFormat(children.wednesday.date).getCurrentDateFormat());
        spoiler4.setText(spoiler4.getText() + ", " + new DateFormat(children.thursday.date).getCurrentDateFormat());
        spoiler5.setText(spoiler5.getText() + ", " + new DateFormat(children.friday.date).getCurrentDateFormat());
    }

    /**
     * Inflates one register_day_item into the given container and hides the container until its
     * spoiler is tapped.
     */
    private void addDay(LinearLayout parent, int dayId, WeekData.Children children, Button btnS) {
        View dayView = View.inflate(context, R.layout.register_day_item, null);
        parent.addView(dayView);
        parent.setVisibility(View.GONE);
    }

    private void initBtn(View view, WeekData.Children children, LinearLayout layout) {
        Button btn = view.findViewById(R.id.buttonConfirm);
        // The button disables itself before the lookup so repeated taps send nothing more while
        // the request runs. The lookup for layoutForFragmentView3 runs on the outer container, not
        // on the inflated panel.
        btn.setOnClickListener(btn1 -> {
            btn.setEnabled(false);
            LinearLayout layoutTemp = layout.findViewById(R.id.layoutForFragmentView3);
            getEditableData(children, layoutTemp, btn);
        });

        LinearLayout layoutForWeekend = view.findViewById(R.id.layoutForWeekend);

        Button addWeekendBtn = view.findViewById(R.id.buttonAddWeekend);

        View weekendItem = View.inflate(context, R.layout.register_weekend_item, null);

        // Weekend already has data: no need to offer the "add weekend" button
        if (!TextUtils.isEmpty(children.saturday.s11) || !TextUtils.isEmpty(children.saturday.s12) ||
                !TextUtils.isEmpty(children.saturday.s21) || !TextUtils.isEmpty(children.saturday.s22) ||
                !TextUtils.isEmpty(children.sunday.s11) || !TextUtils.isEmpty(children.sunday.s12) ||
                !TextUtils.isEmpty(children.sunday.s21) || !TextUtils.isEmpty(children.sunday.s22) ||
                !TextUtils.isEmpty(children.saturday.notes) || !TextUtils.isEmpty(children.sunday.notes)) {
            initWeekendView(weekendItem, children, btn);
            layoutForWeekend.addView(weekendItem);
            layoutForWeekend.setVisibility(View.GONE);
            addWeekendBtn.setEnabled(false);
            addWeekendBtn.setVisibility(View.GONE);
        } else {
            initWeekendView(weekendItem, children, btn);
            layoutForWeekend.addView(weekendItem);
            layoutForWeekend.setVisibility(View.GONE);
        }

        // Hides the weekend section whichever branch ran; only the add-weekend tap below reveals
        // it.
        layoutForWeekend.setVisibility(View.GONE);

        // Shows the weekend section and removes the add button so the section is revealed only
        // once.
        addWeekendBtn.setOnClickListener(v -> {
            layoutForWeekend.setVisibility(View.VISIBLE);
            addWeekendBtn.setEnabled(false);
            addWeekendBtn.setVisibility(View.GONE);
        });
    }

    /**
     * The weekend view reuses the item1 and item2 spoiler ids for Saturday and Sunday; the lookups
     * stay separate because this view is its own inflated layout. Day ids 6 and 7 continue the
     * weekday numbering.
     */
    private void initWeekendView(View view, WeekData.Children children, Button btn) {
        LinearLayout rel1 = view.findViewById(R.id.register_weekend_item_layout_day1);
        LinearLayout rel2 = view.findViewById(R.id.register_weekend_item_layout_day2);

        addDay(rel1, 6, children, btn);
        addDay(rel2, 7, children, btn);

        LeftIconSpoiler spoiler6 = view.findViewById(R.id.layout_register_days_item1_lis);

        spoiler6.setOnClickListener(v -> {
            filterUtils.showHideItems(spoiler6, rel1);
        });


        LeftIconSpoiler spoiler7 = view.findViewById(R.id.layout_register_days_item2_lis);

        spoiler7.setOnClickListener(v -> {
            filterUtils.showHideItems(spoiler7, rel2);
        });

        spoiler6.setText(spoiler6.getText() + ", " + new DateFormat(children.saturday.date).getCurrentDateFormat());
        spoiler7.setText(spoiler7.getText() + ", " + new DateFormat(children.sunday.date).getCurrentDateFormat());

    }

    /**
     * Does nothing when the container is empty. Otherwise it calls confirmHours once, on the
     * second pass of the loop, so it needs at least two rows in layoutForHours. For example, 3
     * rows give one call and 1 row gives none, which leaves the confirm button disabled by
     * initBtn.
     */
    private void getEditableData(WeekData.Children children, LinearLayout layoutForFragmentView, Button btn) {

        if (layoutForFragmentView.getChildCount() > 0) {

            LinearLayout layoutForHours = layoutForFragmentView.findViewById(R.id.layoutForHours);
            int count = layoutForHours.getChildCount();

            for (int i = 0; i < count; i++) {

                if (i == 1)
                    presenter.confirmHours(NetworkUtils.getAsyncHttp(context), children, btn);

            }
        }
    }

    static final class PrivateParentMsgViewHolder extends BaseFlexibleViewHolder {

        final LeftAvatarSpoiler leftAvatarSpoiler;
        LinearLayout layoutForFragmentChild;
        /**
         * The item whose panel this holder currently contains; bindViewHolder compares it with the
         * bound item to decide whether to rebuild.
         */
        RegisterModelItem builtFor;

        PrivateParentMsgViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            leftAvatarSpoiler = view.findViewById(R.id.register_week_item_temp_las);

            layoutForFragmentChild = view.findViewById(R.id.register_week_item_temp_layout_for_reqeust);
        }

    }

    /**
     * Declares a callback that receives a DayItemView when a day is added.
     */
    public interface IRegisterModel {

        void dayAdded(DayItemView dayItemView);

    }

}
