/*
 * Header row of the policies assignment overview, with a fold-out picker of assign groups, a
 * search field and an assign button. The view holder builds one picker row per group, and choosing
 * a row stores that group's id as the tag of the picker's title view. The button runs
 * makeAssignGroup, which reads that tag and collects the ids of selected entries from the shared
 * adapter. It hands both to the presenter, or shows an error dialog when either is missing. The
 * isPolicy flag chooses between the policies and permissions request type and error text.
 */
package link.admin_side.legal.policies.models;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IFilterable;

import java.util.List;

import link.admin_side.galleries.models.AbstractItem;
import link.admin_side.legal.permissions.assign.data.AssignPermissionsItems;
import link.admin_side.legal.policies.overview.PoliciesOverviewPresenter;
import link.babysdays.R;
import link.general.LogApp;
import link.general.SearchBinder;
import link.general.TotalApp;
import link.general.ui.adapter.BaseFlexibleAdapter;
import link.general.ui.adapter.BaseHeadFlexibleViewHolder;
import link.general.ui.adapter.ExpandableRoomItem;
import link.general.ui.view.LeftIconSpoiler;
import link.general.utils.NetworkUtils;

/**
 * Always kept by filtering and always spans a full grid row, so a search never hides it.
 */
public class PoliciesOverviewHead extends AbstractItem<PoliciesOverviewHead.PoliciesViewHolder> implements IFilterable {

	/**
	 * Adapter whose current items makeAssignGroup scans for selected entries.
	 */
	BaseFlexibleAdapter flexibleAdapter;
	SearchBinder searchBinder;
	PoliciesOverviewPresenter presenter;
	List<AssignPermissionsItems.AssignGroup> assignGroups;
	/**
	 * Read only when a holder is created, where true hides the search field, so setEmpty must run
	 * before the holder is built to have an effect.
	 */
	private boolean isEmpty;
	private boolean isPolicy;
	/**
	 * Expose the views of the last bound holder; each bind replaces them.
	 */
	public LinearLayout llListCategories;
	public TextView tvCategories;

	public PoliciesOverviewHead(SearchBinder searchBinder, PoliciesOverviewPresenter presenter,
								List<AssignPermissionsItems.AssignGroup> assignGroups, boolean isPolicy,
								BaseFlexibleAdapter flexibleAdapter) {
		super("PermissionOverviewHead");
		this.searchBinder = searchBinder;
		this.presenter = presenter;
		this.assignGroups = assignGroups;
		this.isPolicy = isPolicy;
		this.flexibleAdapter = flexibleAdapter;
	}

