/*
 * Lists saved voice recordings from parallel arrays of names, file paths, date strings and size
 * labels, with play, share and delete actions on each row. Delete removes the file, then rescans
 * Voice_Request.Voice_Path, rebuilds all four arrays and installs a fresh adapter on
 * Voice_Request.Voice_List, showing Voice_Request.Empty_Text when the folder is empty. Share opens
 * a send intent with the recording attached, then starts Voice_Count_Update, which posts
 * "voice_prayer" through JSON.sendPostRequest on a background thread. Date strings are expected in
 * Date.toString form, which the delete rescan writes.
 */
package com.mivebex.voicetv;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mivebex.voicetv.helper.JSON;
import com.mivebex.voicetv.helper.Utils;

import java.io.File;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Voice_Adapter extends ArrayAdapter<String> {
	
	private final Context context;
	private final String[] Title;
	private final String[] Size;
	private final String[] Date;
	private final String[] Location;
	Typeface _Regular;
	static Activity activity;
	public Voice_Adapter(Context context, String[] title,
			String[] voice_location, String[] voice_Date, String[] voice_size) {
		// Row count comes from title; the other three arrays are indexed by the same position.
		super(context, R.layout.row_voice, title);
		
		this.context = context;
		Title = title;
		Location = voice_location;
		Date = voice_Date;
		Size = voice_size;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		convertView = inflater.inflate(R.layout.row_voice, parent, false);
		
		// The static field is reassigned on every getView, and the cast needs an Activity context.
		activity =(Activity) context;
		
		// The typeface is read from assets again for every row built.
		_Regular = Typeface.createFromAsset(activity.getAssets(),
				"Roboto-Regular.ttf");
		
		
		
		TextView Title = (TextView) convertView.findViewById(R.id.title_tv_id);
		TextView Date = (TextView) convertView.findViewById(R.id.date_tv_id);
		TextView Size = (TextView) convertView.findViewById(R.id.size_tv_id);
		ImageView play = (ImageView) convertView.findViewById(R.id.play_iv_id);
		ImageView share = (ImageView) convertView.findViewById(R.id.share_iv_id);
		ImageView delete = (ImageView) convertView.findViewById(R.id.delete_iv_id);
		
		
		
		
		
		Title.setText(this.Title[position]);
		Size.setText(this.Size[position]);
		
		String current_date=this.Date[position];
		
		// Reformats Date.toString text as day, full month name and year.
		current_date = Convert_Date(current_date);
		Date.setText(current_date);
		
		
		Title.setTypeface(_Regular,Typeface.BOLD);
		Date.setTypeface(_Regular);
		Size.setTypeface(_Regular);
		

		play.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				try {
					
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					File file = new File(Location[position]);
					intent.setDataAndType(Uri.fromFile(file), "audio/*");
					context.startActivity(intent);
					
					
					
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
		
		
		
		share.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Sharing runs only when a network is available; otherwise a short toast is shown
				// and nothing is sent.
				if(Utils.isNetworkAvailable(activity)){
					//get the uri of the file
					File file = new File(Location[position]);	
					Uri uri = Uri.fromFile(file);
				
				Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
				
				emailIntent.setType("text/plain");
				
				emailIntent.putExtra(Intent.EXTRA_SUBJECT,"VOICE PRAYER REQUEST");
				emailIntent.putExtra( Intent.EXTRA_TEXT ,"-via The Voice TV Android App");
				emailIntent.putExtra(android.content.Intent.EXTRA_STREAM, uri );
				emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] {"prayers@mail.example"});
				// NEW_TASK lets the chooser start even if context were not an Activity.
				emailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(emailIntent);
				
				
					// The counter post starts right after the send intent is launched, whether or
					// not the user completes the share.
					try {
						new Voice_Count_Update(activity).execute();
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(activity, "No internet connection. Please try again later." ,  Toast.LENGTH_SHORT).show();					
				}
			}
		});
		
		
		delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				File file = new File(Location[position]);
				// The boolean result is ignored; the list is rebuilt from the directory either
				// way.
				file.delete();

				File f = new File(Voice_Request.Voice_Path);
				// Every entry in the folder is listed, with no filtering by type.
				File file_list[] = f.listFiles();

				String[] File_Names = new String[file_list.length];
				String[] File_Sizes = new String[file_list.length];
				String[] File_Location = new String[file_list.length];
				String[] File_Date = new String[file_list.length];

				
				for (int i = 0; i < file_list.length; i++) {
					String file_name = f + "/" + file_list[i].getName();
					File temp_file = new File(file_name);
					String current_len = getStringSizeLengthFile(temp_file
							.length());
					Date lastModDate = new Date(temp_file.lastModified());
					File_Sizes[i] = current_len;
					File_Names[i] = temp_file.getName();
					File_Location[i] = file_name;
					// Date.toString output matches the pattern Convert_Date parses, so the rebuilt
					// rows format correctly.
					File_Date[i] = lastModDate.toString();
				}

				if (file_list.length == 0) {
					Voice_Request.Empty_Text.setVisibility(View.VISIBLE);
				} else {
					Voice_Request.Empty_Text.setVisibility(View.GONE);
				}
				// A new adapter replaces the current one instead of updating this adapter's final
				// arrays.
				Voice_Adapter adapter = new Voice_Adapter(context,
						File_Names, File_Location, File_Date, File_Sizes);
				Voice_Request.Voice_List.setAdapter(adapter);
				
			}
		});
		

		return convertView;

	}
	
	
	private String Convert_Date(String old_date) {

		Date now = null;

		// Matches the layout Date.toString produces: short day name, short month name, day, time,
		// zone, year.
		String formatString = "EEE MMM dd HH:mm:ss z yyyy";

		// Date.toString() always writes English day and month names
		SimpleDateFormat sdf = new SimpleDateFormat(formatString, Locale.US);
		try {
			now = sdf.parse(old_date);

		} catch (ParseException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The output uses the default locale, so month names follow the device language.
		SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMMM yyyy");
		String convertedDate = dateFormat.format(now);

		return convertedDate;
	}

	
	/**
	 * Scales bytes by powers of 1024 to two decimals: 512 gives "0.50 KB", 1536 gives "1.50 KB",
	 * 5242880 gives "5.00 MB"; anything from 1024 GB up returns an empty string.
	 */
	protected String getStringSizeLengthFile(long size) {
		DecimalFormat df = new DecimalFormat("0.00");
		float sizeKb = 1024.0f;
		float sizeMo = sizeKb * sizeKb;
		float sizeGo = sizeMo * sizeKb;
		float sizeTerra = sizeGo * sizeKb;

		if (size < sizeMo)
			return df.format(size / sizeKb) + " KB";
		else if (size < sizeGo)
			return df.format(size / sizeMo) + " MB";
		else if (size < sizeTerra)
			return df.format(size / sizeGo) + " GB";
		return "";
	}
	
	/**
	 * Keeps its own reference to the Activity so the network check does not depend on the
	 * adapter's static field.
	 */
	private class Voice_Count_Update extends AsyncTask<Void, Void, Void>{

		private Activity activity;
		
		public Voice_Count_Update(Activity activity)
		{
			this.activity=activity;
		}
		
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Network state is checked again on the worker thread; the server reply is only
			// logged.
			if(Utils.isNetworkAvailable(activity)){
				String result = JSON.sendPostRequest("voice_prayer", "");
				
				Log.i("result voice", "result voice" + result);
			}
			
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
		
		}		
		
	}

}
