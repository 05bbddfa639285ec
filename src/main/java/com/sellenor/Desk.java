package com.sellenor;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import java.util.Arrays;
import java.util.Random;

/**
 * The table: deals, runs the bidding and the play seat by seat (0, 2, 1, ...), scores the round
 * and draws it all with Ui.
 */
public class Desk {
	// 地主的座位, -1 before there is one
	public static int boss = -1;
	// 当前出牌或叫分的座位
	public static int currentPerson = 0;

	static final int STATE_BID = 0;
	static final int STATE_PLAY = 1;
	static final int STATE_END = 2;
	// How long a computer seat thinks, how long a tip shows, how long the last play shows.
	static final int AI_DELAY = 500;
	static final int TIPS_TIME = 1500;
	static final int END_DELAY = 1500;

	private final Context context;
	private final Ui ui;
	private final Sounds sounds;
	private final SharedPreferences sharedPreferences;
	private final boolean gameVolume;
	private final Random random = new Random();

	Person[] persons = new Person[3];
	int state;
	// 底牌
	int[] bottomPokes;
	// highest bid so far, its seat and the number of bids made
	int currentFen;
	private int bidder;
	private int bidCount;
	// doubled for each bomb or rocket played
	int multiple;
	// the play to beat, null when the current seat leads
	Card lastCard;
	private long turnStart;
	int tipsType = -1;
	private long tipsStart;
	// the ResultActivity intent waiting for the last play to show
	private Intent result;

	private final Rect screenRect;
	final Rect[] buttons = new Rect[4];

	public Desk(Context context) {
		this.context = context;
		ui = Ui.getInstance(context);
		sounds = Sounds.getInstance(context);
		sharedPreferences = context.getSharedPreferences("landlords", Context.MODE_PRIVATE);
		gameVolume = sharedPreferences.getBoolean("gameVolume", true);
		screenRect = new Rect(0, 0, DDZ.SCREEN_WIDTH, DDZ.SCREEN_HEIGHT);
		int width = ui.getButtonRect(0).width();
		int height = ui.getButtonRect(0).height();
		int space = 10;
		int left = (DDZ.SCREEN_WIDTH - 4 * width - 3 * space) / 2;
		int top = DDZ.SCREEN_HEIGHT - DDZ.SCREEN_BORDER - DDZ.POKE_HIGHT_BIG - DDZ.POKE_HIGHT / 5 - height - space;
		for (int i = 0; i < buttons.length; i++) {
			buttons[i] = new Rect(left + i * (width + space), top, left + i * (width + space) + width, top + height);
		}
		deal();
	}

	/** 洗牌发牌: 17 cards to each seat, 3 bottom cards; the bidding starts at a random seat. */
	synchronized void deal() {
		int[] all = new int[54];
		for (int i = 0; i < all.length; i++) {
			// Inside-out shuffle: card i goes to a random slot j ≤ i and the card there moves to
			// i, so every order of 0..53 is equally likely.
			int j = random.nextInt(i + 1);
			all[i] = all[j];
			all[j] = i;
		}
		for (int i = 0; i < 3; i++) {
			int[] hand = Arrays.copyOfRange(all, i * 17, i * 17 + 17);
			Poke.sort(hand);
			persons[i] = new Person(hand, i, this, context);
		}
		// 上家 plays before a seat, 下家 after it
		for (int i = 0; i < 3; i++) {
			// nextTurn goes 0 → 2 → 1, so seat (i+1)%3 plays just before seat i and seat (i+2)%3
			// just after it.
			persons[i].setPosition(persons[(i + 1) % 3], persons[(i + 2) % 3]);
		}
		// Cards 51..53 of the shuffle were dealt to no seat and become the bottom cards.
		bottomPokes = Arrays.copyOfRange(all, 51, 54);
		boss = -1;
		currentFen = 0;
		bidCount = 0;
		multiple = 1;
		lastCard = null;
		result = null;
		state = STATE_BID;
		currentPerson = random.nextInt(3);
		turnStart = System.currentTimeMillis();
		sounds.playGiveCard(gameVolume);
	}

