/*
 * Tests the radio player: streaming radio_link, showing an "artist, title" from the served tracks,
 * toggling pause, and keeping the details timer threads in check. It also tests that starting
 * offline leads to the Offline screen, whose retry waits for the network, and that a stream that
 * fails can be restarted with the pause button. mp holds the shadow of the latest media player
 * created; watchPlayers must run before the player it should catch is created.
 */
package com.mivebex.voicetv.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.google.android.exoplayer.ExoPlayer;
import com.mivebex.voicetv.MainActivity;
import com.mivebex.voicetv.Offline;
import com.mivebex.voicetv.R;
import com.mivebex.voicetv.TestHost;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class RadioTest {

    /** The device's media players, the newest last. */
    private final ShadowMediaPlayer[] mp = new ShadowMediaPlayer[1];

    /**
     * The listener is static, so it must be registered before startMain creates the stream's
     * player.
     */
    private void watchPlayers() {
        ShadowMediaPlayer.setCreateListener((player, shadow) -> mp[0] = shadow);
    }

    private void tapPause() {
        PlayerActivity.mediaController.mPauseButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void playsTheStreamShowsItsTrackAndPausesOnce() throws Exception {
        watchPlayers();
        MainActivity main = TestHost.startMain();
        TestHost.waitFor(() -> mp[0].getState() == State.STARTED);
        assertEquals(DataSource.toDataSource(MainActivity.radio_link), mp[0].getDataSource());

        Set<String> tracks = new HashSet<>();
        JSONArray radio = TestHost.data().getJSONArray("radio");
        for (int i = 0; i < radio.length(); i++) {
            JSONObject t = radio.getJSONObject(i);
            // Tracks are shown as "artist, title", so the title view's text is compared against
            // this set.
            tracks.add(t.getString("artist") + ", " + t.getString("title"));
        }
        TextView title = (TextView) main.findViewById(R.id.song_tittle_tv_id);
        TestHost.waitFor(() -> tracks.contains(title.getText().toString()));

        tapPause();
        assertEquals(State.PAUSED, mp[0].getState());
        // A second tap resumes, so the pause button toggles between the two states.
        tapPause();
        assertEquals(State.STARTED, mp[0].getState());
    }

    @Test
    public void eachReadyStateKeepsOneDetailsTimerThatEndsWithTheScreen() throws Exception {
        // The count is taken first, because screens left alive by earlier tests may still own
        // timer threads.
        long before = timers();
        watchPlayers();
        MainActivity main = TestHost.startMain();
        TestHost.waitFor(() -> mp[0].getState() == State.STARTED);
        // ready again and again, as after each new song or a stall
        for (int i = 0; i < 3; i++) {
            // Three ready states in a row must not pile up timers: once the fragment is removed,
            // the count has to return to its earlier level.
            PlayerActivity.onStateChangedFn(main, true, ExoPlayer.STATE_READY);
        }
        main.getSupportFragmentManager().beginTransaction().remove(main.getSupportFragmentManager()
                .findFragmentByTag(PlayerActivity.class.getName())).commit();
        shadowOf(Looper.getMainLooper()).idle();
        TestHost.waitFor(() -> timers() <= before);
    }

    /** The live threads of java.util.Timer. */
    private static long timers() {
        // java.util.Timer's no-argument constructor names its thread "Timer-" followed by a
        // number.
        return Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t.isAlive() && t.getName().startsWith("Timer-")).count();
    }

    @Test
    public void noNetworkOpensOfflineWhoseRetryWaitsForIt() {
        // The network is taken away before the start, so MainActivity hands over to Offline and
        // finishes.
        TestHost.goOffline();
        MainActivity main = TestHost.startMain();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(Offline.class.getName(), started.getComponent().getClassName());
        assertTrue(main.isFinishing());
        shadowOf(main).clearNextStartedActivities();

        Offline offline = Robolectric.buildActivity(Offline.class, started).setup().get();
        offline.findViewById(R.id.retry_btn_id).performClick();
        // While offline, a retry only shows a toast and starts nothing.
        assertEquals("Still no internet connection..!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(offline).getNextStartedActivity());

        TestHost.goOnline();
        offline.findViewById(R.id.retry_btn_id).performClick();
        // Once the network is back, the same retry starts MainActivity again and finishes Offline.
        assertEquals(MainActivity.class.getName(),
                shadowOf(offline).getNextStartedActivity().getComponent().getClassName());
        assertTrue(offline.isFinishing());
    }

    @Test
    public void failedStreamIsReleasedAndPauseButtonRestartsIt() throws Exception {
        watchPlayers();
        DataSource link = DataSource.toDataSource(MainActivity.radio_link);
        // Setting this source now throws the given IOException, so the player ends up released
        // (END).
        ShadowMediaPlayer.addException(link, new IOException("refused"));
        TestHost.startMain();
        TestHost.waitFor(() -> mp[0].getState() == State.END);
        assertEquals("Please check your Internet connection..!", ShadowToast.getTextOfLatestToast());

        // The stream is back: the pause button restarts the stored link.
        ShadowMediaPlayer.resetStaticState();
        ShadowMediaPlayer.addMediaInfo(link, new ShadowMediaPlayer.MediaInfo(7200000, 0));
        watchPlayers();
        // With the failed player released, tapping the pause button starts a new player on the
        // stored link.
        tapPause();
        TestHost.waitFor(() -> mp[0].getState() == State.STARTED);
        assertEquals(link, mp[0].getDataSource());
    }
}
