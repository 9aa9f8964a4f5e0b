package com.zaldebex.leftdead;

import android.annotation.SuppressLint;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.umeng.message.PushAgent;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class GameApplication extends Application {


	/**
	 * 安装apk文件
	 *
	 * @param name
	 */
	void installApk(File name)
	{

		Log.e("OpenFile", name.getName());
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(name), "application/vnd.android.package-archive");
		startActivity(intent);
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
		String  nowTime = sf.format(new Date());

		String file_name = "ddgame-" + nowTime+".apk";

		//先判断一下要下载的文件是否存在，如果存在，则直接安装

		String full_path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/" + file_name;
		Log.i("GameApplication", "full_path:"+full_path);


		File f = new File(full_path);
		if(f.exists()){
			installApk(f);

		}
		else
		{
			request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, file_name);

			registerReceiver(new DownloadCompleteReceiver(this), new IntentFilter(
					DownloadManager.ACTION_DOWNLOAD_COMPLETE));

			((DownloadManager) getSystemService(DOWNLOAD_SERVICE)).enqueue(request);
		}

	}

	@Override
	public void onCreate() {
		PushAgent.getInstance(this).setNotificationClickHandler(new DownloadClickHandler(this));

	}

}
