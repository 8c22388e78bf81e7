/*
 * Defines a list row that shows up to two children's upcoming birthdays side by side, each as a
 * formatted sentence and a photo. The left child is required. The right slot is hidden when its
 * record is null, which lets a row hold an odd last child. The intro info cell appears only on the
 * row built with index 0. The view holder looks up its views once, and bindViewHolder fills them
 * in on every bind.
 */
package link.admin_side.children.birthday.models;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import link.general.ui.view.InfocellView;
import link.general.utils.DateFormat;
import link.general.utils.PicassoTrustAll;

public class BirthdaysChildrenNextBirthdaysItem  extends AbstractItem<BirthdaysChildrenNextBirthdaysItem.BirthdaysChildrenSubViewHolder> implements IFilterable,
        ISectionable<BirthdaysChildrenNextBirthdaysItem.BirthdaysChildrenSubViewHolder, IHeader> {

    IHeader header;
    /**
     * Must be non-null; bindViewHolder reads it without a check.
     */
    BirthdaysModel.BirthItem birthItemLeft;
    /**
     * Null means the row has a single child, and layout2 is hidden.
     */
    BirthdaysModel.BirthItem birthItemRight;
    /**
     * Only 0 matters here: that row shows infocellView, and every other value hides it.
     */
    int index;
    public BirthdaysChildrenNextBirthdaysItem(String id, BirthdaysModel.BirthItem birthItemLeft, BirthdaysModel.BirthItem birthItemRight,
                                              int index) {
        super(id);
        this.birthItemLeft = birthItemLeft;
        this.birthItemRight = birthItemRight;
        this.index = index;
    }

    @Override
    public BirthdaysChildrenSubViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new BirthdaysChildrenSubViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, BirthdaysChildrenSubViewHolder holder, int position, List payloads) {
        // The format string takes three arguments in this order: the full name, the age at the
        // next birthday, and the date from getBirthdaysDateFormat.
        holder.textFirst.setText(holder.itemView.getResources().getString(R.string.children_birthdays_overview_item_willBeYearsOld_android, birthItemLeft.getFirst_name()+" "+ birthItemLeft.getLast_name(), birthItemLeft.getAge_next_birthday(), new DateFormat(birthItemLeft.getDay_of_birth()).getBirthdaysDateFormat()));
        LogApp.debug("PICASSO", "addChild " + TotalApp.getBaseUrl() + "/" + birthItemLeft.getPhotograph());
        PicassoTrustAll.loadImage(birthItemLeft.getPhotograph(), holder.imageFirst);

        // Both branches set layout2's visibility, so a recycled holder never keeps a second child
        // from an earlier bind.
        if (birthItemRight!=null) {
            holder.textSecond.setText(holder.itemView.getResources().getString(R.string.children_birthdays_overview_item_willBeYearsOld_android, birthItemRight.getFirst_name() + " " + birthItemRight.getLast_name(), birthItemRight.getAge_next_birthday(), new DateFormat(birthItemRight.getDay_of_birth()).getBirthdaysDateFormat()));
            LogApp.debug("PICASSO", "addChild " + TotalApp.getBaseUrl() + "/" + birthItemRight.getPhotograph());
            PicassoTrustAll.loadImage(birthItemRight.getPhotograph(), holder.imageSecond);
            holder.layout2.setVisibility(View.VISIBLE);
        }else {
            holder.layout2.setVisibility(View.GONE);
        }

        // Set in both branches so the info cell only ever shows on the index-0 row, even after the
        // holder is recycled.
        if (index==0) {
            holder.infocellView.setVisibility(View.VISIBLE);
        } else {
            holder.infocellView.setVisibility(View.GONE);
        }

    }

    @Override
    public int getLayoutRes() {
        return R.layout.manage_birth_item;
    }

    @Override
    public boolean filter(String constraint) {
        // Matches only when the constraint is already lowercase; a null title never matches.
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
        return "BirthdaysChildrenItem";
    }


    /**
     * Holds direct references to the two child slots and the info cell from manage_birth_item.
     * layout1 is looked up but not used in bindViewHolder.
     */
    static final class BirthdaysChildrenSubViewHolder extends BaseFlexibleViewHolder {

      TextView textFirst;
      TextView textSecond;
      ImageView imageFirst;
      ImageView imageSecond;
      LinearLayout layout1;
      LinearLayout layout2 ;
      InfocellView infocellView;

        public BirthdaysChildrenSubViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            textFirst = view.findViewById(R.id.text);
            textSecond = view.findViewById(R.id.text2);

            imageFirst   = view.findViewById(R.id.image);
            imageSecond   = view.findViewById(R.id.image2);
            layout1   = view.findViewById(R.id.layout1);
            layout2   = view.findViewById(R.id.layout2);
            // The info cell view has the id textBodyThis.
            infocellView   = view.findViewById(R.id.textBodyThis);

        }
    }
}
