/*
 * Hosts the profile overview screen: the base activity shows the fragment returned by getFragment
 * under the profile sections toolbar title.
 */
package link.admin_side.manage.profilesection.overview;

import androidx.fragment.app.Fragment;

import link.babysdays.R;
import link.general.ui.activity.BaseOverviewFragmentActivity;

public class ProfileActivityView extends BaseOverviewFragmentActivity {
    @Override
    public Fragment getFragment() {
        return new ProfileOverviewFragment();
    }

    @Override
    public int getToolbarTitleRes() {
        return R.string.profileSections_overview_toolbar;
    }
}
