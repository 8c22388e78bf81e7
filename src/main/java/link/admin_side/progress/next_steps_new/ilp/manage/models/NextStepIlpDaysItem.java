/*
 * A FlexibleAdapter list row for one next step inside the ILP plan editor, with seven day buttons,
 * a completed-notes counter, and edit and delete icons. Tapping a day appends the step to the plan
 * entry in the shared ILPData model whose date matches that day. It then shows a confirmation
 * crouton and sends a local ILP_PLAN_CHANGED broadcast carrying the step and the day index, so the
 * hosting activity can refresh. Deleting goes through a confirmation dialog and then the
 * presenter. Both the edit icon and the day taps cast the view's context to
 * AddEditViewILPActivity, so the row must be shown inside that activity.
 */
package link.admin_side.progress.next_steps_new.ilp.manage.models;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IFilterable;
import eu.davidea.flexibleadapter.items.IHeader;
import eu.davidea.flexibleadapter.items.ISectionable;

import java.util.List;

import link.admin_side.galleries.models.AbstractItem;
import link.admin_side.progress.ProgressConstants;
import link.admin_side.progress.next_steps_new.data.ILPData;
import link.admin_side.progress.next_steps_new.ilp.manage.AddEditViewILPActivity;
import link.admin_side.progress.next_steps_new.ilp.manage.NextStepIlpCreatePresenter;
import link.admin_side.progress.next_steps_new.view.complete.CompleteActivityStep;
import link.admin_side.progress.next_steps_new.view.edit.EditStepActivity;
import link.babysdays.R;
import link.general.models.BaseChildObject;
import link.general.ui.adapter.BaseFlexibleViewHolder;
import link.general.utils.NetworkUtils;
import link.parent_side.short_term.view.data.NSNote;
import link.parent_side.short_term.view.data.NextStepItem;

import org.json.JSONArray;

