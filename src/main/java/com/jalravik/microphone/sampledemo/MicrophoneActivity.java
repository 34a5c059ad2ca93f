/*
 * Runs a single screen with two toggle buttons, one to record microphone audio and one to play
 * back a chosen .3gp file. A record click opens a folder dialog; choosing a folder builds the
 * output path, starts `SoundMeter` and begins a 300 ms poll loop that updates the status and
 * blinks the LED. A play click launches a file chooser for a result, and `onActivityResult`
 * creates a `MediaPlayer` and plays the chosen file. `isPlaying` and `isrecording` make each
 * button ignore clicks while the other action runs, and `mStartRecording` and `mStartPlaying` hold
 * what the next click will do. Both dialogs start in the folder stored under "lastPath" in
 * preferences.
 */
package com.jalravik.microphone.sampledemo;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalravik.cbm.folderchooser.FileDialog;
import cbm.daidalos.afiledialog.FileChooserActivity;

import java.io.File;
import java.io.IOException;

public class MicrophoneActivity extends Activity {
	private static final String LOG_TAG = "MicrophoneActivity";
	private static final int POLL_INTERVAL = 300;

	/**
	 * Static, so it outlives the activity instance; it stays null until a folder is first chosen.
	 */
	private static String mRecordedFileLocation = null;
	private WebView imgAudio;
	private ImageView mActivityLed;
	private TextView mStatusView;
	private SoundMeter mSensor;

	SharedPreferences sPref;

	boolean mStartRecording = true;
	private Button mRecordButton = null;
	private Button mPlayButton = null;
	private MediaPlayer mPlayer = null;
	private boolean mStartPlaying = true;
	private Handler mHandler = new Handler();
	private int mTickCount = 0;
	private boolean isPlaying = false;
	private boolean isrecording = false;
	/**
	 * Reposts itself on every run, so only `removeCallbacks` in `stopRecording` ends the loop.
	 * With the 300 ms interval the LED is shown on even ticks, giving a 600 ms blink cycle.
	 */
	private Runnable mPollTask = new Runnable() {
		public void run() {
			double amp = mSensor.getAmplitudeEMA();
			updateDisplay("recording...", amp);
			mTickCount++;
			setActivityLed((mTickCount % 2) == 0);
			mHandler.postDelayed(mPollTask, POLL_INTERVAL);
		}
	};

	/**
	 * `signalEMA` is ignored; only the status text is shown.
	 */
	private void updateDisplay(String status, double signalEMA) {
		mStatusView.setText(status);
	}

	private void setActivityLed(boolean on) {
		mActivityLed.setVisibility(on ? View.VISIBLE : View.INVISIBLE);
	}

	/**
	 * Disables the play button while recording and enables it again on stop.
	 */
	private void onRecord(boolean start) {
		mPlayButton.setEnabled(!start);
		if (start) {
			startRecording();
		} else {
			stopRecording();
		}
	}

	private void onPlay(boolean start) {
		mRecordButton.setEnabled(!start);
		if (start) {
			startPlaying();
		} else {
			stopPlaying();
		}
	}

	/**
	 * Set while this activity's own file chooser is open, so the `onPause` that the chooser
	 * triggers leaves playback state alone.
	 */
	private boolean isForResult = false;

	private void startPlaying() {
		isForResult = true;
		Intent i = new Intent(this, FileChooserActivity.class);
		// This regex matches names ending in "3gp".
		i.putExtra("input_regex_filter", ".*3gp");
		i.putExtra(
				"input_start_folder",
				sPref.getString("lastPath", Environment
						.getExternalStorageDirectory().getPath() + "//CSP/"));
		this.startActivityForResult(i, 0);
	}

