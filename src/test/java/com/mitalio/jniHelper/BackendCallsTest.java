package com.mitalio.jniHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.provider.Settings;

import com.mitalio.home.MitalioAdmin;
import com.quavivan.glue.CPKit;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Login, patch check and default server against the back end stand-in, with the startup and login tracking. */
public class BackendCallsTest extends GameTestBase {
    /**
     * Returns the whole first logged call to that function, e.g.
     * "lua_nativeUpdateCallback({...})", or null when it was never logged. The "(" keeps a longer
     * name with the same prefix from matching.
     */
    private static String luaArgument(String function) {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg.startsWith(function + "(")) {
                return item.msg;
            }
        }
        return null;
    }

    @Test
    public void loginIsCheckedByTheBackEndAndReachesLua() throws Exception {
        startGame();
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "dev42");
        LuaJavaDelegate.startOPLogin();
        waitForLog("lua_nativeSetOPLoginResult(");
        String reply = luaArgument("lua_nativeSetOPLoginResult");
        assertTrue(reply, reply.contains("\"uid\":\"dev42\""));
        // The product list stays out of what Lua receives, while the admin side can map product
        // ids, as checked below.
        assertFalse(reply, reply.contains("products"));
        assertEquals("udev42", MitalioAdmin.singleton().getSdkParamater("MITALIO_USERID"));
        assertEquals("com.ydn.qmyx.gems60", MitalioAdmin.singleton().getSdkProductId("gems_60"));
        waitForLog("app/startup : {\"code\":0");
        waitForLog("acc/login : {\"code\":0");
    }

    @Test
    public void loginReplyWithoutDataShowsTheErrorTip() throws Exception {
        startGame();
        // With an empty device ID the login reply carries no data, which brings up the error tip.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "");
        LuaJavaDelegate.startOPLogin();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null, "no toast");
        assertEquals(activity.getString(activity.getResources().getIdentifier(
                "mitalio_loginerr", "string", activity.getPackageName())), ShadowToast.getTextOfLatestToast());
        // Lets pending GL-thread work run, so the missing Lua call is known to be absent rather
        // than not yet run.
        syncGL();
        assertNull(luaArgument("lua_nativeSetOPLoginResult"));

        // A login server that answers with an error page, not JSON, gets the same tip.
        HttpServer errorPage = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        // Port 0 above lets the system choose a free port, which is read back below to build the
        // URL.
        errorPage.createContext("/", exchange -> {
            byte[] page = "<html>502 Bad Gateway</html>".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
        });
        errorPage.start();
        // Points the app URL at the error page so the next login talks to it.
        MitalioAdmin.singleton().onSdkLoad(Collections.singletonMap("MITALIO_APPURL",
                "http://localhost:" + errorPage.getAddress().getPort() + "/app"));
        LuaJavaDelegate.startOPLogin();
        // A count of 2 means the first tip was followed by a second one for this reply.
        waitFor(() -> ShadowToast.shownToastCount() == 2, "no tip for a reply that is not JSON");
        errorPage.stop(0);
    }

    @Test
    public void patchCheckWaitsForSdkInitThenReachesLua() throws Exception {
        controller = Robolectric.buildActivity(com.garrolin.zlb.MainActivity.class).setup();
        activity = controller.get();
        // Before the SDK has initialised, the call returns "" and the check waits.
        assertEquals("", LuaJavaDelegate.versionUpdateWithAppVersion("{\"appVersion\":3,\"resVersion\":7}"));
        Thread.sleep(300);
        // Gives background work time to act, so the test can show that nothing reaches Lua before
        // the grant.
        idle(100);
        assertNull(luaArgument("lua_nativeUpdateCallback"));

        grantAsked(activity);
        waitForLog("lua_nativeUpdateCallback(");
        String reply = luaArgument("lua_nativeUpdateCallback");
        // Versions sent as numbers come back as strings.
        assertTrue(reply, reply.contains("\"appVersion\":\"3\",\"resVersion\":\"7\""));
        assertFalse(reply, reply.contains("luaDoString"));

        // A non-null hook is returned directly as the answer; it is reset afterwards because the
        // static field would otherwise carry into later tests.
        LuaJavaDelegate._NudeHook_ = "hooked";
        assertEquals("hooked", LuaJavaDelegate.versionUpdateWithAppVersion("{}"));
        LuaJavaDelegate._NudeHook_ = null;
    }

    @Test
    public void patchProxyGetsTheDebugReplyInsteadOfLua() throws Exception {
        startGame();
        final String[] received = new String[1];
        // Initialising with true and a callback sends the patch reply to that callback instead of
        // Lua.
        MitalioBridge.singleton().init(activity, true, resp -> received[0] = resp);
        CPKit.singleton().onCreate(activity);
        LuaJavaDelegate.versionUpdateWithAppVersion("{\"appVersion\":1,\"resVersion\":2}");
        waitFor(() -> received[0] != null, "no patch reply");
        assertTrue(received[0], received[0].contains("\"resVersion\":\"2\""));
        assertTrue(received[0], received[0].contains("\"luaDoString\":\"print=release_print;\""));
        assertNull(luaArgument("lua_nativeUpdateCallback"));
    }

    @Test
    public void defaultServerReachesTheBackEndSigned() throws Exception {
        startGame();
        LuaJavaDelegate.sendDefaultSid("{\"uid\":\"u7\",\"sid\":\"9\"}");
        waitForLog("tag user server : {\"code\":0,\"uid\":\"u7\",\"server_id\":\"9\"}");
    }
}
