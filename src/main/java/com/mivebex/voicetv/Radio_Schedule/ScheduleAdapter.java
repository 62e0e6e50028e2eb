/*
 * Renders one row per program of a day's schedule, each with a title, a time text and a reminder
 * toggle, and turns toggle clicks into reminders. For every row, getView reloads the stored
 * favourites of the week's table from Radio_Schedule.dh and checks the toggle when a stored date
 * and time match the row. It hides the toggle for rows timed "00" or, on today's schedule, rows
 * whose time is at or before the current minute. The click listener converts the row's 12-hour
 * time to 24-hour form, then calls Radio_Schedule.Alarm_set, records or deletes the favourite, and
 * confirms through dialogbox.
 */
package com.mivebex.voicetv.Radio_Schedule;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.text.SpannableString;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.mivebex.voicetv.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Title, Time and Image are parallel arrays indexed by row position; the adapter's row count comes
 * from Title, so Time must hold at least as many entries.
 */
public class ScheduleAdapter extends ArrayAdapter<String> {
	/**
	 * week is appended to "Tv_schedule" to name the database table; today_date is the shown
	 * schedule's date as "dd-MM-yyyy" text, split for reminders and compared with the formatted
	 * current date.
	 */
	final String week,today_date;
	private final Context context;
	private final String[] Title;
	private final String[] Time;
	private final String[] Image;
	
