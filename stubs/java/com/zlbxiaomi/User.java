/*
 * Stand-in for the channel SDK's sign-in (com.zlbxiaomi, not served): signs in a local guest
 * account named after the device, answered on the main thread as the channel's login screen would.
 */
package com.zlbxiaomi;

import android.app.Activity;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;

import com.zlbxiaomi.entity.GameRoleInfo;
import com.zlbxiaomi.entity.UserInfo;

import java.util.UUID;

public class User {
    private static final String TAG = "ChannelUser";
    private static final User INSTANCE = new User();

    public static User getInstance() {
        return INSTANCE;
    }

    public void login(Activity activity) {
        String uid = Settings.Secure.getString(activity.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        final UserInfo user = new UserInfo(uid, "guest_" + uid, UUID.randomUUID().toString());
        Log.i(TAG, "login " + user.getUserName());
        new Handler(activity.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Platform.getInstance().loginNotifier.onSuccess(user);
            }
        });
    }

    public void logout(Activity activity) {
        Log.i(TAG, "logout");
        Platform.getInstance().logoutNotifier.onSuccess();
    }

    public void setGameRoleInfo(Activity activity, GameRoleInfo role, boolean isCreate) {
        Log.i(TAG, "setGameRoleInfo server=" + role.getServerID() + " id=" + role.getGameRoleID()
                + " name=" + role.getGameRoleName() + " level=" + role.getGameUserLevel()
                + " create=" + isCreate);
    }
}
