/*
 * Application object that ties push-notification taps to an update flow. startDownload either
 * installs a package already downloaded today that is signed like this app, or queues a Wi-Fi-only
 * DownloadManager download. In the second case it also registers a DownloadCompleteReceiver, which
 * calls installApk once the file arrives. The download id is passed to the receiver through the
 * receiver's field.
 */
package com.zaldebex.leftdead;

import android.annotation.SuppressLint;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.umeng.message.PushAgent;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

public class GameApplication extends Application {


	/**
	 * 安装apk文件
	 *
	 * @param apk
	 */
	void installApk(File apk)
	{

		Log.e("OpenFile", apk.getName());
		Intent intent = new Intent();
		// Needed because startActivity is called from an Application context, which has no
		// activity task of its own.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
		startActivity(intent);
	}
	boolean isSignedLikeThisApp(File apk)
	{
		PackageManager pm = getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(apk.getPath(), PackageManager.GET_SIGNATURES);
		try {
			// Compares the full signature arrays in order, so an archive with unreadable
			// signatures or a different signing set is rejected.
			return archive != null && archive.signatures != null && Arrays.equals(archive.signatures,
					pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES).signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
	@SuppressLint({ "InlinedApi", "NewApi" })
	public void startDownload(String url)
	{

		DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
		request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI);//设置允许下载的网络状态
		request.setDescription("下载中...");
		request.setTitle("全民斗地主");
		if(Build.VERSION.SDK_INT >= 11)
		{//3.0之后的版本
			request.allowScanningByMediaScanner();
			request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
		}

		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
		// The file name changes once per day, so a package downloaded earlier the same day is
		// found at the same path and reused below.
		String  nowTime = sf.format(new Date());

		String file_name = "ddgame-" + nowTime+".apk";

		//先判断一下要下载的文件是否存在且与本应用签名相同，如果是，则直接安装

		String full_path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/" + file_name;
		Log.i("GameApplication", "full_path:"+full_path);


		File f = new File(full_path);
		if(f.exists() && isSignedLikeThisApp(f)){
			installApk(f);

		}
		else
		{
			request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, file_name);

			DownloadCompleteReceiver receiver = new DownloadCompleteReceiver(this);
			registerReceiver(receiver, new IntentFilter(
					DownloadManager.ACTION_DOWNLOAD_COMPLETE));

			// The receiver compares every completion broadcast against this id, so it must be the
			// id of this enqueue.
			receiver.downloadId = ((DownloadManager) getSystemService(DOWNLOAD_SERVICE)).enqueue(request);
		}

	}

	@Override
	public void onCreate() {
		// Routes notification taps to DownloadClickHandler, which calls startDownload.
		PushAgent.getInstance(this).setNotificationClickHandler(new DownloadClickHandler(this));

	}

}
