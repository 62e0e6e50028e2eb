/*
 * Records microphone audio into a folder on external storage, shows a running timer while
 * recording, and lists the files in that folder. A first tap on the record image starts the
 * recorder and a timer Runnable on a shared Handler. A second tap stops it and opens a naming
 * dialog. Save renames the file and trims the folder to three recordings; Discard deletes it.
 * Recorder, output file, recording flag and timer state are static fields, so every instance and
 * the Runnable share them.
 */
package com.mivebex.voicetv;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivebex.voicetv.player.PlayerActivity;
import com.google.analytics.tracking.android.EasyTracker;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Voice_Request extends Fragment {

	/**
	 * Assigned in onCreateView; the recording, listing and cleanup methods all build paths from
	 * it, so they depend on onCreateView having run first.
	 */
	public static String Voice_Path;

	static TextView TimerTextView;
	public static TextView Empty_Text, Click_Here;
	public static ListView Voice_List;
	ImageView Record_Button;

	static MediaRecorder mRecorder;
	static File mOutputFile;
	static boolean Is_Recording = false;
	static long mStartTime = 0;

	static Handler mHandler = new Handler();

	/**
	 * Ring buffer of the last 100 amplitude samples, with i as the next write slot; at one sample
	 * per 100 ms tick it holds about ten seconds.
	 */
	static int[] amplitudes = new int[100];
	static int i = 0;

	/**
	 * Reposts itself every 100 ms, so the timer keeps running until a stop path calls
	 * removeCallbacks with this same Runnable.
	 */
	static Runnable mTickExecutor = new Runnable() {
		@Override
		public void run() {
			tick();
			mHandler.postDelayed(mTickExecutor, 100);
		}
	};

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.voice_request, container,
				false);

		final RelativeLayout Background = (RelativeLayout) view.findViewById(R.id.imageView1);

		final Typeface face_ = Typeface.createFromAsset(getActivity()
				.getAssets(), "Roboto-Regular.ttf");

		Record_Button = (ImageView) view.findViewById(R.id.record_iv_id);

		TimerTextView = (TextView) view.findViewById(R.id.time_tv_id);
		Empty_Text = (TextView) view.findViewById(R.id.empty_tv_id);
		Voice_List = (ListView) view.findViewById(R.id.voice_list_id);
		Click_Here = (TextView) view.findViewById(R.id.voice_tv_id);

		TimerTextView.setTypeface(face_, Typeface.BOLD);
		Empty_Text.setTypeface(face_);
		Click_Here.setTypeface(face_);

		String root_sd = Environment.getExternalStorageDirectory()
				.getAbsolutePath();
		Voice_Path = root_sd + "/VoiceTV";

		// mkdir creates only the last path level; startRecording calls mkdirs on the parent again
		// before writing.
		try {

			File new_dir = new File(Voice_Path);
			if (!new_dir.exists()) {
				new_dir.mkdir();
			}
		} catch (Exception e) {

			e.printStackTrace();

		}

		Recording_List(getActivity());

		Record_Button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Stop Streaming
				PlayerActivity.releasePlayer();
				
				// Is_Recording decides which half of the toggle runs; it is set true only after
				// the recorder has actually started.
				if (!Is_Recording) {

					Record_Button.setImageResource(R.drawable.stop);

					startRecording();

					TimerTextView.setVisibility(View.VISIBLE);
					Voice_List.setVisibility(View.GONE);
				} else {

					Record_Button.setImageResource(R.drawable.mic);

					// On a successful stop the recorder is not released here and Is_Recording
					// stays true; the dialog's Save or Discard button releases it and resets the
					// screen.
					if (mRecorder != null) {
						try {
							mRecorder.stop();
							mStartTime = 0;
							mHandler.removeCallbacks(mTickExecutor);
							AlertDialog_Name(getActivity());
						} catch (Exception e) {
							e.printStackTrace();
							try {
								mStartTime = 0;
								mHandler.removeCallbacks(mTickExecutor);
								mRecorder.release();
								mRecorder = null;

								Is_Recording = false;
								TimerTextView.setVisibility(View.GONE);
								Voice_List.setVisibility(View.VISIBLE);
								Click_Here.setText(getResources().getString(
										R.string.voice));
								if (mOutputFile != null) {
									mOutputFile.delete();
								}
							} catch (Exception e2) {
								e2.printStackTrace();
							}

						}
					}

				}

			}
		});

		return view;
	}

	/**
	 * MediaRecorder needs this order: source, then output format, then encoder and its settings,
	 * then output file, all before prepare() and start().
	 */
	protected void startRecording() {

		mRecorder = new MediaRecorder();
		mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);

		mRecorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);

		// API 16 and later use HE-AAC at 48 kbps; older versions use plain AAC at 64 kbps; both
		// record at 16 kHz.
		if (Build.VERSION.SDK_INT >= 16) {
			mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.HE_AAC);
			mRecorder.setAudioEncodingBitRate(48000);
		} else {
			mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
			mRecorder.setAudioEncodingBitRate(64000);
		}

		mRecorder.setAudioSamplingRate(16000);

		mOutputFile = getOutputFile();
		mOutputFile.getParentFile().mkdirs();
		mRecorder.setOutputFile(mOutputFile.getAbsolutePath());

		// If prepare or start fails, the recorder is released and Is_Recording stays false, so the
		// next tap tries to start again.
		try {

			mRecorder.prepare();
			mRecorder.start();
			mStartTime = SystemClock.elapsedRealtime();
			mHandler.postDelayed(mTickExecutor, 100);
			Click_Here.setText("Recording your Prayer request..");

			Log.d("Voice Recorder", "started recording to "
					+ mOutputFile.getAbsolutePath());

			Is_Recording = true;
		} catch (IOException e) {
			Log.e("Voice Recorder", "prepare() failed " + e.getMessage());
			mRecorder.release();
			mRecorder = null;
		} catch (Exception e) {
			e.printStackTrace();
			mRecorder.release();
			mRecorder = null;
		}
	}

	/**
	 * Unlike the button's stop path, this releases the recorder immediately and deletes the file
	 * only when saveFile is false.
	 */
	protected void stopRecording(boolean saveFile) {

		mRecorder.stop();
		mRecorder.release();
		mRecorder = null;
		mStartTime = 0;
		Is_Recording = false;

		mHandler.removeCallbacks(mTickExecutor);

		if (!saveFile && mOutputFile != null) {
			mOutputFile.delete();
		}
	}

	/**
	 * The name has minute precision, so two recordings started within the same minute get the same
	 * path.
	 */
	private File getOutputFile() {
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"dd-MM-yyyy_HH-mm", Locale.US);
		return new File(Voice_Path + "/Prayer_"
				+ dateFormat.format(new Date()) + ".m4a");
	}

	/**
	 * Elapsed time is split into minutes and seconds, e.g. 125400 ms gives 2 and 125 % 60 = 5,
	 * shown as "02 : 05".
	 */
	private static void tick() {
		long time = (mStartTime < 0) ? 0 : (SystemClock.elapsedRealtime() - mStartTime);
		int minutes = (int) (time / 60000);
		int seconds = (int) (time / 1000) % 60;
		TimerTextView.setText((minutes < 10 ? "0" + minutes : minutes) + " : "
				+ (seconds < 10 ? "0" + seconds : seconds));

		if (mRecorder != null) {

			// getMaxAmplitude reports the peak since its previous call, so each slot holds the
			// peak of one 100 ms tick.
			amplitudes[i] = mRecorder.getMaxAmplitude();
			if (i >= amplitudes.length - 1) {
				i = 0;
			} else {
				i++;
			}

		}
	}

	/**
	 * The dialog cannot be cancelled by back or outside taps, so only Save or Discard closes it.
	 * Both restart the live stream, release the recorder and restore the list.
	 */
	protected void AlertDialog_Name(Context context) {

		final Dialog alert_dialog = new Dialog(context);
		alert_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		alert_dialog.setCancelable(false);
		alert_dialog.setCanceledOnTouchOutside(false);
		alert_dialog.setContentView(R.layout.dialog_voice);
		alert_dialog.show();

		final EditText name = (EditText) alert_dialog
				.findViewById(R.id.location);
		final Button Save = (Button) alert_dialog.findViewById(R.id.btn_yes);
		final Button Discard = (Button) alert_dialog.findViewById(R.id.btn_no);

		name.setHint("Enter your prayer name");

		Save.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Play Live Music
				PlayerActivity.Play_Music(getActivity(), "The Voice TV", "",
						"", Uri.parse(MainActivity.radio_link));

				// An empty name, or the name of an earlier recording, is rejected. Otherwise the
				// name typed becomes the file name with ".m4a" appended.
				File taken = new File(Voice_Path, name.getText().toString() + ".m4a");
				// A name equal to the current output file's name is allowed, since renaming a file
				// onto itself is harmless.
				if (taken.exists() && !taken.getName().equals(mOutputFile.getName())) {
					name.setError("This name is already used.");
				} else if (!name.getText().toString().equals("")) {

					try {
						// stop() already ran in the record button's handler; only release() is
						// left here.
						mRecorder.release();
					} catch (Exception e) {
						e.printStackTrace();
					}
					mRecorder = null;

					Is_Recording = false;
					TimerTextView.setVisibility(View.GONE);
					Voice_List.setVisibility(View.VISIBLE);
					Click_Here.setText(getResources()
							.getString(R.string.voice));

					// The rename stays inside Voice_Path, turning the timestamped file into the
					// typed name plus ".m4a".
					File dir = new File(Voice_Path);
					if (dir.exists()) {
						File from = new File(dir, mOutputFile.getName());
						File to = new File(dir, name.getText().toString()
								+ ".m4a");
						if (from.exists())
							from.renameTo(to);
					}

					// The trim runs after the rename so the new file is counted, and the list is
					// rebuilt afterwards so it shows both changes.
					Update_Folder();
					alert_dialog.dismiss();
					Recording_List(getActivity());

				} else {
					name.setError("Please fill out this field.");
				}

			}
		});

		Discard.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Play Live Music
				PlayerActivity.Play_Music(getActivity(), "The Voice TV", "",
						"", Uri.parse(MainActivity.radio_link));

				try {
					mRecorder.release();
				} catch (Exception e) {
					e.printStackTrace();
				}
				mRecorder = null;

				Is_Recording = false;
				TimerTextView.setVisibility(View.GONE);
				Voice_List.setVisibility(View.VISIBLE);
				Click_Here.setText(getResources().getString(R.string.voice));

				if (mOutputFile != null) {
					mOutputFile.delete();
				}

				alert_dialog.dismiss();
			}
		});

	}

	/**
	 * Returns the file in Voice_Path with the oldest lastModified time, swapping pairs until the
	 * array runs newest to oldest. With one file it returns that file directly.
	 */
	public File nabil() {

		File filenew = new File(Voice_Path);
		File allFiles[] = filenew.listFiles();

		if (allFiles.length == 1) {
			filenew = allFiles[0];
		} else {
			// sort newest first; the last file is the oldest recording
			for (int i = 0; i < allFiles.length; i++) {
				for (int j = i + 1; j < allFiles.length; j++)

					if (allFiles[i].lastModified() < allFiles[j].lastModified()) {

						File temp = allFiles[i];
						allFiles[i] = allFiles[j];
						allFiles[j] = temp;

					}
			}
			filenew = allFiles[allFiles.length - 1];
		}

		return filenew;
	}

	/**
	 * Counts names containing ".m4a". With more than three, one call deletes the single oldest
	 * file chosen by nabil, so four recordings drop to three.
	 */
	protected void Update_Folder() {

		File file_all = new File(Voice_Path);
		File[] file = file_all.listFiles();
		int number_of_voice = 0;
		for (int i = 0; i < file.length; i++) {

			if (file[i].getName().contains(".m4a")) {
				number_of_voice++;
			}

		}

		int limit = 3;
		if (number_of_voice > limit) {

			File x = nabil();

			Toast.makeText(getActivity(),
					"your Recording List is full.! Deleting  " + x.getName(),
					Toast.LENGTH_LONG).show();
			x.delete();
		}

	}

	// Voice_Adapter

	public static String[] File_Names = new String[0];
	public static String[] File_Location = new String[0];
	public static String[] File_Date = new String[0];
	public static String[] File_Sizes = new String[0];

	/**
	 * Refills the four static arrays, where index i in each describes the same file, and hands
	 * them to a new Voice_Adapter. A null listFiles result counts as zero files and shows the
	 * empty text.
	 */
	private void Recording_List(Context context) {

		File file = new File(Voice_Path);
		File[] files = file.listFiles();

		int Data_Len;

		Data_Len = (files == null) ? 0 : files.length;

		File_Names = new String[Data_Len];
		File_Sizes = new String[Data_Len];
		File_Location = new String[Data_Len];
		File_Date = new String[Data_Len];

		for (int i = 0; i < Data_Len; i++) {

			// Rebuilds the path from the folder and the entry's name, giving the same file as
			// files[i].
			String file_name = (file + "/" + files[i].getName());

			File temp_file = new File(file_name);

			String current_len = getStringSizeLengthFile(temp_file.length());

			Date lastModDate = new Date(temp_file.lastModified());

			File_Sizes[i] = current_len;
			File_Names[i] = temp_file.getName();
			File_Location[i] = file_name;
			File_Date[i] = lastModDate.toString();

		}

		if (Data_Len == 0) {
			Empty_Text.setVisibility(View.VISIBLE);
		} else {
			Empty_Text.setVisibility(View.GONE);
		}

		Voice_Adapter adapter = new Voice_Adapter(getActivity(), File_Names,
				File_Location, File_Date, File_Sizes);
		Voice_List.setAdapter(adapter);

		adapter.areAllItemsEnabled();

	}

	/**
	 * Uses binary units with two decimals: 512 bytes gives "0.50 KB", 50000 gives "48.83 KB",
	 * 5000000 gives "4.77 MB". Sizes of 1 TiB or more return an empty string.
	 */
	private String getStringSizeLengthFile(long size) {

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
	 * Analytics tracking of the host activity is started and stopped alongside this fragment's
	 * onStart and onStop.
	 */
	@Override
	public void onStart() {
		super.onStart();
		EasyTracker.getInstance(getActivity()).activityStart(getActivity());
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(getActivity()).activityStop(getActivity());
	}

}
