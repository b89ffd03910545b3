/*
 * Exposes static methods that forward to three shared helpers held in static fields, or work
 * directly on a passed Context. The BLE and recording helpers must be created first through
 * initBleservice and initRecord, while every kMediaPlayer_ method creates the player on first use.
 * The Context methods remove an image record from the media store, report network availability as
 * 1 or 0, and open the package installer for a file. Most int results are a fixed 0 rather than an
 * outcome.
 */
package org.k2d;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

public class JavaJniInterFace {
	static BleService bleService;
	static Record record;
	static KMediaPlayer kMediaPlayer;
	
    public static int initBleservice(Context context) {
    	// Created once; later calls keep the first instance and ignore the new Context.
    	if(bleService == null) {
    		bleService = new BleService(context);
    	}
    	return 0;
    }
	
    public static int initRecord() {
    	// Each call replaces any earlier Record, and the record methods below need this to have
    	// run once.
    	record = new Record();
    	
        return 0;
    }
    
    public static int startRecord(String path) {
    	record.start(path);
        return 0;
    }

    public static String stopRecord() {
        return record.stop();
    }
    
    public static int playVideo(String path) {
    	record.playSound(path);
        return 0;
    }
    
    public static int stopVideo() {
    	record.stopSound();
        return 0;
    }
    
    public static boolean getVideoPlaying() {
        return record.getPlaying();
    }

    public static int updateMicStatus() {
    	return record.updateMicStatus();
    }
    
    
    public static boolean checkRecorder() {
    	return record.isVoicePermission();
    }
    
    

    /**
     * 从媒体库移除图片文件记录，并通知媒体扫描该文件
     * @param path 文件路径
     */
    public static int removePicfile(Context context, String path) {
    	File f = new File(path);

        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // Deletes every image row whose stored file path equals this path exactly; no match
        // deletes nothing.
        context.getContentResolver().delete(uri, MediaStore.Images.Media.DATA + "=?",
                                            new String[] { f.getPath() });

        // After the row is removed, the media scanner is asked to rescan the same file.
        final Intent broadcast = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        broadcast.setData(Uri.fromFile(new File(path)));
        context.sendBroadcast(broadcast);

        return 0;
    }
    
    /**
     * add blue scan devices name
     * @param names name
     */
    public static int addBleName(String names) {
    	// Called once per name to build the filter; initBleservice must have run before any BLE
    	// method here.
    	bleService.addBleName(names);
    	return 0;
    }
    
    
    /**
     * scan ble devices
     */
    public static int scanBleDevice() {
    	
    	bleService.scanDevice();
    	return 0;
    }
    
    /**
     * stop scan ble devices
     */
    public static int stopScanBleDevice() {
    	bleService.stopScanBleDevice();
    	return 0;
    }
    
    /**
     * get devices
     * return devices,
     * 		use , split
     */
    public static String getDevice() {
    	return bleService.getDevice();
    }
    
    
    public static int changeBluScanModel(String model) {
    	bleService.changeBluScanModel(model);
    	return 0;
    }
    
    
    public static String getBlueScanModel() {
    	return bleService.getBlueScanModel();
    }
    
    
    /**
     * Gives 1 only when an active network exists and reports itself available; a missing service
     * or no active network gives 0.
     */
    public static int isNetworkConnected(Context context) {     
        ConnectivityManager mConnectivityManager = (ConnectivityManager) context  
                .getSystemService(Context.CONNECTIVITY_SERVICE);  
        if (mConnectivityManager == null)
            return 0;
        
        NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();  
        if (mNetworkInfo == null)
            return 0;
        if (mNetworkInfo.isAvailable()) 
            return 1;
        else
            return 0;
    }
    
    
    /**
     * Lazy creation lets each player method run without a separate init call; the instance is then
     * reused.
     */
    private static void createKMediaPlayer() {
    	if(kMediaPlayer == null) {
    		kMediaPlayer = new KMediaPlayer();
    	}
    }
    
    public static int kMediaPlayer_play(String path) {
    	createKMediaPlayer();
    	kMediaPlayer.play(path);
    	
    	return 0;
    }
    
    public static int kMediaPlayer_stop() {
    	createKMediaPlayer();
    	kMediaPlayer.stop();
    	
    	return 0;
    }
    
    public static int kMediaPlayer_start() {
    	createKMediaPlayer();
    	kMediaPlayer.start();
    	
    	return 0;
    }
    
    public static int kMediaPlayer_pause() {
    	createKMediaPlayer();
    	kMediaPlayer.pause();
    	
    	return 0;
    }
    
    public static int kMediaPlayer_getCurrentPosition() {
    	createKMediaPlayer();
    	return kMediaPlayer.getCurrentPosition();
    }
    
    public static int kMediaPlayer_getDuration() {
    	createKMediaPlayer();
    	return kMediaPlayer.getDuration();
    }
    
    public static int kMediaPlayer_getState() {
    	createKMediaPlayer();
    	return kMediaPlayer.getState();
    }
    
    /**
     * These callback hooks only print a message.
     */
    public static void kMediaPlayer_onError() {
    	System.out.println("kMediaPlayer_onError.kMediaPlayer_onError()");
    }
    
    public static void kMediaPlayer_onComplete() {
    	System.out.println("kMediaPlayer_onError.kMediaPlayer_onComplete()");
    }
    
    public static void kMediaPlayer_onStart() {
    	System.out.println("kMediaPlayer_onError.kMediaPlayer_onStart()");
    }
    
    /**
     * install new apk file
     */
    public static int installAPK(Context context,String path) {
    	// The installer receives a file Uri built directly from the raw path.
    	File file = new File(path);
    	Intent intent = new Intent();
    	intent.setAction(Intent.ACTION_VIEW);
    	intent
    	    .setDataAndType(Uri.fromFile(file),
    	        "application/vnd.android.package-archive");
    	// Starting an activity from a Context that is not an Activity requires a new task.
    	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    	
    	context.startActivity(intent);
    	return 0;
    }
    
}
