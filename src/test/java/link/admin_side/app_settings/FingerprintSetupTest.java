package link.admin_side.app_settings;

import link.TestServer;

import static link.TestServer.texts;
import static link.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.database.Cursor;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import link.babysdays.R;
import link.general.TotalApp;
import link.general.database.BabysContentProvider;
import link.general.database.BabysDataBaseQueryHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * App settings, fingerprint setup: the accounts of this device are listed; turning fingerprint sign-in
 * on for one on a device without a screen lock shows the code's own message and keeps the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class FingerprintSetupTest {

    @Test
    public void withoutAScreenLockTheSetupIsRefused() throws Exception {
        TestServer.start("part08/appsettings");
        TotalApp.AID = "7";
        // the users that earlier tests signed in stay in the app's table
        RuntimeEnvironment.getApplication().getContentResolver().delete(BabysContentProvider.CONTENT_URI_ADMINS, null, null);
        // The image address is built from the app's own base URL and domain.
        new BabysDataBaseQueryHandler(RuntimeEnvironment.getApplication().getContentResolver())
                .insert("anna", "Anna", "Admin", TotalApp.getBaseUrl() + "/images/anna.png", "7", TotalApp.getDomain(), null, "1");
        // The insert runs asynchronously, so this waits until the single row exists.
        waitFor(() -> {
            try (Cursor all = RuntimeEnvironment.getApplication().getContentResolver()
                    .query(BabysContentProvider.CONTENT_URI_ADMINS, null, null, null, null)) {
                return all.getCount() == 1;
            }
        });

        FingerprintActivity setup = Robolectric.buildActivity(FingerprintActivity.class).setup().get();
        LinearLayout users = setup.findViewById(R.id.llListUsers);
        waitFor(() -> users.getChildCount() == 1 && texts(users).contains("Anna Admin"));

        ((CheckBox) users.getChildAt(0).findViewById(R.id.checkBox)).setChecked(true);
        setup.findViewById(R.id.btnSave).performClick();
        // The Robolectric device has no screen lock set, so the click answers at once with this
        // toast, without any waiting.
        assertEquals(setup.getString(R.string.appSettings_fingerprint_alert_secure), ShadowToast.getTextOfLatestToast());
        // The refusal keeps the setup screen open.
        assertFalse(setup.isFinishing());
    }
}
