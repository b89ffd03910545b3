/*
 * Drives BLE scanning through JavaJniInterFace's static entry points against Robolectric's
 * Bluetooth adapter, feeding found devices in by hand and reading the result back from getDevice.
 * Before each test, freshService clears the static service, builds a new one and registers two
 * names. The devices are fixed addresses from the adapter, with names set on their Robolectric
 * shadows. Only the two STV names are registered, so the headset is the device each scan must
 * leave out.
 */
package org.k2d;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Intent;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The BLE jobs, through JavaJniInterFace as the native side calls them. */
@RunWith(RobolectricTestRunner.class)
public class BleServiceTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final BluetoothAdapter adapter = app.getSystemService(BluetoothManager.class).getAdapter();
	private final BluetoothDevice first = device("STV-100", "00:11:22:33:44:01");
	private final BluetoothDevice second = device("STV-200", "00:11:22:33:44:02");
	private final BluetoothDevice stranger = device("Headset", "00:11:22:33:44:03");

	/**
	 * getRemoteDevice gives the adapter's device for the address, and the name goes on its
	 * Robolectric shadow because scans are matched against the names passed to addBleName.
	 */
	private BluetoothDevice device(String name, String address) {
		BluetoothDevice device = adapter.getRemoteDevice(address);
		shadowOf(device).setName(name);
		return device;
	}

	@Before
	public void freshService() {
		// The static service is cleared before initBleservice, so a test does not start from state
		// an earlier test left in it.
		JavaJniInterFace.bleService = null;
		JavaJniInterFace.initBleservice(app);
		JavaJniInterFace.addBleName("STV-100");
		JavaJniInterFace.addBleName("STV-200");
	}

	@Test
	public void leScanKeepsEachRegisteredDeviceOnceInOrder() {
		JavaJniInterFace.scanBleDevice();
		assertEquals("", JavaJniInterFace.getDevice());

		// Takes the one LE callback that scanBleDevice registered and calls it directly, as a real
		// scan result would.
		BluetoothAdapter.LeScanCallback scan = shadowOf(adapter).getLeScanCallbacks().iterator().next();
		for (BluetoothDevice device : new BluetoothDevice[] {first, stranger, second, first})
			scan.onLeScan(device, -50, new byte[0]);
		// first arrives twice, with stranger in between, yet appears once. Each entry is
		// name#address followed by a comma, in arrival order.
		assertEquals("STV-100#00:11:22:33:44:01,STV-200#00:11:22:33:44:02,", JavaJniInterFace.getDevice());
	}

	@Test
	public void stopInTheInitialModeEndsTheLeScan() {
		JavaJniInterFace.scanBleDevice();
		shadowOf(adapter).getLeScanCallbacks().iterator().next().onLeScan(first, -50, new byte[0]);

		// In the default mode, stopping empties the found list and unregisters the LE callback.
		JavaJniInterFace.stopScanBleDevice();
		assertEquals("", JavaJniInterFace.getDevice());
		assertTrue(shadowOf(adapter).getLeScanCallbacks().isEmpty());
	}

	@Test
	public void oldModeUsesClassicDiscoveryUntilTheModeChanges() {
		JavaJniInterFace.changeBluScanModel("OLD");
		assertEquals("OLD", JavaJniInterFace.getBlueScanModel());
		// OLD turns on classic discovery, so devices then arrive as ACTION_FOUND broadcasts
		// instead of LE callbacks.
		assertTrue(adapter.isDiscovering());

		for (BluetoothDevice device : new BluetoothDevice[] {stranger, second})
			app.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
		// Broadcasts are delivered on the main looper, so it must be idled before getDevice can
		// see them.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("STV-200#00:11:22:33:44:02,", JavaJniInterFace.getDevice());

		// Switching to FLASH cancels discovery, registers one LE callback and drops the device
		// found under OLD.
		JavaJniInterFace.changeBluScanModel("FLASH");
		assertFalse(adapter.isDiscovering());
		assertEquals(1, shadowOf(adapter).getLeScanCallbacks().size());
		assertEquals("", JavaJniInterFace.getDevice());
	}
}
