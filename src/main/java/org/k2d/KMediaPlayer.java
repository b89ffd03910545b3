package org.k2d;

import android.media.MediaPlayer;

/**
 * One MediaPlayer behind the kMediaPlayer_* entry points, whose events it reports to
 * JavaJniInterFace. State: 0 idle or stopped, 1 playing, 2 paused.
 */
public class KMediaPlayer {
	private MediaPlayer mPlayer = new MediaPlayer();
	private boolean loaded = false;
	private int state = 0;

	public KMediaPlayer() {
		mPlayer.setOnPreparedListener(mp -> {
			loaded = true;
			mp.start();
			state = 1;
			JavaJniInterFace.kMediaPlayer_onStart();
		});
		mPlayer.setOnCompletionListener(mp -> {
			state = 0;
			JavaJniInterFace.kMediaPlayer_onComplete();
		});
		mPlayer.setOnErrorListener((mp, what, extra) -> {
			onError();
			return true;
		});
	}

	private void onError() {
		mPlayer.reset();
		loaded = false;
		state = 0;
		JavaJniInterFace.kMediaPlayer_onError();
	}

	/**
	 * Prepares without blocking; playback begins once the media is prepared.
	 */
	public void play(String path) {
		mPlayer.reset();
		loaded = false;
		state = 0;
		try {
			mPlayer.setDataSource(path);
			mPlayer.prepareAsync();
		} catch (Exception e) {
			onError();
		}
	}

	public void stop() {
		if(state == 0) return;
		mPlayer.stop();
		state = 0;
	}

	public void start() {
		if(state != 2) return;
		mPlayer.start();
		state = 1;
	}

	public void pause() {
		if(state != 1) return;
		mPlayer.pause();
		state = 2;
	}

	public int getCurrentPosition() {
		return loaded ? mPlayer.getCurrentPosition() : 0;
	}

	public int getDuration() {
		return loaded ? mPlayer.getDuration() : 0;
	}

	public int getState() {
		return state;
	}
}
