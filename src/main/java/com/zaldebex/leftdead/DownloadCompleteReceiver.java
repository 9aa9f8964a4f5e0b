/*
 * Receives download-complete broadcasts and looks up only the download whose id the application
 * stored in downloadId. If that download succeeded and its file exists, it asks the application to
 * install it and then unregisters itself.
 */
package com.zaldebex.leftdead;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.util.Log;

import java.io.File;

@SuppressLint("InlinedApi")
class DownloadCompleteReceiver extends BroadcastReceiver {

	final GameApplication application;
	/**
	 * Set by GameApplication.startDownload to the id that enqueue returns, and used below as the
	 * query filter.
	 */
	long downloadId;

	DownloadCompleteReceiver(GameApplication application) {
		this.application = application;
	}

	@Override
	@SuppressLint("NewApi")
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();

		String file_path       = "";

		if (action.equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {

			DownloadManager downloadManager= (DownloadManager)application.getSystemService(Context.DOWNLOAD_SERVICE);

            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(downloadId);
            // With the status filter, an unfinished or failed download gives an empty cursor, so
            // file_path is not filled in from it.
            query.setFilterByStatus(DownloadManager.STATUS_SUCCESSFUL);

            Cursor cursor = downloadManager.query(query);
            if(cursor.moveToFirst()){
                    file_path= cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));

            }
            cursor.close();

            Log.i("GameActivity", "======文件名称=====" + file_path);
            File   f=  new File(file_path.replace("file://",""));

            if(f.exists())
            {
                application.installApk(f);
                application.unregisterReceiver(this);

            }

		}
	}
}
