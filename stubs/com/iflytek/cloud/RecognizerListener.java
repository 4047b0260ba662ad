/*
 * Stand-in for the speech SDK's RecognizerListener (iFlytek's speech cloud, which can't be had
 * here). SpeechRecognizer calls it on the main looper.
 */
package com.iflytek.cloud;

import android.os.Bundle;

public interface RecognizerListener {

    void onVolumeChanged(int volume, byte[] data);

    void onBeginOfSpeech();

    void onEndOfSpeech();

    void onResult(RecognizerResult results, boolean isLast);

    void onError(SpeechError error);

    void onEvent(int eventType, int arg1, int arg2, Bundle obj);
}
