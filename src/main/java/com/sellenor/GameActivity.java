/*
 * Shows a loading layout, builds the GameView on a worker thread that runs its own Looper, then
 * posts GAME to mHandler so the UI thread can switch the content view to it. Once built, the view
 * receives pause, resume and Back/Home key events. onDestroy quits the worker looper, which ends
 * that thread.
 */
package com.sellenor;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;

import com.crforme.myinterface.mcinterface;
import com.prilarix.gl.glmob;
import com.umeng.analytics.MobclickAgent;

public class GameActivity extends Activity {
/**
 * Volatile because the worker thread writes it and the UI thread reads it; it stays null until
 * GameView construction finishes.
 */
private volatile GameView gv = null ;
private volatile Looper gameLooper = null ;
public static final int  GAME = 1 ;
/**
 * The no-argument Handler binds to the thread that creates the activity, so handleMessage runs on
 * the UI thread, where setContentView is allowed.
 */
private Handler mHandler = new Handler() {
			public void handleMessage(Message msg) {
			switch (msg.what) {
			case GAME:
				
				setContentView(gv);
			
				break ;
			
			
			}
			}

		};

public void onCreate(Bundle savedInstanceState){
	super.onCreate(savedInstanceState);
setContentView(R.layout.loading);
new Thread() {
	public void run() {
		Message msg = new Message();
		msg.what = GAME;
		// Looper.prepare must come before GameView is built on this thread, in case its
		// constructor needs a looper; this thread then runs that looper until onDestroy quits it.
		Looper.prepare();
		gameLooper = Looper.myLooper();
		gv = new GameView(GameActivity.this);	
		mHandler.sendMessage(msg);
		Looper.loop();
	}
}.start();


glmob.interfaceGlMob(this);
glmob.interfaceGlMobBN(this);
glmob.setFloatView(this);
}

protected void onPause() {
	// The lifecycle can run before the worker thread has built the view, so a null view is
	// skipped.
	if(gv != null){
	gv.pauseGame();
	}
	super.onPause();
}

protected void onResume() {
	if(gv != null){
	gv.resumeGame();
	}
	super.onResume();


}


protected void onDestroy() {
	if(gameLooper != null){
	gameLooper.quit();
	}
	super.onDestroy();
}

private void setes(){
	mcinterface inn = new mcinterface() ;
	inn.setmyinterfaceeS3(GameActivity.this);
	
}
public boolean onKeyDown(int keyCode, KeyEvent event) {
	
	
		
		 // Until the view exists, these keys fall through to the default Activity handling.
		 if ((keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) && gv != null) {
				
				 return gv.onKeyDown(keyCode, event);
			}
		    return super.onKeyDown(keyCode, event);

		

	}

    
private void setForResume(){
	MobclickAgent.onResume(GameActivity.this);
	}
	
	private void setForPause(){
	MobclickAgent.onPause(GameActivity.this);
	}

}
