/*
 * Shows one parent as a selectable row in a FlexibleAdapter list and returns the chosen parent to
 * the activity that hosts the list. The constructor stores the parent model and the context.
 * bindViewHolder fills the row with the parent's full name, the joined names of their children and
 * the avatar. A tap sets RESULT_OK with the parent's uid, name, child-name string and image as
 * extras, then finishes the activity, so the context passed in must be that
 * PrivateMsgChooseActivity.
 */
package link.admin_side.communicate.private_msg.add;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IFilterable;
import eu.davidea.flexibleadapter.items.IFlexible;
import eu.davidea.flexibleadapter.items.IHeader;
import eu.davidea.flexibleadapter.items.ISectionable;

import java.util.List;

import link.admin_side.communicate.private_msg.models.PrivateMsgManageModel;
import link.admin_side.galleries.models.AbstractItem;
import link.babysdays.R;
import link.general.TotalApp;
import link.general.ui.CircleImageView;
import link.general.ui.adapter.BaseFlexibleViewHolder;
import link.general.utils.PicassoTrustAll;

public class PrivateMsgParentItem extends AbstractItem<PrivateMsgParentItem.PrivateParentMsgViewHolder>
        implements IFilterable, ISectionable<PrivateMsgParentItem.PrivateParentMsgViewHolder, IHeader> {
    IHeader header;
    PrivateMsgManageModel.PrivateMsgRoom.PrivateMsgParent privateMsgParent;
    Context context;
    Drawable drawableLoading;

    public PrivateMsgParentItem(String id, Context context, PrivateMsgManageModel.PrivateMsgRoom.PrivateMsgParent privateMsgParent) {
        super(id);
        this.context = context;
        this.privateMsgParent = privateMsgParent;
        // The application context must be TotalApp, or this cast throws a ClassCastException.
        this.drawableLoading = ((TotalApp) context.getApplicationContext()).drawableLoadingOverview;
    }

    @Override
    public boolean shouldNotifyChange(IFlexible newItem) {
        // The cast assumes the adapter only compares this item with another PrivateMsgParentItem,
        // and only a change of title causes a rebind.
        PrivateMsgParentItem parentItem = (PrivateMsgParentItem) newItem;
        return !this.title.equals(parentItem.getTitle());
    }


    /**
     * this class for Parent Holder
     */
    static final class PrivateParentMsgViewHolder extends BaseFlexibleViewHolder {
        TextView txtUserValue;
        TextView txtChildName;
        TextView txtChildValue;
        CircleImageView image;

        /**
         * Both child fields are looked up from the same view id, so text written through either
         * one shows in the same TextView.
         */
        public PrivateParentMsgViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            txtUserValue = (TextView) view.findViewById(R.id.textSelect);
            txtChildValue = (TextView) view.findViewById(R.id.txtSelectedChildren);
            txtChildName =(TextView) view.findViewById(R.id.txtSelectedChildren);
            image = (CircleImageView) view.findViewById(R.id.image);
        }

    }

    @Override
    public PrivateParentMsgViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new PrivateParentMsgViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, PrivateParentMsgViewHolder holder, int position, List payloads) {

        holder.txtUserValue.setText(privateMsgParent.getFirst_name() + " " + privateMsgParent.getLast_name());
        // Each child adds a ", First Last" piece, and the leading separator is cut afterwards; for
        // example, children Ann Lee and Tom Lee build ", Ann Lee, Tom Lee", which becomes "Ann
        // Lee, Tom Lee".
        String inGroup = "";
        List<PrivateMsgManageModel.PrivateMsgRoom.PrivateMsgParent.PrivateMsgChild> getChildData = privateMsgParent.getChildren();
        // Holders are recycled, so clearing the text first keeps a parent with no children from
        // showing the previous row's names.
        holder.txtChildValue.setText("");
        if (getChildData != null) {
            if (privateMsgParent.getChildren().size() > 0) {
                for (int i = 0; i < privateMsgParent.getChildren().size(); i++) {
                    inGroup += ", " + privateMsgParent.getChildren().get(i).getFirst_name() + " " + privateMsgParent.getChildren().get(i).getLast_name();

                }
                if (privateMsgParent.getChildren().size() > 1) {
                    // This replaces the label with the communicate_select_child_2 string only when
                    // there are two or more children.
                    holder.txtChildName.setText(context.getString(R.string.communicate_select_child_2));
                }
                // The size check above guarantees inGroup begins with ", " at this point, so
                // dropping the first two characters always leaves the joined names.
                inGroup = inGroup.substring(2);
                holder.txtChildValue.setText(inGroup);
            }
        }
        PicassoTrustAll.loadImage(privateMsgParent.getImage(), holder.image);
        // The lambda needs an effectively final copy to capture; it stays empty when the parent
        // has no children or the child list is null.
        String finalInGroup = inGroup;
        // This cast requires the context to be PrivateMsgChooseActivity; any other context throws
        // when the row is tapped.
        holder.itemView.setOnClickListener(v -> {

            ((PrivateMsgChooseActivity) context).setResult(Activity.RESULT_OK);
            Intent intent = new Intent();
            intent.putExtra("id", privateMsgParent.getUid());
            intent.putExtra("name", privateMsgParent.getFirst_name() + " " + privateMsgParent.getLast_name());
            intent.putExtra("childs", finalInGroup);
            intent.putExtra("image", privateMsgParent.getImage());
            ((PrivateMsgChooseActivity) context).setResult(Activity.RESULT_OK, intent);
            ((PrivateMsgChooseActivity) context).finish();
        });

    }


    @Override
    public boolean filter(String constraint) {
        // Only the title is lowercased and trimmed, and the constraint is used exactly as passed.
        // An item without a title never matches.
        return getTitle() != null && getTitle().toLowerCase().trim().contains(constraint);
    }

    @Override
    public IHeader getHeader() {
        // This is the section header the adapter assigned through setHeader; it is null until one
        // is set.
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
        // This layout must contain the textSelect, txtSelectedChildren and image ids that the view
        // holder looks up.
        return R.layout.layout_private_msg_choice_parent_item;
    }
}
