/*
 * Feeds a ListView with one row per programme of a day's TV schedule, showing its title, image,
 * time and a reminder toggle. For each row, getView reads the stored reminders from this week's
 * table through the shared TV_Schedule.dh helper and copies them into the static TV_Schedule
 * arrays. It checks the toggle when a stored date and time match the row, and hides the toggle for
 * rows with no time or, on the current day, a time already reached. A click on the toggle parses
 * the row's 12-hour time again, then calls TV_Schedule.Alarm_set, shows dialogbox and adds or
 * deletes the stored row in the same table.
 */
package com.mivebex.voicetv.TvSchedule;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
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
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.mivebex.voicetv.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

/**
 * Title, Time and Image are parallel arrays read at the same position; the superclass only sees
 * Title, so the row count is Title.length and the other two arrays must be at least that long.
 */
public class TV_ScheduleAdapter extends ArrayAdapter<String> {
    private final Context context;
    private final String[] Title;
    private final String[] Time;
    private final String[] Image;
    /**
     * Schedule date in dd-MM-yyyy form; it is split into day, month and year for the alarm, and
     * compared as text with the device's current date and with the stored reminder dates.
     */
    final String today_date;
    /**
     * Appended to "Tv_schedule" to name the table that every read, add and delete in this adapter
     * uses.
     */
    final String week;
    int pass_value = 0;
    /**
     * Hour (0-23) and minute of the row being drawn or clicked; all rows and listeners share them,
     * so each use parses Time[position] again right before reading them.
     */
    int minute_l, hour_l;
    /**
     * Built once in the constructor and reused for every row's image load.
     */
    DisplayImageOptions options;
    ImageLoader loader;
    Typeface font_regular;


