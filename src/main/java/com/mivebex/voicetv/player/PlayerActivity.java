/*
 * A fragment that plays a radio stream or a playlist track through a DemoPlayer, keeping the
 * player, controller and track state in static fields so static helpers and notification
 * broadcasts can reach them. onCreateView builds the views and the volume dial, then starts the
 * radio link through Play_Music. Play_Music resets the position, sets contentUri, calls
 * preparePlayer, and writes the track details to the default shared preferences. Player state
 * changes come back through onStateChangedFn, which drives the loading indicator, the details
 * refresh timer, auto-advance and the offline screen. The pause button and notification broadcasts
 * read the saved details back to either toggle the player or rebuild it, and onDestroy tears all
 * of this down.
 */
package com.mivebex.voicetv.player;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivebex.voicetv.MainActivity;
import com.mivebex.voicetv.Offline;
import com.mivebex.voicetv.R;
import com.mivebex.voicetv.helper.CircularSeekBar;
import com.mivebex.voicetv.helper.CustomProgressBar;
import com.mivebex.voicetv.helper.Utils;
import com.google.android.exoplayer.ExoPlaybackException;
import com.google.android.exoplayer.ExoPlayer;
import com.google.android.exoplayer.MediaCodecTrackRenderer;
import com.google.android.exoplayer.MediaCodecUtil;
import com.google.android.exoplayer.audio.AudioCapabilities;
import com.google.android.exoplayer.audio.AudioCapabilitiesReceiver;
import com.google.android.exoplayer.drm.UnsupportedDrmException;
import com.google.android.exoplayer.util.Util;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.io.FileOutputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Surface callbacks only hand the surface to an existing player. Audio capability changes rebuild
 * the player through onAudioCapabilitiesChanged.
 */
