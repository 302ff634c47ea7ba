/*
 * Drives the game's Lua entry points in LuaJavaDelegate and the activity's back key against a
 * started game. Results are read back through Robolectric shadows (toasts, alarms, notifications,
 * clipboard, started intents) and through log lines, many of them written by the channel classes
 * Payment and User. Payment is a singleton whose answerPaid flag persists between calls, so any
 * test that sets it must clear it again. In the login test, User.login posts its answer to the
 * main looper, so the order of idle calls decides when the channel has answered.
 */
package com.mitalio.jniHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;

import com.zlbxiaomi.Payment;

import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** The back key and the Lua entry points besides the back end's, each started as Lua or Android starts it. */
public class LuaCallsTest extends GameTestBase {
    /**
     * Counts every ShadowLog entry, of any tag, whose message contains text anywhere. A short text
     * therefore also counts longer lines that include it: count("pay cpOrderID=") counts every
     * order that Payment.pay logged.
     */
    private static int count(String text) {
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            n += item.msg.contains(text) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void backKeyTipsThenExitsOnASecondPressWithinTwoSeconds() throws Exception {
        // The first press only shows a tip, and exit needs a second press within the window.
        // Waiting longer than the window makes the next press a first press again, which shows a
        // second tip instead of exiting.
        startGame();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // A true return means the activity consumed the back key instead of passing it on to the
        // default handling.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals(1, ShadowToast.shownToastCount());
        // 2100 ms is just over two seconds, so this press falls outside the window: one more toast
        // is expected and the activity keeps running.
        Thread.sleep(2100);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(activity.isFinishing());
        // This press comes at once after the previous one, so it falls inside the window. The
        // activity finishes, and the toast count stays at 2 because the exit shows no tip.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(activity.isFinishing());
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void logoutReachesLua() throws Exception {
        startGame();
        LuaJavaDelegate.logout();
        // The call has reached Lua once the line lua_nativeLogout() is logged. The test waits for
        // that line rather than checking the log only once.
        waitForLog("lua_nativeLogout()");
    }

    @Test
    public void paymentPlacesTheChannelOrderAndFixesOrientation() throws Exception {
        startGame();
        // Forcing portrait first lets the check after the payment prove that the payment itself
        // brought the orientation back to sensor landscape.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        LuaJavaDelegate.payment("{\"name\":\"60Gems\",\"payNum\":6,\"storeID\":\"gems_60\",\"serverID\":\"s1\","
                + "\"playerID\":\"p9\",\"userData\":{\"m_id\":\"r1\",\"m_name\":\"Hero\",\"m_level\":12,"
                + "\"m_vipLev\":3,\"m_gold\":500}}");
        // Worked example: name "60Gems" is expected to split into count=60 and name=Gems, and
        // payNum 6 becomes amount=6.0, which OrderInfo holds as a double. The order id is digits,
        // then serverID s1, then playerID p9. The \1 back-reference requires extras to equal that
        // same order id when order_extras is absent. The role fields come from userData's m_ keys.
        assertTrue(ShadowLog.getLogs().stream().anyMatch(item -> item.msg.matches(
                "pay cpOrderID=(\\d+_s1_p9) goods=gems_60 name=Gems count=60 amount=6.0 extras=\\1"
                + " role=r1/Hero level=12 vip=3 balance=500")));
        idle(1000);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());
        // Payment answers unpaid by default, through payNotifier.onFailed, so no purchase may be
        // reported for the first order.
        assertFalse(logged("onSdkPurchase"));

        // answerPaid lives on the Payment singleton. Clearing it right after the call, before any
        // assertion, keeps a failed assertion from leaving later calls or tests answered as paid.
        Payment.getInstance().setAnswerPaid(true);
        // A name with no leading digits is expected to give count=1, and the explicit order_extras
        // x1 replaces the order id as extras.
        LuaJavaDelegate.payment("{\"name\":\"Card\",\"order_extras\":\"x1\",\"userData\":{}}");
        Payment.getInstance().setAnswerPaid(false);
        assertTrue(logged("name=Card count=1"));
        assertTrue(logged("extras=x1"));
        assertTrue(logged("onSdkPurchase"));

        // Malformed JSON must not place an order, so the count of logged orders stays at the two
        // placed above.
        LuaJavaDelegate.payment("{not json");
        assertEquals(2, count("pay cpOrderID="));
    }

    @Test
    public void roleEventsReachTheChannelAndTracking() throws Exception {
        startGame();
        // role_level is a string here, and it is expected back unchanged as level=5 in
        // User.setGameRoleInfo's log line.
        String role = "\"serverID\":\"s1\",\"role_id\":\"r1\",\"role_name\":\"Hero\",\"role_level\":\"5\"";
        LuaJavaDelegate.createPlayer("{" + role + "}");
        LuaJavaDelegate.enterComplete("{" + role + "}");
        LuaJavaDelegate.roleChange("{" + role + ",\"change_type\":\"level\"}");
        LuaJavaDelegate.roleChange("{" + role + ",\"change_type\":\"vip\"}");
        LuaJavaDelegate.tcBindPlayerGift("{" + role + "}");
        // Five calls are made, but only three setGameRoleInfo lines are expected. createPlayer
        // gives the one with create=true, and two of the other four calls give create=false.
        String info = "setGameRoleInfo server=s1 id=r1 name=Hero level=5 create=";
        assertEquals(1, count(info + "true"));
        assertEquals(2, count(info + "false"));
        // The role tracking replies may arrive later, so the test polls until two log lines pair
        // acc/role_change with a reply starting {"code":0.
        waitFor(() -> count("acc/role_change : {\"code\":0") == 2, "role tracking");
    }