	/** One step of the game loop: a computer seat acts after a short pause; the person acts by touch. */
	synchronized void logic() {
		long now = System.currentTimeMillis();
		if (state == STATE_END) {
			// result is cleared once started, so ResultActivity opens only once; newRoundIfOver
			// waits for that.
			if (result != null && now - turnStart >= END_DELAY) {
				context.startActivity(result);
				result = null;
			}
			return;
		}
		// Seat 0 is the person, who acts only through onTuch. Computer seats wait AI_DELAY after
		// their turn starts.
		if (currentPerson == 0 || now - turnStart < AI_DELAY) {
			return;
		}
		Person person = persons[currentPerson];
		if (state == STATE_BID) {
			bid(person.qiangDiZhu(currentFen));
		} else {
			Card card = person.chupaiAI(lastCard);
			if (card == null) {
				pass();
			} else {
				played(card);
			}
		}
	}

	/** The current seat bids fen (0 no bid); after three bids, or a bid of 3, the highest bidder is boss. */
	synchronized void bid(int fen) {
		Person person = persons[currentPerson];
		person.iQiangFen = fen;
		if (fen > 0) {
			sounds.playQiangdizhu(gameVolume, person.isMan());
		} else {
			sounds.playBuqiang(gameVolume, person.isMan());
		}
		if (fen > currentFen) {
			currentFen = fen;
			bidder = currentPerson;
		}
		// Example: bids 1, 0, 2 end after the third bid, with the seat that bid 2 as boss. A 3
		// ends the bidding at once, and three passes redeal.
		if (++bidCount < 3 && currentFen < 3) {
			nextTurn();
		} else if (currentFen == 0) {
			deal();
		} else {
			boss = bidder;
			persons[boss].addPokes(bottomPokes);
			for (Person p : persons) {
				p.iQiangFen = -1;
			}
			state = STATE_PLAY;
			// The landlord leads the first play.
			currentPerson = boss;
			turnStart = System.currentTimeMillis();
			sounds.playStart(gameVolume);
		}
	}

	private void pass() {
		Person person = persons[currentPerson];
		person.onTouchBuyao();
		sounds.playBuyao(gameVolume, person.isMan());
		nextTurn();
	}

	private void played(Card card) {
		Person person = persons[currentPerson];
		// A lead never gets the beat sound; only answering a play does.
		boolean beats = lastCard != null;
		lastCard = card;
		playCardSound(card, beats, person.isMan());
		if (card.pokeType == Poke.ZHADAN || card.pokeType == Poke.WANGZHA) {
			multiple *= 2;
		}
		int left = person.getPokes().length;
		// The round ends before nextTurn, so currentPerson still names the winner, which endRound
		// reads.
		if (left == 0) {
			endRound();
			return;
		}
		if (left <= 2) {
			sounds.playBaojing(gameVolume, left, person.isMan());
		}
		nextTurn();
	}

	private void playCardSound(Card card, boolean beats, boolean isMan) {
		// Answers of the types three through plane share one beat sound. Singles and pairs always
		// call their value, and bombs and rockets keep their own sounds.
		if (beats && card.pokeType > Poke.DUIPAI && card.pokeType < Poke.ZHADAN) {
			sounds.playGuanshang(gameVolume, isMan);
			return;
		}
		switch (card.pokeType) {
		case Poke.DANPAI:
			sounds.playDanpai(gameVolume, card.value, isMan);
			break;
		case Poke.DUIPAI:
			sounds.playDuipai(gameVolume, card.value, isMan);
			break;
		case Poke.SANZHANG:
			sounds.playSanzhang(gameVolume, isMan);
			break;
		case Poke.SANDAIYI:
			sounds.playSandaiyi(gameVolume, isMan);
			break;
		case Poke.SANDAIER:
			sounds.playSandaier(gameVolume, isMan);
			break;
		case Poke.SIDAIER:
			sounds.playSidaier(gameVolume, isMan);
			break;
		case Poke.DANSHUN:
			sounds.playDanshun(gameVolume, isMan);
			break;
		case Poke.SHUANGSHUN:
			sounds.playShuangshun(gameVolume, isMan);
			break;
		case Poke.SANSHUN:
			sounds.playSanshun(gameVolume, isMan);
			break;
		case Poke.FEIJI:
			sounds.playFeiji(gameVolume, isMan);
			break;
		case Poke.ZHADAN:
			sounds.playZhadan(gameVolume, isMan);
			break;
		// Every type not listed above, WANGZHA included, plays the rocket sound.
		default:
			sounds.playWangzha(gameVolume, isMan);
			break;
		}
	}

