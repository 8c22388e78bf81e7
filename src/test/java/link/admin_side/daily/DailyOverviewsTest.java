/*
 * Renders the sleeping, daily notes and food menus overviews against the "admin_daily/overviews"
 * fixture set, which @Before starts after replacing TotalApp's static OptionsAdmin. shown() builds
 * one screen and waits until an expected text appears. It then copies the whole rendered text and
 * destroys the screen before returning, so each test asserts on a plain string.
 */
package link.admin_side.daily;

import link.TestServer;

import static link.TestServer.texts;
import static link.TestServer.waitFor;
import static org.junit.Assert.assertTrue;

import android.view.View;

import java.util.ArrayList;
import java.util.Collections;

import link.admin_side.daily.daily_notes.overview.DailyNotesOverviewActivity;
import link.admin_side.daily.foodmenus.overview.DailyFoodOverviewActivity;
import link.admin_side.daily.sleeping.overview.SleepingOverviewActivity;
import link.admin_side.staff.administartors.OptionsAdmin;
import link.general.TotalApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The sleeping, daily notes and food menus overviews show what their answers hold.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h3000dp")
public class DailyOverviewsTest {

    private TestServer server;

    @Before
    public void start() throws Exception {
        TotalApp.optionsAdmin = new OptionsAdmin();
        TotalApp.optionsAdmin.setChildren(new ArrayList<>(Collections.singletonList("included")));
        server = TestServer.start("admin_daily/overviews");
    }

    @After
    public void stop() throws Exception {
        server.stop();
    }

    /**
     * Takes the screen class and a text that marks a finished load; the copy is taken before
     * destroy() so it reflects the live screen.
     */
    private static String shown(Class<? extends android.app.Activity> screen, String expected) throws Exception {
        org.robolectric.android.controller.ActivityController<? extends android.app.Activity> controller = Robolectric.buildActivity(screen).setup();
        View content = controller.get().findViewById(android.R.id.content);
        waitFor(() -> texts(content).contains(expected));
        String shown = texts(content);
        // Its receivers would otherwise hear the broadcasts of later tests.
        controller.pause().stop().destroy();
        return shown;
    }

    @Test
    public void sleepingOverviewShowsTheSleepingChild() throws Exception {
        // The fixture's sleep is expected shown as a duration in hours and minutes, "1 h 5 min".
        assertTrue(shown(SleepingOverviewActivity.class, "Hart").contains("1 h 5 min"));
    }

    @Test
    public void sleepingOverviewShowsAnOpenSleepWithAnEmptyEndTime() throws Exception {
        // Swaps in a fixture set whose sleep has no end time, which must read "still asleep"
        // instead of a duration.
        server = TestServer.start("admin_daily/overviews_awake");
        assertTrue(shown(SleepingOverviewActivity.class, "Hart").contains("still asleep"));
    }

    @Test
    public void dailyNotesOverviewShowsPendingNotesAndChildren() throws Exception {
        String texts = shown(DailyNotesOverviewActivity.class, "Trip to the park");
        // The pending note's text and the child's name must both appear alongside the note found
        // first.
        assertTrue(texts.contains("Bring hats") && texts.contains("Hart"));
    }

    @Test
    public void foodMenusOverviewShowsTheWeeksAndTheirMenus() throws Exception {
        // Weeks are listed as day-month ranges of seven days each, 1 Dec - 7 Dec followed by 8 Dec
        // - 14 Dec.
        String texts = shown(DailyFoodOverviewActivity.class, "1 Dec - 7 Dec");
        assertTrue(texts.contains("8 Dec - 14 Dec"));
    }
}
