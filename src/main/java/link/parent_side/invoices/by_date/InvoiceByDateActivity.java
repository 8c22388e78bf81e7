/*
 * Shows a child's invoices for one year as twelve month rows. In month mode each month is one flat
 * item; in week mode each month is an expandable parent with week sub-items. onCreate reads the
 * child id and mode from the intent, starts at the current year and asks the presenter to load.
 * The presenter calls showChildListSuccess, which parses the JSON, builds rows in
 * createFlexibleList and installs a new adapter. The screen reloads after the
 * "babys_parent_invoice_changed" local broadcast, after a successful confirmation from
 * invoiceConfirmed, and after a year is picked through onDatePicked.
 */
package link.parent_side.invoices.by_date;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import link.admin_side.communicate.private_msg.models.ItemDivider;
import link.babysdays.R;
import link.general.LogApp;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.ui.adapter.BaseFlexibleAdapter;
import link.general.utils.CroutonUtils;
import link.general.utils.FlexibleAdapterUtils;
import link.general.utils.JsonUtils;
import link.general.utils.NetworkUtils;
import link.parent_side.invoices.InvoicePaidable;
import link.parent_side.invoices.by_date.models.InvoiceByDateHead;
import link.parent_side.invoices.by_date.models.InvoiceByDateMonthItem;
import link.parent_side.invoices.by_date.models.InvoiceByDateParentItem;
import link.parent_side.invoices.by_date.models.InvoiceByDateWeekItem;
import link.parent_side.invoices.by_date.models.InvoiceByDateWeekTitleItem;
import link.parent_side.invoices.overview.data.InvoiceItem.InnerInvoiceItem;
import link.parent_side.invoices.view.data.InvoiceViewItem;

import moxy.presenter.InjectPresenter;

import org.json.JSONException;
import org.json.JSONObject;

