/*
 * Shows one questionnaire under a child header as a card with its title, completion status, signed
 * state and date, plus view and edit buttons that open other screens. The constructor resolves
 * three status colours from resources once, so each bind only picks one of them. bindViewHolder
 * maps the status string to a colour and label, and maps the signed flag to a label and a date. It
 * then wires the buttons with the questionnaire and child ids as intent extras. Because holders
 * are recycled, every bind sets each view's state in both branches, including clearing the edit
 * listener.
 */
package link.parent_side.questionnaires.overview.model;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IHeader;
import eu.davidea.flexibleadapter.items.ISectionable;

import java.util.List;

import link.admin_side.galleries.models.AbstractItem;
import link.babysdays.R;
import link.general.ui.adapter.BaseFlexibleViewHolder;
import link.general.ui.view.TitleValueCard;
import link.parent_side.questionnaires.QuestionnaireDateFormatter;
import link.parent_side.questionnaires.answer.QuestionnairesAnswerActivity;
import link.parent_side.questionnaires.data.Questionnaire;
import link.parent_side.questionnaires.data.QuestionnaireStatus;
import link.parent_side.questionnaires.view.QuestionnairesViewActivity;

public class QuestionnairesOverviewItem extends AbstractItem<QuestionnairesOverviewItem.QuestionnairesOverviewItemVH>
        implements ISectionable<QuestionnairesOverviewItem.QuestionnairesOverviewItemVH, IHeader> {
    /**
     * Application header related with item.
     */
    IHeader header;

    /**
     * Used to start the answer and view activities from the button listeners and to read the n/a
     * string; it is held for the item's lifetime.
     */
    Context context;
    Questionnaire item;

    /**
     * Colour values resolved once in the constructor and reused on every bind.
     */
    int colorOrange;
    int colorGreen;
    int colorRed;

    public QuestionnairesOverviewItem(Context context, Questionnaire item) {
        // Every instance passes the same empty id to the base item.
        super("");
        this.context = context;
        this.item = item;
        Resources resources = context.getResources();
        colorOrange = resources.getColor(R.color.questionnaires_orange);
        colorGreen = resources.getColor(R.color.questionnaires_green);
        colorRed = resources.getColor(R.color.questionnaires_red);

    }

    @Override
    public int getLayoutRes() {
        return R.layout.layout_questionnaires_overview_item;
    }

    @Override
    public QuestionnairesOverviewItemVH createViewHolder(View view, FlexibleAdapter adapter) {
        return new QuestionnairesOverviewItemVH(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, QuestionnairesOverviewItemVH holder, int position, List payloads) {
        holder.titleTxt.setText(item.getTitle());
        //Complete text of question
        int completeColor, signColor;
        int completeTxt, signTxt;
        String dateTxt;
        String status = item.getStatus();
        // TextUtils.equals accepts a null status. Any status other than completed or pending,
        // including null or the initial value, falls through to the red not-completed label.
        if (TextUtils.equals(QuestionnaireStatus.completed.getValue(), status)) {
            completeColor = colorGreen;
            completeTxt = R.string.questionnaire_overview_item_completed_state;

        } else if (TextUtils.equals(QuestionnaireStatus.pending.getValue(), status)) {
            completeColor = colorOrange;
            completeTxt = R.string.questionnaire_overview_item_pending_state;
        } else {
            completeColor = colorRed;
            completeTxt = R.string.questionnaire_overview_item_not_completed_state;
        }
        // setText here takes a string resource id, which is why completeTxt and signTxt are ints
        // rather than strings.
        holder.completeTxt.setText(completeTxt);
        holder.completeTxt.setTextColor(completeColor);
        //Signed text of question
        if (item.isSigned()) {
            signColor = colorGreen;
            signTxt = R.string.questionnaire_overview_item_signed_state;
            dateTxt = QuestionnaireDateFormatter.getDateConverted(item.getDate());
        } else {
            signColor = colorRed;
            signTxt = R.string.questionnaire_overview_item_not_signed_state;
            dateTxt = context.getString(R.string.n_a);
        }
        holder.signedTxt.setText(signTxt);
        holder.signedTxt.setTextColor(signColor);
        holder.dateTxt.setText(dateTxt);
        //Edit button should be visible only if was not answer yet
        if (TextUtils.equals(QuestionnaireStatus.initial.getValue(), item.getStatus())) {
            holder.btnEdit.setVisibility(View.VISIBLE);
            holder.btnEdit.setOnClickListener(view -> {
                Intent intent = new Intent(context, QuestionnairesAnswerActivity.class);
                intent.putExtra("extrasQuestionnaireId", item.getId());
                intent.putExtra("extrasQuestionnaireChildId", item.getChildId());
                context.startActivity(intent);
            });
        } else {
            // Clearing the listener as well as hiding the button stops a recycled holder from
            // keeping a listener bound to another questionnaire.
            holder.btnEdit.setVisibility(View.GONE);
            holder.btnEdit.setOnClickListener(null);
        }

        // The view button is wired on every bind regardless of status, which replaces any listener
        // left from a recycled row.
        holder.btnView.setOnClickListener(view -> {
            Intent intent = new Intent(context, QuestionnairesViewActivity.class);
            intent.putExtra("extrasQuestionnaireId", item.getId());
            intent.putExtra("extrasQuestionnaireChildId", item.getChildId());
            context.startActivity(intent);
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
        return "QuestionnairesOverviewItem[" + super.toString() + "]";
    }

    static class QuestionnairesOverviewItemVH extends BaseFlexibleViewHolder {
        final TitleValueCard card;
        final TextView titleTxt;
        final TextView completeTxt;
        final TextView signedTxt;
        final TextView dateTxt;
        final View btnView;
        final View btnEdit;

        QuestionnairesOverviewItemVH(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            card = (TitleValueCard) view.findViewById(R.id.questionnaires_overview_item_card);
            // The value views come from the card's addTitleForStringValue calls, made once here in
            // this order; bindViewHolder only fills them.
            titleTxt = card.addTitleForStringValue(R.string.questionnaires_overview_item_title);
            completeTxt = card.addTitleForStringValue(R.string.questionnaires_overview_item_complete);
            signedTxt = card.addTitleForStringValue(R.string.questionnaires_overview_item_signed);
            dateTxt = card.addTitleForStringValue(R.string.questionnaires_overview_item_date);

            // Button 1 of the card's action buttons is the view action and button 2 is the edit
            // action, matching how bindViewHolder wires them.
            btnView = card.getActionButtons().getButton1View();
            btnEdit = card.getActionButtons().getButton2View();

        }
    }

}
