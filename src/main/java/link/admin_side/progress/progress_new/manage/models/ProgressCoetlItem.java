/*
 * A list row that shows one item as a bold type label with a date, followed by its text, and
 * offers a delete button that removes the item only after a confirmation dialog. createViewHolder
 * passes the presenter into the holder so the dialog can call removeCoel. bindViewHolder fills the
 * texts and re-attaches the delete listener with this row's id, note id and coel id. The header
 * field is only stored and returned to satisfy ISectionable.
 */
package link.admin_side.progress.progress_new.manage.models;

import android.content.Context;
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
import link.admin_side.progress.progress_new.manage.ProgressManagePresenter;
import link.babysdays.R;
import link.general.ui.adapter.BaseFlexibleViewHolder;
import link.general.ui.view.TitleValueActionButton;
import link.general.ui.view.TitleValueActionButtons;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;

import org.apache.commons.lang3.StringUtils;

public class ProgressCoetlItem extends AbstractItem<ProgressCoetlItem.ProgressManageRecordVH> implements ISectionable<ProgressCoetlItem.ProgressManageRecordVH, IHeader> {

    private IHeader header;
    private final String coelText;
    private final String date;
    private final String type;
    private final String coelId;
    private final String noteId;
    /**
     * Handed to every holder in createViewHolder; it must be set by the time a user confirms a
     * delete, because the dialog calls removeCoel on it without a check.
     */
    ProgressManagePresenter presenter;

    /**
     * item_id becomes the AbstractItem id that getId() later returns for the delete call; noteId
     * and coelId are not displayed and are only forwarded to removeCoel.
     */
    public ProgressCoetlItem(ProgressManagePresenter presenter, String item_id, String type, String text, String date, String noteId,
                             String coelId) {
        super(item_id);
        this.coelText = text;
        this.date = date;
        this.presenter = presenter;
        this.type = type;

        this.noteId = noteId;
        this.coelId = coelId;
    }
    public String getNoteId() {
        return noteId;
    }
    public String getCoelId() {
        return coelId;
    }

    public ProgressManageRecordVH createViewHolder(View view, FlexibleAdapter adapter) {
        return new ProgressManageRecordVH(view, adapter,presenter);
    }

    public void bindViewHolder(FlexibleAdapter adapter, ProgressManageRecordVH holder, int position, List payloads) {
        // Builds "type: date". If DateUtils.isValidDate rejects the date, the holder's localized
        // n_a string is used instead, so an invalid date never reaches DateFormat.
        SpannableString title = new SpannableString(this.type + ": " + (DateUtils.isValidDate(this.date) ? new DateFormat(this.date).getCurrentDateFormat() : holder.n_a));
        // The bold range runs from 0 to type length plus one, which covers the type and its colon.
        // For type "Note" (4 characters) it covers 0..5, so "Note:" is bold while the space and
        // date stay in normal weight. A null type would throw here.
        title.setSpan(new StyleSpan(Typeface.BOLD), 0, this.type.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        holder.tvType.setText(title);
        // StringUtils.capitalize uppercases only the first character and leaves the rest
        // unchanged.
        holder.tvText.setText(StringUtils.capitalize(this.coelText));

        // The listener is replaced on every bind, so a recycled holder deletes the item it
        // currently shows rather than the one it showed before.
        holder.btnDelete.setOnClickListener(v -> holder.showDialog(holder.getContentView().getContext(), getId(),noteId,coelId));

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
        return R.layout.layout_progress_manage_coetl_item;
    }

    /**
     * Looks up its views and the n_a string once per inflated row, so bind does no lookups.
     */
    public static final class ProgressManageRecordVH extends BaseFlexibleViewHolder {
        final TextView tvType;
        final TextView tvText;
        final ProgressManagePresenter presenter;
        public final TitleValueActionButton btnDelete;
        final String n_a;


        public ProgressManageRecordVH(View view, FlexibleAdapter adapter, ProgressManagePresenter presenter) {
            super(view, adapter);
            this.n_a=view.getContext().getString(R.string.n_a);
            this.presenter = presenter;
            tvType = view.findViewById(R.id.tvType);
            tvText = view.findViewById(R.id.tvText);
            TitleValueActionButtons tvbButtons = view.findViewById(R.id.progress_manage_coetl_tvb);
            // The delete action is the first button of the TitleValueActionButtons group in this
            // layout.
            btnDelete = tvbButtons.getButton1View();


        }
        /**
         * Back presses and taps outside the dialog are both disabled, so the user must choose
         * Delete or Cancel. Only the positive button calls removeCoel, then it dismisses the
         * dialog.
         */
        public void showDialog(Context context, String itemId,String noteId,String coelId) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setCancelable(false)
                    .setPositiveButton(context.getString(R.string.progress_delete), (dialog, id) -> {
                        presenter.removeCoel(context, itemId,noteId,coelId);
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
