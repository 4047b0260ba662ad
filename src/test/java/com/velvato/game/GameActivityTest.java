/*
 * Checks GameActivity under Robolectric in three parts: the work done when it is created, the
 * passing of each lifecycle call to the game SDK through GameSDKManager, and the static helpers
 * Unity calls. Those helpers take no activity argument. Their results are read back as Unity
 * messages through UnityMessages.last or as system state such as volume, clipboard, started
 * intents, saved files and toasts. setUp builds a fresh, fully set-up activity for each test.
 * RecordingActivity swaps in an SDK that records each call it gets. Image saving is tried with
 * storage granted up front, requested and then granted, and refused.
 */
package com.velvato.game;

import static com.velvato.game.UnityMessages.idle;
import static com.velvato.game.UnityMessages.last;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.view.WindowManager;

import com.velvato.game.sdks.GameSDKInterface;
import com.velvato.game.sdks.GameSDKManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {

    /**
     * The permission that the SaveImage tests grant, request or refuse.
     */
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private ActivityController<GameActivity> controller;
    private GameActivity activity;

    @Before
    public void setUp() {
        // setup() runs create, start, resume and visible, so the creation-time work checked below
        // has already happened.
        controller = Robolectric.buildActivity(GameActivity.class).setup();
        activity = controller.get();
    }

    @Test
    public void startRecordsTimeAdaptsScreenReadsSdkTypeAndStartsGameSdk() {
        // Checks only that a creation time was recorded, not its value.
        assertNotEquals("0", GameActivity.getOncreateTime());
        // Short-edges cutout mode lets the window draw into the display cutout area.
        assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES,
                activity.getWindow().getAttributes().layoutInDisplayCutoutMode);
        // The same "2" is read back from the sdk_type meta-data in deviceAndAppInfoReachUnity.
        assertEquals("2", GameSDKManager.getSDKType());
        // Starting the game SDK logs exactly one QuickGameManager init message.
        assertEquals(1, UnityMessages.logged("QuickGameManager", "init: ").size());
    }

    @Test
    public void uncaughtExceptionIsLoggedThenHandedToTheEarlierHandler() {
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        List<Throwable> ended = new ArrayList<>();
        // This handler is set before the activity is built, so it is the earlier handler the
        // activity's own handler should pass crashes on to.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> ended.add(e));
        try {
            Robolectric.buildActivity(GameActivity.class).setup();
            Throwable crash = new IllegalStateException();
            // Calls whatever default handler is in place after creation. The assertion shows the
            // crash reached the handler above exactly once.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
            assertEquals(Collections.singletonList(crash), ended);
        } finally {
            // The handler is process-wide, so it is restored to keep later tests unaffected.
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    /** A GameActivity whose own SDK records the calls that reach it. */
    public static class RecordingActivity extends GameActivity {
        /**
         * Static because GetSDKInstance runs while the activity is being created, before the test
         * holds the instance. It is cleared at the start of the test because it is shared across
         * runs.
         */
        static final List<String> calls = new ArrayList<>();

        @Override
        public GameSDKInterface GetSDKInstance() {
            return new GameSDKInterface() {
                @Override public void init2(Bundle b) { calls.add("init2"); }
                @Override public void start() { calls.add("start"); }
                @Override public void restart() { calls.add("restart"); }
                @Override public void resume() { calls.add("resume"); }
                @Override public void pause() { calls.add("pause"); }
                @Override public void stop() { calls.add("stop"); }
                @Override public void destroy() { calls.add("destroy"); }
                @Override public void finish() { calls.add("finish"); }
                @Override public void onNewIntent(Intent i) { calls.add("newIntent"); }
                @Override public void configurationChanged(Configuration c) { calls.add("configuration"); }
                @Override public void saveInstanceState(Bundle b) { calls.add("saveState"); }
                @Override public void onActivityResult(int r, int c, Intent d) { calls.add("result " + r); }
                @Override public void onRequestPermissionsResult(int r, String[] p, int[] g) { calls.add("permissions " + r); }
                @Override public void onWindowFocusChanged(boolean f) { calls.add("focus " + f); }
            };
        }
    }

    @Test
    public void lifecycleCallsReachTheSdk() {
        RecordingActivity.calls.clear();
        ActivityController<RecordingActivity> recording = Robolectric.buildActivity(RecordingActivity.class).setup();
        RecordingActivity game = recording.get();
        // Drives a pause-to-resume cycle plus intent, configuration and state-save calls, each of
        // which should reach the SDK.
        recording.pause().stop().restart().start().resume().newIntent(new Intent())
                .configurationChange(new Configuration()).saveInstanceState(new Bundle());
        game.onActivityResult(7, 0, null);
        game.onRequestPermissionsResult(9, new String[0], new int[0]);
        recording.windowFocusChanged(false);
        game.finish();
        recording.destroy();
        // containsAll ignores order and repeats, so this proves only that each call arrived. The
        // test sends only "focus false", so "focus true" has to come from building the activity.
        assertTrue(RecordingActivity.calls.containsAll(Arrays.asList("init2", "start", "resume", "focus true",
                "pause", "stop", "restart", "newIntent", "configuration", "saveState", "result 7", "permissions 9",
                "focus false", "finish", "destroy")));
        // Order is checked only for the first call, and the SDK's init2 has to come before every
        // lifecycle call.
        assertEquals("init2", RecordingActivity.calls.get(0));
    }

    @Test
    public void batteryLevelReachesUnityUntilUnregistered() {
        GameActivity.RegisterBattery();
        activity.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 57).putExtra("scale", 100));
        idle();
        // Level 57 and scale 100 reach Unity joined as "57-100".
        assertEquals("57-100", last("SetBattery"));
        GameActivity.UnRegisterBattery();
        // After unregistering, this level-30 broadcast must leave the last SetBattery value
        // unchanged.
        activity.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 30));
        idle();
        assertEquals("57-100", last("SetBattery"));
    }

    @Test
    public void closingWithoutBatteryRegistrationDoesNotCrash() {
        // Passes if pause, stop and destroy do not throw when RegisterBattery was never called.
        controller.pause().stop().destroy();
    }

    @Test
    public void deviceAndAppInfoReachUnity() {
        shadowOf(activity.getSystemService(TelephonyManager.class)).setSimOperator("46001");
        // One operator code maps to a named operator.
        assertEquals("中国联通", GameActivity.getOperators());
        shadowOf(activity.getSystemService(TelephonyManager.class)).setSimOperator("31026");
        // A second code gives a different, fixed string.
        assertEquals("未能识别", GameActivity.getOperators());

        // These three calls only send messages to Unity, and their values are read back below with
        // last.
        GameActivity.getSDKType();
        GameActivity.getApkVersionAndName();
        GameActivity.getPushInfo();
        assertEquals("2", last("SetSDKType"));
        assertEquals("1.0", last("SetApkInfo"));
        assertEquals("v1.0", last("SetVersion"));
        assertEquals("|", last("SetPushInfo"));
        assertEquals("2", GameActivity.getMetaValue("sdk_type"));
        // A missing meta-data key gives the empty string, not null.
        assertEquals("", GameActivity.getMetaValue("missing"));

        ActivityManager am = activity.getSystemService(ActivityManager.class);
        shadowOf(am).setProcesses(Collections.singletonList(
                new ActivityManager.RunningAppProcessInfo("cheat", 42, new String[]{"com.cheat.speed"})));
        // Of the two names passed, only the one that matches a running process comes back in
        // OnGetProcessInfo.
        GameActivity.GetProcessInfo("com.other|com.cheat.speed", "\\|");
        assertEquals("com.cheat.speed", last("OnGetProcessInfo"));
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // Values are set in bytes as MiB shifted left by 20: 3072 << 20 is 3221225472 bytes. The
        // message carries them back in MiB as 3072 and 216, with 0 between them here.
        memory.availMem = 3072L << 20;
        memory.threshold = 216L << 20;
        shadowOf(am).setMemoryInfo(memory);
        GameActivity.getSystemMemory();
        assertEquals("3072;0;216", last("SetMemoryInfo"));
    }

    @Test
    public void audioClipboardAndInviteList() {
        AudioManager audio = activity.getSystemService(AudioManager.class);
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
        // Two calls with 1 both raise the volume to the stream's maximum.
        GameActivity.SetAudioVolume(1);
        GameActivity.SetAudioVolume(1);
        assertEquals(max, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        GameActivity.SetAudioVolume(0);
        // 0 brings back 3, the volume from before the first call. So the first call saves the old
        // volume, and the repeated call with 1 must not overwrite it with the maximum.
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        GameActivity.CopyToClipboard("10086");
        // idle lets any posted work run before the clipboard is read.
        idle();
        ClipboardManager clipboard = activity.getSystemService(ClipboardManager.class);
        assertEquals("10086", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        GameActivity.qqInviteList();
        Intent invite = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, invite.getAction());
        // The link's url parameter is percent-encoded, so the prefix is matched in that form.
        assertTrue(invite.getDataString().startsWith("tmast://webview?url=http%3A%2F%2Fgameopt.qq.com"));
        // With no app for the link the call still returns.
        shadowOf(activity.getApplication()).checkActivities(true);
        GameActivity.qqInviteList();
    }

    /**
     * Writes an 8-by-8 PNG into the "update" folder under the activity's external files, where
     * SaveImage reads the file by name.
     */
    private static void writeUpdateImage(GameActivity activity, String name) throws IOException {
        try (FileOutputStream out = new FileOutputStream(new File(activity.getExternalFilesDir("update"), name))) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Lists the files in DCIM on external storage, and a missing folder counts as no images.
     */
    private static List<File> savedImages() {
        File[] files = new File(Environment.getExternalStorageDirectory(), "DCIM").listFiles();
        return files == null ? Collections.emptyList() : Arrays.asList(files);
    }

    @Test
    public void saveImageWithStorageGrantedWritesJpegAndScansIt() throws IOException {
        // With permission granted up front, SaveImage saves at once: one non-empty .jpg, then a
        // media-scan broadcast whose path is that file.
        shadowOf(activity.getApplication()).grantPermissions(STORAGE);
        writeUpdateImage(activity, "share.png");
        GameActivity.SaveImage("share.png");
        assertEquals(1, savedImages().size());
        File saved = savedImages().get(0);
        assertTrue(saved.getName().endsWith(".jpg") && saved.length() > 0);
        Intent scan = shadowOf(activity.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(saved.getPath(), scan.getData().getPath());
    }

    @Test
    public void saveImageAsksForStorageAndSavesOnceGranted() throws IOException {
        writeUpdateImage(activity, "share.png");
        GameActivity.SaveImage("share.png");
        // Without permission nothing is saved yet, and a request goes out with code 1212. Passing
        // the same code back to onRequestPermissionsResult finishes the save.
        assertEquals(1212, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertTrue(savedImages().isEmpty());
        shadowOf(activity.getApplication()).grantPermissions(STORAGE);
        activity.onRequestPermissionsResult(1212, STORAGE, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(1, savedImages().size());
    }

    @Test
    public void refusedOrInterruptedStorageRequestShowsToastAndSavesNothing() throws IOException {
        // The expected text comes from the permission_toast string resource, looked up by name.
        String refused = activity.getString(ResUtils.getStringResIDByName(activity, "permission_toast"));
        writeUpdateImage(activity, "share.png");
        GameActivity.SaveImage("share.png");
        activity.onRequestPermissionsResult(1212, STORAGE, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(refused, ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        // An empty result, as when the request is interrupted, also shows the refusal toast.
        activity.onRequestPermissionsResult(1212, new String[0], new int[0]);
        assertEquals(refused, ShadowToast.getTextOfLatestToast());
        // Neither a refusal nor an interrupted request leaves an image in DCIM.
        assertTrue(savedImages().isEmpty());
    }
}
