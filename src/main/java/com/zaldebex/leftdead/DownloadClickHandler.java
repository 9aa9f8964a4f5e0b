/*
 * Handles taps on push notifications: after the default app launch, a message whose extras carry
 * download_apk_url passes that URL to the application, which then starts fetching the package.
 */
package com.zaldebex.leftdead;

import android.content.Context;

import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

class DownloadClickHandler extends UmengNotificationClickHandler {

	final GameApplication application;

	DownloadClickHandler(GameApplication application) {
		this.application = application;
	}

	@Override
	public void dealWithCustomAction(Context context, UMessage msg) {
	}

	@Override
	public void launchApp(Context context, UMessage msg) {
		super.launchApp(context, msg);
		if (msg.extra.containsKey("download_apk_url")) {
			String url = msg.extra.get("download_apk_url");
			application.startDownload(url);
		}
	}
}
