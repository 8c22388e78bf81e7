/*
 * Defines one expandable list row showing a child's name, room, date of birth and upcoming age,
 * for a FlexibleAdapter list. The constructor stores the child's record plus a second date string,
 * and bindViewHolder derives a month from that string through setNextBirthData. It compares that
 * month with the child's own birth month to choose the row's bottom margin. The view holder finds
 * or creates every view once, and bindViewHolder fills them and wires a tap that opens or closes
 * the detail block.
 */
package link.admin_side.children.birthday.models;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IFilterable;
import eu.davidea.flexibleadapter.items.IHeader;
import eu.davidea.flexibleadapter.items.ISectionable;

import java.util.List;

import link.admin_side.galleries.models.AbstractItem;
import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.ui.adapter.BaseFlexibleViewHolder;
import link.general.ui.view.ViewCard;
import link.general.utils.DateFormat;
import link.general.utils.PicassoTrustAll;

import org.apache.commons.lang3.text.WordUtils;

public class BirthdaysChildrenItem  extends AbstractItem<BirthdaysChildrenItem.BirthdaysChildrenSubViewHolder> implements IFilterable,
        ISectionable<BirthdaysChildrenItem.BirthdaysChildrenSubViewHolder, IHeader>{


    /**
     * Assigned by the adapter through setHeader and returned by getHeader.
     */
    IHeader header;
    BirthdaysModel.BirthItem birthItem;
    /**
     * Date string used for the margin comparison. The value "0" means no such date; otherwise
     * characters 3–4 must hold a two-digit month.
     */
    String dayOfBirth;
    /**
     * Written by setNextBirthData at the start of each bind. nextDay is not read afterwards, and
     * index is stored but not read in this class.
     */
    int nextMonth,nextDay,index;

    public BirthdaysChildrenItem(String id, BirthdaysModel.BirthItem birthItem, String day, int index) {
        super(id);
        this.birthItem = birthItem;
        this.dayOfBirth = day;
        this.index = index;
    }

    @Override
    public BirthdaysChildrenSubViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new BirthdaysChildrenSubViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, BirthdaysChildrenSubViewHolder holder, int position, List payloads) {
        // Must run before the margin block below, which compares against nextMonth.
        setNextBirthData();
        // Every bind starts the row collapsed, including when a recycled holder was left expanded.
        holder.layoutForFragment.setVisibility(View.GONE);

        holder.tvFirstName.setText(WordUtils.capitalizeFully(birthItem.getFirst_name()));
        holder.tvLastName.setText(WordUtils.capitalizeFully(birthItem.getLast_name()));
        holder.tvRoom.setText(birthItem.getRoom_title());
        holder.tvDOB.setText(new DateFormat(birthItem.getDay_of_birth()).getCurrentDateFormat());
        LogApp.debug("birthday", birthItem.getAge_next_birthday());
        // Chooses the singular label only for the exact string "1", so "1" gives "1 year" and "2"
        // gives "2 years". The age value must not be null.
        if (birthItem.getAge_next_birthday().equals("1")) {
            holder.tvAge.setText(birthItem.getAge_next_birthday() + " " + holder.itemView.getResources().getString(R.string.children_birthdays_overview_item_year));
        } else {
            holder.tvAge.setText(birthItem.getAge_next_birthday() + " " + holder.itemView.getResources().getString(R.string.children_birthdays_overview_item_years_android));
        }

        // Needs a non-empty first name, because charAt(0) throws on "". For example, "anna" and
        // "Smith" give "A. Smith".
        holder.text.setText(birthItem.getFirst_name().toUpperCase().charAt(0)+". "+birthItem.getLast_name());
        holder.textBirth.setText(new DateFormat(birthItem.getDay_of_birth()).getCurrentDateFormat());

        // A tap on the header row toggles the detail block and the arrow icon through
        // showHideItems.
        holder.rel.setOnClickListener(view -> showHideItems(holder.check,holder.layoutForFragment,holder.itemView));

        // Gaining focus fires the same click, so moving focus onto the row toggles it just as a
        // tap does.
        holder.rel.setOnFocusChangeListener((view, b) -> {
            if (b) holder.rel.performClick();
        });

        LogApp.debug("PICASSO", "initView " + TotalApp.getBaseUrl() + "/" + birthItem.getPhotograph());
        PicassoTrustAll.loadImage(
                birthItem.getPhotograph(),
                holder.imageView);
        // Reads characters 3–4 of the child's own birth date as the month and characters 0–1 as
        // the day. Only the month is used below.
        String nextMonth = birthItem.getDay_of_birth().substring(3, 5);
        String nextDay = birthItem.getDay_of_birth().substring(0, 2);
        // extra bottom spacing when the next item starts a new month
        if (Integer.parseInt(nextMonth) >= this.nextMonth
                && (Integer.parseInt(nextMonth) <= this.nextMonth || this.nextMonth != 1)) {
            // If m is the child's month and n is nextMonth, equal months clear the margins: m=5
            // and n=5 give a margin of 0. With m>n and n≠1, for example m=7 and n=5, or n=0 from
            // "0", the layout params are left as they were.
            if (Integer.parseInt(nextMonth) == this.nextMonth) {
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                lp.setMargins(0, 0, 0, 0);
                holder.itemView.setLayoutParams(lp);
            }
        } else {
            // Reached when m<n (for example m=3, n=5) or when n is 1 and m is larger (m=12, n=1).
            // This adds an 11sdp bottom gap.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.setMargins(0, 0, 0, (int) holder.itemView.getResources().getDimension(com.intuit.sdp.R.dimen._11sdp));
            holder.itemView.setLayoutParams(lp);
        }
    }

    /**
     * dayOfBirth must be "0" or long enough for substring(3, 5). Any other value throws here at
     * the start of every bind.
     */
    private void setNextBirthData(){
        if (!dayOfBirth.equals("0")) {
            nextMonth = Integer.parseInt(dayOfBirth.substring(3, 5));
            nextDay = Integer.parseInt(dayOfBirth.substring(0, 1));
        } else {
            nextDay = 0;
            nextMonth = 0;
        }
    }

    /**
     * The current visibility of the layout decides the new state, and the arrow switches with it:
     * down when closed, up when open.
     */
    private void showHideItems(ImageView imageView,LinearLayout layout,View itemView){
        if (layout.getVisibility() == View.VISIBLE) {
            layout.setVisibility(View.GONE);

            imageView.setImageDrawable(itemView.getResources().getDrawable(R.drawable.down));
        } else {
            layout.setVisibility(View.VISIBLE);

            imageView.setImageDrawable(itemView.getResources().getDrawable(R.drawable.up));
        }

    }

    @Override
    public int getLayoutRes() {
        return R.layout.manage_birthdays_item;
    }

    @Override
    public boolean filter(String constraint) {
        // The title is lowercased and trimmed, but the constraint is used as given, so only a
        // lowercase constraint can match. A null title never matches.
        return getTitle() != null && getTitle().toLowerCase().trim().contains(constraint);
    }

    @Override
    public String toString() {
        return "BirthdaysChildrenItem[" + super.toString() + "]";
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
        // Returns the same text for every position.
        return "BirthdaysChildrenItem";
    }


    static final class BirthdaysChildrenSubViewHolder extends BaseFlexibleViewHolder {

        final ViewCard card;
        final TextView tvFirstName;
        final TextView tvLastName;
        final TextView tvRoom;
        final TextView tvDOB;
        final TextView tvAge;

        TextView text,textBirth;
        RelativeLayout rel;
        ImageView imageView,check;
        LinearLayout layoutForFragment;

        /**
         * ViewCard.addTitleForStringValue returns the value TextView for one labelled entry, and
         * bindViewHolder writes into it later.
         */
        public BirthdaysChildrenSubViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            card = (ViewCard)view.findViewById(R.id.manage_birthdays_item_card);
            tvFirstName = card.addTitleForStringValue(R.string.children_birthdays_overview_item_firstName);
            tvLastName = card.addTitleForStringValue(R.string.children_birthdays_overview_item_lastName);
            tvRoom = card.addTitleForStringValue(R.string.children_birthdays_overview_item_room);
            // The room name can span two lines before it is cut off with an ellipsis.
            tvRoom.setMaxLines(2);
            tvRoom.setEllipsize(TextUtils.TruncateAt.END);
            tvDOB = card.addTitleForStringValue(R.string.children_birthdays_overview_item_dob);
            tvAge = card.addTitleForStringValue(R.string.children_birthdays_overview_item_age);

            text =    (TextView)view.findViewById(R.id.text);
            textBirth =    (TextView)view.findViewById(R.id.textBirth);
            rel =   (RelativeLayout)view.findViewById(R.id.linearLay);
            check =   (ImageView)view.findViewById(R.id.check);

            layoutForFragment = (LinearLayout)view.findViewById(R.id.layoutForFragment);

            imageView =   (ImageView)view.findViewById(R.id.image);

        }
    }
}
