package com.sellenor;

import java.util.ArrayList;
import java.util.List;

/**
 * 扑克规则: a card is an int 0..53. 0..51 give the suit as id/13 (Ui.POKE_MARK_* order) and the
 * value as id%13+3 (3..15 for 3..2), 52 is the small joker (value 16) and 53 the big joker (17).
 */
public class Poke {
	// 牌型, one for each kind of play that Sounds calls
	public static final int DANPAI = 0; // single
	public static final int DUIPAI = 1; // pair
	public static final int SANZHANG = 2; // three
	public static final int SANDAIYI = 3; // three with one
	public static final int SANDAIER = 4; // three with a pair
	public static final int SIDAIER = 5; // four with two singles or two pairs
	public static final int DANSHUN = 6; // straight of 5 or more
	public static final int SHUANGSHUN = 7; // 3 or more pairs in a row
	public static final int SANSHUN = 8; // 2 or more threes in a row
	public static final int FEIJI = 9; // three run with as many singles or pairs
	public static final int ZHADAN = 10; // bomb
	public static final int WANGZHA = 11; // rocket
	public static final int ERROR = 12; // no valid type

	private static final int SMALL_JOKER = 52;
	private static final int BIG_JOKER = 53;
	// Runs (straights, pair and three runs, planes) end at A at the highest.
	private static final int RUN_TOP = 14;

	public static int getPokeMark(int poke) {
		// Example: 13 is mark 1, value 3; 52 is POKE_MARK_XIAOWANG and 53 is POKE_MARK_XIAOWANG +
		// 1.
		return poke < SMALL_JOKER ? poke / 13 : Ui.POKE_MARK_XIAOWANG + poke - SMALL_JOKER;
	}

	public static int getPokeValue(int poke) {
		return poke < SMALL_JOKER ? poke % 13 + 3 : 16 + poke - SMALL_JOKER;
	}

	/** 0 red (diamonds, hearts, big joker), 1 black (clubs, spades, small joker). */
	public static int getPokeColor(int poke) {
		int mark = getPokeMark(poke);
		return mark == Ui.POKE_MARK_FANGPIAN || mark == Ui.POKE_MARK_HONGTAO || mark == Ui.POKE_MARK_DAWANG
				? Ui.POKE_VALUE_COLOR_RED : Ui.POKE_VALUE_COLOR_BLACK;
	}

	/** Sorts in place, highest value first, suits in mark order within a value. */
	public static void sort(int[] pokes) {
		for (int i = 1; i < pokes.length; i++) {
			int poke = pokes[i];
			int j = i - 1;
			while (j >= 0 && order(pokes[j]) < order(poke)) {
				pokes[j + 1] = pokes[j];
				j--;
			}
			pokes[j + 1] = poke;
		}
	}

	private static int order(int poke) {
		// Suit marks run 0..3 below 52, so ×6 keeps value first. Example: value 15 with mark 0
		// gives 90, while value 14 with mark 3 gives 81.
		return getPokeValue(poke) * 6 - getPokeMark(poke);
	}

	/** Number of cards of each value, indexed by value 3..17. */
	private static int[] count(int[] pokes) {
		// 18 slots so that values index directly; slots 0..2 stay unused.
		int[] counts = new int[18];
		for (int poke : pokes) {
			counts[getPokeValue(poke)]++;
		}
		return counts;
	}

	public static int getPokeType(int[] pokes) {
		int n = pokes.length;
		int[] c = count(pokes);
		int max = 0;
		int values = 0;
		for (int v = 3; v <= 17; v++) {
			if (c[v] > 0) {
				values++;
			}
			max = Math.max(max, c[v]);
		}
		if (n == 0) {
			return ERROR;
		}
		// This comes before the one-value rule because the two jokers are different values.
		if (n == 2 && c[16] == 1 && c[17] == 1) {
			return WANGZHA;
		}
		if (values == 1 && n <= 4) {
			// Example: 1 card gives DANPAI, 4 cards give ZHADAN.
			return new int[] { DANPAI, DUIPAI, SANZHANG, ZHADAN }[n - 1];
		}
		// Two values with a three: 4 cards are three plus one, 5 cards three plus a pair.
		if (values == 2 && max == 3 && n <= 5) {
			return n == 4 ? SANDAIYI : SANDAIER;
		}
		// Six cards are four plus any two. Eight need every other count even after removing the
		// four, so four plus two pairs.
		if (max == 4 && (n == 6 || n == 8 && restEven(c, valueOf(c, 4), 4))) {
			return SIDAIER;
		}
		// n = k × len and runTop starts at the lowest value, so a run found covers every card.
		if (n >= 5 && runTop(c, 1, n) > 0) {
			return DANSHUN;
		}
		if (n >= 6 && n % 2 == 0 && runTop(c, 2, n / 2) > 0) {
			return SHUANGSHUN;
		}
		if (n >= 6 && n % 3 == 0 && runTop(c, 3, n / 3) > 0) {
			return SANSHUN;
		}
		if (planeWings(c, n) > 0) {
			return FEIJI;
		}
		return ERROR;
	}

