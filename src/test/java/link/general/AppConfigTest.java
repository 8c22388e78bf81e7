package link.general;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * AppConfig's routing by access level: no level means no main screen, "4" (parents) the parent
 * menu, every other level the staff menu, brought back to the top of the stack.
 */
@RunWith(RobolectricTestRunner.class)
public class AppConfigTest {

    @Test
    public void theMainScreenFollowsTheAccessLevel() {
        Context context = RuntimeEnvironment.getApplication();

        // ACL is a static field shared by all tests, so each case sets it before asking.
        TotalApp.ACL = null;
        assertNull(AppConfig.getMainIntent(context));

        // "4" is the parent level.
        TotalApp.ACL = "4";
        assertEquals("link.parent_side.manage.MainMenuParentActivity",
                AppConfig.getMainIntent(context).getComponent().getClassName());

        TotalApp.ACL = "2";
        Intent staff = AppConfig.getMainIntent(context);
        assertEquals("link.admin_side.mainmenu.MainMenuAdminActivity", staff.getComponent().getClassName());
        // CLEAR_TOP brings a running staff menu back to the top instead of stacking a second one.
        assertTrue((staff.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }
}
