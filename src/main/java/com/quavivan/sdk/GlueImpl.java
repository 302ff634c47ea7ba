/*
 * Connects the game's glue layer (OPKit and the SdkOPDelegate hooks) to the channel SDK's
 * Platform, Sdk, User and Payment singletons. load hands OPKit the extension-config values for its
 * meta fields. onCreate stores the activity, registers notifiers for init, login, logout, account
 * switch, payment and exit, then starts SDK init. Each notifier reports its outcome back through
 * OPKit. The activity lifecycle hooks forward to Sdk. onCreate must run before login, init retries
 * or payment callbacks, because those read _activity. _userInfo carries an account from a switch
 * into the next login call.
 */
package com.quavivan.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.quavivan.glue.OPKit;
import com.quavivan.glue.protocol.SdkOPDelegate;
import com.zlbxiaomi.Extend;
import com.zlbxiaomi.Payment;
import com.zlbxiaomi.Platform;
import com.zlbxiaomi.Sdk;
import com.zlbxiaomi.User;
import com.zlbxiaomi.entity.GameRoleInfo;
import com.zlbxiaomi.entity.OrderInfo;
import com.zlbxiaomi.entity.UserInfo;
import com.zlbxiaomi.notifier.ExitNotifier;
import com.zlbxiaomi.notifier.InitNotifier;
import com.zlbxiaomi.notifier.LoginNotifier;
import com.zlbxiaomi.notifier.LogoutNotifier;
import com.zlbxiaomi.notifier.PayNotifier;
import com.zlbxiaomi.notifier.SwitchAccountNotifier;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class GlueImpl extends SdkOPDelegate {
    private static final String TAG = "GlueImpl";

    /**
     * These are parameter names looked up through OPKit.getParamater; their values become the code
     * and key arguments to Sdk.init.
     */
    private static final String QK_CODE = "quicksdk_code";
    private static final String QK_KEY = "quicksdk_key";

    /**
     * Stays null until onCreate. Init retries, SDK login and the delayed orientation reset all run
     * against it.
     */
    private Activity _activity = null;
    /**
     * Only a successful account switch sets this. onQuickLoginSuccess clears it, so a saved
     * account is used for at most one login.
     */
    private UserInfo _userInfo = null;

    private GlueImpl() {}
    /**
     * Each call builds a new instance; the lock only serializes construction.
     */
    public static synchronized GlueImpl creator() {
        return new GlueImpl();
    }

    @Override
    public void load() {
        // 从渠道扩展配置中取出所需的参数
        String[] meta_names = OPKit.singleton().getMetaFields();
        // Stays null when OPKit reports no meta fields. Keys whose config value is empty are left
        // out, so the map passed on may also be empty.
        Map<String, String> meta_datas = null;
        if (null != meta_names && meta_names.length > 0) {
            meta_datas = new HashMap<String, String>();
            for (String key : meta_names) {
                String value = Extend.getInstance().getExtrasConfig(key);
                if (!TextUtils.isEmpty(value)) {
                    meta_datas.put(key, value);
                }
            }
        }
        OPKit.singleton().onSdkLoad(meta_datas);
    }

    @Override
    public void onCreate(Activity activity) {
        _activity = activity;

        /** 初始化 */
        Platform.getInstance().setInitNotifier(new InitNotifier() {
            @Override
            public void onSuccess() {
                Log.i(TAG, "init success");
                // 初始化完成
                OPKit.singleton().onSdkInit();
            }

            @Override
            public void onFailed(String resultCode, String result) {
                Log.e(TAG, "init failed");
                // 初始化失败，重新初始化
                _activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        doSdkInit();
                    }
                });
            }
        });

        /** 登录 */
        Platform.getInstance().setLoginNotifier(new LoginNotifier() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                Log.i(TAG, "login success");
                // Every login outcome (success, failure, cancel) calls freeRenderer, balancing the
                // keepRenderer call made in doSdkLogin before the SDK login screen opens.
                OPKit.singleton().freeRenderer();
                onQuickLoginSuccess(userInfo);
            }

            @Override
            public void onFailed(String resultCode, String result) {
                Log.e(TAG, "login failed");
                OPKit.singleton().freeRenderer();

                // 登录失败回调
                _activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }

            @Override
            public void onCancel() {
                Log.i(TAG, "login cancel");
                OPKit.singleton().freeRenderer();
                // 登录取消回调
                _activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }

        });

        /** 登出 */
        Platform.getInstance().setLogoutNotifier(new LogoutNotifier() {
            @Override
            public void onSuccess() {
                Log.i(TAG, "logout success");
                // 登出成功
                OPKit.singleton().onSdkLogout();
            }

            @Override
            public void onFailed(String resultCode, String result) {
                // 登出失败回调
                Log.e(TAG, "logout failed");
            }
        });

        /** 账号切换 */
        Platform.getInstance().setSwitchAccountNotifier(new SwitchAccountNotifier() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                Log.i(TAG, "switch success");
                /** 保存新账号信息，下次登录时直接使用 */
                _userInfo = userInfo;
                OPKit.singleton().onSdkLogout();
            }

            @Override
            public void onFailed(String resultCode, String result) {
                Log.e(TAG, "switch failed");
                // 切换失败回调
            }

            @Override
            public void onCancel() {
                Log.i(TAG, "switch cancel");
                // 切换取消回调
            }
        });

        /** 支付 */
        Platform.getInstance().setPayNotifier(new PayNotifier() {
            @Override
            public void onSuccess(String orderID, String cpOrderID, String extrasParams) {
                Log.i(TAG, "pay success");

                /** 支付成功回调 */
                OPKit.singleton().onSdkPurchase();
                // Success, failure and cancel all restore orientation after the payment screen;
                // only success also notifies OPKit of a purchase.
                delayResetOritation();
            }

            @Override
            public void onFailed(String orderID, String cpOrderID, String extrasParams) {
                Log.e(TAG, "pay failed");

                /** 支付失败回调 */
                delayResetOritation();
            }

            @Override
            public void onCancel(String cpOrderID) {
                Log.i(TAG, "pay cancel");

                /** 支付取消回调 */
                delayResetOritation();
            }
        });
        /** 退出 */
        Platform.getInstance().setExitNotifier(new ExitNotifier() {
            @Override
            public void onSuccess() {
                Log.i(TAG, "exit success");
                OPKit.singleton().onSdkExit();
            }

            @Override
            public void onFailed(String resultCode, String result) {
                // 退出失败回调
                Log.e(TAG, "exit failed");
            }
        });

        // All notifiers are registered before Sdk.onCreate and init, so no init or login callback
        // can arrive with no listener set.
        Sdk.getInstance().onCreate(activity);
        doSdkInit();
    }

    @Override
    public void onDestroy(Activity activity) {
        Sdk.getInstance().onDestroy(activity);
    }

    @Override
    public void onResume(Activity activity) {
        Sdk.getInstance().onResume(activity);
    }

    @Override
    public void onPause(Activity activity) {
        Sdk.getInstance().onPause(activity);
    }

    @Override
    public void onStart(Activity activity) {
        Sdk.getInstance().onStart(activity);
    }

    @Override
    public void onStop(Activity activity) {
        Sdk.getInstance().onStop(activity);
    }

    @Override
    public void onRestart(Activity activity) {
        Sdk.getInstance().onRestart(activity);
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        Sdk.getInstance().onNewIntent(intent);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Sdk.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public boolean onBackPressed(Activity activity) {
        // When the platform supplies its own exit dialog, the back press is consumed and Sdk.exit
        // opens it. A confirmed exit then reaches OPKit through the ExitNotifier.
        if (Platform.getInstance().isShowExitDialog()) {
            Sdk.getInstance().exit(activity);
            return true;
        }
        return super.onBackPressed(activity);
    }

    /*
     * 游戏内点击登录时调用
     */
    @Override
    public void login(Activity activity) {
        doSdkLogin();
    }

    /*
     * 游戏内登出时调用
     */
    @Override
    public void logout(Activity activity) {
        User.getInstance().logout(activity);
    }

    /*
     * 游戏内发起支付时调用，orderID 为游戏的订单号，order 为商品及角色信息
     */
    @Override
    public void payment(Activity activity, String orderID, JSONObject order) {
        // Leading digits in the item name are taken as the purchase count. For example, "60 Gems"
        // gives amount "60" and itemName " Gems" with its leading space kept, while a name without
        // leading digits keeps count 1. A digit run beyond the int range makes Integer.valueOf
        // throw NumberFormatException.
        String itemName = order.optString("name");
        String amount = "1";
        Pattern patNum = Pattern.compile("^\\d+"); // 商品名开头的数字作为购买数量
        Matcher matcher = patNum.matcher(itemName);
        if (matcher.find()) {
            amount = matcher.group();
            itemName = itemName.substring(amount.length());
        }
        OrderInfo info = new OrderInfo();
        // optDouble yields NaN when "payNum" is missing or not numeric.
        info.setAmount(order.optDouble("payNum"));
        info.setGoodsID(order.optString("storeID"));
        info.setGoodsName(itemName);
        info.setCount(Integer.valueOf(amount));

        GameRoleInfo roleInfo = new GameRoleInfo();
        roleInfo.setServerID(order.optString("serverID"));
        roleInfo.setServerName(order.optString("serverName"));
        // The order must contain a "userData" object, because its fields are read without a null
        // check.
        JSONObject role = order.optJSONObject("userData");
        roleInfo.setGameRoleName(role.optString("role_name"));
        roleInfo.setGameRoleID(role.optString("role_id"));
        roleInfo.setGameUserLevel(role.optString("role_level"));
        roleInfo.setVipLevel(role.optString("vipLevel"));
        roleInfo.setGameBalance(role.optString("playerBalance"));
        roleInfo.setPartyName(role.optString("corps"));

        info.setCpOrderID(orderID);
        // 未指定透传参数时使用订单号
        info.setExtrasParams(order.optString("order_extras", orderID));
        Log.i(TAG, String.format("payment - order:%s", orderID));
        Payment.getInstance().pay(activity, info, roleInfo);
    }

    /*
     * 创建角色的回调
     */
    @Override
    public void onRoleCreated(Activity activity, JSONObject role) {
        // The final flag is true only for role creation; role login and level-up report the same
        // role data with false.
        User.getInstance().setGameRoleInfo(activity, makeRoleInfo(role), true);
    }

    /*
     * 进入游戏的回调
     */
    @Override
    public void onRoleLogin(Activity activity, JSONObject role) {
        User.getInstance().setGameRoleInfo(activity, makeRoleInfo(role), false);
    }

    /*
     * 角色升级的回调
     */
    @Override
    public void onRoleUpgrade(Activity activity, JSONObject role) {
        User.getInstance().setGameRoleInfo(activity, makeRoleInfo(role), false);
    }

    private void doSdkInit() {
        String code = OPKit.singleton().getParamater(QK_CODE);
        String key = OPKit.singleton().getParamater(QK_KEY);
        Sdk.getInstance().init(_activity, code, key);
    }

    /**
     * A saved account from a switch completes login at once. Otherwise the renderer is held, so
     * the screen orientation stays put, while the SDK login UI is shown.
     */
    private void doSdkLogin() {
        if (null != _userInfo) {
            onQuickLoginSuccess(_userInfo);
        } else {
            // 登录过程中,保持横竖屏
            OPKit.singleton().keepRenderer();
            User.getInstance().login(_activity);
        }
    }

    private void onQuickLoginSuccess(UserInfo userInfo) {
        // The saved account is cleared before branching. A null userInfo therefore leads
        // doSdkLogin straight to the SDK login instead of looping on the cached value.
        _userInfo = null;
        if (null == userInfo) {
            /** 没有用户信息时重新登录 */
            doSdkLogin();
        } else {
            // The channel type is turned into a string by concatenation, so a type of 12 gives the
            // extra JSON {"username":"<name>","channel_code":"12"}, passed to onSdkLogin with the
            // UID and token.
            String channel = Extend.getInstance().getChannelType() + "";
            String username = userInfo.getUserName();
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("username", username);
                jsonObject.put("channel_code", channel);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            OPKit.singleton().onSdkLogin(userInfo.getUID(), userInfo.getToken(), jsonObject.toString());
        }
    }

    private void delayResetOritation() {
        // The reset is posted on the main looper 1000 ms later, giving the payment UI time to
        // close before OPKit applies the game's orientation again.
        new Handler(_activity.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                OPKit.singleton().setOrientation();
            }
        }, 1000L);
    }

    /** 角色信息 */
    private GameRoleInfo makeRoleInfo(JSONObject role) {
        // Unlike payment, role events read server and role fields from the top-level object rather
        // than a nested "userData".
        GameRoleInfo roleInfo = new GameRoleInfo();
        roleInfo.setServerID(role.optString("serverID"));
        roleInfo.setServerName(role.optString("serverName"));

        roleInfo.setGameRoleName(role.optString("role_name"));
        roleInfo.setRoleCreateTime(role.optString("createRoleTime"));
        roleInfo.setGameRoleID(role.optString("role_id"));
        roleInfo.setGameBalance(role.optString("playerBalance"));

        roleInfo.setGameUserLevel(role.optString("role_level"));
        roleInfo.setVipLevel(role.optString("vipLevel"));

        roleInfo.setPartyName(role.optString("corps"));
        // Party, profession, gender and power fields fall back to "0" or "unknow" when absent; the
        // keys without defaults become empty strings through optString.
        roleInfo.setPartyId(role.optString("corpsId", "0"));
        roleInfo.setPartyRoleId(role.optString("corpsInsideId", "0"));
        roleInfo.setPartyRoleName(role.optString("corpsInsideName", "unknow"));
        // 玩家角色所属职业 ID
        roleInfo.setProfessionId(role.optString("professionId", "0"));
        // 玩家角色所属职业名称
        roleInfo.setProfession(role.optString("profession", "unknow"));
        roleInfo.setGameRoleGender(role.optString("gender", "unknow"));
        // 玩家角色战力
        roleInfo.setGameRolePower(role.optString("rolePower", "0"));
        // 玩家角色的好友列表
        roleInfo.setFriendlist(role.optString("friendlist", ""));

        return roleInfo;
    }
}
