/*
 * Encrypts text for the SDK server with a fixed DES key.
 */
package com.alritra.gamesdk.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AlriTraUtil {
    /**
     * The key the SDK's server decodes the sns identity with.
     */
    private static final String DES_KEY = "AlriTra8";

    /**
     * DES (ECB, PKCS5 padding) of s's UTF-8 bytes, as Base64 text; null when s can't be encoded.
     */
    public static String desEncodeString(String s) {
        try {
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(DES_KEY.getBytes("UTF-8"), "DES"));
            // PKCS5 pads to whole 8-byte blocks, e.g. 10 bytes of text become 16 bytes and then 24
            // Base64 characters; NO_WRAP keeps them on one line so they fit a form field.
            return Base64.encodeToString(cipher.doFinal(s.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            SDKLog.e("desEncodeString", e);
            return null;
        }
    }
}
