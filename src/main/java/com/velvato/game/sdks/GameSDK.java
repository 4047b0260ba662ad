/*
 * Bridges a Unity game to the QuickGameManager SDK and a customer-service plugin. The game calls
 * the overridden GameSDKInterface methods with JSON strings. Each method parses its data and
 * forwards it to the SDK on the activity's UI thread, and SDK callbacks report back through
 * UnityPlayer messages, HaoyueUtils and GameInfoCBT. init2 must run first because it creates
 * sdkInstance, which the other SDK calls and lifecycle hooks dereference. Role and server details
 * parsed by the role calls and by pay are kept in fields, rebuilt into role info and
 * customer-service beans on each use, and small helpers check for or launch another app and open a
 * mail-app chooser.
 */
package com.velvato.game.sdks;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.widget.Toast;

import com.velvato.game.GameActivity;
import com.velvato.game.HaoyueUtils;
import com.qk.plugin.customservice.CustomServiceBean;
import com.qk.plugin.customservice.QKCustomService;
import com.qk.plugin.customservice.utils.ColorUtil;
import com.torrora.android.sdk.QuickGameManager;
import com.torrora.android.sdk.bean.QGOrderInfo;
import com.torrora.android.sdk.bean.QGRoleInfo;
import com.torrora.android.sdk.bean.QGUserBindInfo;
import com.torrora.android.sdk.bean.QGUserData;
import com.torrora.android.sdk.model.QGUserHolder;
import com.torrora.android.sdk.utils.log.QGLog;
import com.unity3d.player.UnityPlayer;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GameSDK extends GameSDKInterface {

    /**
     * Log tag used only by showLog; the pay and error paths log under the literal "Unity", so
     * changing this tag does not move those lines.
     */
    private String TAG = "Unity";
    /**
     * Captured once when the object is built, so GameActivity.This must already be set by then;
     * every runOnUiThread, toast and SDK call below uses this reference.
     */
    private Activity activity = GameActivity.This;
    /**
     * Gates showLog only; the direct Log.e and Log.d calls elsewhere print regardless of this
     * flag.
     */
    private boolean isDebug = true;
    /**
     * Package checked by CheckInstalled and launched by toTwitter.
     */
    private static String APP_PACKAGE_NAME = "com.twitter.android";


    /**
     * Set on a successful login; until then submitRoleInfo and the customer-service bean receive
     * empty strings.
     */
    private String uid = "";
    private String uName = "";

    //跳转twitter
    private void toTwitter(Context context) {
        // getLaunchIntentForPackage yields null when the package is absent or has no launcher
        // entry; in that case nothing happens and the caller gets no signal.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(APP_PACKAGE_NAME);
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }

    //是否安装twitter
    public static String CheckInstalled() {
        // Answers with the text "true" or "false", so callers compare strings, not booleans.
        if (isAppInstalled(GameActivity.This, APP_PACKAGE_NAME)) {
            return "true";
        }
        return "false";
    }

    /**
     * Scans the full list of installed applications for an exact package-name match; any exception
     * while querying is printed and treated as not installed.
     */
    private static boolean isAppInstalled(Context context, String packageName) {
        try {
            List<ApplicationInfo> packages = context.getPackageManager().getInstalledApplications(0);
            for (ApplicationInfo info : packages) {
                if (info.packageName.equals(packageName))
                    return true;
            }
        } catch (Exception e) {
            //检测应用程序是否已安装时引发异常
            e.printStackTrace();

        }
        return false;
    }

    /**
     * Null until init2's runnable runs, then set once from QuickGameManager.getInstance().
     */
    QuickGameManager sdkInstance;


    /**
     * Both overrides only defer to the base callback, so bind changes and leaving the user center
     * are not passed on to the game.
     */
    QuickGameManager.QGUserBindCallback userBindCallback = new QuickGameManager.QGUserBindCallback() {

        @Override
        public void onexitUserCenter() {
            super.onexitUserCenter();
        }

        @Override
        public void onBindInfoChanged(String status, QGUserBindInfo info) {
            super.onBindInfoChanged(status, info);
        }

    };
    /**
     * Receives init, login, logout and subscription events; handed to the SDK in init2.
     */
    QuickGameManager.SDKCallback initCallback = new QuickGameManager.SDKCallback() {

        @Override
        public void onInitFinished(boolean isSuccess) {

            // On failure the player sees a short toast; on success only the channel id is logged.
            if (isSuccess) {
                showLog("channelId:" + sdkInstance.getChannelId() + "初始化成功->");
            } else {
                Toast.makeText(activity, "Initialization failed", Toast.LENGTH_SHORT).show();
                showLog("初始化失败->");
            }

        }

        @Override
        public void onLoginFinished(QGUserData user, QGUserHolder userHolder) {
            // Going by the logged messages, state code 1 is handled as success, 2 as cancellation
            // and 3 as failure; any other code is silently ignored.
            if (userHolder.getStateCode() == 1) {

                showLog("login->login success");

                //用户ID
                uid = user.getUid();
                // uid and uName are kept for later role submissions and for the customer-service
                // bean.
                uName = user.getUserName();

                String displayUid = user.getdisplayUid();
                String token = user.getToken();
                String loginType = user.getOpenType(); // OpenType
                boolean isGuest = user.isGuest(); // 是否为匿名登录

                showLog("sdkInstance.getUser->" + sdkInstance.getUser().getUid());
                showLog("userId->" + uid);
                showLog("displayUid->" + displayUid);
                showLog("loginType->" + loginType);
                showLog("isGuest->" + isGuest);
                // Only uid and token reach the game; displayUid, loginType and isGuest are logged
                // and then dropped.
                HaoyueUtils.unitySendLoginInfo(uid, token);
                GameInfoCBT.login(sdkInstance);
                GameInfoCBT.fireBaseUpInfo(activity, "f_login");
            } else if (userHolder.getStateCode() == 2) {
                showLog("登录取消->");
            } else if (userHolder.getStateCode() == 3) {
                showLog("登录失败->");
            }
        }

        @Override
        public void onLogout() {
            showLog("退出登录");
            // Tells the Unity object named driver to show its login view, passing "other" as the
            // argument.
            UnityPlayer.UnitySendMessage("driver", "ShowTencentLoginView", "other");
        }

        @Override
        public void onGooglePlaySub(String productId, String subs, boolean subsResult, boolean isConsumeProduct) {

            // Only logs the four values; no purchase or subscription state changes here.
            showLog("商品id=" + productId + "&&" + "sdkOrder=" + subs + "&&" + "是否订阅=" + subsResult + "&&" + "是否确认" + isConsumeProduct);

        }
    };


    /**
     * 初始化 Unity回调
     */
    @Override
    public void init() {
        showLog("---init---");
        // Does not touch the SDK; it only reports "1_success" to the Unity driver object. The SDK
        // itself is set up in init2.
        UnityPlayer.UnitySendMessage("driver", "SDKKitOnResponse", "1_success");
    }

    /**
     * 初始化 sdk
     */
    @Override
    public void init2(Bundle savedInstanceState) {
        showLog("---OnCreate---");

        // sdkInstance becomes non-null only once this runnable has run on the UI thread, so every
        // other SDK call must come after it.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sdkInstance = QuickGameManager.getInstance();
                // Registers initCallback, whose methods above handle the init, login and logout
                // events.
                sdkInstance.init(activity, "YOUR_PRODUCT_CODE", initCallback);
                sdkInstance.onCreate(activity);
                sdkInstance.setUserBindCallback(userBindCallback);
                QGLog.setDebugMod(true);
                GameInfoCBT.firstOpen(sdkInstance);//首次登陆
            }
        });

    }

    /**
     * 登录
     */
    @Override
    public void login() {
        showLog("---login---");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The outcome is not returned here; it is reported through
                // initCallback.onLoginFinished.
                sdkInstance.login(activity);
            }
        });

    }

    /**
     * 登出
     */
    @Override
    public void logout() {
        showLog("---logout---");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sdkInstance.logout(activity);
            }
        });
    }


    /**
     * 退出
     */
    @Override
    public void quitGame(String data) {
        showLog("---quitGame---");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The data argument is ignored; the game's own quit view is requested through the
                // driver object and nothing closes here.
                UnityPlayer.UnitySendMessage("driver", "ShowQuitView", "");
            }
        });
    }

    /**
     * 支付
     */
    @Override
    public void pay(final String data) {
        showLog("---pay---");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A missing key or a non-numeric amount or itemType throws JSONException,
                    // caught below, and no payment starts.
                    JSONObject jsonObject = new JSONObject(data);

                    String productId = jsonObject.getString("goodsCode");
                    String order = jsonObject.getString("orderId");
                    int amount = jsonObject.getInt("amount");
                    String productNum = jsonObject.getString("productNum");
                    String productName = jsonObject.getString("productName");
                    // These role fields are overwritten by the payment data, so later qgRoleInfo
                    // calls see them too; diamond, guildName and vipLevel keep the values from the
                    // last role call.
                    roleId = jsonObject.getString("roleId");
                    roleName = jsonObject.getString("roleName");
                    roleLevel = jsonObject.getString("roleLevel");
                    serverId = jsonObject.getString("serverId");
                    serverName = jsonObject.getString("serverName");
                    int itemType = jsonObject.getInt("itemType");
                    // Joins four values with underscores. For example, SDK type T, itemType 3,
                    // roleId 1001 and serverId 7 give T_3_1001_7, which is sent as the order's
                    // extras.
                    String extParam = GameSDKManager.getSDKType() + "_" + itemType + "_" + roleId + "_" + serverId;
                    DecimalFormat priceFormat = new DecimalFormat("0.00");
                    // amount is read as hundredths: 648 becomes "6.48" and 500 becomes "5.00". The
                    // text is parsed back into a Double for both the order and the purchase
                    // report.
                    final String price = priceFormat.format(amount / 100.0);
                    // Only an empty goodsCode is rejected, and only after every field, including
                    // the shared role fields, has already been parsed and stored.
                    if (productId.equals("")) {
                        Toast.makeText(activity, "ProductId is null", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    Log.e("Unity", "pay->productId:" + productId + ",order:" + order + ",amount:" + amount
                            + ",price:" + price + ",productNum:" + productNum + ",productName:" + productName
                            + ",roleId:" + roleId + ",roleName:" + roleName + ",roleLevel:" + roleLevel
                            + ",serverId:" + serverId + ",serverName:" + serverName + ",extParam:" + extParam);

                    QGOrderInfo orderInfo = new QGOrderInfo();
                    orderInfo.setProductOrderId(order);
                    orderInfo.setAmount(Double.valueOf(price));
                    orderInfo.setGoodsId(productId);
                    orderInfo.setOrderSubject(productName);
                    orderInfo.setExtrasParams(extParam);

                    // qgRoleInfo() is built after the role fields above were refreshed, so the
                    // payment carries this request's role and server.
                    sdkInstance.pay(activity, orderInfo, qgRoleInfo(), new QuickGameManager.QGPaymentCallback() {

                        @Override
                        public void onPaySuccess(String goodsCode, String orderId, String extParms) {
                            showLog("支付成功");
                            // price is final, so this callback reports the same amount that was
                            // sent with the order.
                            GameInfoCBT.purchase(sdkInstance, Double.valueOf(price));//充值成功
                            GameInfoCBT.fireBaseUpInfo(activity, "f_purchase");//充值成功
                        }

                        @Override
                        public void onPayFailed(String payOrderId, String orderID, String errorMsg) {
                            showLog("支付失败:" + errorMsg);
                            Log.d("OnestorePayActivity", "MainActivity errorMessage:" + errorMsg);
                        }

                        @Override
                        public void onPayCancel(String payOrderId, String orderID, String skuId) {
                            showLog("支付取消");
                        }
                    });
                } catch (JSONException e) {
                    Log.e("Unity", "支付数据解析异常->data:" + data);
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Rebuilds role info from the shared fields on each call; values are strings and stay empty if
     * no role call or payment has set them.
     */
    public QGRoleInfo qgRoleInfo() {
        QGRoleInfo mQGRoleInfo = new QGRoleInfo();

        mQGRoleInfo.setRoleId(roleId);
        mQGRoleInfo.setRoleLevel(roleLevel);
        mQGRoleInfo.setRoleName(roleName);
        mQGRoleInfo.setServerId(serverId);
        mQGRoleInfo.setServerName(serverName);
        //VIP等级
        mQGRoleInfo.setVipLevel(vipLevel);
        //角色拥有货币数
        mQGRoleInfo.setRoleBalance(diamond);
        //角色所属帮派名称，无帮派时传 "no"
        String rolePartyName=guildName.equals("")?"no":guildName ;
        // An empty guild name is sent as "no": "" gives "no", while "Knights" stays "Knights".
        mQGRoleInfo.setRolePartyName(rolePartyName);
        return mQGRoleInfo;
    }

    /**
     * 创建角色
     */
    @Override
    public void createRole(final String data) {
        showLog("---createRole---");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    roleId = jsonObject.getString("roleId");
                    roleName = jsonObject.getString("roleName");
                    // The level key here is "level", whereas pay reads "roleLevel".
                    roleLevel = jsonObject.getString("level");
                    serverId = jsonObject.getString("serverId");
                    serverName = jsonObject.getString("serverName");
                    diamond = jsonObject.getString("diamond");
                    guildName = jsonObject.getString("guildName");
                    vipLevel = jsonObject.getString("vipLevel");
                    regTime = jsonObject.getString("regTime");

                    showLog("createRole->roleId:" + roleId + ",roleName:" + roleName + ",roleLevel:" + roleLevel
                            + ",serverId:" + serverId + ",serverName:" + serverName + ",diamond:" + diamond
                            + ",guildName:" + guildName + ",vipLevel:" + vipLevel + ",regTime:" + regTime);

                    // The role is submitted under the logged-in uid, then updated with true;
                    // enterScene and roleUpgrade pass false, which is the only difference in these
                    // two SDK calls between role events.
                    sdkInstance.submitRoleInfo(uid, qgRoleInfo());
                    sdkInstance.updateRoleInfo(true, qgRoleInfo());

                    GameInfoCBT.createRole(sdkInstance);//创建角色
                    GameInfoCBT.fireBaseUpInfo(activity, "f_createrole");//创建角色
                } catch (JSONException e) {
                    Log.e("Unity", "创建角色异常->data:" + data);
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Mirrors qgRoleInfo's fields plus uid and uName, so it reflects whatever the last login and
     * role call stored; empty guild names again become "no".
     */
    private CustomServiceBean getCustomServiceBean() {
        CustomServiceBean mCustomServiceBean = new CustomServiceBean();
        mCustomServiceBean.setUid(uid);
        mCustomServiceBean.setUsername(uName);
        mCustomServiceBean.setRoleBalance(diamond);
        mCustomServiceBean.setRoleId(roleId);
        mCustomServiceBean.setRoleName(roleName);
        String rolePartyName = guildName.equals("") ? "no" : guildName;
        mCustomServiceBean.setRolePartyName(rolePartyName);
        mCustomServiceBean.setRoleServerName(serverName);


        // Same product code string as the one given to sdkInstance.init in init2; keep the two in
        // step.
        mCustomServiceBean.setProductCode("YOUR_PRODUCT_CODE");

        mCustomServiceBean.setVipLevel(vipLevel);
        mCustomServiceBean.setMainColor(ColorUtil.GREEN);


        return mCustomServiceBean;
    }

    /**
     * 进入游戏
     */
    @Override
    public void enterScene(final String data) {
        showLog("---enterScene---");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    roleId = jsonObject.getString("roleId");
                    roleName = jsonObject.getString("roleName");
                    roleLevel = jsonObject.getString("level");
                    serverId = jsonObject.getString("serverId");
                    serverName = jsonObject.getString("serverName");
                    diamond = jsonObject.getString("diamond");
                    guildName = jsonObject.getString("guildName");
                    vipLevel = jsonObject.getString("vipLevel");
                    regTime = jsonObject.getString("regTime");
                    showLog("enterScene->roleId:" + roleId + ",roleName:" + roleName + ",roleLevel:" + roleLevel
                            + ",serverId:" + serverId + ",serverName:" + serverName + ",diamond:" + diamond
                            + ",guildName:" + guildName + ",vipLevel:" + vipLevel + ",regTime:" + regTime);
                    sdkInstance.submitRoleInfo(uid, qgRoleInfo());
                    sdkInstance.updateRoleInfo(false, qgRoleInfo());


                    // Entering a scene also launches the customer-service plugin with the current
                    // role, and only after both SDK role calls ran without a JSON error.
                    QKCustomService.getInstance().launch(activity, getCustomServiceBean());
                } catch (JSONException e) {
                    Log.e("Unity", "进入游戏异常->data:" + data);
                    e.printStackTrace();
                }
            }
        });

    }


    /**
     * 角色升级
     */
    @Override
    public void roleUpgrade(final String data) {
        showLog("---roleUpgrade---");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
//            {“roleId”:xx,“roleName”:xx,“level”:xx,“serverId”:xx,“serverName”:xx,“diamond”:xx,“guildName”:xx,“vipLevel”:xx,“regTime”:xx}
                    JSONObject jsonObject = new JSONObject(data);
                    roleId = jsonObject.getString("roleId");
                    roleName = jsonObject.getString("roleName");
                    roleLevel = jsonObject.getString("level");
                    serverId = jsonObject.getString("serverId");
                    serverName = jsonObject.getString("serverName");
                    diamond = jsonObject.getString("diamond");
                    guildName = jsonObject.getString("guildName");
                    vipLevel = jsonObject.getString("vipLevel");
                    regTime = jsonObject.getString("regTime");

                    showLog("roleUpgrade->roleId:" + roleId + ",roleName:" + roleName + ",roleLevel:" + roleLevel
                            + ",serverId:" + serverId + ",serverName:" + serverName + ",diamond:" + diamond
                            + ",guildName:" + guildName + ",vipLevel:" + vipLevel + ",regTime:" + regTime);
                    sdkInstance.submitRoleInfo(uid, qgRoleInfo());
                    sdkInstance.updateRoleInfo(false, qgRoleInfo());

                    // The level is passed as the raw string read from "level", not as a number.
                    GameInfoCBT.rolelvlUpAdjust(sdkInstance, activity, roleLevel);
                } catch (JSONException e) {
                    Log.e("Unity", "角色升级异常->data:" + data);
                    e.printStackTrace();
                }
            }
        });

    }


    /**
     * Shared role state written by pay, createRole, enterScene and roleUpgrade on the UI thread,
     * and read by qgRoleInfo and getCustomServiceBean. regTime is parsed and logged but goes to
     * neither builder.
     */
    private String roleId = "";
    private String roleName = "";
    private String roleLevel = "";
    private String serverId = "";
    private String serverName = "";
    private String diamond = "";
    private String guildName = "";
    private String vipLevel = "";
    private String regTime = "";


    /**
     * 扩展功能
     */
    @Override
    public void extFunc(final String type, final String data) {
        showLog("extFunc:type=" + type);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A null type would throw NullPointerException at this switch, since switching on
                // a String calls its hashCode; unmatched types fall to default and do nothing.
                switch (type) {
                    case "SelectServer":
                        showLog("---SelectServer---");
                        try {
                            JSONObject jsonObject = new JSONObject(data);

                            // serverId and serverName here are locals that shadow the role fields,
                            // so selecting a server leaves the stored role state unchanged.
                            String serverId = jsonObject.getString("serverId");
                            String serverName = jsonObject.getString("serverName");

                        } catch (JSONException e) {
                            Log.e("Unity", "选服异常->data:" + data);
                            e.printStackTrace();
                        }


                        break;
                    case "QuickKeFu":
                        QKCustomService.getInstance().showCustomService(activity, getCustomServiceBean());
                        break;
                    case "BindGoogle":
                        // Each Bind case passes a fixed code string to bindUser.
                        sdkInstance.bindUser("8");
                        break;
                    case "BindTwitter":
                        sdkInstance.bindUser("10");
                        break;
                    case "BindLine":
                        sdkInstance.bindUser("11");
                        break;
                    case "ShareTwitter":
                        // Launches the package in APP_PACKAGE_NAME if it has a launch intent;
                        // otherwise does nothing.
                        toTwitter(activity);
                        break;
                    case "ToEmail":
                        openEmail(activity);
                        break;
                    case "OpenPay":
                        // Reported every time this type arrives, unlike the one-shot day flags
                        // below.
                        GameInfoCBT.openPay(sdkInstance);//开启充值
                        GameInfoCBT.fireBaseUpInfo(activity, "f_dailycharge");//开启充值
                        break;
                    case "Purchase":
                        break;
                    case "Guild":
                        if (isGuild) {
                            isGuild = false;
                        }
                        break;
                    case "TwoDay":
                        // isTwoDay starts true and is cleared on first use, so the day-two report
                        // fires at most once per GameSDK instance.
                        if (isTwoDay) {
                            isTwoDay = false;
                            GameInfoCBT.dayTwo(sdkInstance);
                            GameInfoCBT.fireBaseUpInfo(activity, "f_d2re");
                        }
                        break;
                    case "ThreeDay":
                        if (isThreeDay) {
                            isThreeDay = false;
                        }
                        break;
                    case "first purchase":
                        break;
                    default:
                        break;
                }

            }
        });
    }

    //打印
    private void showLog(String str) {
        if (isDebug) Log.d(TAG, str);

    }

    @Override
    public void start() {
        super.start();
        // Lifecycle hooks forward to sdkInstance, so init2 must have run first.
        sdkInstance.onStart(activity);
    }

    @Override
    public void resume() {
        //再Resume中调用
        sdkInstance.onResume(activity);
        // Here the SDK's onResume runs before the base class's resume, and the customer-service
        // plugin resumes last; the other hooks call the base class first.
        super.resume();
        QKCustomService.getInstance().onResume(activity);

    }

    @Override
    public void pause() {
        super.pause();

        sdkInstance.onPause(activity);
    }

    @Override
    public void stop() {
        super.stop();
        sdkInstance.onStop(activity);
        // stop and destroy also forward to the customer-service plugin; start and pause do not.
        QKCustomService.getInstance().onStop(activity);
    }

    @Override
    public void destroy() {
        super.destroy();
        sdkInstance.onDestroy(activity);
        QKCustomService.getInstance().onDestroy(activity);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results reach the base class first, then the SDK.
        sdkInstance.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        sdkInstance.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * One-shot flags for extFunc, each reset only by building a new GameSDK.
     */
    private boolean isGuild = true;
    private boolean isTwoDay = true;
    private boolean isThreeDay = true;

    private void sendEmail(Context context, String emailAddress) {
        // 收件地址
        Uri emailUri = Uri.parse("mailto:" + emailAddress);
        // 创建邮件意图，并让用户选择邮件应用
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO, emailUri);
        context.startActivity(Intent.createChooser(emailIntent, "Select Mail"));
    }

    /**
     * Lets the player pick an installed mail app to open, rather than composing a message with a
     * recipient.
     */
    private void openEmail(Context context) {
        Uri dataUri = Uri.parse("mailto:");
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO, dataUri);

        // Collects one launch intent for each distinct package that handles mailto and can be
        // launched. Packages listed several times are added only once.
        List<ResolveInfo> resolveInfoList = context.getPackageManager().queryIntentActivities(emailIntent, 0);
        List<String> packageNames = new ArrayList<>();
        List<Intent> intents = new ArrayList<>();

        // For example, handlers from packages A, A and B give packageNames [A, B] and one launch
        // intent each; a package without a launcher entry is recorded but skipped.
        for (ResolveInfo resolveInfo : resolveInfoList) {
            String packageName = resolveInfo.activityInfo.packageName;
            if (!packageNames.contains(packageName)) {
                packageNames.add(packageName);
                Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
                if (launchIntent != null) {
                    intents.add(launchIntent);
                }
            }
        }

        if (!intents.isEmpty()) {
            // The first intent becomes the chooser's main target and the rest are offered as extra
            // choices through EXTRA_INITIAL_INTENTS; with a single app the extras array is empty.
            Intent chooserIntent = Intent.createChooser(intents.remove(0), "Select mailbox");
            if (chooserIntent != null) {
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents.toArray(new Parcelable[]{}));
                context.startActivity(chooserIntent);
            } else {
                Toast.makeText(context, "No mail clients were found available", Toast.LENGTH_SHORT).show();
            }
        } else {
            // Reached when no mailto handler has a launch intent.
            Toast.makeText(context, "No mail clients were found available", Toast.LENGTH_SHORT).show();
        }
    }


}
