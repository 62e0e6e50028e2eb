/*
 * Fetches up to 100 posts from a page feed on a background task and shows them in a list, or a
 * no-data message when none arrive. onCreate binds the views into static fields and starts
 * Get_Feeds only when a network is available; otherwise it shows a toast and starts no fetch.
 * Get_Feeds fills seven static String arrays of equal length, where index i in each array
 * describes the same post. Its onPostExecute then hands those arrays to Feed_Adapter on the UI
 * thread.
 */
package com.mivebex.voicetv.Fb_Feeds;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivebex.voicetv.R;
import com.mivebex.voicetv.helper.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

public class FacebookFeeds_Activity extends Activity {
	
	static RelativeLayout loading_rl;
	static ListView feedsLv;
	static TextView nodata_Tv;
	
	/**
	 * These arrays are parallel: the adapter reads position i from each one, so they are always
	 * reassigned together with the same length. They start empty rather than null.
	 */
	static String[] Feed_Id = new String[0];
	static String[] Feed_Type = new String[0];
	static String[] Feed_Story = new String[0];
	static String[] Feed_Message = new String[0];
	static String[] Feed_Image = new String[0];
	static String[] Feed_Url = new String[0];
	static String[] Feed_Date = new String[0];
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.feeds_activity);
		
		ImageView image = (ImageView) findViewById(R.id.imageView1);
		image.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		loading_rl = (RelativeLayout) findViewById(R.id.loading_rl_id);
		feedsLv = (ListView) findViewById(R.id.listView_doc);
		
		nodata_Tv = (TextView) findViewById(R.id.textView_nodata);
	    
		if(Utils.isNetworkAvailable(FacebookFeeds_Activity.this)){
			new Get_Feeds(FacebookFeeds_Activity.this).execute();
		}else{
			Toast.makeText(FacebookFeeds_Activity.this, "Please check your Internet connection..!", Toast.LENGTH_SHORT).show();
		}
	}

	private class Get_Feeds extends AsyncTask<Void, Integer, Void> {

		/**
		 * Data_Len stays 0 when the network check, request or parsing fails before the arrays are
		 * sized, and onPostExecute reads 0 as "show the no-data text".
		 */
		int Data_Len = 0;
		private Activity mActivity;
		public Get_Feeds(Activity activity){
		   //Initializing the activity
		  mActivity=activity;
		}
		
		/**
		 * Runs on the UI thread before doInBackground, so the loading overlay is visible for the
		 * whole fetch.
		 */
		protected void onPreExecute() {
		  super.onPreExecute();
		  loading_rl.setVisibility(View.VISIBLE);
		  nodata_Tv.setVisibility(View.GONE);
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Network is checked again here because the connection may have dropped between
			// onCreate and the moment the task runs.
			boolean isInternetPresent=Utils.isNetworkAvailable(mActivity);
			try{
				if (isInternetPresent) {
					
					JSON_Facebook fb_App = new JSON_Facebook();
			   		// The query asks for at most 100 feed entries with a fixed set of fields each.
			   		// The reply is expected to hold a "feed" object whose "data" array lists the
			   		// posts.
			   		String Result = fb_App.sendPostRequest(JSON_Facebook.FB_URL+JSON_Facebook.PAGE_ID+"?fields=feed.limit(100)%7Btype%2Cstory%2Cmessage%2Cfull_picture%2Clink%2Ccreated_time%7D&access_token="+JSON_Facebook.ACCESS_TOKEN);
			   		
			   		JSONObject jobj = new JSONObject(Result);
			   		JSONObject feed = jobj.getJSONObject("feed");
			   		JSONArray mainData = feed.getJSONArray("data");
			   		
			   		if (mainData != null) { 
						
						Data_Len = mainData.length(); 
						Feed_Id = new String[Data_Len];
						Feed_Type = new String[Data_Len];
						Feed_Story = new String[Data_Len];
						Feed_Message = new String[Data_Len];
						Feed_Image = new String[Data_Len];
						Feed_Url = new String[Data_Len];
						Feed_Date = new String[Data_Len];
						
						for (int i=0;i<mainData.length();i++){ 
							JSONObject Object = mainData.getJSONObject(i);
							
							// Every slot is set to "" before the optional fields are read, so an
							// absent key leaves an empty string rather than null. The adapter
							// calls equals("") on these entries to decide what to hide.
							Feed_Id[i] = "";
							Feed_Type[i] = "";
							Feed_Story[i] = "";
							Feed_Message[i] = "";
							Feed_Image[i] = "";
							Feed_Url[i] = "";
							Feed_Date[i] = "";
						
							if(Object.has("id")){
								Feed_Id[i] = Object.getString("id");
							}
						
							if(Object.has("type")){
								Feed_Type[i] = Object.getString("type");
							}
						
							if(Object.has("story")){
								Feed_Story[i] = Object.getString("story");
							}
							
							if(Object.has("message")){
								Feed_Message[i] = Object.getString("message");
							}
						
							if(Object.has("full_picture")){
								Feed_Image[i] = Object.getString("full_picture");
							}
						
							if(Object.has("link")){
								Feed_Url[i] = Object.getString("link");
							}
						
							if(Object.has("created_time")){
								Feed_Date[i] = Object.getString("created_time");
							}
							
						}
					}
				}
			}catch(Exception e){
				// Any exception is only logged, and the task still returns normally, so
				// onPostExecute always runs and hides the loading overlay.
				e.printStackTrace();
			}
			return null;
		}
		
		protected void onPostExecute(Void result) {
		  super.onPostExecute(result);
		  loading_rl.setVisibility(View.GONE);
		  nodata_Tv.setVisibility(View.GONE);
		  
		  // For example, 100 parsed posts give Data_Len 100 and a list of 100 rows. An exception
		  // thrown before the arrays are sized leaves 0, and the no-data text appears instead.
		  if( Data_Len != 0 ) {
				
				Feed_Adapter adapter = new Feed_Adapter(mActivity, Feed_Id, Feed_Type, Feed_Story, Feed_Message, Feed_Image, Feed_Url, Feed_Date);
				feedsLv.setAdapter(adapter);
				
			}else {
				nodata_Tv.setVisibility(View.VISIBLE);
			}
		}
	}
	
}
