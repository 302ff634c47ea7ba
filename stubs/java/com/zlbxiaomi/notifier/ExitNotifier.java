/* Stand-in for the channel SDK's exit callback (com.zlbxiaomi, not served). */
package com.zlbxiaomi.notifier;

public interface ExitNotifier {
    void onSuccess();

    void onFailed(String resultCode, String result);
}
