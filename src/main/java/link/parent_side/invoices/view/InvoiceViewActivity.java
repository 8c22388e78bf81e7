/*
 * Shows one parent-side invoice. onCreate takes the invoice id and week number from a push payload
 * or the launching Intent, sets up three collapsible sections and asks InvoiceViewPresenter to
 * load the invoice. The presenter replies through the InvoiceViewContract callbacks. On success
 * the JSON "data" object is mapped to an InvoiceViewItem, a currency formatter is built, and the
 * header, info, invoice and payment cards are filled. For an unpaid invoice a confirm button sends
 * the invoice number and week back through the presenter; a successful confirm broadcasts a local
 * change notice and closes the screen.
 */
package link.parent_side.invoices.view;

import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TableLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.text.NumberFormat;
import java.util.Currency;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import link.babysdays.R;
import link.general.LogApp;
import link.general.ui.activity.BaseOverviewActivity;
import link.general.ui.view.ChildCardRightAvatar;
import link.general.ui.view.LeftIconSpoiler;
import link.general.ui.view.RightCheckboxSpoiler;
import link.general.ui.view.ViewCard;
import link.general.utils.CroutonUtils;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;
import link.general.utils.FilterUtils;
import link.general.utils.JsonUtils;
import link.general.utils.NetworkUtils;
import link.parent_side.invoices.view.data.InvoiceViewItem;