    /**
     * Image loader setup and the font asset load happen here once per adapter, not once per row.
     */
    public TV_ScheduleAdapter(Context context, String[] Title,
                              String[] Time, String date, String week, String[] image) {
        super(context, R.layout.row_tv_schedule, Title);
        this.context = context;
        this.Title = Title;
        this.Time = Time;
        this.today_date = date;
        this.week = week;
        this.Image = image;

        loader = ImageLoader.getInstance();

        // Shows the logo drawable while loading, for an empty URI and on failure;
        // resetViewBeforeLoading clears the view first, results are cached on disk, images are
        // scaled exactly to the view and decoded as RGB_565, two bytes per pixel.
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.logo)
                .showImageOnFail(R.drawable.logo)
                .showStubImage(R.drawable.logo)
                .resetViewBeforeLoading()
                .cacheOnDisc()
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565).build();

        // Initialises the process-wide ImageLoader singleton with the default configuration; it
        // must be initialised before displayImage is called in getView.
        loader.init(ImageLoaderConfiguration.createDefault(context));

        // The asset path comes from a string resource; the same Typeface is applied to every text
        // view in the rows and in the dialog.
        font_regular = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.font_regular));
    }

    /**
     * Builds each row in a fixed order: find widgets, load reminders, set text and checked state,
     * set toggle visibility, then attach the click listener, which captures the date, hour and
     * minute taken here.
     */
    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on every call and the view argument is not reused, so no checked
        // state or visibility carries over from another position.
        View rowView = inflater.inflate(R.layout.row_tv_schedule, parent,
                false);
        final TextView title = (TextView) rowView.findViewById(R.id.textView2);
        title.setTypeface(font_regular);
        // Image
        ImageView img_new = (ImageView) rowView.findViewById(R.id.im_id);
        // Loads the row's image asynchronously from the URI in Image[position], using the shared
        // options.
        loader.displayImage(Image[position], img_new, options, null);
        final TextView time = (TextView) rowView.findViewById(R.id.textView1);
        time.setTypeface(font_regular);

        final ToggleButton toggle_change_state = (ToggleButton) rowView
                .findViewById(R.id.toggleButton11);

        final TextView toggle_text = (TextView) rowView.findViewById(R.id.toggle_text_id);
        toggle_text.setTypeface(font_regular);

        Calendar c = Calendar.getInstance();
        System.out.println("Current time => " + c.getTime());


        // Device's current date in the same dd-MM-yyyy pattern as today_date, so plain string
        // equality tells whether the schedule is for today.
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
        final String date = df.format(c.getTime());

        // Hour in 0-23 and minute at the moment the row is built; both the visibility check below
        // and a later click compare against these captured values, not the time of the click.
        Calendar cal = Calendar.getInstance();
        final int minute = cal.get(Calendar.MINUTE);
        final int hour24 = cal.get(Calendar.HOUR_OF_DAY);

        // Column 2 holds stored reminder dates and column 3 their times, both read from this
        // week's table; the two lists are paired by index.
        final List<String> Data_date = TV_Schedule.dh.getData(2, "Tv_schedule" + week);
        List<String> Data_time = TV_Schedule.dh.getData(3, "Tv_schedule" + week);

        // The static arrays are replaced on each getView call, so they hold the table as read for
        // the last row drawn.
        TV_Schedule.data_alram_day = new String[Data_date.size()];
        TV_Schedule.data_alram_time = new String[Data_time.size()];

        for (int i = 0; i < Data_date.size(); i++) {
            TV_Schedule.data_alram_day[i] = Data_date.get(i);
            Log.i("database", "database" + TV_Schedule.data_alram_day[i]);
        }
        for (int i = 0; i < Data_time.size(); i++) {
            TV_Schedule.data_alram_time[i] = Data_time.get(i);
        }

        // the alarm is set for the schedule's own date (dd-MM-yyyy)
        final int dayOnClk = Integer.parseInt(today_date.split("-")[0]);
        final int monthOnClk = Integer.parseInt(today_date.split("-")[1]);
        final int yearOnClk = Integer.parseInt(today_date.split("-")[2]);

        Log.i("dayOnClk", "dayOnClk" + dayOnClk);
        Log.i("monthOnClk", "monthOnClk" + monthOnClk);
        Log.i("yearOnClk", "yearOnClk" + yearOnClk);

        // A row shows checked when a stored reminder, its date and time at the same index of the
        // two lists, is for this schedule's date and the row's time. Every branch sets the same
        // title and time text.
        if (TV_Schedule.data_alram_day.length != 0) {
            // The checked state is only ever set to true here; a row whose time matches no
            // reminder keeps the state of its freshly inflated layout.
            for (int k = 0; k < TV_Schedule.data_alram_day.length; k++) {
                String stored_date = TV_Schedule.data_alram_day[k];
                if (stored_date.equals(today_date)) {
                    String stored_time = TV_Schedule.data_alram_time[k];
                    if (stored_time.equals(Time[position])) {
                        // "00" marks a row without a time; its text is shown as it stands.
                        if (!Time[position].equals("00")) {
                            SpannableString spannedTime = new SpannableString(Time[position]);
                            title.setText(Title[position]);
                            time.setText("" + spannedTime);
                            toggle_change_state.setChecked(true);
                        } else {
                            title.setText(Title[position]);
                            time.setText("" + Time[position]);
                            toggle_change_state.setChecked(true);
                        }
                    } else {
                        if (!Time[position].equals("00")) {
                            SpannableString spannedTime = new SpannableString(Time[position]);
                            title.setText(Title[position]);
                            time.setText("" + spannedTime);
                        } else {
                            title.setText(Title[position]);
                            time.setText("" + Time[position]);
                        }
                    }
                } else {
                    if (!Time[position].equals("00")) {
                        SpannableString spannedTime = new SpannableString(Time[position]);
                        title.setText(Title[position]);
                        time.setText("" + spannedTime);
                    } else {
                        title.setText(Title[position]);
                        time.setText("" + Time[position]);
                    }
                }
            }
        } else {
            if (!Time[position].equals("00")) {
                SpannableString spannedTime = new SpannableString(Time[position]);
                title.setText(Title[position]);
                time.setText("" + spannedTime);
            } else {
                title.setText(Title[position]);
                time.setText("" + Time[position]);
            }
        }

        // A row without a time gets no visible toggle or toggle label, and its time is never
        // parsed.
        if ("00".equals(Time[position])) {
            toggle_change_state.setVisibility(View.INVISIBLE);
            toggle_text.setVisibility(View.INVISIBLE);
        } else {

            String time_l = Time[position];

            // Expects "h:mm" with two minute digits after the colon, followed by an AM or PM
            // marker; for "7:30 PM" the minute is the two characters after the colon, 30.
            minute_l = Integer.parseInt(time_l.substring(
                    time_l.indexOf(":") + 1, time_l.indexOf(":") + 3));

            // Converts the 12-hour clock to 0-23: "7:30 PM" gives 7 + 12 = 19 and "12:05 PM" keeps
            // 12, while in the AM branch "12:15 AM" becomes 0 and other AM hours stay as they are.
            if (time_l.contains("PM")) {
                hour_l = Integer.parseInt(time_l.substring(0,time_l.indexOf(":")));
                if (hour_l == 12) {
                    hour_l = hour_l;
                } else {
                    hour_l = hour_l + 12;
                }
            } else {
                hour_l = Integer.parseInt(time_l.substring(0,time_l.indexOf(":")));
                if (hour_l == 12) {
                    hour_l = 0;
                }
            }

            Log.i("today_date", "today_date  " + today_date);

            Log.i("date", "date  " + date);

            // Only on the schedule's own day is the row time compared with now; rows of other days
            // keep their toggle and only log the values.
            if (today_date.equals(date)) {

                Log.i("hour_l", "hour_l" + hour_l);
                Log.i("hour", "hour" + hour24);

                Log.i("minute_l", "minute_l" + minute_l);
                Log.i("minute", "minute" + minute);

                // Hides the toggle when the programme time is now or earlier. With now at 19:30,
                // "7:30 PM" (19:30) is hidden here, "7:45 PM" stays visible, "7:10 PM" is hidden
                // by the next branch and "6:59 PM" by the one after.
                if (hour_l == hour24 && minute_l == minute) {

                    toggle_change_state.setVisibility(View.INVISIBLE);
                    toggle_text.setVisibility(View.INVISIBLE);

                } else if (hour_l >= hour24) {

                    // With the equal-minute case already handled, this hides only same-hour rows
                    // whose minute has passed; later hours leave the toggle visible.
                    if (hour_l == hour24 && minute_l <= minute) {

                        toggle_change_state.setVisibility(View.INVISIBLE);
                        toggle_text.setVisibility(View.INVISIBLE);

                    }
                } else if (hour_l <= hour24) {


                    // This branch is reached only when the row's hour is earlier than the current
                    // hour, so the toggle is hidden.
                    if (hour_l == hour24) {
                        if (minute_l < minute) {
                            toggle_change_state.setVisibility(View.INVISIBLE);
                            toggle_text.setVisibility(View.INVISIBLE);

                        }
                    } else {
                        toggle_change_state.setVisibility(View.INVISIBLE);
                        toggle_text.setVisibility(View.INVISIBLE);
                    }
                }

            }  else {


                Log.i("hour_l", "hour_l" + hour_l);
                Log.i("hour", "hour" + hour24);

                Log.i("minute_l", "minute_l" + minute_l);
                Log.i("minute", "minute" + minute);
            }
        }

        // Runs on every tap; the listener reads the date, hour and minute captured when the row
        // was built, plus the checked state the tap produced.
        toggle_change_state.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (!"00".equals(Time[position])) {
                    String time_l = Time[position];

                    // Same parsing as above; it writes the shared hour_l and minute_l fields,
                    // which the Alarm_set calls below then read.
                    minute_l = Integer.parseInt(time_l.substring(
                            time_l.indexOf(":") + 1, time_l.indexOf(":") + 3));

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

                    Log.i("today_date", "today_date  " + today_date);

                    Log.i("date", "date  " + date);

                    // For today, the reminder is only changed when the row time is later than the
                    // captured time; for any other schedule date it is changed without a time
                    // check.
                    if (today_date.equals(date)) {

                        Log.i("hour_l", "hour_l" + hour_l);
                        Log.i("hour", "hour" + hour24);

                        Log.i("minute_l", "minute_l" + minute_l);
                        Log.i("minute", "minute" + minute);

                        // Same minute as now: nothing is set or removed, though the toggle has
                        // already flipped its own checked state.
                        if (hour_l == hour24 && minute_l == minute) {

                        } else if (hour_l >= hour24) {

                            // Within the current hour, a later minute sets or clears the reminder,
                            // while an earlier minute shows a "past" toast instead.
                            if (hour_l == hour24) {
                                if (minute_l > minute) {

                                    // ToggleButton changes state before onClick runs, so
                                    // isChecked() is the state the user just chose. Checked sets
                                    // the reminder (code 1) and stores the row; unchecked removes
                                    // it (code 2) and deletes the stored date and time.
                                    if (toggle_change_state.isChecked()) {

                                        TV_Schedule.Alarm_set(
                                                context,
                                                dayOnClk, monthOnClk,
                                                yearOnClk,
                                                hour_l, minute_l,
                                                Title[position], Time[position], 1);

                                        dialogbox(Title[position],
                                                Time[position], today_date, 1);

                                        TV_Schedule.dh.addfav(1, today_date,
                                                Time[position], "", "",
                                                "Tv_schedule" + week);

                                    } else {

                                        TV_Schedule.Alarm_set(
                                                context,
                                                dayOnClk, monthOnClk,
                                                yearOnClk,
                                                hour_l, minute_l,
                                                Title[position], Time[position], 2);

                                        dialogbox(Title[position],
                                                Time[position], today_date, 2);

                                        // Removal deletes this date's row at this time only.
                                        TV_Schedule.dh.delete(today_date, Time[position], "Tv_schedule" + week);

                                    }


                                } else {

                                    Toast.makeText(context,
                                            "The program is past ", Toast.LENGTH_SHORT).show();
                                }


                            } else if (hour_l > hour24) {

                                // A later hour on today's schedule sets or clears the reminder
                                // without a minute check; with now at 19:30, "9:00 PM" parses to
                                // 21:00 and arrives here.
                                if (toggle_change_state.isChecked()) {

                                    TV_Schedule.Alarm_set(
                                            context,
                                            dayOnClk, monthOnClk,
                                            yearOnClk,
                                            hour_l, minute_l,
                                            Title[position], Time[position], 1);

                                    dialogbox(Title[position],
                                            Time[position], today_date, 1);

                                    TV_Schedule.dh.addfav(1, today_date, Time[position], "", "",
                                            "Tv_schedule" + week);

                                } else {

                                    TV_Schedule.Alarm_set(
                                            context,
                                            dayOnClk, monthOnClk,
                                            yearOnClk,
                                            hour_l, minute_l,
                                            Title[position], Time[position], 2);

                                    dialogbox(Title[position],
                                            Time[position], today_date, 2);

                                    TV_Schedule.dh.delete(today_date, Time[position], "Tv_schedule" + week);

                                }

                            }

                        } else if (hour_l <= hour24) {

                            if (hour_l == hour24) {
                            }


                        }

                    } else {


                        Log.i("hour_l", "hour_l" + hour_l);
                        Log.i("hour", "hour" + hour24);

                        Log.i("minute_l", "minute_l" + minute_l);
                        Log.i("minute", "minute" + minute);

                        // Any date other than today, so no time check applies: code 1 sets the
                        // reminder and stores the row, code 2 clears it and deletes the row.
                        if (toggle_change_state.isChecked()) {

                            TV_Schedule.Alarm_set(
                                    context,
                                    dayOnClk, monthOnClk,
                                    yearOnClk,
                                    hour_l, minute_l,
                                    Title[position], Time[position], 1);

                            dialogbox(Title[position],
                                    Time[position], today_date, 1);

                            TV_Schedule.dh.addfav(1, today_date, Time[position], "", "",
                                    "Tv_schedule" + week);

                        } else {


                            TV_Schedule.Alarm_set(
                                    context,
                                    dayOnClk, monthOnClk,
                                    yearOnClk,
                                    hour_l, minute_l,
                                    Title[position], Time[position], 2);

                            dialogbox(Title[position],
                                    Time[position], today_date, 2);

                            TV_Schedule.dh.delete(today_date, Time[position], "Tv_schedule" + week);

                        }
                    }

                }
            }
        });

        return rowView;
    }


    /**
     * Shows a confirmation dialog: action 1 reports the time and date of the new reminder and
     * action 2 reports its removal; any other action builds the dialog but never shows it.
     */
    public void dialogbox(String title, String time, String Date, int action) {

        final Dialog alert_dialog = new Dialog(
                context);

        // requestWindowFeature must be called before setContentView, so the title bar is removed
        // first.
        alert_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alert_dialog.setCancelable(true);
        alert_dialog.setCanceledOnTouchOutside(true);
        alert_dialog.setContentView(R.layout.dialog_custom);

        Window window = alert_dialog.getWindow();
        window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);

        // A transparent window background lets the custom layout's own background show without the
        // default dialog frame.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // set up button
        Button Ok = (Button) alert_dialog
                .findViewById(R.id.btn_yes_id);

        // set up text
        TextView message = (TextView) alert_dialog
                .findViewById(R.id.des_tv_id);

        message.setTypeface(font_regular);
        Ok.setTypeface(font_regular, Typeface.BOLD);

        // set Listeners
        switch (action) {

            // Besides OK, touching outside the dialog or pressing back also closes it, since it is
            // cancelable.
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
