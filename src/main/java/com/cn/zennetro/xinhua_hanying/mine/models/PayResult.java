/*
 * Copies the two entries out of the answer map once, in the constructor; result is kept whole,
 * unlike AuthResult, which splits it.
 */
package com.cn.zennetro.xinhua_hanying.mine.models;

import java.util.Map;

/**
 * The map PayTask.payV2 answers: resultStatus ("9000" paid, "6001" cancelled, "6002" network
 * error...) and result.
 */
public class PayResult {
    private String resultStatus;
    private String result;

    /**
     * A null map leaves both fields null.
     */
    public PayResult(Map<String, String> rawResult) {
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
    }

    public String getResult() {
        return result;
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
