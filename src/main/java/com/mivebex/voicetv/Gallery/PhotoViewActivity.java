/*
 * Shows an album as swipeable pages. The pager asks the adapter for each page as it comes near the
 * screen, and the adapter inflates it, hands its image URL to the shared ImageLoader and fills in
 * the title and description from the same index. Pages the pager discards are removed from the
 * container again.
 */
package com.mivebex.voicetv.Gallery;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivebex.voicetv.R;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Pages through one album. The extras "Image", "Title" and "Des" are parallel arrays, and
 * "Current" is the index, as a String, of the first photo shown.
 */
public class PhotoViewActivity extends Activity {

	/**
	 * Filled once in onCreate. Title and Des are read at the same position as Image, so they must
	 * be at least as long.
	 */
	String[] Image, Title, Des;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.photo_view);

		Image = getIntent().getStringArrayExtra("Image");
		Title = getIntent().getStringArrayExtra("Title");
		Des = getIntent().getStringArrayExtra("Des");

		ViewPager pager = (ViewPager) findViewById(R.id.photo_pager_id);
		pager.setAdapter(new PagerAdapter() {

			@Override
			public int getCount() {
				return Image.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// instantiateItem returns the page view itself as its key, so identity is the
				// match.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				View page = getLayoutInflater().inflate(R.layout.photo_page, container, false);
				ImageLoader.getInstance().displayImage(Image[position],
						(ImageView) page.findViewById(R.id.photo_iv_id));
				((TextView) page.findViewById(R.id.photo_title_tv_id)).setText(Title[position]);
				((TextView) page.findViewById(R.id.photo_des_tv_id)).setText(Des[position]);
				container.addView(page);
				return page;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		// Current arrives as a String, not an int; a missing or non-numeric value makes parseInt
		// throw.
		pager.setCurrentItem(Integer.parseInt(getIntent().getStringExtra("Current")));
	}
}
