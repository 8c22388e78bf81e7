/*
 * Shows one private-message conversation as a card in a FlexibleAdapter list, built from a
 * RowsBean and tied to a PrivateMsgPresenter for deletion. bindViewHolder writes the title, turns
 * the row's datetime text into a 12-hour display string and marks unread rows with a coloured
 * suffix. It also wires the card's two action buttons. Edit opens PrivateMsgViewActivity with the
 * whole bean as an extra. Remove asks for confirmation, then passes the row id and the holder's
 * adapter position to the presenter.
 */
package link.admin_side.communicate.private_msg.models;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IFilterable;
import eu.davidea.flexibleadapter.items.IFlexible;
import eu.davidea.flexibleadapter.items.IHeader;
import eu.davidea.flexibleadapter.items.ISectionable;

import java.util.List;

import link.admin_side.communicate.private_msg.presenter.PrivateMsgPresenter;
import link.admin_side.communicate.private_msg.view.PrivateMsgViewActivity;
import link.admin_side.galleries.models.AbstractItem;
import link.babysdays.R;
import link.general.LogApp;
import link.general.ui.adapter.BaseFlexibleViewHolder;
import link.general.ui.view.TitleValueCard;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;
import link.general.utils.ImageUtils;

public class PrivateMsgOverviewItem extends AbstractItem<PrivateMsgOverviewItem.PrivateMsgViewHolder>
        implements IFilterable, ISectionable<PrivateMsgOverviewItem.PrivateMsgViewHolder, IHeader> {
    Context context;
    PrivateMsgOverviewModel.RowsBean rowsBean;
    IHeader header;
    PrivateMsgPresenter privateMsg;


    public PrivateMsgOverviewItem(Context context, PrivateMsgOverviewModel.RowsBean rowsBean, PrivateMsgPresenter privateMsg) {
        // The item id is the conversation id, so rowsBean must not be null.
        super(rowsBean.getId());
        this.context = context;
        this.rowsBean = rowsBean;
        this.privateMsg = privateMsg;
    }

    @Override
    public boolean shouldNotifyChange(IFlexible newItem) {
        PrivateMsgOverviewItem pmItem = (PrivateMsgOverviewItem) newItem;
        // A row is rebound when its title, datetime or new-message flag differs. TextUtils.equals
        // treats two nulls as equal, so missing values do not cause a rebind.
        return !TextUtils.equals(this.title, pmItem.getTitle())
                || !TextUtils.equals(rowsBean.getDatetime(), pmItem.rowsBean.getDatetime())
                || !TextUtils.equals(rowsBean.getNewMsg(), pmItem.rowsBean.getNewMsg());
    }



    /**
     * Holder for a single private message card.
     */
    static final class PrivateMsgViewHolder extends BaseFlexibleViewHolder {

        final TextView textTitleValue;
        final TextView textLastCommentValue;
        final View btnEdit;
        final View btnRemove;
        final TitleValueCard card;

        /**
         * Value rows are added to the card in order, message title first and then the last-comment
         * time; button 1 of the card is edit and button 2 is remove.
         */
        PrivateMsgViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);

            card = (TitleValueCard) view.findViewById(R.id.private_msg_overview_item_card);
            textTitleValue = card.addTitleForStringValue(R.string.privateMessage_overview_item_dialogMessage);

            textLastCommentValue = card.addTitleForStringValue(R.string.privateMessage_overview_item_dialogComment);

            btnEdit = card.getActionButtons().getButton1View();
            btnRemove = card.getActionButtons().getButton2View();
        }
    }

    @Override
    public PrivateMsgViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new PrivateMsgViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, PrivateMsgViewHolder holder, int position, List payloads) {
        holder.textTitleValue.setText(rowsBean.getTitle());
        LogApp.debug("PrivateBaby", " rowsBean.getDatetime() " + rowsBean.getDatetime());

        // Text containing "at" is split at its first occurrence. For example, "X at 14:05" gives
        // the date part "X " and the time part "at 14:05". The time part loses "at" and is trimmed
        // to "14:05", which gives hour "14" and minutes "05".
        if (rowsBean.getDatetime().contains("at")) {
            String correctDate = rowsBean.getDatetime().substring(0, rowsBean.getDatetime().indexOf("at"));
            String dateDetail = DateUtils.getRightDate(correctDate);

            String correctTime = rowsBean.getDatetime().substring(rowsBean.getDatetime().indexOf("at"));

            String correctTimeSecond = correctTime.replace("at", "");

            String correctTimeThird = correctTimeSecond.trim();

            // The trimmed time must start with two hour digits, one separator and two minute
            // digits; a shorter string throws StringIndexOutOfBoundsException.
            String hour = correctTimeThird.substring(0, 2);
            String minutes = correctTimeThird.substring(3, 5);

            DateFormat format = new DateFormat(dateDetail);
            DateFormat formatTime = format.setTime(hour, minutes);
            String stringDate = formatTime.getDateTime12hFormatted();

            holder.textLastCommentValue.setText(stringDate);
        } else {
            // Without "at", a fixed layout is assumed: characters 0–9 are the date, index 10 is
            // skipped, and the rest is the time. For example, a tail of "09:30" gives hour "09"
            // and minutes "30".
            String correctDate = rowsBean.getDatetime().substring(0, 10);
            String dateDetail = DateUtils.getRightDate(correctDate);
            String correctTime = rowsBean.getDatetime().substring(11);
            String correctTimeSecond = correctTime.trim();
            String hour = correctTimeSecond.substring(0, 2);
            String minutes = correctTimeSecond.substring(3, 5);

            DateFormat format = new DateFormat(dateDetail);
            DateFormat formatTime = format.setTime(hour, minutes);
            String stringDate = formatTime.getDateTime12hFormatted();

            holder.textLastCommentValue.setText(stringDate);
        }
        // A flag of "1" appends the communicate_pm_new string. Everything from the first "(" in
        // the combined text to its end is then coloured with the theme's confirm-button background
        // colour.
        if (rowsBean.getNewMsg().equals("1")) {
            String textValue = holder.textLastCommentValue.getText().toString() + context.getString(R.string.communicate_pm_new);
            Spannable spannable = new SpannableString(textValue);
            // The span starts at the first "(" anywhere in the text, so a "(" inside the formatted
            // date would move the start of the colouring.
            spannable.setSpan(new ForegroundColorSpan(ImageUtils.getThemeColor(holder.textLastCommentValue, R.attr._Button_confirm_background)), textValue.indexOf("("), spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            holder.textLastCommentValue.setText(spannable);
        }

        // The whole bean is sent as an extra, so the viewing activity receives the conversation
        // without fetching it again.
        holder.btnEdit.setOnClickListener(v -> {
            Intent intent = new Intent(context, PrivateMsgViewActivity.class);
            intent.putExtra("itemBean", rowsBean);
            context.startActivity(intent);
        });
        // The position is read when the button is clicked, not when the row is bound, so the
        // presenter gets the row's current place in the adapter.
        holder.btnRemove.setOnClickListener(v -> showDialogPmRemove(rowsBean.getId(), holder.getAdapterPosition()));

    }


    /**
     * Deletion is left to the presenter; this item only confirms the action and forwards the id
     * and position.
     */
    void showDialogPmRemove(String id, int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // With cancelable and canceledOnTouchOutside both false, back presses and outside taps
        // cannot close the dialog, so it closes only through one of its two buttons.
        builder.setCancelable(false)
                .setPositiveButton(context.getString(R.string.application_alert_action_delete), (dialog, id1) -> {
                    dialog.dismiss();
                    // The dialog is dismissed before the presenter is called, so it is gone
                    // whatever the delete does next.
                    privateMsg.deletePrivateMsgDialog(id, position);
                })
                .setNegativeButton(context.getString(R.string.application_alert_action_cancel), (dialog, whichButton) -> dialog.dismiss());
        AlertDialog alertDialog = builder.create();
        alertDialog.setTitle(context.getString(R.string.application_alert_warning));
        alertDialog.setMessage(context.getString(R.string.application_alert_deleting));
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    @Override
    public boolean filter(String constraint) {
        // Only the title is lowercased and trimmed before the contains check, and a null title
        // never matches.
        return getTitle() != null && getTitle().toLowerCase().trim().contains(constraint);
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
        // The label reads PrivateMsgOverviewItem, the same text the parent item uses.
        return "PrivateMsgOverviewItem[" + super.toString() + "]";
    }

    @Override
    public int getLayoutRes() {
        return R.layout.layout_private_msg_overview_item;
    }
}
