/* Stand-in for the channel SDK's account-switch callback (com.zlbxiaomi, not served). */
package com.zlbxiaomi.notifier;

import com.zlbxiaomi.entity.UserInfo;

public interface SwitchAccountNotifier {
    void onSuccess(UserInfo userInfo);

    void onFailed(String resultCode, String result);

    void onCancel();
}
