/*
 * Handler bound to the looper of the thread that constructs it in startPay. Message 10000 from
 * IapListener.onInitFinish carries the init reason string, which is shown as a long toast.
 */
package com.zaldebex.leftdead.pay;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

public class InitHandler extends Handler {

	private Context context;

	public InitHandler(Context context) {
		super();
		this.context = context;
	}

	private void showToast(String msg) {
		Toast toast = Toast.makeText(context, "初始化：" + msg, Toast.LENGTH_LONG);
		toast.show();
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 10000:
			showToast((String) msg.obj);
			break;
		}

	}

}
