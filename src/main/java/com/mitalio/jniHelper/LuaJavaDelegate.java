/*
 * Static entry points through which the engine's scripts reach platform services, each first
 * taking the engine activity from getEngineActivity. Commands with no result wrap their work in
 * activity.runOnUiThread and return at once, so their effect, including parsing of any JSON
 * argument, happens after the caller has moved on. Queries build a SafeGLGetter whose
 * onUIThreadRun supplies the string read back through result(), and the boolean queries parse that
 * string with Boolean.valueOf. Role, login and user-centre calls go to CPKit, patch, zone,
 * feedback and role-event calls to MitalioAdmin, and payment to MitalioBridge.payOrder.
 */
package com.mitalio.jniHelper;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.mitalio.engine.EngineActivity;
import com.mitalio.engine.thread.concurrent.SafeGLGetter;
import com.mitalio.home.MitalioAdmin;
import com.mitalio.localnotif.LocalNotifKit;
import com.quavivan.glue.CPKit;
import com.quavivan.util.Helper;

import org.json.JSONException;
import org.json.JSONObject;

final class LuaJavaDelegate {
	private static String TAG = LuaJavaDelegate.class.getSimpleName();

	/**
	 * When non-empty, versionUpdateWithAppVersion returns this value as its answer and never
	 * schedules the patch check.
	 */
	static String _NudeHook_;

	/**
	 * Passed, with kAppName, as the last two arguments of LocalNotifKit.dailyNotif in
	 * initPushMessage.
	 */
	private static final String kAppIcon = "app_icon";
	private static final String kAppName = "app_name";
	
	/**
	 * Every method gets its activity here, so each one depends on EngineActivity.singleton()
	 * giving the running activity.
	 */
	private static final Activity getEngineActivity(){
		return EngineActivity.singleton();
	}
	
