/*
 * A screen listing each child's latest invoice. onCreate sets the title, installs the list header
 * and adapter, asks the presenter to load the invoice list, and registers a local broadcast
 * receiver so that a "babys_parent_invoice_changed" broadcast triggers the same request again. The
 * presenter answers through showChildListSuccess or showChildListError. On success the JSON "data"
 * object is mapped to an InvoiceItem, each child gets its room title from the room list, and the
 * resulting rows replace the adapter's contents. onDestroy removes the receiver.
 */
package link.parent_side.invoices.overview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.ArrayList;
import java.util.List;

import link.babysdays.R;
import link.general.models.BaseRoomObject;
import link.general.ui.activity.BaseOverviewActivity;
import link.general.utils.NetworkUtils;
import link.parent_side.invoices.overview.data.InvoiceItem;
import link.parent_side.invoices.overview.models.InvoiceOverviewHead;
import link.parent_side.invoices.overview.models.InvoiceOverviewItem;

import moxy.presenter.InjectPresenter;

import org.json.JSONException;
import org.json.JSONObject;

public class InvoiceOverviewActivity extends BaseOverviewActivity implements InvoiceOverviewContract {

    private LocalBroadcastManager broadcastManager;

    @InjectPresenter
    InvoiceOverviewPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When the base onCreate has already finished the activity, no request is sent and no
        // receiver is registered.
        if (isFinishing()) {
            return;
        }

        setTextToActionBar(getString(R.string.parent_book_invoices_title));
        initUI();
        makeRequestToInvoice();


        broadcastManager = LocalBroadcastManager.getInstance(this);
        broadcastManager.registerReceiver(receiver,
                new IntentFilter("babys_parent_invoice_changed"));

    }

    public void initUI() {

        setListHeader(new InvoiceOverviewHead());
        initAdapter();

    }

    private void makeRequestToInvoice() {

        // The presenter posts with this client and reports progress and results back through the
        // InvoiceOverviewContract methods.
        presenter.getInvoicesList(NetworkUtils.getAsyncHttp(this));

    }

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            makeRequestToInvoice();
        }
    };

    /**
     * Builds one InvoiceOverviewItem per child, in server order. For each child, every room is
     * scanned and a matching id copies that room's title onto the child model itself. If several
     * rooms match, the last one wins; if none match, the child keeps the title it arrived with.
     * For example, a child with roomId "3" and rooms with ids "1" and "3" gets the title of room
     * "3". The item id is "InvoiceOverviewItem " plus the child id.
     */
    private List<AbstractFlexibleItem<?>> createFlexibleList(InvoiceItem invoiceItems) {

        List<AbstractFlexibleItem<?>> items = new ArrayList<>();

        for (InvoiceItem.ChildInvoiceItem model : invoiceItems.getChild()) {

            for (BaseRoomObject roomItem : invoiceItems.getRoom()) {
                if (roomItem.getId().equals(model.getRoomId())) {
                    model.setRoomTitle(roomItem.getTitle());
                }
            }

            items.add(new InvoiceOverviewItem(getApplicationContext(),
                    "InvoiceOverviewItem " + model.getId(), model));
        }

        return items;
    }


    @Override
    public void showChildListError(String response) {

        // The raw response body is handed to the base error display unchanged.
        super.showError(response);

    }

    @Override
    public void showChildListSuccess(String response) {

        JSONObject body;
        try {

            body = new JSONObject(response);
            // Only the "data" object is read; it is turned back into a string so Gson can map it
            // onto InvoiceItem.
            JSONObject data = body.getJSONObject("data");
            InvoiceItem childItem = gson.fromJson(data.toString(), InvoiceItem.class);

            updateAdapter(createFlexibleList(childItem));

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // not registered when onCreate returned early
        if (broadcastManager != null) {
            broadcastManager.unregisterReceiver(receiver);
        }
    }
}
