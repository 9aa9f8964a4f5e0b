/*
 * Takes the activity, the purchase details and the callback that receives the outcome.
 */
package com.zaldebex.pay;

import android.app.Activity;

/**
 * 一种充值方式：游戏通过它发起支付
 */
public interface ChargeProcessor {

	void startPay(Activity context, PayInfo payInfo, PayCallback callback);
}
