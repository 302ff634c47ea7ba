/*
 * Stateless static helpers over the Android Context: resources looked up by name, meta-data read
 * from the application or the calling activity, device and network facts, and a few UI actions.
 * getResString and both toast helpers resolve names through getResID, so they all take resource
 * names rather than R constants. The Wi-Fi and mobile checks compare the string that
 * getNetworkType returns.
 */
package com.quavivan.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.widget.Toast;

/** 常用工具：资源、Meta、设备与网络信息 */
public final class Helper {

	private Helper() {
	}

	/** 按名称查找资源ID，找不到时为0 */
	public static int getResID(Context context, String type, String name) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	public static String getResString(Context context, String name) {
		// The name becomes an id through getResID with type "string", so callers pass a name such
		// as "mitalio_loginerr".
		return context.getString(getResID(context, "string", name));
	}

	public static void shortResTips(Context context, String name) {
		Toast.makeText(context, getResString(context, name), Toast.LENGTH_SHORT).show();
	}

	public static void longResTips(Context context, String name) {
		Toast.makeText(context, getResString(context, name), Toast.LENGTH_LONG).show();
	}

	public static String getAppMeta(Context context, String key) {
		try {
			// Reads application-level meta-data; getActivityMeta below reads the entries declared
			// on the activity itself.
			return metaValue(context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA).metaData, key);
		} catch (PackageManager.NameNotFoundException e) {
			// A missing package gives null, the same as an absent key does through metaValue.
			return null;
		}
	}

	public static String getActivityMeta(Activity activity, String key) {
		try {
			return metaValue(activity.getPackageManager().getActivityInfo(
					activity.getComponentName(), PackageManager.GET_META_DATA).metaData, key);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	/** 数字形式的Meta值以Integer或Float返回，统一转为字符串 */
	private static String metaValue(Bundle meta, String key) {
		Object value = (meta != null ? meta.get(key) : null);
		return (value != null ? String.valueOf(value) : null);
	}

	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// Unlike the meta getters, failure here gives an empty string, not null.
			return "";
		}
	}

	public static String getDeviceID(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/** 秒级时间戳 */
	public static String getTimestamp() {
		// Example: 12345678 ms gives "12345", because integer division drops the remainder.
		return String.valueOf(System.currentTimeMillis() / 1000);
	}

	public static String getResolution(Activity activity) {
		DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
		// Uses the current display metrics, so a 320 by 470 window gives "320x470" and the order
		// follows the orientation.
		return metrics.widthPixels + "x" + metrics.heightPixels;
	}

	public static String getOSVersion() {
		return Build.VERSION.RELEASE;
	}

	public static String getDeviceModel() {
		return Build.MODEL;
	}

	public static String getMobileOperator(Context context) {
		TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return manager.getNetworkOperatorName();
	}

	/** "WIFI"、"MOBILE"，无网络时为"NONE" */
	public static String getNetworkType(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return "NONE";
		}
		// Any connected network that is not Wi-Fi, ethernet included, reports "MOBILE".
		return (info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
	}

	public static boolean isWifiAvailable(Context context) {
		// False whenever there is no connection, since getNetworkType then returns "NONE".
		return "WIFI".equals(getNetworkType(context));
	}

	public static boolean isWWANAvailable(Context context) {
		return "MOBILE".equals(getNetworkType(context));
	}

	public static String getMacAddr(Context context) {
		WifiManager manager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		return manager.getConnectionInfo().getMacAddress();
	}

	public static void openUrl(Activity activity, String url) {
		// When no installed app can handle the URL, startActivity throws
		// ActivityNotFoundException.
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	public static void setTextClipboard(Activity activity, String text) {
		ClipboardManager manager = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		// Replaces the primary clip with plain text that has no label.
		manager.setPrimaryClip(ClipData.newPlainText(null, text));
	}
}
