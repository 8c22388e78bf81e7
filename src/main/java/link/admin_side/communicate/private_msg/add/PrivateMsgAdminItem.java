/*
 * One admin row in the recipient chooser: it shows the admin's full name and avatar and, when
 * tapped, returns that admin to the screen that opened the chooser. The tap handler puts the uid,
 * the "first last" name and the image URL into an Intent. If an AdminSelectView was supplied, it
 * also receives the same data as an AdminModelTemp item. When the hosting context is
 * PrivateMsgChooseActivity, the handler sets RESULT_OK with that Intent and finishes the activity,
 * which delivers it to PrivateMsgAddActivity.onActivityResult. Filtering is done on the item's
 * title, which the chooser sets to the full name.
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
import eu.davidea.flexibleadapter.items.IHeader;
import eu.davidea.flexibleadapter.items.ISectionable;

import java.util.List;

import link.admin_side.communicate.private_msg.models.PrivateMsgManageModel;
import link.admin_side.galleries.models.AbstractItem;
import link.admin_side.staff.administartors.AdminModelTemp;
import link.babysdays.R;
import link.general.TotalApp;
import link.general.selectors.admin.AdminSelectView;
import link.general.ui.CircleImageView;
import link.general.ui.adapter.BaseFlexibleViewHolder;
import link.general.utils.PicassoTrustAll;

public class PrivateMsgAdminItem  extends AbstractItem<PrivateMsgAdminItem.PrivateMsgViewHolder> implements IFilterable, ISectionable<PrivateMsgAdminItem.PrivateMsgViewHolder, IHeader> {

    /**
     * Set through setHeader and returned by getHeader to satisfy ISectionable.
     */
    IHeader header;

    /**
     * Used both to reach the application object and, on tap, as the activity to finish; results
     * are only delivered when it is a PrivateMsgChooseActivity.
     */
    Context context;
    PrivateMsgManageModel.PrivateMsgAdmin privateMsgParent;
    Drawable drawableLoading;

    AdminSelectView selectView;

    /**
     * The ID for this item is the uid of the admin.
     */
    public PrivateMsgAdminItem(Context context, PrivateMsgManageModel.PrivateMsgAdmin privateMsgAdmin) {
        // Sets the initial item id to the admin uid; the chooser later replaces it with a
        // positional id through setId.
        super(privateMsgAdmin.getUid());
        this.context = context;
        this.privateMsgParent = privateMsgAdmin;
        // Casts the application context to TotalApp, so the application class must be TotalApp or
        // this throws ClassCastException.
        drawableLoading = ((TotalApp)context.getApplicationContext()).drawableLoadingOverview;

    }

    public void setSelectView(AdminSelectView selectView) {
        this.selectView = selectView;
    }

    @Override
    public PrivateMsgViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new PrivateMsgViewHolder(view,adapter);
    }

    @Override
    public void bindViewHolder(final FlexibleAdapter adapter, PrivateMsgViewHolder holder, final int position, List payloads) {
        // The name is first and last joined by one space, the same string sent back as the "name"
        // extra.
        holder.txtUserValue.setText(privateMsgParent.getFirst_name()+" "+privateMsgParent.getLast_name());
        PicassoTrustAll.loadImage(privateMsgParent.getImage(),holder.image);
        holder.itemView.setOnClickListener(v -> {
            Intent intent = new Intent();
            intent.putExtra("id",privateMsgParent.getUid());
            intent.putExtra("name",privateMsgParent.getFirst_name()+" "+privateMsgParent.getLast_name());
            intent.putExtra("image",privateMsgParent.getImage());
            // The AdminSelectView is optional; without it only the activity result carries the
            // selection.
            if(selectView != null) {
                AdminModelTemp.AdminModelTempItem adminModelTempItem = new AdminModelTemp.AdminModelTempItem();
                adminModelTempItem.first_name = privateMsgParent.getFirst_name();
                adminModelTempItem.last_name = privateMsgParent.getLast_name();
                adminModelTempItem.id = privateMsgParent.getUid();
                adminModelTempItem.image = privateMsgParent.getImage();
                selectView.adminSelected(adminModelTempItem);
            }
            // With any other host the Intent is built but never delivered.
            if(context instanceof PrivateMsgChooseActivity){
                ((PrivateMsgChooseActivity)context).setResult(Activity.RESULT_OK,intent);
                ((PrivateMsgChooseActivity)context).finish();
            }

        });

    }


    @Override
    public boolean filter(String constraint) {
        // The title is lowercased and trimmed, then checked for the constraint as a substring,
        // with the constraint used as given; a null title never matches.
        return getTitle() != null && getTitle().toLowerCase().trim()
                .contains(constraint);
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
        return R.layout.layout_private_msg_choice_admin_item;
    }



    /**
     * Provide a reference to the views for each data item
     * Complex data labels may need more than one view per item, and
     * you provide access to all the views for a data item in a view holder
     */
    static final class PrivateMsgViewHolder extends BaseFlexibleViewHolder {

        /**
         * Looked up once per holder and refilled on each bind.
         */
        TextView txtUserValue;
        CircleImageView image;

        public PrivateMsgViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            txtUserValue = (TextView) view.findViewById(R.id.textSelect);
            image = (CircleImageView) view.findViewById(R.id.image);
        }
    }
}
