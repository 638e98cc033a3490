/*
 * Passes hex strings to AESUtil.hexToBytes and returns its bytes.
 */
package com.cn.zennetro.xinhua_hanying.utils;

/**
 * 十六进制字符串工具，解码交给 AESUtil.hexToBytes
 */
public class HexUtil {

    /**
     * 把十六进制字符串（如 maindict.content）还原成字节
     */
    public static byte[] decodeHex(String hex) {
        return AESUtil.hexToBytes(hex);
    }
}
