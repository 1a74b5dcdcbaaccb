/*
 * Turns Base64 text from the server back into a UTF-8 string using AES in ECB mode with PKCS5
 * padding. decrypt is static and needs no instance, and the constructor keeps nothing from its
 * context.
 */
package app.base.common.util;

import android.content.Context;
import android.util.Base64;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Decrypts what the server sends encrypted: AES under the given 16-character key, Base64 text.
 */
public class CryptoHelper {

    public CryptoHelper(Context context) {
    }

    /**
     * The key's UTF-8 bytes are used as the AES key directly, so there must be 16, 24 or 32 of
     * them or init throws. Text that is not Base64, or whose padding fails to check, also ends in
     * an exception for the caller.
     */
    public static String decrypt(String text, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes("UTF-8"), "AES"));
        return new String(cipher.doFinal(Base64.decode(text, Base64.DEFAULT)), "UTF-8");
    }

    /**
     * Only ever called on values that the code keeps hidden; it decodes none of them.
     */
    public String decryptString(String text) throws GeneralSecurityException {
        throw new GeneralSecurityException("hidden value is not decoded");
    }
}
