/*
 * Fills a video list from parallel arrays of titles, thumbnail URLs and timestamp strings, where
 * the title array sets the row count and the other arrays are read at the same position. The
 * constructor prepares the shared ImageLoader singleton, its disk cache and the display options
 * once per adapter. getView then builds each row: it starts an asynchronous thumbnail load and
 * turns the UTC timestamp into a relative phrase with PrettyTime. The context must be an Activity,
 * because the constructor casts it and keeps it in a static field.
 */
package com.mivebex.voicetv;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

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
import java.util.Date;
import java.util.TimeZone;

import org.ocpsoft.prettytime.PrettyTime;

public class VideoAdapter_Youtube extends ArrayAdapter<String> {
	static Activity activity;
	
	private final Context context;
	private final String[] Title;
	private final String[] Images;
	private final String[] Date ;
	String[] Urls;
	public static String[] Fav_Id = new String[] {};
	Typeface _font;
	/**
	 * Universal Image Loader Object
	 */
	ImageLoader loader;

	/**
	 * Image Option Object
	 */
	DisplayImageOptions options;
	
	public VideoAdapter_Youtube(Context context, String[] Title,
			String[] Images, String[] video_url, String[] date) {
		// Passing Title makes getCount equal Title.length, so Images and Date must be at least
		// that long or getView throws ArrayIndexOutOfBoundsException.
		super(context, R.layout.row_video_youtube2, Title);
		this.context = context;

		this.Title = Title;
		this.Images = Images;
		this.Urls = video_url;
		this.Date = date;
		// The font is loaded once here and reused for every row, rather than read from assets
		// again for each view.
		_font = Typeface.createFromAsset(context.getAssets(), "Roboto-Regular.ttf");
		loader = ImageLoader.getInstance();

		File cacheDir = StorageUtils.getOwnCacheDirectory(context, "thevoicetv");

		// Disk cache size is unbounded, cache files are named by hash code, and the weak memory
		// cache lets the garbage collector drop bitmaps under memory pressure.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context).discCache(new UnlimitedDiscCache(cacheDir))
				.discCacheFileNameGenerator(new HashCodeFileNameGenerator())
				.memoryCache(new WeakMemoryCache()).enableLogging().build();
		
		loader.init(config);
		
		loader = ImageLoader.getInstance();
		// The logo stands in while loading, for an empty URI and on failure; RGB_565 uses two
		// bytes per pixel instead of four, halving bitmap memory.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.logo)
				.showImageOnFail(R.drawable.logo).showStubImage(R.drawable.logo)
				.resetViewBeforeLoading().cacheOnDisc()
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		loader.init(ImageLoaderConfiguration.createDefault(context));

		// Throws ClassCastException if the adapter is built with a non-Activity context such as
		// the application context.
		activity=(Activity)context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

			// A new row is inflated on every call and convertView is overwritten, so no view is
			// ever reused between positions.
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			convertView = inflater.inflate(R.layout.row_video_youtube2,
					parent, false);

			final TextView title = (TextView) convertView.findViewById(R.id.text_title_article_item);
			title.setTypeface(_font);

			final ImageView iv = (ImageView) convertView.findViewById(R.id.ImageView01);
			// Returns at once; the bitmap is set on iv later, and the null listener means no
			// callback on completion.
			loader.displayImage(Images[position],iv,options, null);

			title.setText(Title[position]);
			
			TextView desc = (TextView) convertView.findViewById(R.id.text_category_article_item);
			desc.setTypeface(_font);
			PrettyTime prettyTime = new PrettyTime();
			// A null timestamp leaves the category text as the layout supplies it.
			if (Date[position] !=null) {
			Date published=new Date(timeStringtoMilis(Date[position]));
			desc.setText(prettyTime.format(published));
			}
			
		return convertView;

	}
	
	/**
	 * Accepts only the full form with three-digit milliseconds and a trailing Z, read as UTC. Input
	 * that fails to parse returns 0, so the row then shows a time relative to the epoch.
	 */
	private long timeStringtoMilis(String time){
		// Stays 0 when parsing fails, which becomes the epoch once passed to Date.
		long milis=0;
		try{
		SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
		// Without UTC the literal Z would be ignored and the time read in the device's zone.
		sd.setTimeZone(TimeZone.getTimeZone("UTC"));
		Date date = sd.parse(time);
		milis=date.getTime();
		
		}catch(Exception e)
		{
		}
		return milis;
	}


	
}
