/*
 * Decrypts Base64 text with DES in ECB mode and PKCS5 padding, keyed by the UTF-8 bytes of the
 * des_key setting. Any failure is logged and gives an empty string instead of an exception.
 */
package com.dramerix.sdk.utils;

import android.util.Base64;

import com.dramerix.sdk.config.ConfigUtil;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class DesTool {

    public static String decrypt(String data) {
        try {
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            byte[] key = ConfigUtil.instance().getString("des_key").getBytes("UTF-8");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "DES"));
            return new String(cipher.doFinal(Base64.decode(data, Base64.DEFAULT)), "UTF-8");
        } catch (Exception e) {
            LogUtil.e("decrypt error: " + e);
            return "";
        }
    }
}
