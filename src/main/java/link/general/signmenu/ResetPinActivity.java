/*
 * Lets a user reset their PIN by typing text into one masked field and sending it to the
 * presenter's resetPin call, along with TotalApp.AID, fcmToken and the device language tag. When
 * the presenter reports success through onPinResetSuccess, the same text and the user name go to
 * loginWithPassword. A successful login opens PinActivity with the user and create_pin set. The
 * user name comes from the "chosen_user" extra, with the "admin" shared preferences as a fallback
 * that also sets TotalApp.AID and the domain.
 */
package link.general.signmenu;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Locale;

import link.babysdays.R;
import link.general.TotalApp;
import link.general.signmenu.data.UserLoginModel;
import link.general.utils.OtherUtils;

import org.apache.commons.lang3.StringUtils;

public class ResetPinActivity extends BaseAuthActivity {

    /**
     * Only the presence of this extra is checked, never its value; when present, back navigation
     * goes to LoginActivity instead of PinActivity.
     */
    public final static String EXTRAS_KEY_PIN_FAILED = "PinFailed";

    private EditText edtPassword;
    String userName = "";
    /**
     * True while the field is masked; each tap on the eye icon flips it and swaps the icon.
     */
    private boolean showPass = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        TotalApp.token = "1";
        TotalApp.CookieValue = "1";
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_pin);

        Intent intent = getIntent();

        if(intent.hasExtra("chosen_user")) {
            UserLoginModel user = (UserLoginModel)intent.getSerializableExtra("chosen_user");
            userName = user.getName();
        }

        // userName starts as "", so this fallback runs only when the chosen user's getName
        // returned null; without a chosen_user extra the name stays empty and AID is not read.
        if(userName == null) {
            userName = getSharedPreferences("admin", 0).getString("user", getString(R.string.n_a));
            TotalApp.AID = getSharedPreferences("admin", 0).getString("AID", "1");
            TotalApp.setDomain(getSharedPreferences("admin", 0).getString("SUBDOMAIN", getString(R.string.n_a)));
        }

        initUI();
    }

    private void initUI() {
        ((TextView)findViewById(R.id.tvResetPin)).setText(getString(R.string.resetPin_view_reset_android, StringUtils.capitalize(userName)));
        edtPassword = (EditText)findViewById(R.id.edtPassword);
        findViewById(R.id.btnSubmit).setOnClickListener(v -> resetPin());

        ImageView ivShowPass = (ImageView)findViewById(R.id.ivShowPass);
        ivShowPass.setOnClickListener(v -> {
            // The field is masked here, so clearing the transformation method reveals the typed
            // text.
            if (showPass) {
                showPass = false;
                edtPassword.setTransformationMethod(null);
                ivShowPass.setImageDrawable(getResources().getDrawable(R.drawable.eye));
                // Puts the cursor back at the end of the entered text after the display mode
                // changes.
                edtPassword.setSelection(edtPassword.getText().length());
            } else {
                showPass = true;
                edtPassword.setTransformationMethod(new PasswordTransformationMethod());
                ivShowPass.setImageDrawable(getResources().getDrawable(R.drawable.eye_2));
                edtPassword.setSelection(edtPassword.getText().length());
            }
        });
    }

    @Override
    public void onBackPressed() {
        Intent intent;

        if(getIntent().hasExtra(EXTRAS_KEY_PIN_FAILED)) {
            intent = new Intent(this, LoginActivity.class);
        } else {
            intent = new Intent(this, PinActivity.class);
            // Passes the chosen user back so PinActivity receives the same account it had before.
            if(getIntent().hasExtra("chosen_user")) {
                intent.putExtra("chosen_user", getIntent().getSerializableExtra("chosen_user"));
            }
        }
        startActivity(intent);
        finish();
    }

    private void resetPin() {
        if(TextUtils.isEmpty(edtPassword.getText())) {
            showDialogError(getString(R.string.login_error_dialog_title), getString(R.string.login_view_alert_complete_reset_pin_fields));
            return;
        }
        // When hideSoftKeyboard returns false, the keyboard is hidden through the field itself
        // instead.
        if(!hideSoftKeyboard())
            OtherUtils.hideKeyboard(edtPassword);

        // The language tag is in BCP 47 form, for example "en-GB" for an English, United Kingdom
        // locale.
        presenter.resetPin(TotalApp.AID, edtPassword.getText().toString(), fcmToken, Locale.getDefault().toLanguageTag());
    }

    @Override
    public void onPinResetSuccess() {
        // Reads the field again, so its text at the time of this callback is what is sent as the
        // password.
        presenter.loginWithPassword(userName, edtPassword.getText().toString(), fcmToken, Locale.getDefault().toLanguageTag());
    }

    @Override
    protected void onLoginSuccess(UserLoginModel user) {
        Intent intent = new Intent(this, PinActivity.class);
        intent.putExtra("chosen_user", user);
        intent.putExtra("create_pin", true);
        startActivity(intent);
        finish();
    }
}
