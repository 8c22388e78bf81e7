/*
 * Opens one invoice directly by its id and week and checks both the request the screen makes and
 * the card it draws. It then confirms payment and expects the screen to close. A fresh test server
 * is started per test and stopped afterwards.
 */
package link.parent_side.invoices;

import link.TestServer;

import static link.TestServer.texts;
import static link.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.google.gson.JsonObject;

import link.babysdays.R;
import link.parent_side.invoices.view.InvoiceViewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * legal|invoice: an invoice opened from the by-date list shows what the answer holds, and an
 * unpaid one can be confirmed as paid.
 */
@RunWith(RobolectricTestRunner.class)
public class ParentInvoiceViewTest {

    private TestServer server;

    @After
    public void stop() throws Exception {
        // The null check covers a test that failed before the server was started.
        if (server != null) server.stop();
    }

    @Test
    public void unpaidInvoiceIsShownAndItsPaymentConfirmed() throws Exception {
        server = TestServer.start("parent_child/invoice");
        // These extras are the ones the by-date list would pass: the invoice id as a string and
        // the week as an int.
        Intent intent = new Intent().putExtra("invoiceId", "77").putExtra("weekNumber", 2);
        InvoiceViewActivity activity = Robolectric.buildActivity(InvoiceViewActivity.class, intent).setup().get();
        View confirm = activity.findViewById(R.id.btnConfirm);
        // The confirm button only becomes visible once the loaded invoice is drawn as unpaid.
        // Waiting on it also waits for the load.
        waitFor(() -> confirm.getVisibility() == View.VISIBLE);

        JsonObject load = server.request("get_invoice");
        assertTrue(load.toString().contains("\"id\":\"77\""));
        // The week arrives as the int 2 in the intent but is expected in the request as the string
        // "2".
        assertTrue(load.toString().contains("\"week_number\":\"2\""));
        String shown = texts(activity.findViewById(R.id.parent_invoice_view_card));
        assertTrue(shown.contains("Little Ducks"));
        assertTrue(shown.contains("77"));
        assertTrue(texts(activity.findViewById(R.id.activity_parent_invoices_view_payment_lis)).contains("Payment options"));
        assertTrue(texts(activity.findViewById(R.id.rlCash)).contains("Cash"));

        confirm.performClick();
        // Confirming sends the payment and then finishes the screen, so the request below must
        // already be recorded.
        waitFor(activity::isFinishing);

        JsonObject paid = server.request("confirm_payment");
        assertTrue(paid.toString().contains("\"id\":\"77\""));
        assertEquals(true, activity.isFinishing());
    }
}
