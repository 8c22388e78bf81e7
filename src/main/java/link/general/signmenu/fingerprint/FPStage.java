package link.general.signmenu.fingerprint;

/**
 * What the fingerprint dialog asks for: a normal fingerprint, or (the key was invalidated by a
 * newly enrolled finger) the PIN again.
 */
public enum FPStage {
    /**
     * The default stage of FPAuthDialog, and the only one that scans a finger.
     */
    FINGERPRINT,
    NEW_FINGERPRINT_ENROLLED
}
