/*
 * Supplies the base overview activity with a new NappiesChildrenOverviewFragment and the toileting
 * toolbar title string, through its two overrides.
 */
package link.admin_side.daily.nappies.overview;

import androidx.fragment.app.Fragment;

import link.babysdays.R;
import link.general.ui.activity.BaseOverviewFragmentActivity;

/**
 * Hosts the nappies overview on phones; tablets show NappiesChildrenOverviewFragment directly.
 */
public class NappiesChildrenOverviewActivity extends BaseOverviewFragmentActivity {

    @Override
    public Fragment getFragment() {
        // A new fragment instance is returned on every call.
        return new NappiesChildrenOverviewFragment();
    }

    @Override
    public int getToolbarTitleRes() {
        return R.string.toileting_overview_toolbar;
    }
}
