/*
 * Opens the staff main menu under Robolectric after setting the static TotalApp fields it reads:
 * access level, id, live feed flag and the optionsAdmin lists of allowed entries. It then checks
 * which entries the menu's adapter holds and which screen each control starts. startMenu starts a
 * shell fixture server and sets those fields; entries and position scan the FlexibleAdapter for
 * AdminMainMenuItem rows by their id. These static fields outlive a test, so each test sets the
 * ones it depends on, and one test restores isArchivedProgressVisible in a finally block.
 */
package link.admin_side.mainmenu;

import link.TestServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import link.admin_side.app_settings.SettingsAppActivity;
import link.admin_side.mainmenu.model.AdminMainMenuItem;
import link.admin_side.staff.administartors.OptionsAdmin;
import link.babysdays.R;
import link.general.TotalApp;
import link.general.push.view.PushSettingsAdminActivity;
import link.general.signmenu.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The staff main menu: only the entries that optionsAdmin of the login answer allows, each
 * opening its screen, the quick bar, and its own toolbar's exit and gear.
 */
@RunWith(RobolectricTestRunner.class)
public class MainMenuAdminTest {

    /**
     * Each call sets the statics before the activity is built, because the menu is filled while it
     * is created.
     */
    private MainMenuAdminActivity startMenu(List<String> daily, String liveFeed) throws Exception {
        TestServer.start("shell");
        TotalApp.ACL = "1";
        TotalApp.AID = "7";
        TotalApp.LIVE_FEED = liveFeed;
        OptionsAdmin options = new OptionsAdmin();
        options.setDaily(daily);
        TotalApp.optionsAdmin = options;
        return Robolectric.buildActivity(MainMenuAdminActivity.class).setup().get();
    }

