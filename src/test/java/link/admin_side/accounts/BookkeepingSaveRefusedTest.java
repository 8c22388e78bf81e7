package link.admin_side.accounts;

import static link.admin_side.register.Part05Server.texts;
import static link.admin_side.register.Part05Server.waitFor;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import link.admin_side.accounts.generalsetup.BookkeepingViewActivity;
import link.admin_side.register.Part05Server;
import link.babysdays.R;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BookkeepingSaveRefusedTest {

    private static Part05Server server;

    @Before
    public void start() throws Exception {
        if (server == null) server = new Part05Server("bookkeeping_error");
        else server.point();
    }

    @AfterClass
    public static void stop() throws Exception {
        server.stop();
    }

    @Test
    public void aRefusedSaveShowsTheServerAnswerAndStays() throws Exception {
        BookkeepingViewActivity activity = BookkeepingGeneralSetupTest.open();
        activity.findViewById(R.id.btns).findViewById(R.id.button).performClick();
        View decor = activity.getWindow().getDecorView();
        waitFor(() -> texts(decor).contains("Settings could not be saved"));
        assertTrue(texts(decor).contains("Settings could not be saved"));
        assertFalse(activity.isFinishing());
    }
}
