/*
 * Stand-in for the speech SDK's SpeechRecognizer: the microphone and iFlytek's speech cloud can't
 * be had here. It recognises no speech. Audio comes in through writeAudio, as from a microphone;
 * the transcript of the utterance, in the dictation ("iat") JSON form, is what a caller playing
 * the cloud hands it with setTranscript, and with none the final result has no words. Like the
 * real SDK's, its callbacks come on the main looper, never from inside the call that caused them.
 * A session ends at stopListening, or on its own once the audio after speech has stayed silent
 * for vad_eos milliseconds.
 */
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class SpeechRecognizer {

    private static final String NO_WORDS = "{\"sn\":1,\"ls\":true,\"bg\":0,\"ed\":0,\"ws\":[]}";
    private static SpeechRecognizer recognizer;
    private static String transcript;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, String> parameters = new HashMap<>();
    private RecognizerListener listener;
    private boolean heardSpeech;
    private long silentMillis;

    public static SpeechRecognizer createRecognizer(Context context, final InitListener initListener) {
        recognizer = new SpeechRecognizer();
        recognizer.handler.post(new Runnable() {
            @Override
            public void run() {
                initListener.onInit(0);
            }
        });
        return recognizer;
    }

    /** The recognizer createRecognizer made last. */
    public static SpeechRecognizer getRecognizer() {
        return recognizer;
    }

    /** The cloud's answer for the next final result; it is used once. */
    public static void setTranscript(String iatJson) {
        transcript = iatJson;
    }

    public boolean setParameter(String key, String value) {
        parameters.put(key, value);
        return true;
    }

    public String getParameter(String key) {
        return parameters.get(key);
    }

    public int startListening(final RecognizerListener recognizerListener) {
        listener = recognizerListener;
        heardSpeech = false;
        silentMillis = 0;
        handler.post(new Runnable() {
            @Override
            public void run() {
                recognizerListener.onBeginOfSpeech();
            }
        });
        return 0;
    }

    /** Audio as 16-bit little-endian samples at the sample_rate parameter; 1 when not listening. */
    public int writeAudio(byte[] buffer, int offset, int length) {
        if (listener == null) {
            return 1;
        }
        final RecognizerListener recognizerListener = listener;
        final byte[] chunk = Arrays.copyOfRange(buffer, offset, offset + length);
        final int volume = volumeOf(chunk);
        handler.post(new Runnable() {
            @Override
            public void run() {
                recognizerListener.onVolumeChanged(volume, chunk);
            }
        });
        if (volume > 0) {
            heardSpeech = true;
            silentMillis = 0;
        } else if (heardSpeech) {
            silentMillis += length / 2 * 1000L / intParameter("sample_rate", 16000);
            if (silentMillis >= intParameter("vad_eos", 2000)) {
                stopListening();
            }
        }
        return 0;
    }

    public void stopListening() {
        if (listener == null) {
            return;
        }
        final RecognizerListener recognizerListener = listener;
        final RecognizerResult result = new RecognizerResult(transcript != null ? transcript : NO_WORDS);
        listener = null;
        transcript = null;
        handler.post(new Runnable() {
            @Override
            public void run() {
                recognizerListener.onEndOfSpeech();
                recognizerListener.onResult(result, true);
            }
        });
    }

    private int intParameter(String key, int byDefault) {
        String value = parameters.get(key);
        return value != null ? Integer.parseInt(value) : byDefault;
    }

    /** 0 to 30 from the root mean square of the chunk's samples. */
    private static int volumeOf(byte[] chunk) {
        double sum = 0;
        int samples = chunk.length / 2;
        for (int i = 0; i < samples; i++) {
            short sample = (short) ((chunk[2 * i] & 0xff) | (chunk[2 * i + 1] << 8));
            sum += (double) sample * sample;
        }
        return samples == 0 ? 0 : (int) Math.min(30, Math.sqrt(sum / samples) * 30 / 32768);
    }
}
