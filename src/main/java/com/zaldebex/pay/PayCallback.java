/*
 * Gets the purchase key and card type back, with a status and message.
 */
package com.zaldebex.pay;

/**
 * 游戏的支付结果回调，status 0 为成功
 */
public interface PayCallback {

	void onPayResult(String key, int cardTypeId, int status, String message);
}
