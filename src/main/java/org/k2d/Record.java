package org.k2d;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaPlayer;
import android.media.MediaRecorder;

/**
 * Records the microphone into a file, reports its level, checks that it can really be opened, and
 * plays a sound file.
 */
public class Record {
	private MediaRecorder mRecorder;
	private String mPath = "";
	private MediaPlayer mPlayer;

	public void start(String path) {
		mRecorder = new MediaRecorder();
		mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
		mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		mRecorder.setOutputFile(path);
		try {
			mRecorder.prepare();
			mRecorder.start();
			mPath = path;
		} catch (Exception e) {
			e.printStackTrace();
			mRecorder.release();
			mRecorder = null;
		}
	}

	public String stop() {
		if(mRecorder == null) return "";
		mRecorder.stop();
		mRecorder.release();
		mRecorder = null;
		return mPath;
	}

	/**
	 * The microphone's level in decibels, 20 * log10(amplitude); 0 for an amplitude of 1 or less.
	 */
	public int updateMicStatus() {
		if(mRecorder == null) return 0;
		int amplitude = mRecorder.getMaxAmplitude();
		return amplitude > 1 ? (int) (20 * Math.log10(amplitude)) : 0;
	}

	/**
	 * A device may grant the permission yet refuse the microphone, so it is opened for real.
	 */
	public boolean isVoicePermission() {
		AudioRecord audioRecord = null;
		try {
			int size = AudioRecord.getMinBufferSize(44100, AudioFormat.CHANNEL_IN_MONO,
					AudioFormat.ENCODING_PCM_16BIT);
			audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, 44100,
					AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, size);
			audioRecord.startRecording();
			boolean recording = audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING;
			audioRecord.stop();
			return recording;
		} catch (Exception e) {
			return false;
		} finally {
			if(audioRecord != null) audioRecord.release();
		}
	}

	public void playSound(String path) {
		stopSound();
		mPlayer = new MediaPlayer();
		try {
			mPlayer.setDataSource(path);
			mPlayer.prepare();
			mPlayer.start();
		} catch (Exception e) {
			stopSound();
		}
	}

	public void stopSound() {
		if(mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
	}

	public boolean getPlaying() {
		return mPlayer != null && mPlayer.isPlaying();
	}
}
