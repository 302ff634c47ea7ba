/*
 * Bridges the game and CPKit. init creates the parameter holder and three inner modules, then
 * registers this object, and CPKit calls the SdkCPDelegate methods back. ModBuild signs and posts
 * patch-check and server-choice requests, ModStage verifies logins and keeps a product-id map, and
 * ModTrack sends startup, login and role events through Http.get. Patch and login requests run in
 * AsyncTasks whose onPostExecute reports to the MitalioProxy delegate. A patch check waits until
 * both onSdkInit and checkPatch have been called.
 */
package com.mitalio.home;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;

import com.mitalio.home.protocol.MitalioProxy;
import com.quavivan.auth.AuthKit;
import com.quavivan.glue.CPKit;
import com.quavivan.glue.protocol.Fields;
import com.quavivan.glue.protocol.SdkActivitySupport;
import com.quavivan.glue.protocol.SdkCPDelegate;
import com.quavivan.util.Helper;
import com.quavivan.util.Http;
import com.quavivan.util.crypto.Hex;

import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Routes CPKit callbacks to the MitalioProxy delegate. init must run before any other method,
 * because the params and modules are created there.
 */
public final class MitalioAdmin implements SdkCPDelegate, Fields {	
	final static String TAG = "MitalioAdmin";
	private static MitalioAdmin _singleton;	

	/**
	 * Creates the instance on the first call and returns that same object afterwards; the private
	 * constructor prevents other instances.
	 */
	public static MitalioAdmin singleton() {
		if(_singleton == null) {
			_singleton = new MitalioAdmin();
		}

		return _singleton;
	}

	private Activity _activity;
	private MitalioProxy _delegate;
	
	private MitalioParam _params;
	private ModBuild _modBuild;
	private ModStage _modStage;
	private ModTrack _modTrack;

	private String _opUserId;
	private boolean _isDebug;
	
	private MitalioAdmin() {
	}
	
	@Override
	public String getSdkProductId(String productId) {
		// Before any login reply has carried a product table, ids pass through unchanged.
		return _modStage.getProductId(productId);
	}

	@Override
	public final String getSdkParamater(String field) {
		// The user id is not kept in _params; it stays null until UserLoginTask handles a login
		// reply.
		if("MITALIO_USERID".equals(field)) {
			return _opUserId;
		}
		
		return _params.getValue(field);
	}

	@Override
	public final String[] getSdkMetaFields() {
		return _params.getUpdateFields();
	}
	
	@Override
	public void onSdkLoad(Map<String, String> params) {
		// Incoming values are merged first, because the AuthKit URL and key and the startup event
		// below all read _params.
		_params.update(params);
		
		// For example "<sdkurl>/<appid>/<sdkid>/<opid>/mitalio/realperson/sapi".
		String url = String.format("%s/%s/%s/%s/mitalio/realperson/sapi", _params.get_sdkurl(), _params.get_appid(), _params.get_sdkid(), _params.get_opid());
		AuthKit.init(url, _params.get_appkey());

		_modTrack.onStart();
	}

	@Override
	public final void onSdkInit() {
		// A patch check starts here only if checkPatch already supplied a non-zero version.
		_modBuild.checkPatchOnSdkInited();
	}

	@Override
	public final void onSdkLogin(String uid, String session, String ext) {
		_modStage.verifyLogin(uid, session, ext);
	}
	
	@Override
	public final void onSdkLogout() {
		_delegate.respondLogout();
	}
	
	@Override
	public final void onSdkPurchase() {
		Log.i(TAG, "onSdkPurchase");
	}

	@Override
	public void onSdkExit() {
		_delegate.respondExit();
	}

	public final String opid() {
		return _params.get_opid();
	}

	public void init(Activity activity, MitalioProxy delegate, boolean isDebug) {
		_isDebug = isDebug;
		_activity = activity;
		_delegate = delegate;
		
		_params = new MitalioParam(activity);
		_modBuild = new ModBuild();
		_modStage = new ModStage();
		_modTrack = new ModTrack();
		
		SdkActivitySupport activitySupport = (activity instanceof SdkActivitySupport ? (SdkActivitySupport)activity : null);
		CPKit.singleton().setup(this, activitySupport, isDebug);
	}

