/*
 * Builds one list row per feed post from the parallel arrays that FacebookFeeds_Activity passes
 * in, and opens the post's link when the row is tapped. The constructor configures the shared
 * image loader and display options and loads two fonts from assets. getView inflates a row, fills
 * its texts, hides the story or image area when that field is empty, picks a play or view badge
 * from the post type, and attaches a click listener. Convert_FacebookDate turns the stored
 * timestamp into a short time-and-day label for the row.
 */
package com.mivebex.voicetv.Fb_Feeds;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivebex.voicetv.R;
import com.mivebex.voicetv.helper.Utils;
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
import java.util.Locale;

public class Feed_Adapter extends ArrayAdapter<String> {
	Typeface Font_Regular, Font_Light;
	
	private final Activity activity;
	
	private final String[] Id;
	private final String[] Type;
	private final String[] Story;
	private final String[] Message;
	private final String[] Image;
	private final String[] Url;
	private final String[] Date;
	ImageLoader loader; DisplayImageOptions options;
	
	public Feed_Adapter(Activity activity, String[] id, String[] type, String[] story, String[] message, String[] image, String[] url, String[] date) {
		
		// Passing id as the backing list makes the row count equal to id.length. Every other array
		// must therefore be at least that long, or getView indexes past its end.
		super(activity, R.layout.row_feeds, id);
		this.activity = activity;
		Id = id;
		Type = type;
		Story = story;
		Message = message;
		Image = image;
		Url = url;
		Date = date;
		
		// ImageLoader is a process-wide singleton. This configuration gives it an unlimited disk
		// cache in an app-named directory, hash-code file names and a weakly held memory cache.
		loader = ImageLoader.getInstance();
		File cacheDir = StorageUtils.getOwnCacheDirectory(activity,
				activity.getString(R.string.app_name));
				ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(activity)
				.discCache(new UnlimitedDiscCache(cacheDir)).discCacheFileNameGenerator(new HashCodeFileNameGenerator())
				.memoryCache(new WeakMemoryCache()).enableLogging().build();

		loader.init(config);
		
		loader = ImageLoader.getInstance();
		
		// The logo drawable is shown while an image loads, when loading fails and when the URI is
		// empty. RGB_565 uses two bytes per pixel instead of four, and EXACTLY scales the picture
		// down to the target view size.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.fulllogo)
				.showImageOnFail(R.drawable.fulllogo)
				.showStubImage(R.drawable.fulllogo)
				.resetViewBeforeLoading().cacheOnDisc()
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		loader.init(ImageLoaderConfiguration.createDefault(activity));
		
		Font_Regular = Typeface.createFromAsset(activity.getAssets(), activity.getResources().getString(R.string.font_regular));
		Font_Light = Typeface.createFromAsset(activity.getAssets(), activity.getResources().getString(R.string.font_light));
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A fresh row is inflated on every call and convertView is ignored, so no state from
		// another position can leak into this row.
		View rowView = inflater.inflate(R.layout.row_feeds, parent, false);
		
		TextView app_name = (TextView) rowView.findViewById(R.id.twitter_tv_id);
		TextView time = (TextView) rowView.findViewById(R.id.date_tv_id);
		TextView story = (TextView) rowView.findViewById(R.id.story_tv_id);
		TextView message = (TextView) rowView.findViewById(R.id.message_tv_id);
		
		RelativeLayout image_Rl = (RelativeLayout) rowView.findViewById(R.id.image_rl_id);
		ImageView iv = (ImageView) rowView.findViewById(R.id.image_id);
		ImageView play_icon = (ImageView) rowView.findViewById(R.id.play_iv_id);
		
		app_name.setTypeface(Font_Light, Typeface.BOLD);
		story.setTypeface(Font_Regular);
		message.setTypeface(Font_Regular);
		time.setTypeface(Font_Regular, Typeface.ITALIC);
		
		app_name.setText(activity.getResources().getString(R.string.app_name).toUpperCase(Locale.UK));
		story.setText(Story[position]);
		message.setText(Message[position]);
		// The "@ " prefix is always shown. When the date cannot be parsed, the converter returns
		// "" and the label reads only "@ ".
		time.setText("@ "+Convert_FacebookDate(Date[position]));
		
		if(Story[position].equals("")){
			story.setVisibility(View.GONE);
		}else{
			story.setVisibility(View.VISIBLE);
		}
		
		// Only a non-empty picture URL starts an image load. An empty one hides the whole image
		// area.
		if(Image[position].equals("")){
			image_Rl.setVisibility(View.GONE);
		}else{
			image_Rl.setVisibility(View.VISIBLE);
			loader.displayImage(Image[position], iv, options, null);
		}
		
		// This check runs after the picture check and overrides it, so a video or photo post shows
		// the image area with its badge even when it had no picture URL.
		if(Type[position].equals("video")){
			image_Rl.setVisibility(View.VISIBLE);
			play_icon.setImageResource(R.drawable.play_icon);
		}else if(Type[position].equals("photo")){
			image_Rl.setVisibility(View.VISIBLE);
			play_icon.setImageResource(R.drawable.view_icon);
		}
		
		RelativeLayout click_layout = (RelativeLayout) rowView.findViewById(R.id.click_rl_id);
		
		click_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Connectivity is checked when the row is tapped, not when it is drawn, so a row
				// drawn offline still opens once the network returns.
				if(Utils.isNetworkAvailable(activity)){
					try{
						if(!Url[position].equals("")){
							Uri uri = Uri.parse(Url[position]);
							// Links containing this fragment open directly with a view intent.
							// Every other link may instead be wrapped for the installed app
							// checked below.
							if(Url[position].contains("t.co/")){
								Intent iPlayer = new Intent(Intent.ACTION_VIEW, uri);
								activity.startActivity(iPlayer);
							}else{
								PackageManager packageManager = activity.getPackageManager();
						        try {
						            ApplicationInfo applicationInfo = packageManager.getApplicationInfo("com.facebook.katana", 0);
						            if(applicationInfo.enabled){
						            	uri = Uri.parse("fb://facewebmodal/f?href=" + uri);
						            }
						        } catch (Exception ignored) {ignored.printStackTrace();}
						        Intent iPlayer = new Intent(Intent.ACTION_VIEW, uri);
								activity.startActivity(iPlayer);
							}
						}
					}catch(Exception e){
						// Failures such as no activity being able to handle the URI are logged,
						// and the tap then does nothing.
						e.printStackTrace();
					}
				}else{
					Toast.makeText(activity, "Please check your internet connection..!", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		return rowView;
	}
	
	/**
	 * The input is expected to be a date, a literal T, a time and a numeric zone offset such as
	 * +0000, which is parsed into an instant. That instant is printed as hour:minute with an AM/PM
	 * marker, the month abbreviation and the day, using the default locale. For example, a
	 * timestamp at 14:05 UTC on the 3rd of a month prints as 02:05 PM followed by that month's
	 * abbreviation and 03, when the device zone is UTC.
	 */
	private String Convert_FacebookDate(String startTime){
		String ago = "";
		try{
			SimpleDateFormat fmt_in = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
			java.util.Date date = fmt_in.parse(startTime);
			SimpleDateFormat fmt_out = new SimpleDateFormat("hh:mm aa, MMM dd", Locale.getDefault());
			ago = fmt_out.format(date);
		}catch(Exception e){
			// A parse failure is only logged, and the empty initial value is returned.
			e.printStackTrace();
		}
	    return ago;
	}
	
}
