/*
 * Pulls only the resultStatus part out of the payment string; memo and result stay unread in
 * rawResult. Callers must call parseResult after construction before reading resultStatus.
 */
package com.privavo.shop.pay;

/**
 * Reads the string that the Alipay SDK's PayTask.pay returns, of the form
 * resultStatus={9000};memo={...};result={...}.
 */
public class Result {
    private String rawResult;
    public String resultStatus;

    public Result(String rawResult) {
        this.rawResult = rawResult;
    }

    /**
     * Sets resultStatus to the text between the braces after "resultStatus=". It stays null when
     * the string has no such part.
     */
    public void parseResult() {
        if (rawResult == null) {
            return;
        }
        String key = "resultStatus={";
        int start = rawResult.indexOf(key);
        if (start != -1) {
            start += key.length();
            // The closing brace is searched for after the key: in "resultStatus={9000};memo={}"
            // start is 14 and end is 18, which gives "9000".
            int end = rawResult.indexOf("}", start);
            if (end != -1) {
                resultStatus = rawResult.substring(start, end);
            }
        }
    }
}
