/*
 * Checks the admin push settings screen against the "admin_staff/push" server fixture. The test
 * clicks the push entry on the app settings screen and checks which activity that entry starts. It
 * then builds that activity itself and waits for its three rows. It ticks "check all", unticks the
 * first row, saves, and reads the "setPushSettings" request to see each push id sent as "1" or
 * "0".
 */
package link.general.push;

import link.TestServer;

import static link.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.google.gson.JsonObject;

import link.admin_side.app_settings.SettingsAppActivity;
import link.babysdays.R;
import link.general.push.view.PushSettingsAdminActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

/**
 * App settings, push settings (admin): the settings button opens the staff push settings, which show
 * one row per push with its state, and saving sends every push id with 1 or 0.
 */
@RunWith(RobolectricTestRunner.class)
public class PushSettingsAdminTest {

    @Test
    public void pushStatesAreShownAndSaved() throws Exception {
        TestServer server = TestServer.start("admin_staff/push");
        SettingsAppActivity settings = Robolectric.buildActivity(SettingsAppActivity.class).setup().get();
        settings.findViewById(R.id.activity_settings_app_general_admin_push).performClick();
        // Robolectric only records the intent that the click starts. The push screen is therefore
        // built separately on the next step.
        assertEquals(PushSettingsAdminActivity.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

        PushSettingsAdminActivity push = Robolectric.buildActivity(PushSettingsAdminActivity.class).setup().get();
        LinearLayout rows = push.findViewById(R.id.contentLayout);
        // The rows are filled in once the server's answer arrives, so the test polls until all
        // three exist before it touches them.
        waitFor(() -> rows.getChildCount() == 3);
        CheckBox checkAll = push.findViewById(R.id.checkAll);
        assertFalse(checkAll.isChecked());

        // Ticking "check all" turns every row on, and unticking row 0 then leaves exactly one off,
        // so the expected values are 0, 1 and 1.
        checkAll.setChecked(true);
        ((CheckBox) rows.getChildAt(0).findViewById(R.id.checkBox)).setChecked(false);
        push.findViewById(R.id.buttonSave).performClick();
        JsonObject json = server.await("setPushSettings").getAsJsonObject("json");
        // rows are sorted by section: Accidents first
        assertEquals("0", json.get("accident_new").getAsString());
        assertEquals("1", json.get("diary_comment").getAsString());
        assertEquals("1", json.get("diary_new").getAsString());
        // This only checks that the raw request contains this key somewhere.
        assertTrue(server.request("setPushSettings").toString().contains("com_sted_mobile"));
    }
}
