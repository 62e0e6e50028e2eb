/*
 * Shows the channel's contact details and turns each entry into an action. onCreate fills the text
 * views and attaches click listeners. Tapping the address reads the current position from a
 * GPSTracker and opens a driving-directions URL from there to the fixed coordinates held in the
 * fields. Each social row opens the same Facebook_Webview activity with its own extras, and the
 * back image closes the screen.
 */
package com.mivebex.voicetv;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivebex.voicetv.helper.GPSTracker;

/**
 * Everything happens in onCreate; the fields only hold the views that the listeners set up there
 * use.
 */
public class Contact_Us extends Activity {

	TextView phone_txt, mail_txt, web_txt, addrss_txt;
	RelativeLayout facebk, t;
	RelativeLayout youtube, twitter, gplus;

	/**
	 * These two values are the directions destination (daddr), while the device's own position is
	 * the start (saddr).
	 */
	double mLatitude = -25.741483;
	double mLongitude = 28.110586;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A window feature has to be requested before content is added, so this call must stay
		// ahead of setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.contact_us);

		/****** Widget Instances **/
		phone_txt = (TextView) findViewById(R.id.phone_txt);
		mail_txt = (TextView) findViewById(R.id.mail_txt);
		web_txt = (TextView) findViewById(R.id.web_txt);
		addrss_txt = (TextView) findViewById(R.id.addrss_txt);
		facebk = (RelativeLayout) findViewById(R.id.facebk);
		t = (RelativeLayout) findViewById(R.id.t);
		youtube = (RelativeLayout) findViewById(R.id.youtube);
		twitter = (RelativeLayout) findViewById(R.id.twitter);
		gplus = (RelativeLayout) findViewById(R.id.gplus);

		// The image acts as a back button and behaves like the hardware Back key.
		ImageView im = (ImageView) findViewById(R.id.imageView1);
		im.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		// ====================================TEXT STYLE==============================================================//
		final Typeface _font = Typeface.createFromAsset(getAssets(),
				"Roboto-Regular.ttf");
		phone_txt.setTypeface(_font);
		mail_txt.setTypeface(_font);
		web_txt.setTypeface(_font);
		addrss_txt.setTypeface(_font);
		phone_txt.setText("+00 00 000 0000");
		mail_txt.setText("info@channel.example");
		web_txt.setText("www.channel.example");

		// The underline makes the address look like a link, since tapping it opens directions.
		addrss_txt.setText(Html
				.fromHtml("<u>" + "Sample City, Example Region" + "</u>"));
		// ==================================LINK AND OPTIONS============================================================//

		// Opens driving directions from the current position to the office
		addrss_txt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// A new tracker is made on each tap, so the position reflects the moment of the
				// tap, not the moment the screen opened.
				GPSTracker gpsTracker = new GPSTracker(Contact_Us.this);
				if (gpsTracker.getIsGPSTrackingEnabled()) {
					// The coordinates are read straight from the tracker's public fields and
					// turned into strings for the URL.
					String stringLatitude = String.valueOf(gpsTracker.latitude);

					String stringLongitude = String
							.valueOf(gpsTracker.longitude);

					gpsTracker.getLocality(Contact_Us.this);

					// The URL takes the form
					// maps?saddr=<lat>,<lng>&daddr=<mLatitude>,<mLongitude>&mode=driving.
					// ACTION_VIEW leaves the choice of handler, either a maps app or a browser, to
					// the system.
					Intent intent = new Intent(
							android.content.Intent.ACTION_VIEW, Uri
									.parse("http://maps.google.com/maps?saddr="
											+ stringLatitude
											+ ","
											+ stringLongitude
											+ "&daddr="
											+ mLatitude
											+ ","
											+ mLongitude + "&mode=driving"));
					startActivity(intent);

				} else {

					// When tracking is unavailable, no directions are opened and the tracker's
					// settings alert is shown.
					gpsTracker.showSettingsAlert();

				}

			}
		});

		// Each social row starts the same webview activity and tells them apart with the "value"
		// extra, numbered "1" to "5" in this file.
		facebk.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent fb_web = new Intent(Contact_Us.this,
						Facebook_Webview.class);
				fb_web.putExtra("Link",
						"https://m.facebook.com/examplechannel/");
				fb_web.putExtra("Heading", "Facebook");
				fb_web.putExtra("value", "1");
				startActivity(fb_web);
			}
		});

		// The YouTube row also carries "Link" and "Heading" extras and differs from Facebook only
		// in its values.
		youtube.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent you_link = new Intent(Contact_Us.this,
						Facebook_Webview.class);
				you_link.putExtra("Link",
						"https://www.youtube.com/watch?v=VIDEO_ID&feature=youtu.be");
				you_link.putExtra("value", "2");
				you_link.putExtra("Heading", "Youtube");
				startActivity(you_link);
			}
		});

		twitter.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent twitt_link = new Intent(Contact_Us.this,
						Facebook_Webview.class);
				twitt_link.putExtra("Link", "https://twitter.com/examplechannel");
				twitt_link.putExtra("value", "3");
				twitt_link.putExtra("Heading", "Twitter");
				startActivity(twitt_link);
			}
		});

		// Like the gplus row below, this one sets an extra named "link" holding an empty string
		// and no "Heading" extra.
		t.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent t_link = new Intent(Contact_Us.this,
						Facebook_Webview.class);
				t_link.putExtra("link", "");
				t_link.putExtra("value", "4");
				startActivity(t_link);
			}
		});

		gplus.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent gplus_link = new Intent(Contact_Us.this,
						Facebook_Webview.class);
				gplus_link.putExtra("link", "");
				gplus_link.putExtra("value", "5");
				startActivity(gplus_link);
			}
		});

	}

}
