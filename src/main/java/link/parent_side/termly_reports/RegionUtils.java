/*
 * Picks string resource ids for the termly reports screens by region. Each getter returns the
 * British variant when TotalApp.isRegionBritish() is true and the Scottish variant otherwise. The
 * region is checked on every call, so the returned id follows any change to it.
 */
package link.parent_side.termly_reports;

import link.babysdays.R;
import link.general.TotalApp;

public class RegionUtils {

    public static int getOverviewTitleRes() {
        return TotalApp.isRegionBritish() ? R.string.termlyReports_overview_toolbar :
                R.string.termlyReports_overview_toolbar_scottish;
    }

    /**
     * Returns the same pair of ids as getOverviewTitleRes.
     */
    public static int getOverviewSpoilerRes() {
        return TotalApp.isRegionBritish() ? R.string.termlyReports_overview_toolbar :
                R.string.termlyReports_overview_toolbar_scottish;
    }

    public static int getOverviewInfocellRes() {
        return TotalApp.isRegionBritish() ? R.string.termlyReports_overview_infocell :
                R.string.termlyReports_overview_infocell_scottish;
    }

    public static int getViewTitleRes() {
        return TotalApp.isRegionBritish() ? R.string.termlyReports_view_toolbar :
                R.string.termlyReports_view_toolbar_scottish;
    }

    /**
     * Unlike the overview getters, both ids here carry an android suffix.
     */
    public static int getViewInfocellRes() {
        return TotalApp.isRegionBritish() ? R.string.termlyReports_view_infocell_title_view_android :
                R.string.termlyReports_view_infocell_title_scottish_android;
    }

    public static int getViewDetailsSpoilerRes() {
        return TotalApp.isRegionBritish() ? R.string.termlyReports_view_details_item_title_android :
                R.string.termlyReports_view_details_item_title_scottish_android;
    }

    public static int getOverviewEmptySpoilerRes() {
        return TotalApp.isRegionBritish() ? R.string.termlyReports_overview_empty :
                R.string.termlyReports_overview_empty_scottish;
    }
}
