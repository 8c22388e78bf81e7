/*
 * Shows the confirmation text for a questionnaire signed in secure mode, built from the
 * signature's name and datetime and the child's first and last names, and also shows the signer's
 * name on its own. All inputs arrive through the constructor and are read on each bind. A null
 * signature or empty fields leave blanks rather than failing. Unlike the signed item, it shows no
 * signature image.
 */
package link.parent_side.questionnaires.view.model;

import android.content.Context;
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
import link.general.ui.view.InfocellView;
import link.parent_side.questionnaires.QuestionnaireDateFormatter;
import link.parent_side.questionnaires.data.Signature;

/**
 * Item for {@link link.parent_side.questionnaires.view.QuestionnairesViewActivity} screen.
 * It represents screen with info about questionnaires signature performing in secure mode.
 */

public class QuestionnairesViewSecureSignedItem extends AbstractItem<QuestionnairesViewSecureSignedItem.QuestionnairesViewHolder>
        implements ISectionable<QuestionnairesViewSecureSignedItem.QuestionnairesViewHolder, IHeader> {

    /**
     * Application header related with item.
     */
    IHeader header;

    private Context context;
    /**
     * Optional; when it is null, bindViewHolder leaves the name, date and time blank.
     */
    private Signature signature;
    /**
     * Either name may be null or empty; only the non-empty parts go into the displayed child name.
     */
    private String childFirstName;
    private String childLastName;

    public QuestionnairesViewSecureSignedItem(Context context, Signature signature, String childFirstName, String childLastName) {
        super("");
        this.context = context;
        this.signature = signature;
        this.childFirstName = childFirstName;
        this.childLastName = childLastName;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.layout_questionnaires_view_secure_signed_item;
    }

    @Override
    public QuestionnairesViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new QuestionnairesViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, QuestionnairesViewHolder holder, int position, List payloads) {
        String parentName = "";
        String date = "";
        String time = "";
        //Signature fields
        if (signature != null) {
            // Date and time are derived from the same datetime string by two separate formatter
            // calls. A null or empty datetime skips both and leaves them empty.
            parentName = !TextUtils.isEmpty(signature.getName()) ? signature.getName() : "";
            date = !TextUtils.isEmpty(signature.getDatetime()) ? QuestionnaireDateFormatter.getDateConverted(signature.getDatetime()) : "";
            time = !TextUtils.isEmpty(signature.getDatetime()) ? QuestionnaireDateFormatter.getTimeConverted(signature.getDatetime()) : "";
        }
        //Child name
        StringBuilder childName = new StringBuilder();
        // The space is added only after a first name. For example, "Ann" and "Lee" give "Ann Lee",
        // only "Lee" gives "Lee", and only "Ann" gives "Ann " with a trailing space.
        if (!TextUtils.isEmpty(childFirstName)) {
            childName.append(childFirstName);
            childName.append(" ");
        }
        if (!TextUtils.isEmpty(childLastName)) {
            childName.append(childLastName);
        }

        // The four values fill the resource's placeholders in this order: date, time, parent name,
        // child name. Reordering the placeholders in the resource needs a matching change here.
        holder.infoText.setText(context.getString(R.string.questionnaire_view_item_signed_info_text, date, time, parentName, childName.toString()));
        //Set Parent name
        String nameTxt = "";
        // The null and empty check is repeated so the name view gets an empty string, not null,
        // when there is no signature name.
        if (signature != null && !TextUtils.isEmpty(signature.getName())) {
            nameTxt = signature.getName();
        }
        holder.nameTxt.setText(nameTxt);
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
        return "QuestionnairesViewSecureSignedItem[" + super.toString() + "]";
    }

    static class QuestionnairesViewHolder extends BaseFlexibleViewHolder {

        private InfocellView infoText;
        private TextView nameTxt;

        /**
         * Both views are looked up once; bindViewHolder assumes the layout contains these ids.
         */
        public QuestionnairesViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            infoText = view.findViewById(R.id.questionnaire_signed_info_txt);
            nameTxt = view.findViewById(R.id.questionnaire_signed_name_txt);
        }
    }

}
