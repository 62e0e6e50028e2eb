package com.mivebex.voicetv.helper;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;

import com.mivebex.voicetv.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Plays the "video_id" extra through YouTube's embed page.
 */
public class YouTubePlayerActivity extends Activity {

	WebView player;

	/**
	 * The id of a watch?v=ID or youtu.be/ID link, or null for any other link.
	 */
	public static String getYouTubeVideoId(String url) {
		Matcher m = Pattern.compile("(?:watch\\?v=|youtu\\.be/)([^&?#/]+)").matcher(url);
		return m.find() ? m.group(1) : null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.youtube_player);

		player = (WebView) findViewById(R.id.youtube_wv_id);
		player.getSettings().setJavaScriptEnabled(true);
		player.loadUrl("https://www.youtube.com/embed/" + getIntent().getStringExtra("video_id"));
	}

	// Stops the video with the screen.
	@Override
	protected void onDestroy() {
		player.destroy();
		super.onDestroy();
	}
}
