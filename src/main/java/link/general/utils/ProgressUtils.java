/*
 * Resolves a numeric section id and a tab index into the title, colour, icon and tab-name
 * resources for a progress screen. getOutcomeInfo reads one of two JSON assets, chosen by
 * TotalApp.isRegionScottish(), and picks values from fixed id ladders. Only the non-Scottish
 * branch fills in icons and a tab title from the parsed aspect list. setOutcome and
 * setOutcomeScottish call it and push the result into LeftIconSelectorView widgets and the view
 * with id spoil. An id outside the known range leaves resource ids at 0, and the icon lookups
 * return -1.
 */
package link.general.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.List;

import link.admin_side.progress.nextsteps.ilp.data.AreaLearning;
import link.admin_side.wellbeing.model.WellbeingIndicator;
import link.babysdays.R;
import link.general.Paths;
import link.general.TotalApp;
import link.general.models.OutcomeInfo;
import link.general.ui.view.LeftIconSelectorView;

public class ProgressUtils {

    /**
     * Builds an OutcomeInfo from id (the section) and currentTabId (the tab within it). All four
     * resource ids start at 0 and goalName at null, and any value no branch sets is returned
     * unchanged. In the Scottish branch, sectionIconId, tabIconId and goalName are never assigned.
     */
    public static OutcomeInfo getOutcomeInfo(Context context, int id, int currentTabId) {
        int stringId = 0;
        int sectionColor = 0;
        int tabIconId = 0;
        int sectionIconId = 0;

        // A new Gson is created, and the asset is read and parsed again, on every call.
        GsonBuilder gsonBuilder = new GsonBuilder();
        Gson gson = gsonBuilder.create();
        String jsonFileString;
        List<AreaLearning.Aspects> goals;
        String goalName = null;

        if (TotalApp.isRegionScottish()) {
            jsonFileString = ParseUtils.loadJSONFromAsset(context, Paths.SCOTTISH_PATH);
            WellbeingIndicator wellbeingIndicator = gson.fromJson(jsonFileString, WellbeingIndicator.class);

            // Scottish ids 0 to 7 each select a title string and a frame colour. Any other id
            // leaves both at 0.
            if (id == 0) {
                stringId = R.string.ns_sc_1;
                sectionColor = R.color.frame_sc_1;
                JsonUtils.getAspectsScottish(wellbeingIndicator, "SA");
            } else if (id == 1) {
                stringId = R.string.ns_sc_2;
                sectionColor = R.color.frame_sc_2;
                JsonUtils.getAspectsScottish(wellbeingIndicator, "HE");
            } else if (id == 2) {
                stringId = R.string.ns_sc_3;
                sectionColor = R.color.frame_sc_3;
                JsonUtils.getAspectsScottish(wellbeingIndicator, "AC");
            } else if (id == 3) {
                stringId = R.string.ns_sc_4;
                sectionColor = R.color.frame_sc_4;
                JsonUtils.getAspectsScottish(wellbeingIndicator, "NU");
            } else if (id == 4) {
                stringId = R.string.ns_sc_5;
                sectionColor = R.color.frame_sc_5;
                JsonUtils.getAspectsScottish(wellbeingIndicator, "AT");
            } else if (id == 5) {
                stringId = R.string.ns_sc_6;
                sectionColor = R.color.frame_sc_6;
                JsonUtils.getAspectsScottish(wellbeingIndicator, "RD");
            } else if (id == 6) {
                stringId = R.string.ns_sc_7;
                sectionColor = R.color.frame_sc_7;
                JsonUtils.getAspectsScottish(wellbeingIndicator, "RB");
            } else if (id == 7) {
                stringId = R.string.ns_sc_8;
                sectionColor = R.color.frame_sc_8;
                JsonUtils.getAspectsScottish(wellbeingIndicator, "IN");
            }

        } else {
            jsonFileString = ParseUtils.loadJSONFromAsset(context, Paths.BRITISH_PATH);
            AreaLearning areaLearning = gson.fromJson(jsonFileString, AreaLearning.class);

            // Icons are looked up before the id ladder and are independent of it, so an id of 7 or
            // more gives -1 for both. A tab index with no icon also gives a tab icon of -1.
            sectionIconId = getSectionIcon(id);
            tabIconId = getTabIcon(id, currentTabId);

            // Ids 0 to 6 select a title, a colour and the aspect list for one area code. Any other
            // id sets goals to null, so no tab title is read.
            if (id == 0) {
                stringId = R.string.ns_cl;
                sectionColor = R.color.frame1;
                goals = JsonUtils.getAspects(areaLearning, "CL");
            } else if (id == 1) {
                stringId = R.string.ns_ead;
                sectionColor = R.color.frame2;
                goals = JsonUtils.getAspects(areaLearning, "EAD");
            } else if (id == 2) {
                stringId = R.string.ns_lt;
                sectionColor = R.color.frame3;
                goals = JsonUtils.getAspects(areaLearning, "LT");
            } else if (id == 3) {
                stringId = R.string.ns_mt;
                sectionColor = R.color.frame4;
                goals = JsonUtils.getAspects(areaLearning, "MT");
            } else if (id == 4) {
                stringId = R.string.ns_pd;
                sectionColor = R.color.frame5;
                goals = JsonUtils.getAspects(areaLearning, "PD");
            } else if (id == 5) {
                stringId = R.string.ns_psed;
                sectionColor = R.color.frame6;
                goals = JsonUtils.getAspects(areaLearning, "PSED");
            } else if (id == 6) {
                stringId = R.string.ns_utw;
                sectionColor = R.color.frame7;
                goals = JsonUtils.getAspects(areaLearning, "UTW");
            } else goals = null;

            // tab title is the name of the aspect at the current tab
            if (goals != null && !goals.isEmpty()) {
                goalName = goals.get(currentTabId).name;
            }
        }

        return new OutcomeInfo(stringId, sectionIconId, sectionColor, goalName, tabIconId);
    }

