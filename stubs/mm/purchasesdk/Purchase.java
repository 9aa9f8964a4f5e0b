// Stand-in for the China Mobile MM billing SDK (no billing service here): init succeeds,
// and every order answers unpaid. Each answer comes on the main looper, after the call returns.
package mm.purchasesdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class Purchase {

	public static final int INIT_OK = 100;
	public static final int ORDER_NOT_PAID = 401;

	private static Purchase instance;

	private final Handler handler = new Handler(Looper.getMainLooper());

	public static synchronized Purchase getInstance() {
		if (instance == null) {
			instance = new Purchase();
		}
		return instance;
	}

	public void init(Context context, final OnPurchaseListener listener) {
		Log.d("Purchase", "init");
		handler.post(() -> listener.onInitFinish(INIT_OK));
	}

	public void order(Context context, String paycode, int ordermode, String usepasswd,
			boolean showDialog, final OnPurchaseListener listener) {
		Log.d("Purchase", "order " + paycode);
		handler.post(() -> listener.onBillingFinish(ORDER_NOT_PAID, null));
	}

	public static String getReason(int code) {
		switch (code) {
		case INIT_OK:
			return "初始化成功";
		case ORDER_NOT_PAID:
			return "未支付";
		// Unlike the MM SDK, which names its own result codes, this gives a generic text for any
		// code but these two.
		default:
			return "未知结果：" + code;
		}
	}
}
