/*
 * Static lookup from card type id to the SDK product code, and to the channel id used as the
 * charge point. Only types 20 to 25 are filled in, at class load.
 */
package com.zaldebex.leftdead.pay;

import android.util.SparseArray;
import android.util.SparseIntArray;

public class PayCodes {

	private static SparseArray productIds = new SparseArray<>();
	private static SparseIntArray productChannels = new SparseIntArray();

	static {
		productIds.put(22, "30000868631201");
		productIds.put(23, "30000868631202");
		productIds.put(20, "30000868631203");
		productIds.put(21, "30000868631204");
		productIds.put(24, "30000868631205");
		productIds.put(25, "30000868631206");

        productChannels.put(20,22);
        productChannels.put(21,22);
        productChannels.put(22, 22);
        productChannels.put(23, 22);
        productChannels.put(24,21);
        productChannels.put(25,21);
	}

    public static String getProductId (int typeId) {
        return (String)productIds.get(typeId);
    }

    public static int getChannel(int typeId) {
        // An unmapped type returns SparseIntArray's default of 0, and getProductId returns null
        // for it.
        return productChannels.get(typeId);
    }
}
