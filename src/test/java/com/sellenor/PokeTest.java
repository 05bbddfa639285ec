/*
 * Tests card encoding, type detection, comparison, computer play and touch selection through Card,
 * Poke and Person, using a Desk built on a menu context. cards() turns ranks into the integer
 * codes the game uses, and cardX() works out where Person draws each card so a touch lands on the
 * chosen one. The touch tests paint the person first so the hand has positions to hit.
 */
package com.sellenor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The card rules, through Card and Person as the table uses them. */
@RunWith(RobolectricTestRunner.class)
public class PokeTest {
	private Desk desk;
	private DDZ context;

	@Before
	public void table() {
		context = Robolectric.buildActivity(DDZ.class).setup().get();
		desk = new Desk(context);
	}

	/** Where Person draws card index of a hand of n cards. */
	static int cardX(int n, int index) {
		// The gap is the width left after one full card spread over n - 1 gaps, capped at four
		// fifths of a card; a hand of 17 gives min(736 / 16, 51) = 46. The hand needs at least two
		// cards.
		int space = Math.min((DDZ.SCREEN_WIDTH - DDZ.POKE_WIDTH_BIG) / (n - 1), DDZ.POKE_WIDTH_BIG * 4 / 5);
		// With 17 cards the row starts at (800 - 64 - 736) / 2 = 0, so card 3 is touched at 139;
		// the +1 keeps the touch just inside the card's left edge.
		return (DDZ.SCREEN_WIDTH - DDZ.POKE_WIDTH_BIG - space * (n - 1)) / 2 + space * index + 1;
	}

	private static void touch(Person person, int action, int index) {
		// Painting lays out the hand before the touch, which lands half a big card above the
		// bottom edge.
		person.paint(new Canvas(Bitmap.createBitmap(DDZ.SCREEN_WIDTH, DDZ.SCREEN_HEIGHT, Bitmap.Config.ARGB_8888)));
		person.onTuch(null, MotionEvent.obtain(0, 0, action, cardX(person.getPokes().length, index),
				DDZ.SCREEN_HEIGHT - DDZ.POKE_HIGHT_BIG / 2, 0));
	}

	/** Cards by value (3..15 for 3..2, 16 and 17 the jokers), each in the next suit. */
	static int[] cards(int... values) {
		int[] pokes = new int[values.length];
		for (int i = 0; i < values.length; i++) {
			// Each card takes suit i % 4, so repeated ranks get different codes: cards(7, 7, 7, 7)
			// gives 4, 17, 30, 43, and 16 and 17 give 52 and 53.
			pokes[i] = values[i] >= 16 ? values[i] + 36 : (i % 4) * 13 + values[i] - 3;
		}
		return pokes;
	}

	private static int type(int... values) {
		return new Card(cards(values), 0).pokeType;
	}

	private static Card card(int seat, int... values) {
		return new Card(cards(values), seat);
	}

	@Test
	public void cardsAreEncodedAsPersonDrawsThem() {
		// 2 * 13 + 4 is suit 2 with rank 7; code 11 is the ace, ranked 14.
		assertEquals(Ui.POKE_MARK_HONGTAO, Poke.getPokeMark(2 * 13 + 4));
		assertEquals(14, Poke.getPokeValue(11));
		assertEquals(Ui.POKE_VALUE_COLOR_RED, Poke.getPokeColor(2 * 13));
		assertEquals(Ui.POKE_VALUE_COLOR_BLACK, Poke.getPokeColor(3 * 13));
		assertEquals(Ui.POKE_MARK_XIAOWANG, Poke.getPokeMark(52));
		assertEquals(17, Poke.getPokeValue(53));
		Person person = new Person(cards(5, 9), 1, desk, context);
		// The hand stays sorted from high to low after adding, with the joker first.
		person.addPokes(cards(17, 3, 15));
		assertArrayEquals(new int[] { 17, 15, 9, 5, 3 }, values(person.getPokes()));
	}

	private static int[] values(int[] pokes) {
		int[] values = new int[pokes.length];
		for (int i = 0; i < pokes.length; i++) {
			values[i] = Poke.getPokeValue(pokes[i]);
		}
		return values;
	}

