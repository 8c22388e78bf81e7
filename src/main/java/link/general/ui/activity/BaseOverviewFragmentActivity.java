/*
 * Hosts one fragment supplied by a subclass in a portrait-locked layout and sets the toolbar title
 * from the subclass's string resource. On a fresh start the fragment gets the launching intent's
 * extras as its arguments and is added with custom animations onto the back stack. On re-creation
 * only the title is set again, since the fragment manager restores the fragment itself. A back
 * press finishes the activity while that first entry is the only one on the back stack.
 */
package link.general.ui.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import link.babysdays.R;

public abstract class BaseOverviewFragmentActivity extends ActivityNavigateMoxy{
    public abstract Fragment getFragment();

    public abstract int getToolbarTitleRes();

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // If the activity is already finishing after the superclass setup, no layout, orientation
        // lock or fragment is created.
        if (isFinishing()) {
            return;
        }
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.empty_for_fragment);

        // A saved state means the fragment already exists and will be restored, so adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            initFragment();
        } else {
            setTextToActionBar(getToolbarTitleRes());
        }
    }

    private void initFragment() {
        setTextToActionBar(getToolbarTitleRes());
        Fragment fragment = getFragment();
        // The extras may be null, and then the fragment simply has no arguments.
        fragment.setArguments(getIntent().getExtras());

        getSupportFragmentManager()
                .beginTransaction()
                .setCustomAnimations(
                        R.animator.enter_fragment,
                        R.animator.exit_fragment,
                        R.animator.enter_popup,
                        R.animator.exit_popup)
                .add(R.id.forFragment, fragment)
                .addToBackStack(null)
                .commit();
    }
    @Override
    public void onBackPressed() {
        // With exactly one entry, the hosted fragment is the only content left, so the whole
        // activity closes.
        if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
            finish();
            return;
        }
    }
}
