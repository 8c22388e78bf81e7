/*
 * Drives the fingerprint setup screen with accounts written straight into the app's admins table
 * and the server started with "admin_staff/appsettings". The first test leaves the keyguard
 * unsecured and expects a toast, with the screen kept open. The second makes the device
 * fingerprint-ready through Robolectric shadows and turns the option on for an account other than
 * the signed-in one. It then confirms with a password and expects the touch id sent to the server
 * to be stored in preferences under that account before the screen closes.
 */
package link.admin_side.app_settings;

import link.TestServer;

import static link.TestServer.texts;
import static link.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.hardware.fingerprint.FingerprintManager;
import android.widget.EditText;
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
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowToast;

import androidx.appcompat.app.AlertDialog;

/**
 * App settings, fingerprint setup: the accounts of this device are listed; turning fingerprint sign-in
 * on for one on a device without a screen lock shows the code's own message and keeps the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class FingerprintSetupTest {

    @Test
    public void withoutAScreenLockTheSetupIsRefused() throws Exception {
        TestServer.start("admin_staff/appsettings");
        // Marks the account inserted with "7" as the signed-in one.
        TotalApp.AID = "7";
        // the users that earlier tests signed in stay in the app's table
        RuntimeEnvironment.getApplication().getContentResolver().delete(BabysContentProvider.CONTENT_URI_ADMINS, null, null);
        // The row is inserted with an image address built from the app's base URL and with the
        // app's own domain.
        new BabysDataBaseQueryHandler(RuntimeEnvironment.getApplication().getContentResolver())
                .insert("anna", "Anna", "Admin", TotalApp.getBaseUrl() + "/images/anna.png", "7", TotalApp.getDomain(), null, "1");
        // Waits until the insert has reached the table before the screen is opened.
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
        // The keyguard is never set secure in this test, so saving stops at this message.
        assertEquals(setup.getString(R.string.appSettings_fingerprint_alert_secure), ShadowToast.getTextOfLatestToast());
        assertFalse(setup.isFinishing());
    }

    @Test
    public void anotherUserConfirmedByPasswordKeepsTheirTouchId() throws Exception {
        TestServer sent = TestServer.start("admin_staff/appsettings");
        TotalApp.AID = "7";
        Application app = RuntimeEnvironment.getApplication();
        app.getContentResolver().delete(BabysContentProvider.CONTENT_URI_ADMINS, null, null);
        BabysDataBaseQueryHandler users = new BabysDataBaseQueryHandler(app.getContentResolver());
        users.insert("anna", "Anna", "Admin", TotalApp.getBaseUrl() + "/images/anna.png", "7", TotalApp.getDomain(), null, "1");
        users.insert("ben", "Ben", "Baker", TotalApp.getBaseUrl() + "/images/ben.png", "8", TotalApp.getDomain(), null, "2");
        waitFor(() -> {
            try (Cursor all = app.getContentResolver().query(BabysContentProvider.CONTENT_URI_ADMINS, null, null, null, null)) {
                return all.getCount() == 2;
            }
        });

        // The feature flag, a secure keyguard, one enrolled fingerprint and the granted permission
        // together make the device ready. All but the feature flag are set after the activity is
        // built but before save is pressed.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        FingerprintActivity setup = Robolectric.buildActivity(FingerprintActivity.class).setup().get();
        shadowOf(setup.getSystemService(KeyguardManager.class)).setIsKeyguardSecure(true);
        ((ShadowFingerprintManager) Shadow.extract(setup.getSystemService(FingerprintManager.class))).setDefaultFingerprints(1);
        shadowOf(app).grantPermissions(Manifest.permission.USE_FINGERPRINT);
        LinearLayout list = setup.findViewById(R.id.llListUsers);
        waitFor(() -> list.getChildCount() == 2 && texts(list).contains("Ben Baker"));

        // Ben, not the signed-in Anna, turns fingerprint sign-in on and confirms with his password.
        for (int i = 0; i < list.getChildCount(); i++) {
            // Only Ben's row is ticked, found by his shown name, so the test does not depend on
            // the order of the rows.
            if (texts(list.getChildAt(i)).contains("Ben Baker")) ((CheckBox) list.getChildAt(i).findViewById(R.id.checkBox)).setChecked(true);
        }
        setup.findViewById(R.id.btnSave).performClick();
        // Saving for an account other than the signed-in one opens a password dialog, taken here
        // as the latest dialog shown.
        AlertDialog password = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) password.findViewById(R.id.edtConfirmPassword)).setText("secret");
        password.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The touch id is read from the save request that the screen sends to the server.
        String touchId = sent.await("createTouchIdWithoutAccess").getAsJsonObject("form").get("touch_id").getAsString();
        waitFor(setup::isFinishing);
        // The preference key joins a fixed prefix, the app's domain and "8", the id inserted for
        // Ben. The empty default makes a missing entry fail the comparison.
        assertEquals(touchId, app.getSharedPreferences("babysfingerprint", Context.MODE_PRIVATE)
                .getString("babysfingerprint_user" + TotalApp.getDomain() + "8", ""));
        assertTrue(setup.isFinishing());
    }
}
