/*
 * Reads the current artist and title from a stream URL off the main thread and shows them in the
 * player's title view. doInBackground stores the track data from ParsingHeaderData in two fields.
 * onPostExecute then updates PlayerActivity's shared song_tittle view on the UI thread.
 */
package com.mivebex.voicetv.player;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.mivebex.voicetv.R;

import java.net.URL;

public class Get_Streamdetails extends AsyncTask<Void, Void, Void> {
    Context context;
    private String current_stream;
    String Artist_Tittle="";
    String Artist_Name="";

    public Get_Streamdetails(Context context,String  radiostream_details) {
        this.context=context;
        current_stream=radiostream_details;
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            final URL url = new URL(current_stream);
            ParsingHeaderData streaming = new ParsingHeaderData();
            ParsingHeaderData.TrackData trackData = streaming.getTrackDetails (url);
            Log.e("Song Artist Name ",trackData.artist);
            Log.e("Song Artist Title",trackData.title);
            Artist_Tittle=trackData.title;
            Artist_Name=trackData.artist;
        } catch (Exception e) {
            e.printStackTrace();
            Artist_Tittle="";
            Artist_Name="";
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        // Both parts must be non-blank after trimming. For artist "A" and title "B" the view shows
        // "A, B". The slide-in plays only when that text differs from what is shown, so the same
        // track doesn't replay it.
        if(!Artist_Tittle.trim().matches("") && !Artist_Name.trim().matches("")) {
            if(!PlayerActivity.song_tittle.getText().toString().equals(Artist_Name+", "+Artist_Tittle)) {
                Animation MoveAnimation = AnimationUtils.loadAnimation(context, R.anim.slide_in);
                PlayerActivity.song_tittle.startAnimation(MoveAnimation);
                PlayerActivity.song_tittle.setText(Artist_Name+", "+Artist_Tittle);

            }
        }
    }

}
