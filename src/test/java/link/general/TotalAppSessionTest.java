/*
 * Checks that the session held in TotalApp's static fields comes back after it is lost. It is
 * saved into a Bundle and wiped, then restored from that Bundle; it is wiped again and restored
 * from a Bundle without the session's keys, which must fall back to preferences. A second test
 * fills the shared CookieStorage with cookies of two domains. It checks that updateCookies picks
 * the session cookie of TotalApp's domain, and that BasicCookie's JSON holds only that domain's
 * cookies. setUp initializes Firebase by hand whenever no FirebaseApp exists yet.
 */
package link.general;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ServiceInfo;
import android.os.Bundle;

import com.google.firebase.FirebaseApp;

import link.general.utils.BasicCookie;
import link.general.utils.CookieStorage;

import org.apache.http.impl.cookie.BasicClientCookie;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The signed-in session kept in TotalApp: saved to a Bundle and to preferences, restored from
 * either, and the session cookie picked from the cookie store.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TotalAppSessionTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Skipped when a FirebaseApp is already registered, so initializeApp is not run a second
        // time.
        if (FirebaseApp.getApps(app).isEmpty()) {
            // Firebase finds Crashlytics through the meta-data of its discovery service, which the
            // libraries' manifests declare.
            ServiceInfo discovery = new ServiceInfo();
            discovery.name = "com.google.firebase.components.ComponentDiscoveryService";
            discovery.packageName = app.getPackageName();
            discovery.metaData = new Bundle();
            for (String registrar : new String[]{"crashlytics.CrashlyticsRegistrar",
                    "installations.FirebaseInstallationsRegistrar", "sessions.FirebaseSessionsRegistrar",
                    "datatransport.TransportRegistrar", "ktx.FirebaseCommonKtxRegistrar"}) {
                // Each key is the components prefix plus a registrar's class name, and its value
                // marks it as a ComponentRegistrar; Firebase's component discovery reads these
                // meta-data keys.
                discovery.metaData.putString("com.google.firebase.components:com.google.firebase." + registrar,
                        "com.google.firebase.components.ComponentRegistrar");
            }
            shadowOf(app.getPackageManager()).addOrUpdateService(discovery);
            FirebaseApp.initializeApp(app);
        }
    }

    /**
     * Sets every session field to a non-empty value. assertSignedIn expects ACL "1" to make
     * isAdmin true.
     */
    private static void signIn() {
        TotalApp.token = "tok-1";
        TotalApp.AID = "7";
        TotalApp.ACL = "1";
        TotalApp.API = "3";
        TotalApp.SERVER = "https://upload.nursery.example";
        TotalApp.CookieName = "sess";
        TotalApp.CookieValue = "v1";
        TotalApp.setDomain("nursery.example");
    }

    /**
     * Blanks the same fields with empty strings, so a restore that leaves any field untouched
     * fails assertSignedIn.
     */
    private static void loseSession() {
        TotalApp.token = "";
        TotalApp.AID = "";
        TotalApp.ACL = "";
        TotalApp.API = "";
        TotalApp.SERVER = "";
        TotalApp.CookieName = "";
        TotalApp.CookieValue = "";
        TotalApp.setDomain("");
    }

    private static void assertSignedIn() {
        assertEquals("nursery.example", TotalApp.getDomain());
        assertEquals("https://nursery.example", TotalApp.getBaseUrl());
        assertEquals("tok-1", TotalApp.token);
        assertEquals("7", TotalApp.AID);
        assertTrue(TotalApp.isAdmin());
        assertEquals("https://upload.nursery.example", TotalApp.SERVER);
        assertEquals("sess", TotalApp.CookieName);
        assertEquals("v1", TotalApp.CookieValue);
    }

    @Test
    public void sessionComesBackFromTheBundleOrElseFromPreferences() {
        signIn();
        Bundle saved = new Bundle();
        // The second restore below relies on this save having written to preferences as well as to
        // the Bundle.
        TotalApp.onSaveInstanceState(saved, app);

        loseSession();
        TotalApp.onRestoreInstanceState(saved, app);
        assertSignedIn();

        loseSession();
        // This Bundle holds only an unrelated key, so the session values restored next can only
        // come from preferences.
        Bundle foreign = new Bundle();
        foreign.putString("other", "x");
        TotalApp.onRestoreInstanceState(foreign, app);
        assertSignedIn();
        // addAuthToken joins access_token onto the existing query with "&", giving
        // "...x?a=1&access_token=tok-1".
        assertEquals("https://nursery.example/x?a=1&access_token=tok-1",
                TotalApp.addAuthToken("https://nursery.example/x?a=1"));
    }

    @Test
    public void sessionCookieIsTheDomainsOwnAndGoesToTheUploadServer() throws Exception {
        signIn();
        // CookieName is cleared so that the expected "sess" can only have come from updateCookies.
        TotalApp.CookieName = "";
        CookieStorage store = CookieStorage.getInstance(app);
        // CookieStorage.getInstance returns a shared store, so it is emptied before the test and
        // again at the end.
        store.clear();
        // Two of the cookies are on nursery.example and one is on elsewhere.example. The session
        // value is v2, not the v1 that signIn set.
        store.addCookie(cookie("joomla_user_state", "logged_in", "nursery.example"));
        store.addCookie(cookie("other", "o1", "elsewhere.example"));
        store.addCookie(cookie("sess", "v2", "nursery.example"));

        TotalApp.updateCookies(app);

        // Of the two cookies on the domain, "sess" is picked over "joomla_user_state".
        assertEquals("sess", TotalApp.CookieName);
        assertEquals("v2", TotalApp.CookieValue);
        JSONObject json = new JSONObject(BasicCookie.getJson(app));
        assertEquals("v2", json.getString("sess"));
        // Two entries means both nursery.example cookies are present and the elsewhere.example
        // cookie is left out.
        assertEquals(2, json.length());

        store.clear();
        assertTrue(store.getCookies().isEmpty());
    }

    private static BasicClientCookie cookie(String name, String value, String domain) {
        BasicClientCookie cookie = new BasicClientCookie(name, value);
        cookie.setDomain(domain);
        cookie.setPath("/");
        return cookie;
    }
}
