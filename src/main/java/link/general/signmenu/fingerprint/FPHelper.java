package link.general.signmenu.fingerprint;

import android.content.Context;
import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyPermanentlyInvalidatedException;
import android.security.keystore.KeyProperties;

import java.security.KeyStore;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

import link.general.LogApp;

/**
 * The key store side of fingerprint sign-in: a key that needs the user's fingerprint, and the
 * cipher the fingerprint dialog unlocks.
 */
public class FPHelper {

    private static final String ANDROID_KEY_STORE = "AndroidKeyStore";

    private final Context context;
    /**
     * Null when the cipher or key store could not be made; initCipher then returns false.
     */
    public Cipher defaultCipher;
    private KeyStore keyStore;

    public FPHelper(Context context) {
        this.context = context;
        try {
            keyStore = KeyStore.getInstance(ANDROID_KEY_STORE);
            defaultCipher = Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES + "/"
                    + KeyProperties.BLOCK_MODE_CBC + "/" + KeyProperties.ENCRYPTION_PADDING_PKCS7);
        } catch (Exception e) {
            LogApp.debug("FPHelper", "key store unavailable " + e.getMessage());
        }
    }

    /**
     * Fingerprint sign-in needs Android 6.0 or newer.
     */
    public static boolean isFingerPrintAvailable() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * Inits the cipher with the key of keyName, creating the key first when there is none.
     * Returns false when the key was invalidated (a finger was enrolled since) or the key store
     * fails; the key is then created anew for the next time.
     */
    public boolean initCipher(Cipher cipher, String keyName) {
        if (cipher == null || keyStore == null) return false;
        try {
            // The Android key store has to be loaded with null before its entries can be read.
            keyStore.load(null);
            if (!keyStore.containsAlias(keyName)) {
                createKey(keyName);
            }
            // Key store entries have no password, hence null.
            SecretKey key = (SecretKey) keyStore.getKey(keyName, null);
            cipher.init(Cipher.ENCRYPT_MODE, key);
            return true;
        } catch (KeyPermanentlyInvalidatedException e) {
            createKey(keyName);
            return false;
        } catch (Exception e) {
            LogApp.debug("FPHelper", "initCipher " + e.getMessage());
            return false;
        }
    }

    private void createKey(String keyName) {
        try {
            KeyGenerator keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, ANDROID_KEY_STORE);
            // AES/CBC/PKCS7 to match defaultCipher. Because user authentication is required, the
            // cipher works only after a fingerprint in the dialog.
            keyGenerator.init(new KeyGenParameterSpec.Builder(keyName,
                    KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                    .setUserAuthenticationRequired(true)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
                    .build());
            keyGenerator.generateKey();
        } catch (Exception e) {
            // A failure is only logged. The next initCipher then gets no usable key and returns
            // false.
            LogApp.debug("FPHelper", "createKey " + e.getMessage());
        }
    }
}