	@Test
	public void eachTypeIsKnownWithAWrongCaseBesideIt() {
		assertEquals(Poke.DANPAI, type(7));
		assertEquals(Poke.DUIPAI, type(7, 7));
		assertEquals(Poke.ERROR, type(7, 8));
		assertEquals(Poke.SANZHANG, type(7, 7, 7));
		assertEquals(Poke.SANDAIYI, type(7, 7, 7, 3));
		assertEquals(Poke.SANDAIER, type(7, 7, 7, 3, 3));
		assertEquals(Poke.ERROR, type(7, 7, 7, 3, 4));
		// A four with two singles or two pairs is SIDAIER, but a four with one single is an error.
		assertEquals(Poke.SIDAIER, type(7, 7, 7, 7, 3, 4));
		assertEquals(Poke.SIDAIER, type(7, 7, 7, 7, 3, 3, 4, 4));
		assertEquals(Poke.ERROR, type(7, 7, 7, 7, 3));
		assertEquals(Poke.DANSHUN, type(3, 4, 5, 6, 7));
		// A run may not reach the 2, ranked 15, and needs at least five cards.
		assertEquals(Poke.ERROR, type(11, 12, 13, 14, 15));
		assertEquals(Poke.ERROR, type(3, 4, 5, 6));
		assertEquals(Poke.SHUANGSHUN, type(3, 3, 4, 4, 5, 5));
		assertEquals(Poke.ERROR, type(3, 3, 4, 4));
		assertEquals(Poke.SANSHUN, type(3, 3, 3, 4, 4, 4));
		// Triples in a plane must have consecutive ranks.
		assertEquals(Poke.ERROR, type(3, 3, 3, 5, 5, 5));
		assertEquals(Poke.FEIJI, type(3, 3, 3, 4, 4, 4, 9, 11));
		assertEquals(Poke.FEIJI, type(3, 3, 3, 4, 4, 4, 9, 9, 11, 11));
		assertEquals(Poke.ERROR, type(3, 3, 3, 4, 4, 4, 9, 9, 11, 12));
		assertEquals(Poke.ZHADAN, type(7, 7, 7, 7));
		assertEquals(Poke.WANGZHA, type(16, 17));
		assertEquals(Poke.ERROR, type(15, 16));
		// the value is the rank of the part that counts
		assertEquals(3, card(0, 3, 3, 3, 9).value);
		assertEquals(7, card(0, 3, 4, 5, 6, 7).value);
		// The wings 14 and 15 do not count; the value is the higher triple, 4.
		assertEquals(4, card(0, 3, 3, 3, 4, 4, 4, 14, 15).value);
	}

	@Test
	public void compareKnowsRocketBombsAndLengths() {
		Card rocket = card(0, 16, 17);
		Card bomb3 = card(0, 3, 3, 3, 3);
		Card bomb9 = card(0, 9, 9, 9, 9);
		Card pair2 = card(0, 15, 15);
		assertTrue(Poke.compare(rocket, bomb9));
		assertFalse(Poke.compare(bomb9, rocket));
		assertTrue(Poke.compare(bomb3, pair2));
		assertFalse(Poke.compare(pair2, bomb3));
		assertTrue(Poke.compare(bomb9, bomb3));
		assertFalse(Poke.compare(bomb3, bomb9));
		// Plays of the same type and length compare by value; a longer run, a different type or an
		// equal value does not beat.
		assertTrue(Poke.compare(card(0, 4, 5, 6, 7, 8), card(0, 3, 4, 5, 6, 7)));
		assertFalse(Poke.compare(card(0, 4, 5, 6, 7, 8, 9), card(0, 3, 4, 5, 6, 7)));
		assertFalse(Poke.compare(card(0, 8, 8), card(0, 7)));
		assertFalse(Poke.compare(card(0, 7), card(0, 7)));
	}

