/*
 * Checks that the Twitter screen lists one row per tweet from the served data, showing each
 * tweet's text and its creation day formatted in the device's locale and zone. It also checks that
 * tapping a row starts either the YouTube player or a web view of the account's profile. The test
 * changes the JVM-wide default zone and locale, so it captures both first and puts them back after
 * each test.
 */
package com.mivebex.voicetv.Twitter_Feeds;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mivebex.voicetv.Facebook_Webview;
import com.mivebex.voicetv.R;
import com.mivebex.voicetv.TestHost;
import com.mivebex.voicetv.helper.YouTubePlayerActivity;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class TwitterTest {

    private final TimeZone zone = TimeZone.getDefault();
    private final Locale locale = Locale.getDefault();

    @After
    public void restoreZoneAndLocale() {
        TimeZone.setDefault(zone);
        Locale.setDefault(locale);
    }

    @Test
    public void tweetsShowTheirDayAndTapOpensVideoOrProfile() throws Exception {
        // a device in French: the tweets' times are still in English
        Locale.setDefault(Locale.FRANCE);
        // In UTC, a "+0000" timestamp is formatted on its own calendar day; in another zone, a
        // tweet posted near midnight could show the day before or after.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        JSONArray tweets = TestHost.data().getJSONObject("twitter").getJSONArray("thevoicetv_");
        Activity activity = Robolectric.buildActivity(Twitter_Activity.class).setup().get();
        ListView list = activity.findViewById(R.id.listView_id);
        // The adapter is only set once the background load posts its result to the main looper;
        // waitFor idles that looper until it appears.
        TestHost.waitFor(() -> list.getAdapter() != null);
        assertEquals(tweets.length(), list.getAdapter().getCount());
        // `in` parses Twitter's created_at with English day and month names whatever the default
        // locale is; `day` uses the default locale, French here, so the expected names come out in
        // French.
        SimpleDateFormat in = new SimpleDateFormat("EEE MMM dd HH:mm:ss ZZZZZ yyyy", Locale.ENGLISH);
        SimpleDateFormat day = new SimpleDateFormat("EEE dd MMM yyyy");
        View[] rows = new View[tweets.length()];
        for (int i = 0; i < rows.length; i++) {
            // Rows are built straight from the adapter rather than taken from the list's laid-out
            // children, so every position is checked whether or not it fits on screen.
            rows[i] = list.getAdapter().getView(i, null, list);
            assertEquals(tweets.getJSONObject(i).getString("text"), text(rows[i], R.id.title_tv_id));
            // e.g. "Sat Dec 12 13:05:00 +0000 2026" shows "@ sam. 12 déc. 2026", that same day
            assertEquals("@ " + day.format(in.parse(tweets.getJSONObject(i).getString("created_at"))),
                    text(rows[i], R.id.date_tv_id));
        }
        // The test asserts that the served data's second tweet leads to a video, passed on as
        // video_id, and that the third, which has none, opens the profile link.
        rows[1].findViewById(R.id.click_rl_id).performClick();
        Intent video = shadowOf(activity).getNextStartedActivity();
        assertEquals(YouTubePlayerActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("aBcDeFgHiJ1", video.getStringExtra("video_id"));
        rows[2].findViewById(R.id.click_rl_id).performClick();
        Intent profile = shadowOf(activity).getNextStartedActivity();
        assertEquals(Facebook_Webview.class.getName(), profile.getComponent().getClassName());
        assertEquals("https://twitter.com/thevoicetv_", profile.getStringExtra("Link"));
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
