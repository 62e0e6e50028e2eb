package com.mivebex.voicetv;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

/**
 * Shows the page of the "Link" extra under the "Heading" extra. A missing link loads nothing.
 */
public class Facebook_Webview extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.facebook_webview);

		TextView heading = (TextView) findViewById(R.id.heading_tv_id);
		heading.setText(getIntent().getStringExtra("Heading"));

		findViewById(R.id.back_btn_id).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		// The client keeps the links the user follows inside this view.
		WebView web = (WebView) findViewById(R.id.web_wv_id);
		web.getSettings().setJavaScriptEnabled(true);
		web.setWebViewClient(new WebViewClient());
		web.loadUrl(getIntent().getStringExtra("Link"));
	}
}
