/*
 * Schedules one repeating daily alarm per JSON item and records in private preferences how many it
 * set, so the next call can cancel exactly those request codes before scheduling again. Each alarm
 * carries its text, the two resource keys and a notification id as extras, which
 * LocalNotifReceiver reads back when the alarm fires.
 */
package com.mitalio.localnotif;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Daily local notifications: each item of the game's JSON array, {"hour", "minute", "text"},
 * gets a daily alarm that LocalNotifReceiver turns into a notification.
 */
public final class LocalNotifKit {
	private static final String TAG = "LocalNotifKit";
	private static final String kPrefs = "mitalio_localnotif";
	/**
	 * Preference key for how many request codes, 0 to count-1, the last call used.
	 */
	private static final String kCount = "count";

	static final String kText = "text";
	static final String kNameKey = "nameKey";
	static final String kIconKey = "iconKey";
	static final String kNotifId = "notifId";

	private LocalNotifKit() {
	}

	/**
	 * Replaces the alarms of the previous call. JSON that does not parse schedules nothing.
	 */
	public static void dailyNotif(Activity activity, String json, String nameKey, String iconKey) {
		JSONArray items;
		try {
			items = new JSONArray(json);
		} catch (JSONException e) {
			Log.e(TAG, "dailyNotif: bad json " + json);
			return;
		}

		Context context = activity.getApplicationContext();
		AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		SharedPreferences prefs = context.getSharedPreferences(kPrefs, Context.MODE_PRIVATE);
		int oldCount = prefs.getInt(kCount, 0);
		for (int i = 0; i < oldCount; i++) {
			// A bare intent is enough to cancel, because PendingIntent matching ignores extras and
			// compares the component and the request code.
			alarms.cancel(pendingIntent(context, i, new Intent(context, LocalNotifReceiver.class)));
		}

		int count = 0;
		for (int i = 0; i < items.length(); i++) {
			JSONObject item = items.optJSONObject(i);
			if (item == null) {
				// Skipped items use no request code, so codes stay contiguous and the stored count
				// covers all of them.
				continue;
			}
			Intent intent = new Intent(context, LocalNotifReceiver.class);
			intent.putExtra(kText, item.optString("text"));
			intent.putExtra(kNameKey, nameKey);
			intent.putExtra(kIconKey, iconKey);
			// The notification id equals the request code, so each slot's notification replaces
			// its own earlier one.
			intent.putExtra(kNotifId, count);

			Calendar at = Calendar.getInstance();
			// A missing hour or minute field reads as 0.
			at.set(Calendar.HOUR_OF_DAY, item.optInt("hour"));
			at.set(Calendar.MINUTE, item.optInt("minute"));
			at.set(Calendar.SECOND, 0);
			at.set(Calendar.MILLISECOND, 0);
			if (at.getTimeInMillis() <= System.currentTimeMillis()) {
				// Example: an item for 08:30 handled at 09:00 first fires tomorrow at 08:30; a
				// time equal to now is moved to tomorrow as well.
				at.add(Calendar.DAY_OF_MONTH, 1);
			}
			alarms.setRepeating(AlarmManager.RTC_WAKEUP, at.getTimeInMillis(), AlarmManager.INTERVAL_DAY,
					pendingIntent(context, count, intent));
			count++;
		}
		prefs.edit().putInt(kCount, count).apply();
		Log.i(TAG, "dailyNotif: " + count + " scheduled");
	}

	private static PendingIntent pendingIntent(Context context, int requestCode, Intent intent) {
		// FLAG_UPDATE_CURRENT overwrites the extras of an existing pending intent with the same
		// request code, so new text replaces the old.
		return PendingIntent.getBroadcast(context, requestCode, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}
}
