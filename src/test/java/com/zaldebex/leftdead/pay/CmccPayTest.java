/*
 * Runs CmccPayLogic.startPay from a real GameActivity. Purchase answers init and orders on the
 * main looper, and each PayCallback result is recorded as "key,cardTypeId,status,message".
 * IapListener is a shared singleton whose init flag is set before every purchase. The tests check
 * the order of steps by counting Purchase and CmccPayLogic log lines: init before order, the
 * capped retries, and the paid path that posts a ChargeRecord to the manifest's charge_url.
 */
package com.zaldebex.leftdead.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;

import com.sun.net.httpserver.HttpServer;
import com.zaldebex.leftdead.GameActivity;
import com.zaldebex.pay.PayCallback;
import com.zaldebex.pay.PayInfo;
import com.zaldebex.pay.net.PriceTable;

import mm.purchasesdk.Purchase;

import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The game buys through CmccPayLogic; the MM stand-in answers unpaid. */
@RunWith(RobolectricTestRunner.class)
public class CmccPayTest {

	private final Activity game = Robolectric.buildActivity(GameActivity.class).setup().get();
	private final List<String> results = new ArrayList<>();
	private final PayCallback callback = (key, cardTypeId, status, message) ->
			results.add(key + "," + cardTypeId + "," + status + "," + message);

	/**
	 * The shared init flag decides whether startPay orders at once or initialises first, so it is
	 * set before each purchase. The logic is returned so that tests can reach progressDialog and
	 * doOrder.
	 */
	private CmccPayLogic pay(int cardTypeId, boolean initFinished) {
		IapListener.getInstance().setInitFinished(initFinished);
		CmccPayLogic payLogic = new CmccPayLogic();
		payLogic.startPay(game, new PayInfo("gold", cardTypeId, "dev-1", 4023), callback);
		return payLogic;
	}

	private long logCount(String tag, String prefix) {
		return ShadowLog.getLogsForTag(tag).stream().filter(l -> l.msg.startsWith(prefix)).count();
	}

	private String progressMessage() {
		return shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage().toString();
	}

	@Test
	public void purchaseInitialisesFirstThenOrdersAndReportsUnpaid() {
		CmccPayLogic payLogic = pay(20, false);
		ProgressDialog dialog = payLogic.progressDialog;
		assertTrue(dialog.isShowing());
		assertEquals("首次充值可能需要较长时间,请稍后...", progressMessage());
		assertEquals(1, game.getSharedPreferences("cmcc_config", 0).getInt("is_cmcc_first_run", 0));
		assertTrue(results.isEmpty());

		// Idling runs the posted init answer, and also the answer that the resulting order posts
		// during the same idle. That gives exactly one order log, and the unpaid answer reaches
		// the game as status 2.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("初始化：初始化成功", ShadowToast.getTextOfLatestToast());
		assertFalse(dialog.isShowing());
		assertNull(payLogic.progressDialog);
		assertEquals(1, logCount("Purchase", "order " + PayCodes.getProductId(20)));
		assertEquals(List.of("gold,20,2,支付失败"), results);

		// initialised: the next purchase orders at once
		pay(24, true);
		assertEquals(1, logCount("Purchase", "order " + PayCodes.getProductId(24)));

		// not initialised, not the first run
		pay(21, false);
		// The first-run preference is already 1 from the purchase above, so the dialog shows only
		// the short text.
		assertEquals("请稍后...", progressMessage());
	}

	@Test
	public void paidResultReachesTheGameAndTheChargeServer() throws Exception {
		String deviceId = "a1b2c3";
		Settings.Secure.putString(game.getContentResolver(), Settings.Secure.ANDROID_ID, deviceId);
		// The local HttpServer binds to the host, port and path of the same charge_url meta-data
		// that GameUtil reads, so it receives the charge POST.
		URI server = URI.create(game.getPackageManager().getApplicationInfo(game.getPackageName(),
				PackageManager.GET_META_DATA).metaData.getString("charge_url"));
		BlockingQueue<String> received = new ArrayBlockingQueue<>(1);
		HttpServer receiver = HttpServer.create(new InetSocketAddress(server.getHost(), server.getPort()), 0);
		receiver.createContext(server.getPath(), exchange -> {
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
			received.add(body);
		});
		receiver.start();
		try {
			pay(24, true);
			HashMap<String, String> sdkResult = new HashMap<>();
			sdkResult.put("OrderId", "order-42");
			// The listener is called directly with result code 104 and an OrderId, which the test
			// expects to be reported as status 0 and submitted as a charge.
			IapListener.getInstance().onBillingFinish(104, sdkResult);
			assertEquals(List.of("gold,24,0,支付成功"), results);

			// submitCharge posts from its own thread, so the test waits on the queue. A timeout
			// gives null and fails the test.
			JSONObject record = new JSONObject(received.poll(10, TimeUnit.SECONDS));
			assertEquals("order-42", record.getString("orderId"));
			assertEquals(4023, record.getInt("channelId"));
			assertEquals(PayCodes.getChannel(24), record.getInt("chargePoint"));
			assertEquals(String.valueOf(PriceTable.getPrice(24)), record.getString("chargePrice"));
			assertEquals(deviceId, record.getString("deviceId"));
		} finally {
			receiver.stop(0);
		}
	}

	@Test
	public void orderBeforeInitRetriesInitTenTimes() {
		CmccPayLogic payLogic = pay(22, false);
		// The looper is never idled here, so init never finishes and every doOrder sees it
		// unfinished. Eleven init logs means one from startPay plus ten retries; the last two of
		// the twelve calls retry no more.
		for (int i = 0; i < 12; i++) {
			payLogic.doOrder();
		}
		assertEquals(10, logCount("CmccPayLogic", "retry count is:"));
		assertEquals(11, logCount("Purchase", "init"));
	}

	@Test
	public void queryAndUnsubscribeResultsAreLogged() {
		HashMap<String, String> info = new HashMap<>();
		info.put("OrderId", "order-7");
		// Only the logged text is checked. Code 101 is logged as a query success with the OrderId,
		// and the unsubscribe text comes from Purchase.getReason.
		IapListener.getInstance().onQueryFinish(101, info);
		IapListener.getInstance().onUnsubscribeFinish(Purchase.ORDER_NOT_PAID);
		assertEquals(1, logCount("IAPListener", "查询成功,该商品已购买,OrderID ： order-7"));
		assertEquals(1, logCount("IAPListener", "退订结果：" + Purchase.getReason(Purchase.ORDER_NOT_PAID)));
	}
}