	/** The value that ranks plays of one type: the value of the part that counts (the top of a run). */
	public static int getPokeTypeValue(int[] pokes, int type) {
		int[] c = count(pokes);
		switch (type) {
		case SANDAIYI:
		case SANDAIER:
			return valueOf(c, 3);
		case SIDAIER:
			return valueOf(c, 4);
		case DANSHUN:
		case SHUANGSHUN:
		case SANSHUN:
			return valueOf(c, 1);
		case FEIJI:
			int wings = planeWings(c, pokes.length);
			// len = n / (3 + wings). Example: 8 cards with single wings give 2 threes.
			return planeTop(c, pokes.length / (3 + wings), wings);
		case ERROR:
			return 0;
		default:
			// Single, pair, three and bomb share one value, so the first card ranks them.
			return getPokeValue(pokes[0]);
		}
	}

	/** True when a beats b. */
	public static boolean compare(Card a, Card b) {
		if (a.pokeType == WANGZHA) {
			return true;
		}
		if (b.pokeType == WANGZHA) {
			return false;
		}
		if (a.pokeType == ZHADAN && b.pokeType != ZHADAN) {
			return true;
		}
		// Type and length must match, so a 5-card straight never meets a 6-card one.
		return a.pokeType == b.pokeType && a.pokes.length == b.pokes.length && a.value > b.value;
	}

	public static boolean inRect(int x, int y, int left, int top, int width, int height) {
		// Half-open: the right and bottom edges are outside.
		return x >= left && x < left + width && y >= top && y < top + height;
	}

	/** Highest value that has at least the given count, or 0. */
	private static int valueOf(int[] c, int atLeast) {
		for (int v = 17; v >= 3; v--) {
			if (c[v] >= atLeast) {
				return v;
			}
		}
		return 0;
	}

	/** Whether every value but the skipped one has an even count. */
	private static boolean restEven(int[] c, int skip, int skipCount) {
		for (int v = 3; v <= 17; v++) {
			if ((v == skip ? c[v] - skipCount : c[v]) % 2 != 0) {
				return false;
			}
		}
		return true;
	}

	/** Top of the run when all the cards are len values in a row with k cards each, else -1. */
	private static int runTop(int[] c, int k, int len) {
		int low = 3;
		while (c[low] == 0) {
			low++;
		}
		int top = low + len - 1;
		// Capping at RUN_TOP keeps 2s and jokers out of runs.
		if (top > RUN_TOP) {
			return -1;
		}
		for (int v = low; v <= top; v++) {
			if (c[v] != k) {
				return -1;
			}
		}
		return top;
	}

	/** Wing size (1 singles, 2 pairs) when n cards make a plane, else 0. */
	private static int planeWings(int[] c, int n) {
		// Singles are tried first, so 20 cards that fit both read as singles.
		if (n % 4 == 0 && n >= 8 && planeTop(c, n / 4, 1) > 0) {
			return 1;
		}
		if (n % 5 == 0 && n >= 10 && planeTop(c, n / 5, 2) > 0) {
			return 2;
		}
		return 0;
	}

	/** Top of a run of len threes whose other cards are singles (wings 1) or pairs (wings 2), else -1. */
	private static int planeTop(int[] c, int len, int wings) {
		// The highest top is tried first, and that top ranks the plane.
		for (int top = RUN_TOP; top - len + 1 >= 3; top--) {
			int v = top - len + 1;
			// A four inside the run counts as a three, and its fourth card becomes a wing.
			while (v <= top && c[v] >= 3) {
				v++;
			}
			if (v <= top) {
				continue;
			}
			boolean ok = true;
			for (int w = 3; w <= 17 && wings == 2; w++) {
				// Run values keep their count minus 3. Every count left must be even to split into
				// pairs.
				ok &= (w >= top - len + 1 && w <= top ? c[w] - 3 : c[w]) % 2 == 0;
			}
			if (ok) {
				return top;
			}
		}
		return -1;
	}

	/**
	 * 找牌: the lowest play in pokes made of len values in a row with k cards each, topped between
	 * minTop and maxValue, plus the given number of kicker groups of kickerSize cards from the
	 * lowest other values; null when there is none.
	 */
	private static int[] find(int[] pokes, int k, int len, int kickers, int kickerSize, int minTop, int maxValue) {
		int[] c = count(pokes);
		// Runs stop at A; single groups may reach the jokers, value 17.
		int highest = Math.min(len > 1 ? RUN_TOP : 17, maxValue);
		// The lowest top is tried first, so the weakest answer wins, and low never drops below 3.
		for (int top = Math.max(minTop, 3 + len - 1); top <= highest; top++) {
			int low = top - len + 1;
			int v = low;
			while (v <= top && c[v] >= k) {
				v++;
			}
			if (v <= top) {
				continue;
			}
			List<Integer> play = new ArrayList<Integer>();
			for (v = low; v <= top; v++) {
				take(pokes, v, k, play);
			}
			int need = kickers;
			// Kickers come from the lowest values outside the run and may be taken out of a larger
			// group.
			for (v = 3; v <= 17 && need > 0; v++) {
				if ((v < low || v > top) && c[v] >= kickerSize) {
					take(pokes, v, kickerSize, play);
					need--;
				}
			}
			if (need == 0) {
				int[] result = new int[play.size()];
				for (int i = 0; i < result.length; i++) {
					result[i] = play.get(i);
				}
				return result;
			}
		}
		return null;
	}

