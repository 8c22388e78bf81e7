/*
 * Binds one visitor record into a card row of a FlexibleAdapter list and wires the card's three
 * action buttons. The adapter calls createViewHolder once per inflated row, which finds the card
 * and adds its labelled text fields, then bindViewHolder for each position, which fills those
 * fields from the held Visitors.Visitor and sets the click listeners. View and edit open other
 * activities with the visitor passed as an intent extra, while delete goes through a confirmation
 * dialog to the shared VisitorsOverviewPresenter. The header field lets the adapter group items
 * into sections, and filter decides search matches from the item's title.
 */
package link.admin_side.settings.visitors.visitor.overview.models;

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
import link.admin_side.settings.visitors.visitor.data.Visitors;
import link.admin_side.settings.visitors.visitor.manage.VisitorsAddEditActivity;
import link.admin_side.settings.visitors.visitor.overview.VisitorsOverviewPresenter;
import link.admin_side.settings.visitors.visitor.view.VisitorsViewActivity;
import link.babysdays.R;
import link.general.LogApp;
import link.general.ui.adapter.BaseFlexibleViewHolder;
import link.general.ui.view.ChildCardLeftAvatar;
import link.general.utils.DateFormat;
import link.general.utils.NetworkUtils;
import link.general.utils.TextUtils;

