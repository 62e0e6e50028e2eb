/*
 * Shows an account's timeline as a list. onCreate wires the views and, when a network is
 * available, starts Get_Tweets. Its background step fetches the timeline JSON for screenname and
 * fills four parallel activity fields plus the count Data_Len. The UI-thread step then hands them
 * to Tweet_Adapter, or shows the no-data text when the count is zero. onStart and onStop report
 * the screen to the analytics tracker.
 */
package com.mivebex.voicetv.Twitter_Feeds;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivebex.voicetv.R;
import com.mivebex.voicetv.helper.Utils;
import com.google.analytics.tracking.android.EasyTracker;

import org.json.JSONArray;
import org.json.JSONObject;

public class Twitter_Activity extends Activity
{

 ListView tweets_Lv;
RelativeLayout loading_Rl;
TextView nodata_Tv;
/**
 * These arrays are replaced in the background step, where each image and video entry starts as ""
 * for every tweet; Tweet_Adapter relies on that.
 */
String[] Tweet_Name = new String[0];
String[] Tweet_Time = new String[0];
String[] Tweet_Image = new String[0];
String[] Tweet_VideoId = new String[0];
/**
 * Tweet_Adapter also reads this to build the profile link for rows without a video.
 */
public static String screenname="thevoicetv_";
/**
 * Stays 0 if fetching or parsing fails before the array length is read, so onPostExecute shows the
 * no-data text.
 */
int Data_Len=0;
	 @Override
	 protected void onCreate(Bundle savedInstanceState)
	 {
		 super.onCreate(savedInstanceState);
		 requestWindowFeature(Window.FEATURE_NO_TITLE);
		 setContentView(R.layout.twitter_activity);
		 
		 Typeface Font_Regular=Typeface.createFromAsset(getAssets(), getResources().getString(R.string.font_regular));
		 
		 ImageView image=(ImageView) findViewById(R.id.imageView1);
			image.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					onBackPressed();
					
				}
			});
			
			 tweets_Lv=(ListView)findViewById(R.id.listView_id);
			 loading_Rl=(RelativeLayout)findViewById(R.id.loading_rl_id);
			 nodata_Tv=(TextView)findViewById(R.id.textView_nodata);
			 nodata_Tv.setTypeface(Font_Regular);
			 // When offline, only a toast is shown and no task runs.
			 if(Utils.isNetworkAvailable(Twitter_Activity.this))
		    	{
		    		new Get_Tweets(Twitter_Activity.this).execute();
		    	}
		    	else
		    	{
		    		Toast.makeText(Twitter_Activity.this, "Please check your Internet connection", Toast.LENGTH_SHORT).show();
		    	}
			
		 
	 }
	 
	 private class Get_Tweets extends AsyncTask<Void,Integer, Void>
	 {
		 Activity mActivity;
		public Get_Tweets(Activity activity)
		{
			this.mActivity=activity;
		}
		 protected void onPreExecute()
		 {
				super.onPreExecute();
				loading_Rl.setVisibility(View.VISIBLE);
				nodata_Tv.setVisibility(View.GONE);
				
			}
		@Override
		protected Void doInBackground(Void... params) 
		{
			try
			{
			    String result = null;
			
				// Any exception here, including a response that is not a JSON array, jumps to the
				// outer catch before Data_Len or the arrays change.
				result = JSON_Twitter.sendPostRequest("https://api.twitter.com/1.1/statuses/user_timeline.json?screen_name="+screenname);
				//getting the full string output

				JSONArray mainJson=new JSONArray(result);

				Log.i("result news","result news" + result);

				if (mainJson !=null)
				{
					Data_Len=mainJson.length();
				}	
				Tweet_Name=new String[Data_Len];
				Tweet_Time=new String[Data_Len];
				Tweet_Image=new String[Data_Len];
				Tweet_VideoId = new String[Data_Len];
				for(int i=0;i<Data_Len;i++)
				{
					JSONObject Object = mainJson.getJSONObject(i);
					Tweet_Name[i]=Object.getString("text");
					Tweet_Time[i]=Object.getString("created_at");
					Tweet_Image[i]="";
					Tweet_VideoId[i]="";
					try
					{
						// Only the first media entry's HTTPS URL is used; a tweet without
						// entities.media throws here and keeps the empty image.
						JSONObject Sub_Object = Object.getJSONObject("entities").getJSONArray("media").getJSONObject(0);
						Tweet_Image[i]=Sub_Object.getString("media_url_https");
					}
					catch(Exception e)
					{
						e.printStackTrace();
						
					}
					
					// The video lookup runs only for tweets without a photo, and it takes the
					// first expanded URL containing youtu.be.
					if(Tweet_Image[i].equals(""))
					{
						try
						{
							JSONArray Url=Object.getJSONObject("entities").getJSONArray("urls");
							String expanded_url="";
							for(int j=0;j<Url.length();j++)
							{
								String ex_url=Url.getJSONObject(j).getString("expanded_url");
								if(ex_url.contains("youtu.be"))
								{
									expanded_url=ex_url;
									break;
								}
							}
							
							String video_id="";
							if(expanded_url.contains("youtu.be"))
							{
								String Replace_Text1 = "http://youtu.be/";
								String Replace_Text2 = "?a";
								String Replace_Text3 = "https://youtu.be/";
								
								
								video_id=replaceAll(expanded_url,Replace_Text1,"");
								video_id=replaceAll(video_id,Replace_Text2,"");
								video_id=replaceAll(video_id,Replace_Text3,"");
								if(!video_id.equals("") && video_id!=null)
								{
									// The mqdefault thumbnail becomes the row image, and the
									// non-empty id makes the adapter show a play icon and open the
									// player on tap.
									Tweet_Image[i] = "https://i.ytimg.com/vi/" + video_id + "/mqdefault.jpg";
									Tweet_VideoId[i] = video_id;
								}
							}
						}
						catch(Exception e)
						{
							e.printStackTrace();
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}


			return null;
		}
		protected void onPostExecute(Void result)
		 {
			 super.onPostExecute(result);
		loading_Rl.setVisibility(View.GONE);
		nodata_Tv.setVisibility(View.GONE);
			// A zero count, from an empty timeline or a failure before parsing, shows the no-data
			// text instead of a list.
			if(Data_Len!=0)
			{
				Tweet_Adapter adapter=new Tweet_Adapter(mActivity, Tweet_Name, Tweet_Time, Tweet_Image,Tweet_VideoId);
				tweets_Lv.setAdapter(adapter);
			}
			else
			{
				nodata_Tv.setVisibility(View.VISIBLE);
			}
			 
		 }
	 }
	 /**
	  * Replaces every non-overlapping literal occurrence, left to right: ("a?ab?a", "?a", "")
	  * gives "ab". A null source returns "". The pattern must be non-empty, or indexOf keeps
	  * matching at patIdx and the loop never advances.
	  */
	 private static String replaceAll(String source, String pattern, String replacement)
 	{
 		if (source == null) {
 		return "";
 		}
 		StringBuffer sb = new StringBuffer();

 		int idx = -1;
 		int patIdx = 0;
 		while ((idx = source.indexOf(pattern, patIdx)) != -1) {
 		sb.append(source.substring(patIdx, idx));
 		sb.append(replacement);
 		patIdx = idx + pattern.length();
 		}
 		sb.append(source.substring(patIdx));
 		return sb.toString();
 	} 
	 @Override
	    public void onStart() {
	        super.onStart();
	        // Tracking starts here and is paired with activityStop in onStop.
	        EasyTracker.getInstance(this).activityStart(this);
	    }
	 @Override
	    public void onStop() {
	        super.onStop();
	        EasyTracker.getInstance(this).activityStop(this);
	    }
}
