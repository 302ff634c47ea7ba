/* Stand-in for the channel SDK's login callback (com.zlbxiaomi, not served). */
package com.zlbxiaomi.notifier;

import com.zlbxiaomi.entity.UserInfo;

public interface LoginNotifier {
    void onSuccess(UserInfo userInfo);

    void onFailed(String resultCode, String result);

    void onCancel();
}
