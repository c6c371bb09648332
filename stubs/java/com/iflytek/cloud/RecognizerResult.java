// Stand-in for iFlytek MSC's com.iflytek.cloud.RecognizerResult: one result of a dictation session (JSON text).
package com.iflytek.cloud;

public class RecognizerResult {

    private final String resultString;

    public RecognizerResult(String resultString) {
        this.resultString = resultString;
    }

    public String getResultString() {
        return resultString;
    }
}
