/*
 * Robolectric tests of the TV and radio schedule screens against the served week, keyed by
 * lowercase English weekday. The shared checks run the same way on both screens. They cover the
 * day tabs, each day's programme rows, the cleanup of past reminders and the toggling of alarms
 * that survive other reminders in the same minute. The checks also cover Sundays with no schedule
 * and days missing from the answer. Other tests cover 12-hour times against a fixed noon and the
 * offline toast followed by a load once online. The After method restores the zone, locale and
 * served data after each test.
 */
package com.mivebex.voicetv.Radio_Schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Adapter;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.mivebex.voicetv.R;
import com.mivebex.voicetv.TestHost;
import com.mivebex.voicetv.TvSchedule.TV_Schedule;
import com.mivebex.voicetv.TvSchedule.TV_ScheduleAdapter;
import com.mivebex.voicetv.helper.DatabaseHandler;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class ScheduleTest {

    private final TimeZone zone = TimeZone.getDefault();
    private final Locale locale = Locale.getDefault();
    /**
     * The format takes the default zone when the field is built, so the tests reset its zone after
     * setNoon to use whatever zone is then default.
     */
    private final SimpleDateFormat dmy = new SimpleDateFormat("dd-MM-yyyy");

    @After
    public void restoreZoneLocaleAndData() throws Exception {
        TimeZone.setDefault(zone);
        Locale.setDefault(locale);
        TestHost.serve(null);
    }

    @Test
    public void tvSchedule() throws Exception {
        daysProgrammesAndReminders(TV_Schedule.class);
    }

    @Test
    public void radioSchedule() throws Exception {
        daysProgrammesAndReminders(Radio_Schedule.class);
    }

    @Test
    public void twelveHourTimesAndPastProgrammesOfToday() {
        TestHost.setNoon();
        dmy.setTimeZone(TimeZone.getDefault());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Both screens share the one handler through their static dh fields.
        TV_Schedule.dh = Radio_Schedule.dh = new DatabaseHandler(activity);
        AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        // now is 12:00 (or 12:01): 12:30 AM is 0:30, 12:00 PM is noon, both past; 7:30 PM is 19:30
        String[] times = {"12:30 AM", "9:00 AM", "12:00 PM", "3:00 PM", "7:30 PM"};
        String today = dmy.format(day(0, 0, 0).getTime());
        for (ArrayAdapter<String> adapter : Arrays.asList(
                new TV_ScheduleAdapter(activity, times, times, today, key(0), new String[5]),
                new ScheduleAdapter(activity, times, times, today, key(0), new String[5]))) {
            for (int i = 0; i < times.length; i++) {
                // Past programmes of today hide their toggle; the failure message names the time.
                assertEquals(times[i], i < 3 ? View.INVISIBLE : View.VISIBLE,
                        adapter.getView(i, null, null).findViewById(R.id.toggleButton11).getVisibility());
            }
            adapter.getView(3, null, null).findViewById(R.id.toggleButton11).performClick();
            // Tapping 3:00 PM sets an alarm at today 15:00:00.000.
            assertEquals(day(0, 15, 0).getTimeInMillis(),
                    shadowOf(alarms).getNextScheduledAlarm().getTriggerAtMs());
            // both screens store their reminders as the same type
            TV_Schedule.dh.clearall("Tv_schedule" + key(0));
        }
    }

    @Test
    public void offlineSchedulesAskForTheInternetThenLoadADayOnceItIsBack() throws Exception {
        JSONObject week = TestHost.data().getJSONObject("schedule");
        for (Class<? extends Activity> screen : Arrays.asList(TV_Schedule.class, Radio_Schedule.class)) {
            // Each screen starts offline, so its first load must fail with the toast.
            TestHost.goOffline();
            ShadowToast.reset();
            Activity activity = Robolectric.buildActivity(screen).setup().get();
            assertEquals("please check the internet connection", ShadowToast.getTextOfLatestToast());

            TestHost.goOnline();
            ListView list = activity.findViewById(R.id.list1);
            // Tab tags count from "1" for today, so offset 1 selects tomorrow.
            showDay(activity.getWindow().getDecorView(), list, 1);
            assertRows(list, week.get(key(1)));
        }
    }

    /** The weekday key ("mon") of today + offset days. */
    private static String key(int offset) {
        // Formats the weekday in Locale.US and lowercases it in Locale.US; e.g. "Fri" becomes
        // "fri" whatever the default locale, Turkish included.
        return String.format(Locale.US, "%ta", day(offset, 0, 0)).toLowerCase(Locale.US);
    }

    /** Today + offset days at hour:minute. */
    private static Calendar day(int offset, int hour, int minute) {
        // Uses the default zone, so day(1, 23, 30) is tomorrow at 23:30:00.000 there.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_YEAR, offset);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    private void daysProgrammesAndReminders(Class<? extends Activity> screen) throws Exception {
        TestHost.setNoon();
        dmy.setTimeZone(TimeZone.getDefault());
        // weekday names in the device's language are not the schedule's keys
        Locale.setDefault(new Locale("tr", "TR"));
        JSONObject week = TestHost.data().getJSONObject("schedule");
        // stored reminders: today's at a past time goes when today's schedule loads, the rest stay
        DatabaseHandler db = new DatabaseHandler(RuntimeEnvironment.getApplication());
        // At noon, today's 09:00 AM reminder is already past; today's 3:00 PM one and the one six
        // days ahead are not.
        db.addfav(1, dmy.format(day(0, 0, 0).getTime()), "09:00 AM", "", "", "Tv_schedule" + key(0));
        db.addfav(1, dmy.format(day(0, 0, 0).getTime()), "3:00 PM", "", "", "Tv_schedule" + key(0));
        db.addfav(1, dmy.format(day(6, 0, 0).getTime()), "09:00 AM", "", "", "Tv_schedule" + key(6));
        Activity activity = Robolectric.buildActivity(screen).setup().get();
        View screenView = activity.getWindow().getDecorView();
        ListView list = activity.findViewById(R.id.list1);
        TestHost.waitFor(() -> list.getAdapter() != null);
        // Loading today removed only the past reminder of today; the later one and the other day's
        // remain.
        assertEquals(Arrays.asList("3:00 PM"), db.getData(3, "Tv_schedule" + key(0)));
        assertEquals(Arrays.asList("09:00 AM"), db.getData(3, "Tv_schedule" + key(6)));
        for (int i = 0; i < 7; i++) {
            // Tab i+1 shows the weekday key of today + i in upper case, e.g. "FRI".
            assertEquals(key(i).toUpperCase(Locale.US),
                    ((TextView) screenView.findViewWithTag("" + (i + 1))).getText().toString());
        }
        assertRows(list, week.get(key(0)));
        int sunday = 0;
        // Counts days ahead until Sunday; Sunday's value in the data is not a list, so that tab
        // shows the single "No Schedules" row.
        while (!key(sunday).equals("sun")) {
            sunday++;
        }
        showDay(screenView, list, sunday);
        assertRows(list, "");
        // Tomorrow, unless tomorrow is Sunday, in which case the day after, so the chosen day has
        // programmes.
        int offset = key(1).equals("sun") ? 2 : 1;
        // stored for that day: its first programme at 12:30 AM, and last week's at 11:30 PM
        String lastWeek = dmy.format(day(offset - 7, 0, 0).getTime());
        db.addfav(1, dmy.format(day(offset, 0, 0).getTime()), "12:30 AM", "", "", "Tv_schedule" + key(offset));
        db.addfav(1, lastWeek, "11:30 PM", "", "", "Tv_schedule" + key(offset));
        showDay(screenView, list, offset);
        JSONArray programmes = week.getJSONArray(key(offset));
        assertRows(list, programmes);

        // the last programme of each day is at 11:30 PM, when only last week's reminder is stored
        int last = programmes.length() - 1;
        // Row 0 is 12:30 AM and is stored for this date, so it loads checked.
        assertTrue(toggle(list, 0).isChecked());
        ToggleButton toggle = toggle(list, last);
        // Only last week's date holds 11:30 PM, so this row's toggle must load unchecked.
        assertFalse(toggle.isChecked());
        toggle.performClick();
        AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
        // The alarm is set at 23:30 on the chosen day, not on last week's date.
        assertEquals(day(offset, 23, 30).getTimeInMillis(), alarm.getTriggerAtMs());
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(ReminderService.class.getName(), fired.getComponent().getClassName());
        assertEquals(programmes.getJSONObject(last).getString("title"), fired.getStringExtra("pgm"));
        // The confirmation dialog shows the time and the dd-MM-yyyy date of the reminder.
        assertEquals("Program Reminder Set At 11:30 PM On " + dmy.format(day(offset, 0, 0).getTime()),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.des_tv_id)).getText().toString());
        // removing the 12:30 AM reminder leaves the alarm at 11:30 PM, the same minute of another hour
        toggle(list, 0).performClick();
        // Cancelling the 12:30 AM reminder leaves the 11:30 PM alarm scheduled, since the two
        // share minute 30 but not the hour.
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
        toggle = toggle(list, last);
        assertTrue(toggle.isChecked());
        toggle.performClick();
        assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
        assertFalse(toggle(list, last).isChecked());
        // Only last week's date remains stored for this day's type.
        assertEquals(Arrays.asList(lastWeek), db.getData(2, "Tv_schedule" + key(offset)));

        // a day missing from the answer shows no programmes, not the last day's
        JSONObject served = TestHost.data();
        served.getJSONObject("schedule").remove(key(0));
        TestHost.serve(served);
        showDay(screenView, list, 0);
        // A day missing from the answer gives an empty list, unlike Sunday's one placeholder row,
        // and shows none of the rows loaded before.
        assertEquals(0, list.getAdapter().getCount());
    }

    private static void showDay(View screenView, ListView list, int offset) throws Exception {
        Adapter before = list.getAdapter();
        screenView.findViewWithTag("" + (offset + 1)).performClick();
        // Waits until the click has set a new adapter, so each day load must install a fresh
        // adapter instance.
        TestHost.waitFor(() -> list.getAdapter() != before);
    }

    /** The rows of the list against a day of data.json: its programmes, or "No Schedules". */
    private static void assertRows(ListView list, Object day) throws Exception {
        // A day whose value is not a list must show one row titled "No Schedules" with time "00".
        JSONArray programmes = day instanceof JSONArray ? (JSONArray) day
                : new JSONArray("[{title:'No Schedules',time:'00'}]");
        assertEquals(programmes.length(), list.getAdapter().getCount());
        for (int i = 0; i < programmes.length(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            assertEquals(programmes.getJSONObject(i).getString("title"),
                    ((TextView) row.findViewById(R.id.textView2)).getText().toString());
            assertEquals(programmes.getJSONObject(i).getString("time"),
                    ((TextView) row.findViewById(R.id.textView1)).getText().toString());
        }
    }

    private static ToggleButton toggle(ListView list, int row) {
        // Builds a fresh row view, so the toggle's state comes from the stored reminders, not from
        // an earlier view.
        return list.getAdapter().getView(row, null, list).findViewById(R.id.toggleButton11);
    }
}