import moxy.presenter.InjectPresenter;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class InvoiceViewActivity extends BaseOverviewActivity implements InvoiceViewContract{
    /**
     * Assigned by the PresentersBinder's bind call and must be non-null by the time
     * makeRequestToInvoice runs.
     */
    @InjectPresenter
    InvoiceViewPresenter presenter;

    /**
     * Invoice id sent with the load request; it may be null if neither the push nor the Intent
     * supplies one.
     */
    String id;
    /**
     * Stays at its default 0 when no source provides a week; it is sent with both the load and the
     * confirm request.
     */
    int weekNumber;
    private ChildCardRightAvatar infoCellRightAvatar;
    /**
     * Kept as a field so initPayment can hide the whole payment section when no method is enabled.
     */
    LeftIconSpoiler rlSpoilPayment;
    /**
     * Shared by showInvoiceSuccess, which reveals it for unpaid invoices, and confirmSuccess,
     * which hides it again.
     */
    Button btnConfirm;
    /**
     * Null until the first successful load; initInvoice reads it, so it must be set before
     * initInvoice runs.
     */
    NumberFormat format;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the base class already finished the activity during its own onCreate, the layout and
        // the request are skipped.
        if (isFinishing()) {
            return;
        }
        setContentView(R.layout.activity_parent_invoices_view);
        setTextToActionBar(getString(R.string.parent_book_invoice_title));

        // pushModel is inherited; when it is set, the screen was opened from a notification, and
        // that notification is dismissed using its message id parsed as an int.
        if (pushModel != null) {
            NotificationManager manager1 = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            manager1.cancel(Integer.parseInt(pushModel.getMessageId()));

            id = pushModel.getOption().getId();
            // A missing week in the push gives 0; for example, week "12" becomes 12.
            weekNumber = pushModel.getOption().getWeek() != null ? Integer.parseInt(pushModel.getOption().getWeek()) : 0;
        } else {
            id = getIntent().getStringExtra("invoiceId");

            // -1 marks an absent extra, in which case weekNumber keeps its default of 0.
            if (getIntent().getIntExtra("weekNumber", -1) != -1) {
                weekNumber = getIntent().getIntExtra("weekNumber", -1);
            }
        }

        // Views are looked up before the request is made, so the callbacks can fill them.
        init();
        makeRequestToInvoice(id,weekNumber);
    }



    /**
     * Every spoiler starts expanded, and a click on one toggles its paired content layout through
     * the single shared FilterUtils instance.
     */
    public void init(){
        FilterUtils filterUtils = new FilterUtils();

        infoCellRightAvatar = findViewById(com.sysiq.brambleschildcare.R.id.info_cell_right_avatar);
        LeftIconSpoiler lisInfo = findViewById(R.id.activity_parent_invoices_view_info_lis);
        LeftIconSpoiler lisInvoice = findViewById(R.id.activity_parent_invoices_view_invoice_lis);
        rlSpoilPayment = findViewById(R.id.activity_parent_invoices_view_payment_lis);

        LinearLayout llInfo = findViewById(R.id.llContent1);
        LinearLayout llInvoice = findViewById(R.id.llContent2);
        LinearLayout llPayment = findViewById(R.id.llContent3);
        btnConfirm = findViewById(R.id.btnConfirm);

        lisInfo.setOnClickListener(v -> filterUtils.showHideItems(lisInfo,llInfo));
        lisInfo.setExpanded(true);

        lisInvoice.setOnClickListener(v -> filterUtils.showHideItems(lisInvoice,llInvoice));
        lisInvoice.setExpanded(true);

        rlSpoilPayment.setOnClickListener(v -> filterUtils.showHideItems(rlSpoilPayment,llPayment));
        rlSpoilPayment.setExpanded(true);
    }

    private void makeRequestToInvoice(String id,int weekNumber){
        LogApp.debug("invoiceScreen", " makeRequestToInvoice id "+ id);
        // The week goes out as text; for example, 0 becomes "0".
        presenter.getInvoice(NetworkUtils.getAsyncHttp(this), id, String.valueOf(weekNumber));
    }

    @Override
    public void showInvoiceError(String message) {
        // Uses the base activity's standard error display.
        super.showError(message);
    }

    @Override
    public void showInvoiceSuccess(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            // Only the "data" object is re-serialised and handed to the inherited gson, which maps
            // it onto InvoiceViewItem.
            String data = jsonObject.getJSONObject("data").toString();

            InvoiceViewItem item = gson.fromJson(data, InvoiceViewItem.class);

            // The confirm button is shown only for the exact status "unpaid"; the constant on the
            // left keeps a null status from throwing. The click captures this item and reads
            // weekNumber at the moment of the click.
            if ("unpaid".equals(item.getInvoice().getStatus())) {
                btnConfirm.setVisibility(View.VISIBLE);

                btnConfirm.setOnClickListener(v ->
                        presenter.confirmInvoice(NetworkUtils.getAsyncHttp(this),
                                item.getInvoice().getInvoiceNumber(),
                                String.valueOf(weekNumber)));
            }

            // Uses the device's default locale for layout but the invoice's ISO currency code for
            // the symbol; for example, "GBP" under an en_GB locale turns 12.5 into "£12.50".
            // Currency.getInstance rejects unknown codes with IllegalArgumentException.
            format = NumberFormat.getCurrencyInstance();
            format.setCurrency(Currency.getInstance(item.getInvoice().getCurrency()));

            // Each builder appends rows to its cards, so running this callback twice would
            // duplicate the rows.
            initHead(item);
            initInfo(item);
            initInvoice(item);
            initPayment(item);

        } catch (JSONException e) {
            // Only JSON structure errors are caught; they are logged and the sections stay
            // unfilled.
            LogApp.debug("invoiceScreen", "e "+ e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    public void confirmError(String result) {
        // Shows the message that JsonUtils extracts from the failure body; a null or empty body
        // shows nothing.
        if (result != null && !TextUtils.isEmpty(result)){
            CroutonUtils.showMsgFailure(this, JsonUtils.getResultFullMessage(result));
        }
    }

    @Override
    public void confirmSuccess(String result) {
        btnConfirm.setVisibility(View.GONE);

        // Lets local receivers listening for "babys_parent_invoice_changed" refresh before this
        // screen closes.
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("babys_parent_invoice_changed"));

        this.finish();
    }

    private void initHead(InvoiceViewItem item){
        // The avatar cell is shown only once invoice data is present.
        infoCellRightAvatar.setVisibility(View.VISIBLE);

        InvoiceViewItem.ChildInvoiceItem child = item.getInvoice().getRelationships().getChild();

        infoCellRightAvatar.setChildName(child.getFirstName(), child.getLastName());
        infoCellRightAvatar.setAvatar(child.getImage());
        // DateUtils.getAge returns text, which is parsed to an Integer here.
        infoCellRightAvatar.setChildAge(Integer.valueOf(DateUtils.getAge(child.getBirth())));
        infoCellRightAvatar.setChildRoom(child.getRelationships().getRoom().getTitle());

        DateFormat dateFormat = new DateFormat(child.getBirth());
        String birthday = dateFormat.getCurrentDateFormat();
        infoCellRightAvatar.setChildDOB(birthday);

        String text = getString(R.string.parent_book_invoice_view_text, child.getFirstName());
        // Paragraph characters in the localized text, which includes the child's first name, are
        // replaced before the HTML parse.
        infoCellRightAvatar.setDescription(Html.fromHtml(link.general.utils.TextUtils.replaceParagraphCharacter(text)));
    }

    private void initInfo(InvoiceViewItem item){
        InvoiceViewItem.InvoiceViewItemInner inner = item.getInvoice();
        InvoiceViewItem.BookkeepingGeneral general = item.getGeneralSetup();

        // Shared "N/A" fallback for any empty field on this card.
        String empty = getString(R.string.n_a);

        String date = TextUtils.isEmpty(inner.getDateInvoice()) ? empty : new DateFormat(inner.getDateInvoice()).getCurrentDateFormat();

        // An explicit period takes priority. Otherwise both from and to must be non-empty to give
        // "from - to", and if either is missing the value is N/A.
        String invoicePeriod;
        if (!TextUtils.isEmpty(inner.getPeriod())) {
            invoicePeriod = inner.getPeriod();
        } else if (!TextUtils.isEmpty(inner.getFrom()) && !TextUtils.isEmpty(inner.getTo())) {
            DateFormat dateFormat = new DateFormat(inner.getFrom());
            DateFormat dateFormat2 = new DateFormat(inner.getTo());
            invoicePeriod = dateFormat.getCurrentDateFormat() + " - " + dateFormat2.getCurrentDateFormat();
        } else {
            invoicePeriod = empty;
        }


        ViewCard viewCard = findViewById(R.id.parent_invoice_view_card);

        viewCard.addTitleAndValue(R.string.parent_book_invoice_invoice,
                TextUtils.isEmpty(inner.getInvoiceNumber()) ? empty : inner.getInvoiceNumber());

        viewCard.addTitleAndValue(R.string.parent_book_invoice_date, date);

        viewCard.addTitleAndValue(R.string.parent_book_invoice_for_period, invoicePeriod);

        // An empty title/value pair acts as a spacer between groups of rows.
        viewCard.addTitleAndValue("", "");

        // Company and address go on two lines of one value and have no N/A fallback.
        viewCard.addTitleAndValue(R.string.parent_book_invoice_from,
                general.getCompany() + "\n" + general.getAddress());

        viewCard.addTitleAndValue(R.string.parent_book_invoice_phone,
                TextUtils.isEmpty(general.getPhone()) ? empty : general.getPhone());

        viewCard.addTitleAndValue(R.string.parent_book_invoice_email,
                TextUtils.isEmpty(general.getEmail()) ? empty : general.getEmail());

        viewCard.addTitleAndValue("", "");

        viewCard.addTitleAndValue(R.string.parent_book_invoice_to,
                TextUtils.isEmpty(inner.getRelationships().getChildSetup().getAddress()) ? empty : inner.getRelationships().getChildSetup().getAddress());

        viewCard.addTitleAndValue(R.string.parent_book_invoice_contact,
                TextUtils.isEmpty(inner.getRelationships().getChildSetup().getContact()) ? empty : inner.getRelationships().getChildSetup().getContact());

        viewCard.addTitleAndValue(R.string.parent_book_invoice_reference,
                TextUtils.isEmpty(inner.getRelationships().getChildSetup().getReference()) ? empty : inner.getRelationships().getChildSetup().getReference());
    }

    private void initInvoice(InvoiceViewItem item){
        InvoiceViewItem.InvoiceViewItemInner inner = item.getInvoice();
        String empty = getString(R.string.n_a);

        // Zero in the invoice currency, for example "£0.00", shown beside the heading of any empty
        // section.
        String zeroCurrency = format.format(0L);

        String name = inner.getRelationships().getChild().getFirstName();

        DateFormat dateFormatFrom = new DateFormat(inner.getFrom());
        DateFormat dateFormatTo = new DateFormat(inner.getTo());

        String periodFromTo = dateFormatFrom.getCurrentDateFormat() + " to " + dateFormatTo.getCurrentDateFormat();

        //child name
        String provisionName = getString(R.string.parent_book_invoice_text_provision, inner.getRelationships().getChild().getFirstName()
                + " " + inner.getRelationships().getChild().getLastName(), periodFromTo);

        // The provision amount arrives as text and is parsed as a double; if it is empty, N/A is
        // shown.
        String provision = TextUtils.isEmpty(inner.getProvision()) ? empty : format.format(Double.parseDouble(inner.getProvision()));

        // Funding is shown as a deduction: a positive value gets a "-" prefix, so "25.5" gives
        // "-£25.50", while "0" gives "£0.00".
        String nurseryEducationFunding = "";
        if (!TextUtils.isEmpty(inner.getNurseryEducationFunding())) {
            if (Double.parseDouble(inner.getNurseryEducationFunding()) > 0) {
                nurseryEducationFunding += "-";
            }
            nurseryEducationFunding += format.format(Double.parseDouble(inner.getNurseryEducationFunding()));
        } else {
            nurseryEducationFunding = empty;
        }


        ViewCard viewCard = findViewById(R.id.parent_invoice_details_card);

        TableLayout table = viewCard.getTableView();
        // Column 0 both shrinks and stretches, so long titles wrap and take up the spare width
        // while the amount column stays visible.
        table.setColumnShrinkable(0, true);
        table.setColumnStretchable(0, true);

        viewCard.addTitleAndValueForInvoice(provisionName, provision);
        viewCard.addTitleAndValueForInvoice("", "");

        viewCard.addTitleAndValueForInvoice(R.string.parent_book_invoice_text_nursery, nurseryEducationFunding);
        viewCard.addTitleAndValueForInvoice("", "");

        List<InvoiceViewItem.InvoiceChildcareItem> childcareItems =  inner.getChildcare();

        // Each section follows the same pattern: a non-empty list gives a bold heading with a
        // blank value and then one row per item, while a null or empty list gives the heading with
        // zeroCurrency.
        if (childcareItems != null && childcareItems.size() > 0) {
            viewCard.addMediumBoldPairForInvoice(getString(R.string.parent_book_invoice_text_voucher), "");

            for (int i = 0, icSize = childcareItems.size(); i < icSize; i++) {
                InvoiceViewItem.InvoiceChildcareItem childcareItem = childcareItems.get(i);
                Double cost = childcareItem.getCost();


                // StringUtils.capitalize uppercases only the first character; for example,
                // "morning" and "Funded" give "Morning: Funded".
                String childcare = StringUtils.capitalize(childcareItem.getPeriod()) + ": " + childcareItem.getDescription();


                // Childcare costs are deductions, so a positive cost is prefixed with "-"; for
                // example, 10.0 gives "-£10.00".
                String costStr = (cost > 0 ? "-" : "") + format.format(cost);
                viewCard.addTitleAndValueForInvoice(childcare,
                        costStr);
            }
        } else {
            viewCard.addMediumBoldPairForInvoice(getString(R.string.parent_book_invoice_text_voucher), zeroCurrency);
        }

        viewCard.addTitleAndValueForInvoice("", "");

        if (inner.getMeals() != null && inner.getMeals().size() > 0) {
            viewCard.addMediumBoldPairForInvoice(getString(R.string.parent_book_invoice_text_meals), "");

            // Meal entries follow the map's own iteration order, and entries with an amount of 0
            // or less are skipped.
            Iterator iterator = inner.getMeals().entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry pair = (Map.Entry) iterator.next();
                if (((InvoiceViewItem.MealItem) pair.getValue()).getAmount() > 0) {
                    // Produces three columns; for example, key "lunch" with amount 3 and cost 2.5
                    // gives "Lunch x 3: ", "£2.50 each" and "£7.50".
                    viewCard.addTitleAndValueForInvoice(StringUtils.capitalize((String) pair.getKey()) + " x " + ((InvoiceViewItem.MealItem) pair.getValue()).getAmount() + ": ",
                            format.format(((InvoiceViewItem.MealItem) pair.getValue()).getCost()) + " each",
                            format.format(((InvoiceViewItem.MealItem) pair.getValue()).getAmount() * ((InvoiceViewItem.MealItem) pair.getValue()).getCost()));
                }
            }
        } else {
            viewCard.addMediumBoldPairForInvoice(getString(R.string.parent_book_invoice_text_meals), zeroCurrency);
        }


        viewCard.addTitleAndValueForInvoice("", "");

        // These charges come from the child's setup, which is separate from the invoice-level list
        // read further down.
        List<InvoiceViewItem.InvoiceAdditionalItem> additionalInvoiceCharges = inner.getRelationships().getChildSetup().getAdditionalInvoiceCharges();
        if (additionalInvoiceCharges != null && additionalInvoiceCharges.size() > 0) {

            viewCard.addMediumBoldPairForInvoice(R.string.parent_book_invoice_text_charges, "");
            for (int i = 0, icSize = additionalInvoiceCharges.size(); i < icSize; i++) {
                InvoiceViewItem.InvoiceAdditionalItem additionalInvoiceCharge = additionalInvoiceCharges.get(i);
                Double cost = additionalInvoiceCharge.getCost();

                // A "-" is added only when the cost is below zero.
                String costStr = (cost < 0 ? "-" : "") + format.format(cost);
                viewCard.addTitleAndValueForInvoice(additionalInvoiceCharge.getDescription(),
                        costStr);
            }

        } else {
            viewCard.addMediumBoldPairForInvoice(R.string.parent_book_invoice_text_charges, zeroCurrency);
        }


        viewCard.addTitleAndValueForInvoice("", "");

        List<InvoiceViewItem.InvoiceAdditionalItem> additionalCharges = inner.getAdditionalInvoiceCharges();
        if (additionalCharges != null && additionalCharges.size() > 0) {
            viewCard.addMediumBoldPairForInvoice(R.string.parent_book_invoice_text_charges_additional_title_android, "");
            viewCard.addTitleAndValueForInvoice(getString(R.string.parent_book_invoice_text_charges_additional_descr_android, name), "");

            for (int i = 0, icSize = additionalCharges.size(); i < icSize; i++) {
                InvoiceViewItem.InvoiceAdditionalItem additionalInvoiceCharge = additionalCharges.get(i);
                Double cost = additionalInvoiceCharge.getCost();

                // Charges with an empty description are skipped, but the label uses the list
                // index, so numbers can skip; for example, an empty second entry leaves "Charge 1"
                // followed by "Charge 3".
                if (!TextUtils.isEmpty(additionalInvoiceCharge.getDescription())) {
                    String text = "Charge " + (i + 1) + ": ";
                    SpannableString ss = new SpannableString(text + item.getInvoice().getAdditionalInvoiceCharges().get(i).getDescription());
                    // The bold style covers only the "Charge n: " label, not the description.
                    ss.setSpan(new StyleSpan(Typeface.BOLD), 0, text.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    String costStr = (cost < 0 ? "-" : "") + format.format(cost);
                    viewCard.addTitleAndValueForInvoice(ss,
                            costStr);
                }
            }

        } else {
            viewCard.addMediumBoldPairForInvoice(R.string.parent_book_invoice_text_charges_additional_title_android, zeroCurrency);
        }

        viewCard.addTitleAndValueForInvoice("", "");

        List<InvoiceViewItem.InvoiceAdditionalItem> invoiceCredits = inner.getInvoiceCredits();
        if (invoiceCredits != null && invoiceCredits.size() > 0) {
            viewCard.addMediumBoldPairForInvoice(R.string.parent_book_invoice_text_credits_title_android, "");
            viewCard.addTitleAndValueForInvoice(getString(R.string.parent_book_invoice_text_credits_descr_android, name), "");

            for (int i = 0, icSize = invoiceCredits.size(); i < icSize; i++) {
                InvoiceViewItem.InvoiceAdditionalItem invoiceCredit = invoiceCredits.get(i);
                Double cost = invoiceCredit.getCost();


                // Unlike charges, every credit is listed whatever its description.
                String text = "Credit " + (i + 1) + ": ";
                SpannableString ss = new SpannableString(text + item.getInvoice().getInvoiceCredits().get(i).getDescription());
                ss.setSpan(new StyleSpan(Typeface.BOLD), 0, text.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                String costStr = (cost < 0 ? "-" : "") + format.format(cost);
                viewCard.addTitleAndValueForInvoice(ss, costStr);
            }

        } else {
            viewCard.addMediumBoldPairForInvoice(R.string.parent_book_invoice_text_credits_title_android, zeroCurrency);
        }

        viewCard.addTitleAndValueForInvoice("", "");

        // The notes heading is always added, but the spanned notes body only when the notes are
        // non-empty.
        viewCard.addMediumBoldPairForInvoice(R.string.parent_book_invoice_text_notes, "");
        if (!TextUtils.isEmpty(inner.getInvoiceNotes())) {
            viewCard.addSpannedText(inner.getInvoiceNotes());
        }
        viewCard.addTitleAndValueForInvoice("", "");
        // The total arrives as text, is parsed and formatted, and is always the last row.
        viewCard.addColoredBoldPairForInvoice(getString(R.string.parent_book_invoice_text_total), format.format(Double.parseDouble(item.getInvoice().getInvoiceTotal())));
    }

    private void initPayment(InvoiceViewItem item){
        String empty = getString(R.string.n_a);
        // Two sources are read here: the child's setup flags which payment methods apply, and the
        // general setup holds their details.
        InvoiceViewItem.PaymentItem paymentChildSetup = item.getInvoice().getRelationships().getChildSetup().getPaymentOptions();
        InvoiceViewItem.PaymentOptions paymentOptions = item.getGeneralSetup().getPaymentOptions();
        InvoiceViewItem.BankTransfer bankTransferDetails = paymentOptions.getBankTransferDetails();

        RightCheckboxSpoiler spoiler;
        // Each enabled method gets its row checked and shown, and several rows can be visible
        // together.
        if (paymentChildSetup.isCash()) {
            spoiler = findViewById(R.id.rlCash);
            spoiler.setChecked(true);
            spoiler.setVisibility(View.VISIBLE);
        }

        if (paymentChildSetup.isCheque()) {
            spoiler = findViewById(R.id.rlCheque);
            spoiler.setChecked(true);
            spoiler.setVisibility(View.VISIBLE);
        }

        if (paymentChildSetup.isBankTransfer()) {
            spoiler = findViewById(R.id.rlBank);
            spoiler.setChecked(true);
            spoiler.setVisibility(View.VISIBLE);
        }

        if (paymentChildSetup.isCard()) {
            spoiler = findViewById(R.id.rlCard);
            spoiler.setChecked(true);
            spoiler.setVisibility(View.VISIBLE);
        }

        // If no method is enabled, the whole payment spoiler is hidden and no detail cards are
        // filled.
        if (!paymentChildSetup.isBankTransfer() && !paymentChildSetup.isCheque() && !paymentChildSetup.isCash() && !paymentChildSetup.isCard()) {
            rlSpoilPayment.setVisibility(View.GONE);
        } else {
            if (paymentChildSetup.isBankTransfer()) {

                ViewCard cardBank = findViewById(R.id.parent_invoice_bank_card);

                cardBank.addTitleAndValue(R.string.parent_book_invoice_text_payment_name,
                        TextUtils.isEmpty(bankTransferDetails.getBankName()) ? empty : bankTransferDetails.getBankName());

                cardBank.addTitleAndValue(R.string.parent_book_invoice_text_payment_address,
                        TextUtils.isEmpty(bankTransferDetails.getBankAdress()) ? empty : bankTransferDetails.getBankAdress());

                cardBank.addTitleAndValue(R.string.parent_book_invoice_text_payment_acc_name,
                        TextUtils.isEmpty(bankTransferDetails.getAccountName()) ? empty : bankTransferDetails.getAccountName());

                cardBank.addTitleAndValue(R.string.parent_book_invoice_text_payment_acc_number,
                        TextUtils.isEmpty(bankTransferDetails.getAccountNumber()) ? empty : bankTransferDetails.getAccountNumber());

                // The three sort code parts are joined with dashes, for example "12", "34" and
                // "56" give "12-34-56", and have no N/A fallback.
                cardBank.addTitleAndValue(R.string.parent_book_invoice_text_payment_sort,
                        paymentOptions.getSortCode().getSortCode1() + "-" + paymentOptions.getSortCode().getSortCode2() + "-" + paymentOptions.getSortCode().getSortCode3());

                cardBank.setVisibility(View.VISIBLE);
            }

            // Only bank transfer and cheque have detail cards; cash and card show just their
            // checked rows.
            if (paymentChildSetup.isCheque()) {
                ViewCard cardCheque = findViewById(R.id.parent_invoice_cheque_card);

                cardCheque.addTitleAndValue(R.string.parent_book_invoice_payment_by,
                        TextUtils.isEmpty(paymentOptions.getPaymentByCheque()) ? empty : paymentOptions.getPaymentByCheque());
                cardCheque.setVisibility(View.VISIBLE);
            }
        }
    }
}
