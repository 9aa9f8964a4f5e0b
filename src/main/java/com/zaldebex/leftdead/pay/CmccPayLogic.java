/*
 * Drives one carrier in-app purchase. startPay maps the card type to a product code and channel
 * through PayCodes and binds the shared IapListener to this instance. It then either starts
 * initialising the Purchase SDK behind a spinner or orders at once. When initialisation finishes,
 * IapListener dismisses the spinner and calls doOrder, and the order result returns through
 * IapListener.onBillingFinish to the caller's PayCallback.
 */
package com.zaldebex.leftdead.pay;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.util.Log;

import com.zaldebex.pay.ChargeProcessor;
import com.zaldebex.pay.PayCallback;
import com.zaldebex.pay.PayInfo;

import java.io.Serializable;

import mm.purchasesdk.Purchase;

import org.json.JSONException;
import org.json.JSONObject;

public class CmccPayLogic implements ChargeProcessor, Serializable {

	private final String logTag = "CmccPayLogic";

	private PayInfo payInfo;
	public final int channelType = 2;
	private String productCode;
	private int channelId;
	private PayCallback callback;
	public Purchase purchase;
	private IapListener listener;
	private InitHandler handler;
	private static boolean initialized = false;
	public ProgressDialog progressDialog;
	private int retryCount = 0;
	private Activity activity;

	public int getChannelId() {
		return channelId;
	}

	@Override
	public void startPay(Activity context, PayInfo payInfo, PayCallback callback) {

		Log.d(logTag, "start leftdead cmcc pay");

		this.activity = context;
		this.payInfo = payInfo;
		this.callback = callback;
		this.productCode = PayCodes.getProductId(this.payInfo.getCardTypeId());
		this.channelId = PayCodes.getChannel(this.payInfo.getCardTypeId());

		this.purchase = Purchase.getInstance();
		this.listener = IapListener.getInstance();
		this.handler = new InitHandler(this.activity);

		// 初始化购买侦听类
		listener.init(handler, this, this.callback);

		if (!listener.isInitFinished()) {
			this.purchase.init(this.activity, listener);
			showProgress();
		} else {
			doOrder();
		}
	}

	public void showProgress() {

		// 判断是否是第一次运行
		SharedPreferences setting = activity.getSharedPreferences(
				"cmcc_config", 0);
		// A stored value of 0 marks the first payment on this device. It is set to 1 at once, so
		// only the first spinner shows the longer-wait message.
		int firstRun = setting.getInt("is_cmcc_first_run", 0);
		String msg;
		if (firstRun == 0) {
			msg = "首次充值可能需要较长时间,请稍后...";
			SharedPreferences.Editor editor = setting.edit();
			editor.putInt("is_cmcc_first_run", 1);
			editor.commit();
		} else {
			msg = "请稍后...";
		}

		// 运营商初始化提示
		progressDialog = new ProgressDialog(activity);
		progressDialog.setTitle("");
		progressDialog.setMessage(msg);
		progressDialog
				.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.show();
	}
	
	public void dismissProgress() {
		// Skipped while the activity is finishing. progressDialog is nulled so that a second call
		// does nothing.
		if (progressDialog!= null && !activity.isFinishing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	public void doOrder() {

		if (this.retryCount >= 10 && !this.initialized)
			return;
		
		if (listener.isInitFinished()) {

			JSONObject json = new JSONObject();

			try {
				json.put("sID", 502);
				json.put("dID", payInfo.getDeviceId());
				json.put("ctID", payInfo.getCardTypeId());
				json.put("cID", payInfo.getChannelId());
			} catch (JSONException e) {
				Log.d(logTag, e.getMessage());
			}

			Log.d(logTag, "init status is:" + initialized);

			String exdata = "";

			// 补充一个长度提示
			Log.d(logTag, "exdata length :" + exdata.length());

			int ordermode = 1;
			String usepasswd = "";
			// Orders the product code looked up in startPay, using order mode 1 and an empty
			// password. The outcome arrives in IapListener.onBillingFinish.
			this.purchase.order(activity, this.productCode, ordermode, usepasswd,
					false, listener);
		}else {
			// Counts the calls made before the SDK reported init. Each one runs purchase.init
			// again, and its finish callback re-enters doOrder.
			retryCount++ ;
			Log.d(logTag, "retry count is:"+retryCount);
			if (activity!= null && !activity.isFinishing()) {
				this.purchase.init(activity, listener);
			}
		}
	}

	public PayInfo getPayInfo() {
		return this.payInfo;
	}
}
