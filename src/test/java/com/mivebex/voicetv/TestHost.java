package com.mivebex.voicetv;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.concurrent.Callable;

/** What the tests share: the device's side of the start, waiting for tasks, and the stand-ins' data. */
public class TestHost {

    /** Starts MainActivity as Android would, with the device's player accepting the radio stream. */
    public static MainActivity startMain() {
        return startMain(null);
    }

    /** The same, started with the given intent (null: the launcher's). */
    public static MainActivity startMain(Intent intent) {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(MainActivity.radio_link),
                new ShadowMediaPlayer.MediaInfo(7200000, 0));
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /** Takes the device's network away. */
    public static void goOffline() {
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /** Runs the main looper until the condition holds (background tasks post their results there). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 150 && !condition.call(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        if (!condition.call()) {
            throw new AssertionError("timed out");
        }
    }

    /** The stand-in servers' data file. */
    public static JSONObject data() throws Exception {
        return new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/data.json")),
                StandardCharsets.UTF_8));
    }

    /** Moves the default time zone so that it is about noon here, whatever the time of the run. */
    public static void setNoon() {
        long utcMinutes = System.currentTimeMillis() / 60000 % (24 * 60);
        long offset = 12 * 60 - utcMinutes;
        TimeZone.setDefault(new SimpleTimeZone((int) offset * 60000, "Noon"));
    }
}
