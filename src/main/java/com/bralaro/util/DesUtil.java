/*
 * Decrypts a Base64 string with DES/CBC/PKCS5Padding. The key and IV are built from fixed string
 * literals using the platform default charset, and the plaintext is decoded with that charset too.
 */
package com.bralaro.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class DesUtil {
    /**
     * Bad Base64, wrong padding or a cipher failure is thrown to the caller, not caught here.
     */
    public static String decrypt(String content) throws Throwable {
        byte[] encryted = Base64.decode(content, 0);
        IvParameterSpec iv = new IvParameterSpec("19175027".getBytes());
        SecretKeySpec keySpec = new SecretKeySpec("CHANGEME".getBytes(), "DES");
        Cipher cipher;
        cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, keySpec, iv);
        byte[] decryptedText = cipher.doFinal(encryted);
        String decryptedTextStr = new String(decryptedText);
        return decryptedTextStr;
    }
}
