/*
 * Builds an app-settings menu in one of two layouts, parent or admin, chosen once in onCreate from
 * the "isParent" intent extra. Both branches do the same steps: register this activity as the
 * click listener for the buttons, hide push settings in web-view mode, hide the fingerprint entry
 * when the device cannot use it, and show a build and device info line. onClick then maps the
 * tapped view's id to a target activity and starts it. The static TotalApp.COLOR and
 * TotalApp.optionsAdmin values shape the screen.
 */
package link.admin_side.app_settings;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import link.admin_side.app_settings.global_settings.GlobalSettingsActivity;
import link.babysdays.R;
import link.general.AppConfig;
import link.general.TotalApp;
import link.general.push.view.PushSettingsAdminActivity;
import link.general.push.view.SettingsPushParentActivity;
import link.general.signmenu.fingerprint.FPHelper;
import link.general.ui.activity.ActivityNavigateMoxy;

public class SettingsAppActivity extends ActivityNavigateMoxy implements View.OnClickListener {
    /**
     * Token that must appear in the admin system options for the global-settings button to get a
     * click listener.
     */
    private static final String GLOBAL_OPTION = "global";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the activity is already finishing after the base class setup, no layout is inflated
        // and no views are wired.
        if (isFinishing()) return;
        // A missing extra counts as false, so the admin layout is the default.
        boolean iSparent = getIntent().getBooleanExtra("isParent", false);
        if (iSparent) {
            setContentView(R.layout.activity_settings_app_general_parent);
            setTextToActionBar(getString(R.string.ps_menu_appSettings_toolbar));
            View btnChangePush = findViewById(R.id.activity_settings_app_general_parent_push);
            View btnChangeFingerPrint = findViewById(R.id.activity_settings_app_general_parent_fingerprint);
            // The listener is attached before the visibility checks below, so a hidden fingerprint
            // button still keeps it.
            btnChangeFingerPrint.setOnClickListener(this);
            View btnConnect = findViewById(R.id.activity_settings_app_general_parent_connections);
            btnConnect.setOnClickListener(this);

            // In web-view mode the push entry is hidden and never gets a listener. Outside it, the
            // push button is wired and the base class exit image is shown.
            if (AppConfig.isWebViewMode(this)) {
                btnChangePush.setVisibility(View.GONE);
                // The custom background is applied only when a color string is set, since
                // Color.parseColor rejects an empty string.
                if (!TotalApp.COLOR.isEmpty())
                    findViewById(R.id.background).setBackgroundColor(Color.parseColor(TotalApp.COLOR));
            } else {
                btnChangePush.setOnClickListener(this);
                imageExit.setVisibility(View.VISIBLE);
            }
            // The fingerprint entry stays visible only if FPHelper reports support, the system
            // service exists, USE_FINGERPRINT is granted and hardware is detected. Any failed
            // check hides it.
            if (!FPHelper.isFingerPrintAvailable()) {
                btnChangeFingerPrint.setVisibility(View.GONE);
            } else {
                final FingerprintManager fingerprintManager = (FingerprintManager) getSystemService(Context.FINGERPRINT_SERVICE);

                if (fingerprintManager == null) {
                    btnChangeFingerPrint.setVisibility(View.GONE);
                } else if (ActivityCompat.checkSelfPermission(this, Manifest.permission.USE_FINGERPRINT)
                        != PackageManager.PERMISSION_GRANTED || !fingerprintManager.isHardwareDetected()) {
                    btnChangeFingerPrint.setVisibility(View.GONE);
                }
            }

            TextView versionTxt = findViewById(R.id.versionTxt);
            StringBuilder version = new StringBuilder();
            // The line is the formatted version resource followed by the API level, a tablet flag
            // and a web-view flag, each 1 or 0, then the device and model names. For example, API
            // 30 on a phone outside web-view mode gives " SDK: 30/0/0".
            version.append(getString(R.string.login_view_item_version_android, "1.10.6", String.valueOf(1652))).append(" SDK: " + Build.VERSION.SDK_INT + "/" + (AppConfig.isTablet(this) ? "1" : "0") + "/" + (AppConfig.isWebViewMode(this) ? "1" : "0") + "\n D: " + Build.DEVICE + " M: " + Build.MODEL);
            versionTxt.setText(version.toString());

        } else {
            setContentView(R.layout.activity_settings_app_general_admin);
            setTextToActionBar(getString(R.string.menu_appSettings_toolbar));
            View btnChangePush = findViewById(R.id.activity_settings_app_general_admin_push);
            final View btnChangeFingerPrint = findViewById(R.id.activity_settings_app_general_admin_fingerprint);
            btnChangeFingerPrint.setOnClickListener(this);
            View btnConnect = findViewById(R.id.activity_settings_app_general_admin_connections);
            btnConnect.setOnClickListener(this);

            // Each part of the chain is null-checked first. Unless the system options contain
            // "global", this code attaches no listener to the global-settings button.
            if (TotalApp.optionsAdmin != null
                    && TotalApp.optionsAdmin.getSystem() != null
                    && TotalApp.optionsAdmin.getSystem().contains(GLOBAL_OPTION)) {
                View btnGlobalSettings = findViewById(R.id.activity_settings_app_general_admin_global_settings);
                btnGlobalSettings.setOnClickListener(this);
            }

            if (AppConfig.isWebViewMode(this)) {
                btnChangePush.setVisibility(View.GONE);
                if (!TotalApp.COLOR.isEmpty())
                    findViewById(R.id.background).setBackgroundColor(Color.parseColor(TotalApp.COLOR));
            } else {
                btnChangePush.setOnClickListener(this);
                imageExit.setVisibility(View.VISIBLE);
            }

            if (!FPHelper.isFingerPrintAvailable()) {
                btnChangeFingerPrint.setVisibility(View.GONE);
            } else {
                final FingerprintManager fingerprintManager = (FingerprintManager) getSystemService(Context.FINGERPRINT_SERVICE);
                if (fingerprintManager == null) {
                    btnChangeFingerPrint.setVisibility(View.GONE);
                } else if (ActivityCompat.checkSelfPermission(this, Manifest.permission.USE_FINGERPRINT)
                        != PackageManager.PERMISSION_GRANTED || !fingerprintManager.isHardwareDetected()) {
                    btnChangeFingerPrint.setVisibility(View.GONE);
                }
            }

            TextView versionTxt = findViewById(R.id.versionTxt);
            StringBuilder version = new StringBuilder();
            // Builds the same diagnostic line as the parent branch.
            version.append(getString(R.string.login_view_item_version_android, "1.10.6", String.valueOf(1652))).append(" SDK: " + Build.VERSION.SDK_INT + "/" + (AppConfig.isTablet(this) ? "1" : "0") + "/" + (AppConfig.isWebViewMode(this) ? "1" : "0") + "\n D: " + Build.DEVICE + " M: " + Build.MODEL);
            versionTxt.setText(version.toString());
        }


    }

    @Override
    public void onClick(View v) {
        Intent startNextActivity = null;
        // Admin and parent layouts use different ids. Push leads to a role-specific screen, while
        // fingerprint and connections lead to the same screen for both roles.
        switch (v.getId()) {
            case R.id.activity_settings_app_general_admin_push:
                startNextActivity = new Intent(this, PushSettingsAdminActivity.class);
                break;
            case R.id.activity_settings_app_general_parent_push:
                startNextActivity = new Intent(this, SettingsPushParentActivity.class);
                break;

            case R.id.activity_settings_app_general_admin_fingerprint:
            case R.id.activity_settings_app_general_parent_fingerprint:
                startNextActivity = new Intent(this, FingerprintActivity.class);
                break;
            case R.id.activity_settings_app_general_admin_connections:
            case R.id.activity_settings_app_general_parent_connections:
                startNextActivity = new Intent(this, DeleteAdminActivity.class);
                break;
            case R.id.activity_settings_app_general_admin_global_settings:
                startNextActivity = new Intent(this, GlobalSettingsActivity.class);
                break;
        }
        // Ids not listed in the switch leave the intent null, so nothing is started.
        if (startNextActivity != null)
            startActivity(startNextActivity);
    }
}
