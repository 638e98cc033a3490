/*
 * Decrypts strings with keys that come from native code. decryptWithAes hands a Base64 string and
 * a native key to AESUtil, while decryptWithDes builds a DES key itself. Both swallow every
 * failure: the AES path returns null and the DES path returns an empty string, so callers must
 * handle both results.
 */
package com.cn.zennetro.xinhua_hanying.utils;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * 给出用于解密字符串的算法
 */

public class CommonContentStringUtils {

    /**
     * 使用本地库提供的秘钥通过 AESUtil 解密数据，失败时返回 null
     *
     * @param data 待解密的数据
     * @return 解密后的字符串
     */
    public static String decryptWithAes(String data) {
        try {
            // The outer Throwable catch also covers Errors, such as the native library failing to
            // load when JNIUtils initialises.
            try {
                return AESUtil.decryptBase64(JNIUtils.getCommonPOW2(), data);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
    catch(Throwable throwable)
    {
        return null;
    }
    }

    /**
     * 功能：使用 DES/ECB/PKCS5Padding 算法解密数据，失败时返回空字符串
     * 秘钥由本地库提供的字符串与 provider 拼接而成
     *
     * @param provider 拼接在秘钥后的字符串
     * @param content  待解密的数据
     * @return 解密后的字符串
     */
    public static String decryptWithDes(String provider, byte[] content) {
        try {
            try {
                // DESKeySpec uses the first 8 bytes of this array and throws if there are fewer
                // than 8, which ends in the empty-string return.
                byte[] raw = (JNIUtils.getCommonPOW() + provider).getBytes();
                DESKeySpec desKeySpec = new DESKeySpec(raw);
                SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance("DES");
                SecretKey key = secretKeyFactory.generateSecret(desKeySpec);

                Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
                cipher.init(Cipher.DECRYPT_MODE, key);

                return new String(cipher.doFinal(content));
            } catch (Exception e) {
                LogUtil.logDebug(e.toString());
                e.printStackTrace();
                return "";
            }
        }
        catch(Throwable throwable)
        {
            return "";
        }
    }

}
