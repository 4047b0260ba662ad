/*
 * Drives notch adaptation for a Unity activity through shared static state. Create switches the
 * window to immersive full screen and, on Android 9 and later, lets content extend into the
 * cutout. It then maps Build.MANUFACTURER to one vendor branch, which calls NotchPhoneUtils and
 * fills hasNotch, width, height and statusHeigth. ScreenSizeToUnity must run after Create, because
 * it reads those fields and, only when a notch was found, sends "width_height" to the Unity object
 * driver. ScreenOrienToUnity separately watches the orientation sensor and tells the same object
 * which landscape side is up.
 */
package com.velvato.game.screen;

import android.app.Activity;
import android.hardware.SensorManager;
import android.os.Build;
import android.util.Log;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.WindowManager;

import com.unity3d.player.UnityPlayer;

/**
 * 刘海屏适配，所有的获取刘海屏信息都由本类发起调用
 * 此类基本包含手机常见的刘海屏适配，和常用的屏幕手机适配
 */
public class ScreenManager {

    private static String TAG = "Unity";
    /**
     * Gates showLog; it is on by default and changed through Debug.
     */
    private static boolean isDebug = true;
    public static int width = 0;//刘海区 宽度
    public static int height = 0;//刘海区 高度=刘海
    /**
     * Acts as the lower bound for height in ScreenSizeToUnity; the Samsung, Lg and Google branches
     * store the status bar height plus 20 here.
     */
    public static int statusHeigth = 0;//刘海区 高度=状态栏高度
    //判断设备是否有刘海屏
    private static boolean hasNotch = false;//默认没有
    //是否特定调用了Unity程序
    public static boolean isUnity = true;//默认开启
    //home键在左
    private static boolean isLeft = true;
    //home键在右
    private static boolean isRight = true;

    private static OrientationEventListener mOrientationListener;

    public static void Debug(boolean b) {
        isDebug = b;
    }

    /**
     * Logs at error level under the Unity tag, and only while isDebug is set.
     */
    private static void showLog(String content) {
        if (isDebug) {
            Log.e(TAG, content);
        }
    }

    //手机制造商，暂时只列出一些常见的有刘海的手机，如果不知是否有刘海可根据获取NONE来判断，并自行添加属性说明
    private enum AndroidPhoneType {
        /**
         * The result for any manufacturer string that matches none of the checks; ScreenAdaptation
         * then does nothing, and hasNotch stays false.
         */
        NONE,
        HuaWei,//华为
        XiaoMi,//小米
        OPPO,
        VIVO,
        MeiZu,//魅族
        Lenovo,//联想
        Samsung,//三星（部分刘海屏，已提供API）
        Lg,//LG (部分刘海屏，已提供API)
        Google;//Google（部分刘海屏，已提供API）
    }

