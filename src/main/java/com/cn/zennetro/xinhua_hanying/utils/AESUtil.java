/*
 * Converts strings and files to and from AES ciphertext, with hex or Base64 text for strings.
 * Every entry point first right-pads the key string to 16 chars with padKey and turns it into
 * bytes. The key bytes then go to the provider-default "AES" pair encryptAes/decryptAes, or to the
 * CBC path, where encryptAesCbc and createCipher build the IV in the same way. The file methods
 * stream through a createCipher cipher in 1024-byte chunks, and bytesToHex/hexToBytes form the hex
 * codec shared by the Hex methods, stringToHex and hexToString. No state is kept between calls,
 * and each call builds its own Cipher.
 */
package com.cn.zennetro.xinhua_hanying.utils;

import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AESUtil {
    private static final String HEX_DIGITS = "0123456789ABCDEF";
    private static final String PAD_CHAR = "0";
    /**
     * Only createCipher uses KEY_LENGTH and PAD_CHAR; the other methods pass the literals 16 and
     * "0", so changing these constants does not change them.
     */
    private static final int KEY_LENGTH = 16;

    /**
     * The shift runs before the mask, and the mask drops sign extension. For byte 0xA3 (-93), -93
     * >> 4 is -6, and -6 & 15 is 10, giving 'A'; -93 & 15 is 3, giving '3'. The result is "A3".
     */
    private static void appendHex(StringBuffer sb, byte b) {
        sb.append(HEX_DIGITS.charAt(b >> 4 & 15)).append(HEX_DIGITS.charAt(b & 15));
    }

    /**
     * The bare "AES" transformation leaves mode and padding to the provider default, which matches
     * encryptAes because it uses the same string. A wrong key or damaged input makes doFinal
     * throw, and the exception passes to the caller.
     */
    private static byte[] decryptAes(byte[] key, byte[] encrypted) throws Exception {
        SecretKeySpec sKeySpec = new SecretKeySpec(key, "AES");
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.DECRYPT_MODE, sKeySpec);
        return cipher.doFinal(encrypted);
    }

    /**
     * Inverse of encryptBase64. The decoded plaintext bytes become a String in the platform
     * default charset, whereas decryptHex names UTF-8.
     */
    public static String decryptBase64(String keyStr, String encryptedStr) throws Exception {
        String keyWithPad = padKey(keyStr, 16, "0");
        byte[] key = keyWithPad.getBytes();
        byte[] encrypted = Base64.decode(encryptedStr, Base64.DEFAULT);
        byte[] original = decryptAes(key, encrypted);
        return new String(original);
    }

    /**
     * The target path is a plain concatenation: folder "cache/" with fileName "a.dat" gives
     * "cache/a.dat", while "cache" without the slash gives "cachea.dat". IOExceptions are printed
     * and swallowed, and the target File is returned even when writing stopped early.
     */
    public static File decryptFile(File path, String fileName, String folder, String keyStr) {
        InputStream in = null;
        OutputStream out = null;
        File decryptedFile = null;
        try {
            decryptedFile = new File(folder + fileName);
            Cipher cipher = createCipher(keyStr, Cipher.DECRYPT_MODE);
            in = new FileInputStream(path);
            out = new FileOutputStream(decryptedFile);
            CipherOutputStream cipherOut = new CipherOutputStream(out, cipher);
            byte[] cache = new byte[1024];
            int nRead = 0;
            while ((nRead = in.read(cache)) >= 0) {
                cipherOut.write(cache, 0, nRead);
            }
            // Closing the CipherOutputStream runs the cipher's final step, which unpads and writes
            // the last block and then closes out. Without this call the final bytes of the
            // plaintext would be missing, and the close of out in finally is then a second close.
            cipherOut.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return decryptedFile;
    }

    /**
     * Inverse of encryptHex. The hex text must have an even length, and either letter case is
     * accepted by hexToBytes.
     */
    public static String decryptHex(String keyStr, String encryptedStr) throws Exception {
        String keyWithPad = padKey(keyStr, 16, "0");
        byte[] key = keyWithPad.getBytes();
        byte[] encrypted = hexToBytes(encryptedStr);
        byte[] original = decryptAes(key, encrypted);
        return new String(original, "UTF-8");
    }

    private static byte[] encryptAes(byte[] key, byte[] rawData) throws Exception {
        SecretKeySpec sKeySpec = new SecretKeySpec(key, "AES");
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.ENCRYPT_MODE, sKeySpec);
        return cipher.doFinal(rawData);
    }

    /**
     * The IV is a fresh block-sized byte array built just as in createCipher, so this output can
     * be read back with createCipher(key, DECRYPT_MODE). PKCS5 padding rounds up to the next full
     * block: 5 bytes become 16, and 16 bytes become 32.
     */
    private static byte[] encryptAesCbc(byte[] key, byte[] rawData) throws Exception {
        SecretKeySpec sKeySpec = new SecretKeySpec(key, "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        IvParameterSpec iv = new IvParameterSpec(new byte[cipher.getBlockSize()]);
        cipher.init(Cipher.ENCRYPT_MODE, sKeySpec, iv);
        return cipher.doFinal(rawData);
    }

    /**
     * Base64.DEFAULT does not include NO_WRAP, so long outputs contain line breaks and end with a
     * newline.
     */
    public static String encryptCbcBase64(String keyStr, String orginalStr) throws Exception {
        String keyWithPad = padKey(keyStr, 16, "0");
        byte[] key = keyWithPad.getBytes();
        byte[] rawData = orginalStr.getBytes("UTF-8");
        byte[] encrypted = encryptAesCbc(key, rawData);
        return Base64.encodeToString(encrypted, Base64.DEFAULT);
    }

    /**
     * The hex text is twice the ciphertext length: a 5-byte UTF-8 string becomes 16 bytes, which
     * is 32 hex chars.
     */
    public static String encryptCbcHex(String keyStr, String orginalStr) throws Exception {
        String keyWithPad = padKey(keyStr, 16, "0");
        byte[] key = keyWithPad.getBytes();
        byte[] rawData = orginalStr.getBytes("UTF-8");
        byte[] encrypted = encryptAesCbc(key, rawData);
        return bytesToHex(encrypted);
    }

    public static String encryptBase64(String keyStr, String orginalStr) throws Exception {
        String keyWithPad = padKey(keyStr, 16, "0");
        byte[] key = keyWithPad.getBytes();
        byte[] rawData = orginalStr.getBytes("UTF-8");
        byte[] encrypted = encryptAes(key, rawData);
        return Base64.encodeToString(encrypted, Base64.DEFAULT);
    }

    /**
     * CipherInputStream hands back ciphertext as the plain file is read, so the output grows to
     * the next multiple of 16 bytes: 20 bytes become 32, and 32 become 48. The target name is
     * folder+fileName concatenated, and errors are printed with the File returned regardless.
     */
    public static File encryptFile(File path, String fileName, String folder, String keyStr) {
        InputStream in = null;
        OutputStream out = null;
        File encryptedFile = null;
        try {
            in = new FileInputStream(path);
            encryptedFile = new File(folder + fileName);
            out = new FileOutputStream(encryptedFile);
            Cipher cipher = createCipher(keyStr, Cipher.ENCRYPT_MODE);
            CipherInputStream cipherIn = new CipherInputStream(in, cipher);
            byte[] cache = new byte[1024];
            int nRead = 0;
            while ((nRead = cipherIn.read(cache)) != -1) {
                out.write(cache, 0, nRead);
                out.flush();
            }
            // Closing cipherIn also closes the underlying FileInputStream, so the in.close() in
            // finally is a repeat close.
            cipherIn.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return encryptedFile;
    }

    public static String encryptHex(String keyStr, String orginalStr) throws Exception {
        String keyWithPad = padKey(keyStr, 16, "0");
        byte[] key = keyWithPad.getBytes();
        byte[] rawData = orginalStr.getBytes("UTF-8");
        byte[] encrypted = encryptAes(key, rawData);
        return bytesToHex(encrypted);
    }

    /**
     * Inverse of stringToHex; both use the platform default charset for the bytes.
     */
    public static String hexToString(String orginalStr) {
        byte[] rawData = hexToBytes(orginalStr);
        return new String(rawData);
    }

    /**
     * The key and IV are built the same way as in encryptAesCbc, so its CBC output and these
     * ciphers interoperate. When one of the four caught exceptions occurs, the trace is printed
     * and null is returned.
     */
    public static Cipher createCipher(String keyStr, int mode) {
        Cipher cipher = null;
        try {
            String keyWithPad = padKey(keyStr, KEY_LENGTH, PAD_CHAR);
            byte[] key = keyWithPad.getBytes();
            SecretKeySpec sKeySpec = new SecretKeySpec(key, "AES");
            cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            IvParameterSpec iv = new IvParameterSpec(new byte[cipher.getBlockSize()]);
            cipher.init(mode, sKeySpec, iv);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        }
        return cipher;
    }

    /**
     * Integer division drops a trailing odd character, so "FF01" gives {-1, 1}, and "FF0" gives
     * {-1}. A non-hex pair makes Integer.valueOf throw NumberFormatException.
     */
    public static byte[] hexToBytes(String hexString) {
        int length = hexString.length() / 2;
        byte[] result = new byte[length];
        for (int i = 0; i < length; i++) {
            result[i] = (Integer.valueOf(hexString.substring(2 * i, 2 * i + 2), 16).byteValue());
        }
        return result;
    }

    public static String stringToHex(String orginalStr) {
        byte[] rawData = orginalStr.getBytes();
        return bytesToHex(rawData);
    }

    /**
     * A null input returns "" rather than throwing. Digits are always uppercase, so {15, -96}
     * gives "0FA0".
     */
    public static String bytesToHex(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        int multiple = 2;
        StringBuffer sb = new StringBuffer(bytes.length * multiple);
        for (int i = 0; i < bytes.length; i++) {
            appendHex(sb, bytes[i]);
        }
        return sb.toString();
    }

    // Right-pads the key with padStr until it reaches the given length
    private static String padKey(String key, int length, String padStr) {
        int curLength = key.length();
        String result = key;
        if (curLength < length) {
            // For example, "abc" padded with "0" to 16 goes through the loop 13 times and yields
            // "abc0000000000000". A key of length or more chars is returned unchanged, and a
            // multi-char padStr can go past length because the check runs after each whole append.
            while (curLength < length) {
                StringBuffer keyBuffer = new StringBuffer();
                keyBuffer.append(result).append(padStr);
                result = keyBuffer.toString();
                curLength = result.length();
            }
        }
        return result;
    }

}
