package com.mivebex.voicetv;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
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

    /**
     * The same, started with the given intent (null: the launcher's). Robolectric leaves earlier
     * tests' screens alive; the app's LocalBroadcastManager starts empty, as in a new process, so
     * that their radios' receivers don't answer this test's broadcasts too.
     */
    public static MainActivity startMain(Intent intent) {
        try {
            Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(MainActivity.radio_link),
                new ShadowMediaPlayer.MediaInfo(7200000, 0));
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /** Takes the device's network away. */
    public static void goOffline() {
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /** Gives the device its network back. */
    public static void goOnline() {
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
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

    /** Has the stand-in servers answer from the given data in place of data.json's (null: data.json's again). */
    public static void serve(JSONObject data) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL("http://localhost/data").openConnection();
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        try (OutputStream out = conn.getOutputStream()) {
            out.write(data == null ? new byte[0] : data.toString().getBytes(StandardCharsets.UTF_8));
        }
        if (conn.getResponseCode() != 200) {
            throw new AssertionError("the stand-in took no data");
        }
    }

    /** Moves the default time zone so that it is about noon here, whatever the time of the run. */
    public static void setNoon() {
        long utcMinutes = System.currentTimeMillis() / 60000 % (24 * 60);
        long offset = 12 * 60 - utcMinutes;
        TimeZone.setDefault(new SimpleTimeZone((int) offset * 60000, "Noon"));
    }
}
