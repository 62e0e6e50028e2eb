/*
 * Shows a week of TV schedule as seven day buttons, starting at today's weekday, above a list that
 * GetSchedule fills. onCreate opens the database handler, loads today's list and labels the
 * buttons. dayClickFn reloads the list for the tapped day, passing that weekday's key and its date
 * offset from today. The static views and arrays are shared with GetSchedule, which writes the
 * arrays in the background and sets the list adapter afterwards. Alarm_set schedules or cancels a
 * reminder broadcast to ReminderService for one programme slot.
 */
package com.mivebex.voicetv.TvSchedule;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivebex.voicetv.R;
import com.mivebex.voicetv.Radio_Schedule.ReminderService;
import com.mivebex.voicetv.helper.DatabaseHandler;
import com.mivebex.voicetv.helper.Utils;
import com.google.analytics.tracking.android.EasyTracker;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

public class TV_Schedule extends Activity {

	Typeface regular;
	TextView title_head;

	/**
	 * Static so GetSchedule can read and delete stored reminders without holding this activity.
	 */
	public static DatabaseHandler dh;

	static RelativeLayout loading;
	static ListView schedule_list;

	/**
	 * Parallel arrays indexed by programme. GetSchedule replaces them as a set, and the adapter
	 * receives title, time and image.
	 */
	static String[] ID = new String[0];
	static String[] title = new String[0];
	static String[] time = new String[0];
	static String[] date = new String[0];
	static String[] day = new String[0];
	static String[] month = new String[0];
	static String[] image = new String[0];

	public static boolean open = true;

	public static String[] data_alram_day = new String[0];
	/**
	 * Reminder times for the day being loaded, which GetSchedule copies from dh before it prunes
	 * past ones.
	 */
	public static String[] data_alram_time = new String[0];
	public static String[] data_alram_time_Id = new String[0];