	/**
	 * hour_l and minute_l hold the last parsed row time in 24-hour form; getView and every click
	 * listener overwrite them, so they are only meaningful right after a parse.
	 */
	int hour_l, minute_l;
	int pass_value = 0;
	Typeface font_regular;
	public ScheduleAdapter(Context context, String[] Title,
			String[] Time, String date,String week,String[] Image) {
		super(context, R.layout.row_schedule, Title);
		this.context = context;
		this.Title = Title;
		this.Time = Time;
		today_date = date;
		this.week = week;
		this.Image = Image;
		// The font is loaded once per adapter from the asset path named by a string resource and
		// reused for every row and for the dialog.
		font_regular = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.font_regular));
	}

	/**
	 * Builds one row: loads stored reminders, fills the texts, sets the toggle's checked state and
	 * visibility, and attaches the click handler that sets or removes a reminder.
	 */
	@Override
	
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		   LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		   
		// A fresh row is inflated on every call because convertView is not used, so no toggle
		// state carries over from another row.
		View rowView = inflater
				.inflate(R.layout.row_schedule, parent, false);

		final TextView title = (TextView) rowView
				.findViewById(R.id.textView2);
		title.setTypeface(font_regular);
		final TextView time = (TextView) rowView
				.findViewById(R.id.textView1);
		time.setTypeface(font_regular);
		final ToggleButton toggle_change_state = (ToggleButton) rowView.findViewById(R.id.toggleButton11);
		final TextView toggle_text = (TextView) rowView.findViewById(R.id.toggle_text_id);
		toggle_text.setTypeface(font_regular);
		
		Calendar c = Calendar.getInstance();
		System.out.println("Current time => " + c.getTime());

		// This pattern must match today_date's format, because the equality check below decides
		// whether the clock rules apply.
		SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");

		// Get the date today using Calendar object.

		String date = df.format(c.getTime());
		
		final Calendar cal = Calendar.getInstance();
		final int day = cal.get(Calendar.DATE); 
		final int month = cal.get(Calendar.MONTH);
		final int year = cal.get(Calendar.YEAR);
		 int minutes = cal.get(Calendar.MINUTE);
		final int hour = cal.get(Calendar.HOUR);
		// HOUR_OF_DAY gives 0 to 23, the same scale as the converted row hour, e.g. 7 PM is 19.
		final int hour_number = cal.get(Calendar.HOUR_OF_DAY);
		
		// First find from the database the data which was previously set as favourite.
		
		final ArrayList<String> databasedata_date = new ArrayList<String>();
		final ArrayList<String> databasedata_time = new ArrayList<String>();
		
		// Column 2 holds stored dates and column 3 stored times; the two lists are read separately
		// and paired by index.
		List<String> Data_date = Radio_Schedule.dh.getData(2,"Tv_schedule"+week);
		List<String> Data_time = Radio_Schedule.dh.getData(3,"Tv_schedule"+week);
		
		// The lists are copied into static arrays on Radio_Schedule, which are replaced each time
		// a row is rendered.
		Radio_Schedule.data_alram_day = new String[Data_date.size()];
		
		for (int i = 0; i < Data_date.size(); i++) {
			Radio_Schedule.data_alram_day[i] = Data_date.get(i);
			Log.i("database", "database"+Radio_Schedule.data_alram_day[i]);
			}
		Radio_Schedule.data_alram_time = new String[Data_time.size()];
		for (int i = 0; i < Data_time.size(); i++) {
			Radio_Schedule.data_alram_time[i] = Data_time.get(i);	
		}
		
		// Day, month and year of the shown schedule, used when setting the reminder
		final int dayOnClk = Integer.parseInt(today_date.split("-")[0]);
		final int monthOnClk = Integer.parseInt(today_date.split("-")[1]);
		final int yearOnClk = Integer.parseInt(today_date.split("-")[2]);
		Log.i("dayOnClk", "dayOnClk" + dayOnClk);
		Log.i("monthOnClk", "monthOnClk" + monthOnClk);
		Log.i("yearOnClk", "yearOnClk" + yearOnClk);
		
		// after finding the data from database now checking with the schedule time
		
		// A stored reminder is its date and time at the same index of the two arrays.
		if (Radio_Schedule.data_alram_day.length != 0) {
		// Title and time text are set in every branch, so an unmatched row still shows them; the
		// toggle is checked only when an entry has both the same date and the exact same time
		// text.
		for (int k = 0; k < Radio_Schedule.data_alram_day.length; k++) {
			String stored_date = Radio_Schedule.data_alram_day[k];
			if (stored_date.equals(today_date)){
				String stored_time = Radio_Schedule.data_alram_time[k];
				if (stored_time.equals(Time[position])){
					if (Time[position].equals("00")){
						title.setText(Title[position]);
						time.setText(""+Time[position]);
						toggle_change_state.setChecked(true);
					}else{
						SpannableString spannedTime = new SpannableString(Time[position]);
						title.setText(Title[position]);
						time.setText(""+spannedTime);
						toggle_change_state.setChecked(true);
					}
				}
				else
				{
					if (Time[position].equals("00")){
						title.setText(Title[position]);
						time.setText(""+Time[position]);
					}else{
						SpannableString spannedTime = new SpannableString(Time[position]);
						title.setText(Title[position]);
						time.setText(""+spannedTime);
					}	
				}
				}else{
					if (Time[position].equals("00")){
						title.setText(Title[position]);
						time.setText(""+Time[position]);
					}else{
						SpannableString spannedTime = new SpannableString(Time[position]);
						title.setText(Title[position]);
						time.setText(""+spannedTime);
					}
				}
			}
		} else {
			// With nothing stored, only the texts are filled and the toggle keeps its unchecked
			// layout state.
			if (Time[position].equals("00")){
				title.setText(Title[position]);
				time.setText(""+Time[position]);
			}else{
				SpannableString spannedTime = new SpannableString(Time[position]);
				title.setText(Title[position]);
				time.setText(""+spannedTime);
			}
		}
		
		// A row whose time is "00" gets no toggle, and the click listener ignores it as well.
		if (Time[position].equals("00")) {
			toggle_change_state.setVisibility(View.INVISIBLE);
			toggle_text.setVisibility(View.INVISIBLE);
			} else {
			String time_l = Time[position];
			// Parses "h:mm AM/PM": the minute is the two characters after the colon, the hour the
			// text before it. E.g. "7:30 PM" gives 19 and 30, "12:15 PM" stays 12, "12:05 AM"
			// becomes 0.
			minute_l = Integer.parseInt(time_l.substring((time_l.indexOf(":") + 1), (time_l.indexOf(":") + 3)));
			if (time_l.contains("PM")) {
				hour_l = Integer.parseInt(time_l.substring(0,time_l.indexOf(":")));
				if (hour_l == 12) {
					hour_l = hour_l;
				} else {
					hour_l += 12;
				}
			} else {
				hour_l = Integer.parseInt(time_l.substring(0,time_l.indexOf(":")));
				if (hour_l == 12) {
					hour_l = 0;
				}
			}

			Log.i("today_date", "today_date  " + today_date);
			Log.i("date", "date  " + date);
			// Only on today's schedule is the row compared with the clock; rows of other dates
			// keep a visible toggle.
			if (today_date.equals(date)) {
				Log.i("hour_l", "hour_l" + hour_l);
				Log.i("hour", "hour" + hour_number);

				Log.i("minute_l", "minute_l" + minute_l);
				Log.i("minute", "minute" + minutes);

				// Together these branches hide the toggle when the row's time is at or before the
				// current time: a 19:30 row is hidden at 19:30, 19:45 or 20:10, and stays visible
				// at 19:29.
				if (hour_l == hour_number && minute_l == minutes) {
					toggle_change_state.setVisibility(View.INVISIBLE);
					toggle_text.setVisibility(View.INVISIBLE);
				} else if (hour_l >= hour_number) {

					if (hour_l == hour_number) {
						if (minute_l <= minutes) {
							toggle_change_state.setVisibility(View.INVISIBLE);
							toggle_text.setVisibility(View.INVISIBLE);

						}
					}
				} else if (hour_l <= hour_number) {
					if (hour_l == hour_number) {
						if (minute_l < minutes) {
							toggle_change_state.setVisibility(View.INVISIBLE);
							toggle_text.setVisibility(View.INVISIBLE);

						}
					} else {
						toggle_change_state.setVisibility(View.INVISIBLE);
						toggle_text.setVisibility(View.INVISIBLE);
					}
				}
			} else {

				Log.i("hour_l", "hour_l" + hour_l);
				Log.i("hour", "hour" + hour_number);

				Log.i("minute_l", "minute_l" + minute_l);
				Log.i("minute", "minute" + minutes);

			}
		}

		// When onClick runs, the ToggleButton has already flipped its checked state, so isChecked
		// tells whether the user just turned the reminder on or off.
		toggle_change_state.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				
				if (!Time[position].equals("00")) {

					String time_l = Time[position];
					// The time is parsed again because hour_l and minute_l are shared fields that
					// later rows may have overwritten since this row was built.
					minute_l = Integer.parseInt(time_l.substring(
							(time_l.indexOf(":") + 1),
							(time_l.indexOf(":") + 3)));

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

					Log.i("today_date", "today_date  " + today_date);
					Log.i("date", "date  " + date);
					// On today's schedule only a future time changes the reminder: the current
					// minute does nothing, the same hour needs a later minute or shows a "past"
					// toast, a later hour goes through, and an earlier hour matches no branch and
					// changes nothing.
					if (today_date.equals(date)) {
						Log.i("hour_l", "hour_l" + hour_l);
						Log.i("hour", "hour" + hour_number);

						Log.i("minute_l", "minute_l" + minute_l);
						Log.i("minute", "minute" + minutes);

						if (hour_l == hour_number && minute_l == minutes) {

						}

						else if (hour_l >= hour_number) {

							if (hour_l == hour_number) {
								if (minute_l > minutes) {
									// A checked toggle adds the reminder (flag 1) and records the
									// favourite. An unchecked toggle removes it (flag 2) and
									// deletes the stored row by its date and time text.
									if (toggle_change_state.isChecked()) {
										Radio_Schedule.Alarm_set(context,dayOnClk, monthOnClk, yearOnClk, hour_l,
												minute_l, Title[position],Time[position],1);
										dialogbox(Title[position],
												Time[position], today_date,1);
										// today_date and Time[position] are stored as they are, so
										// getView's exact string comparison later finds this row
										// and checks its toggle.
										Radio_Schedule.dh.addfav(1,today_date,Time[position],"","","Tv_schedule"+week);
										
									} else {
										Radio_Schedule.Alarm_set(context,dayOnClk, monthOnClk, yearOnClk, hour_l,
												minute_l, Title[position],Time[position],2);
										dialogbox(Title[position],
												Time[position], today_date,2);
										// The row is deleted by the same date and time text it was
										// stored under.
										Radio_Schedule.dh.delete(today_date,Time[position],"Tv_schedule"+week);
									}
								} else {
									Toast.makeText(context,"The program is past ", Toast.LENGTH_SHORT) .show();
								}
							} else if (hour_l > hour_number) {
								if (toggle_change_state.isChecked()) {
									Radio_Schedule.Alarm_set(context,dayOnClk, monthOnClk, yearOnClk, hour_l,
											minute_l, Title[position],Time[position],1);
									dialogbox(Title[position],
											Time[position], today_date,1);
									Radio_Schedule.dh.addfav(1,today_date,Time[position],"","","Tv_schedule"+week);
								} else {
									Radio_Schedule.Alarm_set(context,dayOnClk, monthOnClk, yearOnClk, hour_l,
											minute_l, Title[position],Time[position],2);
									dialogbox(Title[position],
											Time[position], today_date,2);
									Radio_Schedule.dh.delete(today_date,Time[position],"Tv_schedule"+week);
								}
							}
						} else if (hour_l <= hour_number && hour_l == hour_number) {
						}
					} else {

						Log.i("hour_l", "hour_l" + hour_l);
						Log.i("hour", "hour" + hour_number);

						Log.i("minute_l", "minute_l" + minute_l);
						Log.i("minute", "minute" + minutes);
						// For a date other than today no clock check is made, so the reminder is
						// set or removed directly.
						if (toggle_change_state.isChecked()) {
							Radio_Schedule.Alarm_set(context,dayOnClk, monthOnClk, yearOnClk, hour_l,
									minute_l, Title[position],Time[position],1);
							dialogbox(Title[position],
									Time[position], today_date,1);
							Radio_Schedule.dh.addfav(1,today_date,Time[position],"","","Tv_schedule"+week);
						} else {
							Radio_Schedule.Alarm_set(context,dayOnClk, monthOnClk, yearOnClk, hour_l,
									minute_l, Title[position],Time[position],2);
							dialogbox(Title[position],Time[position], today_date,2);
							Radio_Schedule.dh.delete(today_date,Time[position],"Tv_schedule"+week);
						}

					}
				}

			}

			
		});
		return rowView;
	}

	/**
	 * Shows a centred confirmation dialog without a title: i of 1 reports the reminder's time and
	 * date, 2 reports removal, and any other value builds the dialog without showing it. OK, a
	 * touch outside, or back dismisses it.
	 */
	public void dialogbox(String title,String time, String Date,int i){
    	final Dialog alert_dialog = new Dialog(context);
    	alert_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    	alert_dialog.setCancelable(true);
    	alert_dialog.setCanceledOnTouchOutside(true);
    	alert_dialog.setContentView(R.layout.dialog_custom);
      	 
    	Window window = alert_dialog.getWindow();
      	window.setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
      	window.setGravity(Gravity.CENTER);
      	// The transparent window background lets the custom layout's own shape show instead of the
      	// default dialog frame.
      	window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
      	
    	Button Ok = (Button)alert_dialog.findViewById(R.id.btn_yes_id);
    	TextView message = (TextView)alert_dialog.findViewById(R.id.des_tv_id);
    	message.setTypeface(font_regular);
    	Ok.setTypeface(font_regular,Typeface.BOLD);
    	switch(i){
    	case 1:
    		message.setText("Program Reminder Set At "+time+" On "+Date);
    		alert_dialog.show();
        	Ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alert_dialog.dismiss();
                }
            });
    		break;
    	case 2: 
    		message.setText("Program Reminder Removed!");
        	alert_dialog.show();
        	Ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alert_dialog.dismiss();
                }
            });
        	break;
    	}
    }
	}
