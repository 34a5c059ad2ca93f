package com.jalravik.microphone.sampledemo;

import android.media.MediaRecorder;

import java.io.IOException;

/**
 * Records from the microphone into a 3GP file and gives the smoothed amplitude of what it hears.
 */
public class SoundMeter {
	/** Weight of the newest amplitude in the exponential moving average. */
	private static final double EMA_FILTER = 0.6;

	private MediaRecorder mRecorder = null;
	private double mEMA = 0.0;

	/** Starts recording into the 3GP file at this path. */
	public void start(String path) {
		mRecorder = new MediaRecorder();
		mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		mRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
		mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		mRecorder.setOutputFile(path);
		try {
			mRecorder.prepare();
		} catch (IOException e) {
			Log.e("SoundMeter", "prepare() failed", e);
			mRecorder.release();
			mRecorder = null;
			return;
		}
		mRecorder.start();
		mEMA = 0.0;
	}

	/** Stops recording; the file is complete. Does nothing when not recording. */
	public void stop() {
		if (mRecorder != null) {
			mRecorder.stop();
			mRecorder.release();
			mRecorder = null;
		}
	}

	/** The amplitude heard since the last call, smoothed over the earlier ones. */
	public double getAmplitudeEMA() {
		double amp = mRecorder != null ? mRecorder.getMaxAmplitude() / 2700.0 : 0;
		mEMA = EMA_FILTER * amp + (1.0 - EMA_FILTER) * mEMA;
		return mEMA;
	}
}
