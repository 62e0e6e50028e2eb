/*
 * Loads the channel's latest uploads from the YouTube search API in the background and shows them
 * in Gallery_Recent_Activity's list. doInBackground parses the "items" array into that fragment's
 * static parallel arrays, and onPostExecute hides the spinner, binds a VideoAdapter_Youtube, and
 * sets a click handler. A tap plays the video in YouTubePlayerActivity if a network is present,
 * otherwise it shows a no-network dialog. The fragment's static views must be assigned before
 * execute(), because both callbacks reach them directly.
 */
package com.mivebex.voicetv;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.mivebex.voicetv.helper.Utils;
import com.mivebex.voicetv.helper.YouTubePlayerActivity;
import com.mivebex.voicetv.player.PlayerActivity;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * There are no parameters or progress updates, and the results travel through
 * Gallery_Recent_Activity's static fields rather than the return value.
 */
public class GetRecent extends AsyncTask<Void, Integer, Void> {

    private Context context;
    private Activity activity;
    private ProgressDialog dialog;

    /**
     * The activity serves as both the Context and the launcher for the player, so it must be
     * non-null when execute() is called.
     */
    public GetRecent(Activity activity) {
        this.activity = activity;
        context = activity;
        dialog = new ProgressDialog(context);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Void doInBackground(Void... arg0) {
        // When offline, nothing is fetched and the arrays keep the contents from the last
        // successful run, or stay empty if there was none.
        boolean isInternetPresent = Utils.isNetworkAvailable(activity); // true or false
        try {
            if (isInternetPresent) {
                JSON_Youtube json_Youtube = new JSON_Youtube();
                // The request asks for snippet and id parts, newest first, with at most 25
                // results, so each array holds between 0 and 25 entries.
                String uri = "https://www.googleapis.com/youtube/v3/search?key=YOUR_API_KEY&channelId=YOUR_CHANNEL_ID&part=snippet,id&order=date&maxResults=25";
                String result = json_Youtube.sendPostRequest(uri);
                // A response that is not valid JSON, or that has no "items", throws here and ends
                // up in the outer catch.
                JSONObject jsonObj_youtube = new JSONObject(result);
                JSONArray Data = jsonObj_youtube.getJSONArray("items");


                // All five arrays are given the same length before the loop, so an index is valid
                // in each of them.
                Gallery_Recent_Activity.Name = new String[Data.length()];
                Gallery_Recent_Activity.Thumb = new String[Data.length()];
                Gallery_Recent_Activity.Des = new String[Data.length()];
                Gallery_Recent_Activity.Url = new String[Data.length()];
                Gallery_Recent_Activity.Date = new String[Data.length()];

                for (int i = 0; i < Data.length(); i++) {
                    // Title, description and publishedAt have no fallback. A missing one jumps to
                    // the outer catch, which empties the arrays.
                    Gallery_Recent_Activity.Name[i] = Data.getJSONObject(i)
                            .getJSONObject("snippet").getString("title");

                    // The thumbnail is optional: if thumbnails.medium.url is missing, Thumb[i] is
                    // "" and parsing goes on.
                    try {
                        JSONObject snippet = Data.getJSONObject(i).getJSONObject("snippet");

                        try {
                            JSONObject mediumObj = snippet.getJSONObject(
                                    "thumbnails").getJSONObject("medium");
                            Gallery_Recent_Activity.Thumb[i] = mediumObj
                                    .getString("url");
                        } catch (Exception e) {
                            Gallery_Recent_Activity.Thumb[i] = "";
                        }

                    } catch (Exception e) {
                        Gallery_Recent_Activity.Thumb[i] = "";
                    }

                    Gallery_Recent_Activity.Des[i] = Data.getJSONObject(i)
                            .getJSONObject("snippet").getString("description");

                    // Search results for channels or playlists have no id.videoId. For example, if
                    // item 1 of 3 lacks one, Url[1] becomes "" and tapping that row later shows
                    // the "Sorry Error!" toast.
                    try {
                        Gallery_Recent_Activity.Url[i] = "http://www.youtube.com/watch?v="
                                + Data.getJSONObject(i).getJSONObject("id")
                                .getString("videoId");

                    } catch (Exception e) {
                        Gallery_Recent_Activity.Url[i] = "";
                    }

                    Gallery_Recent_Activity.Date[i] = Data.getJSONObject(i)
                            .getJSONObject("snippet").getString("publishedAt");

                }

                // Des is filled here, but the adapter below is not given it.
                return null;
            }

        } catch (Exception e) {
            e.printStackTrace();
            // No video is listed half read, with nulls in its place.
            Gallery_Recent_Activity.Name = Gallery_Recent_Activity.Thumb = Gallery_Recent_Activity.Des =
                    Gallery_Recent_Activity.Url = Gallery_Recent_Activity.Date = new String[0];
        }

        return null;

    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        // The spinner is hidden whether the fetch succeeded, failed or was skipped offline.
        Gallery_Recent_Activity.pb.setVisibility(View.INVISIBLE);

        // The adapter gets the arrays in the order Name, Thumb, Url, Date. An empty set of arrays
        // gives an empty list.
        if (activity != null) {
            VideoAdapter_Youtube adapter = new VideoAdapter_Youtube(activity,
                    Gallery_Recent_Activity.Name,
                    Gallery_Recent_Activity.Thumb,
                    Gallery_Recent_Activity.Url,
                    Gallery_Recent_Activity.Date);
            Gallery_Recent_Activity.video_list.setAdapter(adapter);
        }

        // The listener reads the static Url array when the tap happens, so position indexes
        // whatever the last completed task stored there.
        Gallery_Recent_Activity.video_list
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position,
                                            long id) {

                        boolean isInternetPresent = Utils
                                .isNetworkAvailable(activity); // true or false

                        if (isInternetPresent) {
                            try {
                                // matches("") is true only for the empty string, which marks an
                                // item with no video id.
                                if (!Gallery_Recent_Activity.Url[position].matches("")) {
                                    // The app's other player is released before YouTube playback
                                    // starts.
                                    PlayerActivity.releasePlayer();
                                    String video_id = YouTubePlayerActivity
                                            .getYouTubeVideoId(Gallery_Recent_Activity.Url[position]);

                                    Intent intent = new Intent(activity,
                                            YouTubePlayerActivity.class);
                                    intent.putExtra("video_id", video_id);
                                    // With NO_HISTORY, the player is not kept in the back stack
                                    // once the user leaves it.
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                    activity.startActivity(intent);

                                } else {
                                    Toast.makeText(activity, "Sorry Error!",
                                            Toast.LENGTH_SHORT).show();
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                                Toast.makeText(
                                        activity,
                                        "There was an error initializing the YouTubePlayer",
                                        Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            // Offline taps show a custom no-network dialog instead of trying
                            // playback.
                            final Dialog alert_dialog = new Dialog(activity);
                            alert_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            alert_dialog.setContentView(R.layout.dialog_nonetwork);
                            alert_dialog.show();

                            TextView no_net = (TextView) alert_dialog
                                    .findViewById(R.id.nonet_tv_id);
                            TextView ok = (TextView) alert_dialog.findViewById(R.id.ok_tv_id);

                            Typeface _font_reg = Typeface.createFromAsset(activity.getAssets(),
                                    "Montserrat-Regular.otf");

                            no_net.setTypeface(_font_reg);

                            // The dialog's OK text only dismisses it; nothing is retried.
                            ok.setOnClickListener(new OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    alert_dialog.dismiss();
                                }
                            });
                        }
                    }
                });

    }
}
