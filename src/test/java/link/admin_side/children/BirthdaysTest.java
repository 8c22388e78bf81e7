/*
 * Opens the birthdays screen against the admin_children server data. It checks that both children
 * are listed under the heading, each with the age they will reach and an ordinal date, and that a
 * birthday request reached the server.
 */
package link.admin_side.children;

import link.TestServer;

import static link.TestServer.texts;
import static link.TestServer.waitFor;
import static org.junit.Assert.assertTrue;

import android.view.View;

import link.admin_side.children.birthday.BirthdaysActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h3000dp")
public class BirthdaysTest {

    private TestServer server;

    @Before
    public void start() throws Exception {
        server = TestServer.start("admin_children");
    }

    @Test
    public void everyBirthdayOfTheYearIsListed() throws Exception {
        BirthdaysActivity activity = Robolectric.buildActivity(BirthdaysActivity.class).setup().get();
        View content = activity.findViewById(android.R.id.content);
        // The list arrives after setup, so the test waits until the last surname shows before it
        // reads the text once.
        waitFor(() -> texts(content).contains("Stone"));
        String shown = texts(content);
        assertTrue(shown, shown.contains("Upcoming birthdays") && shown.contains("Mia") && shown.contains("Leo"));
        // The trailing newline makes the date close its text line, so a longer date that only
        // starts with these words would not pass.
        assertTrue(shown, shown.contains("Mia Hart will be 3 on ") && shown.contains("20th December\n"));
        assertTrue(shown, shown.contains("Leo Stone will be 5 on ") && shown.contains("5th March\n"));
        // This passes only if the server recorded a request whose name contains "birth".
        assertTrue(server.request("birth") != null);
    }
}
