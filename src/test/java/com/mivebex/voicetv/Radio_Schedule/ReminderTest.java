/*
 * Robolectric test of programme reminders. Two alarms are set through Radio_Schedule.Alarm_set,
 * and each is fired in turn. After each firing, exactly one notification must show that programme
 * and carry it in its tap intent. Starting the main screen with the last tap intent must show that
 * programme's name in a visible text view.
 */
package com.mivebex.voicetv.Radio_Schedule;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.mivebex.voicetv.MainActivity;
import com.mivebex.voicetv.R;
import com.mivebex.voicetv.TestHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReminderTest {

    @Test
    public void alarmNotifiesAndTapOpensMainWithTheProgramme() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The two reminders differ in time and programme, so a reused intent or notification would
        // show the wrong name.
        Radio_Schedule.Alarm_set(app, 5, 1, 2030, 17, 0, "Family Hour", "5:00 PM", 1);
        Radio_Schedule.Alarm_set(app, 5, 1, 2030, 23, 30, "Evening News", "11:30 PM", 1);
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        Intent tap = null;
        // each reminder's notification opens the app on its own programme, the second one too
        for (String programme : new String[] {"Family Hour", "Evening News"}) {
            // getNextScheduledAlarm removes the alarm it returns, so the second pass fires the
            // second reminder.
            shadowOf(alarms).getNextScheduledAlarm().operation.send();
            // Runs whatever the fired alarm posted to the main looper before notifications are
            // read.
            shadowOf(Looper.getMainLooper()).idle();

            List<Notification> shown = shadowOf((NotificationManager) app
                    .getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
            // Only one notification after the second alarm means it replaced the first rather than
            // adding another.
            assertEquals(1, shown.size());
            assertEquals(programme, shadowOf(shown.get(0)).getContentText());
            // The intent saved in the notification's tap action; the loop keeps the last one, for
            // Evening News.
            tap = shadowOf(shown.get(0).contentIntent).getSavedIntent();
            assertEquals(programme, tap.getStringExtra("content"));
        }

        // Opening main as the notification tap would shows that the extra reaches the screen.
        MainActivity main = TestHost.startMain(tap);
        TextView content = main.findViewById(R.id.content_tv_id);
        assertEquals("Evening News", content.getText().toString());
        assertEquals(View.VISIBLE, content.getVisibility());
    }
}