public class PlayerActivity extends Fragment implements SurfaceHolder.Callback,
        AudioCapabilitiesReceiver.Listener {

    private static final String TAG = "PlayerActivity";

    /**
     * Static so the static playlist and notification helpers can use them without a fragment
     * instance.
     */
    static DatabaseHandler_Music dh;
    static ImageLoader loader;
    static DisplayImageOptions options;

    public static Custom_MediaController mediaController;
    static CustomProgressBar pb_circle;
    static TextView percent, song_tittle;

    /**
     * Armed by onCreateView and cleared by the first ready state in onStateChangedFn.
     */
    static boolean player_flag;

    /**
     * Accepts cookies only from the server that set them; onCreateView installs it as the process
     * default for java.net URL connections.
     */
    private static final CookieManager defaultCookieManager;

    static {
        defaultCookieManager = new CookieManager();
        defaultCookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
    }

    /**
     * Null means no player exists: releasePlayer and Play_Music clear it, and preparePlayer only
     * builds a new one while it is null.
     */
    private static DemoPlayer player;

    /**
     * The address preparePlayer builds renderers for, and the key NextSong_Function and
     * PrevSong_Function look up in the playlist URL column.
     */
    public static Uri contentUri;
    /**
     * getRendererBuilder accepts only 3; any other value makes it throw.
     */
    private static int contentType = 3;

    /**
     * Saved by releasePlayer and passed to seekTo when preparePlayer creates the next player, so a
     * rebuild resumes where it stopped; Play_Music forces it to 0.
     */
    public static long playerPosition;
    /**
     * Tells preparePlayer to call prepare once; it is set for each new player and after any
     * playback error.
     */
    public static boolean playerNeedsPrepare;
    // Refreshes the stream details; each ready state replaces it, and onDestroy cancels it.
    static Timer timer;
    /**
     * Rewritten every second by progressUpdater.
     */
    TextView progressText;

    public static RelativeLayout volume_bar;
    public static CircularSeekBar volumeSeekbar = null;
    public static AudioManager audioManager = null;
    /**
     * Last volume step the dial accepted; the change listener compares each new progress against
     * it.
     */
    int last_progress = 0;
    SharedPreferences preferences;
    /**
     * Static because the static Play_Music writes the current track through it.
     */
    static SharedPreferences.Editor editor;

    public static boolean isPaused = false;

    AudioCapabilitiesReceiver audioCapabilitiesReceiver;
    Handler progressHandler = new Handler();
    /**
     * Reposts itself every 1000 ms, so the loop runs until onDestroy removes it.
     */
    Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            setProgressText();
            progressHandler.postDelayed(this, 1000);
        }
    };

    /**
     * Order matters here: preferences and editor must exist before Play_Music writes to them, and
     * mediaController must exist before Play_Music reaches preparePlayer, which calls showControls
     * and Loading_Visibility on it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View _player = inflater.inflate(R.layout.activity_player, container, false);

        player_flag = true;
        preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        editor = preferences.edit();

        dh = new DatabaseHandler_Music(getActivity());
        loader = ImageLoader.getInstance();

        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.logo)
                .showImageOnFail(R.drawable.logo)
                .showStubImage(R.drawable.logo)
                .resetViewBeforeLoading()
                .cacheOnDisc()
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565).build();

        // Must run before startNotificationService asks the loader for artwork.
        loader.init(ImageLoaderConfiguration.createDefault(getActivity()));

        Typeface font_ = Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Regular.ttf");
        TextView now_play = (TextView) _player.findViewById(R.id.now_play);
        percent = (TextView) _player.findViewById(R.id.percent);
        song_tittle = (TextView) _player.findViewById(R.id.song_tittle_tv_id);
        progressText = (TextView) _player.findViewById(R.id.player_progress_text);

        now_play.setTypeface(font_);
        percent.setTypeface(font_);
        song_tittle.setTypeface(font_);
        progressText.setTypeface(font_);

        int color_ = ContextCompat.getColor(getActivity(), R.color.new_orange);
        pb_circle = (CustomProgressBar) _player.findViewById(R.id.my_spin_bar);
        pb_circle.setBarColor(color_);
        pb_circle.execute();

        RelativeLayout custom_radio = (RelativeLayout) _player.findViewById(R.id.media_include_id);
        volumeSeekbar = (CircularSeekBar) _player.findViewById(R.id.SeekBarvolume);
        volume_bar = (RelativeLayout) _player.findViewById(R.id.volumebar_rl_id);

        // Needs volumeSeekbar and percent already bound, since it reads and writes both.
        Volume_Controls();
        AudioManager audio = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        volumeSeekbar.setProgress(audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        volume_bar.setVisibility(View.VISIBLE);

        mediaController = new Custom_MediaController(getActivity(), false);
        mediaController.setAnchorView(custom_radio);

        // Starts the radio link with an empty artist and image. These values are saved to
        // preferences, so the pause button can restart the same stream after the player has been
        // released.
        Play_Music(getActivity(), "The Voice TV", "", "", Uri.parse(MainActivity.radio_link));
        // First details fetch; the one-minute refresh only starts once the player reports a ready
        // state.
        new Get_Streamdetails(getActivity(), MainActivity.radio_link).execute();

        // Reads the last saved track. With a live player it toggles playback and refreshes the
        // notification with the new playing state. With no player, for example after an idle state
        // released it, it rebuilds from the saved link through Play_Music, which restarts at
        // position 0.
        mediaController.setPauseListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                String current_title = preferences.getString(Constants.ACTION.SONG_TITLE, "");
                String current_artist = preferences.getString(Constants.ACTION.SONG_ARTIST, "");
                String current_image = preferences.getString(Constants.ACTION.SONG_IMAGE, "");
                String current_link = preferences.getString(Constants.ACTION.SONG_LINK, "");

                if (player != null) {

                    mediaController.doPauseResume();
                    boolean is_playing = mediaController.Check_IsPlaying();

                    showControls();
                    startNotificationService(getActivity(), current_title, current_artist, current_image, is_playing);

                } else {
                    Play_Music(getActivity(), current_title, current_artist, current_image, Uri.parse(current_link));
                }
            }
        });

        // Compared by identity, so later views keep the same static instance installed.
        CookieHandler currentHandler = CookieHandler.getDefault();
        if (currentHandler != defaultCookieManager) {
            CookieHandler.setDefault(defaultCookieManager);
        }
        // Paired with the unregister in onDestroy.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(onNotification,
                new IntentFilter(Constants.ACTION.NOTIFICATION_RESULT));
        audioCapabilitiesReceiver = new AudioCapabilitiesReceiver(getActivity(), this);
        audioCapabilitiesReceiver.register();
        // Starts the one-second progress text loop.
        progressHandler.post(progressUpdater);
        return _player;
    }

    /**
     * Rebuilds the player while keeping its play and background flags. releasePlayer stores the
     * position, and preparePlayer then sees a null player, creates a new one, seeks to that
     * position and prepares it.
     */
    @Override
    public void onAudioCapabilitiesChanged(AudioCapabilities audioCapabilities) {
        if (player == null) {
            return;
        }
        boolean backgrounded = player.getBackgrounded();
        boolean playWhenReady = player.getPlayWhenReady();
        releasePlayer();
        preparePlayer(getActivity(), playWhenReady);
        player.setBackgrounded(backgrounded);
    }

    /**
     * Static so the listener created in the static preparePlayer can call it. Each branch below
     * reacts to one state, and the network check at the end runs on every change.
     */
    public static void onStateChangedFn(final Activity sActivity, boolean playWhenReady, int playbackState) {

        if (playbackState == ExoPlayer.STATE_READY) {

            // Refresh the stream details every minute on the UI thread, with one timer at a time
            final Handler handler = new Handler();
            if (timer != null) {
                timer.cancel();
            }
            timer = new Timer();
            final TimerTask doTask = new TimerTask() {

                @Override
                public void run() {

                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            try {
                                new Get_Streamdetails(sActivity, MainActivity.radio_link).execute();
                            } catch (Exception e) {
                            }
                        }
                    });
                }
            };

            // A delay of 0 makes the first refresh run at once; 60000 ms repeats it each minute.
            timer.schedule(doTask, 0, 60000);
        }

        if (playbackState == ExoPlayer.STATE_READY) {
            mediaController.Loading_Visibility(false);
        }

        // Releasing here stores the position and clears the player, so the next pause press or
        // notification play takes the Play_Music branch.
        if (playbackState == ExoPlayer.STATE_IDLE) {
            releasePlayer();
            mediaController.Loading_Visibility(false);
            Toast.makeText(sActivity, "Please check your Internet connection..!", Toast.LENGTH_SHORT).show();
        }

        if (playbackState == ExoPlayer.STATE_ENDED) {
            // A finished track advances to the next playlist row; see NextSong_Function for the
            // last row.
            NextSong_Function(sActivity);
        }

        if (playbackState == ExoPlayer.STATE_BUFFERING) {
            mediaController.Loading_Visibility(true);
        }

        // Builds a log line only; it has no effect on playback.
        String text = "playWhenReady=" + playWhenReady + ", playbackState=";

        switch (playbackState) {

            case ExoPlayer.STATE_BUFFERING:
                text += "buffering";
                break;
            case ExoPlayer.STATE_ENDED:
                text += "ended";
                break;
            case ExoPlayer.STATE_IDLE:
                text += "idle";
                break;
            case ExoPlayer.STATE_PREPARING:
                text += "preparing";
                break;
            case ExoPlayer.STATE_READY:
                text += "ready";
                break;
            default:
                text += "unknown";
                break;
        }

        Log.d(TAG, "Player Status : " + text);

        // The flag is set again on every onCreateView, so this runs at most once per view: the
        // first time the stream is ready, if it is not playing, it clicks the pause button, whose
        // listener resumes playback. The flag is cleared on that first ready state, so a later
        // pause by the user is kept.
        if (player_flag) {

            if (!playWhenReady && playbackState == ExoPlayer.STATE_READY) {

                mediaController.mPauseButton.performClick();
                player_flag = false;
            } else if (playbackState == ExoPlayer.STATE_READY) {
                player_flag = false;
            }

        }

        // Checked on every state change. Without a network it opens Offline and finishes the
        // hosting activity, which destroys this fragment and runs onDestroy.
        boolean _status = Utils.isNetworkAvailable(sActivity);

        if (!_status) {

            Intent intent = new Intent(sActivity, Offline.class);
            sActivity.startActivity(intent);
            sActivity.finish();

        }

    }

    /**
     * Only DRM failures and decoder initialisation failures get a message; any other exception
     * shows no toast. Every error sets playerNeedsPrepare, so the next preparePlayer call prepares
     * the existing player again. For example, a DRM failure on SDK 17 shows
     * error_drm_not_supported whatever the reason field holds.
     */
    public static void onErrorFn(Activity eActivity, Exception e) {

        String errorString = null;
        if (e instanceof UnsupportedDrmException) {
            // Special case DRM failures.
            UnsupportedDrmException unsupportedDrmException = (UnsupportedDrmException) e;
            errorString = eActivity.getString(Util.SDK_INT < 18 ? R.string.error_drm_not_supported
                    : unsupportedDrmException.reason == UnsupportedDrmException.REASON_UNSUPPORTED_SCHEME
                    ? R.string.error_drm_unsupported_scheme : R.string.error_drm_unknown);
        } else if (e instanceof ExoPlaybackException
                && e.getCause() instanceof MediaCodecTrackRenderer.DecoderInitializationException) {
            // Special case for decoder initialization failures.
            MediaCodecTrackRenderer.DecoderInitializationException decoderInitializationException =
                    (MediaCodecTrackRenderer.DecoderInitializationException) e.getCause();
            // A null decoderName sends the choice to a decoder query failure, a missing secure
            // decoder or a missing decoder for the mime type. A set name means that named decoder
            // failed to instantiate.
            if (decoderInitializationException.decoderName == null) {
                if (decoderInitializationException.getCause() instanceof MediaCodecUtil.DecoderQueryException) {
                    errorString = eActivity.getString(R.string.error_querying_decoders);
                } else if (decoderInitializationException.secureDecoderRequired) {
                    errorString = eActivity.getString(R.string.error_no_secure_decoder,decoderInitializationException.mimeType);
                } else {
                    errorString = eActivity.getString(R.string.error_no_decoder,decoderInitializationException.mimeType);
                }
            } else {
                errorString = eActivity.getString(R.string.error_instantiating_decoder,decoderInitializationException.decoderName);
            }
        }
        if (errorString != null) {
            Toast.makeText(eActivity, errorString, Toast.LENGTH_LONG).show();
        }
        playerNeedsPrepare = true;
    }

    /**
     * Only forwards the surface when a player already exists; a player made later gets no surface
     * from here.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (player != null) {
            player.setSurface(holder.getSurface());
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Do nothing.
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (player != null) {
            player.blockingClearSurface();
        }
    }

    /**
     * Reads contentUri at call time, so contentUri must be set before preparePlayer creates the
     * player. The user agent is built from the app context with the fixed name passed in.
     */
    private static DemoPlayer.RendererBuilder getRendererBuilder(Activity mActivity) {
        String userAgent = Util.getUserAgent(mActivity, "ExoPlayerDemo");
        switch (contentType) {
            case 3:
                return new ExtractorRendererBuilder(mActivity, userAgent, contentUri);
            default:
                throw new IllegalStateException("Unsupported type: " + contentType);
        }
    }

    /**
     * Reuses an existing player and only builds one, with its listener, seek and controller
     * wiring, while player is null. The prepare and playWhenReady steps below run on every call.
     */
    public static void preparePlayer(final Activity mActivity, boolean playWhenReady) {
        if (player == null) {

            showControls();
            mediaController.Loading_Visibility(true);

            player = new DemoPlayer(getRendererBuilder(mActivity));
            DemoPlayer.Listener dListener = new DemoPlayer.Listener() {

                @Override
                public void onVideoSizeChanged(int width, int height,
                                               int unappliedRotationDegrees, float pixelWidthHeightRatio) {
                    //  Do nothing.
                }

                @Override
                public void onStateChanged(boolean playWhenReady, int playbackState) {

                    onStateChangedFn(mActivity, playWhenReady, playbackState);
                }

                @Override
                public void onError(Exception e) {
                    onErrorFn(mActivity, e);
                }
            };
            player.addListener(dListener);
            // Seeks before prepare, so a rebuilt player starts from the position releasePlayer
            // stored.
            player.seekTo(playerPosition);
            playerNeedsPrepare = true;
            mediaController.setMediaPlayer(player);
            mediaController.setEnabled(true);
        }
        // Prepare runs once per new player, or again after onErrorFn has set the flag.
        if (playerNeedsPrepare) {
            player.prepare();
            playerNeedsPrepare = false;
        }
        player.setPlayWhenReady(playWhenReady);
    }

    /**
     * The position is read before release so preparePlayer can resume there, and player is nulled
     * so the next preparePlayer builds a fresh one.
     */
    public static void releasePlayer() {
        if (player != null) {
            playerPosition = player.getCurrentPosition();
            player.release();
            player = null;
        }
    }

    /**
     * Both branches end the same way. The release branch also stores the position, but the
     * position is then forced to 0, so every call starts the new URL from its beginning with
     * playWhenReady true. The track details are then saved through apply, and are visible to the
     * preference reads in the pause button and notification receiver.
     */
    public static void Play_Music(Activity mActivity, String title, String artist, String image, Uri music_url) {

        if (player != null) {

            playerPosition = player.getCurrentPosition();
            player.release();
            player = null;

            playerNeedsPrepare = true;
            playerPosition = 0;
            contentUri = music_url;
            preparePlayer(mActivity, true);
        } else {

            playerNeedsPrepare = true;
            playerPosition = 0;
            contentUri = music_url;
            preparePlayer(mActivity, true);
        }

        editor.putString(Constants.ACTION.SONG_TITLE, title);
        editor.putString(Constants.ACTION.SONG_ARTIST, artist);
        editor.putString(Constants.ACTION.SONG_IMAGE, image);
        editor.putString(Constants.ACTION.SONG_LINK, music_url.toString());
        editor.apply();
    }

    private static void showControls() {
        mediaController.show(0);
    }

    public static void hideControls() {
        mediaController.hide();
    }

    /**
     * With no image URL the service starts at once with an empty song_image. Otherwise it starts
     * only after the asynchronous load finishes, fails or is cancelled, so the notification waits
     * on the artwork.
     */
    public static void startNotificationService(final Activity nactivity, String song_title, String song_artist, String song_image, boolean is_playing) {

        final Intent serviceIntent = new Intent(nactivity, NotificationService.class);
        serviceIntent.setAction(Constants.ACTION.STARTFOREGROUND_ACTION);
        serviceIntent.putExtra("song_title", song_title);
        serviceIntent.putExtra("song_artist", song_artist);
        serviceIntent.putExtra("is_playing", is_playing);

        if (!song_image.equals("")) {

            loader.loadImage(song_image, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                    // Every call writes the same private file, replacing the previous artwork, and
                    // the service receives only the file name.
                    String filename = "bitmap.png";
                    try {
                        FileOutputStream stream = nactivity.openFileOutput(filename, Context.MODE_PRIVATE);
                        loadedImage.compress(Bitmap.CompressFormat.PNG, 100, stream);

                        stream.close();
                        // The bitmap is recycled once written, so it can't be reused after this
                        // point.
                        loadedImage.recycle();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Passed even when writing the file threw, since the catch only prints.
                    serviceIntent.putExtra("song_image", filename);
                    nactivity.startService(serviceIntent);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    serviceIntent.putExtra("song_image", "");
                    nactivity.startService(serviceIntent);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    serviceIntent.putExtra("song_image", "");
                    nactivity.startService(serviceIntent);
                }
            });
        } else {
            serviceIntent.putExtra("song_image", "");
            nactivity.startService(serviceIntent);
        }
    }

    public void stopNotificationService() {

        Intent serviceIntent = new Intent(getActivity(), NotificationService.class);
        serviceIntent.setAction(Constants.ACTION.STOPFOREGROUND_ACTION);
        getActivity().stopService(serviceIntent);
    }

    /**
     * Reads four columns of playlist_db as parallel lists, matched by index, and finds the current
     * contentUri in the URL column. With URLs [a, b, c] and current b, position is 1 and c plays.
     * With current c, get(3) throws IndexOutOfBoundsException, which is caught and shown as the
     * last-song toast. A URL not in the list, such as the radio link, gives -1 and only a log
     * line.
     */
    private static void NextSong_Function(Activity sActivity) {

        List<String> nextname = dh.getData(3, "playlist_db");
        List<String> nextdesc = dh.getData(4, "playlist_db");
        List<String> nextimage = dh.getData(5, "playlist_db");
        List<String> nexturl = dh.getData(6, "playlist_db");

        int position = nexturl.indexOf(contentUri.toString());

        try {
            if (position != -1) {

                Uri uri = Uri.parse(nexturl.get(position + 1));
                String name = nextname.get(position + 1);
                String artist = nextdesc.get(position + 1);
                String image = nextimage.get(position + 1);

                Play_Music(sActivity, name, artist, image, uri);
                Log.i("xiomi", "Next " + position + " : " + uri.toString());
            } else {
                Log.i("xiomi", "Noooo");
            }

        } catch (Exception e) {

            e.printStackTrace();
            Toast.makeText(sActivity, "This is last song in this album..!", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Mirror of NextSong_Function one row back. With current a, position is 0 and get(-1) throws,
     * which is caught and shown as the first-song toast. It needs getActivity, so only the
     * instance receiver calls it.
     */
    private void PrevSong_Function() {

        List<String> nextname = dh.getData(3, "playlist_db");
        List<String> nextdesc = dh.getData(4, "playlist_db");
        List<String> nextimage = dh.getData(5, "playlist_db");
        List<String> nexturl = dh.getData(6, "playlist_db");

        int position = nexturl.indexOf(contentUri.toString());

        try {

            if (position != -1) {

                Uri uri = Uri.parse(nexturl.get(position - 1));
                String name = nextname.get(position - 1);
                String artist = nextdesc.get(position - 1);
                String image = nextimage.get(position - 1);

                Play_Music(getActivity(), name, artist, image, uri);

                Log.i("xiomi", "Next " + position + " : " + uri.toString());
            } else {
                Log.i("xiomi", "Noooo");
            }

        } catch (Exception e) {

            e.printStackTrace();
            Toast.makeText(getActivity(), "This is first song in this album..!", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Sets the dial range to 0 through the music stream maximum, shows the current level as a
     * percentage, warns when the stream is at 0, then installs a listener that moves the volume
     * one step at a time.
     */
    @SuppressLint("NewApi")
    private void Volume_Controls() {

        try {
            audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
            volumeSeekbar.setMax(audioManager
                    .getStreamMaxVolume(AudioManager.STREAM_MUSIC));
            volumeSeekbar.setProgress(audioManager
                    .getStreamVolume(AudioManager.STREAM_MUSIC));

            if (audioManager
                    .getStreamVolume(AudioManager.STREAM_MUSIC) == 0) {

                Toast.makeText(getActivity(), "Please turn the volume up", Toast.LENGTH_SHORT).show();
            }

            // The percentage is taken against the device's maximum and truncated, for example a
            // progress of 7 of 15 steps gives 7 / 15 * 100 = 46.67, shown as 46%.
            double p = (double) volumeSeekbar.getProgress() / audioManager
                    .getStreamMaxVolume(AudioManager.STREAM_MUSIC) * 100;
            int pr = (int) p;

            percent.setText("Vol " + pr + "%");

            last_progress = volumeSeekbar.getProgress();

            volumeSeekbar
                    .setOnSeekBarChangeListener(new CircularSeekBar.OnCircularSeekBarChangeListener() {
                        private int smoothnessFactor = 10;

                        @Override
                        public void onStopTrackingTouch(CircularSeekBar seekBar) {

                        }

                        @Override
                        public void onStartTrackingTouch(CircularSeekBar seekBar) {

                        }

                        @Override
                        public void onProgressChanged(CircularSeekBar seekBar,
                                                      int progress, boolean fromUser) {

                            // Only accept single-step changes; otherwise snap back
                            if (last_progress + 1 == progress || last_progress - 1 == progress) {

                                double p = (double) progress / audioManager
                                        .getStreamMaxVolume(AudioManager.STREAM_MUSIC) * 100;
                                int pr = (int) p;

                                // Flag 0 means the system volume UI is not shown while the dial
                                // changes the stream.
                                seekBar.setProgress(progress);
                                percent.setText("Vol " + pr + "%");

                                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                                        progress, 0);

                                // Only accepted steps update last_progress, so a rejected jump
                                // snaps back to the last accepted level. For example, at 5, a move
                                // to 6 is accepted, while a move from 6 to 9 returns the dial to
                                // 6.
                                last_progress = progress;


                            } else {

                                seekBar.setProgress(last_progress);

                            }

                        }
                    });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Releases the player, stops the notification service, unregisters both receivers and stops
     * the progress loop. The timer is cancelled last, so no further details refresh is posted for
     * the finished activity.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        releasePlayer();
        stopNotificationService();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(onNotification);
        audioCapabilitiesReceiver.unregister();
        progressHandler.removeCallbacks(progressUpdater);
        if (timer != null) {
            timer.cancel();
        }

    }

    /**
     * When player is null, both reads throw and are caught, so the text shows 00:00. A position of
     * 3725000 ms gives hour 1, minute 125000 / 60000 = 2 and second 5000 / 1000 = 5, shown as
     * 01:02:05 when the duration spans an hour. If durationHour is 0 or negative, the same
     * position shows only 02:05.
     */
    protected void setProgressText() {

        int durationInMillis = 0;
        int currentPosition = 0;

        try {
            durationInMillis = (int) player.getDuration();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            currentPosition = (int) player.getCurrentPosition();
        } catch (Exception e) {
            e.printStackTrace();
        }

        int durationHour = durationInMillis / (3600 * 1000);
        int currentHour = currentPosition / (3600 * 1000);
        int currentMinute = currentPosition % (3600 * 1000) / (60 * 1000);
        int currentSec = currentPosition % (60 * 1000) / 1000;

        if (durationHour > 0) {

            progressText.setText(String.format("%02d:%02d:%02d", currentHour,
                    currentMinute, currentSec));
        } else {
            progressText.setText(String.format("%02d:%02d", currentMinute,
                    currentSec));
        }

    }

    /**
     * Handles notification buttons. PLAY toggles or rebuilds like the pause button, but without
     * showing the controls. PREV and NEXT step through the playlist. STOPFOREGROUND only pauses a
     * playing player and keeps it allocated, so a later PLAY resumes it.
     */
    BroadcastReceiver onNotification = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String result = intent.getStringExtra(Constants.ACTION.NOTIFICATION_MESSAGE);
            if (result.equals(Constants.ACTION.PLAY_ACTION)) {

                String current_title = preferences.getString(Constants.ACTION.SONG_TITLE, "");
                String current_artist = preferences.getString(Constants.ACTION.SONG_ARTIST, "");
                String current_image = preferences.getString(Constants.ACTION.SONG_IMAGE, "");
                String current_link = preferences.getString(Constants.ACTION.SONG_LINK, "");

                if (player != null) {

                    mediaController.doPauseResume();
                    boolean is_playing = mediaController.Check_IsPlaying();
                    Log.e("xiomi", "HERE");
                    startNotificationService(getActivity(), current_title, current_artist, current_image, is_playing);

                } else {

                    Play_Music(getActivity(), current_title, current_artist, current_image, Uri.parse(current_link));

                }
            } else if (result.equals(Constants.ACTION.PREV_ACTION)) {
                PrevSong_Function();
            } else if (result.equals(Constants.ACTION.NEXT_ACTION)) {
                NextSong_Function(getActivity());
            } else if (result.equals(Constants.ACTION.STOPFOREGROUND_ACTION)) {

                if (player != null) {
                    boolean is_playing = mediaController.Check_IsPlaying();
                    if (is_playing) {
                        mediaController.doPauseResume();
                    }
                }
            }
        }
    };

}
