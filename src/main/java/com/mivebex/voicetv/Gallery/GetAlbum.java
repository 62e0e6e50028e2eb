package com.mivebex.voicetv.Gallery;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.mivebex.voicetv.helper.JSON;
import com.mivebex.voicetv.helper.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the album list and replaces the fragment's static arrays. Once the whole list is read it
 * replaces the "images" table with it for offline use, then binds the grid.
 */
public class GetAlbum extends AsyncTask<Void, Integer, Void> {
	private Activity activity;

	public GetAlbum(Activity activity) {
		this.activity = activity;

	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		Gallery_Image_Fragment.pb.setVisibility(View.VISIBLE);
	}

	@Override
	protected Void doInBackground(Void... arg0) {

		if (Utils.isNetworkAvailable(activity)) {
			String result = null;
			JSONObject Object;

			JSON json = new JSON();

			try {

				result = json.sendPostRequest("albums_new", "");

				Log.i("result", "result" + result);	
				if (result != null) {
					JSONObject FullData = new JSONObject(result);
					JSONArray Data = FullData.getJSONArray("albums");
					// All four arrays are resized together to keep indexes aligned. A missing key
					// throws JSONException, and the handler below empties them.
					Gallery_Image_Fragment.Id = new String[Data.length()];
					Gallery_Image_Fragment.Name = new String[Data.length()];
					Gallery_Image_Fragment.Thumb = new String[Data.length()];
					Gallery_Image_Fragment.Des = new String[Data.length()];
					for (int i = 0; i < Data.length(); i++) {
						Object = Data.getJSONObject(i);
						Gallery_Image_Fragment.Name[i] = Object
								.getString("title");
						Gallery_Image_Fragment.Id[i] = Object.getString("id");

						// The thumbnail URL is the dashboard prefix plus the relative path. For
						// example, path "a/1.jpg" gives ".../dashboard/a/1.jpg".
						Gallery_Image_Fragment.Thumb[i] = "http://gallery-host.example/dashboard/"
								+ Object.getString("path");
						Gallery_Image_Fragment.Des[i] = Object
								.getString("description");
					}

					// The cached albums are replaced only by a list read whole, so a failed or
					// malformed answer keeps the last one for offline use.
					Gallery_Image_Fragment.dh.clearall("images");
					for (int i = 0; i < Data.length(); i++) {
						// The id must parse as a decimal integer. Otherwise a
						// NumberFormatException escapes the JSONException handler.
						Gallery_Image_Fragment.dh.addfav(Integer
								.parseInt(Gallery_Image_Fragment.Id[i]),
								Gallery_Image_Fragment.Name[i],
								Gallery_Image_Fragment.Des[i],
								Gallery_Image_Fragment.Thumb[i], "", "images");
					}

				}

			} catch (JSONException e) {
				e.printStackTrace();
				// No album is shown half read: the grid would meet a null thumbnail.
				Gallery_Image_Fragment.Id = Gallery_Image_Fragment.Name = Gallery_Image_Fragment.Thumb =
						Gallery_Image_Fragment.Des = new String[] {};
			}

		}

		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		Gallery_Image_Fragment.pb.setVisibility(View.INVISIBLE);
		if (activity != null) {
			AlbumsAdapter adapter = new AlbumsAdapter(activity,
					Gallery_Image_Fragment.Name, Gallery_Image_Fragment.Thumb);
			Gallery_Image_Fragment.albums.setAdapter(adapter);
		}

		Gallery_Image_Fragment.albums
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Online, clickable acts as a busy flag. It is cleared here and set again
						// in GetImage.onPostExecute, so taps during a fetch are ignored. Offline
						// taps are not gated.
						if (Utils.isNetworkAvailable(activity)) {
							if (Gallery_Image_Fragment.albums.isClickable()) {
								Gallery_Image_Fragment.albums.setClickable(false);
								new GetImage(activity,
										Gallery_Image_Fragment.Id[position])
										.execute();
							}
						} else {
							Gallery_Image_Fragment.albums.setClickable(false);
							new GetImage(activity,
									Gallery_Image_Fragment.Id[position])
									.execute();

						}
					}
				});
		Log.i("Yes", "Yes");

	}

}
