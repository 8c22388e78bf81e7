/*
 * Fills the two hooks of BaseOverviewFragmentActivity with a new BottlesOverviewFragment on each
 * call and the bottle feeds overview title.
 */
package link.admin_side.daily.bottles.overview;

import androidx.fragment.app.Fragment;

import link.babysdays.R;
import link.general.ui.activity.BaseOverviewFragmentActivity;

/**
 * Hosts the bottles.overview on phones; tablets show BottlesOverviewFragment directly.
 */
public class BottlesOverviewActivity extends BaseOverviewFragmentActivity {

    @Override
    public Fragment getFragment() {
        return new BottlesOverviewFragment();
    }

    @Override
    public int getToolbarTitleRes() {
        return R.string.bottleFeeds_overview_toolbar;
    }
}
