package link.admin_side.register;

import static link.admin_side.register.Part05Server.texts;
import static link.admin_side.register.Part05Server.waitFor;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import link.admin_side.register.today.RegisterTodayActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RegisterTodayTest {

    private static Part05Server server;

    @Before
    public void start() throws Exception {
        if (server == null) server = new Part05Server("today");
        else server.point();
        Part05Server.initPicasso();
    }

    @AfterClass
    public static void stop() throws Exception {
        server.stop();
    }

    @Test
    public void todaysRegisterListsTheChildrenUnderTheirRooms() throws Exception {
        RegisterTodayActivity activity = Robolectric.buildActivity(RegisterTodayActivity.class).setup().get();
        View content = activity.findViewById(android.R.id.content);
        waitFor(() -> texts(content).contains("Amy Pond"));
        String shown = texts(content);
        assertTrue(shown, shown.contains("Amy Pond") && shown.contains("Rory Williams"));
        assertTrue(shown, shown.contains("Toddlers") && shown.contains("Babies"));
        assertTrue(shown.indexOf("Babies") < shown.indexOf("Rory Williams"));
        assertNotNull(server.request("get_register_this_day_list"));
    }
}
