/*
 * Checks that GameSDKManager turns each call from Unity into calls on QuickGameManager and
 * QKCustomService and answers Unity where needed. Each test builds GameActivity, makes calls, then
 * reads back what the SDK classes logged under their tags and what Unity's driver object got,
 * through UnityMessages. Pay flows end unpaid unless QuickGameManager.setNextPayPaid(true) is
 * called first, so the default path is the failure path.
 */
package com.velvato.game.sdks;

import static com.velvato.game.UnityMessages.last;
import static com.velvato.game.UnityMessages.logged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import com.torrora.android.sdk.QuickGameManager;
import com.torrora.android.sdk.bean.QGUserData;
import com.velvato.game.GameActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GameSDKTest {

    private static final String SDK = "QuickGameManager";
    /**
     * Role JSON as Unity sends it; level is the only field whose value is exactly "4", so
     * replacing "\"4\"" changes just the level.
     */
    private static final String ROLE = "{\"roleId\":\"1001\",\"roleName\":\"Ann\",\"level\":\"4\",\"serverId\":\"7\","
            + "\"serverName\":\"S7\",\"diamond\":\"50\",\"guildName\":\"\",\"vipLevel\":\"2\",\"regTime\":\"1700000000\"}";

    private ActivityController<GameActivity> controller;
    private GameActivity activity;

    @Before
    public void setUp() {
        // setup() runs create, start and resume, so lifecycle calls are already logged when a test
        // begins.
        controller = Robolectric.buildActivity(GameActivity.class).setup();
        activity = controller.get();
    }

    /**
     * Entries QuickGameManager logged under its tag whose text starts with the given prefix.
     */
    private static List<String> sdkLog(String start) {
        return logged(SDK, start);
    }

    @Test
    public void initAnswersUnityAndStartSendsFirstOpen() {
        GameSDKManager.init();
        assertEquals("1_success", last("SDKKitOnResponse"));
        // Only one xfy58o event is logged after init together with the activity start.
        assertEquals(1, sdkLog("trackAdjustEvent: xfy58o").size());
    }

    @Test
    public void loginLogoutAndQuitReachUnity() {
        GameSDKManager.login();
        QGUserData user = QuickGameManager.getInstance().getUser();
        // Unity gets the user id and token joined by a pipe.
        assertEquals(user.getUid() + "|" + user.getToken(), last("SetLoginInfo"));
        assertEquals(1, sdkLog("trackAdjustEvent: obtd9j").size());
        assertEquals(1, sdkLog("logCustomEvent: f_login").size());
        GameSDKManager.login();
        // A second login keeps the same user.
        assertEquals(user.getUid(), QuickGameManager.getInstance().getUser().getUid());

        GameSDKManager.logout();
        // Logout asks Unity to show its login view with "other"; quitting forwards the given text,
        // here empty, to ShowQuitView.
        assertEquals("other", last("ShowTencentLoginView"));
        GameSDKManager.quitGame("");
        assertEquals("", last("ShowQuitView"));
    }

    @Test
    public void payIsUnpaidUnlessSwitchedAndBadInputPaysNothing() throws Exception {
        JSONObject order = new JSONObject().put("goodsCode", "gem_60").put("orderId", "o-1").put("amount", 1999)
                .put("productNum", "1").put("productName", "60 gems").put("roleId", "1001").put("roleName", "Ann")
                .put("roleLevel", "7").put("serverId", "7").put("serverName", "S7").put("itemType", 1);
        GameSDKManager.pay(order.toString());
        String pay = sdkLog("pay: ").get(0);
        // The amount 1999 reaches the SDK as 19.99, and the role fields are copied into the SDK's
        // role data.
        assertTrue(pay, pay.contains("productOrderId=o-1, amount=19.99, goodsId=gem_60, orderSubject=60 gems, extrasParams=2_1_1001_7}"));
        assertTrue(pay, pay.contains("roleId=1001, roleLevel=7, roleName=Ann, serverId=7, serverName=S7"));
        // Unpaid is the default, so the Unity tag logs a failure with "not paid" and no purchase
        // event is tracked.
        assertEquals(1, logged("Unity", "支付失败:not paid").size());
        assertTrue(sdkLog("trackAdjustEvent: xyqpev").isEmpty());

        QuickGameManager.setNextPayPaid(true);
        GameSDKManager.pay(order.toString());
        // Once paid, the purchase event is tracked with 19.99 USD.
        assertEquals(Arrays.asList("trackAdjustEvent: xyqpev 19.99 USD"), sdkLog("trackAdjustEvent: xyqpev"));
        assertEquals(1, sdkLog("logCustomEvent: f_purchase").size());

        // An empty goodsCode stops before the SDK with a toast.
        GameSDKManager.pay(order.put("goodsCode", "").toString());
        assertEquals("ProductId is null", ShadowToast.getTextOfLatestToast());
        order.remove("amount");
        GameSDKManager.pay(order.put("goodsCode", "gem_60").toString());
        // Without amount the order cannot be parsed, so only a log line under the Unity tag
        // follows; the two pay calls counted next are the first two orders.
        assertEquals(1, logged("Unity", "支付数据解析异常").size());
        assertEquals(2, sdkLog("pay: ").size());
    }

    @Test
    public void roleCallsSubmitRoleInfoAndCreateAndEnterDoTheirParts() {
        GameSDKManager.createRole(ROLE);
        assertEquals(1, sdkLog("submitRoleInfo: ").size());
        // createRole sends submitRoleInfo and an update with true, and an empty guildName reaches
        // the SDK as rolePartyName=no.
        assertTrue(sdkLog("updateRoleInfo: true QGRoleInfo{roleId=1001").size() == 1);
        assertTrue(sdkLog("updateRoleInfo: true").get(0).contains("rolePartyName=no"));
        assertEquals(1, sdkLog("trackAdjustEvent: 8dofbm").size());
        assertEquals(1, sdkLog("logCustomEvent: f_createrole").size());

        GameSDKManager.enterScene(ROLE);
        // enterScene updates with false, and launch gets the role and the product code.
        assertEquals(1, sdkLog("updateRoleInfo: false").size());
        // The first launch entry QKCustomService logged.
        String launch = logged("QKCustomService", "launch: ").get(0);
        assertTrue(launch, launch.contains("roleId=1001, roleName=Ann") && launch.contains("productCode=YOUR_PRODUCT_CODE"));
    }

    @Test
    public void roleUpgradeSendsLevelMilestones() {
        // Levels 4, 23 and 5 in turn: each call updates the role, but only 4 and 23 log a level
        // event, so two f_level entries in all.
        GameSDKManager.roleUpgrade(ROLE);
        GameSDKManager.roleUpgrade(ROLE.replace("\"4\"", "\"23\""));
        GameSDKManager.roleUpgrade(ROLE.replace("\"4\"", "\"5\""));
        assertEquals(3, sdkLog("updateRoleInfo: false").size());
        // vuhxh0 fires once, with amount 0.0 and an empty currency.
        assertEquals(Arrays.asList("trackAdjustEvent: vuhxh0 0.0 "), sdkLog("trackAdjustEvent: vuhxh0"));
        assertEquals(1, sdkLog("logCustomEvent: f_level4").size());
        assertEquals(1, sdkLog("logCustomEvent: f_level23").size());
        assertEquals(2, sdkLog("logCustomEvent: f_level").size());
        // Subtracting the xfy58o entries leaves exactly one tracked event from the three upgrades.
        assertEquals(1, sdkLog("trackAdjustEvent: ").size() - sdkLog("trackAdjustEvent: xfy58o").size());
    }

    /**
     * Registers an activity with a launcher filter plus any given filters, so the package manager
     * treats the package as an installed, launchable app.
     */
    private ComponentName install(String packageName, IntentFilter... filters) throws Exception {
        ShadowPackageManager packages = shadowOf(activity.getPackageManager());
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        packages.addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(main, launcher);
        for (IntentFilter filter : filters) {
            packages.addIntentFilterForActivity(main, filter);
        }
        return main;
    }

    @Test
    public void extFuncReachesTheSdkAndOtherApps() throws Exception {
        GameSDKManager.extFunc("SelectServer", "{\"serverId\":\"7\",\"serverName\":\"S7\"}");
        GameSDKManager.extFunc("QuickKeFu", "");
        assertEquals(1, logged("QKCustomService", "showCustomService: ").size());
        GameSDKManager.extFunc("BindGoogle", "");
        GameSDKManager.extFunc("BindTwitter", "");
        GameSDKManager.extFunc("BindLine", "");
        // The three bind calls reach bindUser with 8, 10 and 11 in that order.
        assertEquals(Arrays.asList("bindUser: 8", "bindUser: 10", "bindUser: 11"), sdkLog("bindUser: "));
        GameSDKManager.extFunc("OpenPay", "");
        assertEquals(1, sdkLog("trackAdjustEvent: h7axiw").size());
        assertEquals(1, sdkLog("logCustomEvent: f_dailycharge").size());
        GameSDKManager.extFunc("TwoDay", "");
        GameSDKManager.extFunc("TwoDay", "");
        // Two TwoDay calls log vm1n6z only once.
        assertEquals(1, sdkLog("trackAdjustEvent: vm1n6z").size());

        GameSDKManager.extFunc("ToEmail", "");
        // With no mail handler installed, ToEmail shows a toast instead of opening anything.
        assertEquals("No mail clients were found available", ShadowToast.getTextOfLatestToast());
        IntentFilter mail = new IntentFilter(Intent.ACTION_SENDTO);
        mail.addDataScheme("mailto");
        // A mail handler with no launcher activity is no client to offer.
        ComponentName compose = new ComponentName("com.example.compose", "com.example.compose.Compose");
        // A mailto handler with no launcher activity still gives the toast, making two toasts.
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(compose);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(compose, mail);
        GameSDKManager.extFunc("ToEmail", "");
        assertEquals(2, ShadowToast.shownToastCount());
        ComponentName mailApp = install("com.example.mail", mail);
        GameSDKManager.extFunc("ToEmail", "");
        // Once a launchable mail app exists, a chooser starts whose main intent targets that app,
        // with no extra initial intents.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(mailApp, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getComponent());
        assertEquals(0, chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS).length);

        // CheckInstalled answers with the strings "true" or "false", depending on whether
        // com.twitter.android is installed.
        assertEquals("false", GameSDK.CheckInstalled());
        ComponentName twitter = install("com.twitter.android");
        assertEquals("true", GameSDK.CheckInstalled());
        GameSDKManager.extFunc("ShareTwitter", "");
        // ShareTwitter starts the launcher activity of the installed app.
        assertEquals(twitter, shadowOf(activity).getNextStartedActivity().getComponent());
    }

    @Test
    public void lifecycleReachesQuickGameManagerAndCustomService() {
        Intent pick = new Intent(Intent.ACTION_PICK);
        // Request code 3 and its result pass through GameActivity to QuickGameManager.
        activity.startActivityForResult(pick, 3);
        shadowOf(activity).receiveResult(pick, 0, null);
        controller.pause().stop().destroy();
        // Any request code is forwarded; 1212 with empty arrays is enough to show it.
        activity.onRequestPermissionsResult(1212, new String[0], new int[0]);
        assertNotNull(sdkLog("onCreate").get(0));
        for (String call : new String[]{"onStart", "onResume", "onPause", "onStop", "onDestroy",
                "onActivityResult: 3", "onRequestPermissionsResult: 1212"}) {
            // Each call is logged exactly once, including the start and resume from setup().
            assertEquals(call, 1, sdkLog(call).size());
        }
        for (String call : new String[]{"onResume", "onStop", "onDestroy"}) {
            // QKCustomService gets only resume, stop and destroy.
            assertEquals(call, 1, logged("QKCustomService", call).size());
        }
    }
}
