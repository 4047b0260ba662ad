/*
 * Static probes that report whether the display has a cutout and how large it is. Each probe
 * targets one vendor's hooks: reflective calls on vendor classes, system properties, package
 * features, framework dimen, bool or string resources, or the window insets. Every probe catches
 * its own failures and falls back to false or 0, so a missing vendor class simply reads as no
 * notch. ScreenManager picks one detector by manufacturer, then calls that vendor's size getters
 * together with getStatusBarHeight.
 */
package com.velvato.game.screen;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

/**
 * No instances are needed; every member is static and works from the Context or Activity the
 * caller passes in.
 */
public class NotchPhoneUtils {

    private static final String TAG = "Unity";
    /**
     * Only the insets listener in hasNotchGoogle writes this field, and the next call reads it
     * back; the local ret in the other methods shadows it.
     */
    private static boolean ret = false;

    public static boolean hasNotchHuawei(Context mcontext) {
        boolean ret = false;
        try {
            ClassLoader cl = mcontext.getClassLoader();
            // Loaded through the app's class loader; on a device without this class,
            // ClassNotFoundException is caught and false is returned.
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            Object obj = get.invoke(HwNotchSizeUtil);

            Log.e(TAG, "Huawei obj:" + obj.toString());

            // The reflective result is compared as text, so a Boolean true prints as "true",
            // upper-cases to "TRUE" and matches.
            if (obj != null) {
                ret = obj.toString().toUpperCase().equals("TRUE");
            } else {
                Log.e(TAG, "Huawei obj is null!");
            }
            Log.e(TAG, "hasNotchAtHuawei-ret:" + ret);
        } catch (ClassNotFoundException e) {
            Log.e(TAG, "hasNotchAtHuawei ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.e(TAG, "hasNotchAtHuawei NoSuchMethodException");
        } catch (Exception e) {
            Log.e(TAG, "hasNotchAtHuawei Exception");
        } finally {
            // Returning from finally discards any throwable raised in the try, so the caller
            // always gets ret, which is false unless the check above succeeded.
            return ret;
        }
    }

    public static int[] getNotchSizeHuawei(Context mcontext) {
        // The default stays {0, 0} when the reflective call fails; the caller reads index 0 as
        // width and index 1 as height.
        int[] ret = new int[]{0, 0};
        try {
            ClassLoader cl = mcontext.getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("getNotchSize");
            ret = (int[]) get.invoke(HwNotchSizeUtil);
        } catch (ClassNotFoundException e) {
            Log.e(TAG, "getNotchSizeAtHuawei ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.e(TAG, "getNotchSizeAtHuawei NoSuchMethodException");
        } catch (Exception e) {
            Log.e(TAG, "getNotchSizeAtHuawei Exception");
        } finally {
            return ret;
        }
    }

    public static boolean hasNotchXiaoMi(Context mcontext) {
        try {
            boolean ret = false;
            try {
                ClassLoader cl = mcontext.getClassLoader();
                Class SystemProperties = cl.loadClass("android.os.SystemProperties");
                Method get = SystemProperties.getMethod("get", String.class);
                // android.os.SystemProperties is not in the public SDK, hence the reflection; get
                // returns the named property's value as text.
                Object obj = get.invoke(SystemProperties, "ro.miui.notch");
//                ret里面的属性ro.miui.notch这个属性只有一些刘海屏手机才有。
//                并且根据这个属性是否为1可以判断当前显示的是否是刘海区或者水滴区。

                Log.e(TAG, "Xiaomi obj:" + obj.toString());
                if (obj != null) {
                    // Only the exact text "1" counts; any other value leaves ret false.
                    if (obj.toString().equals("1")) {
                        ret = true;
                    }
                } else {
                    ret = false;
                    Log.e(TAG, "Xiaomi obj is null!");
                }
            } catch (ClassNotFoundException e) {
                Log.e(TAG, "error hasNotchAtXiaomi ClassNotFoundException");
            } catch (NoSuchMethodException e) {
                Log.e(TAG, "error hasNotchAtXiaomi NoSuchMethodException");
            } catch (Exception e) {
                Log.e(TAG, "error hasNotchAtXiaomi Exception:" + e.getMessage());
            } finally {
                return ret;
            }
        } catch (Throwable e) {
        }
        return false;
    }

    public static int getNotWidthXiaoMi(Context mcontext) {
        // Looks up a framework dimen by name; getIdentifier returns 0 when no such resource
        // exists, and the width then stays 0.
        int resourceId = mcontext.getResources().getIdentifier("notch_width", "dimen", "android");
        int width = 0;
        if (resourceId > 0) {
            width = mcontext.getResources().getDimensionPixelSize(resourceId);
        }
        return width;
    }

    public static int getNotHeightXiaoMi(Context mcontext) {
        // Same lookup as the width, for the notch_height dimen; the result is 0 when it is absent.
        int resourceId = mcontext.getResources().getIdentifier("notch_height", "dimen", "android");
        int height = 0;
        if (resourceId > 0) {
            height = mcontext.getResources().getDimensionPixelSize(resourceId);
        }
        return height;
    }

    public static int getNotWidthOPPO(Context mcontext) {
        // The context is ignored, so the width is a fixed 324 on every device.
        return 324;
    }

    public static boolean hasNotchOPPO(Context mcontext) {
        // True only when the package manager reports this feature string.
        return mcontext.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    public static int getNotHeightOPPO(Context mcontext) {
        // No vendor height is read; the notch height is taken to equal the status bar height.
        return getStatusBarHeight(mcontext);
    }

    public static final int VIVO_NOTCH = 0x00000020;//是否有刘海
    public static final int VIVO_NOTCHO = 0x00000008;//是否有凹槽

    public static boolean hasNotchVivo(Context mcontext) {
        boolean ret = false;
        try {
            ClassLoader cl = mcontext.getClassLoader();
            Class FtFeature = cl.loadClass("android.util.FtFeature");
            Method get = FtFeature.getMethod("isFeatureSupport", int.class);
            // Both feature flags are queried, and either one reporting true marks the device as
            // notched.
            Object obj = get.invoke(FtFeature, VIVO_NOTCH);
            Object obj1 = get.invoke(FtFeature, VIVO_NOTCHO);

            Log.e(TAG, "Vivo obj:" + obj.toString() + "--obj1:" + obj1.toString());

            if (obj == null && obj1 == null) {
                ret = false;
                Log.e(TAG, "Vivo obj is null!");
            } else {
                ret = (obj.toString().toUpperCase().equals("TRUE")) || (obj1.toString().toUpperCase().equals("TRUE"));
            }
        } catch (ClassNotFoundException e) {
            Log.e(TAG, "hasNotchAtVivo ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.e(TAG, "hasNotchAtVivo NoSuchMethodException");
        } catch (Exception e) {
            Log.e(TAG, "hasNotchAtVivo Exception");
        } finally {
            return ret;
        }
    }

    public static int getNotWidthVivo(Context context) {
        // A fixed 100 dp converted at the current density; at density 3 this gives 300.
        return dp2px(context, 100);
    }

    public static int getNotHeightVivo(Context context) {
        // A fixed 27 dp; at density 2.75 this is 74.25, which dp2px truncates to 74.
        return dp2px(context, 27);
    }

    private static int dp2px(Context context, int dp) {
        // applyDimension multiplies dp by the display density, and the int cast drops the
        // fraction.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static int getStatusBarHeight(Context context) {
        int result = 0;
        // Reads the framework status_bar_height dimen and returns 0 when it is not found;
        // ScreenManager uses this value as the floor for the notch height.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }


    public static boolean hasNotchMeiZu(Context context) {
        try {
            try {
                // Uses Class.forName rather than the context's loader, and reads the static
                // boolean field with a null receiver.
                Class FlymeFeature = Class.forName("flyme.config.FlymeFeature");
                Field isFringeDevice = FlymeFeature.getDeclaredField("IS_FRINGE_DEVICE");
                return (boolean) isFringeDevice.get(null);
            } catch (Exception e) {
                e.printStackTrace();
                // Any reflective failure, including a missing class or field, reads as no notch.
                return false;
            }
        } catch (Throwable e) {
        }
        return false;
    }

    public static int getNotWidthMeiZu(Context context) {
        int width = 0;
        // The framework fringe_width dimen, or 0 when it is absent; the height getter below does
        // the same with fringe_height.
        int resourceId = context.getResources().getIdentifier("fringe_width", "dimen", "android");
        if (resourceId > 0) {
            width = context.getResources().getDimensionPixelSize(resourceId);
        }
        return width;
    }

    public static int getNotHeightMeiZu(Context context) {
        int height = 0;
        int resourceId = context.getResources().getIdentifier("fringe_height", "dimen", "android");
        if (resourceId > 0) {
            height = context.getResources().getDimensionPixelSize(resourceId);
        }
        return height;
    }

    public static boolean hasNotchLenovo(Context context) {
        try {
            boolean ret = false;
            try {
                Resources resources = context.getResources();
                int resourceId = resources.getIdentifier("config_screen_has_notch", "bool", "android");
                // The bool resource's value decides; a device without it has no notch.
                if (resourceId > 0) {
                    ret = resources.getBoolean(resourceId);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return ret;
        } catch (Throwable e) {
        }
        return false;
    }

    /**
     * @return true if device has physical display cutout, in any presence: hole or notch.
     */
    public static boolean hasNotchSamsung(Context mContext) {
        try {
            String displayCutout = null;
            Resources resources = mContext.getResources();
            // This framework string describes the built-in cutout; any non-empty value counts as a
            // cutout, whatever its content.
            int resourceId = resources.getIdentifier("config_mainBuiltInDisplayCutout", "string", "android");
            if (resourceId > 0) {
                displayCutout = resources.getString(resourceId);
            }
            return displayCutout != null && !TextUtils.isEmpty(displayCutout);
        } catch (Exception e) {
            Log.e("Unity-Samsung", "Can not update hasDisplayCutout. " + e.toString());
            e.printStackTrace();
        } catch (Throwable e) {
        }
        return false;
    }

    public static int smHeight(Activity mContext) {
        try {
            int result = 0;
            try {
                //getDisplayCutout
                Object displayCutout = WindowInsets.class.getDeclaredMethod("getDisplayCutout").invoke(mContext.getWindow().getDecorView().getRootWindowInsets());
                result = (int) displayCutout.getClass().getDeclaredMethod("getSafeInsetTop").invoke(displayCutout);//刘海屏顶部安全区高度
            } catch (Exception e) {
                Log.e("Unity-Samsung", "Can not get smHeight. " + e.toString());
                e.printStackTrace();
            } finally {
                // When there is no cutout, getClass throws and the result falls back to 0; the
                // return in finally hides that exception.
                return result;
            }
        } catch (Throwable e) {
        }
        return 0;
    }

    /**
     * @return true if device has physical display cutout, in any presence: hole or notch.
     */
    public static boolean hasNotchLg(Context mContext) {
        try {
            String displayCutout = null;
            Resources resources = mContext.getResources();
            // Same resource test as hasNotchSamsung, logged under a different tag.
            int resourceId = resources.getIdentifier("config_mainBuiltInDisplayCutout", "string", "android");
            if (resourceId > 0) {
                displayCutout = resources.getString(resourceId);
            }
            return displayCutout != null && !TextUtils.isEmpty(displayCutout);
        } catch (Exception e) {
            Log.e("Unity-Lg", "Can not update hasDisplayCutout. " + e.toString());
            e.printStackTrace();
        } catch (Throwable e) {
        }
        return false;
    }

    /**
     * 结果由窗口 insets 回调写入，返回的是上一次回调得到的值
     */
    public static boolean hasNotchGoogle(Activity mContext) {
        // Before Android 9 no listener is installed, and the stored ret is returned: false if the
        // listener has never written it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // Replaces any listener already on the decor view. It runs only on later insets
            // dispatches, so the value this call returns reflects earlier dispatches, not this
            // one.
            mContext.getWindow().getDecorView().setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
                @Override
                public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                    DisplayCutout cutout = insets.getDisplayCutout();
                    if (cutout == null) {
                        Log.e(TAG, "cutout==null, is not notch screen");
                        ret = false;
                    } else {
                        List<Rect> rects = cutout.getBoundingRects();
                        // A cutout with no bounding rectangles is treated as no notch.
                        if (rects == null || rects.size() == 0) {
                            Log.e(TAG, "rects==null || rects.size()==0, is not notch screen");
                            ret = false;
                        } else {
                            Log.e(TAG, "rect size:" + rects.size());
                            ret = true;
                        }
                    }
                    // The insets are passed on unchanged, without being consumed.
                    return insets;
                }
            });
        }
        return ret;
    }

}