	@Test
	public void computerSeatsPlayWholeRoundsWithValidBeatingPlays() {
		// Twenty shuffled rounds play the computer seats against each other.
		for (int round = 0; round < 20; round++) {
			desk.deal();
			// The first bidder is made landlord without bidding and takes the bottom cards.
			Desk.boss = Desk.currentPerson;
			desk.persons[Desk.boss].addPokes(desk.bottomPokes);
			Card last = null;
			int seat = Desk.boss;
			while (desk.persons[seat].getPokes().length > 0) {
				// If the last play is this seat's own, both others passed, so it leads with null.
				Card card = desk.persons[seat].chupaiAI(last != null && last.personID == seat ? null : last);
				if (card != null) {
					assertTrue(card.pokeType != Poke.ERROR);
					assertTrue(last == null || last.personID == seat || Poke.compare(card, last));
					last = card;
				} else {
					// A pass is only allowed when there is something to beat.
					assertNotNull(last);
				}
				if (desk.persons[seat].getPokes().length > 0) {
					// Turns go (seat + 2) % 3, as in 0, 2, 1; the seat stays put once its hand is
					// empty, which ends the loop.
					seat = (seat + 2) % 3;
				}
			}
		}
	}

	@Test
	public void aFarmerPassesOnTheOtherFarmersCardButBeatsTheLandlords() {
		// Seat 0 is landlord, so card(1, ...) is the other farmer's pair and card(0, ...) is the
		// landlord's.
		Desk.boss = 0;
		Person right = desk.persons[2];
		right.setPokes(cards(9, 9, 4));
		assertNull(right.chupaiAI(card(1, 8, 8)));
		Card beat = right.chupaiAI(card(0, 8, 8));
		assertArrayEquals(new int[] { 9, 9 }, values(beat.pokes));
	}

	@Test
	public void hintSelectsAPlayThatChupaiAcceptsAndBadPlaysShowTips() {
		Person person = desk.persons[0];
		person.setPokes(cards(13, 11, 6, 6, 5, 5, 3));
		Card pairOf4 = card(1, 4, 4);
		// The hint selects the smallest pair that beats 4s, the 5s, and chupai plays what is
		// selected.
		assertTrue(person.onTishi(pairOf4));
		assertEquals(2, person.getSelectPokeCount());
		Card played = person.chupai(pairOf4);
		assertArrayEquals(new int[] { 5, 5 }, values(played.pokes));
		// No pair in the hand beats a pair of 2s.
		assertFalse(person.onTishi(card(1, 15, 15)));
		// a lead takes the lowest cards
		assertTrue(person.onTishi(null));
		assertArrayEquals(new int[] { 3 }, values(person.chupai(null).pokes));
		// hand now 13 11 6 6 5 5; no valid type: tip 0; too small: tip 1
		touch(person, MotionEvent.ACTION_UP, 0);
		touch(person, MotionEvent.ACTION_UP, 1);
		assertNull(person.chupai(null));
		assertEquals(0, desk.tipsType);
		touch(person, MotionEvent.ACTION_UP, 1);
		assertNull(person.chupai(card(1, 14)));
		assertEquals(1, desk.tipsType);
		// the hint's limit: no play above the given value
		assertNull(Poke.findBigThanCardSimple2(card(1, 9), cards(13, 4), 12));
		assertArrayEquals(new int[] { 13 }, values(Poke.findBigThanCardSimple2(card(1, 9), cards(13, 4), 100)));
	}

	@Test
	public void aTapTogglesACardAndADragSelectsARun() {
		Person person = desk.persons[0];
		touch(person, MotionEvent.ACTION_UP, 3);
		assertEquals(1, person.getSelectPokeCount());
		touch(person, MotionEvent.ACTION_UP, 3);
		assertEquals(0, person.getSelectPokeCount());
		// A drag from card 5 to card 8 selects nothing until the up, then selects all four cards.
		touch(person, MotionEvent.ACTION_DOWN, 5);
		touch(person, MotionEvent.ACTION_MOVE, 6);
		touch(person, MotionEvent.ACTION_MOVE, 7);
		assertEquals(0, person.getSelectPokeCount());
		touch(person, MotionEvent.ACTION_UP, 8);
		assertEquals(4, person.getSelectPokeCount());
		person.clearFlag();
		assertEquals(0, person.getSelectPokeCount());
	}
}
