/*
 * Drives a Desk built directly on a menu context, pressing its buttons through onTuch rather than
 * through a view or a game loop, so every step runs synchronously on the test thread.
 * Desk.currentPerson and Desk.boss are static and are read after each press, while state, multiple
 * and persons belong to the desk instance. The bomb test reaches the private SoundPool inside the
 * Sounds singleton by reflection to check which sounds played.
 */
package com.sellenor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.media.SoundPool;
import android.view.MotionEvent;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSoundPool;

/** Bidding, leading and scoring on a Desk driven by the person's buttons (no game loop). */
@RunWith(RobolectricTestRunner.class)
public class DeskTest {
	private DDZ context;
	private Desk desk;

	@Before
	public void table() {
		context = Robolectric.buildActivity(DDZ.class).setup().get();
		desk = new Desk(context);
	}

	private void press(int button) {
		// A press is a down then an up at the centre of the button's rectangle; the view argument
		// is null because only the event's coordinates are used here.
		Rect rect = desk.buttons[button];
		desk.onTuch(null, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, rect.centerX(), rect.centerY(), 0));
		desk.onTuch(null, MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, rect.centerX(), rect.centerY(), 0));
	}

	@Test
	public void nobodyBiddingDealsAgain() {
		Person first = desk.persons[0];
		for (int i = 0; i < 3; i++) {
			// Seat 0 is the person and passes with button 3; the other seats bid 0 directly, so
			// all three decline in turn.
			if (Desk.currentPerson == 0) {
				press(3);
			} else {
				desk.bid(0);
			}
		}
		// A new deal replaces the Person objects, so identity is compared rather than cards.
		assertNotSame(first, desk.persons[0]);
		assertEquals(Desk.STATE_BID, desk.state);
		assertEquals(-1, Desk.boss);
		assertEquals(17, desk.persons[0].getPokes().length);
	}

	@Test
	public void personOutbidsLeadsWithABombAndWinsDoubled() throws Exception {
		Field field = Sounds.class.getDeclaredField("sounds");
		field.setAccessible(true);
		ShadowSoundPool sounds = shadowOf((SoundPool) field.get(Sounds.getInstance(context)));
		// Clearing drops the sounds played during setup, so only this round's sounds are checked
		// at the end.
		sounds.clearPlayed();
		// Deals again until seat 1 bids first, so the order is seat 1 and then the person.
		do {
			desk.deal();
		} while (Desk.currentPerson != 1);
		desk.bid(2);
		// seat 1 bid 2: a bid of 1 is grey and does nothing, 3 makes the person landlord
		press(0);
		assertEquals(0, Desk.currentPerson);
		press(2);
		assertEquals(0, Desk.boss);
		assertEquals(Desk.STATE_PLAY, desk.state);
		assertEquals(20, desk.persons[0].getPokes().length);
		// no pass while leading
		press(3);
		assertEquals(0, Desk.currentPerson);
		assertFalse(desk.persons[0].bBuyao);

		// Four sevens make a bomb, and playing the whole hand at once ends the round.
		desk.persons[0].setPokes(PokeTest.cards(7, 7, 7, 7));
		press(0);
		press(2);
		assertEquals(Desk.STATE_END, desk.state);
		assertEquals(2, desk.multiple);
		// The result screen is started only once END_DELAY has passed, and logic() is the call
		// that checks that.
		Thread.sleep(Desk.END_DELAY);
		desk.logic();
		Intent result = shadowOf(context).getNextStartedActivity();
		// base = bid 3 x 2 for the bomb; the landlord wins 2 x base, each farmer loses base
		assertArrayEquals(new int[] { 12, -6, -6 }, result.getIntArrayExtra("score"));
		// scoreTotal2 is seat 2's running total; with nothing stored before, it equals this
		// round's -6.
		assertEquals(-6, context.getSharedPreferences("landlords", 0).getInt("scoreTotal2", 0));
		// A second logic() must start nothing, so the result screen is sent once per round.
		desk.logic();
		assertNull(shadowOf(context).getNextStartedActivity());
		for (int sound : new int[] { R.raw.givecard, R.raw.start, R.raw.zhadan_man, R.raw.boom, R.raw.win }) {
			assertTrue(sounds.wasResourcePlayed(sound));
		}
	}
}
