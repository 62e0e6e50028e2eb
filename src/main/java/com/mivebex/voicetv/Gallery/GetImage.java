/*
 * Fetches one album's photos in the background and opens PhotoViewActivity with their URLs,
 * descriptions and titles. doInBackground fills the fragment's static Sub arrays from the "album/"
 * plus id answer and rewrites that album's table. onPostExecute then checks the network again:
 * offline, it reloads the arrays from the table; online, it uses the arrays as fetched. The task
 * reads the fragment's static views and database handler, so the fragment's onCreateView must have
 * run first. It also makes the album grid clickable again after GetAlbum's click listener turned
 * clicking off.
 */
package com.mivebex.voicetv.Gallery;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.mivebex.voicetv.helper.JSON;
import com.mivebex.voicetv.helper.Utils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads one album's photos into the Sub arrays and caches them in a table for that album, then
 * opens PhotoViewActivity, or says "No Images" when they could not be read. Offline, it reads that
 * table instead.
 */
public class GetImage extends AsyncTask<Void, Integer, Void> {
	private Activity activity;
	private String id;
	boolean running = true;

	public GetImage(Activity activity, String Id) {
		this.activity = activity;
		this.id = Id;

	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// The progress bar and the list view stay visible during the fetch, and onPostExecute
		// hides them again.
		Gallery_Image_Fragment.pb.setVisibility(View.VISIBLE);
		Gallery_Image_Fragment.list.setVisibility(View.VISIBLE);
		Log.i("Hotel Images", "Hotel Images ");
	}

	@Override
	protected void onCancelled() {
		// After a cancel, AsyncTask calls this instead of onPostExecute, so the viewer is not
		// opened.
		running = false;
		Log.i("Cancelled", "Cancelled");
	}

