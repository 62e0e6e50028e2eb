/*
 * Shows the photo-album grid. Online, it starts a GetAlbum task, which fills the static arrays and
 * binds the grid. Offline, it rebuilds the same arrays from the "images" table and binds them
 * here. The static fields are state shared with GetAlbum and GetImage, so onCreateView must run
 * before either task, because it sets dh, pb, albums and list. Tapping an album runs GetImage with
 * that album's id, and the fragment cancels its album task when it is destroyed.
 */
package com.mivebex.voicetv.Gallery;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.mivebex.voicetv.R;
import com.mivebex.voicetv.helper.DatabaseHandler;
import com.mivebex.voicetv.helper.Utils;
import com.google.analytics.tracking.android.EasyTracker;

import java.util.List;

public class Gallery_Image_Fragment extends Fragment {
	static GridView albums;
	/**
	 * These are parallel arrays: index i of Name, Des, Id and Thumb describes one album, and the
	 * Sub arrays do the same for the photos of one album.
	 */
	static String[] Name = new String[] {}, Des = new String[] {},
			Id = new String[] {}, SubName = new String[] {},
			SubImage = new String[] {}, SubDes = new String[] {},
			SubId = new String[] {}, Thumb = new String[] {};
	GetAlbum task;
	static DatabaseHandler dh;
	static ProgressBar pb;
	static ListView list;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.images_fragment_new, container,
				false);
		dh = new DatabaseHandler(getActivity());

		pb = (ProgressBar) view.findViewById(R.id.progressBar1);
		albums = (GridView) view.findViewById(R.id.gridView);
		list = (ListView) view.findViewById(R.id.button1);

		if (Utils.isNetworkAvailable(getActivity())) {
			task = new GetAlbum(getActivity());
			task.execute();
		} else {
			// Four columns of the "images" table are read into separate id, title, description and
			// image lists that share row order.
			List<String> Data_Id = dh.getData(1, "images");
			List<String> Data_Title = dh.getData(2, "images");
			List<String> Data_Des = dh.getData(3, "images");
			List<String> Data_Image = dh.getData(4, "images");
			if (Data_Title.size() != 0) {
				Toast.makeText(getActivity(),
						"No network connection.You are viewing offline data",
						Toast.LENGTH_SHORT).show();

				// Every array takes its length from the title count, and each loop below fills as
				// many entries as its own list holds.
				Name = new String[Data_Title.size()];
				Thumb = new String[Data_Title.size()];
				Des = new String[Data_Title.size()];
				Id = new String[Data_Title.size()];

				for (int i = 0; i < Data_Title.size(); i++) {
					Name[i] = Data_Title.get(i);
				}
				for (int i = 0; i < Data_Des.size(); i++) {
					Des[i] = Data_Des.get(i);
				}
				for (int i = 0; i < Data_Image.size(); i++) {
					Thumb[i] = Data_Image.get(i);
				}

				for (int i = 0; i < Data_Id.size(); i++) {
					Id[i] = Data_Id.get(i);
				}
				pb.setVisibility(View.INVISIBLE);
				AlbumsAdapter adapter = new AlbumsAdapter(getActivity(), Name,
						Thumb);
				albums.setAdapter(adapter);
				albums.setClickable(true);

				albums.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// GetImage gets the id from the offline Id array. With no network at its
						// end, it reads the cached table named "images-sub" plus that id, for
						// example "images-sub12" for id "12".
						new GetImage(getActivity(), Id[position]).execute();
						albums.setClickable(true);

					}
				});

			} else {
				Toast.makeText(getActivity(), "No network connection!",
						Toast.LENGTH_SHORT).show();
			}

		}

		return view;
	}

	@Override
	public void onDestroy() {
		// Only an unfinished album fetch is cancelled, and cancel(true) may interrupt its
		// background thread. GetImage tasks started by taps are not kept in a field.
		if (task != null && task.getStatus() != AsyncTask.Status.FINISHED)
			task.cancel(true);
		Log.i("Destroyed", "Destroyed");
		super.onDestroy();

	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStart() {
		super.onStart();
		// Analytics tracking starts and stops with the fragment's visible lifetime, paired with
		// onStop.
		EasyTracker.getInstance(getActivity()).activityStart(getActivity());
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(getActivity()).activityStop(getActivity());
	}
}
