/*
 * Binds one regular visitor into a card row of a filterable, sectioned list and turns its two
 * buttons into edit and delete actions. The bind method copies the visitor's photo, name, company,
 * host and car registration onto card views that the holder created once. Edit opens the add
 * screen with the visitor attached. Delete shows a confirm dialog whose delete choice hands the id
 * to the presenter. The title given to the constructor is the only text the list filter looks at,
 * and the header link is kept for the adapter's sections.
 */
package link.admin_side.settings.visitors.regular.overview.models;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IFilterable;
import eu.davidea.flexibleadapter.items.IHeader;
import eu.davidea.flexibleadapter.items.ISectionable;

import java.util.List;

import link.admin_side.galleries.models.AbstractItem;
import link.admin_side.settings.visitors.regular.data.RegularVisitors;
import link.admin_side.settings.visitors.regular.manage.RegularVisitorsAddActivity;
import link.admin_side.settings.visitors.regular.overview.RegularVisitorsOverviewPresenter;
import link.babysdays.R;
import link.general.LogApp;
import link.general.ui.adapter.BaseFlexibleViewHolder;
import link.general.ui.view.ChildCardLeftAvatar;
import link.general.utils.NetworkUtils;
import link.general.utils.TextUtils;

/**
 * List row for one regular visitor, drawn as an avatar card with company, host and car
 * registration, plus edit and delete buttons.
 */
