/*
 * Turns an alarm broadcast into a posted notification. The message and useSound extras come from
 * the intent, and the title and icon from EngineActivity's static config. The content intent
 * starts EngineActivity as a new task.
 */
package com.ralsaro.engine;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * Posts the notification that EngineActivity.scheduleNotification set an alarm for. Tapping it
 * opens the game.
 */
public class NotificationReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		final ActivityConfig config = EngineActivity.mConfig;
		final String message = intent.getStringExtra("message");
		// A missing useSound extra means a silent notification.
		final boolean useSound = intent.getBooleanExtra("useSound", false);
		NotificationManager manager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

		Notification.Builder builder;
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// From API 26 the sound belongs to the channel, so there is one channel with it and
			// one without.
			String channelId = useSound ? "sound" : "silent";
			NotificationChannel channel = new NotificationChannel(channelId, config.NotificationTitle,
					NotificationManager.IMPORTANCE_DEFAULT);
			if(!useSound) {
				channel.setSound(null, null);
			}
			manager.createNotificationChannel(channel);
			builder = new Notification.Builder(context, channelId);
		} else {
			builder = new Notification.Builder(context);
			if(useSound) {
				builder.setDefaults(Notification.DEFAULT_SOUND);
			}
		}

		Intent open = new Intent(context, EngineActivity.class);
		open.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		builder.setContentTitle(config.NotificationTitle)
				.setContentText(message)
				.setSmallIcon(config.NotificationIconResource)
				.setAutoCancel(true)
				.setContentIntent(PendingIntent.getActivity(context, 0, open, PendingIntent.FLAG_UPDATE_CURRENT));
		// The id is the message's hashCode, so posting the same message again replaces the earlier
		// notification instead of adding one. A null message always uses id 0.
		manager.notify(message == null ? 0 : message.hashCode(), builder.build());
	}
}
