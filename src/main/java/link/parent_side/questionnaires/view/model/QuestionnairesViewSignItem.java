/*
 * Shows the signing form for a questionnaire: a line naming the child, a full-name field prefilled
 * with the parent's name, and a sign button. Pressing the button checks the typed name and reports
 * to the QuestionnaireSigner. If the name is empty, the signer is asked to warn. Otherwise the
 * trimmed name is stored on the questionnaire first, and then the signer is asked to prepare
 * signing, so the name is already set when prepareToSignQuestionnaire runs.
 */
package link.parent_side.questionnaires.view.model;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IHeader;
import eu.davidea.flexibleadapter.items.ISectionable;

import java.util.List;

import link.admin_side.galleries.models.AbstractItem;
import link.babysdays.R;
import link.general.ui.adapter.BaseFlexibleViewHolder;
import link.general.ui.view.InfocellView;
import link.parent_side.questionnaires.data.Child;
import link.parent_side.questionnaires.data.Questionnaire;
import link.parent_side.questionnaires.view.QuestionnaireSigner;

/**
 * Item for {@link link.parent_side.questionnaires.view.QuestionnairesViewActivity} screen.
 * The item represents screen with sign button.
 */
public class QuestionnairesViewSignItem extends AbstractItem<QuestionnairesViewSignItem.QuestionnairesViewHolder>
        implements ISectionable<QuestionnairesViewSignItem.QuestionnairesViewHolder, IHeader> {

    /**
     * Application header related with item.
     */
    IHeader header;

    Context context;
    private Questionnaire item;
    /**
     * Receives the sign button outcomes and is called without a null check, so it must be set
     * before the button is pressed.
     */
    private QuestionnaireSigner listener;
    /**
     * Initial text for the name field. It is reapplied on every bind, so a rebind replaces
     * whatever the user typed.
     */
    private String parentName;

    public QuestionnairesViewSignItem(Context context, Questionnaire item, QuestionnaireSigner listener, String parentName) {
        super("");
        this.context = context;
        this.item = item;
        this.listener = listener;
        this.parentName = parentName;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.layout_questionnaires_view_sign_item;
    }

    @Override
    public QuestionnairesViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new QuestionnairesViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, QuestionnairesViewHolder holder, int position, List payloads) {
        //set Child name
        Child child = item.getChild();
        String firstName = "";
        String lastName = "";
        // Both names are used only when both are non-empty; if either one is missing, both
        // placeholders get empty strings.
        if (child != null && !TextUtils.isEmpty(child.getFirstName()) && !TextUtils.isEmpty(child.getLastName())) {
            firstName = child.getFirstName();
            lastName = child.getLastName();
        }
        holder.infoTxt.setText(context.getString(R.string.questionnaire_view_item_signature_info, firstName, lastName));
        holder.fullNameEdt.setText(parentName);
        // The listener reads the field at click time rather than bind time, so it sees the latest
        // edits.
        holder.signBtn.setOnClickListener(view -> {
            Editable pFullName = holder.fullNameEdt.getText();
            // Whitespace-only input counts as empty: "  " trims to length 0 and triggers the
            // warning instead of signing.
            if (TextUtils.isEmpty(pFullName) || pFullName.toString().trim().length() == 0) {
                listener.showSignWarning();
            } else {
                // The name is stored on the questionnaire before the signer is called, so it is
                // already set when prepareToSignQuestionnaire runs.
                item.setNameToSign(pFullName.toString().trim());
                listener.prepareToSignQuestionnaire();
            }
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
        return "QuestionnairesViewListItem[" + super.toString() + "]";
    }

    static class QuestionnairesViewHolder extends BaseFlexibleViewHolder {

        private InfocellView infoTxt;
        private EditText fullNameEdt;
        private View signBtn;

        public QuestionnairesViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            infoTxt = view.findViewById(R.id.questionnaire_view_signature_info_txt);
            fullNameEdt = view.findViewById(R.id.quesionnaire_full_name_edt);
            signBtn = view.findViewById(R.id.quesionnaire_sign_view);
        }
    }

}
