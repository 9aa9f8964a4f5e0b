/*
 * Single shared listener for the carrier purchase SDK. Before each payment, CmccPayLogic.startPay
 * binds the current pay logic, pay info, callback and handler. onInitFinish then marks the SDK
 * ready, toasts the init reason through the handler and re-enters doOrder. onBillingFinish reports
 * success or failure to the callback and, for one channel, submits a charge record. Query and
 * unsubscribe results are only logged.
 */
package com.zaldebex.leftdead.pay;

import android.util.Log;

import com.zaldebex.pay.PayCallback;
import com.zaldebex.pay.PayInfo;
import com.zaldebex.pay.model.ChargeRecord;
import com.zaldebex.pay.net.GameUtil;
import com.zaldebex.pay.net.PriceTable;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;

import mm.purchasesdk.OnPurchaseListener;
import mm.purchasesdk.Purchase;

public class IapListener implements OnPurchaseListener {

	private final String logTag = "IAPListener";

	/**
	 * There is one instance per process, so the init flag persists across payments and every
	 * startPay overwrites the bound state with its own.
	 */
	private static IapListener INSTANCE = new IapListener();

	private IapListener() {
	}

	public static IapListener getInstance() {
		return INSTANCE;
	}

	private CmccPayLogic payLogic;
	private PayInfo payInfo;
	private PayCallback callback;
	private InitHandler handler;
	private boolean initFinished = false;

	public void init(InitHandler handler, CmccPayLogic payLogic, PayCallback callback) {

		this.handler = handler;
		this.callback = callback;
		this.payLogic = payLogic;
		// Pay info is read from the pay logic, so startPay must have set it before calling this.
		this.payInfo = this.payLogic.getPayInfo();
	}

	public void setInitFinished(boolean b) {
		this.initFinished = b;
	}

	public boolean isInitFinished() {
		return this.initFinished;
	}

	// 计费请求后调用接口
	@Override
	public void onAfterApply() {
	}

	// 下载过程完毕后调用接口
	@Override
	public void onAfterDownload() {
	}

	// 计费请求前调用接口
	@Override
	public void onBeforeApply() {
	}

	// 下载前调用接口
	@Override
	public void onBeforeDownload() {
	}

	// 计费结束计算后调用接口
	@Override
	public void onBillingFinish(int resultCode, HashMap arg1) {

		Log.d(logTag, "billing finish, status code = " + resultCode);
		String result = "订购结果：订购成功";
		switch (resultCode) {
		// Codes 102 and 104 count as success and report status 0. Every other code reports failure
		// with status 2.
		case 102:
		case 104: {
				callback.onPayResult(payInfo.getKey(), payInfo.getCardTypeId(),0, "支付成功");
				ChargeRecord record = new ChargeRecord();
				if (arg1 != null) {
					String temp = (String) arg1.get("LeftDay");
					if (temp != null && temp.trim().length() != 0)
						result = result + ",剩余时间 ： " + temp;
					temp = (String) arg1.get("OrderId");
					if (temp != null && temp.trim().length() != 0){
						result = result + ",OrderID ： " + temp;
					}
					// The order id is stored even when it is null or blank, unlike the log text
					// built around it.
					record.setOrderId(temp);
					temp = (String) arg1.get("Paycode");
					if (temp != null && temp.trim().length() != 0)
						result = result + ",Paycode:" + temp;
					temp = (String) arg1.get("TradeID");
					if (temp != null && temp.trim().length() != 0)
						result = result + ",tradeID:" + temp;
					temp = (String) arg1.get("OrderType");
					if (temp != null && temp.trim().length() != 0)
						result = result + ",ORDERTYPE:" + temp;
				}
				
				record.setChannelId(GameUtil.getChannelId());
				// The charge point is the channel that PayCodes mapped from the card type; for
				// example, card type 24 gives 21.
				record.setChargePoint(payLogic.getChannelId());
                record.setChargePrice(new BigDecimal(PriceTable.getPrice(payInfo.getCardTypeId())));
                record.setDeviceId(GameUtil.getDeviceId2());
				// Only channel 4023 passes the record to GameUtil.submitCharge.
				if(GameUtil.getChannelId() == 4023){
					GameUtil.submitCharge(record);
				}
			break;
		}
		default:
			callback.onPayResult(payInfo.getKey(), payInfo.getCardTypeId(),2, "支付失败");
			break;
		}
	}

	// 初始化结束调用接口
	@Override
	public void onInitFinish(int resultCode) {
		
		Log.d(logTag, "End init cmcc,time is:" + (new Date()).getTime());
		Log.d(logTag, "Init finish, status code = " + resultCode);
		String result = "初始化结果：" + Purchase.getReason(resultCode);
		Log.d(logTag, "result is:" + result);

		// Set before re-entering doOrder so that doOrder takes the ordering branch instead of
		// retrying init. It is set whatever the result code.
		setInitFinished(true);
		// payLogic stays null until the first startPay binds it.
		if (this.payLogic != null) {
			this.handler.obtainMessage(10000, Purchase.getReason(resultCode)).sendToTarget();
			this.payLogic.dismissProgress();
			this.payLogic.doOrder();
		}
	}

	// 查询结束后调用接口
	@Override
	public void onQueryFinish(int resultCode, HashMap queryinfo) {
		Log.d(logTag, "license finish, status code = " + resultCode);
		String result = "查询成功,该商品已购买";
		switch (resultCode) {
		case 101: {
			String temp = (String) queryinfo.get("LeftDay");
			if (temp != null && temp.trim().length() != 0)
				result = result + ",剩余时间 ： " + temp;
			temp = (String) queryinfo.get("OrderId");
			if (temp != null && temp.trim().length() != 0)
				result = result + ",OrderID ： " + temp;
			temp = (String) queryinfo.get("Paycode");
			if (temp != null && temp.trim().length() != 0)
				result = result + ",Paycode:" + temp;
			break;
		}
		default:
			result = "查询结果：" + Purchase.getReason(resultCode);
			break;
		}
		Log.d(logTag, result);
	}

	// 退订结束后调用接口
	@Override
	public void onUnsubscribeFinish(int resultCode) {
		String result = "退订结果：" + Purchase.getReason(resultCode);
		Log.d(logTag, result);
	}
}
