/*
 * Opens the register overview while the rooms request gets a 404, and checks that the children
 * list still shows the entry "Acorns".
 */
package link.admin_side.register;

import static link.TestServer.texts;
import static link.TestServer.waitFor;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import link.TestServer;
import link.admin_side.register.overview.RegisterOverviewActivity;
import link.babysdays.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** register|register1: the register overview lists the children by room. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class RegisterOverviewTest {

    @Test
    public void theChildrenAreListedWhenTheRoomsCannotBeHad() throws Exception {
        // admin_register/rooms_refused answers no rooms request (404).
        TestServer.start("admin_register/rooms_refused");
        // The activity loads its list on start; no extras are needed.
        RegisterOverviewActivity activity = Robolectric.buildActivity(RegisterOverviewActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rvList);
        // Polls because the list fills only after the replies arrive.
        waitFor(() -> texts(list).contains("Acorns"));
        assertTrue(texts(list).contains("Acorns"));
    }
}
