// Stand-in for the China Mobile MM billing SDK's listener: the SDK's callbacks.
package mm.purchasesdk;

import java.util.HashMap;

public interface OnPurchaseListener {

	void onAfterApply();

	void onAfterDownload();

	void onBeforeApply();

	void onBeforeDownload();

	void onBillingFinish(int resultCode, HashMap result);

	void onInitFinish(int resultCode);

	void onQueryFinish(int resultCode, HashMap result);

	void onUnsubscribeFinish(int resultCode);
}
