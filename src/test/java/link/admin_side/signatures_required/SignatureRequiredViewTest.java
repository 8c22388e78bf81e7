/*
 * Opens the signatures-required view for a child passed in the intent and checks both a normal
 * reply and a refusal from the sigreq fixture. The first test waits for the list adapter to hold
 * five rows and checks that the request carried the child id as a string. It then lays the
 * RecyclerView out so its rows exist as views whose texts can be read. The second test uses
 * another child id and looks for the server's message in any shown dialog.
 */
package link.admin_side.signatures_required;

import link.TestServer;

import static link.TestServer.texts;
import static link.TestServer.waitFor;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import java.util.function.BooleanSupplier;

import link.admin_side.signatures_required.overview.data.Child;
import link.admin_side.signatures_required.view.SignatureRequiredViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * parents|signatures_required: View on a child's card lists the signatures still needed from admins
 * and from parents, asked for by the child's id.
 */
@RunWith(RobolectricTestRunner.class)
public class SignatureRequiredViewTest {

    @Test
    public void aChildsRequiredSignaturesAreListed() throws Exception {
        TestServer server = TestServer.start("admin_staff/sigreq");
        // Id 21 is the value the request is expected to carry as the string "21".
        Child child = new Child(21L, "Lily", "Brown", "", "2024-05-01", 19, "f", 1L, "Babies", 1, 1);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SignatureRequiredViewActivity.class).putExtra("child", child);
        SignatureRequiredViewActivity view = Robolectric.buildActivity(SignatureRequiredViewActivity.class, intent).setup().get();
        RecyclerView list = view.findViewById(com.sysiq.brambleschildcare.R.id.rvList);
        // Five items are what this child's reply yields, and reaching that count is the readiness
        // signal before any text is read.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 5);
        assertTrue(server.request("get_child_signatures").toString().contains("\"child_id\":\"21\""));

        // Without measure and layout the RecyclerView binds no children, so texts would find
        // nothing.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        // texts gathers the strings beneath the list, and shown is passed as the assert message so
        // a failure prints what was on screen.
        String shown = texts(list);
        assertTrue(shown, shown.contains("Admin signatures") && shown.contains("Contract"));
        assertTrue(shown, shown.contains("Parent signatures"));
    }

    @Test
    public void aRefusedFirstRequestShowsTheServersMessage() throws Exception {
        TestServer server = TestServer.start("admin_staff/sigreq");
        // Id 22 differs from the first test's child so that the fixture answers with its refusal.
        Child child = new Child(22L, "Noah", "Green", "", "2024-02-11", 22, "m", 1L, "Babies", 1, 1);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SignatureRequiredViewActivity.class).putExtra("child", child);
        Robolectric.buildActivity(SignatureRequiredViewActivity.class, intent).setup();
        // Waiting for the request first ensures the reply is under way before the dialogs are
        // polled.
        server.await("get_child_signatures");
        // The server's refusal is shown, before any list has been built.
        BooleanSupplier refusalShown = () -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing()
                && texts(d.getWindow().getDecorView()).contains("No signatures for this child."));
        waitFor(refusalShown);
        assertTrue(refusalShown.getAsBoolean());
    }
}
