/*
 * Edits login and contact details for one parent or carer and, on demand, a second, then validates
 * them into p1_ and p2_ request fields. The first entry of the passed MDparents options fills the
 * first form. If the second entry has a username, the second form is built at once; otherwise it
 * is built when the activity's carer button is tapped. Building it sets secondParent and tells the
 * host activity through CallbackSecondParentAccess. getValuesTo reads every field and returns
 * either the filled map or null after an error dialog.
 */
package link.admin_side.parent.parentalAccess.manage;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.HashMap;

import link.admin_side.parent.parentalAccess.data.MDparents;
import link.babysdays.R;
import link.general.TotalApp;
import link.general.utils.FormatUtils;
import link.general.utils.TextUtils;

public class FragmentParentCarerInfo extends Fragment implements View.OnClickListener {
    private Button button;
    private MDparents mDparents;
    private TextView groupName;
    private TextView groupNameSecond;
    private EditText editUserName;
    private EditText editFirstName;
    private EditText editSecName;
    private EditText editMail;
    private EditText editCurrPass;
    private EditText editNewPass;
    private EditText editVerifyPass;
    private EditText editUserName2;
    private EditText editFirstName2;
    private EditText editSecName2;
    private EditText editMail2;
    private EditText editCurrPass2;
    private EditText editNewPass2;
    private EditText editVerifyPass2;
    public boolean isShow;

    /**
     * Raw text copied from the edit fields by getDataFrom on each getValuesTo call. The fields
     * ending in 2 stay null until the second form has been built and read.
     */
    public String userName;
    public String firstName;
    public String secondName;
    public String mail;
    public String currPassword;
    public String newPassword;
    public String verifyPassword;
    public String userName2;
    public String firstName2;
    public String secondName2;
    public String mail2;
    public String currPassword2;
    public String newPassword2;
    public String verifyPassword2;

    /**
     * Set when the second form is built and never reset here. It decides whether the second form's
     * fields are read, validated and sent.
     */
    public boolean secondParent;