public class NextStepIlpDaysItem extends AbstractItem<NextStepIlpDaysItem.NextStepIlpDaysViewHolder>
    implements IFilterable, ISectionable<NextStepIlpDaysItem.NextStepIlpDaysViewHolder, IHeader> {
    /**
     * English name of the most recently tapped day; the confirmation crouton text uses it.
     */
    public String dayOfWeek;
    public List<String> filters;
    BroadcastReceiver broadcastReceiver;
    NextStepItem nextStepsViewItem;
    /**
     * Dates in plan order: index 0 is Monday and index 6 is Sunday, so the list needs at least
     * seven entries. Each entry is compared by exact string equality with the plan entries' dates.
     */
    List<String> daysOfWeek;
    /**
     * Date of the most recently tapped day; it stays empty until a day button is pressed.
     */
    String date = "";
    /**
     * Plan model shared with the editor; a day tap changes it in place instead of working on a
     * copy.
     */
    ILPData stepIlpTempModel;
    BaseChildObject baseChildObject;
    private IHeader header;
    private NextStepIlpCreatePresenter presenter;

    public NextStepIlpDaysItem(String title, NextStepItem nextStepsViewItem, List<String> daysOfWeek, BaseChildObject baseChildObject, ILPData stepIlpTempModel, NextStepIlpCreatePresenter presenter) {
        super(title);
        this.nextStepsViewItem = nextStepsViewItem;

        this.daysOfWeek = daysOfWeek;

        this.stepIlpTempModel = stepIlpTempModel;
        this.baseChildObject = baseChildObject;
        this.presenter = presenter;
    }

    @Override
    public NextStepIlpDaysViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new NextStepIlpDaysViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, NextStepIlpDaysViewHolder holder, int position, List payloads) {
        Context context = holder.getContentView().getContext();
        holder.day1.setOnClickListener(onClickListener);
        holder.day2.setOnClickListener(onClickListener);
        holder.day3.setOnClickListener(onClickListener);
        holder.day4.setOnClickListener(onClickListener);
        holder.day5.setOnClickListener(onClickListener);
        holder.day6.setOnClickListener(onClickListener);
        holder.day7.setOnClickListener(onClickListener);

        // Counts the completed notes of this step. For example, 2 completed out of 5 notes gives
        // the label suffix "(2/5)".
        int completedCount = 0;
        for (NSNote nsNote : nextStepsViewItem.getRelationships().getNotes()){
            if (nsNote.isCompleted()){
                completedCount ++;
            }
        }

        holder.tvCompleted.setText(context.getString(R.string.ns_note_completed) + "(" + completedCount + "/" + nextStepsViewItem.getRelationships().getNotes().size() + ")");
        // The completion screen receives the step id and the child object so it can load that
        // step's notes.
        holder.tvCompleted.setOnClickListener(v -> {
            Intent intent = new Intent(context, CompleteActivityStep.class);
            intent.putExtra(ProgressConstants.NEXT_STEP_ID, nextStepsViewItem.getId());
            intent.putExtra("baseChildObject", baseChildObject);
            context.startActivity(intent);
        });

        // The edit screen is started for a result with request code 790, so the activity's result
        // handler receives it. The cast throws ClassCastException if the row is hosted anywhere
        // else.
        holder.ivEdit.setOnClickListener(v -> {
            Intent intent = new Intent(context, EditStepActivity.class);
            intent.putExtra(ProgressConstants.NEXT_STEP_ID, nextStepsViewItem.getId());
            intent.putExtra(ProgressConstants.PROGRESS_CHILD_ID, nextStepsViewItem.getChildId());
            ((AddEditViewILPActivity) context).startActivityForResult(intent, 790);
        });

        holder.ivDelete.setOnClickListener(v -> {
            showDialogDelete(context, nextStepsViewItem.getChildId(), nextStepsViewItem.getId());
        });
    }
    /**
     * Shows a dialog that can't be dismissed by back or an outside touch, so only the two buttons
     * close it. Only the positive button leads to a delete request.
     */
    public void showDialogDelete(final Context context, long childId, long id) {
        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);

        alertDialog.setCancelable(false).setPositiveButton(context.getString(R.string.ns_step_delete), (dialog, which) -> {
            // The presenter takes a JSON array of step ids; this one holds only this step's id.
            JSONArray array = new JSONArray();
            array.put(id);
            presenter.deleteStep(context, NetworkUtils.getAsyncHttp(context), array);
            dialog.dismiss();
        }).setNegativeButton(context.getString(R.string.ns_step_cancel), (dialog, which) -> dialog.dismiss());

        final AlertDialog dialog = alertDialog.create();
        dialog.setTitle(context.getString(R.string.warning));
        dialog.setMessage(context.getString(R.string.nsdelete));
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }
    // Adds this step to the plan of the tapped day and notifies the activity
    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // Only the seven day views get this listener in bindViewHolder, so exactly one case
            // below always sets the day name, the date and the index.
            int index = -1;
            switch (view.getId()) {
                // day1 to day7 map in order to Monday to Sunday and to daysOfWeek indexes 0 to 6.
                // Tapping day3, for example, uses the third date and sends index 2.
                case R.id.day1:
                    dayOfWeek = "Monday";
                    date = daysOfWeek.get(0);
                    index = 0;
                    break;
                case R.id.day2:
                    dayOfWeek = "Tuesday";
                    date = daysOfWeek.get(1);
                    index = 1;
                    break;
                case R.id.day3:
                    dayOfWeek = "Wednesday";
                    date = daysOfWeek.get(2);
                    index = 2;
                    break;
                case R.id.day4:
                    dayOfWeek = "Thursday";
                    date = daysOfWeek.get(3);
                    index = 3;
                    break;
                case R.id.day5:
                    dayOfWeek = "Friday";
                    date = daysOfWeek.get(4);
                    index = 4;
                    break;
                case R.id.day6:
                    dayOfWeek = "Saturday";
                    date = daysOfWeek.get(5);
                    index = 5;
                    break;
                case R.id.day7:
                    dayOfWeek = "Sunday";
                    date = daysOfWeek.get(6);
                    index = 6;
                    break;
            }

            List<NSNote> nsNoteList = nextStepsViewItem.getRelationships().getNotes();
            long[] noteIds = new long[nsNoteList.size()];
            if (nsNoteList != null && nsNoteList.size() != 0) {
                for (int i = 0; i < nsNoteList.size(); i++) {
                    noteIds[i] = nsNoteList.get(i).getId();
                }

            }


            // Pending croutons are cancelled first, so quick repeated taps replace the message
            // instead of queueing several.
            Crouton.cancelAllCroutons();
            Crouton.makeText(((AddEditViewILPActivity)view.getContext()), view.getContext().getString(R.string.ns_added_day, dayOfWeek),
                    Style.CONFIRM).show();


            // Linear search for the first plan entry whose date equals the tapped date. The step
            // is appended there and the loop stops. If no entry matches, the model stays as it
            // was, but the broadcast below is still sent.
            for (int i = 0; i < stepIlpTempModel.getPlan().getPlans().size(); i++) {
                if (stepIlpTempModel.getPlan().getPlans().get(i).getDate().equals(date)) {
                    // Tapping the same day again appends the same step a second time, because
                    // nothing here checks for duplicates.
                    stepIlpTempModel.getPlan().getPlans().get(i).getNextSteps().add(nextStepsViewItem);
                    break;
                }
            }

            // The local broadcast tells the host activity which step was added and to which day
            // index. The "addPlan" task value identifies the kind of change.
            Intent intent = new Intent(AddEditViewILPActivity.ILP_PLAN_CHANGED);
            intent.putExtra("nextStepsViewItem", nextStepsViewItem);
            intent.putExtra("index", index);
            intent.putExtra("task", "addPlan");
            LocalBroadcastManager.getInstance(view.getContext()).sendBroadcast(intent);

        }
    };

    @Override
    public String toString() {
        return "NextStepIlpDaysItem[" + super.toString() + "//SubItems ]";
    }

    /**
     * @param constraint the filter text
     * @return true if the title contains the filter text
     */
    @Override

    public boolean filter(String constraint) {
        // A null title never matches. Otherwise the title is lowercased and trimmed, and the
        // constraint is matched as passed in.
        return getTitle() != null && getTitle().toLowerCase().trim()
            .contains(constraint);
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
    public String getBubbleText(int position) {
        return "ItemMainOverview";
    }

    @Override
    public int getLayoutRes() {
        return R.layout.ns_ilp_days_item;
    }

    @Override
    public int getSpanSize(int spanCount, int position) {
        // Returning the full span count makes the row fill the whole width in a grid layout.
        return spanCount;
    }

    static class NextStepIlpDaysViewHolder extends BaseFlexibleViewHolder {

        LinearLayout linearLayout;
        TextView day1, day2, day3, day4, day5, day6, day7;
        TextView tvCompleted;
        ImageView ivEdit, ivDelete;
        NextStepIlpDaysViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter, false);

            this.linearLayout = view.findViewById(R.id.relLayout);
            this.day1 = view.findViewById(R.id.day1);
            this.day2 = view.findViewById(R.id.day2);
            this.day3 = view.findViewById(R.id.day3);
            this.day4 = view.findViewById(R.id.day4);
            this.day5 = view.findViewById(R.id.day5);
            this.day6 = view.findViewById(R.id.day6);
            this.day7 = view.findViewById(R.id.day7);
            this.tvCompleted = view.findViewById(R.id.tvCompleted);
            this.ivEdit = view.findViewById(R.id.ivEdit);
            this.ivDelete = view.findViewById(R.id.ivDelete);
        }
    }
}