	/**
	 * A new player is created for each playback. The completion listener flips `mStartPlaying`
	 * back, because the play click left it false, and `onPlay(false)` releases the player and
	 * re-enables recording.
	 */
	public void initPlayer() {
		mPlayer = new MediaPlayer();
		mPlayer
				.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						mPlayButton.setText("Start playing");
						mStartPlaying = !mStartPlaying;
						isPlaying = false;
						updateDisplay("Stopped", 0);
						onPlay(false);
					}
				});
	}

	private void stopPlaying() {
		if (mPlayer != null) {
			// Nulling the field lets later calls from `onPause` or completion skip the release.
			mPlayer.reset();
			mPlayer.release();
			mPlayer = null;
		}

		mPlayButton.setText("Start playing");
		updateDisplay("Stopped", 0);
	}

	private void startRecording() {
		// Recording does not start here; it starts in the dialog's directory listener.
		showSaveAsDialog();
	}

	private void stopRecording() {
		mSensor.stop();
		mHandler.removeCallbacks(mPollTask);
		mSensor.stop();
		Toast.makeText(this, "Saved at " + mRecordedFileLocation,
				Toast.LENGTH_SHORT).show();
		updateDisplay("Stopped", 0);
		setActivityLed(false);
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.activity_microphone);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		
		getActionBar().setBackgroundDrawable(
        		getResources().getDrawable(R.drawable.actionbar_bg_gradient));

		mStatusView = (TextView) findViewById(R.id.status);
		mActivityLed = (ImageView) findViewById(R.id.activity_led);

		mSensor = new SoundMeter();

		mRecordButton = (Button) findViewById(R.id.mRecordButton);

		mRecordButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (isPlaying)
					return;
				// Receives the state from before the flip on 255: true starts recording and false
				// stops it.
				onRecord(mStartRecording);
				if (mStartRecording) {
					isrecording = true;
					mRecordButton.setText("Stop recording");
				} else {
					isrecording = false;
					imgAudio.setVisibility(View.GONE);
					mRecordButton.setText("Start recording");
				}
				mStartRecording = !mStartRecording;
			}
		});

		mPlayButton = (Button) findViewById(R.id.mPlayButton);

		mPlayButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (isrecording)
					return;
				onPlay(mStartPlaying);
				if (mStartPlaying) {
					isPlaying = true;
					mPlayButton.setText("Stop playing");
				} else {
					isPlaying = false;
					mPlayButton.setText("Start playing");
				}
				mStartPlaying = !mStartPlaying;
			}
		});
		imgAudio = (WebView) findViewById(R.id.imgAudio);
		imgAudio.loadUrl("file:///android_asset/sound.gif");
		sPref = getSharedPreferences("csp_mic", MODE_PRIVATE);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Teardown runs only for pauses not caused by the chooser.
		if(!isForResult)
		{
			isPlaying = false;
			mStartPlaying = true;
			if (isrecording) {
				isrecording = false;
				mStartRecording = true;
				imgAudio.setVisibility(View.GONE);
				mRecordButton.setText("Start recording");
				onRecord(false);
			}
			mSensor.stop();
			// Called unconditionally; it releases any player and re-enables the record button.
			onPlay(false);
			if (mPlayer != null) {
				mPlayer.release();
				mPlayer = null;
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		default:
			break;

		}
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Cleared first so that later pauses tear down normally.
		isForResult = false;
		if (resultCode == RESULT_OK) {
			// 0 is the request code used by `startPlaying`.
			if (requestCode == 0) {
				Bundle extras = data.getExtras();
				if (extras != null
						&& extras
								.containsKey("output_file_object")) {
					File folder = (File) extras
							.get("output_file_object");
					String selected_location = folder.getAbsolutePath();

					initPlayer();
					try {
						mPlayer.setDataSource(selected_location);
						mPlayer.prepare();
						mPlayer.start();
						updateDisplay("Playing...", 0);
					} catch (IOException e) {
						// On failure the flags are reset so that the next play click starts
						// playback again.
						Log.e(LOG_TAG, "prepare() failed",e);
						isPlaying = false;
						mStartPlaying = true;
						mPlayButton.setText("Start playing");
						Toast.makeText(this, "There is no file to play.",
								Toast.LENGTH_SHORT).show();
						onPlay(false);
					}
				}
			}

		} else {
			// The chooser was cancelled or returned no result, so the play state is reset.
			isPlaying = false;
			mStartPlaying = true;
			onPlay(false);
		}

	}

	public void showSaveAsDialog() {
		File mPath = new File(sPref.getString("lastPath", Environment
				.getExternalStorageDirectory().getPath() + "//CSP/"));
		FileDialog fileDialog = new FileDialog(this, mPath);
	    fileDialog.addDirectoryListener(new FileDialog.DirectorySelectedListener() {
	      public void directorySelected(File directory) {
	    	  // `commit` writes synchronously, so the next dialog or chooser opens in this folder.
	    	  sPref.edit().putString("lastPath", directory.getAbsolutePath()).commit();
	    	  // Example: folder /x/CSP at 12345 ms gives /x/CSP/audiorecordtest_12345.3gp.
	    	  mRecordedFileLocation = directory.getAbsolutePath()
	  				+ "/audiorecordtest_" + System.currentTimeMillis() + ".3gp";
	  		// Resetting the counter makes the first poll tick odd, so the LED turns off first.
	  		mTickCount = 0;
	  		mSensor.start(mRecordedFileLocation);
	  		setActivityLed(true);
	  		mHandler.postDelayed(mPollTask, POLL_INTERVAL);
	  		imgAudio.setVisibility(View.VISIBLE);
	      }
	    });
	    fileDialog.setSelectDirectoryOption(true);
	    fileDialog.showDialog();
	  }
}