	/** The next seat's turn; its last play is cleared, and it leads when the others passed on its card. */
	private void nextTurn() {
		// +2 mod 3 gives the seat order 0, 2, 1.
		currentPerson = (currentPerson + 2) % 3;
		turnStart = System.currentTimeMillis();
		if (state == STATE_PLAY) {
			Person person = persons[currentPerson];
			person.setCard(null);
			person.bBuyao = false;
			// The play to beat is this seat's own, so both others passed and this seat leads.
			if (lastCard != null && lastCard.personID == currentPerson) {
				lastCard = null;
			}
		}
	}

	/**
	 * 结算: base = bid x 2 per bomb or rocket; the landlord wins or loses 2 x base, each farmer the
	 * opposite 1 x base. Totals are kept in preferences "landlords".
	 */
	private void endRound() {
		// Example: a bid of 2 with one bomb gives base 4. A landlord win gives the landlord +8 and
		// each farmer -4, and a loss gives -8 and +4. The scores always sum to zero.
		int base = currentFen * multiple;
		int sign = currentPerson == boss ? 1 : -1;
		int[] score = new int[3];
		int[] scoreTotal = new int[3];
		SharedPreferences.Editor editor = sharedPreferences.edit();
		for (int i = 0; i < 3; i++) {
			score[i] = (i == boss ? 2 : -1) * sign * base;
			scoreTotal[i] = sharedPreferences.getInt("scoreTotal" + i, 0) + score[i];
			editor.putInt("scoreTotal" + i, scoreTotal[i]);
		}
		editor.commit();
		// Seat 0 is the person, so the sound follows their score.
		if (score[0] > 0) {
			sounds.playWin(gameVolume);
		} else {
			sounds.playLoss(gameVolume);
		}
		result = new Intent(context, ResultActivity.class);
		result.putExtra("score", score);
		result.putExtra("scoreTotal", scoreTotal);
		result.putExtra("gameVolume", gameVolume);
		// turnStart restarts, so the last play stays on screen END_DELAY before ResultActivity
		// opens.
		state = STATE_END;
		turnStart = System.currentTimeMillis();
	}

	/** A new round once the result of the last one has been shown. */
	synchronized void newRoundIfOver() {
		if (state == STATE_END && result == null) {
			deal();
		}
	}

	synchronized void showTips(int type) {
		tipsType = type;
		tipsStart = System.currentTimeMillis();
		sounds.playAlert(gameVolume);
	}

	/** Touches on the person's turn: the cards go to Person, a lift on a button acts. */
	synchronized void onTuch(View v, MotionEvent event) {
		// Input counts only on seat 0's own turn, and never after the round ends.
		if (currentPerson != 0 || state == STATE_END) {
			return;
		}
		Person person = persons[0];
		if (state == STATE_PLAY) {
			// Every touch goes to the cards first; the buttons act only on a lift.
			person.onTuch(v, event);
		}
		if (event.getAction() != MotionEvent.ACTION_UP) {
			return;
		}
		int button = 0;
		// button ends at 4 when the lift hits no button, which the code below ignores.
		while (button < buttons.length && !buttons[button].contains((int) event.getX(), (int) event.getY())) {
			button++;
		}
		if (state == STATE_BID) {
			// buttons 1, 2, 3 and no bid; a bid not above the current one does nothing
			if (button == 3) {
				bid(0);
			} else if (button < 3 && button + 1 > currentFen) {
				bid(button + 1);
			}
			return;
		}
		switch (button) {
		case 0:
			person.onTishi(lastCard);
			break;
		case 1:
			person.clearFlag();
			break;
		case 2:
			Card card = person.chupai(lastCard);
			// When chupai returns null, the turn stays with the person.
			if (card != null) {
				played(card);
			}
			break;
		case 3:
			// no pass while leading
			if (lastCard != null) {
				pass();
			}
			break;
		default:
			break;
		}
	}

