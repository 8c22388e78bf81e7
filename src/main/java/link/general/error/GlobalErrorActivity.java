/*
 * Crash screen shown by the CustomActivityOnCrash library after an uncaught exception. It reads
 * the crash details that the library put into the launching intent and logs them to Crashlytics.
 * It offers a restart button, plus an underlined link that toggles between a prompt and the full
 * stack trace.
 */
package link.general.error;

import android.content.pm.ActivityInfo;
import android.graphics.Paint;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import cat.ereza.customactivityoncrash.CustomActivityOnCrash;
import cat.ereza.customactivityoncrash.config.CaocConfig;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import link.babysdays.R;
import link.general.signmenu.SplashScreenActivity;
import link.general.utils.AppUtils;

/**
 * Activity, that show detailed error view, and provide two ways for resolving
 * error: 1) Show detailed error message class name and stack trace, 2) Restart
 * the app
 */
public class GlobalErrorActivity extends AppCompatActivity {

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Nothing is set up while the activity is already finishing, so a closing screen does no
        // view lookups or logging.
        if (isFinishing()) {
            return;
        }

        AppUtils.setLocalization(this);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.global_error_activity);

        final TextView txtError = (TextView) findViewById(R.id.txtError);
        Button btnRetry = (Button) findViewById(R.id.btnRetry);

        txtError.setPaintFlags(txtError.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        final CaocConfig config = CustomActivityOnCrash.getConfigFromIntent(getIntent());
        // The restart target is set to the splash screen before the null check, so the retry
        // button is wired to restart there.
        config.setRestartActivityClass(SplashScreenActivity.class);

        if (config.getRestartActivityClass() != null) {
            btnRetry.setOnClickListener(v -> CustomActivityOnCrash.restartApplication(GlobalErrorActivity.this, config));
        }

        FirebaseCrashlytics.getInstance().log("Error " + config.getErrorActivityClass() + "\n" + CustomActivityOnCrash.getAllErrorDetailsFromIntent(GlobalErrorActivity.this, getIntent()));

        txtError.setOnClickListener(v -> {
            // The toggle compares the current text with the prompt string: while the prompt shows,
            // a tap swaps in the stack trace without underline, and any other text reverts to the
            // underlined prompt.
            if (txtError.getText().toString().equals(getString(R.string.global_error_show))) {
                txtError.setPaintFlags(Paint.ANTI_ALIAS_FLAG);

                txtError.setText(CustomActivityOnCrash.getStackTraceFromIntent(getIntent()));
            } else {
                txtError.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
                txtError.setText(getString(R.string.global_error_show));
            }
        });
    }
}
