/*
 * Calls the main JavaJniInterFace entry points once each and prints each call with its result
 * instead of asserting. The sequence covers Bluetooth setup, an LE scan fed one matching and one
 * unregistered device, a recording started and stopped, a media player prepared and started, and
 * the network check. It asserts nothing, so it shows what each step returns rather than failing.
 */
package org.k2d;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The start: plays the app's native Qt side, calling JavaJniInterFace as it would, in the
 * application that Robolectric started from the manifest. Run by the README, not by the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
	private static void print(String call, Object result) {
		System.out.println(call + " -> " + result);
	}

	@Test
	public void run() {
		Application app = RuntimeEnvironment.getApplication();
		print("application", app.getClass().getName());

		print("initBleservice", JavaJniInterFace.initBleservice(app));
		print("addBleName(STV-100)", JavaJniInterFace.addBleName("STV-100"));
		print("addBleName(STV-200)", JavaJniInterFace.addBleName("STV-200"));
		print("scanBleDevice", JavaJniInterFace.scanBleDevice());
		BluetoothAdapter adapter = app.getSystemService(BluetoothManager.class).getAdapter();
		BluetoothDevice matching = adapter.getRemoteDevice("00:11:22:33:44:01");
		shadowOf(matching).setName("STV-100");
		BluetoothDevice other = adapter.getRemoteDevice("00:11:22:33:44:09");
		shadowOf(other).setName("Headset");
		// Every registered LE callback gets both devices, but only STV-100 is a registered name.
		// So getDevice should list just that one, as BleServiceTest asserts.
		for (BluetoothAdapter.LeScanCallback scan : shadowOf(adapter).getLeScanCallbacks()) {
			scan.onLeScan(matching, -50, new byte[0]);
			scan.onLeScan(other, -60, new byte[0]);
		}
		print("getDevice", JavaJniInterFace.getDevice());

		print("initRecord", JavaJniInterFace.initRecord());
		print("startRecord", JavaJniInterFace.startRecord("/sdcard/voice.amr"));
		// Prints the recorded path if recording started, or an empty string if it did not.
		print("stopRecord", JavaJniInterFace.stopRecord());

		// MediaInfo(5000, 0) is a 5000 ms clip with no preparation delay. One idle of the main
		// looper then completes preparation, and the prepared listener starts playback.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/sdcard/song.mp3"), new ShadowMediaPlayer.MediaInfo(5000, 0));
		print("kMediaPlayer_play", JavaJniInterFace.kMediaPlayer_play("/sdcard/song.mp3"));
		shadowOf(Looper.getMainLooper()).idle();
		// Expected to be 1 once the prepared listener has started playback, with the duration at
		// 5000.
		print("kMediaPlayer_getState", JavaJniInterFace.kMediaPlayer_getState());
		print("kMediaPlayer_getDuration", JavaJniInterFace.kMediaPlayer_getDuration());

		// Robolectric starts with an active network, so this prints 1.
		print("isNetworkConnected", JavaJniInterFace.isNetworkConnected(app));
	}
}
