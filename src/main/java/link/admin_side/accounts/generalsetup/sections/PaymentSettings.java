/*
 * Builds the payment-options section of the bookkeeping setup: four checkbox spoilers for cash,
 * cheque, bank transfer and card, a cheque text field, and bank details with a sort code split
 * over three fields. The constructor inflates the layout into laySections, hides that container,
 * and then initView wires the widgets and loads them from bookGeneralObject. Toggling the cheque
 * or bank-transfer box shows or hides its sub-layout. getData turns the boxes back into "1"/"0"
 * flags and returns the fields' text unchanged.
 */
package link.admin_side.accounts.generalsetup.sections;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.util.HashMap;

import link.admin_side.accounts.generalsetup.BookGeneralObject;
import link.babysdays.R;
import link.general.ui.view.RightCheckboxSpoiler;
import link.general.utils.OtherUtils;

public class PaymentSettings {


    public PaymentSettings(Activity context,
                           LinearLayout laySections,
                           BookGeneralObject bookGeneralObject) {
        View view = View.inflate(context, R.layout.bookkeeping_fragment_3, null);
        laySections.addView(view);
        // The container is hidden as soon as the section is added, the same pattern as the other
        // settings sections.
        laySections.setVisibility(View.GONE);
        this.context = context;
        this.bookGeneralObject = bookGeneralObject;
        initView(view);
    }
    private Activity context;
    private BookGeneralObject bookGeneralObject;

    private RightCheckboxSpoiler checkCash;
    private RightCheckboxSpoiler checkCheque;
    private RightCheckboxSpoiler checkBankTransfer;
    private RightCheckboxSpoiler checkCard;

    private EditText edtPaymentCheck;

    private  EditText edtBankName;
    private  EditText edtBankAddress;
    private  EditText edtAccountName;
    private  EditText edtAccountNumber;
    private  EditText edtSortCode1;
    private  EditText edtSortCode2;
    private  EditText edtSortCode3;

    private void initView(View view) {
        checkCash = view.findViewById(R.id.checkCash);
        checkCash.enable();
        checkCheque = view.findViewById(R.id.checkCheque);
        checkCheque.enable();

        checkBankTransfer = view.findViewById(R.id.checkBankTransfer);
        checkBankTransfer.enable();

        checkCard = view.findViewById(R.id.checkCard);
        checkCard.enable();

        // These listeners are attached before the saved flags are applied further down, so if
        // setChecked notifies listeners, layCheque and layBank will follow the loaded state when
        // the screen opens.
        checkCheque.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                view.findViewById(R.id.layCheque).setVisibility(View.VISIBLE);
            } else {
                view.findViewById(R.id.layCheque).setVisibility(View.GONE);
            }
        });

        checkBankTransfer.setOnCheckedChangeListener((buttonView, isChecked) -> {
                    if (isChecked) {
                        view.findViewById(R.id.layBank).setVisibility(View.VISIBLE);
                    } else {
                        view.findViewById(R.id.layBank).setVisibility(View.GONE);
                    }
                });

        edtPaymentCheck = view.findViewById(R.id.childEditName4);
        edtBankName = view.findViewById(R.id.childEditName4_0);
        edtBankAddress = view.findViewById(R.id.childEditName4_1);
        edtAccountName = view.findViewById(R.id.childEditName4_2);
        edtAccountNumber = view.findViewById(R.id.childEditName4_3);
        edtSortCode1 = view.findViewById(R.id.childEditName1_1);
        edtSortCode2 = view.findViewById(R.id.childEditName1_2);
        edtSortCode3 = view.findViewById(R.id.childEditName1_3);

        // The three sort-code parts chain on Next from part 1 to part 2 to part 3; each handler
        // returns true to consume the action and false for any other action.
        edtSortCode1.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_NEXT) {
                edtSortCode2.requestFocus();
                return true;
            }
            return false;
        });

        edtSortCode2.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_NEXT) {
                edtSortCode3.requestFocus();
                return true;
            }
            return false;
        });

        // The final sort-code part has nowhere to move, so Next goes to OtherUtils.hideKeyboard
        // instead.
        edtSortCode3.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_NEXT) {
                OtherUtils.hideKeyboard(edtSortCode3);
                return true;
            }
            return false;
        });

        // A box is checked only when its stored value is exactly "1"; any other string leaves it
        // unchecked. Options 1–3 call equals on the field itself, so a null value throws
        // NullPointerException here.
        checkCash.setChecked(bookGeneralObject.payment_options.payment_option_1.equals("1"));
        checkCheque.setChecked(bookGeneralObject.payment_options.payment_option_2.equals("1"));
        checkBankTransfer.setChecked(bookGeneralObject.payment_options.payment_option_3.equals("1"));

        // Option 4 is null-checked first; when it is null, the card box keeps whatever state it
        // had after enable().
        if (bookGeneralObject.payment_options.payment_option_4 != null) {
            checkCard.setChecked(bookGeneralObject.payment_options.payment_option_4.equals("1"));
        }

        edtPaymentCheck.setText(bookGeneralObject.payment_check);
        edtBankName.setText(bookGeneralObject.bank_name);
        edtBankAddress.setText(bookGeneralObject.bank_address);
        edtAccountName.setText(bookGeneralObject.account_name);
        edtAccountNumber.setText(bookGeneralObject.account_number);
        edtSortCode1.setText(bookGeneralObject.sort_code.sort_code_1);
        edtSortCode2.setText(bookGeneralObject.sort_code.sort_code_2);
        edtSortCode3.setText(bookGeneralObject.sort_code.sort_code_3);

    }

    /**
     * Flags are written as "1"/"0", the same encoding initView reads. Bank and cheque text is
     * included even when its sub-layout is hidden.
     */
    public HashMap<String, String> getData() {
        HashMap<String, String> map = new HashMap<>();

        map.put("payment_check", edtPaymentCheck.getText().toString());
        map.put("payment_option_1", checkCash.isChecked() ? "1" : "0");
        map.put("payment_option_2", checkCheque.isChecked() ? "1" : "0");
        map.put("payment_option_3", checkBankTransfer.isChecked() ? "1" : "0");
        map.put("payment_option_4", checkCard.isChecked() ? "1" : "0");
        map.put("bank_name", edtBankName.getText().toString());
        map.put("bank_address", edtBankAddress.getText().toString());
        map.put("account_name", edtAccountName.getText().toString());
        map.put("account_number", edtAccountNumber.getText().toString());
        map.put("sort_code_1", edtSortCode1.getText().toString());
        map.put("sort_code_2", edtSortCode2.getText().toString());
        map.put("sort_code_3", edtSortCode3.getText().toString());

        return map;
    }

}
