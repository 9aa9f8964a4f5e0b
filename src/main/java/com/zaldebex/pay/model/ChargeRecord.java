/*
 * Setters gather one successful charge, and toJson turns it into the body that
 * GameUtil.submitCharge posts to the charge server. chargePrice must be set before toJson runs,
 * because toJson calls a method on it. A null orderId or deviceId is passed to JSONObject.put,
 * which leaves that key out of the object.
 */
package com.zaldebex.pay.model;

import java.math.BigDecimal;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一笔成功的充值，提交给充值服务器
 */
public class ChargeRecord {

	private String orderId;
	private int channelId;
	private int chargePoint;
	private BigDecimal chargePrice;
	private String deviceId;

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public void setChannelId(int channelId) {
		this.channelId = channelId;
	}

	public void setChargePoint(int chargePoint) {
		this.chargePoint = chargePoint;
	}

	public void setChargePrice(BigDecimal chargePrice) {
		this.chargePrice = chargePrice;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public JSONObject toJson() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("orderId", orderId);
		json.put("channelId", channelId);
		json.put("chargePoint", chargePoint);
		// toPlainString never uses exponent form, so a price held as 1E+1 is still sent as "10".
		// The test compares this field against String.valueOf of the PriceTable price.
		json.put("chargePrice", chargePrice.toPlainString());
		json.put("deviceId", deviceId);
		return json;
	}
}
