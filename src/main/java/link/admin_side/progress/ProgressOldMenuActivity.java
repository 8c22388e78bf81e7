/*
 * Shows a menu of archived progress screens, where each of its six buttons starts its own screen
 * with the boolean extra "old_progress" set to true. The first button changes by region: in the
 * Scottish region it takes the wellbeing icon and title and opens WellbeingOverviewActivity, and
 * elsewhere it opens ProgressOverviewActivity. The region is checked once for the label when the
 * screen is created and again for the destination at each tap.
 */
package link.admin_side.progress;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import link.admin_side.galleries.imagegallery.overview.GalleriesPhotoOverviewActivity;
import link.admin_side.galleries.videogallery.overview.GalleriesVideoOverviewActivity;
import link.admin_side.progress.nextsteps.ilp.overview.NextStepsOverviewActivity;
import link.admin_side.progress.pending_observation.overview.PendingObservationOverviewActivity;
import link.admin_side.progress.progress.overview.ProgressOverviewActivity;
import link.admin_side.wellbeing.WellbeingOverviewActivity;
import link.babysdays.R;
import link.general.TotalApp;
import link.general.managers.multiupload.photo.MultiUploadPhotoActivity;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.ui.view.MainMenuButton;

public class ProgressOldMenuActivity extends ActivityNavigateMoxy {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stops here when the base class has already begun finishing this Activity, so no layout
        // is inflated and no listeners are set for a screen that is closing.
        if (isFinishing()) return;

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_progress_old_menu);

        textViewTitleBabys.setText(getString(R.string.main_archived_progress_title));

        MainMenuButton buttonOverview = findViewById(R.id.activity_progress_old_menu_overview);
        if (TotalApp.isRegionScottish()){
            buttonOverview.setImageDrawable(R.drawable.ic_wellbeing);
            buttonOverview.setText(R.string.main_wellbeing_title);
        }
        // The region is read again at tap time instead of reusing the check above, so the label
        // and the destination can differ only if the region changes while this screen is open.
        buttonOverview.setOnClickListener(v -> {
            Intent intent;
            if (TotalApp.isRegionScottish()){
                intent = new Intent(this, WellbeingOverviewActivity.class);
            }else {
                intent = new Intent(this, ProgressOverviewActivity.class);
            }
            // Every destination on this menu gets the same extra, which is how each is told the
            // request comes from the archived progress menu.
            intent.putExtra("old_progress", true);
            startActivity(intent);
        });

        findViewById(R.id.activity_progress_old_menu_ilps).setOnClickListener(v -> {
            Intent intent = new Intent(this, NextStepsOverviewActivity.class);
            intent.putExtra("old_progress", true);
            startActivity(intent);
        });

        findViewById(R.id.activity_progress_old_menu_pending).setOnClickListener(v -> {
            Intent intent = new Intent(this, PendingObservationOverviewActivity.class);
            intent.putExtra("old_progress", true);
            startActivity(intent);
        });

        findViewById(R.id.activity_progress_old_menu_photo).setOnClickListener(v -> {
            Intent intent = new Intent(this, GalleriesPhotoOverviewActivity.class);
            intent.putExtra("old_progress", true);
            startActivity(intent);
        });

        findViewById(R.id.activity_progress_old_menu_video).setOnClickListener(v -> {
            Intent intent = new Intent(this, GalleriesVideoOverviewActivity.class);
            intent.putExtra("old_progress", true);
            startActivity(intent);
        });

        // The button with the duplicate id opens MultiUploadPhotoActivity.
        findViewById(R.id.activity_progress_old_menu_duplicate).setOnClickListener(v -> {
            Intent intent = new Intent(this, MultiUploadPhotoActivity.class);
            intent.putExtra("old_progress", true);
            startActivity(intent);
        });
    }
}
