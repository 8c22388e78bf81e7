package link.general.signmenu.fingerprint;

/**
 * Implemented by the activity that shows {@link FPAuthDialog}.
 */
public interface FPCallback {
    void onFPAuthenticated();

    /**
     * Called for each unrecognised finger while the dialog stays open.
     */
    void onFPError();
}
