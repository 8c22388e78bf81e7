/*
 * A list row for one week of a child's ILP plan, shown in a FlexibleAdapter list: a week label,
 * the week's date range, counts of assigned and completed items, and four action buttons.
 * bindViewHolder fills the holder from weekItem and wires each button. Add, view and edit open
 * AddEditViewILPActivity in the matching mode, and remove asks for confirmation before calling
 * presenter.deleteIlp. Add and edit are started for result with request code 800, so the row's
 * context must be a StepMonthActivity when isYear is false and a StepYearActivity when it is true.
 * A week whose id is "0" shows only the add button; any other id shows view, edit and remove.
 */
package link.admin_side.progress.next_steps_new.ilp.overview.models;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IFilterable;

import java.util.ArrayList;
import java.util.List;

import link.admin_side.galleries.models.AbstractItem;
import link.admin_side.progress.next_steps_new.data.ILPWeekItem;
import link.admin_side.progress.next_steps_new.ilp.manage.AddEditViewILPActivity;
import link.admin_side.progress.next_steps_new.ilp.overview.NextStepIlpPresenter;
import link.admin_side.progress.next_steps_new.ilp.overview.StepMonthActivity;
import link.admin_side.progress.next_steps_new.ilp.overview.StepYearActivity;
import link.babysdays.R;
import link.general.ui.adapter.BaseFlexibleViewHolder;
import link.general.ui.view.TitleValueActionButton;
import link.general.ui.view.TitleValueCard;
import link.general.ui.view.TitleValueTableRow;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;
import link.general.utils.NetworkUtils;

@SuppressWarnings("WeakerAccess")
public class NextStepMonthIlpItem extends AbstractItem<NextStepMonthIlpItem.NextStepIlpDataViewHolder> implements IFilterable {

    /**
     * Week data for this row; its date, counts and id drive everything bindViewHolder shows, and
     * it is passed whole to the edit screen as "ilpWeekPlan".
     */
    private ILPWeekItem weekItem;
    /**
     * Zero-based row index; the label shows num + 1, so num 0 reads as the week string followed by
     * 1.
     */
    private int num;
    private Long childId;
    /**
     * Dates of the plan's weeks, handed unchanged to AddEditViewILPActivity as "ilpWeekDates".
     */
    private ArrayList<String> ilpWeekDates;
    NextStepIlpPresenter presenter;

    /**
     * Picks which activity type the context is cast to when starting add or edit, and is also sent
     * as the "isYear" extra.
     */
    private boolean isYear;

    public NextStepMonthIlpItem(String id, ILPWeekItem weekItem, int num, Long childId, ArrayList<String> ilpWeekDates, NextStepIlpPresenter presenter, boolean isYear) {
        super(id);
        this.weekItem = weekItem;
        this.num = num;
        this.childId = childId;
        this.ilpWeekDates = ilpWeekDates;
        this.presenter = presenter;

        this.isYear = isYear;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.nextsteps_month_ilp_item;
    }