    @Test
    public void dailyNotificationsAreScheduledAndShown() throws Exception {
        startGame();
        AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        // Input that is not JSON must schedule no alarm at all.
        LuaJavaDelegate.initPushMessage("not json");
        assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());

        // The entries are given out of time order, so the checks below avoid relying on the order
        // in which alarms come back.
        LuaJavaDelegate.initPushMessage("[{\"hour\":20,\"minute\":0,\"text\":\"b\"},"
                + "{\"hour\":8,\"minute\":30,\"text\":\"a\"}]");
        List<ScheduledAlarm> scheduled = shadowOf(alarms).getScheduledAlarms();
        assertEquals(2, scheduled.size());
        Calendar at = Calendar.getInstance();
        int minutes = 0;
        for (ScheduledAlarm alarm : scheduled) {
            at.setTimeInMillis(alarm.getTriggerAtMs());
            assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
            assertTrue(alarm.getTriggerAtMs() > System.currentTimeMillis());
            // The sum of the minutes is independent of order: 20*60 + 8*60+30 = 1200 + 510 = 1710.
            // Each alarm must repeat daily, and its first trigger must lie in the future, even
            // when that time of day has already passed today.
            minutes += at.get(Calendar.HOUR_OF_DAY) * 60 + at.get(Calendar.MINUTE);
        }
        assertEquals(20 * 60 + 8 * 60 + 30, minutes);

        // Firing the first alarm's PendingIntent and idling lets the app post its notification.
        // The alarm order is unknown, so its text may be either a or b.
        scheduled.get(0).operation.send();
        idle(10);
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Game", shown.extras.getString(Notification.EXTRA_TITLE));
        String text = shown.extras.getString(Notification.EXTRA_TEXT);
        assertTrue(text, text.equals("a") || text.equals("b"));
        assertEquals(activity.getResources().getIdentifier("app_icon", "drawable", activity.getPackageName()),
                shown.getSmallIcon().getResId());

        // A new list replaces the old one: only one alarm remains scheduled, so the two earlier
        // ones must have been cancelled.
        LuaJavaDelegate.initPushMessage("[{\"hour\":9,\"minute\":0,\"text\":\"c\"}]");
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
    }

    @Test
    public void browserAndClipboard() {
        startGame();
        LuaJavaDelegate.openUrlInBrowser("http://localhost/news");
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://localhost/news", view.getDataString());

        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        LuaJavaDelegate.pasteboardString("code-123");
        // An empty string is expected to leave the clipboard untouched, so the earlier code-123
        // must still be the primary clip.
        LuaJavaDelegate.pasteboardString("");
        assertEquals("code-123", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void queriesAnswerWhatTheDeviceReports() {
        startGame();
        // ANDROID_ID is set to dev42, and both getDeviceId and getUUID are expected to return it.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "dev42");
        shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkOperatorName("LocalNet");
        // The active network is reported as a connected Wi-Fi network. That is why the test
        // expects WIFI as the network name, Wi-Fi enabled, and WWAN disabled.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                        true, NetworkInfo.State.CONNECTED));
        WifiManager wifi = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        assertEquals("1001", LuaJavaDelegate.getOPID());
        assertEquals("com.ydn.qmyx.huawei", LuaJavaDelegate.getPackageName());
        assertEquals("1.5.39", LuaJavaDelegate.getGameVersion());
        assertEquals(Build.MODEL, LuaJavaDelegate.getEquipmentModel());
        assertEquals(Build.VERSION.RELEASE, LuaJavaDelegate.getSystemVersion());
        assertEquals("dev42", LuaJavaDelegate.getDeviceId());
        assertEquals("dev42", LuaJavaDelegate.getUUID());
        // The MAC address is compared with whatever the shadow WifiManager reports, rather than
        // with a fixed value.
        assertEquals(wifi.getConnectionInfo().getMacAddress(), LuaJavaDelegate.getLocalMacAddress());
        assertEquals("LocalNet", LuaJavaDelegate.getMobileOperator());
        assertEquals("WIFI", LuaJavaDelegate.getMobileNetwork());
        assertTrue(LuaJavaDelegate.isEnableWifi());
        assertFalse(LuaJavaDelegate.isEnableWWAN());
        assertTrue(LuaJavaDelegate.hasUserCenter());
        assertFalse(LuaJavaDelegate.isSdkHelper());
    }

    @Test
    public void userCenterAndFeedback() {
        startGame();
        LuaJavaDelegate.enterUserCenter();
        LuaJavaDelegate.uFeedback();
        // Only feedback leaves a checkable trace: a log line naming the activity class.
        // enterUserCenter is called only to show that it does not throw.
        assertTrue(logged("feedback:com.garrolin.zlb.MainActivity"));
    }

    @Test
    public void loginKeepsTheRendererDrawingUntilTheChannelAnswers() throws Exception {
        startGame();
        // User.login takes its guest uid from ANDROID_ID, so setting it fixes the signed-in uid at
        // dev42.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "dev42");
        // User.login posts the channel's answer to the main looper instead of calling back at
        // once. Until the looper runs, the login is still pending.
        LuaJavaDelegate.startOPLogin();
        activity.onPause();
        syncGL();
        assertTrue(logged("onEnterBackground"));
        // While the login is pending, a pause must enter the background without pausing the
        // renderer, so handleOnPause is not logged.
        assertEquals(0, count("handleOnPause"));
        activity.onResume();

        // Running the main looper delivers the posted login answer. After that, the next pause is
        // expected to pause the renderer exactly once.
        idle(10);
        activity.onPause();
        syncGL();
        assertEquals(1, count("handleOnPause"));
        // Resuming again leaves the activity running, as a normal pause and resume pair would.
        activity.onResume();
    }
}