public class RegularVisitorsOverviewItem extends AbstractItem<RegularVisitorsOverviewItem.RegularVisitorsOverviewItemVH>
        implements IFilterable, ISectionable<RegularVisitorsOverviewItem.RegularVisitorsOverviewItemVH, IHeader> {

    RegularVisitors.Visitor visitor;
    /**
     * Null until setHeader is called; getHeader returns whatever was set last.
     */
    IHeader header;
    RegularVisitors visitors;
    RegularVisitorsOverviewPresenter overviewPresenter;
    /**
     * A path, not a full address; it is handed to loadAvatar unchanged whenever the visitor has no
     * photo path.
     */
    private static final String FailAvatarPath = "/components/com_sted/images/all/visitor.png";

    /**
     * The title goes to the base item and is what filter matches; the visitor and presenter are
     * kept by reference, not copied.
     */
    public RegularVisitorsOverviewItem(RegularVisitorsOverviewPresenter overviewPresenter,String title,
                                        RegularVisitors.Visitor visitor, RegularVisitors visitors) {
        super(title);
        this.visitor = visitor;
        this.visitors = visitors;
        this.overviewPresenter = overviewPresenter;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.layout_regular_visitors_overview_item;
    }

    @Override
    public RegularVisitorsOverviewItemVH createViewHolder(View view, FlexibleAdapter adapter) {
        return new RegularVisitorsOverviewItemVH(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter,
                               RegularVisitorsOverviewItemVH holder,
                               int position, List payloads) {
        // An empty photo path is replaced in the shared visitor object itself, so later binds and
        // the edit screen see the fallback path too.
        if(TextUtils.isEmpty(visitor.photo_path))
            visitor.photo_path = FailAvatarPath;
        // Photo and the two name parts are set in one chained call on the card.
        holder.childCard.loadAvatar(visitor.photo_path)
                .setFirstName(visitor.getFirst_name())
                .setLastName(visitor.getLast_name());
        LogApp.debug("Visitors","visitor.company "+visitor.company);
        // "n/a" in any letter case counts as no value; the company row is then cleared.
        if (visitor.company != null && !visitor.company.equalsIgnoreCase("n/a")) {
            holder.tvCompany.setText(visitor.company);
        } else {
            holder.tvCompany.setText("");
        }
        // Null means no host was recorded; the visiting row is then cleared.
        if (visitor.whoVisited != null) {
            // First and last name are joined by one space, so parts A and B show as "A B".
            holder.tvVisiting.setText(visitor.whoVisited.getFirst_name()+" "+visitor.whoVisited.getLast_name());
        } else {
            holder.tvVisiting.setText("");
        }
        // Car registration follows the same rule as company: null or "n/a" clears the row.
        if (visitor.car_reg != null && !visitor.car_reg.equalsIgnoreCase("n/a")) {
            holder.tvCarReg.setText(visitor.car_reg);
        } else {
            holder.tvCarReg.setText("");
        }
        // Listeners are set again on every bind, so a recycled holder always acts on the visitor
        // bound last.
        holder.btnEdit.setOnClickListener(v -> {
            // The intent is built from the row view's context, and the same context starts it.
            Intent intent = new Intent(holder.getContentView().getContext(), RegularVisitorsAddActivity.class);
            // The whole visitor goes in as a Serializable extra under "regvisitor"; the add screen
            // reads it under that key.
            intent.putExtra("regvisitor", visitor);
            holder.getContentView().getContext().startActivity(intent);
        });
        holder.btnDelete.setOnClickListener(v -> {
            // The id is read from the visitor when the button is tapped, not when the listener is
            // set.
            showDialogRemove(holder.getContentView().getContext(),visitor.id);
        });
    }

    /**
     * Asks for confirmation before the presenter deletes the visitor with this id; cancelling does
     * nothing.
     */
    public void showDialogRemove(Context context, String id){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Neither back nor an outside touch closes the dialog, so the user must pick delete or
        // cancel.
        builder.setCancelable(false)
                .setPositiveButton(context.getString(R.string.application_alert_action_delete), (dialog, id1) -> {
                    // The presenter receives an HTTP client built from the dialog's context
                    // together with the id; the dialog is dismissed as soon as deleteVisitor
                    // returns.
                    overviewPresenter.deleteVisitor(NetworkUtils.getAsyncHttp(context), id);
                    dialog.dismiss();
                })
                .setNegativeButton(context.getString(R.string.application_alert_action_cancel), (dialog, id12) -> dialog.dismiss()
                );
        // Title and message are set on the created dialog, after the builder has added both
        // buttons.
        AlertDialog dialog = builder.create();
        dialog.setTitle(context.getString(R.string.application_alert_warning));
        dialog.setMessage(context.getString(R.string.application_alert_deleting));
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();}

    /**
     * A null title never matches; for example the title " Room B " becomes "room b", which matches
     * "om b" but not "Om B".
     */
    @Override
    public boolean filter(String constraint) {
        // Only the title is lowercased and trimmed, not the constraint, so a constraint with
        // capitals or edge spaces will not match.
        return getTitle() != null &&
                getTitle().toLowerCase().trim().contains(constraint);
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
        // Wraps the base item's own text in the VisitorsOverviewItem label.
        return "VisitorsOverviewItem[" + super.toString() + "]";
    }

    /**
     * Holds the card and the three value rows and two buttons it creates, so a bind only sets text
     * and listeners.
     */
    static final class RegularVisitorsOverviewItemVH extends BaseFlexibleViewHolder {

        /**
         * The card owns the value rows and the action buttons that the fields below point to.
         */
        final ChildCardLeftAvatar childCard;
        final TextView tvCompany;
        final TextView tvVisiting;
        final TextView tvCarReg;
        final View btnEdit, btnDelete;

        RegularVisitorsOverviewItemVH(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            // The card comes from the row layout by id; the rows and buttons below are taken from
            // it, so it must be found first.
            childCard = view.findViewById(R.id.visitors_regular_card);
            // The order of these calls sets the order of the rows on the card: company, visiting,
            // car registration.
            tvCompany = childCard.addTitleForStringValue(R.string.settings_regVisitors_overview_item_company);
            tvVisiting = childCard.addTitleForStringValue(R.string.settings_regVisitors_overview_item_visit);
            tvCarReg = childCard.addTitleForStringValue(R.string.settings_regVisitors_overview_carReg);
            // Button 1 is edit and button 2 is delete; the listeners in the bind method rely on
            // this pairing.
            btnEdit = childCard.getActionButtons().getButton1View();
            btnDelete = childCard.getActionButtons().getButton2View();
        }
    }
}
