/*
 * Links the home layer and the engine's Lua scripts in both directions. As the MitalioProxy handed
 * to MitalioAdmin in init, it receives patch, login, logout and exit responses; patch, login and
 * logout become action codes for pushAction, and execAction maps each code to a Lua global
 * function called with the response text. getResVersion asks Lua for the resource version through
 * a SafeUIGetter, and payOrder renames order fields before forwarding to MitalioAdmin.
 */
package com.mitalio.jniHelper;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.bugly.crashreport.CrashReport;
import com.mitalio.engine.EngineActivity;
import com.mitalio.engine.thread.SafeUICallGL;
import com.mitalio.engine.thread.concurrent.SafeUIGetter;
import com.mitalio.home.MitalioAdmin;
import com.mitalio.home.protocol.MitalioProxy;
import com.quavivan.glue.protocol.Fields;
import com.quavivan.util.Helper;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

public final class MitalioBridge extends SafeUICallGL implements MitalioProxy, Fields {
	private static final String TAG = MitalioBridge.class.getSimpleName();

	public final static byte RESPONSE_PATCH = 1;
	public final static byte RESPONSE_LOGIN = 2;
	public final static byte RESPONSE_LOGOUT = 3;

	/**
	 * Created on the first singleton() call; the private constructor leaves it the only instance
	 * this class makes.
	 */
	private static MitalioBridge _singleton;

	private PatchProxy _patchProxy;

	public static MitalioBridge singleton() {
		if (_singleton == null) {
			_singleton = new MitalioBridge();
		}
		return _singleton;
	}

	private static final int callScriptGFunc(String function, String args) {
		return Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString(function, args);
	}

	private MitalioBridge() {
	}

	/*
	 * SafeUICallGL
	 */
	@Override
	protected void execAction(byte action, String args) {
		// Codes other than the three RESPONSE_ values match no case and call no Lua function.
		switch (action) {
		case RESPONSE_PATCH:
			callScriptGFunc("lua_nativeUpdateCallback", args);
			break;
		case RESPONSE_LOGIN:
			callScriptGFunc("lua_nativeSetOPLoginResult", args);
			break;
		case RESPONSE_LOGOUT:
			callScriptGFunc("lua_nativeLogout", args);
			break;
		}
	}

	public static interface PatchProxy {
		void onPatchResp(String resp);
	}

	/*
	 * MitalioProxy
	 */
	@Override
	public String getResVersion() {
		SafeUIGetter getter = new SafeUIGetter() {
			@Override
			protected String onGLThreadRun(Activity activity) {
				// The version is the decimal text of the int that the bridge call returns, e.g. 12
				// becomes "12", not a string produced by Lua.
				return String.valueOf(callScriptGFunc("lua_nativeGetResVersion", ""));
			}
		};
		String version = getter.result();
		Log.i(TAG, "getResVersion:" + version);
		return version;
	}

	@Override
	public void respondPatch(String resp) {
		Log.i(TAG, "respondPatch:" + resp);
		// A PatchProxy given to init takes patch responses instead of Lua; with none, as in the
		// two-argument init, they reach lua_nativeUpdateCallback via pushAction.
		if (_patchProxy != null) {
			_patchProxy.onPatchResp(resp);
		} else
			pushAction(RESPONSE_PATCH, resp);
	}

	@Override
	public void respondLogin(String resp) {
		Log.i(TAG, "respondLogin:" + resp);
		pushAction(RESPONSE_LOGIN, resp);
	}

	@Override
	public void respondLogout() {
		Log.i(TAG, "respondLogout");
		// Logout carries no payload, so Lua receives an empty string.
		pushAction(RESPONSE_LOGOUT, "");
	}

	@Override
	public void respondExit() {
		// The activity is finished first and the process is then killed, so code after this call
		// does not run.
		EngineActivity.singleton().finish();
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	/*
	 * Admin
	 */
	public void init(EngineActivity activity, boolean debug) {
		init(activity, debug, null);
	}

	public void init(EngineActivity activity, boolean debug, PatchProxy proxy) {
		// Replaces any earlier proxy, including with null.
		_patchProxy = proxy;
		String buglyAppID = Helper.getAppMeta(activity, "mitalio.bugly");
		// Crash reporting starts only when the "mitalio.bugly" app meta value is non-empty.
		if (!TextUtils.isEmpty(buglyAppID)) {
			CrashReport.initCrashReport(activity, buglyAppID, debug);
		}
		// Passing this makes the bridge the MitalioProxy through which the admin layer responds.
		MitalioAdmin.singleton().init(activity, this, debug);
	}

	public static void payOrder(Activity activity, JSONObject paramValue) {
		// optJSONObject returns the nested object itself, so the renames below change paramValue
		// in place; without a userData object the order is forwarded unchanged.
		JSONObject userData = paramValue.optJSONObject("userData");
		if (userData != null) {
			try {
				// Each present key is moved to a new name, e.g. {"m_id":7,"m_gold":50} becomes
				// {"role_id":7,"playerBalance":50}; absent keys stay absent.
				if (userData.has("m_id")) {
					Object o = userData.remove("m_id");
					userData.put("role_id", o);
				}
				if (userData.has("m_name")) {
					Object o = userData.remove("m_name");
					userData.put("role_name", o);
				}
				if (userData.has("m_level")) {
					Object o = userData.remove("m_level");
					userData.put("role_level", o);
				}
				if (userData.has("m_vipLev")) {
					Object o = userData.remove("m_vipLev");
					userData.put("vipLevel", o);
				}
				if (userData.has("m_gold")) {
					Object o = userData.remove("m_gold");
					userData.put("playerBalance", o);
				}
				if (userData.has("corps")) {
					// corps is removed and put back under the same name, so its key and value end
					// up as before.
					Object o = userData.remove("corps");
					userData.put("corps", o);
				}
			} catch (JSONException exception) {
				// If a put fails, the renames already done remain and the order is still
				// forwarded.
				exception.printStackTrace();
			}
		}
		MitalioAdmin.singleton().payOrder(activity, paramValue);
	}

}
