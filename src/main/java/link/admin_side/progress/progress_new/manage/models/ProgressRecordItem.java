/*
 * A list row for one progress note. It shows a bold "type: date" title, the note text, and edit
 * and delete buttons. Edit opens ProgressEditItemsActivity with the note's fields as extras.
 * Delete asks for confirmation in the holder's dialog and then calls presenter.removeNote with a
 * JSON array holding the note's numeric id. With a null presenter the row is read-only and both
 * buttons are hidden. Notes of type comment never show the edit button.
 */
package link.admin_side.progress.progress_new.manage.models;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IHeader;
import eu.davidea.flexibleadapter.items.ISectionable;

import java.util.List;

import link.admin_side.galleries.models.AbstractItem;
import link.admin_side.progress.progress_new.data.ProgressManageModel;
import link.admin_side.progress.progress_new.manage.ProgressEditItemsActivity;
import link.admin_side.progress.progress_new.manage.ProgressManagePresenter;
import link.babysdays.R;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.ui.adapter.BaseFlexibleViewHolder;
import link.general.ui.view.TitleValueActionButton;
import link.general.ui.view.TitleValueActionButtons;
import link.general.utils.DateFormat;
import link.general.utils.DateTimeFormatter;
import link.general.utils.DateUtils;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.text.WordUtils;
import org.json.JSONArray;

public class ProgressRecordItem extends AbstractItem<ProgressRecordItem.ProgressManageRecordViewHolder> implements ISectionable<ProgressRecordItem.ProgressManageRecordViewHolder, IHeader> {

    private IHeader header;
    /**
     * Read on every bind, so its getters must return non-null values for the type, the
     * added-by-parent flag and the id.
     */
    ProgressManageModel.ProgressManageNote manageNote;
    private final String uuid;
    private final ActivityNavigateMoxy activity;
    ProgressManagePresenter presenter;

    public ProgressRecordItem(ActivityNavigateMoxy activity, String item_id,
                              ProgressManageModel.ProgressManageNote manageNote,
                              ProgressManagePresenter presenter, String uuid) {
        super(item_id);
        this.manageNote = manageNote;
        this.presenter = presenter;
        this.uuid = uuid;
        this.activity = activity;
    }

