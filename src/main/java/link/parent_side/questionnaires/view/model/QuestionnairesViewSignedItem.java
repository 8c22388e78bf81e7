/*
 * Shows a questionnaire that has been signed: a confirmation text built from the signature's
 * datetime and name and the child's names, then the signer's name and the signature image. All
 * inputs come from the constructor and are read on every bind. A null signature leaves the text
 * fields blank and passes null to the signature view.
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
import link.general.ui.SignatureView;
import link.general.ui.adapter.BaseFlexibleViewHolder;
import link.general.ui.view.InfocellView;
import link.parent_side.questionnaires.QuestionnaireDateFormatter;
import link.parent_side.questionnaires.data.Signature;

/**
 * Item for {@link link.parent_side.questionnaires.view.QuestionnairesViewActivity} screen.
 * It represents screen with info about successful questionnaires signature.
 */
public class QuestionnairesViewSignedItem extends AbstractItem<QuestionnairesViewSignedItem.QuestionnairesViewHolder>
        implements ISectionable<QuestionnairesViewSignedItem.QuestionnairesViewHolder, IHeader> {

    /**
     * Application header related with item.
     */
    IHeader header;

    Context context;
    /**
     * May be null; every read of it in bindViewHolder checks for that first.
     */
    private Signature signature;
    private String childFirstName;
    private String childLastName;

    public QuestionnairesViewSignedItem(Context context, Signature signature, String firstName, String lastName) {
        super("");
        this.context = context;
        this.signature = signature;
        this.childFirstName = firstName;
        this.childLastName = lastName;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.layout_questionnaires_view_signed_item;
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
            // The formatter calls run only for a non-empty datetime. Otherwise date and time stay
            // empty strings, which still fill their placeholders.
            parentName = !TextUtils.isEmpty(signature.getName()) ? signature.getName() : "";
            date = !TextUtils.isEmpty(signature.getDatetime()) ? QuestionnaireDateFormatter.getDateConverted(signature.getDatetime()) : "";
            time = !TextUtils.isEmpty(signature.getDatetime()) ? QuestionnaireDateFormatter.getTimeConverted(signature.getDatetime()) : "";
        }
        //Child name
        StringBuilder childName = new StringBuilder();
        // Builds "first last" from whichever parts are present. With a first name only, the result
        // ends with a space; with neither name, it is empty.
        if (!TextUtils.isEmpty(childFirstName)) {
            childName.append(childFirstName);
            childName.append(" ");
        }
        if (!TextUtils.isEmpty(childLastName)) {
            childName.append(childLastName);
        }
        // The placeholder order in the resource must match this order: date, time, parent name,
        // child name.
        holder.infoTxt.setText(context.getString(R.string.questionnaire_view_item_signed_info_text, date, time, parentName, childName.toString()));
        // Shows the same value as the parent name in the info text, or an empty string when the
        // signature has no name.
        holder.fullNameEdt.setText(parentName);

        //Set signature image
        holder.signatureImage.loadSignature(signature != null ? signature.getImagePath() : null);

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
        return "QuestionnairesViewSignedItem[" + super.toString() + "]";
    }

    static class QuestionnairesViewHolder extends BaseFlexibleViewHolder {

        private InfocellView infoTxt;
        /**
         * Typed as TextView because this item only sets its text.
         */
        private TextView fullNameEdt;
        private SignatureView signatureImage;

        /**
         * Views are looked up once; bindViewHolder assumes the layout has all three ids.
         */
        QuestionnairesViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            infoTxt = view.findViewById(R.id.infoTxt);
            fullNameEdt = view.findViewById(R.id.quesionnaire_full_name_edt);
            signatureImage = view.findViewById(R.id.questionnaire_signed_image);
        }
    }

}
