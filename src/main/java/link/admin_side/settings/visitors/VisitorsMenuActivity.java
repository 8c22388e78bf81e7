/*
 * Shows the visitors menu and opens one of four screens for listing or adding visitors and regular
 * visitors. onCreate sets up the layout and calls initUI, which makes this activity the click
 * listener for the four buttons. onClick then chooses the activity by view id and starts it with
 * no extras.
 */
package link.admin_side.settings.visitors;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;

import link.admin_side.settings.visitors.regular.manage.RegularVisitorsAddActivity;
import link.admin_side.settings.visitors.regular.overview.RegularVisitorOverviewActivity;
import link.admin_side.settings.visitors.visitor.manage.VisitorsAddEditActivity;
import link.admin_side.settings.visitors.visitor.overview.VisitorsOverviewActivity;
import link.babysdays.R;
import link.general.ui.activity.ActivityNavigateMoxy;

public class VisitorsMenuActivity extends ActivityNavigateMoxy implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Nothing is built if the activity is already finishing after the base setup.
        if (isFinishing()) {
            return;
        }

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_visitors_menu);
        imageExit.setVisibility(View.VISIBLE);
        setTextToActionBar(getString(R.string.menu_settings_visitors_toolbar));

        initUI();
    }

    /**
     * Must follow setContentView so that these ids resolve to views in activity_visitors_menu.
     */
    private void initUI() {
        findViewById(R.id.visitors_conjoint_btn_overview).setOnClickListener(this);
        findViewById(R.id.visitors_conjoint_btn_add_visitor).setOnClickListener(this);
        findViewById(R.id.visitors_conjoint_overview_regular).setOnClickListener(this);
        findViewById(R.id.visitors_conjoint_btn_add_regular).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Clicks from views other than these four are ignored; the menu stays on the back stack
        // beneath the opened screen.
        switch (view.getId()) {
            case R.id.visitors_conjoint_btn_add_regular:
                // The add screens open blank, since the intent carries no record.
                startActivity(new Intent(VisitorsMenuActivity.this, RegularVisitorsAddActivity.class));
                break;
            case R.id.visitors_conjoint_btn_add_visitor:
                startActivity(new Intent(VisitorsMenuActivity.this, VisitorsAddEditActivity.class));
                break;
            case R.id.visitors_conjoint_btn_overview:
                startActivity(new Intent(VisitorsMenuActivity.this, VisitorsOverviewActivity.class));
                break;
            case R.id.visitors_conjoint_overview_regular:
                startActivity(new Intent(VisitorsMenuActivity.this, RegularVisitorOverviewActivity.class));
                break;
        }
    }
}
