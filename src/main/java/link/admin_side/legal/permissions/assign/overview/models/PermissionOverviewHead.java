/*
 * Header row of the assignment overview list, with intro text, a search box, an add button and a
 * dropdown of groups. initViewHolder binds the header's views and captures the dropdown and its
 * list container. setAssignGroups, which needs those captured views, then fills the container with
 * one clickable row per group. Picking a row stores the group's title and id on the dropdown's
 * title view. makeAssignGroup reads that stored id together with the selected child items in the
 * adapter and hands them to the presenter. When something is missing it shows a blocking error
 * dialog.
 */
package link.admin_side.legal.permissions.assign.overview.models;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;
import java.util.List;

import link.admin_side.legal.permissions.assign.data.AssignPermissionsItems;
import link.admin_side.legal.permissions.assign.overview.PermissionOverviewPresenter;
import link.babysdays.R;
import link.general.LogApp;
import link.general.SearchBinder;
import link.general.ui.adapter.BaseFlexibleAdapter;
import link.general.ui.adapter.ExpandableRoomItem;
import link.general.ui.interfaces.FooterButtonActionable;
import link.general.ui.view.BaseButton;
import link.general.ui.view.BaseFlexibleHeader;
import link.general.ui.view.InfocellView;
import link.general.ui.view.LeftIconSpoiler;
import link.general.ui.view.LeftIconSpoilerDropDown;
import link.general.utils.TextUtils;

/**
 * `isPolicy` switches every string and icon between the policies and the permissions variant.
 */
public class PermissionOverviewHead extends BaseFlexibleHeader {
    /**
     * Owned copy of the groups; callers' lists are copied in, never kept, so later changes to them
     * do not show here.
     */
    final List<AssignPermissionsItems.AssignGroup> assignGroups = new ArrayList<>();
    /**
     * These three views are null until initViewHolder runs; setAssignGroups and the row clicks
     * depend on them.
     */
    public LeftIconSpoilerDropDown dropdownCategories;
    public LinearLayout llListCategories;
    public TextView tvCategories;
    SearchBinder searchBinder;
    FooterButtonActionable onClickListener;
    PermissionOverviewPresenter presenter;
    BaseFlexibleAdapter flexibleAdapter;
    /**
     * Only stored and returned by the accessors; nothing in this class reads it.
     */
    private boolean isEmpty;
    private boolean isPolicy;

    public PermissionOverviewHead(SearchBinder searchBinder, FooterButtonActionable onClickListener, PermissionOverviewPresenter presenter, List<AssignPermissionsItems.AssignGroup> assignGroups, boolean isPolicy,
                                  BaseFlexibleAdapter flexibleAdapter) {
        super(searchBinder);
        this.searchBinder = searchBinder;
        this.onClickListener = onClickListener;
        this.presenter = presenter;

        // A null or empty list leaves the internal list empty without throwing.
        if (!(assignGroups == null || assignGroups.isEmpty())) {
            this.assignGroups.addAll(assignGroups);
        }

        this.isPolicy = isPolicy;
        this.flexibleAdapter = flexibleAdapter;

    }


    /**
     * Replaces the stored groups and inflates a spoiler_text row into llListCategories for each
     * one, so initViewHolder must already have bound that container. With a null list the stored
     * groups are just cleared and no rows are added.
     */
    public void setAssignGroups(Context context, List<AssignPermissionsItems.AssignGroup> assignGroups) {
        this.assignGroups.clear();
        if (assignGroups != null) {
            this.assignGroups.addAll(assignGroups);

            int size = assignGroups.size();
            LogApp.debug("PermissionOverview", "size " + size);
            for (int i = 0; i < size; i++) {
                View spoilerItem = View.inflate(context, R.layout.spoiler_text, null);
                TextView textView = (TextView) spoilerItem.findViewById(R.id.text);
                textView.setText(assignGroups.get(i).getTitle());

                // The loop index is copied to an effectively final local so the lambda can capture
                // it.
                int finalI = i;
                // The row click writes the title as visible text and the group id as the tag. The
                // tag is what makeAssignGroup later sends. It then simulates a dropdown click,
                // which toggles the list closed.
                spoilerItem.setOnClickListener(v -> {
                    tvCategories.setText(assignGroups.get(finalI).getTitle());
                    tvCategories.setTag(assignGroups.get(finalI).getId());
                    dropdownCategories.callOnClick();
                });
                llListCategories.addView(spoilerItem);
            }
            // Rows are added outside a normal layout pass, so a re-layout is requested for them to
            // appear.
            llListCategories.invalidate();
            llListCategories.requestLayout();
        }
    }

    public List<AssignPermissionsItems.AssignGroup> getAssignGroups() {
        return assignGroups;
    }

