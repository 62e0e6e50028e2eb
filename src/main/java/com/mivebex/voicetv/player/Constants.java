/*
 * Holds the string constants for intent actions, result messages, tags and extra keys, each
 * prefixed with the app package, plus a fixed notification id. It also decodes the app logo as a
 * fallback album-art bitmap. The nested interfaces only group constants, so code refers to them
 * as, for example, Constants.ACTION.PLAY_ACTION.
 */
package com.mivebex.voicetv.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.mivebex.voicetv.R;

public class Constants {

    /**
     * Fields declared in an interface are implicitly public, static and final, so these values
     * can't be reassigned even though the keyword is absent.
     */
    public interface ACTION {
        public static String INIT_ACTION = "com.mivebex.voicetv.action.init";
        public static String MAIN_ACTION = "com.mivebex.voicetv.action.main";
        public static String PREV_ACTION = "com.mivebex.voicetv.action.prev";
        public static String PLAY_ACTION = "com.mivebex.voicetv.action.play";
        public static String NEXT_ACTION = "com.mivebex.voicetv.action.next";
        public static String STARTFOREGROUND_ACTION = "com.mivebex.voicetv.action.startforeground";
        public static String STOPFOREGROUND_ACTION = "com.mivebex.voicetv.action.stopforeground";

        public static String NOTIFICATION_MESSAGE = "com.mivebex.voicetv.REQUEST_RESULT";
        public static String NOTIFICATION_RESULT = "com.mivebex.voicetv.REQUEST_PROCESSED";
        public static String TAG_COMPLETE = "com.mivebex.voicetv.TAG_COMPLETE";

        public static String TAG_QUEUE = "com.mivebex.voicetv.TAG_QUEUE";

        public static String KEY_ID = "com.mivebex.voicetv.KEY_ID";
        public static String KEY_IMAGE = "com.mivebex.voicetv.KEY_IMAGE";
        public static String KEY_LYRICS = "com.mivebex.voicetv.KEY_LYRICS";
        public static String KEY_ALBUMID = "com.mivebex.voicetv.KEY_ALBUMID";
        public static String KEY_MUSIC = "com.mivebex.voicetv.KEY_MUSIC";
        public static String KEY_GENRE = "com.mivebex.voicetv.KEY_GENRE";
        public static String KEY_REFERENCE = "com.mivebex.voicetv.KEY_REFERENCE";
        public static String KEY_SINGER = "com.mivebex.voicetv.KEY_SINGER";
        public static String KEY_NAME = "com.mivebex.voicetv.KEY_NAME";


        public static String SONG_IMAGE = "com.mivebex.voicetv.SONG_IMAGE";
        public static String SONG_TITLE = "com.mivebex.voicetv.SONG_TITLE";
        public static String SONG_ARTIST = "com.mivebex.voicetv.SONG_ARTIST";
        public static String SONG_LINK = "com.mivebex.voicetv.SONG_LINK";

    }

    public interface NOTIFICATION_ID {
        /**
         * A fixed positive id; posting another notification with the same id replaces the one
         * already shown instead of adding a second.
         */
        public static int FOREGROUND_SERVICE = 101;
    }
    /**
     * Decodes the logo drawable with default options. Any Error, such as running out of memory, or
     * any Exception is swallowed and null is returned, so callers must cope with a null bitmap.
     */
    public static Bitmap getDefaultAlbumArt(Context context) {
        Bitmap bm = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        try {
            bm = BitmapFactory.decodeResource(context.getResources(), R.drawable.logo, options);
        } catch (Error ee) {
        } catch (Exception e) {
        }
        return bm;
    }
}
