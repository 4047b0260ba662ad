/*
 * Checks what ScreenManager and NotchPhoneUtils report about the screen, by faking device traits
 * in Robolectric: manufacturer and system feature, accelerometer events, a display cutout in the
 * window's insets state, and a resource lookup. What reached Unity is read back through
 * UnityMessages.
 */
package com.velvato.game.screen;

import static com.velvato.game.UnityMessages.all;
import static com.velvato.game.UnityMessages.last;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.graphics.Insets;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.DisplayCutout;
import android.view.ViewRootImpl;

import com.velvato.game.GameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ScreenManagerTest {

    @Test
    public void notchFoundAtStartIsSentToUnity() {
        // An OPPO manufacturer together with this system feature makes the notch be found at
        // start, so ScreenAdaptation carries 324, an underscore and the status bar height.
        ShadowBuild.setManufacturer("OPPO");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature("com.oppo.feature.screen.heteromorphism", true);
        Activity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        ScreenManager.ScreenSizeToUnity(activity);
        assertEquals("324_" + NotchPhoneUtils.getStatusBarHeight(activity), last("ScreenAdaptation"));
    }

    @Test
    public void landscapeTurnsAreSentOncePerSide() {
        Activity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        SensorManager sensors = activity.getSystemService(SensorManager.class);
        // The accelerometer has to be registered before ScreenOrienToUnity so there is a sensor
        // for its listener.
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        ScreenManager.ScreenOrienToUnity(activity);
        // 9.8 then 9.7 stay on one side, so only the first sends left; -9.8 sends right and 9.8
        // sends left again, giving three messages for four events.
        for (float x : new float[]{9.8f, 9.7f, -9.8f, 9.8f}) {
            shadowOf(sensors).sendSensorEventToListeners(
                    SensorEventBuilder.newBuilder(accelerometer, new float[]{x, 0, 0}).build());
        }
        assertEquals(Arrays.asList("left", "right", "left"), all("ScreenRotation"));
    }

    @Test
    public void samsungNotchHeightIsTheCutoutSafeInset() {
        Activity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        // The window's insets state stands for a device whose screen has a 90 px top notch.
        ViewRootImpl root = activity.getWindow().getDecorView().getViewRootImpl();
        root.getInsetsController().getState().setDisplayCutout(
                new DisplayCutout(Insets.of(0, 90, 0, 0), null, new Rect(400, 0, 680, 90), null, null));
        // Called through reflection so the root turns the changed insets state into window insets
        // before smHeight reads them; the expected 90 is the cutout's top safe inset.
        ReflectionHelpers.callInstanceMethod(root, "getWindowInsets", ClassParameter.from(boolean.class, true));
        assertEquals(90, NotchPhoneUtils.smHeight(activity));
    }

    @Test
    public void lenovoWithoutNotchIsNotNotched() {
        final Resources app = RuntimeEnvironment.getApplication().getResources();
        // A device whose config_screen_has_notch is false: a false framework bool under that name.
        final Resources device = new Resources(app.getAssets(), app.getDisplayMetrics(), app.getConfiguration()) {
            @Override
            public int getIdentifier(String name, String type, String pkg) {
                // Only this one name is redirected to a framework bool that is false; every other
                // lookup is left as is.
                return super.getIdentifier("config_screen_has_notch".equals(name) ? FALSE_BOOL : name, type, pkg);
            }
        };
        Context lenovo = new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public Resources getResources() {
                return device;
            }
        };
        // Confirms the redirect makes the device read as having no notch, so the next assertion
        // tests hasNotchLenovo and not the environment.
        assertFalse(device.getBoolean(device.getIdentifier("config_screen_has_notch", "bool", "android")));
        assertFalse(NotchPhoneUtils.hasNotchLenovo(lenovo));
    }

    /**
     * Chosen only because it is a framework bool; the first assertion of
     * lenovoWithoutNotchIsNotNotched proves it is false here.
     */
    private static final String FALSE_BOOL = "config_enableMultiUserUI";
}
