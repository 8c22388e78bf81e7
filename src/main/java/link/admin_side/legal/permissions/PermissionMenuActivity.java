/*
 * Portrait host activity that reads the boolean extra "policies" into the static isPolicies flag.
 * Based on that flag, it sets the action bar title and places either the policies menu fragment or
 * the permissions menu fragment into the single container. Because the flag is static,
 * PermissionAssignModel and any other later reader see whatever value the most recent onCreate
 * stored.
 */
package link.admin_side.legal.permissions;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import link.admin_side.legal.policies.PolicesMenuFragment;
import link.babysdays.R;
import link.general.ui.activity.ActivityNavigateMoxy;

public class PermissionMenuActivity extends ActivityNavigateMoxy {

    /**
     * Shared across the process and kept after this activity finishes, so models built later still
     * see the last launch's value.
     */
    public static boolean isPolicies = false;

    LocalBroadcastManager broadcastManager;
    PermissionsMenuFragment generalPermissionFragment;
    PolicesMenuFragment generalPolicesFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stop here if the base onCreate already chose to finish the activity, so no layout or
        // fragment is set up.
        if (isFinishing()) {
            return;
        }
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.empty_for_fragment);

        try {
            imageExit.setVisibility(View.VISIBLE);

            // A launch intent without the extra resets the flag to false, which selects the
            // permissions menu.
            isPolicies = getIntent().getBooleanExtra("policies", false);

            broadcastManager = LocalBroadcastManager.getInstance(this);
            generalPermissionFragment = new PermissionsMenuFragment();
            generalPolicesFragment = new PolicesMenuFragment();

            if (isPolicies) {
                setTextToActionBar(R.string.menu_legal_policies);

                getSupportFragmentManager().beginTransaction().replace(R.id.forFragment, generalPolicesFragment).commit();
            } else {
                setTextToActionBar(R.string.menu_legal_permissions);

                getSupportFragmentManager().beginTransaction().replace(R.id.forFragment, generalPermissionFragment).commit();
            }
        } catch (Exception e) {
            // show description exception
            Crouton.makeText(this, "" + e.getMessage(), Style.ALERT).show();
        }
    }
}
