/*
 * Follows the parent's invoice overview into the child's yearly list. The overview's answer
 * provides the child and total, and its first card button starts InvoiceByDateActivity. That
 * activity is then built from the started intent and asked for the child's invoices of a year.
 */
package link.parent_side.invoices;

import link.TestServer;

import static link.TestServer.texts;
import static link.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.google.gson.JsonObject;

import link.babysdays.R;
import link.parent_side.invoices.by_date.InvoiceByDateActivity;
import link.parent_side.invoices.overview.InvoiceOverviewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** legal|invoice: the child's card opens the year's invoices, month by month. */
@RunWith(RobolectricTestRunner.class)
public class ParentInvoicesByDateTest {

    private TestServer server;

    @After
    public void stop() throws Exception {
        if (server != null) server.stop();
    }

    @Test
    public void childsInvoicesOfTheYearAreListed() throws Exception {
        server = TestServer.start("parent_child/invoice");
        InvoiceOverviewActivity overview = Robolectric.buildActivity(InvoiceOverviewActivity.class).setup().get();
        View list = overview.findViewById(R.id.rvList);
        // The list is read only after the child's name appears, since the answer arrives
        // asynchronously.
        waitFor(() -> texts(list).contains("Mia"));
        assertTrue(texts(list).contains("£420.50"));
        // findViewById on the list returns the first matching button, which belongs to the only
        // child's card.
        list.findViewById(R.id.tvab_btn1).performClick();

        Intent next = shadowOf(overview).getNextStartedActivity();
        assertEquals(InvoiceByDateActivity.class.getName(), next.getComponent().getClassName());
        InvoiceByDateActivity byDate = Robolectric.buildActivity(InvoiceByDateActivity.class, next).setup().get();
        waitFor(() -> texts(byDate.findViewById(R.id.rvList)).contains("January"));
        JsonObject request = server.request("child_invoices");
        assertTrue(request.toString().contains("\"child_id\":\"5\""));
        // Only the presence of the year key is checked, with no value. The test therefore does not
        // depend on the current year.
        assertTrue(request.toString().contains("\"year\":\""));
    }
}
