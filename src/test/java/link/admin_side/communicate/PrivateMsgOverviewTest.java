/*
 * Opens the private message overview against the pm fixtures and checks the order of its dialogs.
 * The list is laid out tall inside the waitFor loop so that later rows are bound. The order is
 * then read from the positions of two titles in the gathered text. The server is stopped after
 * each test if one was started.
 */
package link.admin_side.communicate;

import link.TestServer;

import static link.TestServer.texts;
import static link.TestServer.waitFor;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import link.admin_side.communicate.private_msg.PrivateMsgOverviewActivity;
import link.babysdays.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * pm|main: the overview lists each correspondent's dialogs, the newest first.
 */
@RunWith(RobolectricTestRunner.class)
public class PrivateMsgOverviewTest {

    private TestServer server;

    @After
    public void stop() throws Exception {
        if (server != null) server.stop();
    }

    @Test
    public void dialogsInBothTimeFormatsShowNewestFirst() throws Exception {
        server = TestServer.start("admin_staff/pm");
        PrivateMsgOverviewActivity activity = Robolectric.buildActivity(PrivateMsgOverviewActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rvList);
        // Laid out tall on every look, so that the rows below the screen's fold are bound too.
        waitFor(() -> {
            list.measure(0, 0);
            list.layout(0, 0, 1000, 4000);
            return texts(list).contains("school trip");
        });

        String shown = texts(list);
        // An earlier index means a higher row, so the check needs the first title present and
        // placed before the second; the full text serves as the failure message.
        assertTrue(shown, shown.indexOf("lunch menu") >= 0 && shown.indexOf("lunch menu") < shown.indexOf("school trip"));
    }
}
