/*
 * Shows the portrait-only accidents menu, whose three entries open the accident overview, the
 * location list and the add-location screen.
 */
package link.admin_side.medical.medical_sections.accident.accidents;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import link.admin_side.medical.medical_sections.accident.AccidentMedicalOverviewActivity;
import link.admin_side.medical.medical_sections.accident.accidents.location.LocationActivity;
import link.admin_side.medical.medical_sections.accident.accidents.location.LocationAddActivity;
import link.babysdays.R;
import link.general.ui.activity.ActivityNavigateMoxy;

public class AccidentsMenuActivity extends ActivityNavigateMoxy {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The base onCreate may already have finished this activity; returning here skips the
        // layout and the listeners.
        if (isFinishing()) return;

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.activity_medical_accidents_menu);
        // An exception while setting the title or wiring the entries is shown as an alert banner
        // with its message, and the screen stays open.
        try {

            textViewTitleBabys.setText(getString(R.string.menu_medical_accidents));
            init();
        } catch (Exception e) {
            Crouton.makeText(this, "" + e.getMessage(), Style.ALERT).show();
        }

    }

    private void init() {

        // Each entry starts a new activity on top, so the menu stays underneath and back returns
        // to it.
        this.findViewById(R.id.activity_medical_accidents_general).setOnClickListener(v -> {
            startActivity(new Intent(this, AccidentMedicalOverviewActivity.class));
        });
        this.findViewById(R.id.activity_medical_locations_general).setOnClickListener(v -> {
            startActivity(new Intent(this, LocationActivity.class));
        });
        this.findViewById(R.id.activity_medical_locations_add_general).setOnClickListener(v -> {
            startActivity(new Intent(this, LocationAddActivity.class));
        });
    }
}
