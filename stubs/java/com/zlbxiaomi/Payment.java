/*
 * Stand-in for the channel SDK's billing (com.zlbxiaomi, not served): billing is not rebuilt, so
 * every order is logged and answered unpaid, unless a test's own call has set it to answer paid.
 */
package com.zlbxiaomi;

import android.app.Activity;
import android.util.Log;

import com.zlbxiaomi.entity.GameRoleInfo;
import com.zlbxiaomi.entity.OrderInfo;

public class Payment {
    private static final String TAG = "ChannelPayment";
    private static final Payment INSTANCE = new Payment();

    private boolean answerPaid = false;

    public static Payment getInstance() {
        return INSTANCE;
    }

    /** For tests only: nothing in the app calls this. */
    public void setAnswerPaid(boolean paid) {
        answerPaid = paid;
    }

    public void pay(Activity activity, OrderInfo order, GameRoleInfo role) {
        Log.i(TAG, "pay cpOrderID=" + order.getCpOrderID() + " goods=" + order.getGoodsID()
                + " name=" + order.getGoodsName() + " count=" + order.getCount()
                + " amount=" + order.getAmount() + " extras=" + order.getExtrasParams()
                + " role=" + role.getGameRoleID() + "/" + role.getGameRoleName()
                + " level=" + role.getGameUserLevel() + " vip=" + role.getVipLevel()
                + " balance=" + role.getGameBalance());
        if (answerPaid) {
            Platform.getInstance().payNotifier.onSuccess(order.getCpOrderID(),
                    order.getCpOrderID(), order.getExtrasParams());
        } else {
            Platform.getInstance().payNotifier.onFailed(order.getCpOrderID(),
                    order.getCpOrderID(), order.getExtrasParams());
        }
    }
}