	int currentid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.schedule_fragment);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		regular = Typeface.createFromAsset(getAssets(), getResources()
				.getString(R.string.font_regular));

		ImageView image = (ImageView) findViewById(R.id.imageView1);

		image.setOnClickListener(new OnClickListener() {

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
			// Without extras, currentid keeps its default of 0.
			currentid = bundle.getInt("Current");
		}
		// dh and the day buttons are set up offline too, so a day tapped once the connection is
		// back loads; GetSchedule's reminder pruning and the adapter read dh.
		dh = new DatabaseHandler(TV_Schedule.this);
		// goal is the short weekday in English, e.g. "Mon", whatever the device's language. It is
		// matched against dateArray ignoring case, and lowercased it becomes the JSON key.
		DateFormat outFormat = new SimpleDateFormat("EEE", Locale.US);
		String goal = outFormat.format(new Date());

		Calendar dateCal = Calendar.getInstance();
		// Uses the same dd-MM-yyyy form that GetSchedule compares against, so the first load
		// prunes passed reminders.
		SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
		String date = df.format(dateCal.getTime());

		if (Utils.isNetworkAvailable(TV_Schedule.this)) {
			new GetSchedule(TV_Schedule.this, goal.toLowerCase(Locale.US), date)
					.execute();
		} else {

			Toast.makeText(TV_Schedule.this,
					"please check the internet connection", Toast.LENGTH_SHORT).show();
		}

		int j = 0;
		int posstion = 0;
		// Finds today's index in dateArray. For example, on a Thursday "Thu" matches "THU" at
		// index 3.
		for (String day : dateArray) {
			if (day.equalsIgnoreCase(goal)) {
				break;
			}
			posstion++;
		}

		Log.i("posstion", "posstion " + String.valueOf(posstion));
		// Label the buttons starting from today's weekday
		btn = new Button[dateArray.length];
		// Buttons are filled from that index with wrap-around, so a Thursday start gives THU, FRI,
		// SAT, SUN, MON, TUE, WED.
		for (int i = 0; i <= 6; i++) {
			btn[i] = (Button) findViewById(btnID[i]);
			btn[i].setTypeface(regular);
			btn[i].setText(dateArray[posstion]);
			posstion++;
			if (posstion == 7) {
				posstion = 0;
			}
		}

		// The first button is today, so it starts highlighted.
		btn[j].setBackgroundResource(R.drawable.mm);
		btn[j].setTextColor(Color.parseColor("#000000"));
		btn[j].setTypeface(regular);
	}

	Button[] btn;
	String[] dateArray = { "MON", "TUE", "WED", "THU", "FRI", "SAT", "SUN" };

	int j = 0;

	int[] btnID = { R.id.day1, R.id.day2, R.id.day3, R.id.day4, R.id.day5,
			R.id.day6, R.id.day7 };

	public void dayClickFn(View v) {

		if (Utils.isNetworkAvailable(TV_Schedule.this)) {

			System.out.println("Button tag=" + v.getTag());
			// The tag is the 1-based button position. After subtracting one it is both the button
			// index and the number of days after today. For example, tag "3" loads the date two
			// days ahead, using that button's label, lowercased, as the JSON key.
			int tvidtag = Integer.parseInt(v.getTag().toString());
			tvidtag = tvidtag - 1;
			// Every button is reset to the unselected look before the tapped one is highlighted.
			for (int j = 0; j < 7; j++) {
				btn[j].setBackgroundResource(R.drawable.brown);

				btn[j].setTextColor(Color.parseColor("#ffffff"));
				btn[j].setTypeface(regular);

			}

			Calendar dateCal = Calendar.getInstance();
			dateCal.add(Calendar.DAY_OF_YEAR, tvidtag);
			SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
			String formattedDate = df.format(dateCal.getTime());
			new GetSchedule(TV_Schedule.this, btn[tvidtag].getText().toString()
					.toLowerCase(Locale.US), formattedDate).execute();

			btn[tvidtag].setBackgroundResource(R.drawable.mm);
			btn[tvidtag].setTextColor(Color.parseColor("#000000"));
			btn[j].setTypeface(regular);
			// Hidden again in GetSchedule.onPostExecute.
			loading.setVisibility(View.VISIBLE);

		} else {

			Toast.makeText(TV_Schedule.this,
					"please check the internet connection", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Flag 1 schedules a reminder broadcast, flag 2 cancels it, and any other flag does nothing.
	 * The request code is the minute of the month at which it goes off, and the Intent is otherwise
	 * the same, so each slot of the week shown has its own PendingIntent; cancelling needs the
	 * same day and time.
	 */
	public static void Alarm_set(Context context, int day, int month, int year,
			int hour_l, int minute_l, String title, String time, int flag) {

		Intent intentsOpen;
		PendingIntent pendingIntent;

		AlarmManager alarmManager;
		GregorianCalendar calendar;

		switch (flag) {

		case 1:

			intentsOpen = new Intent(context, ReminderService.class);
			intentsOpen.setAction("com.mivebex.voicetv.ACTION");
			intentsOpen.putExtra("pgm", title);
			intentsOpen.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			// For example, day 15 at 19:30 gives (15*24+19)*60+30 = 22770. FLAG_UPDATE_CURRENT
			// replaces the "pgm" extra when the same slot is set again.
			pendingIntent = PendingIntent.getBroadcast(context, (day * 24 + hour_l) * 60 + minute_l,
					intentsOpen, PendingIntent.FLAG_UPDATE_CURRENT);

			alarmManager = (AlarmManager) context
					.getSystemService(Context.ALARM_SERVICE);
			// month arrives 1-based while GregorianCalendar counts months from 0, hence month - 1.
			calendar = new GregorianCalendar(year, month - 1, day, hour_l,
					minute_l);
			long when = calendar.getTimeInMillis();

			alarmManager.set(
					AlarmManager.RTC_WAKEUP, // wake up the device for the
												// alarm to go off
					when, // time to go off
					pendingIntent);

			break;

		case 2:

			intentsOpen = new Intent(context, ReminderService.class);
			intentsOpen.setAction("com.mivebex.voicetv.ACTION");
			intentsOpen.putExtra("pgm", title);
			intentsOpen.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			// Built exactly as in case 1, so it resolves to the scheduled PendingIntent. Extras
			// are not part of that match.
			pendingIntent = PendingIntent.getBroadcast(context, (day * 24 + hour_l) * 60 + minute_l,
					intentsOpen, PendingIntent.FLAG_UPDATE_CURRENT);

			alarmManager = (AlarmManager) context
					.getSystemService(Context.ALARM_SERVICE);
			// Cancelling both the PendingIntent and the AlarmManager entry means the slot neither
			// fires nor stays registered.
			pendingIntent.cancel();
			alarmManager.cancel(pendingIntent);

			break;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();

	}

	@Override
	public void onStart() {
		super.onStart();
		// Paired with activityStop in onStop, so analytics records each period the screen is
		// visible.
		EasyTracker.getInstance(this).activityStart(this);

	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);

	}
}
