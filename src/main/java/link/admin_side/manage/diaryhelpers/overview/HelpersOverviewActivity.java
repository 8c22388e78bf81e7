/*
 * Hosts the helpers overview screen: it hands the base activity a new HelpersOverviewFragment to
 * show and the string resource for the toolbar title.
 */
package link.admin_side.manage.diaryhelpers.overview;

import androidx.fragment.app.Fragment;

import link.babysdays.R;
import link.general.ui.activity.BaseOverviewFragmentActivity;

public class HelpersOverviewActivity extends BaseOverviewFragmentActivity {

    @Override
    public Fragment getFragment() {
        return new HelpersOverviewFragment();
    }

    @Override
    public int getToolbarTitleRes() {
        return R.string.menuHelpers_overview_toolbar;
    }

}
