/*
 * Drives GameActivity's voice input end to end. Each recording test grants the recording
 * permissions (directly or through the dialog), calls StartSound, pushes PCM chunks through the
 * shared recognizer's writeAudio and then calls StopSound with a cache file. It then checks the
 * bytes written to that file and the last SetRecognizer message Unity got, which is the byte
 * count, a dash and the recognized text. The main looper is idled after each step so queued work
 * has run before the asserts.
 */
package com.velvato.game;

import static com.velvato.game.UnityMessages.idle;
import static com.velvato.game.UnityMessages.last;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;

import com.iflytek.cloud.SpeechRecognizer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class VoiceInputTest {

    /**
     * The permissions StartSound checks for before recording; when they are not granted it shows a
     * dialog instead, as grantingInTheDialogStartsRecording shows.
     */
    private static final String[] RECORDING = {Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Two words, the first with two candidates, so taking the first candidate of each word gives
     * 你好 and never 你拟好.
     */
    private static final String HELLO = "{\"sn\":1,\"ls\":true,\"ws\":[{\"bg\":0,\"cw\":[{\"w\":\"你\",\"sc\":0},"
            + "{\"w\":\"拟\",\"sc\":0}]},{\"bg\":0,\"cw\":[{\"w\":\"好\",\"sc\":0}]}]}";
    /**
     * Each chunk is 1280 bytes, so n chunks put n × 1280 bytes on disk, e.g. 3 chunks give 3840.
     */
    private static final byte[] SPEECH = new byte[1280];
    private static final byte[] SILENCE = new byte[1280];

    static {
        // Sets every odd byte to 0x20, so read as 16-bit little-endian samples each one is 0x2000
        // (8192), while SILENCE stays all zero.
        for (int i = 1; i < SPEECH.length; i += 2) {
            SPEECH[i] = 0x20;
        }
    }

    private GameActivity activity;
    private File sound;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        // The path handed to StopSound; its length afterwards is how many audio bytes were kept.
        sound = new File(activity.getCacheDir(), "voice.pcm");
    }

    /**
     * Writes the chunk the given number of times, then idles so anything the audio triggered is
     * delivered before the caller asserts.
     */
    private static void speak(byte[] chunk, int times) {
        for (int i = 0; i < times; i++) {
            SpeechRecognizer.getRecognizer().writeAudio(chunk, 0, chunk.length);
        }
        idle();
    }

    private void stop() {
        GameActivity.StopSound(sound.getPath());
        idle();
    }

    @Test
    public void recordedAudioGoesToFileAndTextToUnity() {
        shadowOf(activity.getApplication()).grantPermissions(RECORDING);
        GameActivity.StartSound();
        idle();
        assertEquals("zh_cn", SpeechRecognizer.getRecognizer().getParameter("language"));
        SpeechRecognizer.setTranscript(HELLO);
        speak(SPEECH, 3);
        stop();
        // 3 chunks × 1280 = 3840 bytes, and the Unity message joins that count to the transcript
        // with a dash.
        assertEquals(3840, sound.length());
        assertEquals("3840-你好", last("SetRecognizer"));
    }

    @Test
    public void parseIatResultJoinsTheFirstCandidateOfEachWord() {
        assertEquals("你好", JsonParser.parseIatResult(HELLO));
        // An empty word list and text that is not JSON both give an empty string rather than an
        // exception.
        assertEquals("", JsonParser.parseIatResult("{\"ws\":[]}"));
        assertEquals("", JsonParser.parseIatResult("你好"));
    }

    @Test
    public void resultThatEndedOnSilenceBeforeStopIsSent() {
        shadowOf(activity.getApplication()).grantPermissions(RECORDING);
        GameActivity.StartSound();
        idle();
        SpeechRecognizer.setTranscript(HELLO);
        speak(SPEECH, 2);
        // 2 speech and 23 silence chunks: ending on silence sends nothing to Unity yet, and stop
        // then reports all 25 × 1280 = 32000 bytes with the text.
        speak(SILENCE, 23);
        assertNull(last("SetRecognizer"));
        stop();
        assertEquals("32000-你好", last("SetRecognizer"));
    }

    @Test
    public void grantingInTheDialogStartsRecording() {
        GameActivity.StartSound();
        idle();
        // With no permissions granted, StartSound shows this dialog, whose message is the
        // permission_title string.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(ResUtils.getStringResIDByName(activity, "permission_title")),
                shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Clicking the positive button requests the permissions with code 1111; passing that code
        // back as granted starts recording.
        assertEquals(1111, shadowOf(activity).getLastRequestedPermission().requestCode);
        shadowOf(activity.getApplication()).grantPermissions(RECORDING);
        activity.onRequestPermissionsResult(1111, RECORDING,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        idle();
        speak(SPEECH, 1);
        stop();
        // No transcript is set in this test, so the text after the dash is empty.
        assertEquals("1280-", last("SetRecognizer"));
    }

    @Test
    public void chunkThatExactlyFillsTheBufferIsKept() {
        shadowOf(activity.getApplication()).grantPermissions(RECORDING);
        GameActivity.StartSound();
        idle();
        // 375 × 1280 = 480000 bytes, the chunk count at which the buffer is exactly full; the last
        // chunk must still reach the file and the count.
        speak(SPEECH, 375);
        stop();
        assertEquals(480000, sound.length());
        assertEquals("480000-", last("SetRecognizer"));
    }
}