	/**
	 * The login request is posted to the UI thread and nothing is returned, so the caller cannot
	 * learn the outcome from this call.
	 */
	static final void startOPLogin(){
		final Activity activity = getEngineActivity();
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				CPKit.singleton().login(activity);
			}
		});
	}
	
	static final void logout(){
		final Activity activity = getEngineActivity();
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				CPKit.singleton().logout(activity);
			}
		});
	}
	
	static final void payment(final String json){
		final Activity activity = getEngineActivity();
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The JSON is parsed only inside the posted task; a malformed string is printed
				// with printStackTrace and the payment is dropped, with no error reaching the
				// caller.
				try {
					JSONObject obj = new JSONObject(json);
					MitalioBridge.payOrder(activity, obj);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	static final void createPlayer(final String json){
		final Activity activity = getEngineActivity();
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					JSONObject obj = new JSONObject(json);
					CPKit.singleton().onRoleCreated(activity, obj);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	static final void enterComplete(final String json){
		final Activity activity = getEngineActivity();
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					JSONObject obj = new JSONObject(json);
					CPKit.singleton().onRoleLogin(activity, obj);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	static final void roleChange(final String json){
		final Activity activity = getEngineActivity();
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					JSONObject obj = new JSONObject(json);
					// Unlike createPlayer, enterComplete and tcBindPlayerGift, a role change is
					// sent to MitalioAdmin rather than CPKit.
					MitalioAdmin.singleton().roleEvent(activity, obj);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	static final void tcBindPlayerGift(final String json){
		final Activity activity = getEngineActivity();
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					JSONObject obj = new JSONObject(json);
					CPKit.singleton().onRoleUseGift(activity, obj);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	static final void uFeedback(){
		final Activity activity = getEngineActivity();
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				MitalioAdmin.singleton().feedback(activity);
			}
		});
	}
	
	static final void enterUserCenter(){
		final Activity activity = getEngineActivity();
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				CPKit.singleton().openUserCenter(activity);
			}
		});
	}

	static final boolean hasUserCenter(){
		SafeGLGetter getter = new SafeGLGetter() {
			@Override
			protected String onUIThreadRun(Activity activity) {
				return String.valueOf(CPKit.singleton().hasUserCenter(activity));
			}};
		// Boolean.valueOf is true only for "true" in any case, so "TRUE" gives true while null or
		// any other text gives false.
		return Boolean.valueOf(getter.result());
	}

	static final String getOPID(){
		SafeGLGetter getter = new SafeGLGetter() {
			@Override
			protected String onUIThreadRun(Activity activity) {
				return MitalioAdmin.singleton().opid();
			}};
		return getter.result();
	}
	
	static final String versionUpdateWithAppVersion(final String json){
		Log.d(TAG, "versionUpdateWithAppVersion");
		// A non-empty _NudeHook_ short-circuits the method, so checkPatch is not scheduled and
		// json is never parsed.
		if (!TextUtils.isEmpty(_NudeHook_)) {
			return _NudeHook_;
		}
		final Activity activity = getEngineActivity();
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					JSONObject obj = new JSONObject(json);
					MitalioAdmin.singleton().checkPatch(obj);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		// Without the hook the answer is always the empty string; checkPatch runs later on the UI
		// thread, so its outcome cannot be part of this return value.
		return "";
	}
	
	static final void sendDefaultSid(final String json){
		final Activity activity = getEngineActivity();
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					JSONObject obj = new JSONObject(json);
					// A JSON parse error here skips selectZone and is only printed, as in the
					// other JSON commands.
					MitalioAdmin.singleton().selectZone(obj);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	static final void initPushMessage(final String json){
		final Activity activity = getEngineActivity();
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The json text is handed over unparsed, so any format check is left to
				// dailyNotif.
				LocalNotifKit.dailyNotif(activity, json, kAppName, kAppIcon);
			}});
	}
	
	static final void openUrlInBrowser(final String url){
		Log.i(TAG, "openUrlInBrowser:" + url);
		final Activity activity = getEngineActivity();
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Helper.openUrl(activity, url);
			}});
	}
	
	static final void pasteboardString(final String text){
		Log.i(TAG, "pasteboardString:" + text);
		// Null or empty text returns before the activity is looked up, so the clipboard keeps its
		// earlier content.
		if (TextUtils.isEmpty(text)) {
			return;
		}
		final Activity activity = getEngineActivity();
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Helper.setTextClipboard(activity, text);
			}});
	}
	
	static final String getEquipmentModel(){
		Log.i(TAG, "getEquipmentModel");
		SafeGLGetter getter = new SafeGLGetter() {
			@Override
			protected String onUIThreadRun(Activity activity) {
				return Helper.getDeviceModel();
			}};
		return getter.result();
	}
	
	static final String getSystemVersion(){
		Log.i(TAG, "getSystemVersion");
		SafeGLGetter getter = new SafeGLGetter() {
			@Override
			protected String onUIThreadRun(Activity activity) {
				return Helper.getOSVersion();
			}};
		return getter.result();
	}
	
	static final String getMobileOperator(){
		Log.i(TAG, "getMobileOperator");
		SafeGLGetter getter = new SafeGLGetter() {
			@Override
			protected String onUIThreadRun(Activity activity) {
				return Helper.getMobileOperator(activity);
			}};
		return getter.result();
	}
	
	static final String getMobileNetwork(){
		Log.i(TAG, "getMobileNetwork");
		SafeGLGetter getter = new SafeGLGetter() {
			@Override
			protected String onUIThreadRun(Activity activity) {
				return Helper.getNetworkType(activity);
			}};
		return getter.result();
	}
	
	static final String getPackageName(){
		Log.i(TAG, "getPackageName");
		SafeGLGetter getter = new SafeGLGetter() {
			@Override
			protected String onUIThreadRun(Activity activity) {
				// The package name is read from the activity passed into onUIThreadRun rather than
				// from getEngineActivity.
				return activity.getPackageName();
			}};
		return getter.result();
	}
	
	static final String getGameVersion(){
		Log.i(TAG, "getGameVersion");
		SafeGLGetter getter = new SafeGLGetter() {
			@Override
			protected String onUIThreadRun(Activity activity) {
				return Helper.getVersionName(activity);
			}};
		return getter.result();
	}

	static final boolean isEnableWWAN(){
		Log.i(TAG, "isEnableWWAN");
		SafeGLGetter getter = new SafeGLGetter() {
			@Override
			protected String onUIThreadRun(Activity activity) {
				return String.valueOf(Helper.isWWANAvailable(activity));
			}};
		// Parsed as in hasUserCenter, so anything but "true" in any case, including null, counts
		// as not available.
		return Boolean.valueOf(getter.result());
	}
	
	static final boolean isEnableWifi(){
		Log.i(TAG, "isEnableWifi");
		SafeGLGetter getter = new SafeGLGetter() {
			@Override
			protected String onUIThreadRun(Activity activity) {
				return String.valueOf(Helper.isWifiAvailable(activity));
			}};
		return Boolean.valueOf(getter.result());
	}
	
	static final String getUUID(){
		Log.i(TAG, "getUUID");
		// getUUID has no source of its own: it returns exactly what getDeviceId returns, so both
		// yield the same identifier.
		return getDeviceId();
	}
	
	static final String getDeviceId(){
		Log.i(TAG, "getDeviceId");
		SafeGLGetter getter = new SafeGLGetter() {
			@Override
			protected String onUIThreadRun(Activity activity) {
				return Helper.getDeviceID(activity);
			}};
		return getter.result();
	}
	
	static final String getLocalMacAddress(){
		Log.i(TAG, "getLocalMacAddress");
		SafeGLGetter getter = new SafeGLGetter() {
			@Override
			protected String onUIThreadRun(Activity activity) {
				return Helper.getMacAddr(activity);
			}};
		return getter.result();
	}

	static final boolean isSdkHelper(){
		// Fixed at false; no code in this class changes the answer.
		return false;
	}
}
