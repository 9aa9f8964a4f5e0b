/*
 * Tests the push-tap download path in GameApplication against Robolectric shadows of
 * DownloadManager, the package manager and activity starts. A tap always opens GameActivity. With
 * a download_apk_url extra, the tap also enqueues a Wi-Fi-only download to a dated APK in the
 * public Downloads folder, and a later completion broadcast opens the installer once that file
 * exists. Started activities are read in order from the shadow application, and each
 * getNextStartedActivity call consumes one.
 */
package com.zaldebex.leftdead;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowPackageManager;

/** A push tap, the download, and the install. */
@RunWith(RobolectricTestRunner.class)
public class PushDownloadTest {

	private final GameApplication app = (GameApplication) RuntimeEnvironment.getApplication();
	private final ShadowApplication shadowApp = shadowOf(app);
	private final ShadowDownloadManager downloads =
			shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
	/**
	 * The name carries today's date in yyyy-MM-dd form, so it must match the name the app computes
	 * on the same day.
	 */
	private final File todaysApk = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
			"ddgame-" + new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + ".apk");

	/**
	 * Puts the URL in the download_apk_url extra, or leaves the extra out when url is null. It
	 * then sends the message through the registered click handler and consumes the first started
	 * activity, which must be GameActivity.
	 */
	private void tap(String url) {
		UMessage msg = new UMessage();
		if (url != null) {
			msg.extra.put("download_apk_url", url);
		}
		PushAgent.getInstance(app).getNotificationClickHandler().launchApp(app, msg);
		assertEquals(GameActivity.class.getName(), shadowApp.getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * Expects a view intent for today's APK with the package-archive type. The flags are masked,
	 * so extra flags beside FLAG_ACTIVITY_NEW_TASK do not fail the check.
	 */
	private void assertInstallerStarted() {
		Intent install = shadowApp.getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(Uri.fromFile(todaysApk), install.getData());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, install.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
	}

	@Test
	public void tapWithUrlDownloadsThenInstallsOnCompletion() throws Exception {
		// an earlier download, already done: not the one to install
		DownloadManager manager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
		manager.enqueue(new DownloadManager.Request(Uri.parse("http://localhost/other.apk"))
				.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "other.apk"));
		// A file on disk for the earlier download means the completion check below must pick the
		// right file by its name.
		new File(todaysApk.getParentFile(), "other.apk").createNewFile();
		String url = "http://localhost/ddgame.apk";
		tap(url);
		assertEquals(2, downloads.getRequestCount());
		Cursor cursor = manager.query(new DownloadManager.Query());
		cursor.moveToFirst();
		cursor.moveToNext();
		ShadowDownloadManager.ShadowRequest request =
				shadowOf(downloads.getRequest(cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_ID))));
		assertEquals(Uri.parse(url), request.getUri());
		assertEquals(todaysApk.getName(), request.getDestination().getLastPathSegment());
		assertEquals(DownloadManager.Request.NETWORK_WIFI, request.getAllowedNetworkTypes());

		// no file yet: nothing is installed
		app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
		// Broadcasts are delivered on the main looper, so the looper is idled before checking that
		// nothing started.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowApp.getNextStartedActivity());

		// mkdirs comes first, since createNewFile throws if the Downloads folder does not exist
		// yet.
		todaysApk.getParentFile().mkdirs();
		todaysApk.createNewFile();
		app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
		shadowOf(Looper.getMainLooper()).idle();
		assertInstallerStarted();
	}

	@Test
	public void tapWithoutUrlOnlyOpensTheApp() {
		tap(null);
		assertEquals(0, downloads.getRequestCount());
		assertNull(shadowApp.getNextStartedActivity());
	}

	@Test
	public void existingDownloadIsInstalledAtOnceOnlyWhenSignedLikeTheApp() throws Exception {
		todaysApk.getParentFile().mkdirs();
		todaysApk.createNewFile();
		// a file that another app left under that name is downloaded over, not installed
		app.startDownload("http://localhost/ddgame.apk");
		assertEquals(1, downloads.getRequestCount());
		assertNull(shadowApp.getNextStartedActivity());

		// The installed package and the archive at that path are given the same signatures, so the
		// file counts as the app's own. The second startDownload then enqueues nothing new (the
		// count stays 1) and opens the installer.
		Signature[] signatures = { new Signature("0102") };
		ShadowPackageManager packages = shadowOf(app.getPackageManager());
		packages.getInternalMutablePackageInfo(app.getPackageName()).signatures = signatures;
		PackageInfo archive = new PackageInfo();
		archive.signatures = signatures;
		packages.setPackageArchiveInfo(todaysApk.getPath(), archive);
		app.startDownload("http://localhost/ddgame.apk");
		assertEquals(1, downloads.getRequestCount());
		assertInstallerStarted();
	}
}