	@Override
	protected Void doInBackground(Void... arg0) {

		// SubImage stays null unless this album's photos are read whole, so no earlier album is
		// shown in their place.
		Gallery_Image_Fragment.SubImage = null;
		// Offline, nothing is fetched and SubImage stays null. If the network comes back before
		// onPostExecute, that null leads to the "No Images" toast.
		if (Utils.isNetworkAvailable(activity)) {
			String subresult = null;
			JSONObject SubObject;

			JSON json = new JSON();
			try {

				subresult = json.sendPostRequest("album/" + id, "");

				Log.i("Getting subimages", "Getting subimages " + id);
				// A null answer also leaves SubImage null and ends in the "No Images" toast.
				if (subresult != null) {
					JSONObject FullData = new JSONObject(subresult);
					JSONObject Album = FullData.getJSONObject("album");
					JSONArray Data = Album.getJSONArray("photos");
					// An empty "photos" array gives zero-length arrays, not null, so the viewer
					// still opens, with no photos.
					Gallery_Image_Fragment.SubImage = new String[Data.length()];
					Gallery_Image_Fragment.SubName = new String[Data.length()];
					Gallery_Image_Fragment.SubDes = new String[Data.length()];
					Gallery_Image_Fragment.SubId = new String[Data.length()];
					// A missing key stops the loop with a JSONException, and the handler below
					// drops the photos read so far.
					for (int j = 0; j < Data.length(); j++) {
						SubObject = Data.getJSONObject(j);
						Gallery_Image_Fragment.SubImage[j] = "http://gallery-host.example/dashboard/"
								+ SubObject.getString("path");
						Log.i("subresult", "subresult"
								+ Gallery_Image_Fragment.SubImage[j]);
						Gallery_Image_Fragment.SubName[j] = SubObject
								.getString("title");
						Gallery_Image_Fragment.SubDes[j] = SubObject
								.getString("description");
						Gallery_Image_Fragment.SubId[j] = SubObject
								.getString("pid");
					}

					// Each album has its own table, for example id "12" uses "images-sub12". It is
					// replaced only by photos read whole, so a failed fetch keeps it for offline
					// use. "pid" must parse as an integer.
					Gallery_Image_Fragment.dh.clearall("images-sub" + id);
					for (int j = 0; j < Data.length(); j++) {
						Gallery_Image_Fragment.dh.addfav(Integer
								.parseInt(Gallery_Image_Fragment.SubId[j]),
								Gallery_Image_Fragment.SubName[j],
								Gallery_Image_Fragment.SubDes[j],
								Gallery_Image_Fragment.SubImage[j], "",
								"images-sub" + id);
					}

				}

			} catch (JSONException e) {
				e.printStackTrace();
				Gallery_Image_Fragment.SubImage = null;
			}

		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
 
		// Clicking is turned back on before any branch runs, so a tap after a failed fetch starts
		// a new one.
		Gallery_Image_Fragment.albums.setClickable(true);
		Gallery_Image_Fragment.pb.setVisibility(View.INVISIBLE);
		Gallery_Image_Fragment.list.setVisibility(View.INVISIBLE);
		if (!isCancelled()) {
			// Which path runs depends on the network after the fetch. Offline, the album's cached
			// table is read. Online, whatever doInBackground left in SubImage is used.
			if (!Utils.isNetworkAvailable(activity)) {
				List<String> Data_Id = Gallery_Image_Fragment.dh.getData(1, "images-sub"
						+ id);
				List<String> Data_Title = Gallery_Image_Fragment.dh.getData(2, "images-sub"
						+ id);
				List<String> Data_Des = Gallery_Image_Fragment.dh.getData(3, "images-sub"
						+ id);
				List<String> Data_Image = Gallery_Image_Fragment.dh.getData(4, "images-sub"
						+ id);
				// An album that was never cached has no titles, so it gets the dialog instead of
				// the viewer.
				if (Data_Title.size() != 0) {
					Toast.makeText(activity,
							"No network connection.You are viewing offline data",
							Toast.LENGTH_LONG).show();

					Gallery_Image_Fragment.SubName = new String[Data_Title
							.size()];
					Gallery_Image_Fragment.SubImage = new String[Data_Title
							.size()];
					Gallery_Image_Fragment.SubDes = new String[Data_Title
							.size()];
					// The arrays are sized by the title count, and each copy loop below fills as
					// many entries as its own list holds.
					Gallery_Image_Fragment.SubId = new String[Data_Title.size()];

					for (int i = 0; i < Data_Title.size(); i++) {
						Gallery_Image_Fragment.SubName[i] = Data_Title.get(i);
					}
					for (int i = 0; i < Data_Des.size(); i++) {
						Gallery_Image_Fragment.SubDes[i] = Data_Des.get(i);
					}
					for (int i = 0; i < Data_Image.size(); i++) {
						Gallery_Image_Fragment.SubImage[i] = Data_Image.get(i);
					}

					for (int i = 0; i < Data_Id.size(); i++) {
						Gallery_Image_Fragment.SubId[i] = Data_Id.get(i);
					}
					Gallery_Image_Fragment.albums.setClickable(true);
					Gallery_Image_Fragment.pb.setVisibility(View.INVISIBLE);

					Intent photoview = new Intent(activity,
							PhotoViewActivity.class);
					photoview.putExtra("Image", Gallery_Image_Fragment.SubImage);
					photoview.putExtra("Des", Gallery_Image_Fragment.SubDes);
					photoview.putExtra("Title", Gallery_Image_Fragment.SubName);
					// Current is sent as the String "0", so it must be read as a string extra.
					photoview.putExtra("Current", "0");
					activity.startActivity(photoview);
					Gallery_Image_Fragment.albums.setClickable(true);
				} else {
					AlertDialog alertDialog = new AlertDialog.Builder(activity)
							.create();
					// Setting Dialog Message
					alertDialog.setMessage("No network connection!");
					// The listener does nothing. An AlertDialog button closes its dialog on its
					// own, so OK just closes it.
					alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {

								}

							});

					alertDialog.show();
				}
			} else {
				// Null here means the fetch returned nothing, the JSON could not be read, or
				// doInBackground found no network.
				if (Gallery_Image_Fragment.SubImage != null) {
					// Passing all the Resources to view all the Data
					Intent photoview = new Intent(activity,
							PhotoViewActivity.class);
					photoview.putExtra("Image", Gallery_Image_Fragment.SubImage);
					photoview.putExtra("Des", Gallery_Image_Fragment.SubDes);
					photoview.putExtra("Title", Gallery_Image_Fragment.SubName);
					photoview.putExtra("Current", "0");
					activity.startActivity(photoview);
					Gallery_Image_Fragment.albums.setClickable(true);
				} else {
					Toast.makeText(activity, "No Images", Toast.LENGTH_SHORT)
							.show();

				}
			}

		}
	}
}
