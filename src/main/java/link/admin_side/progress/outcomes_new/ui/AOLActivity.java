/*
 * Hosts a portrait, step-by-step picker in which each level of the AOLObject is shown by a fresh
 * AOLFragment that replaces the previous one and is pushed onto the fragment back stack. The
 * AOLObject and an optional note id arrive in the launching Intent, and the fragments call back
 * through AOLChanger.changeFragment to go one level deeper. Back navigation pops one level, resets
 * the action bar title and walks the object's currType back. Leaving the first level closes the
 * screen and, when the object is new, broadcasts a refusal first.
 */
package link.admin_side.progress.outcomes_new.ui;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import link.admin_side.progress.outcomes_new.AOLChanger;
import link.admin_side.progress.progress_new.manage.ProgressManageActivity;
import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.progress_aol.models.AOLObject;
import link.general.ui.activity.ActivityNavigateMoxy;

public class AOLActivity extends ActivityNavigateMoxy implements AOLChanger {

    private AOLObject aolObject;
    private String noteId;

    private AOLFragment aolFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The base onCreate may already have finished the activity; stopping here means no extras
        // are read and no fragment is added to a closing screen.
        if (isFinishing()) return;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.empty_for_fragment);

        // Both values come from the launching Intent; the note id may be absent, in which case it
        // stays null.
        aolObject = getIntent().getParcelableExtra("notify_AOLObject_chosen");
        noteId = getIntent().getStringExtra(ProgressManageActivity.PROGRESS_NOTE_ID);

        LogApp.debug("AolSelect", " aolObject " + aolObject.getStageKey() + " / ");
        changeFragment(aolObject);
    }

    @Override
    public void onBackPressed() {
        LogApp.debug("AolSelect",
                " aolFragment " + getSupportFragmentManager().findFragmentById(R.id.forFragment).equals(aolFragment) +
                        aolObject.isNew());

        // The count is read before the pop below, so the title set here belongs to the level that
        // will be left on top.
        if(getSupportFragmentManager().getBackStackEntryCount() == 2) {
            setTextToActionBarResize(getString(R.string.progress_aol_select_aol_title));
        } else if(getSupportFragmentManager().getBackStackEntryCount() == 3) {
            setTextToActionBarResize(getString(R.string.progress_aol_select_aspect_title));
        }

        LogApp.debug("AolSelect", " getBackStackEntryCount " + getSupportFragmentManager().getBackStackEntryCount());
        LogApp.debug("AolSelect", " getCurrType " + aolObject.getCurrType());

        // With one entry left, the whole picker is exited; a new AOLObject is first reported
        // through a refusal broadcast keyed by its uuid.
        if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
            if(aolObject.isNew()) {
                Intent intent = new Intent();
                intent.setAction("notify_AOLSelectorView");
                intent.putExtra("AOLSelectorView_Number", aolObject.getUuid());
                intent.putExtra("AOLSelectorView_Refuse", true);
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            }

            getSupportFragmentManager().popBackStack();
            super.onBackPressed();
        } else {
            // When there is exactly one selector structure and it holds two entries, currType
            // drops by 2 instead of 1; for example, 4 becomes 2 rather than 3, so that currType
            // matches the level the pop returns to.
            if(TotalApp.getAolModel().getSelectorStructures().size() == 1 &&
                    TotalApp.getAolModel().getSelectorStructures().get(0).getStructure().size() == 2) {
                aolObject.setCurrType(aolObject.getCurrType() - 2);
            } else {
                aolObject.setCurrType(aolObject.getCurrType() - 1);
            }
            getSupportFragmentManager().popBackStack();
        }
    }

    @Override
    public void changeFragment(AOLObject aolObject) {
        aolFragment = AOLFragment.newInstance(aolObject);
        // The note id is copied into the new fragment's arguments only when one was passed in and
        // the fragment has an arguments bundle.
        if(noteId != null && aolFragment.getArguments() != null) {
            aolFragment.getArguments().putString(ProgressManageActivity.PROGRESS_NOTE_ID, noteId);
        }

        // currType chooses the title: 1 is domain, 2 is aol, 3 is aspect and 4 is eyo; any other
        // value keeps the current title.
        switch (aolObject.getCurrType()) {
            case 1:
                setTextToActionBarResize(getString(R.string.progress_aol_select_domain_title));
                break;
            case 2:
                setTextToActionBarResize(getString(R.string.progress_aol_select_aol_title));
                break;
            case 3:
                setTextToActionBarResize(getString(R.string.progress_aol_select_aspect_title));
                break;
            case 4:
                setTextToActionBarResize(getString(R.string.progress_aol_select_eyo_title));
                break;
        }

        // Each call adds one back stack entry, and onBackPressed counts these entries to choose
        // between popping a level and closing the screen.
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.animator.enter_fragment, R.animator.exit_fragment,
                        R.animator.enter_popup, R.animator.exit_popup)
                .replace(R.id.forFragment, aolFragment)
                .addToBackStack(null)
                .commit();
    }
}
