/*
 * Stand-in for the channel SDK's platform (com.zlbxiaomi, not served): keeps the notifiers the
 * game sets. It has no exit dialog of its own.
 */
package com.zlbxiaomi;

import com.zlbxiaomi.notifier.ExitNotifier;
import com.zlbxiaomi.notifier.InitNotifier;
import com.zlbxiaomi.notifier.LoginNotifier;
import com.zlbxiaomi.notifier.LogoutNotifier;
import com.zlbxiaomi.notifier.PayNotifier;
import com.zlbxiaomi.notifier.SwitchAccountNotifier;

public class Platform {
    private static final Platform INSTANCE = new Platform();

    InitNotifier initNotifier;
    LoginNotifier loginNotifier;
    LogoutNotifier logoutNotifier;
    SwitchAccountNotifier switchAccountNotifier;
    PayNotifier payNotifier;
    ExitNotifier exitNotifier;

    public static Platform getInstance() {
        return INSTANCE;
    }

    public void setInitNotifier(InitNotifier notifier) {
        initNotifier = notifier;
    }

    public void setLoginNotifier(LoginNotifier notifier) {
        loginNotifier = notifier;
    }

    public void setLogoutNotifier(LogoutNotifier notifier) {
        logoutNotifier = notifier;
    }

    public void setSwitchAccountNotifier(SwitchAccountNotifier notifier) {
        switchAccountNotifier = notifier;
    }

    public void setPayNotifier(PayNotifier notifier) {
        payNotifier = notifier;
    }

    public void setExitNotifier(ExitNotifier notifier) {
        exitNotifier = notifier;
    }

    public boolean isShowExitDialog() {
        return false;
    }
}
