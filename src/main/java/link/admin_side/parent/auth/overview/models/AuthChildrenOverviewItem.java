/*
 * Renders one authorized-person row under a child in a FlexibleAdapter list, and wires up its
 * view, edit and delete actions. The holder's constructor adds four labelled text rows and three
 * action buttons to the card once. bindViewHolder then fills them from the inner record on every
 * bind. Edit and view start activities that carry both the inner record and its enclosing child.
 * Delete asks for confirmation and then passes the record id to the shared presenter. The adapter
 * uses the stored header for sectioning, and filter matches against the title.
 */
package link.admin_side.parent.auth.overview.models;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IFilterable;
import eu.davidea.flexibleadapter.items.IHeader;
import eu.davidea.flexibleadapter.items.ISectionable;

import java.util.List;

import link.admin_side.galleries.models.AbstractItem;
import link.admin_side.parent.auth.data.AuthChildrenItems;
import link.admin_side.parent.auth.manage.AuthChildAddActivity;
import link.admin_side.parent.auth.overview.AuthChildrenOverviewPresenter;
import link.admin_side.parent.auth.view.AuthChildViewActivity;
import link.babysdays.R;
import link.general.ui.adapter.BaseFlexibleViewHolder;
import link.general.ui.view.ChildCardLeftAvatar;
import link.general.utils.NetworkUtils;

import org.apache.commons.lang3.StringUtils;

