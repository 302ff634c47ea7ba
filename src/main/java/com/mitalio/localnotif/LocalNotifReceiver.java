/*
 * Runs when one of LocalNotifKit's alarms fires. It resolves the title from the string resource
 * named by the name key and the small icon from the drawable named by the icon key, then posts the
 * text under the notification id carried in the intent.
 */
package com.mitalio.localnotif;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.quavivan.util.Helper;

/**
 * Posts the notification of a daily alarm that LocalNotifKit scheduled, titled with the app's
 * name and showing its icon.
 */
public final class LocalNotifReceiver extends BroadcastReceiver {
	private static final String kChannel = "mitalio_daily";

	@Override
	public void onReceive(Context context, Intent intent) {
		String title = Helper.getResString(context, intent.getStringExtra(LocalNotifKit.kNameKey));
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// From Android O a channel is required; creating one whose id already exists keeps it
			// in place, so this can run on every alarm.
			manager.createNotificationChannel(
					new NotificationChannel(kChannel, title, NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, kChannel);
		} else {
			builder = new Notification.Builder(context);
		}
		builder.setContentTitle(title)
				.setContentText(intent.getStringExtra(LocalNotifKit.kText))
				.setSmallIcon(Helper.getResID(context, "drawable", intent.getStringExtra(LocalNotifKit.kIconKey)))
				.setAutoCancel(true);
		// Reusing the slot's id replaces that slot's earlier notification instead of adding
		// another.
		manager.notify(intent.getIntExtra(LocalNotifKit.kNotifId, 0), builder.build());
	}
}
