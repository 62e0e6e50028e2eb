/*
 * Binds album titles and thumbnail URLs to grid rows, one row per title, and loads each thumbnail
 * in the background through the shared Universal Image Loader singleton. The constructor sets up
 * the loader and the display options once, and getView uses them for every row. Both arrays are
 * read by the same index, so Images needs an entry for each entry of Title.
 */
package com.mivebex.voicetv.Gallery;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivebex.voicetv.R;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;

public class AlbumsAdapter extends ArrayAdapter<String> {
	final Context context;
	final String[] Title, Images;
	ImageLoader loader;
	DisplayImageOptions options;

	public AlbumsAdapter(Context context, String[] Title, String[] image) {
		super(context, R.layout.row_photo_viewmore, Title);
		this.context = context;
		this.Title = Title;
		this.Images = image;

		loader = ImageLoader.getInstance();

		File cacheDir = StorageUtils.getOwnCacheDirectory(context,
				"The Voice TV");

		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
				.discCache(new UnlimitedDiscCache(cacheDir))
				.discCacheFileNameGenerator(new HashCodeFileNameGenerator())
				.memoryCache(new WeakMemoryCache()).enableLogging().build();

		loader.init(config);
		loader = ImageLoader.getInstance();
		// Placeholder, empty-URI and failure cases all show the full logo, so a row never shows a
		// blank image while loading or after an error. RGB_565 uses two bytes per pixel instead of
		// the four that ARGB_8888 uses.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.fulllogo)
				.showImageOnFail(R.drawable.fulllogo)
				.showStubImage(R.drawable.fulllogo).resetViewBeforeLoading()
				.cacheOnDisc().imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		loader.init(ImageLoaderConfiguration.createDefault(context));

	}

	@Override
	public int getCount() {
		// A null title array gives an empty grid. The count comes from Title alone and ignores
		// Images.
		return (Title == null) ? 0 : Title.length;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A new row is inflated on every call and convertView is not reused, so no old bitmap or
		// title carries over from another position.
		View rowView = inflater
				.inflate(R.layout.row_photo_viewmore, parent, false);
		TextView txtTitle = (TextView) rowView.findViewById(R.id.textView1);
		ImageView iv = (ImageView) rowView.findViewById(R.id.imageView3);
		// An empty URL skips both the image load and the title, so the row keeps whatever its
		// layout defines.
		if (!Images[position].equals("")) {
			loader.displayImage(Images[position], iv, options, null);
			txtTitle.setText(Title[position]);
		}
		return rowView;
	}
}