	synchronized void paint(Canvas canvas) {
		canvas.drawBitmap(ui.getBackgroundImg(), null, screenRect, null);
		int space = 6;
		int left = (DDZ.SCREEN_WIDTH - 3 * DDZ.POKE_WIDTH - 2 * space) / 2;
		for (int i = 0; i < bottomPokes.length; i++) {
			paintBottomPoke(canvas, bottomPokes[i], left + i * (DDZ.POKE_WIDTH + space), DDZ.SCREEN_BORDER);
		}
		int top = DDZ.SCREEN_BORDER + DDZ.POKE_HIGHT + space;
		canvas.drawBitmap(ui.getFenshuTitleImg(), left, top, null);
		// paintNumber returns the end x, so the multiple is drawn after the bid with a double gap.
		int numberLeft = paintNumber(canvas, currentFen, left + ui.getFenshuTitleImg().getWidth() + space, top);
		paintNumber(canvas, multiple, numberLeft + space * 2, top);
		for (Person person : persons) {
			person.paint(canvas);
		}
		if (currentPerson == 0 && state != STATE_END) {
			paintButtons(canvas);
		}
		// A tip shows for TIPS_TIME after showTips, just above the button row.
		if (tipsType >= 0 && System.currentTimeMillis() - tipsStart < TIPS_TIME) {
			Rect src = ui.getTipRect(tipsType);
			int tipLeft = (DDZ.SCREEN_WIDTH - src.width()) / 2;
			int tipTop = buttons[0].top - src.height() - space;
			canvas.drawBitmap(ui.getTipImg(), src, new Rect(tipLeft, tipTop, tipLeft + src.width(), tipTop + src.height()), null);
		}
	}

	/** Backs until there is a landlord, then the faces. */
	private void paintBottomPoke(Canvas canvas, int poke, int left, int top) {
		int mark = Poke.getPokeMark(poke);
		if (boss < 0) {
			canvas.drawBitmap(ui.getPokeBackImg(), left, top, null);
		} else if (mark == Ui.POKE_MARK_XIAOWANG || mark == Ui.POKE_MARK_DAWANG) {
			canvas.drawBitmap(ui.getPokeWang(mark, Ui.POKE_SIZE_MID), left, top, null);
		} else {
			canvas.save();
			canvas.translate(left, top);
			canvas.drawBitmap(ui.getPokeBgImg(Ui.POKE_SIZE_MID), 0f, 0f, null);
			canvas.drawBitmap(ui.getPokeValueImg(Ui.POKE_SIZE_MID), ui.getPokeValueRect(Poke.getPokeValue(poke),
					Poke.getPokeColor(poke), Ui.POKE_SIZE_MID), ui.getPokeValueTargetRect(Ui.POKE_SIZE_MID), null);
			canvas.drawBitmap(ui.getPokeMarkImg(Ui.POKE_SIZE_MID), ui.getPokeMarkRect(mark, Ui.POKE_SIZE_MID),
					ui.getPokeMarkTargetRect(Ui.POKE_SIZE_MID), null);
			canvas.restore();
		}
	}

	/** Draws the digits of number from left; returns where they end. */
	private int paintNumber(Canvas canvas, int number, int left, int top) {
		String digits = String.valueOf(number);
		for (int i = 0; i < digits.length(); i++) {
			// Each character indexes a digit image as char - '0', so number must not be negative.
			Rect src = ui.getNumberRect(digits.charAt(i) - '0');
			canvas.drawBitmap(ui.getNumberImg(), src, new Rect(left, top, left + src.width(), top + src.height()), null);
			left += src.width();
		}
		return left;
	}

	private void paintButtons(Canvas canvas) {
		int[] texts;
		int[] colors = { Ui.BUTTON_BLUE, Ui.BUTTON_BLUE, Ui.BUTTON_GREEN, Ui.BUTTON_BLUE };
		if (state == STATE_BID) {
			texts = new int[] { Ui.TEXT_1, Ui.TEXT_2, Ui.TEXT_3, Ui.TEXT_BUJIAO };
			for (int i = 0; i < 3; i++) {
				// The grey bids are exactly those onTuch ignores, bids not above currentFen. The
				// grey text for bid i+1 is taken as TEXT_1_GRAY + i.
				if (i + 1 <= currentFen) {
					texts[i] = Ui.TEXT_1_GRAY + i;
					colors[i] = Ui.BUTTON_GRAY;
				}
			}
		} else {
			texts = new int[] { Ui.TEXT_TISHI, Ui.TEXT_CHONGXUAN, Ui.TEXT_CHUPAI, Ui.TEXT_BUCHU };
			// Pass is grey while leading, and onTuch ignores it then.
			if (lastCard == null) {
				texts[3] = Ui.TEXT_BUCHU_GRAY;
				colors[3] = Ui.BUTTON_GRAY;
			}
		}
		for (int i = 0; i < buttons.length; i++) {
			canvas.drawBitmap(ui.getButtonImg(), ui.getButtonRect(colors[i]), buttons[i], null);
			canvas.drawBitmap(ui.getTextImg(), ui.getTextRect(texts[i]), ui.getButtonTextRect(buttons[i], texts[i]), null);
		}
	}
}