	@Override
	public PoliciesViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
		return new PoliciesViewHolder(view, adapter, searchBinder, isEmpty, assignGroups);
	}

	@Override
	public int getLayoutRes() {
		return R.layout.layout_permission_assign_overview_head;
	}

	@Override
	public void bindViewHolder(FlexibleAdapter adapter, PoliciesViewHolder holder, int position, List payloads) {
		llListCategories = holder.llListItems;
		tvCategories = holder.lisCategories.getTitleView();
		// The button reads the picker's title view at click time, so the group sent is the one
		// chosen after binding.
		holder.btnTop.setOnClickListener(view ->
			makeAssignGroup(holder.getContentView().getContext(), holder.lisCategories.getTitleView())
		);
	}

	@Override
	public int getSpanSize(int spanCount, int position) {
		return spanCount;
	}

	@Override
	public boolean filter(String constraint) {
		return true;
	}

	@Override
	public void setTitle(String title) {
		super.setTitle(title);
	}

	@Override
	public String toString() {
		return "PermissionOverviewHead[" + super.toString() + "]";
	}

	public boolean isEmpty() {
		return isEmpty;
	}

	public void setEmpty(boolean empty) {
		isEmpty = empty;
	}

	/**
	 * Precondition: a group has been picked, which leaves its id as the tag of the title view.
	 * Only sub-items of ExpandableRoomItem entries that are PoliciesOverviewMainItem count. Their
	 * ids are joined with commas and the trailing comma is cut off, so selected ids 4 and 9 build
	 * "4,9," and send "4,9". With no selection, the choose-child alert is shown instead of a
	 * request.
	 */
	public void makeAssignGroup(Context context, TextView tvGroupName) {
		if (tvGroupName.getTag() != null) {
			String listChildString = "";
			for (int i = 0; i < flexibleAdapter.getCurrentItems().size(); i++) {
				if (flexibleAdapter.getItem(i) instanceof ExpandableRoomItem) {
					ExpandableRoomItem item = (ExpandableRoomItem) flexibleAdapter.getItem(i);
					for (int j = 0; j < item.getSubItems().size(); j++) {
						if (item.getSubItems().get(j) instanceof PoliciesOverviewMainItem) {
							PoliciesOverviewMainItem subItem = (PoliciesOverviewMainItem) item.getSubItems().get(j);
							if (subItem.isSelected()) {
								listChildString += subItem.getId() + ",";
							}
						}
					}
				}
			}
			if (TextUtils.isEmpty(listChildString)) {
				showAlertDialog(context, context.getResources().getString(R.string.permissions_assign_overview_alert_chooseChild));
			} else {
				listChildString = listChildString.substring(0, listChildString.length() - 1);
				LogApp.debug("assign", "listChildString " + listChildString);
				// The request type is "policies" or "permissions" according to isPolicy, and the
				// group id is sent as the string form of the tag.
				presenter.assignGroup(NetworkUtils.getAsyncHttp(context), listChildString,
					isPolicy ? "policies" : "permissions", String.valueOf(tvGroupName.getTag()));
			}
		} else {
			if (isPolicy) {
				showAlertDialog(context, context.getString(R.string.policies_assign_overview_alert_choosegroup));
			} else {
				showAlertDialog(context, context.getString(R.string.permissions_assign_overview_alert_choosegroup));
			}
		}
	}

	/**
	 * Error dialog with a single OK button; back presses and outside taps cannot dismiss it.
	 */
	void showAlertDialog(Context context, String message) {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
		alertDialogBuilder.setCancelable(false).setPositiveButton(context.getResources()
			.getString(R.string.application_alert_action_ok), (dialog, id) -> dialog.dismiss());
		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.setTitle(context.getResources().getString(R.string.application_alert_error));
		alertDialog.setMessage(message);
		alertDialog.setCanceledOnTouchOutside(false);
		alertDialog.show();
	}

	/**
	 * Builds the whole header once per holder. The group rows are added here and not on bind, so
	 * they reflect the group list given at creation.
	 */
	static class PoliciesViewHolder extends BaseHeadFlexibleViewHolder {
		final LeftIconSpoiler lisCategories;
		final Button btnTop;
		final EditText edtSearch;
		final LinearLayout llListItems;

		PoliciesViewHolder(View view, FlexibleAdapter adapter, SearchBinder searchBinder, boolean isEmpty, List<AssignPermissionsItems.AssignGroup> assignGroups) {
			super(view, adapter);
			edtSearch = (EditText) view.findViewById(R.id.edtSearch);
			btnTop = (Button) view.findViewById(R.id.btnTop);
			lisCategories = (LeftIconSpoiler) view.findViewById(R.id.lisCategories);
			llListItems = (LinearLayout) view.findViewById(R.id.llListItems);
			// Tapping the picker folds the group list open or closed; a row's performClick reuses
			// this to close it after a choice.
			lisCategories.setOnClickListener(view1 -> {
				if (llListItems.getVisibility() == View.GONE) {
					llListItems.setVisibility(View.VISIBLE);
				} else {
					llListItems.setVisibility(View.GONE);
				}
			});
			// A null group list gives no rows instead of failing.
			final int size = assignGroups != null ? assignGroups.size() : 0;
			LogApp.debug("PoliciesOverview", "size " + size);
			for (int i = 0; i < size; i++) {
				View spoiler = View.inflate(view.getContext(), R.layout.spoiler_text, null);
				TextView tvRole = (TextView) spoiler.findViewById(R.id.text);
				tvRole.setText(assignGroups.get(i).getTitle());
				tvRole.setTypeface(TotalApp.typefaceAverage);
				final int index = i;
				// Picking a row stores its title on the spoiler and its id on the spoiler's title
				// view, then clicks it to fold the list closed again.
				spoiler.setOnClickListener(view1 -> {
					lisCategories.setText(assignGroups.get(index).getTitle());
					lisCategories.getTitleView().setTag(assignGroups.get(index).getId());
					lisCategories.performClick();
				});
				llListItems.addView(spoiler);
			}

			lisCategories.setText(R.string.policies_assign_overview_dropdown);
			lisCategories.setText(view.getContext().getString(R.string.policies_assign_overview_spoiler));
			btnTop.setText(view.getResources().getString(R.string.policies_assign_overview_button));
			lisCategories.setIconDrawable(R.drawable.j3_spoiler_policies);
			TextView textTop = (TextView) view.findViewById(R.id.textViewBody);
			// Paragraph characters in the info text are replaced before it is parsed as HTML into
			// styled text.
			textTop.setText(Html.fromHtml(link.general.utils.TextUtils.replaceParagraphCharacter(view.getResources().getString(R.string.policies_assign_overview_infocell))));
			if (isEmpty) {
				edtSearch.setVisibility(View.GONE);
			}
			// The search field is handed to the binder even when it is hidden.
			searchBinder.onSearchBind(edtSearch);
		}
	}
}
