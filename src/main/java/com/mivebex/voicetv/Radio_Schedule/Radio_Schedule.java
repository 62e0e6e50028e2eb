/*
 * Shows a seven-day programme schedule starting from today, with one button per day that starts a
 * GetSchedule task for that date. The static arrays and views are shared with GetSchedule, which
 * fills the arrays in the background and binds them to schedule_list. onCreate must therefore set
 * schedule_list, loading and dh before any task finishes. Alarm_set schedules or cancels a
 * reminder broadcast handled by ReminderService, and rebuilds the same PendingIntent in both cases
 * so that a cancel finds the alarm it set.
 */
package com.mivebex.voicetv.Radio_Schedule;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivebex.voicetv.R;
import com.mivebex.voicetv.helper.DatabaseHandler;
import com.mivebex.voicetv.helper.Utils;
import com.google.analytics.tracking.android.EasyTracker;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

public class Radio_Schedule extends Activity {

	/**
	 * The order matters: the label loop walks this array from today's index and wraps from SUN
	 * back to MON.
	 */
	String[] dateArray = { "MON", "TUE", "WED", "THU", "FRI", "SAT", "SUN" };
	int[] btnID = { R.id.day1, R.id.day2, R.id.day3, R.id.day4, R.id.day5,
			R.id.day6, R.id.day7 };
	TextView title_head;
	Button playaa;
	Typeface regular;
	static RelativeLayout loading;
	/**
	 * These start empty rather than null so that an adapter can be built before the first load
	 * completes.
	 */
	static String ID[] = new String[0];
	static String title[] = new String[0];
	static ListView schedule_list;
	static String time[] = new String[0];
	static String date[] = new String[0];
	static String day[] = new String[0];
	static String month[] = new String[0];
	static String image[] = new String[0];
	Button btn[];

	public static DatabaseHandler dh;
	public static boolean open = true;
	int currentid;
	int j = 0;

	public static String[] data_alram_day = new String[0];
	/**
	 * GetSchedule fills this with the reminder times stored for the requested weekday, before it
	 * prunes the past ones.
	 */
	public static String[] data_alram_time = new String[0];

