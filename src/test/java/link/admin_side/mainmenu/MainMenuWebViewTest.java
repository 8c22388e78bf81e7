/*
 * Builds the staff menu in a landscape tablet configuration and checks that the portal start page
 * loads in a WebView placed in the webView frame. AppConfig's isWebViewMode and isTabletMode are
 * static fields that are set to null by reflection before the test and again after it. This way
 * the screen size given here is the one that counts, and later tests are not left in tablet mode.
 */
package link.admin_side.mainmenu;

import link.TestServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.webkit.WebView;

import java.lang.reflect.Field;

import link.admin_side.staff.administartors.OptionsAdmin;
import link.babysdays.R;
import link.general.AppConfig;
import link.general.TotalApp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * On a tablet the staff menu is the portal in a web view (the AgentWeb stand-in): a real WebView in
 * the screen's webView frame, with JavaScript on and the menu's own client, loads the start page the
 * login answer names.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
public class MainMenuWebViewTest {

    @After
    public void forgetTabletMode() throws Exception {
        resetAppConfig();
    }

    /**
     * Sets both static fields to null through reflection. If either name is missing,
     * getDeclaredField throws NoSuchFieldException and the test fails.
     */
    private static void resetAppConfig() throws Exception {
        for (String name : new String[]{"isWebViewMode", "isTabletMode"}) {
            Field field = AppConfig.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    @Test
    public void theTabletMenuLoadsThePortalStartPage() throws Exception {
        resetAppConfig();
        TestServer.start("shell");
        TotalApp.ACL = "1";
        TotalApp.AID = "7";
        OptionsAdmin options = new OptionsAdmin();
        // The start page becomes the path segment of the URL, giving base URL plus
        // /component/sted/feed/main for feed.
        options.setStartpage("feed");
        TotalApp.optionsAdmin = options;
        MainMenuAdminActivity menu = Robolectric.buildActivity(MainMenuAdminActivity.class).setup().get();

        ViewGroup frame = menu.findViewById(R.id.webView);
        // The WebView is expected as the frame's first child.
        WebView web = (WebView) frame.getChildAt(0);
        assertEquals(TotalApp.getBaseUrl() + "/component/sted/feed/main", shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());
        // A client class name that starts with the activity's name means the client is one of the
        // activity's own nested or anonymous classes.
        assertTrue(shadowOf(web).getWebViewClient().getClass().getName().startsWith(MainMenuAdminActivity.class.getName()));
    }
}
