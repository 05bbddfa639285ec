package com.prilarix.RateJar;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.widget.LinearLayout;

import com.prilarix.gl.glmob;

/**
 * Bound by glmob.setFloatView: shows the floating "more apps" button on the activity that glmob
 * holds.
 */
public class floatService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		// glmob.gcontext must hold the activity before binding, because its window manager hosts
		// the floating view.
		new myFloatwind().createFloatView(glmob.gcontext, glmob.gcontext.getWindowManager(),
				new LinearLayout(glmob.gcontext));
		// An empty Binder: the bind exists only to put the view up.
		return new Binder();
	}
}
