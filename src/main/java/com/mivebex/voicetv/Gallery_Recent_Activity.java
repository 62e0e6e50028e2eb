/*
 * Hosts the recent-videos list. onCreateView inflates the layout, stores the list and progress bar
 * in static fields, then starts GetRecent, which fills the static arrays and later reads those
 * same static views to bind the adapter. The static fields must be set before the task runs, so
 * they are assigned ahead of execute().
 */
package com.mivebex.voicetv;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

public class Gallery_Recent_Activity extends Fragment {
    /**
     * These parallel arrays are filled by GetRecent. Entry i of each one describes the same video.
     * They start out empty, so the list shows nothing until a fetch succeeds.
     */
    static String[] Name = new String[0], Url = new String[0],
            Des = new String[0], Thumb = new String[0], Date = new String[0];
    static ListView video_list;
    static ProgressBar pb;
    LinearLayout action1;
    ImageView back;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View view = inflater.inflate(R.layout.videos_fragment, container, false);
        video_list = (ListView) view.findViewById(R.id.listView1);
        pb = (ProgressBar) view.findViewById(R.id.progressBar1);

        // The task runs asynchronously; onCreateView returns the view at once, and the progress
        // bar stays up until the task finishes.
        try {
            new GetRecent(getActivity()).execute();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }
}
