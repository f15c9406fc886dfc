/*
 * Copies the resultStatus and result entries out of a raw result map.
 */
package com.elretec.cn.entity.pay;

import java.util.Map;

/**
 * 支付宝支付结果，由 PayTask.payV2 返回的 Map 取值
 */
public class AliPayResult {
    private String resultStatus;
    private String result;

    public AliPayResult(Map<String, String> rawResult) {
        // A null map leaves both fields null instead of throwing. A missing key also yields null
        // through Map.get.
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
