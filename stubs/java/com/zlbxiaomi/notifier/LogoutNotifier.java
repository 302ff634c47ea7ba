/* Stand-in for the channel SDK's logout callback (com.zlbxiaomi, not served). */
package com.zlbxiaomi.notifier;

public interface LogoutNotifier {
    void onSuccess();

    void onFailed(String resultCode, String result);
}
