/*
 * Builds the concerns section of a child's medical overview: an info cell naming the child, then
 * one card per concern inflated into the forFragment container. Each card shows the concern's
 * title, formatted date, description, a signed row and its creator, with empty text shown as N/A.
 * Its three buttons open the add screen, open the view screen, or pass the concern id to the
 * host's DataChanger for removal.
 */
package link.admin_side.medical.overview.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import java.util.List;

import link.admin_side.children.data.Children;
import link.admin_side.medical.medical_sections.concern.manage.MedicalConcernAdd;
import link.admin_side.medical.medical_sections.concern.view.MedicalConcernView;
import link.babysdays.R;
import link.general.ui.view.InfocellView;
import link.general.ui.view.TitleValueActionButton;
import link.general.ui.view.ViewCard;
import link.general.utils.DateFormat;
import link.general.utils.TextUtils;

public class OverviewConcernView {

    private LinearLayout linearLayout;
    private List<AMICs.Concern> concerns;
    private AMICs.MedChild child;
    private Children children;
    private DataChanger dataChanger;
    private String NA;
    private Context context;


    public OverviewConcernView(Context context, View layout, List<AMICs.Concern> concerns, AMICs.MedChild child, Children children) {
        this.concerns = concerns;
        this.child = child;
        this.children = children;

        // The context must implement DataChanger, and for the buttons it must also be an Activity;
        // otherwise these casts throw ClassCastException.
        this.dataChanger = this.dataChanger = (DataChanger) context;
        this.context = context;
        this.NA = context.getString(R.string.n_a);
        initView(layout);
    }

    /**
     * The click lambdas read this field when clicked, so a new value also reaches cards that are
     * already built.
     */
    public void setChildren(Children children) {
        this.children = children;
    }

    private void initView(View layout) {
        linearLayout = (LinearLayout) layout.findViewById(R.id.forFragment);

//        setting text of the info cell
        InfocellView infocell = (InfocellView) layout.findViewById(R.id.textViewBody);
        infocell.setText(context.getString(R.string.medical_overview_f5Body, child.getFirst_name()));


        // A null list leaves only the info cell, and an empty list adds no cards.
        if (concerns != null) {
            for (int i = 0; i < concerns.size(); i++) {
                initViewItem(concerns.get(i));
            }
        }
    }

    private void initViewItem(final AMICs.Concern concern) {
        View view = View.inflate(context, R.layout.medical_item_concern, null);
        ViewCard card = (ViewCard) view.findViewById(R.id.medical_item_concern_card);

        card.addSpannedColoredTitle(concern.title);
        card.addTitleAndValue(R.string.accidents_overview_item_date, new DateFormat(concern.date).getCurrentDateFormat());
        card.addTitleAndValue(R.string.medical_acc_short, TextUtils.isEmpty(concern.description) ? NA : concern.description);
        // The signed row always shows N/A, whatever the concern holds.
        card.addTitleAndValue(R.string.medical_signed, NA);
        card.addTitleAndValue(R.string.medical_acc_admin, TextUtils.isEmpty(concern.created_by) ? NA : concern.created_by);

        final TitleValueActionButton addConcernView = card.getActionButtons().getButton1View();
        final TitleValueActionButton viewConcernView = card.getActionButtons().getButton2View();
        final TitleValueActionButton removeConcernView = card.getActionButtons().getButton3View();

        // The add and view screens both start with request code 654. The add screen gets the child
        // under the key "ch" and the view screen under "child", so each key must match the screen
        // that reads it.
        addConcernView.setOnClickListener(v -> {
            Intent intent = new Intent(context, MedicalConcernAdd.class);
            intent.putExtra("con", concern).putExtra("ch", child)
                    .putExtra("children", children);
            ((Activity) context).startActivityForResult(intent, 654);

        });

        viewConcernView.setOnClickListener(v -> {
            Intent intent = new Intent(context, MedicalConcernView.class);
            intent.putExtra("con", concern).putExtra("child", child)
                    .putExtra("children", children);
            ((Activity) context).startActivityForResult(intent, 654);

        });

        // Removal is handed to the host with the code 4 and the concern id; the card itself is not
        // taken out here.
        removeConcernView.setOnClickListener(v ->
                dataChanger.removeChange(4, concern.id));


        // Cards are appended in list order, so the first concern appears at the top.
        linearLayout.addView(view);
    }
}
