/*
 * Reads resultStatus from the raw Alipay result by splitting it on semicolons; null input leaves
 * it null.
 */
package net.dortelio.colorgril.bean;

/**
 * 支付宝的支付结果，如 resultStatus={9000};result={...};memo={...}
 */
public class AlipayPayResult {
    private String resultStatus;

    public AlipayPayResult(String rawResult) {
        if (rawResult == null) {
            return;
        }
        for (String part : rawResult.split(";")) {
            if (part.startsWith("resultStatus={")) {
                // Keeps the text between the opening brace and the last closing brace;
                // resultStatus={X} gives X.
                resultStatus = part.substring("resultStatus={".length(), part.lastIndexOf('}'));
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
