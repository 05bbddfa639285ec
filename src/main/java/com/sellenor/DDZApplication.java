/*
 * Application subclass holding app-wide constant strings for client credentials and the app name.
 * Startup adds nothing beyond the framework's.
 */
package com.sellenor;

import android.app.Application;

public class DDZApplication extends Application {

	static final String Client_Application_ID = "YOUR_CLIENT_APPLICATION_ID";
	static final String Product_Key = "YOUR_PRODUCT_KEY";
	static final String Product_Secret = "YOUR_PRODUCT_SECRET";

	static final String AppName = "斗地主";

	@Override
	public void onCreate() {
		super.onCreate();
	}
}
