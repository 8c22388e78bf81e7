/*
 * Fills the two hooks of BaseOverviewFragmentActivity: a new ChildrenOverviewFragment on each call
 * and the all-children toolbar title resource. Everything else comes from the base class.
 */
package link.admin_side.children.overview;

import androidx.fragment.app.Fragment;

import link.babysdays.R;
import link.general.ui.activity.BaseOverviewFragmentActivity;

/**
 * Hosts the children overview on phones; tablets show ChildrenOverviewFragment directly.
 */
public class ChildrenOverviewActivity extends BaseOverviewFragmentActivity {

    @Override
    public Fragment getFragment() {
        return new ChildrenOverviewFragment();
    }

    @Override
    public int getToolbarTitleRes() {
        return R.string.children_allChildren_overview_toolbar;
    }
}
