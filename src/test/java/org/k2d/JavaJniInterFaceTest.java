/*
 * Checks JavaJniInterFace's context-based helpers under Robolectric by reading back what each one
 * leaves in the shadowed content resolver, connectivity manager and started-activity and broadcast
 * records. It also confirms that the application class the manifest names is the one the tests run
 * in.
 */
package org.k2d;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.provider.MediaStore;

import com.renlelin.smarttouchtvble.MainApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

@RunWith(RobolectricTestRunner.class)
public class JavaJniInterFaceTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void theAppStartsAsMainApplication() {
		assertTrue(app instanceof MainApplication);
	}

	@Test
	public void removePicfileDeletesTheMediaRowAndAsksForARescan() {
		// Registers the media authority with Robolectric's resolver before removePicfile deletes
		// through it.
		ShadowContentResolver.registerProviderInternal("media", null);
		JavaJniInterFace.removePicfile(app, "/sdcard/a.jpg");

		// The row is matched by file path: the where clause binds _data to the given path as its
		// one selection argument, on the external images table.
		ShadowContentResolver.DeleteStatement delete =
				shadowOf(app.getContentResolver()).getDeleteStatements().get(0);
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, delete.getUri());
		assertEquals("_data=?", delete.getWhere());
		assertArrayEquals(new String[] {"/sdcard/a.jpg"}, delete.getSelectionArgs());
		// After the delete, a scan-file broadcast is sent for the same path as a file: URI.
		Intent scan = shadowOf(app).getBroadcastIntents().get(0);
		assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
		assertEquals("file:///sdcard/a.jpg", scan.getDataString());
	}

	@Test
	public void isNetworkConnectedNeedsAnAvailableActiveNetwork() {
		// Robolectric starts with an active network, so the result is 1. With no active network
		// info it is 0.
		assertEquals(1, JavaJniInterFace.isNetworkConnected(app));
		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		assertEquals(0, JavaJniInterFace.isNetworkConnected(app));
	}

	@Test
	public void installAPKViewsThePackageInANewTask() {
		JavaJniInterFace.installAPK(app, "/sdcard/new.apk");

		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("file:///sdcard/new.apk", intent.getDataString());
		assertEquals("application/vnd.android.package-archive", intent.getType());
		// The activity is started from an application context, and Android requires
		// FLAG_ACTIVITY_NEW_TASK for that.
		assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
	}
}
