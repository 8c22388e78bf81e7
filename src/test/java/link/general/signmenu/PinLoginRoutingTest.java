/*
 * Drives PinActivity's handling of a login answer, using answers built from the example login file
 * with the access level and success flag changed. Each test opens a fresh PIN screen through
 * startPinScreen and then checks what follows: which activity is started, what session values
 * TotalApp and SharedPrefs hold, and what row the admins content provider gets. The saved-user
 * test polls that table through TestServer.waitFor rather than reading it once.
 */
package link.general.signmenu;

import standin.device.DeviceHost;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.Cursor;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;

import link.TestServer;
import link.babysdays.R;
import link.general.TotalApp;
import link.general.database.BabysContentProvider;
import link.general.models.BaseResponse;
import link.general.network.RemoteServiceFactory;
import link.general.signmenu.data.LoginData;
import link.general.signmenu.data.UserLoginModel;
import link.general.utils.SharedPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

/**
 * After the PIN login answer: the session is opened and the user goes to the main menu of their
 * access level (parents, ACL 4, to the parent menu; staff to the admin menu); a refused answer
 * keeps the user on the PIN screen. The signed-in user is kept for the PIN of the next start, and
 * the screen's links fit its mode (set-up or check).
 */
@RunWith(RobolectricTestRunner.class)
public class PinLoginRoutingTest {

    /**
     * The replacements only match the file's exact spacing, so loginAnswer(4, true) turns "acl": 1
     * into "acl": 4 and leaves success as it is; loginAnswer(1, true) returns the file's answer
     * unchanged.
     */
    private static BaseResponse<LoginData> loginAnswer(int acl, boolean success) throws Exception {
        String json = new String(Files.readAllBytes(Paths.get("stubs/server-data/example/com_sted_mobile/login/login.json")),
                StandardCharsets.UTF_8)
                .replace("\"acl\": 1", "\"acl\": " + acl)
                .replace("\"success\": true", "\"success\": " + success);
        // The app's own Gson is used so the answer parses the way the network layer parses it, and
        // the anonymous TypeToken keeps the LoginData argument so data comes back as LoginData.
        return RemoteServiceFactory.INSTANCE.makeGson().fromJson(json, new TypeToken<BaseResponse<LoginData>>() { }.getType());
    }

    private static PinActivity startPinScreen() throws Exception {
        DeviceHost.installProviders(); // the screen loads its picture through Picasso's provider
        // The id "7" is the one the saved-user test later expects in admin_id.
        Intent intent = new Intent().putExtra("chosen_user",
                new UserLoginModel("7", "anna", "Anna", "Admin", "nursery.example"));
        return Robolectric.buildActivity(PinActivity.class, intent).setup().get();
    }

    @Test
    public void staffGoToTheAdminMenuAndParentsToTheParentMenu() throws Exception {
        PinActivity staff = startPinScreen();
        // The answer is handed straight to the screen, so no request is made.
        staff.checkLoginSuccess(loginAnswer(1, true), Collections.emptyList(), "anna");

        // "1" and "example-token" are the values in the example login file.
        assertEquals("1", TotalApp.ACL);
        assertEquals("example-token", TotalApp.token);
        assertTrue(SharedPrefs.isLoggedIn());
        // getNextStartedActivity removes the intent it returns. The menus are compared by class
        // name, so no menu class is referenced.
        Intent next = Shadows.shadowOf(staff).getNextStartedActivity();
        assertEquals("link.admin_side.mainmenu.MainMenuAdminActivity", next.getComponent().getClassName());
        // The PIN screen closes itself once it has routed the user.
        assertTrue(staff.isFinishing());

        PinActivity parent = startPinScreen();
        parent.checkLoginSuccess(loginAnswer(4, true), Collections.emptyList(), "anna");

        assertEquals("link.parent_side.manage.MainMenuParentActivity",
                Shadows.shadowOf(parent).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aRefusedAnswerShowsTheErrorAndStaysOnThePinScreen() throws Exception {
        PinActivity activity = startPinScreen();
        activity.checkLoginSuccess(loginAnswer(1, false), Collections.emptyList(), "anna");

        // null means no activity was started.
        assertNull(Shadows.shadowOf(activity).getNextStartedActivity());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aUserWithNoImageIsKeptForThePinOfTheNextStart() throws Exception {
        PinActivity pin = startPinScreen();
        // the users that earlier tests signed in stay in the app's table
        pin.getContentResolver().delete(BabysContentProvider.CONTENT_URI_ADMINS, null, null);
        pin.checkLoginSuccess(loginAnswer(1, true), Collections.emptyList(), "anna"); // "image": null
        // A one-element array lets the lambda hand the url out, since a captured local must be
        // effectively final.
        String[] url = new String[1];
        TestServer.waitFor(() -> {
            try (Cursor saved = pin.getContentResolver().query(BabysContentProvider.CONTENT_URI_ADMINS, null, null, null, null)) {
                // An empty table returns false, so waitFor tries again.
                if (!saved.moveToFirst()) return false;
                url[0] = saved.getString(saved.getColumnIndex("admin_url"));
                // The url is read before the id is checked, so after the wait url[0] belongs to
                // the row of user "7".
                return "7".equals(saved.getString(saved.getColumnIndex("admin_id")));
            }
        });
        // With no image in the answer, "NA" is stored as the url.
        assertEquals("NA", url[0]);
    }

    @Test
    public void pinSetUpOffersSkipAndThePinCheckOffersLogInWithPassword() throws Exception {
        DeviceHost.installProviders();
        // With create_pin set, the screen opens in PIN set-up mode instead of PIN check.
        Intent setUp = new Intent().putExtra("create_pin", true).putExtra("chosen_user",
                new UserLoginModel("7", "anna", "Anna", "Admin", "nursery.example"));
        PinActivity create = Robolectric.buildActivity(PinActivity.class, setUp).setup().get();
        assertEquals(create.getString(R.string.setupPin_view_button_skip), ((TextView) create.findViewById(R.id.skip)).getText().toString());
        assertFalse(create.findViewById(R.id.passLogin).isShown());

        PinActivity check = startPinScreen();
        assertTrue(check.findViewById(R.id.passLogin).isShown());
        check.findViewById(R.id.passLogin).performClick();
        assertEquals(LoginActivity.class.getName(),
                Shadows.shadowOf(check).getNextStartedActivity().getComponent().getClassName());
    }
}