public class AuthChildrenOverviewItem extends AbstractItem<AuthChildrenOverviewItem.NextStepsViewHolder>
        implements ISectionable<AuthChildrenOverviewItem.NextStepsViewHolder, IHeader>, IFilterable {

    // Signature
    private static final String TrueDigit = "1";
    /**
     * Avatar source used whenever the record's photograph is null or empty, so the card always
     * gets a non-empty path to load.
     */
    private static final String DefaultUrl = "components/com_sted/images/all/collector.png";

    /**
     * THe Header model.
     */
    IHeader header;

    /**
     * Per-person record whose fields fill the row; it is also the payload sent to the edit and
     * view screens under "authChild".
     */
    AuthChildrenItems.AuthChildrenItem.AuthChild.AuthChildInner childrenItem;

    /**
     * Enclosing child record, passed along as "authChildTop" so the opened screens know which
     * child the person belongs to.
     */
    AuthChildrenItems.AuthChildrenItem.AuthChild authChild;

    /**
     * Receives the delete request after the user confirms it in showDialogRemoveAuth.
     */
    AuthChildrenOverviewPresenter overviewPresenter;

    public AuthChildrenOverviewItem(AuthChildrenOverviewPresenter overviewPresenter, String title,
                                    AuthChildrenItems.AuthChildrenItem.AuthChild.AuthChildInner childrenItem,
                                    AuthChildrenItems.AuthChildrenItem.AuthChild authChild) {
        // The title passed here is what filter later searches.
        super(title);

        this.childrenItem = childrenItem;
        this.overviewPresenter = overviewPresenter;
        this.authChild = authChild;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.layout_parents_auth_sub_item;
    }

    @Override
    public NextStepsViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new NextStepsViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, final NextStepsViewHolder holder, int position, List payloads) {
        // Photograph is checked with TextUtils.isEmpty, which covers both null and an empty
        // string, before falling back to DefaultUrl; names are capitalized, so "anna" shows as
        // "Anna".
        holder.childCard
                .loadAvatar(TextUtils.isEmpty(childrenItem.getPhotograph()) ? DefaultUrl : childrenItem.getPhotograph())
                .setFirstName(StringUtils.capitalize(childrenItem.getFirst_name()))
                .setLastName(StringUtils.capitalize(childrenItem.getLast_name()));

        // Add text for string title - relationship ~ valueText if not null or use capitalize
        holder.tvRelation.setText(StringUtils.capitalize(childrenItem.getRelationship()));
        // Holders are recycled, so the text and colour are reset first; without this, a row that
        // matches none of the branches below would keep the previous row's Yes or Pending.
        holder.tvSign.setText("");
        holder.tvSign.setTextColor(holder.tvRelation.getTextColors());

        // A signature of "0" shows No in the default colour and skips the Yes and Pending checks
        // entirely.
        if (childrenItem.getSignature().equals("0")) {
            holder.tvSign.setText(holder.getContentView().getContext().getString(R.string.word_no));
        } else {
            // If signature set - display YES and set text color
            if (childrenItem.getSignature_image() != null && !TextUtils.isEmpty(childrenItem.getSignature_image())) {
                // Yes is shown only when a signature image is present. Otherwise the text stays
                // blank unless the check below sets Pending.
                holder.tvSign.setText(holder.getContentView().getContext().getString(R.string.word_yes));
                // Yes is green here, but the Pending check below runs afterwards and can overwrite
                // it.
                holder.tvSign.setTextColor(ContextCompat.getColor(holder.tvSign.getContext(), R.color.greenCheck));
            }
            // If signature true and url is null
            // OR
            // if type photo and image url is null
            // MINOR DEFAULT IMAGE IS SET MANUALLY
            if ((TrueDigit.equals(childrenItem.getSignature()) && TextUtils.isEmpty(childrenItem.getSignature_image())) ||
                    (TrueDigit.equals(childrenItem.getPhotograpth_type()) && TextUtils.isEmpty(childrenItem.getPhotograph())))
            {
                // Pending wins over Yes. For example, with signature "1", a signature image
                // present, photograph type "1" and an empty photograph, Yes is set first and then
                // replaced by Pending in the remove colour.
                holder.tvSign.setText(holder.getContentView().getContext().getString(R.string.application_item_pending));
                holder.tvSign.setTextColor(ContextCompat.getColor(holder.tvSign.getContext(), R.color.removeColor));
            }
        }
        // Empty passwords clear the field, so a recycled holder does not keep the previous
        // row's password.
        if (!TextUtils.isEmpty(childrenItem.getPassword())) {
            holder.tvPass.setText(childrenItem.getPassword());
        } else {
            holder.tvPass.setText("");
        }
        // Authorization
        holder.tvIdentity.setText("");
        // The checks are case-insensitive substring matches tried in the order photo, password,
        // call, signature. "Password or Photo" therefore shows the photo label, and a value that
        // matches none stays blank.
        if (!TextUtils.isEmpty(childrenItem.getAuthorisation())) {
            if(childrenItem.getAuthorisation().toLowerCase().contains("photo")) {
                holder.tvIdentity.setText(holder.itemView.getResources()
                        .getString(R.string.authorizedPersons_overview_item_identify_photo));
            } else if(childrenItem.getAuthorisation().toLowerCase().contains("password")) {
                holder.tvIdentity.setText(holder.itemView.getResources()
                        .getString(R.string.authorizedPersons_overview_item_identify_password));
            } else if(childrenItem.getAuthorisation().toLowerCase().contains("call")) {
                holder.tvIdentity.setText(holder.itemView.getResources()
                        .getString(R.string.authorizedPersons_overview_item_identify_call));
            } else if(childrenItem.getAuthorisation().toLowerCase().contains("signature")) {
                holder.tvIdentity.setText(holder.itemView.getResources()
                        .getString(R.string.authorizedPersons_overview_item_identify_signature));
            }
        }

        // Edit and view start different activities with the same two extras; the listeners are set
        // again on each bind so they capture this item's records.
        holder.btnEdit.setOnClickListener(view -> {
            Intent intent = new Intent(holder.getContentView().getContext(), AuthChildAddActivity.class);
            intent.putExtra("authChild", childrenItem);
            intent.putExtra("authChildTop", authChild);
            holder.getContentView().getContext().startActivity(intent);
        });

        holder.btnView.setOnClickListener(view -> {

            Intent intent = new Intent(holder.getContentView().getContext(), AuthChildViewActivity.class);
            intent.putExtra("authChild", childrenItem);
            intent.putExtra("authChildTop", authChild);
            holder.getContentView().getContext().startActivity(intent);
        });

        // The first and last names are passed only to format the confirmation message; the id is
        // what gets deleted.
        holder.btnDelete.setOnClickListener(view -> showDialogRemoveAuth(holder.getContentView().getContext(), childrenItem.getId(),
                childrenItem.getFirst_name(), childrenItem.getLast_name()));
    }

    /**
     * Nothing is deleted until the positive button is pressed. The dialog cannot be dismissed by
     * back or by an outside touch, so the user must choose Delete or Cancel.
     */
    void showDialogRemoveAuth(Context context, String collectorId, String parentFirstName, String parentLastName) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(false)
                .setPositiveButton(context.getString(R.string.application_alert_action_delete), (dialog, id) -> {
                    // Builds a fresh async HTTP client from the dialog's context for each delete;
                    // the presenter decides what happens after the request.
                    overviewPresenter.deleteAuthItem(NetworkUtils.getAsyncHttp(context), collectorId);
                    dialog.dismiss();
                })
                .setNegativeButton(context.getString(R.string.application_alert_action_cancel), (dialog, id) -> {
                    dialog.dismiss();
                });
        AlertDialog alert = builder.create();
        alert.setTitle(context.getString(R.string.application_alert_warning));
        alert.setMessage(context.getString(R.string.authorizedPersons_overview_alert_delete_msg_android, parentFirstName, parentLastName));
        alert.setCanceledOnTouchOutside(false);
        alert.show();
    }

    //region Filterable
    @Override
    public boolean filter(String constraint) {
        // Returns false for a null title. Otherwise the title is lowercased and trimmed before the
        // constraint is searched for.
        return getTitle() != null && getTitle().toLowerCase().trim().contains(constraint);
    }
    //endregion

    /**
     * String representation of this item.
     */
    @NonNull
    @Override
    public String toString() {
        return "AuthChildrenOverviewItem[" + super.toString() + "]";
    }

    // BELOW IS CUSTOM IMPLEMENTATION OF ISECTIONABLE INTERFACE
    // AND OTHER METHODS
    @Override
    public IHeader getHeader() {
        // Holds whatever header the adapter assigned through setHeader; it is null until then.
        return header;
    }

    @Override
    public void setHeader(IHeader header) {
        this.header = header;
    }

    @Override
    public String getBubbleText(int position) {
        // Returns the same fixed text for every position, so a fast-scroll bubble does not tell
        // rows apart.
        return "ItemChildrenOverview";
    }

    /**
     * Lookups happen once per holder, not on every bind; the rows appear on the card in the order
     * they are added below.
     */
    static final class NextStepsViewHolder extends BaseFlexibleViewHolder {

        final TextView tvRelation, tvSign,  tvPass, tvIdentity;
        final ChildCardLeftAvatar childCard;
        final View btnView, btnEdit, btnDelete;

        NextStepsViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            // The card creates each labelled row and returns its value TextView, so the row titles
            // come from the string resources and only the values change per bind.
            childCard = view.findViewById(R.id.auth_children_overview_sub_item_card);
            tvRelation = childCard.addTitleForStringValue(R.string.authorizedPersons_overview_item_relationship);
            tvSign = childCard.addTitleForStringValue(R.string.authorizedPersons_overview_item_signature);
            tvPass = childCard.addTitleForStringValue(R.string.authorizedPersons_overview_item_password);
            tvIdentity = childCard.addTitleForStringValue(R.string.authorizedPersons_overview_item_authorisation);

            // Three action buttons
            btnView = childCard.getActionButtons().getButton1View();
            // Button 1 is view, button 2 is edit and button 3 is delete, matching the listeners
            // set in bindViewHolder.
            btnEdit = childCard.getActionButtons().getButton2View();
            btnDelete = childCard.getActionButtons().getButton3View();
        }
    }
}
