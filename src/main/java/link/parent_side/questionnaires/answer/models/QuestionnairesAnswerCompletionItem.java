/*
 * Shows a single checkbox row tied to a questionnaire's ready-for-complete flag. On bind, the
 * checkbox takes its state from the model. A click on the surrounding container flips the flag and
 * the checkbox together, so the model stays the source of truth. The header is only stored for
 * sectioning, and the filter rejects every constraint.
 */
package link.parent_side.questionnaires.answer.models;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IFilterable;
import eu.davidea.flexibleadapter.items.IHeader;
import eu.davidea.flexibleadapter.items.ISectionable;

import java.util.List;

import link.admin_side.galleries.models.AbstractItem;
import link.babysdays.R;
import link.general.ui.adapter.BaseFlexibleViewHolder;
import link.parent_side.questionnaires.data.Questionnaire;

public class QuestionnairesAnswerCompletionItem extends AbstractItem<QuestionnairesAnswerCompletionItem.AnswerCompletionViewHolder> implements IFilterable, ISectionable<QuestionnairesAnswerCompletionItem.AnswerCompletionViewHolder, IHeader> {
    IHeader header;
    Context context;
    private Questionnaire item;

    public QuestionnairesAnswerCompletionItem(Context context, Questionnaire item) {
        super("");
        this.context = context;
        this.item = item;
    }

    @Override
    public AnswerCompletionViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new AnswerCompletionViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, AnswerCompletionViewHolder holder, int position, List payloads) {
        // Views are recycled between rows, so the checked state is reset from the model on every
        // bind.
        holder.completionBtn.setChecked(item.isReadyForComplete());

        // The listener is on the container rather than the checkbox, and it reads the current flag
        // before inverting it. Repeated clicks alternate true and false in both places.
        holder.btnContainer.setOnClickListener(view -> {
            boolean completed = item.isReadyForComplete();
            item.setReadyForComplete(!completed);
            holder.completionBtn.setChecked(!completed);
        });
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
    public String toString() {
        return "QuestionnairesAnswerListItem[" + super.toString() + "]";
    }

    @Override
    public boolean filter(String constraint) {
        // No constraint ever matches, so this row is hidden whenever a filter is applied.
        return false;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.layout_questionnaires_answer_completion_item;
    }

    final static class AnswerCompletionViewHolder extends BaseFlexibleViewHolder {
        private View btnContainer;
        private CheckBox completionBtn;

        public AnswerCompletionViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            btnContainer = view.findViewById(R.id.completion_btn_container);
            completionBtn = (CheckBox) view.findViewById(R.id.questionnaire_answer_complete_btn);
        }
    }
}
