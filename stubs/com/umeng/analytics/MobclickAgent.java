/* Stand-in for the analytics SDK's MobclickAgent (an outside service, not rebuilt here): records nothing. */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
