/*
 * Renders one tweet per list row from four parallel string arrays that share an index: text,
 * creation time, image URL and video id. The constructor sets up the shared image loader and loads
 * two fonts once, and getView reuses them for every row. A row loads a picture only when its image
 * URL is non-empty and shows a play icon only when its video id is non-empty. Tapping a row needs
 * a network: it opens the video player for rows with a video id and otherwise the account's
 * profile page in a web view.
 */
package com.mivebex.voicetv.Twitter_Feeds;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivebex.voicetv.Facebook_Webview;
import com.mivebex.voicetv.R;
import com.mivebex.voicetv.helper.Utils;
import com.mivebex.voicetv.helper.YouTubePlayerActivity;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class Tweet_Adapter extends ArrayAdapter<String>
{
	private final Activity activity;
	/**
	 * These are parallel arrays indexed by row position, and only Title, passed to the superclass,
	 * sets the row count. The other three must therefore be at least as long and hold no null
	 * entries, since getView calls equals on them.
	 */
	private final String[] Title,Time,Image,Video_Id;
	 DisplayImageOptions options;  
	 ImageLoader loader;
	 Typeface Font_Regular,Font_Light;
	public Tweet_Adapter(Activity activity, String[] Title, String[] Time,String[] Image,String[] Video_Id)
	{
		 super(activity, R.layout.row_tweets_new, Title);
		this.activity=activity;
		this.Title=Title;
		this.Time=Time;
		this.Image=Image;
		this.Video_Id=Video_Id;
		 loader = ImageLoader.getInstance();
		File cacheDir = StorageUtils.getOwnCacheDirectory(activity,
				activity.getString(R.string.app_name));

		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				activity).discCache(new UnlimitedDiscCache(cacheDir))
				.discCacheFileNameGenerator(new HashCodeFileNameGenerator())
				.memoryCache(new WeakMemoryCache()).enableLogging().build();
		
		
		loader.init(config);
		loader = ImageLoader.getInstance();
		
		// Shows the logo while loading, for an empty URI and on failure; images are cached on
		// disk, use the EXACTLY scale type and decode as RGB_565.
		options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.logo)
		.showImageOnFail(R.drawable.logo)
		.showStubImage(R.drawable.logo).resetViewBeforeLoading()
		.cacheOnDisc()

		.imageScaleType(ImageScaleType.EXACTLY)
		.bitmapConfig(Bitmap.Config.RGB_565).build();

		loader.init(ImageLoaderConfiguration.createDefault(activity));
		
		
		// Typefaces are created once here from asset paths held in string resources and shared by
		// every row.
		Font_Regular=Typeface.createFromAsset(activity.getAssets(), activity.getResources().getString(R.string.font_regular));
		Font_Light=Typeface.createFromAsset(activity.getAssets(), activity.getResources().getString(R.string.font_light));
		
	}
	@Override
	public View getView(final int position, View view, ViewGroup parent) 
	{
		LayoutInflater inflater=(LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowView=inflater.inflate(R.layout.row_tweets_new, parent, false);
		
		TextView twitter=(TextView)rowView.findViewById(R.id.twitter_tv_id);
		TextView title=(TextView)rowView.findViewById(R.id.title_tv_id);
		TextView time=(TextView)rowView.findViewById(R.id.date_tv_id);
		ImageView iv=(ImageView)rowView.findViewById(R.id.image_id);
		ImageView play_icon=(ImageView)rowView.findViewById(R.id.play_iv_id);
		RelativeLayout image_Rl=(RelativeLayout)rowView.findViewById(R.id.image_rl_id);
		twitter.setTypeface(Font_Light, Typeface.BOLD);
		title.setTypeface(Font_Regular);
		time.setTypeface(Font_Regular,Typeface.ITALIC);
		
		twitter.setText(activity.getResources().getString(R.string.app_name).toUpperCase(Locale.UK));
		title.setText(Title[position]);
		time.setText("@ " + Convert_Date(Time[position]));
		
		// An empty image URL hides the whole image container rather than leaving a placeholder.
		if(!Image[position].equals(""))
		{
			image_Rl.setVisibility(View.VISIBLE);
			loader.displayImage(Image[position], iv,
					options, null);
		}
		else
		{
			image_Rl.setVisibility(View.GONE);
		}
		
		// A non-empty video id marks the row as playable, and the same test picks the click action
		// below.
		if(!Video_Id[position].equals(""))
		{
			play_icon.setVisibility(View.VISIBLE);
		}
		else
		{
			play_icon.setVisibility(View.GONE);
		}
		
		RelativeLayout click_layout=(RelativeLayout)rowView.findViewById(R.id.click_rl_id);
		click_layout.setOnClickListener(new View.OnClickListener() 
		{

			@Override
			public void onClick(View arg0) 
			{
				// Without a network, a tap only shows a toast and no screen opens.
				if(Utils.isNetworkAvailable(activity))
				{
					if(!Video_Id[position].equals(""))
					{
						// The id is wrapped in a watch URL and passed through
						// YouTubePlayerActivity.getYouTubeVideoId; that result is the extra the
						// player receives.
						String video_url="http://www.youtube.com/watch?v="+Video_Id[position];
						String videoId = YouTubePlayerActivity.getYouTubeVideoId(video_url);
						Intent intent = new Intent(activity,YouTubePlayerActivity.class);
						intent.putExtra("video_id", videoId);
						// NO_HISTORY keeps the player out of the back stack once the user leaves
						// it.
						intent.setFlags( Intent.FLAG_ACTIVITY_NO_HISTORY);
						activity.startActivity(intent);
					}
					else
					{
						Intent intent=new Intent(activity,Facebook_Webview.class);
						// Rows without a video open the profile page of the shared
						// Twitter_Activity.screenname, not the tweet itself.
						intent.putExtra("Link", "https://twitter.com/"+Twitter_Activity.screenname);
						intent.putExtra("Heading","TWITTER");
						activity.startActivity(intent);
					}
				}
				else
				{
					Toast.makeText(activity, "Please check your internet connection..!",Toast.LENGTH_SHORT).show();
				}

			}
		});
		return rowView;
	}
	/**
	 * Input is in the created_at form "EEE MMM dd HH:mm:ss ZZZZZ yyyy", with English day and month
	 * names. The output keeps only the day, as "EEE dd MMM yyyy" in the device's default locale.
	 * Any failure returns "", so the row shows just "@ ".
	 */
	private String Convert_Date(String old_date)
	{
		Log.d("xiomi","OLD " + old_date);
		String new_date="";
		// No locale or time zone is set here, so the day and month names and the day boundary
		// follow the device defaults.
		SimpleDateFormat sdf = new SimpleDateFormat("EEE dd MMM yyyy");
		SimpleDateFormat format=new SimpleDateFormat("EEE MMM dd HH:mm:ss ZZZZZ yyyy", Locale.ENGLISH);
		try
		{
			Date date=format.parse(old_date);
			new_date=sdf.format(date);


			// The parsed time itself goes back 8 hours, so only a tweet before 08:00 shows the
			// previous day.
			Calendar c = Calendar.getInstance();
			c.setTime(date);
			// Example: a tweet at 05:30 in the device's zone becomes 21:30 of the day before, so
			// the earlier day prints; one at 09:00 keeps its own day.
			c.add(Calendar.HOUR, -8); 
			new_date=sdf.format(c.getTime());
		}
		catch(Exception e)
		{
			e.printStackTrace();
			new_date="";
		}
		return new_date;
	}
}
