/*
 * Static state is shared by the whole app: the application context and two manifest meta-data
 * values, channel_id and charge_url. init must run first, because getDeviceId2 needs the stored
 * context, getChannelId returns the stored channel (0 before init), and submitCharge posts to the
 * stored URL. Each submitCharge call starts its own thread that posts the record's JSON and
 * returns at once. The response code and any exception are only logged, so the caller never learns
 * whether the charge arrived.
 */
package com.zaldebex.pay.net;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import com.zaldebex.pay.model.ChargeRecord;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 游戏的公共信息（渠道号、设备号）和充值记录的提交
 */
public class GameUtil {

	private static final String logTag = "GameUtil";

	private static Context context;
	private static int channelId;
	private static String chargeUrl;

	public static void init(Context gameContext) {
		// The application context is stored instead of the passed one, so this static field never
		// keeps an activity alive.
		context = gameContext.getApplicationContext();
		try {
			Bundle meta = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA).metaData;
			channelId = meta.getInt("channel_id");
			chargeUrl = meta.getString("charge_url");
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(logTag, "no settings in manifest", e);
		}
	}

	public static int getChannelId() {
		return channelId;
	}

	public static String getDeviceId2() {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public static void submitCharge(final ChargeRecord record) {
		new Thread() {
			@Override
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(chargeUrl).openConnection();
					conn.setRequestMethod("POST");
					conn.setDoOutput(true);
					conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
					OutputStream out = conn.getOutputStream();
					out.write(record.toJson().toString().getBytes("UTF-8"));
					out.close();
					Log.d(logTag, "charge submitted, status code = " + conn.getResponseCode());
					conn.disconnect();
				} catch (Exception e) {
					Log.e(logTag, "charge submit failed", e);
				}
			}
		}.start();
	}
}