    @Override
    public NextStepIlpDataViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        // The row index passed here labels the new holder; bindViewHolder sets the label again for
        // the bound week, as a recycled holder may be bound to another one.
        return new NextStepIlpDataViewHolder(view, adapter, num);
    }

    private boolean isLast = false;

    public void setLastItem(boolean last) {
        isLast = last;
    }

    public List<String> filters = new ArrayList<>();

    @Override
    public boolean filter(final String constraint) {
        // Matches when the lower-cased, trimmed title contains the constraint as given; an item
        // with a null title never matches.
        return getTitle() != null && getTitle().toLowerCase().trim().contains(constraint);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, NextStepIlpDataViewHolder holder, int position, List payloads) {
        Context context = holder.getContentView().getContext();
        // Both Calendar objects come from the same ISO week date and differ only in the boolean
        // flag passed to getCalendarObjectFromISO; getNextStepsFormat turns the pair into the text
        // shown as the week's dates.
        DateFormat dateFormat = new DateFormat("");

        String dateForCalendar = dateFormat.getNextStepsFormat(DateUtils.getCalendarObjectFromISO(weekItem.getDate(), false), DateUtils.getCalendarObjectFromISO(weekItem.getDate(), true));

        ((TitleValueTableRow) holder.weekDate.getParent()).setTitle(context.getString(R.string.ns_week) + (num + 1));
        holder.weekDate.setText(dateForCalendar);
        holder.notesValue.setText(weekItem.getCountOfAssigned());
        holder.completedValue.setText(weekItem.getCountOfCompleted());

        // Every bind sets new listeners, so a recycled holder always acts on the week it currently
        // shows.
        holder.btnAdd.setOnClickListener(view -> {
            Intent intent = new Intent(context, AddEditViewILPActivity.class);
            intent.putExtra("type", "add")
                    .putExtra("ilpWeekPlan", weekItem)
                    .putExtra("childId", childId)
                    .putExtra("isYear", isYear)
                    .putExtra("ilpWeekDates", ilpWeekDates);
            // The cast fails with ClassCastException if the context is not the activity type that
            // isYear selects; the result under request code 800 goes to that activity.
            if (!isYear) {
                ((StepMonthActivity) context).startActivityForResult(intent, 800);
            }else{
                ((StepYearActivity) context).startActivityForResult(intent, 800);
            }
        });
        // View mode is started without a result and without the "isYear" extra, so closing it does
        // not trigger the host's reload on request code 800.
        holder.btnView.setOnClickListener(view -> {
            Intent intent = new Intent(context, AddEditViewILPActivity.class);
            intent.putExtra("type", "view")
                    .putExtra("ilpWeekPlan", weekItem)
                    .putExtra("childId", childId)
                    .putExtra("ilpWeekDates", ilpWeekDates);
            context.startActivity(intent);
        });
        holder.btnEdit.setOnClickListener(view -> {
            Intent intent = new Intent(context, AddEditViewILPActivity.class);
            intent.putExtra("type", "edit")
                    .putExtra("ilpWeekPlan", weekItem)
                    .putExtra("childId", childId)
                    .putExtra("isYear", isYear)
                    .putExtra("ilpWeekDates", ilpWeekDates);
            if (!isYear) {
                ((StepMonthActivity) context).startActivityForResult(intent, 800);
            }else{
                ((StepYearActivity) context).startActivityForResult(intent, 800);
            }
        });
        // Deletion is keyed by child id and the week's date, not by the week's id.
        holder.btnRemove.setOnClickListener( view -> { showDialogRemove(context, weekItem.getDate()); });

        // An id of "0" marks a week with no saved plan, leaving adding as the only action; a week
        // with a saved plan can be viewed, edited or removed but not added again.
        if (!weekItem.getId().equals("0")) {
            holder.btnAdd.hide();
            holder.btnView.show();
            holder.btnEdit.show();
            holder.btnRemove.show();
        } else {
            holder.btnAdd.show();
            holder.btnView.hide();
            holder.btnEdit.hide();
            holder.btnRemove.hide();
        }
    }

    /**
     * The dialog cannot be cancelled by back or by touching outside, so it closes only through
     * delete or cancel; only delete calls presenter.deleteIlp, with a fresh async HTTP client,
     * this row's child id and the given date.
     */
    public void showDialogRemove(Context context, String date) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setCancelable(false);
        dialog.setPositiveButton(context.getString(R.string.application_alert_action_delete), (dialogInterface, i) -> {
            presenter.deleteIlp(context, NetworkUtils.getAsyncHttp(context), childId, date);
            dialogInterface.dismiss();
        })
                .setNegativeButton(context.getString(R.string.application_alert_action_cancel), (dialogInterface, i) -> dialogInterface.dismiss());
        AlertDialog alert = dialog.create();
        alert.setTitle(context.getString(R.string.application_alert_warning));
        alert.setMessage(context.getString(R.string.application_alert_deleting));
        alert.setCanceledOnTouchOutside(false);
        alert.show();
    }


    /**
     * Builds the card's rows once per holder and keeps the views bindViewHolder writes to.
     */
    static class NextStepIlpDataViewHolder extends BaseFlexibleViewHolder {

        private TextView
                weekDate,
                notesValue,
                completedValue;

        private TitleValueActionButton
                btnAdd,
                btnView,
                btnEdit,
                btnRemove;

        private TitleValueCard card;

        NextStepIlpDataViewHolder(View view, FlexibleAdapter adapter, int position) {
            super(view, adapter);

            card = view.findViewById(R.id.next_step_month_lip_card);

            // The week row is added first, before the notes and completed rows; its title is set
            // again on every bind.
            weekDate = card.addTitleAndValue(view.getContext().getString(R.string.ns_week) + (position+1), "");

            notesValue = card.addTitleForStringValue(R.string.ns_notes);
            completedValue = card.addTitleForStringValue(R.string.ns_completed);

            // Action slots 1 to 4 map to add, view, edit and remove, in that order.
            btnAdd = card.getActionButtons().getButton1View();
            btnView = card.getActionButtons().getButton2View();
            btnEdit = card.getActionButtons().getButton3View();
            btnRemove = card.getActionButtons().getButton4View();
        }
    }

    @Override
    public String getBubbleText(int position) {
        // The same text is returned for every position.
        return "ItemChildrenOverview";
    }

    @Override
    public String toString() {
        return "NextStepIlpDataItem[" + super.toString() + super.toString() + "]";
    }
}
