/*
 * Checks connectivity only when the retry button is tapped; nothing here listens for the network
 * coming back by itself.
 */
package com.mivebex.voicetv;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.mivebex.voicetv.helper.Utils;

/**
 * Shown when the radio finds no network; retry goes back to MainActivity once it is back.
 */
public class Offline extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.offline);

		findViewById(R.id.retry_btn_id).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (Utils.isNetworkAvailable(Offline.this)) {
					startActivity(new Intent(Offline.this, MainActivity.class));
					// Finished so that pressing back from the new MainActivity does not land on
					// this screen again.
					finish();
				} else {
					Toast.makeText(Offline.this, "Still no internet connection..!",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
}