    @Override
    public void initViewHolder(BaseFlexibleHeaderVH viewHolder) {
        InfocellView infocellView = viewHolder.getInfocellView();
        BaseButton buttonAdd = viewHolder.getButtonAdd();
        LeftIconSpoiler spoiler = viewHolder.getSpoilerView();
        EditText editTextSearch = viewHolder.getEditTextSearch();
        InfocellView infocellStateEmpty = viewHolder.getInfoCellStateEmpty();
        LeftIconSpoilerDropDown dropdownCategories = viewHolder.getLisCategories();
        LinearLayout llListCategories = viewHolder.getLlListItems();

        setButtonAddVisible(true);
        setDropdownVisible(true);
        setSpoilerVisible(true);
        setSearchVisible(true);

        if (isPolicy) {
            spoiler.setText(R.string.policies_assign_overview_spoiler);
            spoiler.setIconDrawable(R.drawable.j3_spoiler_policies);
            infocellView.setText(Html.fromHtml(TextUtils.replaceParagraphCharacter(viewHolder.itemView.getResources().getString(R.string.policies_assign_overview_infocell))));
            infocellStateEmpty.setText(R.string.policies_assign_overview_no_records);
            dropdownCategories.setImageDrawable(R.drawable.j3_spoiler_policies);
            dropdownCategories.setText(R.string.policies_assign_overview_dropdown);
        } else {
            spoiler.setText(R.string.permissions_assign_overview_spoiler);
            spoiler.setIconDrawable(R.drawable.j3_spoiler_permissions);
            infocellView.setText(Html.fromHtml(TextUtils.replaceParagraphCharacter(viewHolder.itemView.getResources().getString(R.string.permissions_assign_overview_infocell))));
            infocellStateEmpty.setText(R.string.permissions_assign_overview_no_records);
            dropdownCategories.setImageDrawable(R.drawable.j3_spoiler_permissions);
            dropdownCategories.setText(R.string.permissions_assign_overview_dropdown);
        }


        // Plain expand/collapse toggle; the category rows also reuse it to close the list after a
        // pick.
        dropdownCategories.setOnClickListener(v -> {
            if (llListCategories.getVisibility() == View.VISIBLE) {
                llListCategories.setVisibility(View.GONE);
            } else {
                llListCategories.setVisibility(View.VISIBLE);
            }
        });

        // The button text is the permissions string in both modes; the click is delegated to the
        // footer listener.
        buttonAdd.setText(R.string.permissions_assign_overview_button);
        buttonAdd.setOnClickListener(v -> {
            onClickListener.onFooterButtonClick();
        });

        bindSearch(editTextSearch);
        editTextSearch.setHint(R.string.application_edittext_searchChild);

        // The views are saved in fields so setAssignGroups and makeAssignGroup can reach them
        // after binding.
        this.llListCategories = llListCategories;
        this.dropdownCategories = dropdownCategories;
        tvCategories = dropdownCategories.getTitleView();
        // The selection starts with whatever tag the dropdown holds, so a null tag means no group
        // chosen yet.
        tvCategories.setTag(dropdownCategories.getTag());
    }

    public boolean isEmpty() {
        return isEmpty;
    }

    public void setEmpty(boolean empty) {
        isEmpty = empty;
    }

    /**
     * Expects the dropdown title view, whose tag carries the chosen group id.
     */
    public void makeAssignGroup(TextView textView) {

        Context context = textView.getContext();
        // With no group chosen, an error dialog worded for the current mode is shown and no
        // request is sent.
        if (textView.getTag() == null) {
            if (isPolicy) {
                showAlertDialog(context, context.getString(R.string.policies_assign_overview_alert_choosegroup));
            } else {
                showAlertDialog(context, context.getString(R.string.permissions_assign_overview_alert_choosegroup));
            }
        } else {
            String listKid = "";
            // Scans the adapter's top-level rows; only PermissionOverviewMainItem children nested
            // under an ExpandableRoomItem are considered.
            for (int i = 0; i < flexibleAdapter.getCurrentItems().size(); i++) {
                if (flexibleAdapter.getItem(i) instanceof ExpandableRoomItem) {
                    ExpandableRoomItem parent = (ExpandableRoomItem) flexibleAdapter.getItem(i);
                    for (int k = 0; k < parent.getSubItems().size(); k++) {
                        if (parent.getSubItems().get(k) instanceof PermissionOverviewMainItem) {
                            PermissionOverviewMainItem item = (PermissionOverviewMainItem) parent.getSubItems().get(k);
                            boolean isSelected = item.isSelected();
                            if (isSelected) {
                                // Each selected child adds "id,", giving for example "12,15," for
                                // children 12 and 15.
                                listKid += item.getId() + ",";
                            }
                        }

                    }
                }
            }

            // An empty string means no child was selected; the dialog text is the permissions one
            // in both modes.
            if (android.text.TextUtils.isEmpty(listKid)) {
                showAlertDialog(context, context.getResources().getString(R.string.permissions_assign_overview_alert_chooseChild));
            } else {
                // The trailing comma is cut, so "12,15," becomes "12,15" before it is passed to
                // the presenter.
                String listChild = listKid.substring(0, listKid.length() - 1);
                LogApp.debug("assign", "listChildString " + listChild);
                presenter.assignGroup(listChild, String.valueOf(textView.getTag()));
            }
        }
    }

    /**
     * A modal error dialog: it is not cancelable by back or an outside touch and is closed only by
     * its OK button.
     */
    void showAlertDialog(Context context, String message) {
        AlertDialog.Builder alertbuilder = new AlertDialog.Builder(context);
        alertbuilder.setCancelable(false)
                .setPositiveButton(context.getResources().getString(R.string.application_alert_action_ok), (dialog, which) -> {
                    dialog.dismiss();
                });

        AlertDialog alert = alertbuilder.create();
        alert.setTitle(context.getResources().getString(R.string.application_alert_error));
        alert.setMessage(message);
        alert.setCanceledOnTouchOutside(false);
        alert.show();
    }
}