    private static List<AdminMainMenuItem> entries(MainMenuAdminActivity activity) {
        // Only AdminMainMenuItem rows are collected; other item types in the adapter are skipped.
        FlexibleAdapter<?> adapter = (FlexibleAdapter<?>) ((RecyclerView) activity.findViewById(R.id.rv_as_main_menu)).getAdapter();
        List<AdminMainMenuItem> out = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (adapter.getItem(i) instanceof AdminMainMenuItem) out.add((AdminMainMenuItem) adapter.getItem(i));
        }
        return out;
    }

    /**
     * Gives the adapter position of the entry with this id, or -1 when the menu does not hold it;
     * onItemClick takes this position.
     */
    private static int position(MainMenuAdminActivity activity, String menuId) {
        FlexibleAdapter<?> adapter = (FlexibleAdapter<?>) ((RecyclerView) activity.findViewById(R.id.rv_as_main_menu)).getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof AdminMainMenuItem && menuId.equals(((AdminMainMenuItem) item).id)) return i;
        }
        return -1;
    }

    @Test
    public void theMenuShowsTheAllowedEntriesAndAnEntryOpensItsScreen() throws Exception {
        // Only bottles is allowed among the daily entries, and the live feed flag is "1".
        MainMenuAdminActivity activity = startMenu(Arrays.asList("bottles"), "1");
        List<String> ids = new ArrayList<>();
        for (AdminMainMenuItem item : entries(activity)) ids.add(item.id);

        assertTrue(ids.contains("daily|bottles"));
        assertTrue(ids.contains("daily|live_feed"));
        // Entries missing from the options, whether daily ones or from another section, must not
        // appear.
        assertFalse(ids.contains("daily|sleeping"));
        assertFalse(ids.contains("manage|rooms"));

        // Clicking goes through the fragment's handler, the same path a tapped row takes.
        MainMenuFragment menu = (MainMenuFragment) activity.getSupportFragmentManager().findFragmentById(R.id.forFragmentMain);
        menu.onItemClick(position(activity, "daily|live_feed"));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("link.admin_side.feed.overview.FeedOverviewActivity", next.getComponent().getClassName());
    }

    @Test
    public void liveFeedStaysHiddenUntilTheServerEnablesIt() throws Exception {
        // With no daily entries allowed and the flag at "0", neither bottles nor live feed is
        // added.
        MainMenuAdminActivity activity = startMenu(Collections.emptyList(), "0");
        assertEquals(-1, position(activity, "daily|live_feed"));
        assertEquals(-1, position(activity, "daily|bottles"));
    }

    @Test
    public void theQuickBarOpensTodaysRegisterOnlyWhenTheRegisterIsAllowed() throws Exception {
        MainMenuAdminActivity allowed = startMenu(Arrays.asList("register"), "1");
        assertEquals(View.VISIBLE, allowed.findViewById(R.id.quickRegisterContainer).getVisibility());
        allowed.findViewById(R.id.quickRegister).performClick();
        assertEquals("link.admin_side.register.today.RegisterTodayActivity",
                shadowOf(allowed).getNextStartedActivity().getComponent().getClassName());

        // A second menu in the same test, this time without the register allowed, hides the quick
        // register bar.
        MainMenuAdminActivity refused = startMenu(Arrays.asList("bottles"), "1");
        assertEquals(View.GONE, refused.findViewById(R.id.quickRegisterContainer).getVisibility());
    }

    @Test
    public void theArchivedProgressIsHiddenWithTheProgressOverview() throws Exception {
        TestServer.start("shell");
        TotalApp.ACL = "1";
        // Set to true so only the missing overview can explain why the archived entry is absent.
        TotalApp.isArchivedProgressVisible = true;
        OptionsAdmin options = new OptionsAdmin();
        // Grants ilps and pending but not the progress overview itself.
        options.setProgress(Arrays.asList("ilps", "pending"));
        TotalApp.optionsAdmin = options;
        try {
            MainMenuAdminActivity activity = Robolectric.buildActivity(MainMenuAdminActivity.class).setup().get();
            assertTrue(position(activity, "progress|ilps") >= 0);
            // The archived entry is hidden along with the overview, even though the archived flag
            // is on.
            assertEquals(-1, position(activity, "progress|progress_old"));
        } finally {
            TotalApp.isArchivedProgressVisible = false;
        }
    }

    @Test
    public void theToolbarsExitAsksFirstThenLogsOutToLogin() throws Exception {
        TestServer server = TestServer.start("shell");
        MainMenuAdminActivity activity = startMenu(Arrays.asList("bottles"), "1");
        // no uploads in progress (earlier tests' uploads stay in the app's static lists)
        TotalApp.uploadItems.clear();
        TotalApp.uploadPhotos.clear();
        // The exit button lives in the action bar's custom view, not in the menu list.
        activity.getSupportActionBar().getCustomView().findViewById(R.id.flBack).performClick();

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The confirmation text is the logout notifications string.
        assertEquals(activity.getString(R.string.menu_alert_logout_notifications),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // Confirming sends a logout request before the screen moves on.
        assertNotNull(server.await("logout"));
        // peek does not consume the intent, so the get on the next line still returns it.
        TestServer.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theToolbarsGearOpensTheStaffAppSettings() throws Exception {
        MainMenuAdminActivity activity = startMenu(Arrays.asList("bottles"), "1");
        // imageExitMenu is the gear: it opens app settings, not exit.
        activity.getSupportActionBar().getCustomView().findViewById(R.id.imageExitMenu).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingsAppActivity.class.getName(), next.getComponent().getClassName());

        SettingsAppActivity settings = Robolectric.buildActivity(SettingsAppActivity.class, next).setup().get();
        // The staff settings screen has no parent push row, only the admin one, which opens the
        // staff push settings.
        assertNull(settings.findViewById(R.id.activity_settings_app_general_parent_push));
        settings.findViewById(R.id.activity_settings_app_general_admin_push).performClick();
        assertEquals(PushSettingsAdminActivity.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }
}