public class InvoiceByDateActivity
		extends ActivityNavigateMoxy
		implements InvoiceByDateView, InvoicePaidable, InvoiceDatePicker {

	/**
	 * Moxy assigns this before onCreate's body runs, and every request goes through it.
	 */
	@InjectPresenter
	InvoiceByDatePresenter presenter;

	private BaseFlexibleAdapter flexibleAdapter;
	private LinearLayout layoutEmpty;
	private RecyclerView rvList;
	/**
	 * Sent to the server as the year to load. It is replaced by onDatePicked so that later reloads
	 * keep the picked year.
	 */
	String year;
	Long childId;
	/**
	 * The default is true when the extra is absent. True gives flat month items; false gives
	 * expandable months with week rows.
	 */
	boolean isMonth;
	/**
	 * Set only by a successful list response. showData and createFlexibleList dereference it, so
	 * they must run after parsing.
	 */
	InvoiceViewItem.ChildInvoiceItem childObject;
	/**
	 * Set in week mode to the row for the current calendar month, which is also expanded.
	 */
	InvoiceByDateParentItem currParentItem;

	private LocalBroadcastManager broadcastManager;

	/**
	 * Registered in onCreate and unregistered in onDestroy.
	 */
	final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Invoices have changed, reload them
			makeRequestToInvoice();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Returning here skips registering the receiver, which is why onDestroy checks
		// broadcastManager for null.
		if (isFinishing())
			return;

		// Content View
		setContentView(R.layout.activity_general_overview);

		// Action Bar
		setTextToActionBar(getString(R.string.parent_book_invoices_bydate_title));

		// Must run before the request because it sets childId and year, which the request sends.
		init();
		makeRequestToInvoice();

		// Register receiver to refresh invoices when required in future
		broadcastManager = LocalBroadcastManager.getInstance(this);
		broadcastManager.registerReceiver(receiver, new IntentFilter("babys_parent_invoice_changed"));
	}

	public void init() {
		year = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
		// Falls back to 0 when the intent carries no child id.
		childId = getIntent().getLongExtra("childId", 0L);
		isMonth = getIntent().getBooleanExtra("isMonth", true);
		layoutEmpty = (LinearLayout) findViewById(R.id.layoutEmpty);
		rvList = (RecyclerView) findViewById(com.sysiq.brambleschildcare.R.id.rvList);
	}

	private void makeRequestToInvoice() {
		presenter.getInvoiceByDateList(NetworkUtils.getAsyncHttp(this), childId, year);
	}

	private void showData(List<AbstractFlexibleItem> list) {
		// Copies the room title onto the child object before the header is built from it.
		childObject.setRoomTitle(childObject.getRelationships().getRoom().getTitle());

		// Each load builds a fresh adapter instead of updating the old one, so expansion state is
		// rebuilt from createFlexibleList.
		flexibleAdapter = new BaseFlexibleAdapter(list);
		flexibleAdapter.addListener(this);
		// The header gets this activity, which implements the date-picker and confirmation
		// callbacks, plus the current year and mode.
		flexibleAdapter.addScrollableHeader(new InvoiceByDateHead(year, this, childObject, isMonth));

		FlexibleAdapterUtils.setNoMarginsAppearance(this, flexibleAdapter, rvList);
		rvList.setAdapter(flexibleAdapter);

		validateEmptyState();
	}

	private void validateEmptyState() {
		// A null adapter, meaning no successful load yet, counts as empty.
		int actualItemCount =
				flexibleAdapter == null ?
						0 :
						flexibleAdapter.getMainItemCount();
		layoutEmpty.setVisibility(actualItemCount == 0 ? View.VISIBLE : View.GONE);
	}

	private List<AbstractFlexibleItem> createFlexibleList(List<InnerInvoiceItem> invoicesList) {
		List<AbstractFlexibleItem> list = new ArrayList<>();

		Calendar c = Calendar.getInstance();

		// Day 1 is set before months change so the month-name lookup cannot roll over. Left on the
		// 31st, setting February would be normalised into March.
		c.set(Calendar.DAY_OF_MONTH, 1);

		for (int month = 0; month < 12; month++) {
			c.set(Calendar.MONTH, month);
			InnerInvoiceItem invoiceItem = null;
			// Takes the first invoice whose month matches and ignores any later invoice in the
			// same month.
			for (int i = 0; i < invoicesList.size(); i++) {
				LogApp.debug("invoiceScreen", "InnerInvoiceItem " + invoicesList.get(i).getDate());
				String str = invoicesList.get(i).getDate();
				// Takes the text between the first and last hyphen, so a "YYYY-MM-DD" value gives
				// "MM". For example "…-03-…" parses to 3 and matches month index 2, because
				// Calendar months are zero-based. A value without that shape makes parseInt throw
				// NumberFormatException, which the JSONException catch in showChildListSuccess
				// does not handle.
				String strDate = str.substring(str.indexOf("-") + 1, str.lastIndexOf("-"));
				LogApp.debug("invoiceScreen", "date " + strDate);
				if (Integer.parseInt(strDate) == (month + 1)) {
					invoiceItem = invoicesList.get(i);
					break;
				}
			}
			LogApp.debug("invoiceScreen", "invoiceItem " + invoiceItem);
			// One row is added per month even when invoiceItem is null, so the list always holds
			// twelve month rows.
			if (isMonth) {
				list.add(new InvoiceByDateMonthItem(
						"InvoiceByDateMonthItem " + month,
						c.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault()),
						invoiceItem,
						this,
						childObject.getRelationships().getRoom().getTitle()));
			} else {
				InvoiceByDateParentItem parent = new InvoiceByDateParentItem(
						"InvoiceByDateParentItem" + month,
						c.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault()),
						invoiceItem);
				if (invoiceItem != null) {
					// The week title row is added only when the invoice has at least one period.
					if (invoiceItem.getPeriod().size() > 0) {
						InvoiceByDateWeekTitleItem weekTitleItem = new InvoiceByDateWeekTitleItem(
								"InvoiceByDateWeekTitleItem " + month);
						parent.addSubItem(weekTitleItem);
					}
					for (int i = 0; i < invoiceItem.getPeriod().size(); i++) {
						// Week numbers start at 1, and each id joins the month and index so every
						// sub-item id is unique.
						parent.addSubItem(new InvoiceByDateWeekItem(
								"InvoiceByDateWeekItem " + month + "/" + i,
								invoiceItem.getId(),
								i + 1,
								invoiceItem.getPeriod().get(i),
								this,
								childObject.getRelationships().getRoom().getTitle()
						));
					}
				}
				// Compares with today's month, not the picked year, so the same month is expanded
				// whichever year is shown.
				if (month == Calendar.getInstance().get(Calendar.MONTH)) {
					currParentItem = parent;
					// expand the current month
					parent.setExpanded(true);
				}
				list.add(parent);
			}
		}

		// The divider with type 2 is appended after the months in both modes.
		ItemDivider divider = new ItemDivider("ItemDivider");
		divider.type = 2;
		list.add(divider);
		return list;
	}

	//region View
	// -----------------------------------------------------------------------------------
	// View
	// -----------------------------------------------------------------------------------

	@Override
	public void showProgress() {
		showProgressDialog();
	}

	@Override
	public void hideProgress() {
		disProgressDialog();
	}

	@Override
	public void showChildListError(String result) {
		// The failure message appears only for a non-empty body.
		if (result != null && !TextUtils.isEmpty(result))
			CroutonUtils.showMsgFailure(this, JsonUtils.getResultFullMessage(result));
	}

	@Override
	public void showChildListSuccess(String result) {
		LogApp.debug("invoiceScreen", "showChildListSuccess result " + result);

		try {
			JSONObject jobj = new JSONObject(result);

			// Reads data.invoices into the list and data.child into childObject. On a
			// JSONException the error is only logged and the previous list stays on screen.
			List<InnerInvoiceItem> invoicesList = gson.fromJson(
					jobj.getJSONObject("data").getJSONArray("invoices").toString(),
					new TypeToken<List<InnerInvoiceItem>>() {
					}.getType());

			childObject = gson.fromJson(
					jobj.getJSONObject("data").getJSONObject("child").toString(),
					InvoiceViewItem.ChildInvoiceItem.class);

			List<AbstractFlexibleItem> list = createFlexibleList(invoicesList);

			showData(list);

		} catch (JSONException e) {
			LogApp.debug("invoiceScreen", "showChildListSuccess e " + e.getMessage());
			e.printStackTrace();
		}
	}

	@Override
	public void confirmError(String result) {
		if (result != null && !TextUtils.isEmpty(result))
			CroutonUtils.showMsgFailure(this, JsonUtils.getResultFullMessage(result));
	}

	@Override
	public void confirmSuccess(String result) {
		// Reloads with the stored year so the confirmed state shows on the same year.
		presenter.getInvoiceByDateList(NetworkUtils.getAsyncHttp(this), childId, year);
	}

	// -----------------------------------------------------------------------------------
	//endregion

	@Override
	protected void onDestroy() {
		super.onDestroy();
		//unregister our receiver
		if (broadcastManager != null)
			broadcastManager.unregisterReceiver(this.receiver);
	}

	@Override
	public void invoiceConfirmed(String id, String invoiceId) {
		presenter.confirmInvoice(NetworkUtils.getAsyncHttp(this), id, invoiceId);
	}

	@Override
	public void onDatePicked(String date) {
		// Stored before the request so later reloads and the header use the picked year.
		year = date;
		presenter.getInvoiceByDateList(NetworkUtils.getAsyncHttp(this), childId, date);
	}
}
