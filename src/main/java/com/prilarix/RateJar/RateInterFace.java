/*
 * Entry point for host apps: opens RateDialogAct from the given activity.
 */
package com.prilarix.RateJar;

import android.app.Activity;
import android.content.Intent;

public class RateInterFace {
	public static void setShare(Activity act) {
		Intent intent = new Intent(act, RateDialogAct.class);
		act.startActivity(intent);
	}
}
