// Stand-in for the game's engine activity, which is not part of this project:
// a plain Activity in which the game would run. Not the engine.
package com.ly.a13_1_3_Eng;

import android.app.Activity;
import android.content.Context;

public class MainActivity extends Activity {

	public Context getGameContext() {
		return this;
	}
}
