/*
 * Exercises Record and KMediaPlayer through JavaJniInterFace under Robolectric. Media files are
 * declared to ShadowMediaPlayer rather than read from disk: SOUND as a 3000 ms clip, and MISSING
 * as one whose data source throws. Time is advanced with idleFor on the main looper, which drives
 * preparation, playback position and completion. Player events are checked in captured System.out,
 * which media swaps in and restoreConsole puts back.
 */
package org.k2d;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaRecorder;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.util.DataSource;

/** Recording, sound and the media player, through JavaJniInterFace as the native side calls them. */
@RunWith(RobolectricTestRunner.class)
public class MediaTest {
	private static final String SOUND = "/sdcard/sound.amr";
	private static final String MISSING = "/sdcard/missing.amr";
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private final PrintStream console = System.out;

	/** The microphone's stand-in: Robolectric's recorder always reports an amplitude of 0. */
	@Implements(MediaRecorder.class)
	public static class Microphone extends ShadowMediaRecorder {
		/**
		 * Static, so a test can set the level without holding the recorder's shadow.
		 */
		static int amplitude;

		@Implementation
		protected int getMaxAmplitude() {
			return amplitude;
		}
	}

	@Before
	public void media() {
		// MediaInfo(3000, 100) is a 3000 ms duration with a 100 ms preparation delay. That is why
		// the tests idle 100 ms after play before expecting state 1.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(SOUND), new ShadowMediaPlayer.MediaInfo(3000, 100));
		// The exception is thrown when MISSING is set as the data source. KMediaPlayer.play then
		// runs onError, and Record.playSound runs stopSound.
		ShadowMediaPlayer.addException(DataSource.toDataSource(MISSING), new IOException("no such file"));
		JavaJniInterFace.initRecord();
		// Cleared so that a test does not inherit a player, and its state, from an earlier test.
		JavaJniInterFace.kMediaPlayer = null;
		// Autoflush is on, so printed callbacks reach out before the assertions read it.
		System.setOut(new PrintStream(out, true));
	}

	@After
	public void restoreConsole() {
		System.setOut(console);
	}

	private void idleFor(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	@Test
	@Config(shadows = Microphone.class)
	public void recordsToTheFileAndReportsTheMicLevel() {
		// With no recorder yet, stopRecord gives an empty string.
		assertEquals("", JavaJniInterFace.stopRecord());
		JavaJniInterFace.startRecord("/sdcard/voice.amr");
		Microphone.amplitude = 1000;
		// 20 * log10(1000) = 20 * 3 = 60.
		assertEquals(60, JavaJniInterFace.updateMicStatus());
		Microphone.amplitude = 1;
		// An amplitude of 1 is not above 1, so the result is 0 without taking the logarithm.
		assertEquals(0, JavaJniInterFace.updateMicStatus());

		assertEquals("/sdcard/voice.amr", JavaJniInterFace.stopRecord());
		Microphone.amplitude = 1000;
		// After stop the recorder is null, so the level is 0 whatever the amplitude.
		assertEquals(0, JavaJniInterFace.updateMicStatus());
	}

	@Test
	public void checkRecorderOpensTheMicrophone() {
		assertTrue(JavaJniInterFace.checkRecorder());
	}

	@Test
	public void playVideoPlaysUntilTheEndOrStopVideo() {
		JavaJniInterFace.playVideo(SOUND);
		assertTrue(JavaJniInterFace.getVideoPlaying());
		// 3500 ms passes the end of the 3000 ms clip, after which nothing is playing.
		idleFor(3500);
		assertFalse(JavaJniInterFace.getVideoPlaying());

		JavaJniInterFace.playVideo(SOUND);
		JavaJniInterFace.stopVideo();
		assertFalse(JavaJniInterFace.getVideoPlaying());
		// The failing data source makes playSound release the player, so nothing plays.
		JavaJniInterFace.playVideo(MISSING);
		assertFalse(JavaJniInterFace.getVideoPlaying());
	}

	@Test
	public void kMediaPlayerPlaysPausesResumesAndEnds() {
		JavaJniInterFace.kMediaPlayer_play(SOUND);
		// 100 ms covers the preparation delay. The prepared listener then starts playback and sets
		// state 1.
		idleFor(100);
		assertEquals(1, JavaJniInterFace.kMediaPlayer_getState());
		assertEquals(3000, JavaJniInterFace.kMediaPlayer_getDuration());
		idleFor(1000);
		// The position follows the looper clock: 1000 ms idled since the start.
		assertEquals(1000, JavaJniInterFace.kMediaPlayer_getCurrentPosition());

		JavaJniInterFace.kMediaPlayer_pause();
		assertEquals(2, JavaJniInterFace.kMediaPlayer_getState());
		JavaJniInterFace.kMediaPlayer_start();
		assertEquals(1, JavaJniInterFace.kMediaPlayer_getState());
		// Pausing took no clock time, so 1000 + 2000 reaches the 3000 ms end, and the completion
		// listener sets state 0.
		idleFor(2000);
		assertEquals(0, JavaJniInterFace.kMediaPlayer_getState());
		assertTrue(out.toString().contains("kMediaPlayer_onComplete()"));
	}

	@Test
	public void kMediaPlayerStopsAndReportsAFileItCannotOpen() {
		JavaJniInterFace.kMediaPlayer_play(SOUND);
		idleFor(100);
		JavaJniInterFace.kMediaPlayer_stop();
		assertEquals(0, JavaJniInterFace.kMediaPlayer_getState());

		// setDataSource throws inside play, which runs onError. That leaves state 0 and reports
		// the error.
		JavaJniInterFace.kMediaPlayer_play(MISSING);
		assertEquals(0, JavaJniInterFace.kMediaPlayer_getState());
		assertTrue(out.toString().contains("kMediaPlayer_onError()"));
	}
}
