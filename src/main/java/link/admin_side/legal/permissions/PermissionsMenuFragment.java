/*
 * Menu screen whose seven entries each open one permissions screen: the assign overview, adding or
 * viewing permissions, adding or viewing categories, and adding or viewing groups. onCreateView
 * inflates the layout, retitles the host's action bar and hands the view to initView. initView
 * registers this fragment as the click listener of every entry. onClick then maps the clicked
 * view's id to the activity it starts.
 */
package link.admin_side.legal.permissions;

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

public class PermissionsMenuFragment extends Fragment implements View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the layout's root is not measured against the container
        // here. The cast that follows requires the host activity to be an ActivityNavigateMoxy;
        // any other host throws ClassCastException.
        View v = inflater.inflate(R.layout.fragment_permissions_menu, null);

        ((ActivityNavigateMoxy) getActivity()).setTextToActionBar(R.string.menu_legal_permissions);

        initView(v);

        return v;
    }

    /**
     * Wires all seven entries to this fragment. If an id is missing from the layout, findViewById
     * returns null and the call throws while the view is being created.
     */
    private void initView(View v) {
        v.findViewById(R.id.activity_permissions_assign).setOnClickListener(this);
        v.findViewById(R.id.activity_permissions_add).setOnClickListener(this);
        v.findViewById(R.id.activity_permissions_view).setOnClickListener(this);

        v.findViewById(R.id.activity_permissions_add_category).setOnClickListener(this);
        v.findViewById(R.id.activity_permissions_view_category).setOnClickListener(this);

        v.findViewById(R.id.activity_permissions_add_group).setOnClickListener(this);
        v.findViewById(R.id.activity_permissions_view_groups).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Each case starts its activity with a plain intent that carries no extras. A click on any
        // view whose id is not listed starts nothing.
        switch (v.getId()) {
            case R.id.activity_permissions_add:
                startActivity(new Intent(getActivity(), PermissionAddEditActivity.class));
                break;
            case R.id.activity_permissions_assign:
                startActivity(new Intent(getActivity(), PermissionOverviewActivity.class));
                break;
            case R.id.activity_permissions_view:
                startActivity(new Intent(getActivity(), PermissionViewActivity.class));
                break;

            // Category and group entries open the add/edit and view screens of their own packages,
            // the same way the permission entries do.
            case R.id.activity_permissions_add_category:
                startActivity(new Intent(getActivity(), AddEditCategoryActivity.class));
                break;
            case R.id.activity_permissions_view_category:
                startActivity(new Intent(getActivity(), ViewCategoryActivity.class));
                break;

            case R.id.activity_permissions_add_group:
                startActivity(new Intent(getActivity(), AddEditItemActivity.class));
                break;
            case R.id.activity_permissions_view_groups:
                startActivity(new Intent(getActivity(), ViewPermissionGroupActivity.class));
                break;
        }
    }
}
