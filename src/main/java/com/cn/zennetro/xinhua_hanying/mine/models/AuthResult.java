/*
 * Pulls the status and one code out of the raw answer map once, in the constructor, and exposes
 * both through getters; either is null when the map, its entry or the key is missing.
 */
package com.cn.zennetro.xinhua_hanying.mine.models;

import java.util.Map;

/**
 * An Alipay answer whose result is "key=value&key=value"; resultCode is its result_code, with the
 * quotes around values removed when removeBrackets is set.
 */
public class AuthResult {
    private String resultStatus;
    private String resultCode;

    public AuthResult(Map<String, String> rawResult, boolean removeBrackets) {
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        String result = rawResult.get("result");
        if (result == null) {
            return;
        }
        // Pairs are matched by exact prefix, and if result_code appears twice, the last one wins;
        // e.g. result_code="200" gives 200 with removeBrackets, or the quoted form without it.
        for (String pair : result.split("&")) {
            if (pair.startsWith("result_code=")) {
                resultCode = pair.substring("result_code=".length());
                if (removeBrackets) {
                    resultCode = resultCode.replace("\"", "");
                }
            }
        }
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
