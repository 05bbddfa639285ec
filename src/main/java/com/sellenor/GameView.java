/*
 * Hosts the card table. The constructor builds a Desk, places the exit icon, starts looping music
 * when the bgVolume preference is on, and launches a thread that calls Desk.logic every 50 ms
 * unless paused, then asks for a redraw. onDraw paints the Desk and then the exit icon on top.
 * Touches go either to the exit prompt or to the Desk. pauseGame and resumeGame gate the loop and
 * the music, and detaching from the window ends the loop and releases the player.
 */
package com.sellenor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

/**
 * The table's view: owns the Desk, runs the game loop on its own thread, draws the Desk and the
 * exit icon, and passes touches on.
 */
public class GameView extends View implements Runnable {
	private static final int FRAME_TIME = 50;

	final Desk desk;
	private final Context context;
	private final Rect exitRect;
	private MediaPlayer music;
	private volatile boolean running = true;
	private volatile boolean paused = false;

	public GameView(Context context) {
		super(context);
		this.context = context;
		desk = new Desk(context);
		Bitmap exitIcon = Ui.getInstance(context).getExitIcon();
		// top right, beside the right seat's logo
		int right = DDZ.SCREEN_WIDTH - DDZ.SCREEN_BORDER * 2 - DDZ.PLAYER_LOGO_SIZE;
		// The icon's right edge sits two borders and one logo width in from the screen's right
		// edge; for example, a width of 800, a border of 10 and a logo of 60 give a right edge of
		// 720.
		exitRect = new Rect(right - exitIcon.getWidth(), DDZ.SCREEN_BORDER, right, DDZ.SCREEN_BORDER + exitIcon.getHeight());
		if (context.getSharedPreferences("landlords", Context.MODE_PRIVATE).getBoolean("bgVolume", true)) {
			music = MediaPlayer.create(context, R.raw.normal);
			// MediaPlayer.create returns null when the player cannot be made, so the game runs on
			// without music.
			if (music != null) {
				music.setLooping(true);
				music.start();
			}
		}
		Thread loop = new Thread(this);
		// A daemon thread does not keep the process alive once the view is gone.
		loop.setDaemon(true);
		loop.start();
	}

	public void run() {
		while (running) {
			if (!paused) {
				desk.logic();
			}
			// Redraws are still requested while paused. postInvalidate is used because this runs
			// off the UI thread.
			postInvalidate();
			try {
				Thread.sleep(FRAME_TIME);
			} catch (InterruptedException e) {
				// An interrupt ends the loop at once.
				return;
			}
		}
	}

	public void pauseGame() {
		paused = true;
		if (music != null) {
			music.pause();
		}
	}

	/** Back from the result screen, a new round is dealt. */
	public void resumeGame() {
		// The new round is dealt before unpausing, so the loop never acts on the finished round's
		// end state.
		desk.newRoundIfOver();
		paused = false;
		if (music != null) {
			music.start();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		desk.paint(canvas);
		canvas.drawBitmap(Ui.getInstance(context).getExitIcon(), exitRect.left, exitRect.top, null);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only a lift inside the icon counts. It opens the exit prompt, and the Desk never sees
		// that touch.
		if (event.getAction() == MotionEvent.ACTION_UP && exitRect.contains((int) event.getX(), (int) event.getY())) {
			// The null event is never read on the back-key path.
			return onKeyDown(KeyEvent.KEYCODE_BACK, null);
		}
		desk.onTuch(this, event);
		invalidate();
		return true;
	}

	/** Back (and Home) ask whether to leave the table; yes ends GameActivity. */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode != KeyEvent.KEYCODE_BACK && keyCode != KeyEvent.KEYCODE_HOME) {
			return super.onKeyDown(keyCode, event);
		}
		new AlertDialog.Builder(context).setMessage(R.string.text_on_exit)
				.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						((Activity) context).finish();
					}
				}).setNegativeButton(R.string.no, null).show();
		return true;
	}

	@Override
	protected void onDetachedFromWindow() {
		// The loop sees this after its current sleep. Nulling the player makes later pauseGame or
		// resumeGame calls skip it.
		running = false;
		if (music != null) {
			music.release();
			music = null;
		}
		super.onDetachedFromWindow();
	}
}