    public ProgressManageRecordViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new ProgressManageRecordViewHolder(view, adapter, presenter);
    }

    public void bindViewHolder(FlexibleAdapter adapter, final ProgressManageRecordViewHolder holder, int position, List payloads) {
        Context context = holder.getContentView().getContext();

        // If getIsAddedByParent equals exactly "true" (case-sensitive), the localized
        // parent-observation prefix is put in front. Underscores become spaces, and
        // capitalizeFully then title-cases each word and lowercases the rest of it. For example,
        // "next_STEPS" becomes "Next Steps".
        String type = WordUtils.capitalizeFully((manageNote.getIsAddedByParent().equals("true") ? context.getString(R.string.progress_create_parent_obs_only) : "") + manageNote.getType().replace("_", " "));
        // A valid createdAt is turned into milliseconds by DateFormat and formatted by
        // DateTimeFormatter. An invalid one falls back to the holder's n_a text.
        SpannableString title = new SpannableString(type + ": " +
                (DateUtils.isValidDate(manageNote.getCreatedAt())
                        ? DateTimeFormatter.getDateConverted(new DateFormat(manageNote.getCreatedAt()).getMillis())
                        : holder.n_a));

        // Bolds the type and its colon. For "Comment" (7 characters) the range is 0..8.
        title.setSpan(new StyleSpan(Typeface.BOLD), 0, type.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        holder.tvType.setText(title);
        holder.tvText.setText(StringUtils.capitalize(manageNote.getText()));

        // These two checks together give three outcomes. With no presenter, both buttons are
        // hidden. With a presenter and a comment note, edit is hidden and delete is shown. With a
        // presenter and any other type, both buttons are shown.
        if (presenter == null) {
            holder.btnEdit.hide();
            holder.btnDelete.hide();
        } else {
            holder.btnEdit.show();
            holder.btnDelete.show();
        }

        // comment cant be edited
        if (manageNote.getType().equalsIgnoreCase("comment")) {
            holder.btnEdit.hide();
        } else {
            if (presenter != null) {
                holder.btnEdit.show();
            } else {
                holder.btnEdit.hide();
            }
        }
        // The listeners are attached on every bind even when the buttons are hidden, so the
        // listener always refers to the note bound now. The isParentAdding extra repeats the exact
        // "true" test used for the label.
        holder.btnEdit.setOnClickListener((View v) -> {
            Intent intent = new Intent(context, ProgressEditItemsActivity.class);
            intent.putExtra("date", manageNote.getCreatedAt());
            intent.putExtra("type", manageNote.getType());
            intent.putExtra("itemId", manageNote.getId());
            intent.putExtra("text", manageNote.getText());
            intent.putExtra("isParentAdding", manageNote.getIsAddedByParent().equals("true"));
            context.startActivity(intent);
        });
        // Passes the adapter item id for list removal and the note id for the server request.
        holder.btnDelete.setOnClickListener((View v) -> holder.showDialog(context, getId(), manageNote.getId()));
    }

    public String toString() {
        return "ProgressManageRecordItem[" + super.toString() + "]";
    }


    /**
     * In this case ISectionable methods are used to spread items in Sections
     * when the configuration for the section is set.
     */
    @Override
    public IHeader getHeader() {
        return header;
    }

    @Override
    public void setHeader(IHeader header) {
        this.header = header;
    }

    public String getBubbleText(int position) {
        return "NoTopBottomMargins";
    }

    @Override
    public int getLayoutRes() {
        return R.layout.layout_progress_manage_record_item;
    }

    public static final class ProgressManageRecordViewHolder extends BaseFlexibleViewHolder {
        final ProgressManagePresenter presenter;
        final TextView tvType;
        final TextView tvText;
        public TitleValueActionButton btnDelete;
        public TitleValueActionButton btnCopy;
        public TitleValueActionButton btnEdit;
        final String n_a;

        public ProgressManageRecordViewHolder(View view, FlexibleAdapter adapter, ProgressManagePresenter presenter) {
            super(view, adapter);
            this.n_a = view.getContext().getString(R.string.n_a);
            this.presenter = presenter;
            tvType = view.findViewById(R.id.tvType);
            tvText = view.findViewById(R.id.tvText);
            // The buttons follow their order in the group: edit is first, copy second and delete
            // third.
            TitleValueActionButtons tvbButtons = view.findViewById(R.id.progress_manage_record_tvb);
            this.btnEdit = tvbButtons.getButton1View();
            this.btnCopy = tvbButtons.getButton2View();
            this.btnDelete = tvbButtons.getButton3View();
        }

        /**
         * Confirming parses noteId as an int for the JSON array; for example "42" gives [42]. A
         * non-numeric id throws NumberFormatException at that point. The dialog cannot be closed
         * by the back button or by tapping outside it.
         */
        public void showDialog(Context context, String itemId, String noteId) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setCancelable(false)
                    .setPositiveButton(context.getString(R.string.progress_delete), (dialog, id) -> {
                        JSONArray array = new JSONArray();
                        array.put(Integer.parseInt(noteId));
                        presenter.removeNote(context, array, itemId, noteId, null);
                        dialog.dismiss();
                    })
                    .setNegativeButton(context.getString(R.string.progress_cancel), (dialog, id) -> dialog.dismiss());
            AlertDialog alert = builder.create();
            alert.setTitle(context.getString(R.string.warning));
            alert.setMessage(context.getString(R.string.delete_info));
            alert.setCanceledOnTouchOutside(false);
            alert.show();
        }
    }

}
