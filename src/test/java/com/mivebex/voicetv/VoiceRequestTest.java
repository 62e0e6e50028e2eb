/*
 * Exercises the prayer tab's recorder: recording through its button, naming the file in a dialog,
 * then listing, playing, sharing and deleting saved recordings. It also checks that empty or
 * duplicate names are refused, that discarding deletes the recording, and that saving a fourth
 * recording removes the oldest. Recording is simulated: between the two button taps, the test
 * writes a chosen number of bytes into Voice_Request.mOutputFile. Voice_Request's static recording
 * fields are reset before each test, because static fields outlive the test instance.
 */
package com.mivebex.voicetv;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mivebex.voicetv.helper.JSON;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class VoiceRequestTest {

    MainActivity main;
    View screen;

    @Before
    public void openPrayerTab() {
        // Is_Recording and mRecorder are static, so without this reset a previous test's values
        // would carry into this test's first tap.
        Voice_Request.Is_Recording = false;
        Voice_Request.mRecorder = null;
        main = TestHost.startMain();
        main.findViewById(R.id.prayer_btn_id).performClick();
        idle();
        // The fragment is found under its class name as the tag; its view holds the record button,
        // the list and the empty text.
        screen = main.getSupportFragmentManager()
                .findFragmentByTag(Voice_Request.class.getName()).getView();
    }

    @Test
    public void savedRecordingIsListedSharedAndDeleted() throws Exception {
        // 2048 bytes is exactly 2 × 1024, so the row's size is expected to read "2.00 KB".
        Dialog dialog = record(2048);
        ((EditText) dialog.findViewById(R.id.location)).setText("Healing");
        dialog.findViewById(R.id.btn_yes).performClick();
        idle();
        assertFalse(dialog.isShowing());
        // The name typed in the dialog gets ".m4a" added as the saved file's name.
        File saved = new File(Voice_Request.Voice_Path, "Healing.m4a");
        View row = list().getChildAt(0);
        assertEquals(1, list().getChildCount());
        assertEquals("Healing.m4a", text(row, R.id.title_tv_id));
        assertEquals("2.00 KB", text(row, R.id.size_tv_id));
        // The expected date is formatted with the default locale and zone from the file's own
        // timestamp, so the check doesn't depend on when the test runs.
        assertEquals(new SimpleDateFormat("dd MMMM yyyy").format(new Date(saved.lastModified())),
                text(row, R.id.date_tv_id));

        row.findViewById(R.id.play_iv_id).performClick();
        Intent play = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals(Uri.fromFile(saved), play.getData());

        // The count is read before the share, as the baseline for the wait below.
        final int before = prayers();
        row.findViewById(R.id.share_iv_id).performClick();
        Intent mail = shadowOf(main).getNextStartedActivity();
        // a send, which carries the recording as an attachment, to the channel's prayer address
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[] {"prayers@mail.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals(Uri.fromFile(saved), mail.getParcelableExtra(Intent.EXTRA_STREAM));
        // each look at the count adds one itself; the share's own one makes it more than that
        final int[] looks = {0};
        // prayers() is called before ++looks[0] runs. With before = 5, the first check passes only
        // if the count is 7, that is 5 plus its own 1 plus the share's 1; without the share it
        // reads 6 > 6, which is false. Each retry raises both sides by one.
        TestHost.waitFor(() -> prayers() > before + ++looks[0]);

        row.findViewById(R.id.delete_iv_id).performClick();
        idle();
        assertFalse(saved.exists());
        assertEquals(0, list().getAdapter().getCount());
        // Once the last recording is gone, the empty-list text takes the list's place.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.empty_tv_id).getVisibility());
    }

    @Test
    public void emptyOrUsedNameIsRefusedAndDiscardDeletes() throws Exception {
        File earlier = new File(Voice_Request.Voice_Path, "Healing.m4a");
        // A 50-byte file already holds the name "Healing", so the size check below shows it was
        // left untouched.
        write(earlier, 50);
        Dialog dialog = record(100);
        EditText name = (EditText) dialog.findViewById(R.id.location);
        // Confirming with no name keeps the dialog open and sets an error on the field, rather
        // than saving.
        dialog.findViewById(R.id.btn_yes).performClick();
        assertEquals("Please fill out this field.", String.valueOf(name.getError()));
        assertTrue(dialog.isShowing());
        name.setText("Healing");
        dialog.findViewById(R.id.btn_yes).performClick();
        assertEquals("This name is already used.", String.valueOf(name.getError()));
        assertTrue(dialog.isShowing());
        assertEquals(50, earlier.length());

        dialog.findViewById(R.id.btn_no).performClick();
        assertFalse(dialog.isShowing());
        // Discarding removes the just-recorded output file, leaving only the earlier file in the
        // folder.
        assertFalse(Voice_Request.mOutputFile.exists());
        assertEquals(Arrays.asList("Healing.m4a"), Arrays.asList(new File(Voice_Request.Voice_Path).list()));
    }

    @Test
    public void fourthRecordingDeletesTheOldest() throws Exception {
        // Three existing files plus the one recorded below make four, one more than the list
        // keeps.
        for (String old : new String[] {"one", "two", "three"}) {
            write(new File(Voice_Request.Voice_Path, old + ".m4a"), 10);
        }
        Dialog dialog = record(10);
        // the folder's listing made newest first: the last one listed is the oldest
        File[] listed = new File(Voice_Request.Voice_Path).listFiles();
        // Truncated to whole seconds, because setLastModified may round to the file system's
        // precision; whole seconds keep the one-hour gaps exact.
        long now = System.currentTimeMillis() / 1000 * 1000;
        for (int i = 0; i < listed.length; i++) {
            // Whatever order listFiles returns, the first file listed is set to now and each later
            // one to an hour older, so with four files the last is three hours old and therefore
            // the oldest.
            listed[i].setLastModified(now - i * 3600000L);
        }
        File oldest = listed[listed.length - 1];
        // Saving under the output file's own name, without ".m4a", avoids clashing with the three
        // existing names.
        String name = Voice_Request.mOutputFile.getName();
        ((EditText) dialog.findViewById(R.id.location)).setText(name.replace(".m4a", ""));
        dialog.findViewById(R.id.btn_yes).performClick();
        idle();

        // The expected text matches the toast exactly, including the double space before the file
        // name.
        assertEquals("your Recording List is full.! Deleting  " + oldest.getName(),
                ShadowToast.getTextOfLatestToast());
        assertFalse(oldest.exists());
        assertEquals(3, list().getAdapter().getCount());
    }

    /** Records through the button, leaving a file of the given size, and returns the name dialog. */
    private Dialog record(int bytes) throws Exception {
        View button = screen.findViewById(R.id.record_iv_id);
        button.performClick();
        // These bytes stand for what the recorder captured between the two taps; the second tap
        // ends the recording and puts up the naming dialog.
        write(Voice_Request.mOutputFile, bytes);
        button.performClick();
        return ShadowDialog.getLatestDialog();
    }

    private static void write(File file, int bytes) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[bytes]);
        }
    }

    private static int prayers() throws Exception {
        // The server's reply is a JSON object whose "count" field is read.
        return new JSONObject(JSON.sendPostRequest("voice_prayer", "")).getInt("count");
    }

    private ListView list() {
        return (ListView) screen.findViewById(R.id.voice_list_id);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
