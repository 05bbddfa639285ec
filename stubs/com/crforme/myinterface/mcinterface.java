/* Stand-in for the outside ad interface mcinterface (an ad service, not rebuilt here): shows nothing. */
package com.crforme.myinterface;

import android.app.Activity;

public class mcinterface {
	public void setmyinterfaceeSexit1(Activity activity) {
	}

	public void setmyinterfaceeS3(Activity activity) {
	}
}
