/*
 * Hosts the tab bar: four tabs are fragments swapped inside one container, and the other buttons
 * open their own screens on top. An optional "content" extra, from the launching intent or a later
 * one, is shown in a banner and hidden when absent.
 */
package com.mivebex.voicetv;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.mivebex.voicetv.Fb_Feeds.FacebookFeeds_Activity;
import com.mivebex.voicetv.Gallery.Gallery_Image_Fragment;
import com.mivebex.voicetv.Radio_Schedule.Radio_Schedule;
import com.mivebex.voicetv.TvSchedule.TV_Schedule;
import com.mivebex.voicetv.Twitter_Feeds.Twitter_Activity;
import com.mivebex.voicetv.player.PlayerActivity;

/**
 * The start screen. The tab fragments are added once and then only shown and hidden, so the
 * radio keeps playing and PlayerActivity's statics stay set while other tabs are open.
 */
public class MainActivity extends FragmentActivity {

	public static String radio_link = "http://radio.channel.example/live";

	/**
	 * Every tab fragment class. Show_Fragment hides all of these except the chosen one, so a tab
	 * left out would stay visible under the others.
	 */
	static final Class[] TABS = { PlayerActivity.class, Gallery_Recent_Activity.class,
			Gallery_Image_Fragment.class, Voice_Request.class };

	TextView content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);

		content = (TextView) findViewById(R.id.content_tv_id);
		Show_Content(getIntent());
		// Opens on the radio tab. After recreation, fragments restored under their tags are found
		// and shown rather than added a second time.
		Show_Fragment(PlayerActivity.class);
	}

	// ReminderService opens this screen with CLEAR_TOP|SINGLE_TOP, so a running one gets the
	// programme title here.
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Kept so that later getIntent calls see the newest extras rather than the launching ones.
		setIntent(intent);
		Show_Content(intent);
	}

	private void Show_Content(Intent intent) {
		String title = intent.getStringExtra("content");
		content.setText(title);
		// A missing extra gives a null title and collapses the banner; any string, even an empty
		// one, shows it.
		content.setVisibility(title == null ? View.GONE : View.VISIBLE);
	}

	private void Show_Fragment(Class tab) {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		for (Class c : TABS) {
			Fragment f = fm.findFragmentByTag(c.getName());
			if (f != null && c != tab) {
				ft.hide(f);
			}
		}
		Fragment f = fm.findFragmentByTag(tab.getName());
		if (f == null) {
			// Tags are class names, which is how later calls find the one instance of each tab;
			// instantiate builds it through its no-argument constructor.
			ft.add(R.id.main_container_id, Fragment.instantiate(this, tab.getName()), tab.getName());
		} else {
			ft.show(f);
		}
		ft.commit();
	}

	/**
	 * Click handler shared by every tab button, chosen by view id; an unlisted id does nothing.
	 */
	public void tabClickFn(View v) {
		switch (v.getId()) {
		case R.id.radio_btn_id:
			Show_Fragment(PlayerActivity.class);
			break;
		case R.id.videos_btn_id:
			Show_Fragment(Gallery_Recent_Activity.class);
			break;
		case R.id.gallery_btn_id:
			Show_Fragment(Gallery_Image_Fragment.class);
			break;
		case R.id.prayer_btn_id:
			Show_Fragment(Voice_Request.class);
			break;
		case R.id.tv_btn_id:
			startActivity(new Intent(this, TV_Schedule.class));
			break;
		case R.id.guide_btn_id:
			startActivity(new Intent(this, Radio_Schedule.class));
			break;
		case R.id.facebook_btn_id:
			startActivity(new Intent(this, FacebookFeeds_Activity.class));
			break;
		case R.id.twitter_btn_id:
			startActivity(new Intent(this, Twitter_Activity.class));
			break;
		case R.id.contact_btn_id:
			startActivity(new Intent(this, Contact_Us.class));
			break;
		}
	}
}