	public void payOrder(Activity act, JSONObject payInfo) {
		// Seconds since the epoch, then serverID and playerID: 1700000000123 ms with s1 and p9
		// gives 1700000000_s1_p9, and a missing key adds an empty string.
		String orderId = new Date().getTime() / 1000 + "_" + payInfo.optString("serverID") + "_" + payInfo.optString("playerID");
		
		try {
			payInfo.put("MITALIO_APPID", _params.get_appid());
			payInfo.put("MITALIO_APPKEY", _params.get_appkey());
			payInfo.put("MITALIO_OPID", _params.get_opid());
			payInfo.put("MITALIO_SDKID", _params.get_sdkid());
			payInfo.put("MITALIO_SDKURL", _params.get_sdkurl());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		CPKit.singleton().payment(act, orderId, payInfo);
	}
	
	public void checkPatch(JSONObject data) {
		_modBuild.checkPatchBegin(data);
	}

	public void selectZone(JSONObject data) {
		_modBuild.saveServer(data);
	}
	
	public void roleEvent(Activity act, JSONObject data) {
		// Every role event is tracked; only level changes also go to CPKit.
		_modTrack.onRoleUpdate(data, "");
		
		if(data.optString("change_type").equals("level")) {
			CPKit.singleton().onRoleUpgrade(act, data);
		}
	}
	
	public void feedback(Activity act) {
		Log.i(TAG, "feedback:" + act.getLocalClassName());
	}
	
	private final class ModBuild {
		private final String kHot = "versionupdate";
		private final String kSid = "defaultsid";

		private String buildUrl(String mod) {
			return _params.get_sdkurl() + "/buildSDK/" + mod;
		}
		
		/**
		 * Sorts the keys and concatenates only the values in that order, then hashes twice. For
		 * {opId: 7, appId: 3} the source is 37, and the result is md5 of the lowercase md5 of 37
		 * with the app key appended.
		 */
		private String signArgs(Map<String, String> args) {
			String[] keys = new String[args.size()];
			
			args.keySet().toArray(keys);
			Arrays.sort(keys);

			StringBuilder builder = new StringBuilder();
			for (String key : keys) {
				builder.append(args.get(key));
			}
			
			String src = builder.toString();
			String stage1 = Hex.md5(src).toLowerCase();
			String stage2 = Hex.md5(stage1 + _params.get_appkey()).toLowerCase();

			Log.d(TAG, "sign source:" + src);
			Log.d(TAG, "sign inputs:" + stage1);
			Log.d(TAG, "sign result:" + stage2);

			return stage2;
		}
		
		/**
		 * Starts a check at once if onSdkInit has already run; otherwise checkPatchOnSdkInited
		 * starts it later, so either call order leads to a check.
		 */
		void checkPatchBegin(JSONObject versionInfo) {
			_appVersion = versionInfo.optInt("appVersion");
			_resVersion = versionInfo.optInt("resVersion");
			
			if(_sdkInited) {
				checkPatch();
			}
		}

		private boolean _sdkInited = false;
		private int _appVersion = 0;
		private int _resVersion = 0;

		void checkPatchOnSdkInited() {
			_sdkInited = true;
			
			// Two zero versions count as not yet supplied, so no check starts; a later
			// checkPatchBegin call still starts one.
			if(_appVersion > 0 || _resVersion > 0) {
				checkPatch();
			}
		}
		
		private void checkPatch() {
			new CheckPatchTask().execute();
		}
		
		void saveServer(JSONObject data) {
			new SaveServerTask().execute(data.optString("uid"), data.optString("sid"));
		}
		
		private final class CheckPatchTask extends AsyncTask<Object, Void, String> {
			private ProgressDialog loadingBar;

			/**
			 * The spinner uses _activity, so init must have run; it shows in onPreExecute and
			 * closes in onPostExecute.
			 */
			public CheckPatchTask() {
				this.loadingBar = new ProgressDialog(_activity);
				loadingBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				loadingBar.setMessage(Helper.getResString(_activity, "mitalio_patching"));
				loadingBar.setCancelable(false);
			}

			@Override
			protected void onPreExecute() {
				this.loadingBar.show();
			}

			@Override
			protected String doInBackground(Object... args) {
				Map<String, String> params = new TreeMap<String, String>();

				String pkgVersion = Helper.getVersionName(_activity);
				
				params.put("appId", _params.get_appid());
				params.put("opId", _params.get_opid());
				params.put("packageVersion", pkgVersion);
				params.put("appVersion", String.valueOf(_appVersion));
				params.put("resVersion", String.valueOf(_resVersion));
				// The key is signed over the five fields and only then added, so it does not sign
				// itself; SaveServerTask keeps the same order.
				params.put("key", signArgs(params));

				String result = Http.post(buildUrl(kHot), params);
				
				// In debug builds, sdkParams is created if absent and print=release_print; is
				// appended to luaDoString, so an empty value becomes exactly that statement.
				if(_isDebug) {
					// add print override for debugger in lua
					try {
						JSONObject datas = new JSONObject(result);
						JSONObject sdkParams = datas.optJSONObject("sdkParams");
						
						if(sdkParams == null) {
							sdkParams = new JSONObject();
							datas.put("sdkParams", sdkParams);
						}
						
						String s = sdkParams.optString("luaDoString", "");
						s += "print=release_print;";
						sdkParams.put("luaDoString", s);
						
						result = datas.toString();
					} catch (JSONException e) {
						// A reply that is not JSON goes on unchanged, since result is reassigned
						// only after the edit succeeds.
						e.printStackTrace();
					}
				}
				
				return result;
			}

			@Override
			protected void onPostExecute(String result) {
				if (this.loadingBar.isShowing()) {
					this.loadingBar.dismiss();
				}

				_delegate.respondPatch(result);
			}
		}
		
		private final class SaveServerTask extends AsyncTask<String, Void, String> {
			@Override
			protected String doInBackground(String... args) {
				Map<String, String> params = new TreeMap<String, String>();
				
				params.put("appId", _params.get_appid());
				params.put("opId", _params.get_opid());
				// Arguments keep the order from saveServer: uid, then sid sent as server_id.
				params.put("uid", args[0]);
				params.put("server_id", args[1]);
				
				String sign = signArgs(params);
				String postUrl = buildUrl(kSid);
				
				params.put("key", sign);
				
				return Http.post(postUrl, params);
			}

			@Override
			protected void onPostExecute(String result) {
				Log.i(TAG, "tag user server : " + result);
			}
		}
	}

	private final class ModTrack {
		private final String version = "1.3.1";
		
		private final String kStart = "app/startup";
		private final String kLogin = "acc/login";
		private final String kEvent = "acc/role_change";
		
		private String _deviceId;
		private String _deviceIp;
		
		/**
		 * Called from onSdkLoad; it sets the device id and empty IP that the login and role events
		 * reuse.
		 */
		void onStart() {
			_deviceId = Helper.getDeviceID(_activity);
			_deviceIp = "";
			
			String timestamp = Helper.getTimestamp();
			
			JSONObject jsonData = new JSONObject();
			try {
				jsonData.put("timestamp", timestamp);
				jsonData.put("remark", "");
				jsonData.put("opid", _params.get_opid());
				jsonData.put("os", "Android");
				jsonData.put("device_id", _deviceId);
				jsonData.put("ip", _deviceIp);
				jsonData.put("resolution", Helper.getResolution(_activity));
				jsonData.put("os_version", Helper.getOSVersion());
				jsonData.put("operator", Helper.getMobileOperator(_activity));
				jsonData.put("net", Helper.getNetworkType(_activity));
				jsonData.put("device_type", Helper.getDeviceModel());
				jsonData.put("device_idfa" , _deviceId);
				
			} catch (Exception e) {
				e.printStackTrace();
			}

			commit(kStart, jsonData.toString(), timestamp);
		}

		/**
		 * Called from UserLoginTask after a successful reply, with that reply's uid as account.
		 */
		void onUserLogin(String account, String remark) {
			String timestamp = Helper.getTimestamp();

			JSONObject jsonData = new JSONObject();
			try {
				jsonData.put("timestamp", timestamp);
				jsonData.put("remark", remark);
				jsonData.put("opid", _params.get_opid());
				jsonData.put("account", account);
				jsonData.put("ip", _deviceIp);
				jsonData.put("device_id", _deviceId);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			commit(kLogin, jsonData.toString(), timestamp);
		}

		/**
		 * Reads role_level but reports it as level; missing input keys become empty strings.
		 */
		void onRoleUpdate(JSONObject roleData, String remark) {
			String timestamp = Helper.getTimestamp();

			JSONObject jsonData = new JSONObject();
			try {
				jsonData.put("timestamp", timestamp);
				jsonData.put("remark", remark);
				jsonData.put("opid", _params.get_opid());
				jsonData.put("account", roleData.optString("account"));
				jsonData.put("server_id", roleData.optString("server_id"));
				jsonData.put("role_id", roleData.optString("role_id"));
				jsonData.put("role_name", roleData.optString("role_name"));
				jsonData.put("level", roleData.optString("role_level"));
				jsonData.put("change_befor", roleData.optString("change_befor"));
				jsonData.put("change_after", roleData.optString("change_after"));
				jsonData.put("change_type", type(roleData.optString("change_type")));
				jsonData.put("ip", _deviceIp);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			commit(kEvent, jsonData.toString(), timestamp);
		}

		/**
		 * level gives 1 and vip gives 2; any other value, including "", also gives 1.
		 */
		private byte type(String orig) {
			if(orig.equals("level"))
				return 1;
			if(orig.equals("vip"))
				return 2;
			return 1;
		}

		/**
		 * The reply is only logged, so track failures never reach the delegate.
		 */
		private void commit(final String api, String data, String timestamp) {
			String appid = _params.get_appid();
			String appkey = _params.get_appkey();
			// The lowercase md5 of appid, data, timestamp and appkey in that order; the same
			// timestamp goes into the header, so both must come from one value.
			String sign = Hex.md5(appid + data + timestamp + appkey).toLowerCase();
			// For example <apiurl>/gs/acc/login/<appid>/<sign>; api holds a slash, so it adds two
			// path segments.
			String url = String.format("%s/gs/%s/%s/%s", _params.get_apiurl(), api, appid, sign);
			
			Map<String, String> header = new TreeMap<String, String>();
			header.put("version", version);
			header.put("timestamp", timestamp);
			header.put("data", data);
			
			Http.get(url, header, new Http.Callback() {
				@Override
				public void onResult(String data) {
					Log.i(TAG, String.format("%s : %s", api, data));
				}
			});
		}
	}
	
	private final class ModStage {
		/**
		 * Null until a login reply carries products; from then on, ids are translated through this
		 * map.
		 */
		private Map<String, String> _products = null;

		String getProductId(String productId) {
			// Once the map exists, an id absent from it yields null, not the original id.
			return (_products != null ? _products.get(productId) : productId);
		}
		
		private void readProducts(JSONObject jsonData) {
			JSONObject products = jsonData.optJSONObject("products");
			// data is a child of the reply, so removing products here also drops it from the text
			// later passed to respondLogin.
			jsonData.remove("products");
			
			// A reply without products keeps any earlier map.
			if(products != null) {
				_products = new HashMap<String, String>();
				
				@SuppressWarnings("unchecked")
				Iterator<String> itp = products.keys();
				
				while(itp.hasNext()) {
					String key = itp.next();
					String value = products.optString(key);
					
					_products.put(key, value);
				}
			}
		}
		
		void verifyLogin(String uid, String session, String ext) {
			new UserLoginTask().execute(uid, session, ext);
		}

		private final class UserLoginTask extends AsyncTask<String, Void, String> {
			private ProgressDialog loadingBar;

			public UserLoginTask() {
				this.loadingBar = new ProgressDialog(_activity);
				loadingBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				loadingBar.setMessage(Helper.getResString(_activity, "mitalio_logining"));
				loadingBar.setCancelable(false);
			}

			@Override
			protected void onPreExecute() {
				this.loadingBar.show();
			}

			@Override
			protected String doInBackground(String... args) {
				Map<String, String> params = new TreeMap<String, String>();
				params.put("packageVersion", Helper.getVersionName(_activity));
				params.put("sdkversion", _delegate.getResVersion());
				params.put("sdkid", _params.get_sdkid());
				params.put("opid", _params.get_opid());
				params.put("utype", _params.get_usetype());
				params.put("uid", args[0]);
				params.put("session", args[1]);
				params.put("ext", args[2]);

				// Posts to <appurl>/<appid>/loginApi.php, and unlike ModBuild requests these
				// fields carry no signature.
				String api = String.format("%s/%s/loginApi.php", _params.get_appurl(), _params.get_appid());
				return Http.post(api, params);
			}

			@Override
			protected void onPostExecute(String result) {
				if (this.loadingBar.isShowing()) {
					this.loadingBar.dismiss();
				}

				try {
					JSONObject json = new JSONObject(result);

					// An empty object ends here with no tip and no delegate call.
					if (json.length() > 0) {
						// A non-empty reply without a data object counts as a failed login.
						JSONObject data = json.optJSONObject("data");
						if (data == null) {
							Helper.longResTips(_activity, "mitalio_loginerr");
							return;
						}

						readProducts(data);
						
						String uid = data.optString("uid");
						// userId wins over uid when present; getSdkParamater returns this for
						// MITALIO_USERID.
						_opUserId = (data.has("userId") ? data.optString("userId") : uid);
						
						_modTrack.onUserLogin(uid, "");
						_delegate.respondLogin(json.toString());
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// A reply that is not JSON, such as an error page, gets the error tip.
					Helper.longResTips(_activity, "mitalio_loginerr");
				}
			}
		}
	}
}
