/*
 * Loads one weekday's programme list off the UI thread and hands it to the schedule screen.
 * doInBackground posts to "schedule", takes the array under the weekday key and fills
 * TV_Schedule's static parallel arrays, one index per programme. When the requested date is today
 * it also deletes stored reminders whose time has passed. onPostExecute then hides the loading
 * view and builds the adapter from those same arrays, so they must be fully replaced before it
 * runs.
 */
package com.mivebex.voicetv.TvSchedule;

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

	AlertDialog alert;
	private Activity activity;
	/**
	 * week is the lowercase weekday abbreviation, used as the JSON key and in the name passed to
	 * dh. date is dd-MM-yyyy and decides whether pruning runs.
	 */
	private String week, date;
	private String[] database_get_date;
	int hour_l, minute_l;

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
		// With no network the body is skipped, so the arrays keep the previous run's contents and
		// onPostExecute shows them.
		if (Utils.isNetworkAvailable(activity)) {
			try {
				JSON js = new JSON();
				String result = js.sendPostRequest("schedule", "");
				Log.i("result news", "result news" + result);

				JSONObject mainJson = new JSONObject(result);

				// get throws when the key is absent, which lands in the catch below.
				Object object = mainJson.get(week);

				if (object instanceof JSONArray) {
					JSONArray Data = mainJson.getJSONArray(week);
					String classNameOfThing = Data.getClass().getName();
					Log.i("thing is a", "thing is a" + classNameOfThing);

					// Every array gets the same length, so index i describes one programme across
					// all of them.
					TV_Schedule.ID = new String[Data.length()];
					TV_Schedule.title = new String[Data.length()];
					TV_Schedule.date = new String[Data.length()];
					TV_Schedule.time = new String[Data.length()];
					TV_Schedule.month = new String[Data.length()];
					TV_Schedule.day = new String[Data.length()];
					TV_Schedule.image = new String[Data.length()];

					for (int i = 0; i < Data.length(); i++) {

						JSONObject Object = Data.getJSONObject(i);

						TV_Schedule.ID[i] = Object.getString("id");
						TV_Schedule.title[i] = Object.getString("title");
						TV_Schedule.date[i] = Object.getString("date");
						TV_Schedule.month[i] = Object.getString("month");
						TV_Schedule.time[i] = Object.getString("time");
						TV_Schedule.day[i] = Object.getString("day");
						TV_Schedule.image[i] = "http://media.example/dashboard/"
								+ Object.getString("image_path");
					}

				} else {
					Log.i("no data", "no data ");
					// A non-array value under the weekday key becomes one placeholder row. Only
					// title and time are set, so the other arrays hold null at index 0.
					TV_Schedule.ID = new String[1];
					TV_Schedule.title = new String[1];
					TV_Schedule.date = new String[1];
					TV_Schedule.time = new String[1];
					TV_Schedule.month = new String[1];
					TV_Schedule.day = new String[1];
					TV_Schedule.image = new String[1];

					TV_Schedule.title[0] = "No Schedules";
					TV_Schedule.time[0] = "00";

				}
			} catch (Throwable t) {
				// Any failure, including a missing key or unparsable JSON, is logged, and the
				// static arrays are emptied so that no earlier day's programmes are shown.
				Log.e("result news", t.getMessage(), t);
				TV_Schedule.ID = TV_Schedule.title = TV_Schedule.date = TV_Schedule.time =
						TV_Schedule.month = TV_Schedule.day = TV_Schedule.image = new String[0];
			}

			Calendar cal = Calendar.getInstance();
			SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
			String formattedDate = df.format(cal.getTime());
			int hourofday = cal.get(Calendar.HOUR_OF_DAY);
			int minute = cal.get(Calendar.MINUTE);

			// Pruning only applies when the requested date equals today's date, compared as
			// strings.
			if (date.equals(formattedDate)) {

				List<String> Data_time = TV_Schedule.dh.getData(3, "Tv_schedule" + week);

				TV_Schedule.data_alram_time = new String[Data_time.size()];
				for (int i = 0; i < Data_time.size(); i++) {
					TV_Schedule.data_alram_time[i] = Data_time.get(i);
				}

				// Remove today's reminders whose time has already passed
				for (int j = 0; j < TV_Schedule.data_alram_time.length; j++) {

					String time_l = TV_Schedule.data_alram_time[j];
					// Minutes are the two characters after the colon and the hour is the text
					// before it. For example, "07:30 PM" gives 19:30 and "12:15 AM" gives 0:15.
					minute_l = Integer.parseInt(time_l.substring(
							time_l.indexOf(":") + 1, time_l.indexOf(":") + 3));

					// Convert the stored 12-hour time to a 24-hour value
					if (time_l.contains("PM")) {
						hour_l = Integer.parseInt(time_l.substring(0,
								time_l.indexOf(":")));
						if (hour_l == 12) {
							hour_l = hour_l;
						} else {
							hour_l = hour_l + 12;
						}

					} else {
						hour_l = Integer.parseInt(time_l.substring(0,
								time_l.indexOf(":")));
						if (hour_l == 12) {
							hour_l = 0;
						}

					}
					// A reminder set for exactly the current hour and minute counts as passed.
					if (hourofday > hour_l
							|| (hourofday == hour_l && minute >= minute_l)) {

						TV_Schedule.dh.delete(TV_Schedule.data_alram_time[j],
								"Tv_schedule" + week);
					}

				}

			}
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		TV_Schedule.loading.setVisibility(View.GONE);
		// Runs on the UI thread after doInBackground returns. If the catch emptied the arrays, the
		// list shows no rows.
		TV_ScheduleAdapter adapter = new TV_ScheduleAdapter(activity,
				TV_Schedule.title, TV_Schedule.time, date, week,
				TV_Schedule.image);
		TV_Schedule.schedule_list.setAdapter(adapter);
	}
}
