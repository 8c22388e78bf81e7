/*
 * Shows an alert whose message depends on the stage, and in the FINGERPRINT stage listens to the
 * sensor from onResume until onPause, so setCryptoObject and setStage must be called before the
 * dialog resumes. Listening is cancelled on each pause and restarts on each resume. A recognised
 * finger closes the dialog and calls the activity's onFPAuthenticated, while an unrecognised one
 * calls onFPError and keeps listening.
 */
package link.general.signmenu.fingerprint;

import android.app.Dialog;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Bundle;
import android.os.CancellationSignal;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import link.babysdays.R;

/**
 * Asks for a fingerprint and reports to the activity (an {@link FPCallback}): authenticated, or
 * not recognised. In the NEW_FINGERPRINT_ENROLLED stage it only tells the user to sign in with
 * the PIN, because the key no longer matches the enrolled fingers.
 */
public class FPAuthDialog extends DialogFragment {

    private FingerprintManager.CryptoObject cryptoObject;
    /**
     * Defaults to FINGERPRINT, so the dialog listens unless setStage says otherwise.
     */
    private FPStage stage = FPStage.FINGERPRINT;
    /**
     * Non-null only while listening; stopListening cancels it and sets it back to null.
     */
    private CancellationSignal cancellationSignal;

    public void setCryptoObject(FingerprintManager.CryptoObject cryptoObject) {
        this.cryptoObject = cryptoObject;
    }

    public void setStage(FPStage stage) {
        this.stage = stage;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        boolean newFinger = stage == FPStage.NEW_FINGERPRINT_ENROLLED;
        return new AlertDialog.Builder(requireActivity())
                .setTitle(getString(R.string.coreui_fingerprint_title))
                .setMessage(getString(newFinger ? R.string.coreui_fingerprint_new_enrolled
                        : R.string.coreui_fingerprint_message))
                .setNegativeButton(getString(R.string.application_alert_action_cancel), (d, which) -> dismiss())
                .create();
    }

    @Override
    public void onResume() {
        super.onResume();
        // In the NEW_FINGERPRINT_ENROLLED stage nothing listens, and only Cancel closes the
        // dialog.
        if (stage == FPStage.FINGERPRINT) startListening();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancelling here frees the sensor while the dialog is hidden; the next onResume makes a
        // fresh signal.
        stopListening();
    }

    private void startListening() {
        FingerprintManager manager = (FingerprintManager) requireContext().getSystemService(Context.FINGERPRINT_SERVICE);
        // Without a manager or crypto object nothing listens, and the dialog waits for Cancel.
        if (manager == null || cryptoObject == null) return;
        cancellationSignal = new CancellationSignal();
        try {
            manager.authenticate(cryptoObject, cancellationSignal, 0, new FingerprintManager.AuthenticationCallback() {
                @Override
                public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                    // dismissAllowingStateLoss does not throw when the activity has already saved
                    // its state.
                    dismissAllowingStateLoss();
                    if (getActivity() instanceof FPCallback) ((FPCallback) getActivity()).onFPAuthenticated();
                }

                @Override
                public void onAuthenticationFailed() {
                    // An unrecognised finger does not close the dialog, so the user can try again.
                    if (getActivity() instanceof FPCallback) ((FPCallback) getActivity()).onFPError();
                }
            }, null);
        } catch (SecurityException e) {
            // The dialog closes without calling the activity, for example when the fingerprint
            // permission is missing.
            dismissAllowingStateLoss();
        }
    }

    private void stopListening() {
        if (cancellationSignal != null) {
            cancellationSignal.cancel();
            cancellationSignal = null;
        }
    }
}