    public static FragmentParentCarerInfo newInstance(MDparents mad) {
        Bundle args = new Bundle();
        args.putSerializable("mad", mad);
        FragmentParentCarerInfo fragment = new FragmentParentCarerInfo();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The host activity is cast to this in onAttach, so the activity must implement the interface
     * or attaching throws ClassCastException. It is cleared on detach, and determineViewSecond
     * would then throw NullPointerException.
     */
    CallbackSecondParentAccess callbackSecondParentAccess;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        callbackSecondParentAccess= (CallbackSecondParentAccess)activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        callbackSecondParentAccess = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDparents = (MDparents) getArguments().getSerializable("mad");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means layout attributes on the root of
        // fragment_parent_carer_info are not applied against the container.
        return inflater.inflate(R.layout.fragment_parent_carer_info, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        isShow = true;
        // init finds the button in the activity's layout and the fields through getView(), so both
        // the activity and this fragment's view must exist; both do by this callback.
        init();
    }

    private void init() {
        button = (Button) getActivity().findViewById(R.id.buttonCarer);
        button.setTypeface(TotalApp.typefaceMedium);
        button.setOnClickListener(this);
        editUserName = (EditText) getView().findViewById(R.id.childEditName0);
        editFirstName = (EditText) getView().findViewById(R.id.childEditName1);
        editSecName = (EditText) getView().findViewById(R.id.childEditName2);
        editMail = (EditText) getView().findViewById(R.id.childEditName3);
        editCurrPass = (EditText) getView().findViewById(R.id.editTextPos4);
        editNewPass = (EditText) getView().findViewById(R.id.editTextPos5);
        editVerifyPass = (EditText) getView().findViewById(R.id.editTextPos6);

        groupName = (TextView) getView().findViewById(R.id.textGroupName);
        groupName.setText(getString(R.string.parentalAccess_edit_edittext_parentInfo_android, 1));

        // The first parent's current-password field and its label are hidden, though the field's
        // text is still set and read.
        editCurrPass.setVisibility(View.GONE);
        getView().findViewById(R.id.textViewText4).setVisibility(View.GONE);
        setValueToEdit();
    }

    private void setValueToEdit() {
        // Options entries 0 and 1 are read directly, so the list needs at least two entries or get
        // throws IndexOutOfBoundsException.
        editFirstName.setText(mDparents.getOptions().get(0).getFirst_name());
        editSecName.setText(mDparents.getOptions().get(0).getLast_name());
        editUserName.setText(mDparents.getOptions().get(0).getUsername());
        editMail.setText(mDparents.getOptions().get(0).getEmail());
        editCurrPass.setText(mDparents.getOptions().get(0).getCurrent());

        // A non-null username on entry 1 marks an existing second parent. Its form is then built
        // straight away, the button is hidden, secondParent is set and the activity is called
        // back.
        if(mDparents.getOptions().get(1).getUsername()!=null){
            button.setVisibility(View.GONE);
            determineViewSecond();
        }
    }


    @Override
    public void onClick(View v) {
        // Every tap rebuilds the second form, refilling it from options entry 1 and discarding
        // anything typed into the earlier one.
        determineViewSecond();
    }

    private void determineViewSecond() {
        secondParent=true;
        // The container is in the activity's layout. removeAllViewsInLayout clears any earlier
        // second form, so the new form replaces it rather than stacking. The local View named
        // secondParent shadows the boolean field of the same name inside this method.
        LinearLayout mLayoutParent2 = (LinearLayout) getActivity().findViewById(R.id.layoutForParent2);
        mLayoutParent2.removeAllViewsInLayout();
        View secondParent = View.inflate(getActivity(), R.layout.fragment_parent_access_2, null);
        describeParentSecond(secondParent);
        mLayoutParent2.addView(secondParent);
        // editCurrPass2 is assigned only in describeParentSecond, so these lines must stay after
        // that call.
        editCurrPass2.setVisibility(View.GONE);
        secondParent.findViewById(R.id.textViewText4).setVisibility(View.GONE);
        callbackSecondParentAccess.isSecondParent(true);
    }

    private void describeParentSecond(View carerInfo) {
        editUserName2 = (EditText) carerInfo.findViewById(R.id.childEditName0);
        editFirstName2 = (EditText) carerInfo.findViewById(R.id.childEditName1);
        editSecName2 = (EditText) carerInfo.findViewById(R.id.childEditName2);
        editMail2 = (EditText) carerInfo.findViewById(R.id.childEditName3);
        editCurrPass2 = (EditText) carerInfo.findViewById(R.id.editTextPos4);
        editNewPass2 = (EditText) carerInfo.findViewById(R.id.editTextPos5);
        editVerifyPass2 = (EditText) carerInfo.findViewById(R.id.editTextPos6);
        groupNameSecond = (TextView)carerInfo.findViewById(R.id.textGroupName);
        groupNameSecond.setText(getString(R.string.parentalAccess_edit_edittext_parentInfo_android, 2));

        setValuesToSecondParent();
    }

    private void setValuesToSecondParent() {
        // For a new second parent, with no username on entry 1, the form is left empty.
        if (mDparents.getOptions().get(1).getUsername()!=null) {
            editFirstName2.setText(mDparents.getOptions().get(1).getFirst_name());
            editSecName2.setText(mDparents.getOptions().get(1).getLast_name());
            editUserName2.setText(mDparents.getOptions().get(1).getUsername());
            editMail2.setText(mDparents.getOptions().get(1).getEmail());
            editCurrPass2.setText(mDparents.getOptions().get(1).getCurrent());
        }
    }


    /**
     * getValuesTo calls this first so that validation sees the current input.
     */
    private void getDataFrom(){
        userName = editUserName.getText().toString();
        firstName = editFirstName.getText().toString();
        secondName = editSecName.getText().toString();
        mail = editMail.getText().toString();
        currPassword = editCurrPass.getText().toString();
        newPassword = editNewPass.getText().toString();
        verifyPassword = editVerifyPass.getText().toString();

        // The second form's edit fields are null until determineViewSecond runs, so they are read
        // only when secondParent is set.
        if (secondParent) {
            userName2 = editUserName2.getText().toString();
            firstName2 = editFirstName2.getText().toString();
            secondName2 = editSecName2.getText().toString();
            mail2 = editMail2.getText().toString();
            currPassword2 = editCurrPass2.getText().toString();
            newPassword2 = editNewPass2.getText().toString();
            verifyPassword2 = editVerifyPass2.getText().toString();
        }
    }

    public HashMap<String, String> getValuesTo() {
        getDataFrom();
        // Both strings are the same first-name alert template; the parent number, 1 or 2, is
        // formatted into each one later.
        String firstParentAlertStr = getActivity().getString(R.string.parentalAccess_edit_alert_emptyFields_firstName_android);
        String secondParentAlertStr = getActivity().getString(R.string.parentalAccess_edit_alert_emptyFields_firstName_android);
        ArrayList<String> alertMessages = new ArrayList<>();

        // Empty checks trim first, so a field of only spaces counts as empty. Each failure adds a
        // message and checking continues, so every empty field is reported in one dialog.
        if (firstName.trim().equals(""))
            alertMessages.add(String.format(firstParentAlertStr, 1));

        if (secondName.trim().equals(""))
            alertMessages.add(String.format(getActivity().getString(R.string.parentalAccess_edit_alert_emptyFields_lastName_android), 1));

        if (userName.trim().equals(""))
            alertMessages.add(String.format(getActivity().getString(R.string.parentalAccess_edit_alert_emptyFields_username_android), 1));

        if (mail.trim().equals(""))
            alertMessages.add(String.format(getActivity().getString(R.string.parentalAccess_edit_alert_emptyFields_email_android), 1));

        // The email format check returns at once with its own dialog, before any collected
        // empty-field messages are shown.
        if (!FormatUtils.isEmailValid(mail)) {
            showAlertDialog(getActivity().getString(R.string.application_alert_emailNotValid));
            return null;
        }

        if (secondParent) {
            if (firstName2.trim().equals(""))
                alertMessages.add(String.format(secondParentAlertStr, 2));

            if (secondName2.trim().equals(""))
                alertMessages.add(String.format(getActivity().getString(R.string.parentalAccess_edit_alert_emptyFields_lastName_android), 2));

            if (userName2.trim().equals(""))
                alertMessages.add(String.format(getActivity().getString(R.string.parentalAccess_edit_alert_emptyFields_username_android), 2));

            if (mail2.trim().equals(""))
                alertMessages.add(String.format(getActivity().getString(R.string.parentalAccess_edit_alert_emptyFields_email_android), 2));
        }

        if (alertMessages.size()!=0) {
            showDialogNotAll(TextUtils.getDataToAlert(alertMessages));
            alertMessages.clear();
            return null;
        }

        // A new password is optional. If one is typed, it must be at least 4 characters after
        // trimming: "abc" fails and "abcd" passes.
        if (!android.text.TextUtils.isEmpty(newPassword.trim()) && newPassword.trim().length() < 4) {
            showAlertDialog(getActivity().getString(R.string.parentalAccess_edit_alert_password1length));
            return null;
        }

        // The verify field must equal the new password after trimming. Two blank fields match, so
        // leaving both empty passes and no password key is sent.
        if (!verifyPassword.trim().equals(newPassword.trim())) {
            showAlertDialog(getActivity().getString(R.string.parentalAccess_edit_alert_password1MustMatch));
            return null;
        }

        if (secondParent) {
            // Usernames are compared lowercased and trimmed, so "Anna " and "anna" count as the
            // same.
            if (userName.toLowerCase().trim().equals(userName2.toLowerCase().trim())) {
                showAlertDialog(getActivity().getString(R.string.parentalAccess_edit_alert_usernames_must_be_different));
                return null;
            }

            if (!android.text.TextUtils.isEmpty(newPassword2.trim()) && newPassword2.trim().length() < 4) {
                showAlertDialog(getActivity().getString(R.string.parentalAccess_edit_alert_password2length));
                return null;
            }

            if (!verifyPassword2.trim().equals(newPassword2.trim())) {
                showAlertDialog(getActivity().getString(R.string.parentalAccess_edit_alert_password2MustMatch));
                return null;
            }
        }

        // All values are trimmed. Password keys are added only when non-empty, so an unchanged
        // password sends neither key, and p2_ keys appear only when the second form exists.
        HashMap<String, String> map = new HashMap<>();
        map.put("p1_username", userName.trim());
        map.put("p1_first_name", firstName.trim());
        map.put("p1_last_name", secondName.trim());
        map.put("p1_email", mail.trim());
        if (!android.text.TextUtils.isEmpty(newPassword.trim())) map.put("p1_password", newPassword.trim());
        if (!android.text.TextUtils.isEmpty(verifyPassword.trim()))
            map.put("p1_password2", verifyPassword.trim());
        if (secondParent) {
            map.put("p2_username", userName2.trim());
            map.put("p2_first_name", firstName2.trim());
            map.put("p2_last_name", secondName2.trim());
            map.put("p2_email", mail2.trim());
            if (!android.text.TextUtils.isEmpty(newPassword2.trim()))
                map.put("p2_password", newPassword2.trim());
            if (!android.text.TextUtils.isEmpty(verifyPassword2.trim()))
                map.put("p2_password2", verifyPassword2.trim());
        }
        return map;
    }

    public void showDialogNotAll(String message) {
        // Does nothing for a null or empty message. Otherwise the message is placed into the
        // not-all-fields-completed template.
        if (!android.text.TextUtils.isEmpty(message)) {
            AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
            alert.setCancelable(false).setPositiveButton(getString(R.string.application_alert_action_ok), (dia, arg1) -> dia.dismiss());
            AlertDialog a = alert.create();
            a.setTitle(getString(R.string.application_alert_error));
            a.setMessage(getString(R.string.application_alert_notAllFieldsCompleted, message));
            a.setCanceledOnTouchOutside(false);
            a.show();
        }
    }

    public void showAlertDialog(String message) {
        // Neither the back button nor an outside touch cancels this dialog; only OK dismisses it.
        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
        alert.setCancelable(false).setPositiveButton(getString(R.string.application_alert_action_ok), (dia, arg1) -> dia.dismiss());
        AlertDialog a = alert.create();
        a.setTitle(getString(R.string.application_alert_error));
        a.setMessage(message);
        a.setCanceledOnTouchOutside(false);
        a.show();
    }

    /**
     * Lets the fragment tell its host activity that the second parent's form is now shown; the
     * fragment calls isSecondParent only with true.
     */
    interface CallbackSecondParentAccess{
        void isSecondParent(Boolean b);
    }
}
