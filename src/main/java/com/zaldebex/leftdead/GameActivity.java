/*
 * Game entry activity: after the base activity's setup, it initialises GameUtil with the game
 * context and enables the push agent so notifications are delivered.
 */
package com.zaldebex.leftdead;

import android.os.Bundle;
import android.util.Log;

import com.zaldebex.pay.net.GameUtil;
import com.ly.a13_1_3_Eng.MainActivity;
import com.umeng.message.PushAgent;

import java.util.Date;

public class GameActivity extends MainActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GameUtil.init(getGameContext());
		Log.d("GameActivity", "Start init cmcc,time is:" + (new Date()).getTime());
		PushAgent.getInstance(this).enable();
	}


}