public class VisitorsOverviewItem extends AbstractItem<VisitorsOverviewItem.VisitorsOverviewItemVH>
        implements IFilterable, ISectionable<VisitorsOverviewItem.VisitorsOverviewItemVH, IHeader> {
    /**
     * Server-relative image used when the visitor has no photo; bindViewHolder writes it into the
     * visitor itself, so the model keeps this path afterwards.
     */
    private static final String FailAvatarPath="/components/com_sted/images/all/visitor.png";
    /**
     * Section header assigned by the adapter through setHeader; null until then.
     */
    IHeader header;
    Visitors.Visitor visitor;
    /**
     * Whole visitor list, passed on to the view screen so it can page through every visitor
     * starting from this one.
     */
    Visitors visitors;
    /**
     * Presenter that carries out the delete once the dialog is confirmed.
     */
    VisitorsOverviewPresenter overviewPresenter;


    /**
     * The id goes to the AbstractItem base for item identity, while visitor supplies all the row
     * content.
     */
    public VisitorsOverviewItem(VisitorsOverviewPresenter overviewPresenter, String id, Visitors.Visitor visitor, Visitors visitors) {
        super(id);
        this.visitor = visitor;
        this.visitors = visitors;
        this.overviewPresenter = overviewPresenter;
    }

    @Override
    public VisitorsOverviewItem.VisitorsOverviewItemVH createViewHolder(View view, FlexibleAdapter adapter) {
        return new VisitorsOverviewItem.VisitorsOverviewItemVH(view, adapter);

    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, final VisitorsOverviewItemVH holder, int position, List payloads) {

        if(TextUtils.isEmpty(visitor.photo_path)) {
            visitor.photo_path=FailAvatarPath;
        }
        holder.childCard
                .loadAvatar(visitor.photo_path)
                .setFirstName(visitor.getFirst_name())
                .setLastName(visitor.getLast_name());
        LogApp.debug("Visitors", "visitor.company " + visitor.company);

        // A company stored as "n/a", in any letter case, is shown blank, the same as null.
        if(visitor.company != null && !visitor.company.equalsIgnoreCase("n/a")) {
            holder.tvCompany.setText(visitor.company);
        } else {
            holder.tvCompany.setText("");
        }
        // whoVisited is the person being visited; the two names are joined with one space.
        if(visitor.whoVisited != null) {
            holder.tvVisiting.setText(visitor.whoVisited.getFirst_name() + " " + visitor.whoVisited.getLast_name());
        } else {
            holder.tvVisiting.setText("");
        }
        if(visitor.date != null) {
            holder.tvDate.setText(new DateFormat(visitor.date).getCurrentDateFormat());
        } else {
            holder.tvDate.setText("");
        }
        if(visitor.time_in != null) {
                LogApp.debug("Visitors", "visitor.time_in " + visitor.time_in);
            // A time longer than six characters is taken to carry seconds: "09:30:00" is cut at
            // its last colon to "09:30". The shorter value is written back into the visitor, so a
            // later bind of the same item sees five characters and skips the cut.
            if (visitor.time_in.length() > 6) {
                visitor.time_in = visitor.time_in.substring(0, visitor.time_in.lastIndexOf(":"));
            }
            // The hour is the text before the first colon and the minute all text after it, so
            // "09:30" gives "09" and "30". A value with no colon makes indexOf return -1, and
            // substring then throws StringIndexOutOfBoundsException.
            String hour = visitor.time_in.substring(0, visitor.time_in.indexOf(":"));
            String min = visitor.time_in.substring(visitor.time_in.indexOf(":") + 1);
            holder.tvSignIn.setText(DateFormat.getTimeFormat(hour, min));
        }

        if(visitor.time_out != null) {
            LogApp.debug("Visitors", "visitor.time_out " + visitor.time_out);
            // Sign-out time goes through the same trimming and split as sign-in.
            if (visitor.time_out.length() > 6) {
                visitor.time_out = visitor.time_out.substring(0, visitor.time_out.lastIndexOf(":"));
            }
            String hour = visitor.time_out.substring(0, visitor.time_out.indexOf(":"));
            String min = visitor.time_out.substring(visitor.time_out.indexOf(":") + 1);
            holder.tvSignOut.setText(DateFormat.getTimeFormat(hour,min));

        }

        // Listeners are set on every bind, so each one captures the visitor of the item now bound
        // to the reused row.
        holder.btnEdit.setOnClickListener(v -> {
            Intent intent = new Intent(holder.getContentView().getContext(), VisitorsAddEditActivity.class);
            intent.putExtra("visitor", visitor);
            holder.getContentView().getContext().startActivity(intent);
        });

        holder.btnView.setOnClickListener(v -> {
            Intent intent = new Intent(holder.getContentView().getContext(), VisitorsViewActivity.class);
            // The view screen reads these two extras under "visitor" and "viss" to find its
            // starting page.
            intent.putExtra("visitor", visitor).putExtra("viss", visitors);
            holder.getContentView().getContext().startActivity(intent);
        });

        holder.btnDelete.setOnClickListener(v -> {
            // The visitor's id is what the presenter deletes; it is passed in under the parameter
            // name childID.
            showDialogRemove(holder.getContentView().getContext(), visitor.id);
        });
    }

    /**
     * Builds a modal confirmation: setCancelable(false) and setCanceledOnTouchOutside(false) leave
     * the two buttons as the only way to close it. Only the positive button calls the presenter,
     * with an async HTTP client obtained from NetworkUtils for the given context.
     */
    public void showDialogRemove(Context context, String childID){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(false)
                .setPositiveButton(context.getString(R.string.application_alert_action_delete), (dialog, i) -> {
                    overviewPresenter.deleteVisitor(NetworkUtils.getAsyncHttp(context), childID);
                    dialog.dismiss();
                })
                .setNegativeButton(context.getString(R.string.application_alert_action_cancel), (dialog, i) -> {
                    dialog.dismiss();
                });

        AlertDialog alert = builder.create();
        alert.setTitle(context.getString(R.string.application_alert_warning));
        alert.setMessage(context.getString(R.string.application_alert_deleting));
        alert.setCanceledOnTouchOutside(false);
        alert.show();
    }

    @Override
    public boolean filter(String constraint) {
        // Matches when the lower-cased, trimmed title contains the constraint exactly as passed;
        // an item without a title never matches.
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
        return "VisitorsOverviewItem["
                + super.toString() + "]";
    }

    @Override
    public int getLayoutRes() {
        return R.layout.layout_visitors_overview_item;
    }

    /**
     * Holds the row's views, created once per inflated layout and reused across later binds.
     */
    static final class VisitorsOverviewItemVH extends BaseFlexibleViewHolder {
        final ChildCardLeftAvatar childCard;
        final TextView tvCompany;
        final TextView tvVisiting;
        final TextView tvDate;
        final TextView tvSignIn;
        final TextView tvSignOut;
        final View btnView, btnEdit, btnDelete;

        VisitorsOverviewItemVH(View view, FlexibleAdapter adapter) {
            super(view, adapter);

            // Each addTitleForStringValue call adds one labelled field to the card and returns its
            // value TextView, which bindViewHolder fills.
            childCard = view.findViewById(R.id.visitors_regular_card);
            tvCompany = childCard.addTitleForStringValue(R.string.settings_regVisitors_overview_item_company);
            tvVisiting = childCard.addTitleForStringValue(R.string.settings_regVisitors_overview_item_visit);
            tvDate = childCard.addTitleForStringValue(R.string.settings_visitors_overview_item_date);
            tvSignIn = childCard.addTitleForStringValue(R.string.settings_visitors_overview_item_signIn);
            tvSignOut = childCard.addTitleForStringValue(R.string.settings_visitors_overview_item_signOut);

            // Buttons 1, 2 and 3 of the card's action row map to view, edit and delete.
            btnView = childCard.getActionButtons().getButton1View();
            btnEdit = childCard.getActionButtons().getButton2View();
            btnDelete = childCard.getActionButtons().getButton3View();
        }
    }
}
