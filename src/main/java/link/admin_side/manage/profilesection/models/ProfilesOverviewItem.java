/*
 * Shows one profile as a row in a FlexibleAdapter list, with its title and ordering value and
 * three action buttons. The order button opens a popup of ordering choices; tapping one sends that
 * value for this profile through the presenter. The edit button opens the add/edit screen with
 * this profile and the whole list. The remove button asks for confirmation before the presenter
 * deletes the profile. The results of these requests reach the overview screen through the
 * presenter, not through this item.
 */
package link.admin_side.manage.profilesection.models;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.loopj.android.http.AsyncHttpClient;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IFilterable;
import eu.davidea.flexibleadapter.items.IHeader;
import eu.davidea.flexibleadapter.items.ISectionable;

import java.util.ArrayList;
import java.util.List;

import link.admin_side.galleries.models.AbstractItem;
import link.admin_side.manage.profilesection.data.Profile;
import link.admin_side.manage.profilesection.data.ProfileList;
import link.admin_side.manage.profilesection.manage.ProfileActivityAddEdit;
import link.admin_side.manage.profilesection.overview.ProfileOverviewPresenter;
import link.babysdays.R;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.ui.adapter.BaseFlexibleViewHolder;
import link.general.ui.view.TitleValueCard;
import link.general.utils.NetworkUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfilesOverviewItem extends AbstractItem<ProfilesOverviewItem.RoomsViewHolder> implements IFilterable, ISectionable<ProfilesOverviewItem.RoomsViewHolder, IHeader> {
    /**
     * Passed on unchanged to the add/edit screen as the "profileList" extra.
     */
    private ProfileList profileList;
    /**
     * Section header that the adapter sets through setHeader; it is null until then.
     */
    IHeader header;
    Profile profile;
    ProfileOverviewPresenter overviewPresenter;
    /**
     * Ordering choices for the popup. The fragment passes its own list to every item, so all rows
     * share the same strings ("0" to "30").
     */
    List<String> orders;

    public ProfilesOverviewItem(ProfileOverviewPresenter overviewPresenter,String id, Profile profile, ProfileList profileList, List<String> oldList) {
        super(id);
        this.profile = profile;
        this.overviewPresenter = overviewPresenter;
        this.profileList = profileList;
        this.orders = oldList;

    }


    @Override
    public RoomsViewHolder createViewHolder(View view, final FlexibleAdapter adapter) {
        return new RoomsViewHolder(view, adapter);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.layout_profile_overview_item;
    }

    @Override
    public void bindViewHolder(final FlexibleAdapter adapter, final RoomsViewHolder holder, int position, List payloads) {
        holder.tvName.setText(profile.getTitle());
        // getOrdering returns a String, so setText shows the value itself rather than looking it
        // up as a resource id.
        holder.tvOrder.setText(profile.getOrdering());

        holder.btnOrder.setOnClickListener(view -> {
            ActivityNavigateMoxy context1 = (ActivityNavigateMoxy) holder.getContentView().getContext();
            // The popup gets a fresh copy of the choices, so it never touches the list that all
            // items share.
            context1.showPopup(new ArrayList<>(orders), context1.getString(R.string.manage_helpers_order_dialog_title));
            ((ActivityNavigateMoxy) holder.getContentView().getContext()).listView.setOnItemClickListener((parent, view1, position1, id) -> {
                AsyncHttpClient asyncHttpClient = NetworkUtils.getAsyncHttp(context1);
                overviewPresenter.changeOrder(asyncHttpClient,getJsonNotes(orders.get(position1)));
                // The popup closes as soon as the request is sent, not when its result arrives.
                context1.builder.dismiss();
            });
        });

        holder.btnEdit.setOnClickListener(view -> {

            Intent intent = new Intent(holder.getContentView().getContext(), ProfileActivityAddEdit.class);
            // putExtra with these objects only compiles if they are Serializable or Parcelable, so
            // Profile and ProfileList must stay that way.
            intent.putExtra("profile", profile).putExtra("profileList" , profileList);

            holder.getContentView().getContext().startActivity(intent);
        });

        holder.btnRemove.setOnClickListener(view -> {
            // The id is turned into a String because deleteProfileItem sends it as a form field.
            showDialogRemove(holder.getContentView().getContext(), String.valueOf(profile.getId()));
        });
    }

    /**
     * Builds the body the reorder request expects: one entry keyed "note_0" holding this profile's
     * id and the chosen value, e.g. {"note_0":{"id":7,"ordering":"5"}}. A JSONException is only
     * printed, so the returned object may then be empty or partial.
     */
    private JSONObject getJsonNotes(String value) {
        JSONObject mainJson = new JSONObject();
        try {

                JSONObject emailJson = new JSONObject();
                emailJson.put("id", profile.getId());
                emailJson.put("ordering", value);
                mainJson.put("note_" + 0, emailJson);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mainJson;
    }



    @Override
    public boolean filter(String constraint) {
        // An item with no title never matches. Otherwise the lower-cased, trimmed title must
        // contain the constraint.
        return getTitle() != null && getTitle().toLowerCase().trim().contains(constraint);
    }

    @Override
    public IHeader getHeader() {
        return this.header;
    }

    @Override
    public void setHeader(IHeader header) {
        this.header = header;
    }

    @Override
    public String toString() {
        return "ProfilesOverviewItem[" + super.toString() + "]";
    }


    /**
     * Only the delete button calls the presenter. The list is refreshed later, when the fragment
     * receives showRemoveProfileResult.
     */
    public void showDialogRemove(Context context, String id) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(false)
                .setPositiveButton(context.getString(R.string.application_alert_action_delete),
                        (dialog, which) -> {
                            // Remove item
                            overviewPresenter.deleteProfileItem(NetworkUtils.getAsyncHttp(context), id);
                            dialog.dismiss();
                        }
                )
                .setNegativeButton(context.getString(R.string.application_alert_action_cancel), (dialog, which) -> {
                    dialog.dismiss();
                });
        AlertDialog alert = builder.create();
        alert.setTitle(context.getString(R.string.application_alert_warning));
        alert.setMessage(context.getString(R.string.application_alert_deleting));
        // Together with setCancelable(false), this keeps the dialog open until one of its two
        // buttons is tapped.
        alert.setCanceledOnTouchOutside(false);
        alert.show();
    }

    /**
     * Holds the views of one row, all created inside a TitleValueCard.
     */
    final static class RoomsViewHolder extends BaseFlexibleViewHolder {
        TextView tvName;
        TextView tvOrder;
        final TitleValueCard card;
        View btnOrder;
        View btnEdit;
        View btnRemove;

        public RoomsViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);

            card = view.findViewById(R.id.profile_section_overview_items_card);


            // Title rows are added in call order, so the name appears above the ordering value.
            tvName = card.addTitleForStringValue(R.string.profileSections_overview_item_name);
            tvName.setMaxLines(2);
            tvName.setEllipsize(TextUtils.TruncateAt.END);
            tvOrder = card.addTitleForStringValue(R.string.profileSections_overview_item_order);


            // Card buttons 1, 2 and 3 become order, edit and remove. Changing the card's button
            // order would rewire these actions.
            btnOrder = card.getActionButtons().getButton1View();
            btnEdit = card.getActionButtons().getButton2View();
            btnRemove = card.getActionButtons().getButton3View();
        }
    }
}