    /**
     * The progress argument is passed to getOutcomeInfo as the tab index. The colour is resolved
     * with ContextCompat.getColor, so id must be one the current region recognises. Otherwise the
     * colour resource stays 0, which is not a valid colour resource.
     */
    public static void setOutcome(Activity activity,
                                  LeftIconSelectorView lisvSection,
                                  LeftIconSelectorView lisvTab,
                                  View view,
                                  boolean useThemeColor,
                                  int progress,
                                  int id) {
        OutcomeInfo info = getOutcomeInfo(activity, id, progress);

        lisvSection.setBackgroundColor(ContextCompat.getColor(activity, info.getSectionsColorRes()));
        lisvSection.setTitle(info.getSectionTitleRes());
        lisvSection.setImageDrawable(info.getSectionIconRes());
        // Only the tab widget receives the tab icon and tab title. Both depend on progress
        // matching a tab that exists for this id.
        lisvTab.setImageDrawable(info.getTabIconRes());
        lisvTab.setTitle(info.getTabTitle());
        // With useThemeColor, the spoil view takes the colour from the _pressed_main_theme theme
        // attribute. Otherwise it takes the same section colour as lisvSection.
        if (useThemeColor) {
            view.findViewById(R.id.spoil).setBackgroundColor(ImageUtils.getThemeColor(activity, R.attr._pressed_main_theme));
        } else {
            view.findViewById(R.id.spoil).setBackgroundColor(ContextCompat.getColor(activity, info.getSectionsColorRes()));
        }
    }

    /**
     * Applies only the section colour and title, since the Scottish branch of getOutcomeInfo never
     * sets icons or a tab title. The progress value still reaches getOutcomeInfo but has no effect
     * on the Scottish result.
     */
    public static void setOutcomeScottish(Activity activity,
                                  LeftIconSelectorView lisvSection,
                                  View view,
                                  boolean useThemeColor,
                                  int progress,
                                  int id) {
        OutcomeInfo info = getOutcomeInfo(activity, id, progress);

        lisvSection.setBackgroundColor(ContextCompat.getColor(activity, info.getSectionsColorRes()));
        lisvSection.setTitle(info.getSectionTitleRes());
        if (useThemeColor) {
            view.findViewById(R.id.spoil).setBackgroundColor(ImageUtils.getThemeColor(activity, R.attr._pressed_main_theme));
        } else {
            view.findViewById(R.id.spoil).setBackgroundColor(ContextCompat.getColor(activity, info.getSectionsColorRes()));
        }
    }

    /**
     * Maps ids 0 to 6 to section icons in the same order as the non-Scottish ladder in
     * getOutcomeInfo, and returns -1 for any other id.
     */
    public static int getSectionIcon(int id){
        switch (id){
            case 0:
                return R.drawable.ic_cl;
            case 1:
                return R.drawable.ic_ead;
            case 2:
                return R.drawable.ic_lt;
            case 3:
                return R.drawable.ic_mt;
            case 4:
                return R.drawable.ic_pd;
            case 5:
                return R.drawable.ic_psed;
            case 6:
                return R.drawable.ic_utw;
            default:
                return -1;
        }
    }

    /**
     * The number of tab icons differs per id: ids 0, 5 and 6 have three tabs (0 to 2), and ids 1
     * to 4 have two (0 and 1). For example, id 1 with tab 2 matches no inner case, breaks out of
     * the outer switch and returns -1.
     */
    public static int getTabIcon(int id, int currentTabId){
        switch (id){
            case 0:
                switch (currentTabId){
                    case 0:
                        return R.drawable.ic_cl_tab1;
                    case 1:
                        return R.drawable.ic_cl_tab2;
                    case 2:
                        return R.drawable.ic_cl_tab3;
                }
                // Each break is reached only when the inner switch found no matching tab, and it
                // leads to the final return of -1.
                break;
            case 1:
                switch (currentTabId){
                    case 0:
                        return R.drawable.ic_ead_tab1;
                    case 1:
                        return R.drawable.ic_ead_tab2;
                }
                break;
            case 2:
                switch (currentTabId){
                    case 0:
                        return R.drawable.ic_lt_tab1;
                    case 1:
                        return R.drawable.ic_lt_tab2;
                }
                break;
            case 3:
                switch (currentTabId){
                    case 0:
                        return R.drawable.ic_mt_tab1;
                    case 1:
                        return R.drawable.ic_mt_tab2;
                }
                break;
            case 4:
                switch (currentTabId){
                    case 0:
                        return R.drawable.ic_pd_tab1;
                    case 1:
                        return R.drawable.ic_pd_tab2;
                }
                break;
            case 5:
                switch (currentTabId){
                    case 0:
                        return R.drawable.ic_psed_tab1;
                    case 1:
                        return R.drawable.ic_psed_tab2;
                    case 2:
                        return R.drawable.ic_psed_tab3;
                }
                break;
            case 6:
                switch (currentTabId){
                    case 0:
                        return R.drawable.ic_utw_tab1;
                    case 1:
                        return R.drawable.ic_utw_tab2;
                    case 2:
                        return R.drawable.ic_utw_tab3;
                }
                break;
            default:
                return -1;
        }
        // Reached only when id matched but currentTabId did not.
        return -1;
    }
}
