/*
 * Maps card type ids to fixed prices. getPrice returns 0 for any id not put here, as
 * SparseIntArray.get does.
 */
package com.zaldebex.pay.net;

import android.util.SparseIntArray;

/**
 * 各计费点的价格（元）。这些价格是占位值，以运营商登记的价格为准。
 */
public class PriceTable {

	private static SparseIntArray prices = new SparseIntArray();

	static {
		prices.put(20, 2);
		prices.put(21, 4);
		prices.put(22, 6);
		prices.put(23, 8);
		prices.put(24, 10);
		prices.put(25, 20);
	}

	public static int getPrice(int typeId) {
		return prices.get(typeId);
	}
}
