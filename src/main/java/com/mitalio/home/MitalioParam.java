/*
 * Loads every application meta-data entry into a string map once, at construction, and serves all
 * lookups from that map. update() later lays channel-supplied values over it, so a getter returns
 * the override when one arrived and the manifest value otherwise. The key constants not declared
 * here come from the Fields interface.
 */
package com.mitalio.home;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.quavivan.glue.protocol.Fields;

import java.util.HashMap;
import java.util.Map;

/**
 * Settings read from the application's meta-data; the channel's extras may override the update
 * fields.
 */
final class MitalioParam implements Fields {
	private static final String kMitalioAPIURL = "MITALIO_APIURL";
	private static final String kMitalioAPPURL = "MITALIO_APPURL";
	private static final String kMitalioUSETYPE = "MITALIO_USETYPE";

	private final Map<String, String> _values = new HashMap<String, String>();

	MitalioParam(Activity activity) {
		try {
			Bundle meta = activity.getPackageManager().getApplicationInfo(
					activity.getPackageName(), PackageManager.GET_META_DATA).metaData;
			if (meta != null) {
				for (String key : meta.keySet()) {
					// String.valueOf flattens numeric meta-data, so an Integer 10001 is stored as
					// "10001" and every getter returns text.
					_values.put(key, String.valueOf(meta.get(key)));
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			// On this failure the map stays empty and every getter returns null.
			e.printStackTrace();
		}
	}

	String getValue(String key) {
		return _values.get(key);
	}

	String[] getUpdateFields() {
		// The three keys declared above, the API URL, app URL and use type, are not in this list.
		return new String[] { kMitalioOPID, kMitalioAPPID, kMitalioAPPKEY, kMitalioSDKID, kMitalioSDKURL };
	}

	/** Only non-empty values replace the settings; null changes nothing. */
	void update(Map<String, String> values) {
		if (values == null) {
			return;
		}
		for (Map.Entry<String, String> entry : values.entrySet()) {
			// An empty value, e.g. {"MITALIO_APPID": ""}, keeps the manifest value instead of
			// blanking it.
			if (!TextUtils.isEmpty(entry.getValue())) {
				_values.put(entry.getKey(), entry.getValue());
			}
		}
	}

	String get_opid() {
		return getValue(kMitalioOPID);
	}

	String get_appid() {
		return getValue(kMitalioAPPID);
	}

	String get_appkey() {
		return getValue(kMitalioAPPKEY);
	}

	String get_sdkid() {
		return getValue(kMitalioSDKID);
	}

	String get_sdkurl() {
		return getValue(kMitalioSDKURL);
	}

	String get_apiurl() {
		return getValue(kMitalioAPIURL);
	}

	String get_appurl() {
		return getValue(kMitalioAPPURL);
	}

	String get_usetype() {
		return getValue(kMitalioUSETYPE);
	}
}
