/*
 * Shows the legal policies menu and turns taps on its seven entries into activity launches.
 * onCreateView inflates the layout, sets the host's action bar title and makes this fragment the
 * click listener of every entry. onClick then maps the tapped view id to one target screen, for
 * assigning, adding or viewing permissions, categories or groups. Each launch carries the same
 * boolean extra "policies" set to true.
 */
package link.admin_side.legal.policies;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import link.admin_side.legal.permissions.assign.overview.PermissionOverviewActivity;
import link.admin_side.legal.permissions.category.AddEditCategoryActivity;
import link.admin_side.legal.permissions.category.ViewCategoryActivity;
import link.admin_side.legal.permissions.group.AddEditItemActivity;
import link.admin_side.legal.permissions.group.view.ViewPermissionGroupActivity;
import link.admin_side.legal.permissions.permission.PermissionAddEditActivity;
import link.admin_side.legal.permissions.permission.view.PermissionViewActivity;
import link.babysdays.R;
import link.general.ui.activity.ActivityNavigateMoxy;

/**
 * Holds no state of its own; all behaviour lies in routing clicks to screens.
 */
public class PolicesMenuFragment extends Fragment implements View.OnClickListener {

	/**
	 * Empty public constructor, which the framework needs to re-create the fragment after a
	 * configuration change or process death.
	 */
	public PolicesMenuFragment() {
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Passing null as the parent means the container's layout params are not applied to the
		// root view. The cast below requires the host to be an ActivityNavigateMoxy, or it throws
		// ClassCastException.
		View view = inflater.inflate(R.layout.fragment_policies_menu, null);
		((ActivityNavigateMoxy) getActivity())
			.setTextToActionBar(R.string.menu_legal_policies);
		initView(view);
		return view;
	}

	private void initView(View view) {
		view.findViewById(R.id.activity_policies_assign).setOnClickListener(this);
		view.findViewById(R.id.activity_policies_add).setOnClickListener(this);
		view.findViewById(R.id.activity_policies_view).setOnClickListener(this);
		view.findViewById(R.id.activity_policies_category_add).setOnClickListener(this);
		view.findViewById(R.id.activity_policies_view_categories).setOnClickListener(this);
		view.findViewById(R.id.activity_policies_add_group).setOnClickListener(this);
		view.findViewById(R.id.activity_policies_view_groups).setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		// Only the seven ids registered in initView reach here; any other id matches no case and
		// does nothing.
		switch (view.getId()) {
			case R.id.activity_policies_assign:
				Intent intentAssignManagement = new Intent(getActivity(), PermissionOverviewActivity.class);
				intentAssignManagement.putExtra("policies", true);
				startActivity(intentAssignManagement);
				break;
			case R.id.activity_policies_add:
				Intent intentAddPermission = new Intent(getActivity(), PermissionAddEditActivity.class);
				intentAddPermission.putExtra("policies", true);
				startActivity(intentAddPermission);
				break;
			case R.id.activity_policies_view:
				Intent intentViewPermission = new Intent(getActivity(), PermissionViewActivity.class);
				intentViewPermission.putExtra("policies", true);
				startActivity(intentViewPermission);
				break;
			case R.id.activity_policies_category_add:
				Intent intentAddCategory = new Intent(getActivity(), AddEditCategoryActivity.class);
				intentAddCategory.putExtra("policies", true);
				startActivity(intentAddCategory);
				break;


			case R.id.activity_policies_view_categories:
				Intent intentViewCategory = new Intent(getActivity(), ViewCategoryActivity.class);
				intentViewCategory.putExtra("policies", true);
				startActivity(intentViewCategory);
				break;


			case R.id.activity_policies_add_group:
				Intent intentAddPermissionItem = new Intent(getActivity(), AddEditItemActivity.class);
				intentAddPermissionItem.putExtra("policies", true);
				startActivity(intentAddPermissionItem);
				break;


			case R.id.activity_policies_view_groups:
				Intent intentViewPermissionItems = new Intent(getActivity(), ViewPermissionGroupActivity.class);
				intentViewPermissionItems.putExtra("policies", true);
				startActivity(intentViewPermissionItems);
				break;
		}
	}
}