    /**
     * Android 9.0
     * 刘海屏
     */
    public static void Create(Activity mcontext){
        //沉浸式全屏，隐藏状态栏和导航栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // The flags include IMMERSIVE_STICKY, so bars swiped into view show briefly and hide
            // again without these flags being cleared.
            mcontext.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_FULLSCREEN);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            //应用会延伸到显示屏的刘海区域， 即全屏的意思
            WindowManager.LayoutParams lp = mcontext.getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            // The changed cutout mode takes effect only once the attributes are set back on the
            // window.
            mcontext.getWindow().setAttributes(lp);
        }

        //按手机制造商适配刘海屏
        ScreenAdaptation(mcontext);
    }

    /**
     * 适配Unity刘海坐标
     */
    public static void ScreenSizeToUnity(Activity mcontext) {
        showLog("width=" + width + "--height=" + height + "--statusHeigth=" + statusHeigth);
        if (hasNotch) {
            // The status bar height is the floor. For example, lenovoScreenAdaptation leaves
            // height at 0, so with statusHeigth 80 height becomes 80 and the message is "0_80".
            // The raised value is written back into the static field.
            if (height == 0 || height < statusHeigth) {
                height = statusHeigth;
            }
            showLog("width=" + width + "--height=" + height + "--statusHeigth=" + statusHeigth);
            if (isUnity) {
                showLog("SizeToUnity");
                // UnitySendMessage targets the GameObject named driver and calls its
                // ScreenAdaptation method, passing width and height joined by an underscore.
                UnityPlayer.UnitySendMessage("driver", "ScreenAdaptation", width + "_" + height);
            }
        }
    }

    /**
     * 刘海屏适配-处理
     */
    private static void ScreenAdaptation(Activity mcontext) {
        // Exactly one vendor branch runs. It writes the static fields only when its detector
        // reports a notch; otherwise earlier values persist.
        AndroidPhoneType androidPhoneType = GetAndroidPhoneType(GetManufacturer());//制造商

        switch (androidPhoneType) {
            case HuaWei:
                huaWeiScreenAdaptation(mcontext);
                break;
            case XiaoMi:
                xiaomiScreenAdaptation(mcontext);
                break;
            case OPPO:
                oppoScreenAdaptation(mcontext);
                break;
            case VIVO:
                vivoScreenAdaptation(mcontext);
                break;
            case MeiZu:
                meizuScreenAdaptation(mcontext);
                break;
            case Lenovo:
                lenovoScreenAdaptation(mcontext);
                break;
            case Samsung:
                SamsungScreenAdaptation(mcontext);
                break;
            case Lg:
                lgScreenAdaptation(mcontext);
                break;
            case Google:
                GoogleScreenAdaptation(mcontext);
                break;
            case NONE:
                break;
            default:
                break;
        }
    }

    /**
     * 获取手机制造商名称
     */
    private static String GetManufacturer() {
        return Build.MANUFACTURER;
    }

    /**
     * 根据手机制造商名称获取手机类型
     */
    private static AndroidPhoneType GetAndroidPhoneType(String manufacturer) {
        AndroidPhoneType result = AndroidPhoneType.NONE;

        // Upper-casing makes the substring checks case-insensitive; for example, "Xiaomi" becomes
        // "XIAOMI" and maps to XiaoMi. The first matching check wins, so the order of this chain
        // decides any name that contains two keys.
        String upperManufacturer = manufacturer.toUpperCase();
        showLog("phoneUpperModel:" + upperManufacturer);

        if (upperManufacturer.contains("HUAWEI")) {
            result = AndroidPhoneType.HuaWei;
        } else if (upperManufacturer.contains("XIAOMI")) {
            result = AndroidPhoneType.XiaoMi;
        } else if (upperManufacturer.contains("OPPO")) {
            result = AndroidPhoneType.OPPO;
        } else if (upperManufacturer.contains("VIVO")) {
            result = AndroidPhoneType.VIVO;
        } else if (upperManufacturer.contains("MEIZU")) {
            result = AndroidPhoneType.MeiZu;
        } else if (upperManufacturer.contains("LENOVO")) {
            result = AndroidPhoneType.Lenovo;
        } else if (upperManufacturer.contains("SAMSUNG")) {
            result = AndroidPhoneType.Samsung;
        } else if (upperManufacturer.contains("LGE")) {
            // Matches the substring "LGE", so a manufacturer string containing only "LG" falls
            // through to NONE.
            result = AndroidPhoneType.Lg;
        } else if (upperManufacturer.contains("GOOGLE")) {
            result = AndroidPhoneType.Google;
        }

        showLog("type:" + result);
        return result;
    }

    /**
     * 华为刘海屏适配
     */
    private static void huaWeiScreenAdaptation(Activity mcontext) {
        if (NotchPhoneUtils.hasNotchHuawei(mcontext)) {
            showLog("huaWei-刘海屏！");
            hasNotch = true;
            statusHeigth = NotchPhoneUtils.getStatusBarHeight(mcontext);//状态栏高度
            // Index 0 is taken as width and index 1 as height; if the lookup failed, both stay 0,
            // and ScreenSizeToUnity later raises height to the status bar height.
            int notch[] = NotchPhoneUtils.getNotchSizeHuawei(mcontext);//宽和高
            width = notch[0];
            height = notch[1];
        } else {
            showLog("huaWei-不是刘海屏！");
        }
    }

    /**
     * 小米刘海屏适配
     */
    private static void xiaomiScreenAdaptation(Activity mcontext) {
        if (NotchPhoneUtils.hasNotchXiaoMi(mcontext)) {
            showLog("xiaomi-刘海屏！");
            hasNotch = true;

            statusHeigth = NotchPhoneUtils.getStatusBarHeight(mcontext);
            width = NotchPhoneUtils.getNotWidthXiaoMi(mcontext);
            height = NotchPhoneUtils.getNotHeightXiaoMi(mcontext);
        } else {
            showLog("xiaomi-不是刘海屏幕！");
        }
    }

    /**
     * OPPO刘海屏适配
     */
    private static void oppoScreenAdaptation(Activity mcontext) {
        if (NotchPhoneUtils.hasNotchOPPO(mcontext)) {
            showLog("oppo-刘海屏！");
            hasNotch = true;

            statusHeigth = NotchPhoneUtils.getStatusBarHeight(mcontext);
            width = NotchPhoneUtils.getNotWidthOPPO(mcontext);
            height = NotchPhoneUtils.getNotHeightOPPO(mcontext);
        } else {
            showLog("oppo-不是刘海屏幕！");
        }
    }

    /**
     * VIVO刘海屏适配
     */
    private static void vivoScreenAdaptation(Activity mcontext) {
        if (NotchPhoneUtils.hasNotchVivo(mcontext)) {
            showLog("vivo-刘海屏！");
            hasNotch = true;

            statusHeigth = NotchPhoneUtils.getStatusBarHeight(mcontext);
            width = NotchPhoneUtils.getNotWidthVivo(mcontext);
            height = NotchPhoneUtils.getNotHeightVivo(mcontext);
        } else {
            showLog("vivo-不是刘海屏幕！");
        }
    }

    /**
     * 魅族刘海屏适配
     */
    private static void meizuScreenAdaptation(Activity mcontext) {
        if (NotchPhoneUtils.hasNotchMeiZu(mcontext)) {
            showLog("meizu-刘海屏！");
            hasNotch = true;

            statusHeigth = NotchPhoneUtils.getStatusBarHeight(mcontext);
            width = NotchPhoneUtils.getNotWidthMeiZu(mcontext);
            height = NotchPhoneUtils.getNotHeightMeiZu(mcontext);
        } else {
            showLog("meizu-不是刘海屏幕！");
        }
    }

    /**
     * 联想刘海屏适配
     */
    private static void lenovoScreenAdaptation(Activity mcontext) {
        if (NotchPhoneUtils.hasNotchLenovo(mcontext)) {
            showLog("lenovo-刘海屏！");
            hasNotch = true;
            // Only the status bar height is recorded; width and height keep their current values,
            // which are 0 unless set earlier.
            statusHeigth = NotchPhoneUtils.getStatusBarHeight(mcontext);
        } else {
            showLog("lenovo-不是刘海屏幕！");
        }
    }

    /**
     * 三星刘海屏适配
     */
    private static void SamsungScreenAdaptation(Activity mcontext) {
        if (NotchPhoneUtils.hasNotchSamsung(mcontext)) {
            showLog("Samsung-刘海屏！");
            hasNotch = true;
            // smHeight is called twice. For example, a top safe inset of 0 with a status bar of 72
            // gives a height of 92, while a non-zero inset such as 110 is used as is.
            height = NotchPhoneUtils.smHeight(mcontext) == 0 ? NotchPhoneUtils.getStatusBarHeight(mcontext) + 20 : NotchPhoneUtils.smHeight(mcontext);//刘海屏顶部安全区高度
            // The same 20 is added here, so when the inset is 0, height equals statusHeigth.
            statusHeigth = NotchPhoneUtils.getStatusBarHeight(mcontext) + 20;
        } else {
            showLog("Samsung-不是刘海屏幕！");
        }
    }

    /**
     * LG刘海屏适配
     */
    private static void lgScreenAdaptation(Activity mcontext) {
        if (NotchPhoneUtils.hasNotchLg(mcontext)) {
            showLog("lg-刘海屏！");
            hasNotch = true;
            // Only statusHeigth is set, 20 above the status bar height; ScreenSizeToUnity then
            // lifts height from 0 up to it.
            statusHeigth = NotchPhoneUtils.getStatusBarHeight(mcontext) + 20;
        } else {
            showLog("lg-不是刘海屏幕！");
        }
    }

    /**
     * Google刘海屏适配
     */
    private static void GoogleScreenAdaptation(Activity mcontext) {
        // Reads the value cached by the insets listener, which this same call installs, so the
        // result comes from an earlier dispatch, if there was one.
        if (NotchPhoneUtils.hasNotchGoogle(mcontext)) {
            showLog("Google-刘海屏！");
            hasNotch = true;
            statusHeigth = NotchPhoneUtils.getStatusBarHeight(mcontext) + 20;
        } else {
            showLog("Google-不是刘海屏幕！");
        }
    }

    /**
     * 屏幕方向检测，横屏方向改变时通知Unity
     */
    public static void ScreenOrienToUnity(Activity mcontext) {
        // Calling this method again replaces the listener, so only the newest one listens.
        if (mOrientationListener != null) {
            mOrientationListener.disable();
        }
        // The listener receives rotation in degrees from 0 to 359, or -1.
        mOrientationListener = new OrientationEventListener(mcontext, SensorManager.SENSOR_DELAY_NORMAL) {
            @Override
            public void onOrientationChanged(int rotation) {
                // -1 is ORIENTATION_UNKNOWN, which the platform reports when the device lies close
                // to flat.
                if (rotation == -1) {
                    return;
                }
                // Only narrow bands around 270 and 90 count; readings outside them change nothing,
                // so the last reported side stands.
                if (rotation > 260 && rotation < 280) {
                    //home键左横屏
                    if (isLeft) {
                        // isLeft and isRight debounce the messages: readings of 270 then 272 send
                        // "left" once, and a later 90 sends "right" and re-arms left. Both flags
                        // start true, so the first reading in either band sends a message.
                        isLeft = false;
                        isRight = true;
                        showLog("home左边横屏");
                        if (isUnity){
                            UnityPlayer.UnitySendMessage("driver", "ScreenRotation", "left");
                        }
                    }
                } else if (rotation > 80 && rotation < 100) {
                    //home键右横屏
                    if (isRight) {
                        isRight = false;
                        isLeft = true;
                        showLog("home右边横屏");
                        if (isUnity){
                            UnityPlayer.UnitySendMessage("driver", "ScreenRotation", "right");
                        }
                    }
                }
            }

        };
        // Without a usable orientation sensor the listener is never enabled, and no rotation
        // message is ever sent.
        if (mOrientationListener.canDetectOrientation()) {
            mOrientationListener.enable();
        } else {
            mOrientationListener.disable();
        }
    }

}
