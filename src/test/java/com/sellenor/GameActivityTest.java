/*
 * Runs GameActivity under Robolectric after a menu has been built, then waits on the main looper
 * until a GameView replaces the loading content. table() builds the controller unless a test
 * already did and polls the content view, and playRound, which Launch also uses, taps the view's
 * buttons for seat 0 while the computer seats play on their own, until a result intent is started.
 * A create listener keeps each new MediaPlayer in the music field so tests can check the
 * background track, and the normal track is registered with the shadow player so it accepts that
 * source. Tests end by pausing, stopping and destroying the controller.
 */
package com.sellenor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The table under GameActivity, with the LEGACY looper but for the case that runs the main looper as a device does. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.LEGACY)
public class GameActivityTest {
	private ActivityController<GameActivity> controller;
	private MediaPlayer music;

	@Before
	public void menuFirst() {
		// Building the menu first fills in the static DDZ sizes that the tests below read.
		Robolectric.buildActivity(DDZ.class).setup();
		// MediaInfo(1000, 0) describes a one-second track with no preparation delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.sellenor/" + R.raw.normal),
				new ShadowMediaPlayer.MediaInfo(1000, 0));
		// Nothing is assigned unless the activity creates a player, which the music-off test
		// relies on.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> music = player);
	}

	private GameView table() throws InterruptedException {
		// Keeps a controller that a test built itself, such as the one built with the looper
		// paused.
		if (controller == null) {
			controller = Robolectric.buildActivity(GameActivity.class).setup();
		}
		// 200 tries with 20 ms sleeps bound the wait to about four seconds plus the time spent
		// idling.
		for (int i = 0; i < 200; i++) {
			// idle() runs the queued main-looper messages, and one of them puts the GameView in
			// place.
			shadowOf(Looper.getMainLooper()).idle();
			View content = ((ViewGroup) controller.get().findViewById(android.R.id.content)).getChildAt(0);
			if (content instanceof GameView) {
				return (GameView) content;
			}
			Thread.sleep(20);
		}
		throw new AssertionError("the GameView never showed");
	}

	static void tap(View view, int x, int y) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
	}

	static void tap(View view, Rect rect) {
		tap(view, rect.centerX(), rect.centerY());
	}

	@Test
	public void tableShowsTheGameViewWithBannerAndMoreApps() throws Exception {
		// the looper waits, so the loading layout and the banner can be seen before the table replaces them
		shadowOf(Looper.getMainLooper()).pause();
		controller = Robolectric.buildActivity(GameActivity.class).setup();
		GameActivity activity = controller.get();
		ViewGroup content = activity.findViewById(android.R.id.content);
		// While the looper is paused, the first child is still the loading layout with its
		// background drawable, and the second child holds the banner.
		assertEquals(R.drawable.loading, shadowOf(content.getChildAt(0).getBackground()).getCreatedFromResId());
		assertTrue(((ViewGroup) content.getChildAt(1)).getChildAt(0) instanceof AdView);
		// Creating the activity must have bound at least one service.
		assertTrue(shadowOf(activity.getApplication()).getBoundServiceConnections().size() > 0);
		// Unpausing lets the queued messages run, so table() can then find the GameView.
		shadowOf(Looper.getMainLooper()).unPause();
		GameView view = table();
		assertEquals(17, view.desk.persons[0].getPokes().length);
		controller.pause().stop().destroy();
	}

	/** PAUSED runs the main looper as a device does: the table's message must return to it, else the watchdog ends the run. */
	@Test
	@LooperMode(LooperMode.Mode.PAUSED)
	public void tableLoadsAndTheMainLooperGoesOn() throws Exception {
		// The watchdog exits the JVM after a minute, because a looper that never gets its message
		// back would otherwise hang the run; the finally interrupts it once table() returns or
		// throws.
		Thread watchdog = new Thread(() -> {
			try {
				Thread.sleep(60000);
				System.err.println("the table's message never returned to the main looper");
				System.exit(1);
			} catch (InterruptedException e) {
			}
		});
		watchdog.start();
		try {
			assertEquals(17, table().desk.persons[0].getPokes().length);
		} finally {
			watchdog.interrupt();
		}
		controller.pause().stop().destroy();
	}

	/**
	 * Plays until the table starts the result screen: the person bids 3 when it can, selects the
	 * first card and reselects once, then plays the hint or passes; returns the result's intent.
	 */
	static Intent playRound(GameActivity activity, GameView view) throws InterruptedException {
		Desk desk = view.desk;
		boolean touchedCards = false;
		// A three-minute deadline bounds the whole round.
		long deadline = System.currentTimeMillis() + 180000;
		while (System.currentTimeMillis() < deadline) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent result = shadowOf(activity).getNextStartedActivity();
			if (result != null) {
				assertTrue(touchedCards);
				return result;
			}
			if (Desk.currentPerson == 0 && desk.state == Desk.STATE_BID) {
				// Button 2 bids 3 and button 3 passes: with currentFen 2 the person bids 3, but
				// once the bid is already 3 it can only pass.
				tap(view, desk.buttons[desk.currentFen < 3 ? 2 : 3]);
			} else if (Desk.currentPerson == 0 && desk.state == Desk.STATE_PLAY) {
				Person person = desk.persons[0];
				if (!touchedCards) {
					// draws once so that the hand is laid out, then selects the first card and reselects
					view.draw(new Canvas(Bitmap.createBitmap(DDZ.SCREEN_WIDTH, DDZ.SCREEN_HEIGHT, Bitmap.Config.ARGB_8888)));
					// The y coordinate is half a big card above the bottom edge, inside the
					// person's row of cards.
					tap(view, PokeTest.cardX(person.getPokes().length, 0), DDZ.SCREEN_HEIGHT - DDZ.POKE_HIGHT_BIG / 2);
					assertEquals(1, person.getSelectPokeCount());
					// Button 1 reselects, which clears the selection, as the count of 0 confirms.
					tap(view, desk.buttons[1]);
					assertEquals(0, person.getSelectPokeCount());
					touchedCards = true;
				}
				// Button 0 is the hint; if it selected cards, button 2 plays them, otherwise
				// button 3 passes.
				tap(view, desk.buttons[0]);
				tap(view, desk.buttons[person.getSelectPokeCount() > 0 ? 2 : 3]);
				// After either press the turn must have left seat 0, unless that play ended the
				// round.
				assertTrue(Desk.currentPerson != 0 || desk.state == Desk.STATE_END);
			}
			Thread.sleep(20);
		}
		throw new AssertionError("the round did not end");
	}

	@Test
	public void personAndComputersPlayARoundToTheResultAndANewDeal() throws Exception {
		GameView view = table();
		Desk desk = view.desk;
		GameActivity activity = controller.get();
		Intent result = playRound(activity, view);
		assertEquals(ResultActivity.class.getName(), result.getComponent().getClassName());
		int[] score = result.getIntArrayExtra("score");
		// With bid 3 and multiple 1, base is 3: a winning landlord in seat 0 gives {6, -3, -3},
		// and a losing one flips every sign.
		int base = desk.currentFen * desk.multiple;
		int sign = desk.persons[Desk.boss].getPokes().length == 0 ? 1 : -1;
		for (int i = 0; i < 3; i++) {
			assertEquals((i == Desk.boss ? 2 : -1) * sign * base, score[i]);
		}
		// This is the first round, so the totals equal the round's scores.
		assertArrayEquals(score, result.getIntArrayExtra("scoreTotal"));
		SharedPreferences prefs = activity.getSharedPreferences("landlords", 0);
		// The default of 99 makes the check fail if the total was never written.
		assertEquals(score[0], prefs.getInt("scoreTotal0", 99));

		// Resuming after the result must start a fresh deal in the bidding state.
		controller.pause().resume();
		assertEquals(Desk.STATE_BID, desk.state);
		assertEquals(-1, Desk.boss);
		assertEquals(17, desk.persons[0].getPokes().length);
		controller.pause().stop().destroy();
	}

	@Test
	public void pauseStopsTheTableAndTheMusicUntilResume() throws Exception {
		GameView view = table();
		Desk desk = view.desk;
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(music).getState());
		assertTrue(music.isLooping());
		controller.pause();
		assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(music).getState());
		// Deals again until a computer seat bids first, so the pause is checked against a
		// computer's move.
		while (Desk.currentPerson == 0) {
			desk.deal();
		}
		int seat = Desk.currentPerson;
		// After three AI delays with the table paused, the computer has not bid and its iQiangFen
		// is still -1.
		Thread.sleep(Desk.AI_DELAY * 3);
		assertEquals(Desk.STATE_BID, desk.state);
		assertEquals(-1, desk.persons[seat].iQiangFen);
		controller.resume();
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(music).getState());
		Thread.sleep(Desk.AI_DELAY * 3);
		// After resume the computer has bid, or bidding has already moved on.
		assertTrue(desk.state != Desk.STATE_BID || desk.persons[seat].iQiangFen >= 0);
		controller.pause().stop().destroy();
	}

	@Test
	public void backAsksBeforeLeavingTheTable() throws Exception {
		table();
		GameActivity activity = controller.get();
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		android.app.AlertDialog dialog = (android.app.AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(activity.getString(R.string.text_on_exit), shadowOf(dialog).getMessage().toString());
		// The negative button keeps the table open; the positive one on a second dialog finishes
		// it.
		dialog.getButton(android.app.AlertDialog.BUTTON_NEGATIVE).performClick();
		assertTrue(!activity.isFinishing());
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		((android.app.AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(activity.isFinishing());
		controller.pause().stop().destroy();
	}

	@Test
	public void musicOffPlaysNothing() throws Exception {
		// The flag is written before the table is built so the activity reads it as false; a null
		// music then means no player was ever created.
		activityPrefs().edit().putBoolean("bgVolume", false).commit();
		table();
		assertNull(music);
		controller.pause().stop().destroy();
	}

	private SharedPreferences activityPrefs() {
		return org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences("landlords", 0);
	}
}
