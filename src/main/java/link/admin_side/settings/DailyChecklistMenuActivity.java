/*
 * Shows the daily checklist menu screen and sends each of its six entries to its own activity.
 * onCreate builds the layout, and initUI then registers this activity as the click listener for
 * the six views. onClick picks the target screen by the clicked view's id and passes no data in
 * the intent.
 */
package link.admin_side.settings;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;

import link.admin_side.daily.dailychecklist.action.SettingsAddEditActionActivity;
import link.admin_side.daily.dailychecklist.action.SettingsViewActionsActivity;
import link.admin_side.daily.dailychecklist.daily.DailyThisWeekActivity;
import link.admin_side.daily.dailychecklist.risks.SettingsAddEditRiskActivity;
import link.admin_side.daily.dailychecklist.risks.SettingsViewRiskActivity;
import link.admin_side.daily.dailychecklist.week.SelectWeekActivity;
import link.babysdays.R;
import link.general.ui.activity.ActivityNavigateMoxy;

public class DailyChecklistMenuActivity extends ActivityNavigateMoxy implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // If the activity is already finishing after the base setup, the layout and listeners are
        // not built.
        if (isFinishing()) {
            return;
        }

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_daily_checklist_menu);
        imageExit.setVisibility(View.VISIBLE);
        setTextToActionBar(getString(R.string.menu_daily_dailyChecklist));

        initUI();
    }

    /**
     * Must run after setContentView; otherwise findViewById returns null for these ids and setting
     * the listeners fails.
     */
    private void initUI() {
        findViewById(R.id.settings_general_view_this_week).setOnClickListener(this);
        findViewById(R.id.settings_general_view_select_week).setOnClickListener(this);
        findViewById(R.id.settings_general_view_add_risk_area).setOnClickListener(this);
        findViewById(R.id.settings_general_view_view_risk_area).setOnClickListener(this);
        findViewById(R.id.settings_general_view_add_action).setOnClickListener(this);
        findViewById(R.id.settings_general_view_view_action).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Clicks on ids not listed here do nothing; each case starts a new activity with an
        // explicit intent and no extras, leaving this menu on the back stack.
        switch (view.getId()) {
            case R.id.settings_general_view_add_action:
                // The add/edit action screen opens with no record attached to the intent.
                startActivity(new Intent(DailyChecklistMenuActivity.this, SettingsAddEditActionActivity.class));
                break;
            case R.id.settings_general_view_add_risk_area:
                startActivity(new Intent(DailyChecklistMenuActivity.this, SettingsAddEditRiskActivity.class));
                break;
            case R.id.settings_general_view_select_week:
                startActivity(new Intent(DailyChecklistMenuActivity.this, SelectWeekActivity.class));
                break;
            case R.id.settings_general_view_this_week:
                startActivity(new Intent(DailyChecklistMenuActivity.this, DailyThisWeekActivity.class));
                break;
            case R.id.settings_general_view_view_action:
                startActivity(new Intent(DailyChecklistMenuActivity.this, SettingsViewActionsActivity.class));
                break;
            case R.id.settings_general_view_view_risk_area:
                startActivity(new Intent(DailyChecklistMenuActivity.this, SettingsViewRiskActivity.class));
                break;
        }
    }
}