	private static void take(int[] pokes, int value, int k, List<Integer> play) {
		// Takes the first k cards of that value, in hand order.
		for (int i = 0; i < pokes.length && k > 0; i++) {
			if (getPokeValue(pokes[i]) == value) {
				play.add(pokes[i]);
				k--;
			}
		}
	}

	/** Computer lead: the whole hand when it is one play, else the lowest cards as one play. */
	public static int[] outCardByItsself(int[] pokes, Person last, Person next) {
		if (getPokeType(pokes) != ERROR) {
			return pokes.clone();
		}
		int[] c = count(pokes);
		int low = 3;
		// Counts of 4 are skipped, so bombs are kept while any other card remains.
		while (low <= 17 && (c[low] == 0 || c[low] == 4)) {
			low++;
		}
		if (low > 17) {
			// Here the hand holds only bombs: play the lowest.
			return find(pokes, 4, 1, 0, 0, 3, 17);
		}
		if (c[low] == 1) {
			int top = low;
			// A lowest single in a stretch of 5 or more present values up to A goes out as the
			// whole stretch, e.g. 3 through 8 as one straight.
			while (top < RUN_TOP && c[top + 1] > 0) {
				top++;
			}
			if (top - low + 1 >= 5) {
				return find(pokes, 1, top - low + 1, 0, 0, top, top);
			}
		}
		// A lowest three goes out with the lowest single available, or alone when there is none.
		int[] play = c[low] == 3 ? find(pokes, 3, 1, 1, 1, low, low) : null;
		return play != null ? play : find(pokes, c[low], 1, 0, 0, low, low);
	}

	/**
	 * Computer answer to card: the lowest play that beats it, or null to pass. A farmer does not
	 * beat the other farmer's card.
	 */
	public static int[] findTheRightCard(Card card, int[] pokes, Person last, Person next) {
		// Seat ids 0, 1, 2 sum to 3, so this is the seat being asked.
		int self = 3 - last.getPlayerId() - next.getPlayerId();
		if (self != Desk.boss && card.personID != Desk.boss) {
			return null;
		}
		// 100 is above every value, so nothing is capped.
		return findBigThanCardSimple2(card, pokes, 100);
	}

	/**
	 * Hint: the lowest play in pokes that beats card, using no play whose value is above maxValue
	 * (the same type first, then a bomb, then the rocket); null when nothing beats it.
	 */
	public static int[] findBigThanCardSimple2(Card card, int[] pokes, int maxValue) {
		int n = card.pokes.length;
		int[] found = null;
		switch (card.pokeType) {
		case WANGZHA:
			return null;
		case ZHADAN:
			break;
		case SIDAIER:
			// A 6-card play takes two singles, an 8-card play two pairs.
			found = find(pokes, 4, 1, 2, n == 6 ? 1 : 2, card.value + 1, maxValue);
			break;
		case FEIJI:
			int wings = planeWings(count(card.pokes), n);
			// One kicker group of wings cards for each three.
			found = find(pokes, 3, n / (3 + wings), n / (3 + wings), wings, card.value + 1, maxValue);
			break;
		case DANSHUN:
		case SHUANGSHUN:
		case SANSHUN:
			// DANSHUN, SHUANGSHUN and SANSHUN are 6, 7, 8, so k is 1, 2 or 3 cards per value.
			int k = card.pokeType - DANSHUN + 1;
			found = find(pokes, k, n / k, 0, 0, card.value + 1, maxValue);
			break;
		default:
			// single, pair, three, three with one or with a pair
			int kicker = card.pokeType == SANDAIYI ? 1 : card.pokeType == SANDAIER ? 2 : 0;
			// n - kicker is the group size: single 1, pair 2, three 3, three with one 4-1, three
			// with a pair 5-2.
			found = find(pokes, n - kicker, 1, kicker > 0 ? 1 : 0, kicker, card.value + 1, maxValue);
			break;
		}
		if (found == null) {
			// Any bomb from 3 beats another type; a bomb is beaten only by a higher bomb.
			found = find(pokes, 4, 1, 0, 0, card.pokeType == ZHADAN ? card.value + 1 : 3, maxValue);
		}
		int[] c = count(pokes);
		// The rocket comes last and needs maxValue ≥ 17, the big joker's value.
		if (found == null && c[16] == 1 && c[17] == 1 && maxValue >= 17) {
			found = new int[] { SMALL_JOKER, BIG_JOKER };
		}
		return found;
	}
}
