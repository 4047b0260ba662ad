/*
 * Stand-in for the speech SDK's RecognizerResult (iFlytek's speech cloud, which can't be had
 * here): one result in the dictation ("iat") JSON form.
 */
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
