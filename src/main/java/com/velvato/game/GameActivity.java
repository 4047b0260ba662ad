/*
 * Hosts the Unity player and gives the Unity side static entry points, most of which answer by
 * sending a message to the Unity object "driver". onCreate stores the running instance in the
 * static This, and most static methods dereference it, so they need onCreate to have run first.
 * Speech capture starts in toStartSound, reached from StartSound or from the permission callback.
 * The listener fills byteBuffer and collects recognized text, StopSound writes the bytes to a
 * file, and two flags let whichever of StopSound and the final result comes second send the text.
 * Lifecycle callbacks are forwarded to GameSDKManager, and image saving follows the same
 * permission-then-callback path as recording.
 */
package com.velvato.game;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.MemoryInfo;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.velvato.game.screen.ScreenManager;
import com.velvato.game.sdks.GameSDKInterface;
import com.velvato.game.sdks.GameSDKManager;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public class GameActivity extends UnityPlayerActivity {

    /**
     * Set to System.currentTimeMillis() at the very start of onCreate, before super.onCreate, so
     * it marks the earliest point of creation. Until then it stays 0 and getOncreateTime returns
     * "0".
     */
    private static long OncreateTimestamp = 0;
    /**
     * Assigned in onCreate right after super.onCreate and never cleared. Static helpers use it for
     * system services, permission checks and runOnUiThread.
     */
    public static GameActivity This;

    public static String getOncreateTime()
    {
        return String.valueOf(GameActivity.OncreateTimestamp);
    }

    /**
     * Reads the SIM operator code and picks a label by prefix. A code starting "46000" or "46002"
     * maps to the first label, "46001" to the second, and "46003" to the third. Any other code, an
     * empty string or null keeps the fallback label assigned first. Because prefixes are tested in
     * order, a code such as "46002x" matches the first branch.
     */
    public static String getOperators() {

        TelephonyManager telephonyManager = (TelephonyManager) This.getSystemService(Context.TELEPHONY_SERVICE);
        String simOperator = telephonyManager.getSimOperator();

        String operator = "未能识别";
        if (simOperator == null || simOperator.equals("")) {
            return operator;
        }
        if(simOperator.startsWith("46000") || simOperator.startsWith("46002"))
            operator = "中国移动";
        else if(simOperator.startsWith("46001"))
            operator = "中国联通";
        else if(simOperator.startsWith("46003"))
            operator = "中国电信";

        return operator;
    }

    /**
     * Registers the shared static receiver on the activity for battery changes and marks it
     * registered, so UnRegisterBattery later knows it may unregister. Because this broadcast is
     * sticky, the receiver normally runs at once with the current state.
     */
    public static void RegisterBattery(){
        IntentFilter iFilter=new IntentFilter();
        iFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        This.registerReceiver(mBatInfoReceiver,iFilter);
        batteryRegistered = true;
    }

    private static boolean batteryRegistered = false;

    /**
     * Does nothing unless RegisterBattery registered the receiver, so onDestroy may always call it.
     */
    public static void UnRegisterBattery(){
        if(This != null && batteryRegistered) {
            This.unregisterReceiver(mBatInfoReceiver);
            batteryRegistered = false;
        }
    }

    /**
     * Sends Unity "level-scale" from the broadcast extras, posted to the UI thread through This.
     * For example, level 57 of scale 100 gives "57-100". Missing extras fall back to 0 and 100,
     * giving "0-100".
     */
    private static BroadcastReceiver mBatInfoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
                final int level = intent.getIntExtra("level", 0);
                final int scale = intent.getIntExtra("scale", 100);
                This.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        UnityPlayer.UnitySendMessage( "driver", "SetBattery",level+"-"+scale);
                    }
                });
            }
        }
    };

    /**
     * True from toStartSound until StopSound, or a restart in StartSound or
     * onRequestPermissionsResult, clears it. It blocks a second start and makes StopSound a no-op
     * when nothing is recording.
     */
    private static boolean isSounding = false;

    /**
     * Logs the init code and shows a toast through showTip when the code is non-zero. The toast
     * requires mToast, which exists only after onCreate.
     */
    private static InitListener mInitListener = new InitListener() {
        @Override
        public void onInit(int code) {
            Log.d("Unity", "SpeechRecognizer init() code = " + code);
            if (code != 0) {
                showTip("initError:"+code);
            }
        }
    };

    /**
     * Reuses the single Toast built in onCreate, so a new tip replaces the text of the previous
     * one instead of queuing another toast.
     */
    private static void showTip(final String str) {
        mToast.setText(str);
        mToast.show();
    }

    private static Toast mToast;
    /**
     * Together with _currentVolumeSetted, holds the music-stream volume that was current before
     * SetAudioVolume first raised it to maximum, so a later call with 0 can restore it.
     */
    private static int _currentVolume = 0;
    private static boolean _currentVolumeSetted = false;
    private static SpeechRecognizer mIat;
    /**
     * Collects the raw audio chunks of one recording session. byteBufferPosition counts the valid
     * bytes; toStartSound resets it and StopSound writes exactly that many bytes.
     */
    private static byte[] byteBuffer = new byte[480000];
    private static int byteBufferPosition = 0;

    /**
     * Passed to startListening in toStartSound. Its callbacks arrive per session and update the
     * shared buffer, the result text and isRecognizerReturn.
     */
    private static RecognizerListener mRecoListener = new RecognizerListener() {
        //volume(0~30)  data[]分块数据
        public void onVolumeChanged(int volume, byte[] data)
        {
            // A chunk is dropped whole when it would go past the 480000-byte capacity, so the
            // buffer never holds a partial chunk; a chunk that exactly fills it is kept.
            if(byteBufferPosition + data.length > byteBuffer.length){
                Log.e("Unity", "sound data is too long");
                return;
            }
            System.arraycopy(data, 0 , byteBuffer,  byteBufferPosition, data.length);
            byteBufferPosition += data.length;
        }

        // Each result string is parsed by JsonParser.parseIatResult and appended to
        // RecognizerResult, so the text builds across partial results. Only the result flagged
        // isLast marks the recognition as finished.
        public void onResult(RecognizerResult results, boolean isLast)
        {
            Log.e("Unity","result:" + results.getResultString());
            if (!isLast) {
                RecognizerResult = RecognizerResult + JsonParser.parseIatResult(results.getResultString());
            }
            else {
                isRecognizerReturn = true;
                RecognizerResult = RecognizerResult + JsonParser.parseIatResult(results.getResultString());
                if (isStopSoundReturn) {
                    // The result goes to Unity here if StopSound has already set
                    // isStopSoundReturn; otherwise StopSound sends it. The payload is
                    // "<captured bytes>-<text>", for example "3840-你好".
                    UnityPlayer.UnitySendMessage( "driver", "SetRecognizer", byteBufferPosition +"-"+ RecognizerResult);
                }
            }
        }

        public void onEvent(int eventType, int arg1, int arg2, Bundle obj)
        {
            Log.e("Unity","event:" + eventType + " "+ arg1 + " " + arg2 );
        }

        //识别出错
        public void onError(SpeechError error)
        {
            // Errors are only logged. Nothing here sets isRecognizerReturn, so only an onResult
            // with isLast can make either side send SetRecognizer.
            Log.e("Unity","error:" + error.getPlainDescription(true) );
        }

        //结束录音
        public void onEndOfSpeech()
        {
            Log.e("Unity","end of speech");
        }

        //开始录音
        public void onBeginOfSpeech()
        {
            Log.e("Unity","begin of speech");
        }
    };

    /**
     * Both permissions are requested together by the dialog in StartSound with request code 1111,
     * which onRequestPermissionsResult matches to start recording.
     */
    static String[] permissions_AUDIO = new String[]{
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * isStopSoundReturn and isRecognizerReturn record which of StopSound and the final result has
     * happened. Whichever arrives second sends SetRecognizer, so the text goes out once both the
     * file and the text are ready.
     */
    private static boolean isStopSoundReturn = false;
    private static boolean isRecognizerReturn = false;
    private static String RecognizerResult = "";

    /**
     * Runs on the UI thread. On API 23 and later, recording starts only if both audio and storage
     * permissions are granted. Otherwise a dialog offers to request them with code 1111, and
     * recording then starts from onRequestPermissionsResult. Below API 23 the same start path runs
     * without any check.
     */
    public static void StartSound() {
        Log.e("Unity","Sound Starting");
            This.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (This.checkSelfPermission(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED && This.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                            Log.d("Unity", "RECORD_AUDIO已授权");
                            if (isSounding) {
                                Log.e("Unity", "Sound is Starting now");
                                // isSounding must be cleared before toStartSound, which returns
                                // early while it is true. The earlier session's buffer and text
                                // are then dropped by the reset in toStartSound.
                                isSounding = false;
                                mIat.stopListening();
                            }
                            toStartSound();

                        } else {
                            // Dialog texts come from string resources looked up by name through
                            // ResUtils. The cancel button only closes the dialog, so no recording
                            // starts.
                            new AlertDialog.Builder(This, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                                    .setMessage(ResUtils.getStringResIDByName(This, "permission_title"))
                                    .setPositiveButton(ResUtils.getStringResIDByName(This, "permission_ok"), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.cancel();
                                            //requestPermissions 必须运行在Activity中
                                            Log.d("Unity", "RECORD_AUDIO需要授权");
                                            This.requestPermissions(permissions_AUDIO, 1111);
                                        }
                                    })
                                    .setNegativeButton(ResUtils.getStringResIDByName(This, "permission_cancel"), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.cancel();
                                        }
                                    })
                                    .show();
                        }
                    } else {
                        Log.d("Unity", "RECORD_AUDIO不用授权");
                        if (isSounding) {
                            Log.e("Unity", "Sound is Starting now");
                            isSounding = false;
                            mIat.stopListening();
                        }
                        toStartSound();
                    }
                }
            });
    }


    /**
     * Both callers shown reach this on the UI thread. It builds a new recognizer for every
     * session, sets its parameters, clears the capture state and starts listening with the shared
     * listener.
     */
    public static void toStartSound(){

        if (isSounding) {
            Log.e("Unity", "Sound is Starting now");
            return;
        }
        // Set before the recognizer is created, so a second call during setup returns at the guard
        // above.
        isSounding = true;

        mIat = SpeechRecognizer.createRecognizer(This.getBaseContext(), new InitListener() {
            @Override
            public void onInit(int code) {
                Log.d("Unity", "SpeechRecognizer init() code = " + code);
                if (code != 0) {
                    Log.d("Unity","初始化失败，错误码："+code+",请点击网址https://www.xfyun.cn/document/error-code查询解决方案");
                }
            }
        });

        // 参数设置
        mIat.setParameter("domain", "iat");
        mIat.setParameter("cloud_grammar", null);
        mIat.setParameter("subject", null);
        mIat.setParameter("result_type", "json");
        mIat.setParameter("engine_type", "cloud");

            mIat.setParameter("language", "zh_cn");
            mIat.setParameter("accent", "mandarin");

        mIat.setParameter("vad_bos", "5000");
        mIat.setParameter("vad_eos", "1800");

        mIat.setParameter("asr_ptt", "1");

        mIat.setParameter("sample_rate", "8000");
        mIat.setParameter("volume", "90");

        // The reset must come before startListening. Otherwise the new session would append to old
        // audio or text, and a stale isRecognizerReturn would let StopSound send the previous
        // result at once.
        byteBufferPosition = 0;
        isStopSoundReturn = false;
        isRecognizerReturn = false;
        RecognizerResult = "";
        mIat.startListening(mRecoListener);

    }

    /**
     * Ignored unless a session is running. It stops listening, writes the captured audio to fUrl,
     * replacing any existing file, and then reports the result if the final text has already come.
     */
    public static void StopSound(final String fUrl) {
        This.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(!isSounding){
                    Log.e("Unity","Sound is not Starting now");
                    return;
                }
                Log.e("Unity","call StopSound...");

                isSounding = false;

                mIat.stopListening();

                File sound = new File(fUrl);
                try{
                    FileOutputStream fosA = new FileOutputStream(sound);
                    // Only the filled prefix of the buffer is written. A position of 3840 gives a
                    // 3840-byte file, and a session with no audio gives an empty file.
                    byte[] captured = new byte[byteBufferPosition];
                    System.arraycopy(byteBuffer,0,captured,0,byteBufferPosition);
                    fosA.write(captured);
                    fosA.close();
                }
                catch(Exception e){
                    Log.e("Unity","exception:"+e.getMessage());
                }
                Log.e("Unity","myLength:" + byteBufferPosition);
                // This is set even when writing the file failed, so onResult can still report when
                // the final result arrives. A final result that came first is sent now.
                isStopSoundReturn = true;
                if (isRecognizerReturn) {
                    UnityPlayer.UnitySendMessage( "driver", "SetRecognizer", byteBufferPosition +"-"+ RecognizerResult);
                }
            }
        });
    }

    /**
     * Has no body; calls from Unity return without effect.
     */
    public static void InitBaiDuBos(String test1, String test2) {
    }

    /**
     * Has no body; calls from Unity return without effect.
     */
    public static void showInput() {
    }

    /**
     * Wraps a URL-encoded address in a custom-scheme view intent and starts it. If no installed
     * app handles the scheme, the ActivityNotFoundException is only logged. Encoding with UTF-8
     * does not fail in practice, but the checked exception has to be caught.
     */
    public static void qqInviteList(){
        String encodedUrl;
        try {
            encodedUrl = URLEncoder.encode("http://gameopt.qq.com/GetMyappInviteForApp?action=getInviteList&pkgname=com.tencent.tmgp.dz","UTF-8");
            Log.e("Unity","qq now");
            String url = "tmast://webview?url=" + encodedUrl;
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            This.startActivity(intent);
        } catch (UnsupportedEncodingException e) {
            Log.e("Unity","qq:" + e.getMessage());
            e.printStackTrace();
        } catch (ActivityNotFoundException e) {
            Log.e("Unity","qq:" + e.getMessage());
        }
    }

    /**
     * Sends the SDK type first, then the versionName. If the package lookup fails, only the first
     * message goes out. A null versionName is sent as "null" because of String.valueOf.
     */
    public static void getSDKType(){
        UnityPlayer.UnitySendMessage( "driver", "SetSDKType", GameSDKManager.getSDKType());
        try {
            PackageInfo packageInfo = This.getPackageManager().getPackageInfo(This.getPackageName(), 0);
            String apkinfo = String.valueOf(packageInfo.versionName);
            UnityPlayer.UnitySendMessage( "driver", "SetApkInfo", apkinfo);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Any non-zero volume saves the current music volume once and sets the stream to its maximum;
     * the argument's value itself is not used as a level. Zero restores the saved value and clears
     * the flag. Example with max 15 and current 5: SetAudioVolume(3) saves 5 and sets 15,
     * SetAudioVolume(7) keeps 5 saved, and SetAudioVolume(0) restores 5.
     */
    public static void SetAudioVolume(int volume) {
        AudioManager mAudioManager = (AudioManager) This.getSystemService(AUDIO_SERVICE );
        int max = mAudioManager.getStreamMaxVolume( AudioManager.STREAM_MUSIC );  // 获取系统最大音量
        int currentVolume = mAudioManager.getStreamVolume( AudioManager.STREAM_MUSIC );
        if(volume == 0)
        {
            Log.e("Unity","default:" + max + "   " + currentVolume);
            if(_currentVolumeSetted){
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, _currentVolume, 0);
                _currentVolumeSetted=false;
            }
        }
        else
        {
            Log.e("Unity","max:" + max + "   " + currentVolume);
            if (!_currentVolumeSetted) {
                _currentVolume = currentVolume;
                _currentVolumeSetted = true;
            }
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, max, 0);
        }
    }

    /**
     * Sent as is by getPushInfo, joined with "|". While both are empty, Unity receives just "|".
     */
    public static String pushUserId = "";
    public static String pushChannelId = "";
    public static void getPushInfo(){
        UnityPlayer.UnitySendMessage( "driver", "SetPushInfo", pushUserId + "|" + pushChannelId);
    }


    /**
     * Scans the running processes and their package lists in the order the system returns them.
     * Only the first package equal to one of the names is sent, and the scan then stops. No
     * message is sent when nothing matches or when an exception is thrown, and the exception is
     * only logged.
     */
    public static void GetProcessInfo(String names, String separator) {
        try {
            // separator is a regular expression for String.split, so characters such as "|" or "."
            // must be escaped by the caller.
            String[] packageNames = names.split(separator);
            ActivityManager am = (ActivityManager) This.getSystemService(ACTIVITY_SERVICE);
            List<RunningAppProcessInfo> list = am.getRunningAppProcesses();
            for (int i = 0; i < list.size(); i++) {
                RunningAppProcessInfo app = list.get(i);
                for (int j = 0; j < app.pkgList.length; j++) {
                    for (int x = 0; x < packageNames.length; x++) {
                        if (packageNames[x].equals(app.pkgList[j])) {
                            UnityPlayer.UnitySendMessage("driver", "OnGetProcessInfo", app.pkgList[j]);
                            return;
                        }
                    }

                }
            }
        }catch(Exception e){
            Log.e("Unity","外挂检测失败：" + e.getMessage());
        }
        return;
    }

    /**
     * Shifting right by 20 turns bytes into whole MiB, so 3221225472 available bytes become 3072.
     * Unity receives "available;lowFlag;threshold", for example "3072;0;216".
     */
    public static void getSystemMemory() {
        ActivityManager am = (ActivityManager)This.getSystemService(Context.ACTIVITY_SERVICE);
        MemoryInfo info=new MemoryInfo();
        am.getMemoryInfo(info);
        String meminfo = String.valueOf(info.availMem >> 20);
        if(info.lowMemory)
        {
            meminfo=meminfo + ";1";
        }else{
            meminfo=meminfo + ";0";
        }
        meminfo=meminfo + ";" + (info.threshold >> 20);
        UnityPlayer.UnitySendMessage( "driver", "SetMemoryInfo", meminfo);
    }

    /**
     * Sends "v" plus the versionName, for example "v1.2.0". If the package lookup fails, only "v"
     * is sent.
     */
    public static void getApkVersionAndName() {
        PackageManager packageManager = This.getPackageManager();
        PackageInfo packInfo = null;
        String version = "v";
        try {
            packInfo = packageManager.getPackageInfo(This.getPackageName(), 0);
            version = "v" + packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        UnityPlayer.UnitySendMessage( "driver", "SetVersion", version);
    }

    /**
     * The clip is set on the UI thread and carries the label "playerId" whatever the text holds.
     */
    public static void CopyToClipboard(final String tempStr) {
        This.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ClipboardManager cm = (ClipboardManager) This.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData mClipData = ClipData.newPlainText("playerId", tempStr);
                cm.setPrimaryClip(mClipData);
            }
        });
    }

    /**
     * Uses GameSDKManager.MyApp when set, or else the application context of the current Unity
     * activity. A null key or context returns null, while a missing key or a lookup failure
     * returns "". A non-string meta value is turned into text with toString, so an integer 5
     * becomes "5".
     */
    public static String getMetaValue(String key) {
        Log.d("Unity", "get meta:" + key);
        Context context = GameSDKManager.MyApp;
        if(GameSDKManager.MyApp == null) {
            context=UnityPlayer.currentActivity.getApplicationContext();
        }
        if(context == null || key == null)return null;
        String metaValue = null;
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            if(appInfo != null)
            {
                Bundle bundle = appInfo.metaData;
                if(bundle != null)
                {
                    Object value = bundle.get(key);
                    if (value != null) metaValue = value.toString();
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.d("Unity", "get meta:" + key + " error:");
        }
        if(metaValue != null)Log.d("Unity", "get meta:" + key + " :" + metaValue);
        Log.d("Unity", "get meta:" + key + " :" + metaValue);

        return metaValue != null ? metaValue : "";
    }

    /**
     * Only logs the name; the remaining arguments are ignored.
     */
    public static void TakePhoto(String name, String arg1, String arg2, int arg3, int arg4) {
        Log.e("Unity","TakePhoto " + name);
    }

    @Override
    protected void onCreate(Bundle bundle) {

        OncreateTimestamp = System.currentTimeMillis();

        // This is assigned after super.onCreate returns, so static methods reached during
        // super.onCreate would still see the previous value.
        super.onCreate(bundle);

        This = this;

        ScreenManager.Debug(true);
        ScreenManager.isUnity = true;
        ScreenManager.Create(this);
        // The earlier default handler is captured before the new one is installed, so the new
        // handler can pass exceptions on to it. If there was none, exceptions are only logged.
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.UncaughtExceptionHandler handler=new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                Log.e("Unity","UncaughtException");
                Log.e("Unity",String.valueOf(e.getLocalizedMessage()));
                Log.e("Unity",String.valueOf(e.getMessage()));
                e.printStackTrace();
                if (previous != null) {
                    previous.uncaughtException(t, e);
                }
            }
        };
        // Uncaught exceptions on any thread are logged, then handed to the handler that was the
        // default before, which ends the app.
        Thread.setDefaultUncaughtExceptionHandler(handler);

        // Created here because a Toast needs a context; showTip depends on it.
        mToast = Toast.makeText(GameActivity.this, "", Toast.LENGTH_SHORT);

        // The SDK type read from manifest meta-data is handed to GameSDKManager before init2 runs.
        // A missing entry gives "".
        GameSDKManager.setSDKType(getMetaValue("sdk_type"));
        GameSDKManager.init2(bundle);
    }

    @Override
    protected void onRestart()
    {
        super.onRestart();
        Log.e("Unity","---onRestart---");
        GameSDKManager.restart();
    }

    @Override
    protected void onStart () {
        super.onStart();

        Log.e("Unity","---onStart---");
        // Calls the focus handler directly, so immersive mode is applied and focus is forwarded to
        // Unity and the SDK on every start. This happens before GameSDKManager.start and before
        // the system reports focus.
        this.onWindowFocusChanged(true);
        GameSDKManager.start();
    }

    @Override
    protected void onResume () {
        super.onResume();
        Log.e("Unity","---onResume---");
        GameSDKManager.resume();
    }

    @Override
    protected void onPause () {
        super.onPause();
        Log.e("Unity","---onPause---");
        GameSDKManager.pause();
    }

    @Override
    protected void onStop () {
        super.onStop();
        Log.e("Unity","---onStop---");
        GameSDKManager.stop();
    }

    @Override
    protected void onDestroy () {
        super.onDestroy();
        Log.e("Unity","---onDestroy---");
        GameSDKManager.destroy();

        // Runs after GameSDKManager.destroy and does nothing if the battery receiver was never
        // registered.
        UnRegisterBattery();
    }

    @Override
    public void finish () {
        super.finish();
        Log.e("Unity","---finish---");
        GameSDKManager.finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Log.e("Unity","---onNewIntent---");
        // Stores the new intent so later getIntent calls return it rather than the one that
        // launched the activity.
        this.setIntent(intent);
        GameSDKManager.onNewIntent(intent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        Log.e("Unity","---onConfigurationChanged---");
        GameSDKManager.configurationChanged(newConfig);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        Log.e("Unity","---onSaveInstanceState---");
        GameSDKManager.saveInstanceState(outState);
    }

    /**
     * Returns null in this class.
     */
    public GameSDKInterface GetSDKInstance() {
        Log.d("Unity","common GetSDKInstance");
        return null;
    }

    public void setRequestedOrientation(int requestedOrientation) {
        super.setRequestedOrientation(requestedOrientation);
        Log.e("Unity","---setRequestedOrientation---");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("Unity","---onActivityResult---");
        GameSDKManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Forwards focus to the Unity player, which the base activity holds, and to the SDK. Each time
     * focus is gained, the immersive flags are applied again.
     */
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        Log.e("Unity","---onWindowFocusChanged---hasFocus:"+hasFocus);
        mUnityPlayer.windowFocusChanged(hasFocus);
        GameSDKManager.onWindowFocusChanged(hasFocus);

        if (hasFocus) {
            navigationBar(This);
        }
    }

    public void onBackPressed() {
        super.onBackPressed();
        Log.e("Unity","---onBackPressed---");
    }


    /**
     * Remembers the last requested image name so onRequestPermissionsResult can retry the save
     * with request code 1212 once storage access is granted.
     */
    static String imgNameUrl="";
    /**
     * On API 23 and later without storage permission, this only requests it with code 1212. The
     * save then runs from onRequestPermissionsResult, or a toast reports a refusal.
     */
    public static void SaveImage(String imgName) {

        imgNameUrl=imgName;
        Log.d("Unity", "---imgNameUrl--"+ imgNameUrl);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (This.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                Log.d("Unity", "存储已授权");
                toSaveImg(imgName);

            } else {
                Log.d("Unity", "存储需要授权");
                //requestPermissions 必须运行在Activity中
                This.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1212);
            }
        }else {
            Log.d("Unity", "不需要授权");
            toSaveImg(imgName);
        }
    }

    /**
     * Decodes the image from the external "update" files folder when a file with that name exists
     * there, or from assets otherwise. It then writes a JPEG at quality 80 into the DCIM folder
     * under the name "<current millis>.jpg" and asks the media scanner to index it. If decoding
     * fails, nothing is written.
     */
    public static void toSaveImg(String imgName) {
        Log.i("Unity","------toSaveImg-----");
        // 优先使用更新目录中的图片，否则从assets读取
        String upFile = This.getExternalFilesDir("update") + File.separator + imgName;
        Log.d("Unity", "upFile--"+ upFile);

        boolean isExist = fileIsExists(upFile);
        Bitmap bit = null;
        if(isExist){
            Log.d("Unity","---update--");
            try {
                FileInputStream fis = new FileInputStream(new File(upFile));
                bit = BitmapFactory.decodeStream(fis);
                fis.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }else{
            Log.d("Unity","---assets--");
            try {
                InputStream istr = This.getResources().getAssets().open(imgName);
                bit = BitmapFactory.decodeStream(istr);
                istr.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (bit == null) {
            Log.d("Unity","---保存失败---");
            return;
        }

        //保存图片后发送广播通知更新数据库
        File dir = new File(Environment.getExternalStorageDirectory().getPath() + File.separator + "DCIM" + File.separator);

        // Creates the DCIM folder when it is missing, so the output stream below has a parent
        // folder.
        if (!dir.exists()) {
            //没有文件夹就创建目录
            dir.mkdir();
        }
        String name = System.currentTimeMillis() + ".jpg";
        File pic = new File(dir, name);
        FileOutputStream fos;
        try {
            //利用文件输出流将图片数据写进文件中
            fos = new FileOutputStream(pic);
            boolean isSuccess = bit.compress(Bitmap.CompressFormat.JPEG, 80, fos);
            fos.flush();
            fos.close();
            //回收bitmap空间
            bit.recycle();
            Uri uri = Uri.fromFile(pic);
            // The scan broadcast is sent even when compress returned false; only the log line
            // shows whether the save worked.
            This.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
            if (isSuccess) {
                Log.d("Unity","---保存成功---");
            } else {
                Log.d("Unity","---保存失败---");
            }

        } catch (IOException e) {
            Log.w("Unity", e.toString());
        }
    }

    //验证文件路径是否存在
    public static boolean fileIsExists(String url) {
        try {
            File f = new File(url);
            if(!f.exists()) {
                return false;
            }

        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * Every result goes to GameSDKManager first. Codes 1111 (recording) and 1212 (image saving)
     * are then handled here. A refusal of any requested permission shows the same toast for both
     * codes.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
        super.onRequestPermissionsResult(requestCode,permissions, grantResults);

        GameSDKManager.onRequestPermissionsResult(requestCode,permissions, grantResults);

        if (requestCode == 1111 || requestCode == 1212) {
            if (!hasAllPermissionsGranted(grantResults)) {
                Log.i("Unity","------onRequestPermissionsResult---弹窗未允许,用戶拒絕了權限");
                    Toast.makeText(This, ResUtils.getStringResIDByName(This, "permission_toast"), Toast.LENGTH_LONG).show();
            }else {
                // Granting stops any running session and starts recording, as StartSound does.
                if (requestCode == 1111) {
                    if (isSounding) {
                        Log.e("Unity", "Sound is Starting now");
                        isSounding = false;
                        mIat.stopListening();
                    }
                    toStartSound();
                } else if (requestCode == 1212) {
                    Log.i("Unity", "------toSaveImg1212-----");
                    toSaveImg(imgNameUrl);
                }
            }
        }

    }

    private boolean hasAllPermissionsGranted(int[] grantResults) {
        // An empty result array comes from an interrupted request and counts as cancelled.
        if (grantResults.length == 0) {
            return false;
        }
        // A single denial makes the whole request fail, so {GRANTED, DENIED} returns false.
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }


    /**
     * On API 19 and later it hides the status and navigation bars. The sticky immersive flag lets
     * a swipe show them briefly before they hide again.
     */
    private void navigationBar(Activity activity) {
        //大于api 19  沉浸式隐藏状态栏和导航栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION );
        }
    }

    /**
     * 隐藏底部虚拟导航栏
     */
    private void hideBar() {
        // Sets the window's fullscreen flag, hides both bars, and adds a listener that hides them
        // again whenever their visibility changes. Any exception is only printed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                This.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                final View decorView = This.getWindow().getDecorView();
                final int uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
                decorView.setSystemUiVisibility(uiOptions);
                // 全屏标志被清除时重新隐藏系统栏
                decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                    @Override
                    public void onSystemUiVisibilityChange(int visibility) {
                        if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                            decorView.setSystemUiVisibility(uiOptions);
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
