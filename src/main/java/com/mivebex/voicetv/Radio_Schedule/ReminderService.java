/*
 * Receives the reminder broadcast that Radio_Schedule.Alarm_set schedules and turns it into a
 * notification showing the programme title from the "pgm" extra. Tapping the notification opens
 * MainActivity with that title as the "content" extra.
 */
package com.mivebex.voicetv.Radio_Schedule;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.mivebex.voicetv.MainActivity;
import com.mivebex.voicetv.R;

public class ReminderService extends BroadcastReceiver {
	private static final int NOTIF_ID = 1;


	@Override
	public void onReceive(Context context, Intent intent) {

		String program = intent.getStringExtra("pgm");
		generateNotification(context, program);

	}

	/**
	 * This will Generate a Notification to display that the reminder has
	 * started.
	 */
	@SuppressLint("NewApi")
	private void generateNotification(Context context, String message) {
		int icon = R.drawable.reminder_icon;
		Bitmap large_icon=BitmapFactory.decodeResource(context.getResources(),R.drawable.ic_launcher);
		long when = System.currentTimeMillis();
		String title = context.getResources().getString(R.string.app_name) + " "
				+ context.getResources().getString(R.string.alarm_reminder);

		try {
			Intent notificationIntent = new Intent(context, MainActivity.class);
			notificationIntent.putExtra("content",
					message);

			// Modify the intent Flags so we don't create multiples of the same
			// activity. FLAG_UPDATE_CURRENT gives the shared PendingIntent this programme's title.
			notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_SINGLE_TOP);
			PendingIntent contentIntent = PendingIntent.getActivity(context,
					0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

			// PRIORITY_MAX and the ticker ask the system to show the reminder prominently;
			// setAutoCancel dismisses it when it is tapped.
			Notification notification = new Notification.Builder(context)
			.setContentIntent(contentIntent)
		    .setContentTitle(title)
		    .setContentText(message)
		    .setSmallIcon(icon)
		    .setLargeIcon(large_icon)
		    .setAutoCancel(true)
		    .setTicker(title)
		    .setWhen(when)
		    .setPriority(Notification.PRIORITY_MAX)
		    .build();
			NotificationManager notificationManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			// The sound is the app's raw reminder resource, addressed by package name, and it is
			// set on the notification after it has been built.
			notification.sound = Uri.parse("android.resource://"
					+ context.getPackageName() + "/" + R.raw.reminder);

			notification.flags |= Notification.FLAG_AUTO_CANCEL;

			notification.defaults |= Notification.DEFAULT_VIBRATE;
			// Every reminder is posted with id 0, so a reminder that fires while an earlier one is
			// still showing replaces it rather than adding a second.
			notificationManager.notify(0, notification);

		} catch (Exception e) {
			e.printStackTrace();

		}

	}
}
