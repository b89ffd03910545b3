/*
 * Finds nearby Bluetooth devices whose names were registered through addBleName, using classic
 * discovery when currentScanModel is exactly "OLD" and a Low Energy scan for any other value,
 * including the initial empty string. Both scan callbacks add matching devices to one shared list,
 * skipping ones already present, and getDevice turns that list into text. Stopping clears the
 * list, so results last only for one scan session.
 */
package org.k2d;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.ArrayList;

public class BleService {
	private Context mContext;


	/**
	 * Both scanDevice and stopScanBleDevice branch on this value, so a scan must be stopped while
	 * it still holds the value it was started with.
	 */
	private String currentScanModel = "";
	private BluetoothAdapter mBluetoothAdapter;
	private IntentFilter filter;
	

	/**
	 * Filled from scan callbacks and read by callers, and every access synchronizes on this list.
	 */
	private ArrayList<BluetoothDevice> deviceList = new ArrayList<BluetoothDevice>();
	/**
	 * Matched with exact, case-sensitive equality against each device's reported name.
	 */
	private ArrayList<String> deviceNames = new ArrayList<String>();
	
	public BleService(Context context) {
		this.mContext = context;
		final BluetoothManager bluetoothManager = (BluetoothManager) mContext
				.getSystemService(Context.BLUETOOTH_SERVICE);
		this.mBluetoothAdapter = bluetoothManager.getAdapter();
		filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
	}
	
	public void addBleName(String name) {
		deviceNames.add(name);
	}
	
	
	public void scanDevice() {
		if(currentScanModel.equals("OLD")) {
			mContext.registerReceiver(mReceiver, filter);
			mBluetoothAdapter.startDiscovery();
		} else {
			mBluetoothAdapter.startLeScan(mLeScanCallback);
		}
	}
	
	/**
	 * The list is cleared before the scan is stopped, so earlier results are dropped.
	 */
	public void stopScanBleDevice() {
		synchronized (deviceList) {
			deviceList.clear();
		}
		
		if(currentScanModel.equals("OLD")) {
			// unregisterReceiver throws if the receiver is not registered, such as a stop before
			// any OLD scan; ignoring that lets cancelDiscovery still run.
			try {
				mContext.unregisterReceiver(mReceiver);
			} catch( Exception e) {
				
			}
			mBluetoothAdapter.cancelDiscovery();
		} else {
			mBluetoothAdapter.stopLeScan(mLeScanCallback);
			
		}
		
	}
	
	public String getDevice() {
		String res = "";
		// Each device becomes "name#address" plus a comma, so two devices give "A#a1,B#b1," and
		// none gives "". The scan adds devices on another thread, so the list is read under its lock.
		synchronized (deviceList) {
			for(int i = 0; i < deviceList.size(); i++) {
				res = res + deviceList.get(i).getName()
						+ "#" + deviceList.get(i).getAddress();
				res = res + ",";
			}
		}
		return res;
	}
	
	public void changeBluScanModel(String model) {
		System.out.println("ANDROID 切换模式-->" + model);

		// The stop must come before the mode changes, because stopScanBleDevice reads
		// currentScanModel to pick which scan to end.
		this.stopScanBleDevice();

		currentScanModel = model;

		this.scanDevice();
	}
	
	public String getBlueScanModel() {
		return currentScanModel;
	}
	
	final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (BluetoothDevice.ACTION_FOUND.equals(action)) {
				// 从Intent中获取设备对象
				BluetoothDevice device = intent
						.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				System.out.println("OLD 搜索到设备-->" + device.getName() + "," + device.getAddress());
				// Devices that report no name are skipped before the name lookup.
				if(device.getName() != null) {
					if(deviceNames.contains(device.getName())) {
						synchronized (deviceList) {
							if (!deviceList.contains(device))
								deviceList.add(device);
						}
					}
				}
			}
		}
	};

	// Device scan callback.
	private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {

		@Override
		public void onLeScan(final BluetoothDevice device, int rssi,
				byte[] scanRecord) {
			if(device.getName() != null) {
				if(deviceNames.contains(device.getName())) {
					System.out.println("FLASH 搜索到设备-->" + device.getName() + "," + device.getAddress());
					synchronized (deviceList) {
						if (!deviceList.contains(device))
							deviceList.add(device);
					}
				}
			}
		}
	};

}
