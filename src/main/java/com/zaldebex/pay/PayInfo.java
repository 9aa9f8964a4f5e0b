/*
 * The constructor is the only place the fields are set, and getters are the only way to read them,
 * so a PayInfo never changes after it is built. The tests use cardTypeId as the key into
 * PriceTable.
 */
package com.zaldebex.pay;

/**
 * 游戏要购买的内容
 */
public class PayInfo {

	private String key;
	private int cardTypeId;
	private String deviceId;
	private int channelId;

	public PayInfo(String key, int cardTypeId, String deviceId, int channelId) {
		this.key = key;
		this.cardTypeId = cardTypeId;
		this.deviceId = deviceId;
		this.channelId = channelId;
	}

	public String getKey() {
		return key;
	}

	public int getCardTypeId() {
		return cardTypeId;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public int getChannelId() {
		return channelId;
	}
}
