// Stand-in for the Umeng push SDK's PushAgent (the real one needs Umeng's push servers):
// one per app, it keeps the notification click handler through which a tap is delivered.
package com.umeng.message;

import android.content.Context;
import android.util.Log;

public class PushAgent {

	private static PushAgent instance;

	private UmengNotificationClickHandler notificationClickHandler;

	public static synchronized PushAgent getInstance(Context context) {
		if (instance == null) {
			instance = new PushAgent();
		}
		return instance;
	}

	/**
	 * Only logs here, whereas Umeng's enable registers the device for push.
	 */
	public void enable() {
		Log.d("PushAgent", "push enabled");
	}

	public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
		notificationClickHandler = handler;
	}

	public UmengNotificationClickHandler getNotificationClickHandler() {
		return notificationClickHandler;
	}
}
