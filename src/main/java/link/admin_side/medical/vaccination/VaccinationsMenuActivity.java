/*
 * Shows a portrait-only menu with two entries: one opens the general vaccination overview and one
 * opens the per-child vaccination overview.
 */
package link.admin_side.medical.vaccination;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import link.admin_side.medical.vaccination.children_vaccin.ChildVaccinationOverviewActivity;
import link.admin_side.medical.vaccination.overview.VaccinationOverviewActivity;
import link.babysdays.R;
import link.general.ui.activity.ActivityNavigateMoxy;

public class VaccinationsMenuActivity extends ActivityNavigateMoxy {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Returns at once if the base onCreate is already finishing the activity, so no layout or
        // listeners are set up on a closing screen.
        if (isFinishing()) {
            return;
        }
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_vaccination_menu);
        textViewTitleBabys.setText(getString(R.string.menu_medical_vaccinations));

        // Each tap starts a new activity without finishing this one, so Back returns to the menu.
        findViewById(R.id.activity_medical_vaccination_general).setOnClickListener(v -> {
            startActivity(new Intent(VaccinationsMenuActivity.this, VaccinationOverviewActivity.class));
        });
        findViewById(R.id.activity_medical_vaccination_general_child).setOnClickListener(v -> {
            startActivity(new Intent(VaccinationsMenuActivity.this, ChildVaccinationOverviewActivity.class));
        });
    }

}
