/*
 * Checks the parent main menu with app-wide static state set by hand. The access level, AID and an
 * OptionsParent decide which entries the adapter holds. Building the activity starts the diary at
 * once, so each test reads that intent off the started queue before looking for the next one. The
 * second test walks the toolbar: one button opens the parent settings and the other asks to
 * confirm, logs out and opens the login screen.
 */
package link.parent_side.manage;

import link.TestServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import link.admin_side.app_settings.SettingsAppActivity;
import link.babysdays.R;
import link.general.TotalApp;
import link.general.signmenu.LoginActivity;
import link.parent_side.gallery.photo.GalleryPhotoParentOverviewActivity;
import link.parent_side.gallery.video.GalleryVideoParentOverviewActivity;
import link.parent_side.manage.data.MainMenuItem;
import link.parent_side.manage.data.OptionsParent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * The parent main menu: it opens the diary first (no push waiting), shows the entries that
 * optionsParent allows and each entry opens its screen; its own toolbar's gear and exit.
 */
@RunWith(RobolectricTestRunner.class)
public class MainMenuParentTest {

    @Test
    public void theDiaryOpensFirstAndTheMenuShowsTheAllowedEntries() throws Exception {
        // No handle is kept because this test makes no assertion on requests.
        TestServer.start("shell");
        TotalApp.ACL = "4";
        TotalApp.AID = "21";
        // A fresh OptionsParent has only bottles set to "1". Sleeps and nappies keep their
        // defaults, and those entries are expected to be missing.
        OptionsParent options = new OptionsParent();
        options.bottles = "1";
        TotalApp.optionsParent = options;

        MainMenuParentActivity activity = Robolectric.buildActivity(MainMenuParentActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        // The diary is the first started activity, right after setup with no user action.
        assertEquals("link.parent_side.diary.ParentDiaryHomeActivity", shadow.getNextStartedActivity().getComponent().getClassName());

        // The adapter may hold headers as well as entries, so only MainMenuItem positions are
        // collected.
        FlexibleAdapter<?> adapter = (FlexibleAdapter<?>) ((RecyclerView) activity.findViewById(R.id.rv_ps_main_menu)).getAdapter();
        List<String> ids = new ArrayList<>();
        // Stays -1 if the bottles entry is missing. The assertTrue below fails first in that case,
        // so onItemClick never receives -1.
        int bottles = -1;
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (adapter.getItem(i) instanceof MainMenuItem) {
                ids.add(((MainMenuItem) adapter.getItem(i)).id);
                if ("daily|bottles".equals(((MainMenuItem) adapter.getItem(i)).id)) bottles = i;
            }
        }
        assertTrue(ids.contains("daily|bottles"));
        assertFalse(ids.contains("daily|sleeps"));
        assertFalse(ids.contains("daily|nappies"));

        MainMenuParentFragment menu = (MainMenuParentFragment) activity.getSupportFragmentManager().findFragmentById(R.id.parent_menu);
        // The fragment's click handler takes an adapter position, which is why the loop recorded
        // the index and not the item.
        menu.onItemClick(bottles);
        assertEquals("link.parent_side.children.bottles.ParentBottlesOverviewActivity",
                shadow.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theToolbarsExitLogsOutToLoginAndItsGearOpensTheParentAppSettings() throws Exception {
        TestServer server = TestServer.start("shell");
        TotalApp.ACL = "4";
        TotalApp.optionsParent = new OptionsParent();
        MainMenuParentActivity activity = Robolectric.buildActivity(MainMenuParentActivity.class).setup().get();
        // Drops the diary intent so the next read returns what the toolbar tap starts.
        shadowOf(activity).getNextStartedActivity(); // the diary
        View toolbar = activity.getSupportActionBar().getCustomView();

        // Going by what it starts, imageExitMenu is the gear: it opens SettingsAppActivity with
        // isParent set.
        toolbar.findViewById(R.id.imageExitMenu).performClick();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingsAppActivity.class.getName(), settings.getComponent().getClassName());
        assertTrue(settings.getBooleanExtra("isParent", false));

        // no uploads in progress (earlier tests' uploads stay in the app's static lists)
        GalleryVideoParentOverviewActivity.filesVideo.clear();
        GalleryPhotoParentOverviewActivity.bigImageBase64.clear();
        // flBack is the exit. It shows a confirmation dialog whose positive button starts the
        // logout.
        toolbar.findViewById(R.id.flBack).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertNotNull(server.await("logout"));
        // The login screen is started only after the logout answer, so the test polls before
        // reading it.
        TestServer.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