	public static String[] data_alram_time_Id = new String[0];

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.schedule_fragment);
		String fontPath = getResources().getString(R.string.font_regular);
		regular = Typeface.createFromAsset(getAssets(), fontPath);

		ImageView image = (ImageView) findViewById(R.id.imageView1);
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				onBackPressed();

			}
		});

		schedule_list = (ListView) findViewById(R.id.list1);

		loading = (RelativeLayout) findViewById(R.id.loading_rl_id);
		TextView load = (TextView) findViewById(R.id.loading_tv_id);

		load.setTypeface(regular);

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			currentid = bundle.getInt("Current");

		}

		// dh and the day buttons are set up offline too, so a day tapped once the connection is
		// back loads. GetSchedule reads dh whenever the requested date is today.
		dh = new DatabaseHandler(this);
		GetSchedule task;
		// The short weekday name in English, lowercased, is the JSON key, whatever the device's
		// language. It is also matched against dateArray ignoring case.
		SimpleDateFormat outFormat = new SimpleDateFormat("EEE", Locale.US);
		String goal = outFormat.format(new Date());

		Calendar dateCal = Calendar.getInstance();

		SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");

		String date = df.format(dateCal.getTime());

		if (Utils.isNetworkAvailable(this)) {
			task = new GetSchedule(Radio_Schedule.this, goal.toLowerCase(Locale.US), date);
			task.execute();
		} else {
			Toast.makeText(this, "please check the internet connection",
					Toast.LENGTH_SHORT).show();

		}

		// i becomes today's index in dateArray; for "Wed" the loop stops at 2, on "WED".
		int i = 0;
		for (String str : dateArray) {
			if (str.equalsIgnoreCase(goal)) {
				break;
			}
			i++;
		}

		Log.i("posstion", "posstion " + String.valueOf(i));
		btn = new Button[dateArray.length];
		// The labels run from today and wrap: with i at 2, buttons 0 to 6 read WED, THU, FRI, SAT,
		// SUN, MON, TUE, so btn[0] is today and is highlighted below.
		for (int j = 0; j <= 6; j++) {
			btn[j] = (Button) findViewById(btnID[j]);
			btn[j].setTypeface(regular);
			btn[j].setText(dateArray[i]);
			if (++i == 7) {
				i = 0;
			}
		}

		btn[0].setBackgroundResource(R.drawable.mm);
		btn[0].setTextColor(Color.parseColor("#000000"));
		btn[0].setTypeface(regular);

	}


	public void dayClickFn(View view) {

		if (Utils.isNetworkAvailable(this)) {
			System.out.println("Button tag=" + view.getTag());

			try {

				// The tag is read as a 1-based day offset from today, so tag "3" gives offset 2,
				// which picks btn[2] and a date two days ahead. A non-numeric tag, or one above 7,
				// throws and is caught below, and no task is started.
				int i = Integer.parseInt(view.getTag().toString());

				i--;
				for (int j = 0; j < 7; j++) {
					btn[j].setBackgroundResource(R.drawable.brown);
					btn[j].setTextColor(Color.parseColor("#ffffff"));
					btn[j].setTypeface(regular);

				}
				Calendar dateCal = Calendar.getInstance();

				dateCal.add(Calendar.DAY_OF_YEAR, i);

				SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");

				String date = df.format(dateCal.getTime());

				GetSchedule task;
				// The button's text, lowercased, is the JSON key, the same form onCreate uses for
				// today.
				task = new GetSchedule(Radio_Schedule.this, btn[i].getText().toString()
						.toLowerCase(Locale.US), date);
				task.execute();

				btn[i].setBackgroundResource(R.drawable.mm);
				btn[i].setTextColor(Color.parseColor("#000000"));
				btn[j].setTypeface(regular);

				// GetSchedule hides this overlay again in onPostExecute.
				loading.setVisibility(View.VISIBLE);

			} catch (Exception e) {

				e.printStackTrace();
				Log.i("ssssssssss", "zzzzzzzzzzzzzz");
			}

		} else {
			Toast.makeText(this, "please check the internet connection",
					Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * flag 1 schedules a reminder for the given date and 24-hour time, flag 2 cancels it, and any
	 * other value does nothing. month is 1-based and is converted to Calendar's 0-based month
	 * below. title goes into the broadcast as "pgm"; time is not read here.
	 */
	public static void Alarm_set(Context activity, int day, int month,
			int year, int hour_l, int minute_l, String title, String time,
			int flag) {

		switch (flag) {
		case 1:

			Intent intentsOpen = new Intent(activity, ReminderService.class);
			intentsOpen.setAction("com.mivebex.voicetv.ACTION");
			intentsOpen.putExtra("pgm", title);
			intentsOpen.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// The request code is the minute of the month at which it goes off, so each slot of the
			// week shown has its own PendingIntent. Intents that match on action and component, and
			// share a request code, share one PendingIntent, and FLAG_UPDATE_CURRENT replaces its
			// extras.
			PendingIntent pendingIntent = PendingIntent.getBroadcast(activity,
					(day * 24 + hour_l) * 60 + minute_l, intentsOpen,
					PendingIntent.FLAG_UPDATE_CURRENT);

			AlarmManager alarmManager = (AlarmManager) activity
					.getSystemService(ALARM_SERVICE);
			// GregorianCalendar uses the device's default time zone, so the alarm fires at that
			// wall-clock time, and RTC_WAKEUP wakes the device for it.
			GregorianCalendar calendar = new GregorianCalendar(year,
					month - 1, day, hour_l, minute_l);
			long alarm_time = calendar.getTimeInMillis();

			alarmManager.set(AlarmManager.RTC_WAKEUP,
					alarm_time, pendingIntent);
			break;

		case 2:

			Intent intentsCancel = new Intent(activity, ReminderService.class);
			intentsCancel.setAction("com.mivebex.voicetv.ACTION");
			intentsCancel.putExtra("pgm", title);
			intentsCancel.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// For a reminder on the 15th at 20:30 the request code is (15*24+20)*60+30 = 22830 in
			// both branches. The cancel has to use the same code, action and component; otherwise
			// it gets a different PendingIntent and the alarm stays in place.
			PendingIntent pendingIntentCancel = PendingIntent
					.getBroadcast(activity, (day * 24 + hour_l) * 60 + minute_l, intentsCancel,
							PendingIntent.FLAG_UPDATE_CURRENT);

			AlarmManager alarmManagerCancel = (AlarmManager) activity
					.getSystemService(ALARM_SERVICE);

			// Cancelling both the PendingIntent and the alarm registered with it removes the
			// pending alarm and stops that PendingIntent from being used again.
			pendingIntentCancel.cancel();

			alarmManagerCancel.cancel(pendingIntentCancel);
			break;

		default:
			break;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onStart() {
		super.onStart();
		// This is paired with activityStop in onStop, so the analytics library counts this screen
		// while it is visible.
		EasyTracker.getInstance(this).activityStart(this);

	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);

	}

}
