/* Stand-in for the channel SDK's payment callback (com.zlbxiaomi, not served). */
package com.zlbxiaomi.notifier;

public interface PayNotifier {
    void onSuccess(String orderID, String cpOrderID, String extrasParams);

    void onFailed(String orderID, String cpOrderID, String extrasParams);

    void onCancel(String cpOrderID);
}
