/*
 * Loads one weekday's programme list off the UI thread and publishes it into Radio_Schedule's
 * static arrays, which onPostExecute then binds to the shared list view. doInBackground posts to
 * the "schedule" endpoint, picks the value under the week key and fills one entry per programme.
 * When the requested date is today it also deletes stored reminders whose time has passed. Without
 * a network the background step does nothing, so the list is rebuilt from whatever the arrays
 * already hold.
 */
package com.mivebex.voicetv.Radio_Schedule;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import com.mivebex.voicetv.helper.JSON;
import com.mivebex.voicetv.helper.Utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetSchedule extends AsyncTask<Void, Integer, Void> {
	private Activity activity;
	int hour_l, minute_l;
	private String[] database_get_date;
	private String week, date;
	AlertDialog alert;

	public GetSchedule(Activity activity, String week, String date) {
		this.activity = activity;
		this.week = week;
		this.date = date;

	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected Void doInBackground(Void... params) {
		if (Utils.isNetworkAvailable(activity)) {
			try {
				JSON js = new JSON();
				String result = js.sendPostRequest("schedule", "");
				Log.i("result news", "result news" + result);
				JSONObject mainJson = new JSONObject(result);

				// get throws when the week key is absent, which lands in the catch below; a key
				// that is present but not an array takes the placeholder branch instead.
				Object object = mainJson.get(week);
				if (object instanceof JSONArray) {
					JSONArray Data = mainJson.getJSONArray(week);
					String classNameOfThing = Data.getClass().getName();

					Log.i("thing is a", "thing is a" + classNameOfThing);

					// All seven arrays get the same length so that index i refers to one programme
					// across them; the adapter reads title, time and image by that shared index.
					Radio_Schedule.ID = new String[Data.length()];

					Radio_Schedule.title = new String[Data.length()];
					Radio_Schedule.date = new String[Data.length()];
					Radio_Schedule.time = new String[Data.length()];
					Radio_Schedule.month = new String[Data.length()];
					Radio_Schedule.day = new String[Data.length()];
					Radio_Schedule.image = new String[Data.length()];

					for (int i = 0; i < Data.length(); i++) {

						JSONObject c = Data.getJSONObject(i);

						Radio_Schedule.ID[i] = c.getString("id");

						Radio_Schedule.title[i] = c.getString("title");
						Radio_Schedule.date[i] = c.getString("date");
						Radio_Schedule.month[i] = c.getString("month");
						Radio_Schedule.time[i] = c.getString("time");
						Radio_Schedule.day[i] = c.getString("day");
						Radio_Schedule.image[i] = "http://schedule-server.example/dashboard/"
								+ c.getString("image_path");
					}
				} else {
					Log.i("no data", "no data ");
					// A single placeholder row: only title and time are set, so ID, date, month,
					// day and image stay null at index 0.
					Radio_Schedule.ID = new String[1];

					Radio_Schedule.title = new String[1];
					Radio_Schedule.date = new String[1];
					Radio_Schedule.time = new String[1];
					Radio_Schedule.month = new String[1];
					Radio_Schedule.day = new String[1];
					Radio_Schedule.image = new String[1];

					Radio_Schedule.title[0] = "No Schedules";
					Radio_Schedule.time[0] = "00";

				}
			} catch (Throwable t) {
				Log.e("result news", t.getMessage(), t);
				// A failed request or a missing day shows no programmes, not the last day's.
				Radio_Schedule.ID = Radio_Schedule.title = Radio_Schedule.date = Radio_Schedule.time =
						Radio_Schedule.month = Radio_Schedule.day = Radio_Schedule.image = new String[0];
			}
			Calendar cal = Calendar.getInstance();
			SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
			String formattedDate = df.format(cal.getTime());

			int hourofday = cal.get(Calendar.HOUR_OF_DAY);
			int minute = cal.get(Calendar.MINUTE);
			// Both dates use the dd-MM-yyyy pattern, so string equality means the requested day is
			// today; only then are past reminders pruned.
			if (date.equals(formattedDate)) {
				// Reminders are stored under the table name "Tv_schedule" plus the week key; each
				// returned string is parsed below as a clock time with a colon and an AM or PM
				// marker.
				List<String> Data_time = Radio_Schedule.dh.getData(3,
						"Tv_schedule" + week);

				Radio_Schedule.data_alram_time = new String[Data_time.size()];
				for (int i = 0; i < Data_time.size(); i++) {
					Radio_Schedule.data_alram_time[i] = Data_time.get(i);

				}
				// remove stored reminders whose time of day has already passed
				for (int j = 0; j < Radio_Schedule.data_alram_time.length; j++) {

					String time_l = Radio_Schedule.data_alram_time[j];
					// The minute is the two characters after the first colon and the hour is
					// everything before it. For "07:30 PM" that gives 30 and 7, and PM then makes
					// the hour 19. "12:15 PM" stays 12 and "12:15 AM" becomes 0.
					minute_l = Integer.parseInt(time_l.substring(
							time_l.indexOf(":") + 1, time_l.indexOf(":") + 3));
					if (time_l.contains("PM")) {
						hour_l = Integer.parseInt(time_l.substring(0,
								time_l.indexOf(":")));
						if (hour_l == 12) {
							hour_l = hour_l;
						} else {
							hour_l += 12;
						}

					} else {
						hour_l = Integer.parseInt(time_l.substring(0,
								time_l.indexOf(":")));
						if (hour_l == 12) {
							hour_l = 0;
						}
					}
					// A reminder is deleted once its time is at or before now: at 19:30 a "07:30
					// PM" entry goes and a "07:31 PM" entry stays.
					if (hourofday > hour_l
							|| (hourofday == hour_l && minute >= minute_l)) {

						Radio_Schedule.dh.delete(
								Radio_Schedule.data_alram_time[j], "Tv_schedule"
										+ week);

					}

				}

			}

		}

		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		// Runs on the UI thread after the background work, so hiding the loading overlay that
		// dayClickFn shows and swapping the adapter happen here.
		Radio_Schedule.loading.setVisibility(View.GONE);

		ScheduleAdapter adapter = new ScheduleAdapter(activity, Radio_Schedule.title,
				Radio_Schedule.time, date, week, Radio_Schedule.image);
		Radio_Schedule.schedule_list.setAdapter(adapter);

	}

}
