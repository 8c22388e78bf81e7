/*
 * Shows one private message inside a sender group, with its title and the time of its last
 * activity parsed from the item's datetime string. Its action button opens PmParentViewActivity
 * with the message passed as the "itemParent" extra. A message flagged new gets a theme-colored
 * "new" label after its time; other messages use DateFormat's 12-hour date-time text. The row is
 * linked to its PmParentExpandableOverviewItem through the header field. Filtering and change
 * detection both work on the title that the activity assigns.
 */
package link.parent_side.communicate.pm;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IFilterable;
import eu.davidea.flexibleadapter.items.IFlexible;
import eu.davidea.flexibleadapter.items.IHeader;
import eu.davidea.flexibleadapter.items.ISectionable;

import java.util.List;

import link.admin_side.communicate.private_msg.PrivateMsgContract;
import link.admin_side.communicate.private_msg.models.PrivateMsgOverviewItem;
import link.admin_side.galleries.models.AbstractItem;
import link.babysdays.R;
import link.general.LogApp;
import link.general.ui.adapter.BaseFlexibleViewHolder;
import link.general.ui.view.TitleValueCard;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;
import link.general.utils.ImageUtils;

public class PmParentOverviewItem
        extends AbstractItem<PmParentOverviewItem.PrivateMsgViewHolder>
        implements IFilterable, IFlexible<PmParentOverviewItem.PrivateMsgViewHolder>, ISectionable<PmParentOverviewItem.PrivateMsgViewHolder, IHeader> {

    final Context context;
    final PmParentModel.PmParentItem pmParentItem;
    final PrivateMsgContract privateMsg;

    IHeader header;

    public PmParentOverviewItem(Context context, PmParentModel.PmParentItem pmParentItem, PrivateMsgContract privateMsg) {
        // The message id goes to the base item; the activity sets the searchable title separately.
        super(pmParentItem.getId());
        this.context = context;
        this.pmParentItem = pmParentItem;
        this.privateMsg = privateMsg;
    }

    @Override
    public boolean shouldNotifyChange(IFlexible newItem) {
        // The adapter compares items of this class, so newItem is cast to PmParentOverviewItem.
        PmParentOverviewItem item = (PmParentOverviewItem) newItem;
        // A rebind is requested only when the titles differ, so a change to only the date or the
        // new flag under the same title is not redrawn.
        return !title.equals(item.getTitle());

    }

    @Override
    public PrivateMsgViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new PrivateMsgViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, PrivateMsgViewHolder holder, int position, List payloads) {
        holder.textTitleValue.setText(pmParentItem.getTitle());

        LogApp.debug("SwipePm", "pmParentItem.getDatetime() " + pmParentItem.getDatetime());

        if (pmParentItem.getNewMsg().equals("1")) {
            // The datetime string is split at its first "at": the part before it is the date,
            // normalized by getRightDate and then formatted.
            String date = new DateFormat(DateUtils.getRightDate(pmParentItem.getDatetime().substring(0, pmParentItem.getDatetime().indexOf("at")))).getCurrentDateFormat();
            // After every "at" is removed and the string is trimmed, the hour is the two
            // characters before the first colon and the minute is everything after it. A string
            // ending "09:45" gives "09" and "45".
            String time = pmParentItem.getDatetime().replace("at", "").trim();
            int index = time.indexOf(":");
            String hour = time.substring(index - 2, index);
            String min = time.substring(index + 1);

            // Builds "date at time (new-label)". The span from "(" to the end colors only the
            // bracketed label.
            String strGt = date + " at " + DateFormat.getTimeFormat(hour, min) + " (" + context.getResources().getString(R.string.ps_privateMessage_overview_item_new) + ")";
            SpannableString spannableGt = new SpannableString(strGt);
            spannableGt.setSpan(new ForegroundColorSpan(
                    ImageUtils.getThemeColor(holder.textLastCommentValue, R.attr._Button_confirm_background)),
                    strGt.indexOf("("), strGt.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.textLastCommentValue.setText(spannableGt);
        } else {
            DateFormat dateFormat = new DateFormat(DateUtils.getRightDate(pmParentItem.getDatetime().substring(0, pmParentItem.getDatetime().indexOf("at"))));
            String time = pmParentItem.getDatetime().replace("at", "").trim();

            int index = time.indexOf(":");
            String hour = time.substring(index - 2, index);
            String minute = time.substring(index + 1);

            // Older messages get the hour and minute put onto the DateFormat and are shown in its
            // 12-hour date-time form, without a label.
            dateFormat.setTime(hour, minute);
            holder.textLastCommentValue.setText(dateFormat.getDateTime12hFormatted());
        }

        // Set again on each bind so a recycled holder opens the message it currently shows.
        holder.btnEdit.setOnClickListener(view -> {
            Intent intent = new Intent(context, PmParentViewActivity.class);
            intent.putExtra("itemParent", pmParentItem);
            context.startActivity(intent);
        });
    }

    @Override
    public boolean filter(String constraint) {
        // The title is lowercased and trimmed, but the constraint is used as given. No match is
        // possible while the title is null.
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
        return "PrivateMsgOverviewItem[" + super.toString() + "]";
    }

    @Override
    public int getLayoutRes() {
        return R.layout.layout_pm_parent_overview_item;
    }

    final static class PrivateMsgViewHolder extends BaseFlexibleViewHolder {
        final TextView textTitleValue;
        final TextView textLastCommentValue;
        final View btnEdit;

        PrivateMsgViewHolder(View view, FlexibleAdapter flexibleAdapter) {
            super(view, flexibleAdapter);
            // Both value views are rows added to a single TitleValueCard, and its first action
            // button opens the message.
            TitleValueCard card = view.findViewById(R.id.pm_parent_overview_item_card);
            textTitleValue = card.addTitleForStringValue(R.string.ps_privateMessage_overview_item_messageTitle);
            textLastCommentValue = card.addTitleForStringValue(R.string.ps_privateMessage_overview_item_comment);
            btnEdit = card.getActionButtons().getButton1View();
        }
    }
}
