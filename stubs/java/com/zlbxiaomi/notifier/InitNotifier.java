/* Stand-in for the channel SDK's init callback (com.zlbxiaomi, not served). */
package com.zlbxiaomi.notifier;

public interface InitNotifier {
    void onSuccess();

    void onFailed(String resultCode, String result);
}
