/*
 * Loads a fixed set of audio clips into one SoundPool and plays them on demand for game events.
 * getInstance builds one shared object on first use, and its constructor runs loadSound to fill
 * each clip ID field and array. Each play method then looks up a stored ID and starts it, or does
 * nothing when isSound is false. Most play methods also take isMan to choose between the paired
 * _man and _woman clip sets. Some pick a random variant or map a card value to an array index, and
 * releaseSounds frees the pool.
 */
package com.sellenor;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.Random;

public class Sounds {
	/**
	 * Shared object set once by getInstance and never cleared in this class, so only the Context
	 * passed on the first call is used for loading; later contexts are ignored.
	 */
	private static Sounds instance = null;
	/**
	 * Single pool used by every play method; the ID fields below are only meaningful for this
	 * pool.
	 */
	private SoundPool sounds;
	private int boom;
	private int alert;
	private int feiji;
	private int start;
	private int win;
	private int loss;
	private int score;
	private int flower;
	private int sandaiyi_man, sandaiyidui_man, sange_man, shunzi_man, liandui_man, sidaier_man, zhadan_man,wangzha_man;
	private int sandaiyi_woman, sandaiyidui_woman, sange_woman, shunzi_woman, liandui_woman, sidaier_woman, zhadan_woman,wangzha_woman;
	private int feiji_man,feiji_woman;
	/**
	 * Filled so that index i holds the poke(i+1) clip, 0 through 14; playDanpai maps card values
	 * onto these indexes.
	 */
	private int[] poke_man = new int[15];
	private int[] poke_woman = new int[15];
	/**
	 * Index i holds the dui(i+1) clip, 0 through 12, read by playDuipai.
	 */
	private int[] pokes_man = new int[13];
	private int[] pokes_woman = new int[13];
	/**
	 * Sizes of the buyao, dani, qiangdizhu and buqiang arrays match the nextInt bounds in their
	 * random-picking play methods (4, 3, 3, 2), so changing one means changing the other; the
	 * baojing arrays are indexed by playBaojing.
	 */
	private int[] buyao_man = new int[4];
	private int[] buyao_woman = new int[4];
	private int[] dani_man = new int[3];
	private int[] dani_woman = new int[3];
	private int[] qiangdizhu_man = new int[3];
	private int[] qiangdizhu_woman = new int[3];
	private int[] buqiang_man = new int[2];
	private int[] buqiang_woman = new int[2];
	private int[] baojing_man = new int[2];
	private int[] baojing_woman = new int[2];
	private int givecard;

	public Sounds(Context context) {
		loadSound(context);
	}

	/**
	 * Lazily creates the shared object, so the first caller pays for starting every load.
	 */
	public static Sounds getInstance(Context context) {
		if (instance == null) {
			instance = new Sounds(context);
		}
		return instance;
	}

	/**
	 * Frees the pool and all its clips; the ID fields keep their numbers and instance is not
	 * reset, so getInstance keeps returning this same object afterwards.
	 */
	public void releaseSounds() {
		if (sounds != null) {
			sounds.release();
		}
	}

	public void loadSound(Context context) {
		// Up to 10 streams can sound at once on the music stream; quality 0 is the only value
		// SoundPool uses. Each load below returns an ID at once but decodes asynchronously, so a
		// play made right after startup may find its clip not yet ready.
		sounds = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
		givecard = sounds.load(context, R.raw.givecard, 1);
		// The resource number is always the index plus one, which the card-value mapping in
		// playDanpai depends on.
		poke_man[0] = sounds.load(context, R.raw.poke1_man, 1);
		poke_man[1] = sounds.load(context, R.raw.poke2_man, 1);
		poke_man[2] = sounds.load(context, R.raw.poke3_man, 1);
		poke_man[3] = sounds.load(context, R.raw.poke4_man, 1);
		poke_man[4] = sounds.load(context, R.raw.poke5_man, 1);
		poke_man[5] = sounds.load(context, R.raw.poke6_man, 1);
		poke_man[6] = sounds.load(context, R.raw.poke7_man, 1);
		poke_man[7] = sounds.load(context, R.raw.poke8_man, 1);
		poke_man[8] = sounds.load(context, R.raw.poke9_man, 1);
		poke_man[9] = sounds.load(context, R.raw.poke10_man, 1);
		poke_man[10] = sounds.load(context, R.raw.poke11_man, 1);
		poke_man[11] = sounds.load(context, R.raw.poke12_man, 1);
		poke_man[12] = sounds.load(context, R.raw.poke13_man, 1);
		poke_man[13] = sounds.load(context, R.raw.poke14_man, 1);
		poke_man[14] = sounds.load(context, R.raw.poke15_man, 1);
		poke_woman[0] = sounds.load(context, R.raw.poke1_woman, 1);
		poke_woman[1] = sounds.load(context, R.raw.poke2_woman, 1);
		poke_woman[2] = sounds.load(context, R.raw.poke3_woman, 1);
		poke_woman[3] = sounds.load(context, R.raw.poke4_woman, 1);
		poke_woman[4] = sounds.load(context, R.raw.poke5_woman, 1);
		poke_woman[5] = sounds.load(context, R.raw.poke6_woman, 1);
		poke_woman[6] = sounds.load(context, R.raw.poke7_woman, 1);
		poke_woman[7] = sounds.load(context, R.raw.poke8_woman, 1);
		poke_woman[8] = sounds.load(context, R.raw.poke9_woman, 1);
		poke_woman[9] = sounds.load(context, R.raw.poke10_woman, 1);
		poke_woman[10] = sounds.load(context, R.raw.poke11_woman, 1);
		poke_woman[11] = sounds.load(context, R.raw.poke12_woman, 1);
		poke_woman[12] = sounds.load(context, R.raw.poke13_woman, 1);
		poke_woman[13] = sounds.load(context, R.raw.poke14_woman, 1);
		poke_woman[14] = sounds.load(context, R.raw.poke15_woman, 1);
		// Same index-plus-one layout as the poke arrays, read by playDuipai.
		pokes_man[0] = sounds.load(context, R.raw.dui1_man, 1);
		pokes_man[1] = sounds.load(context, R.raw.dui2_man, 1);
		pokes_man[2] = sounds.load(context, R.raw.dui3_man, 1);
		pokes_man[3] = sounds.load(context, R.raw.dui4_man, 1);
		pokes_man[4] = sounds.load(context, R.raw.dui5_man, 1);
		pokes_man[5] = sounds.load(context, R.raw.dui6_man, 1);
		pokes_man[6] = sounds.load(context, R.raw.dui7_man, 1);
		pokes_man[7] = sounds.load(context, R.raw.dui8_man, 1);
		pokes_man[8] = sounds.load(context, R.raw.dui9_man, 1);
		pokes_man[9] = sounds.load(context, R.raw.dui10_man, 1);
		pokes_man[10] = sounds.load(context, R.raw.dui11_man, 1);
		pokes_man[11] = sounds.load(context, R.raw.dui12_man, 1);
		pokes_man[12] = sounds.load(context, R.raw.dui13_man, 1);
		pokes_woman[0] = sounds.load(context, R.raw.dui1_woman, 1);
		pokes_woman[1] = sounds.load(context, R.raw.dui2_woman, 1);
		pokes_woman[2] = sounds.load(context, R.raw.dui3_woman, 1);
		pokes_woman[3] = sounds.load(context, R.raw.dui4_woman, 1);
		pokes_woman[4] = sounds.load(context, R.raw.dui5_woman, 1);
		pokes_woman[5] = sounds.load(context, R.raw.dui6_woman, 1);
		pokes_woman[6] = sounds.load(context, R.raw.dui7_woman, 1);
		pokes_woman[7] = sounds.load(context, R.raw.dui8_woman, 1);
		pokes_woman[8] = sounds.load(context, R.raw.dui9_woman, 1);
		pokes_woman[9] = sounds.load(context, R.raw.dui10_woman, 1);
		pokes_woman[10] = sounds.load(context, R.raw.dui11_woman, 1);
		pokes_woman[11] = sounds.load(context, R.raw.dui12_woman, 1);
		pokes_woman[12] = sounds.load(context, R.raw.dui13_woman, 1);
		buyao_man[0] = sounds.load(context, R.raw.buyao1_man, 1);
		buyao_man[1] = sounds.load(context, R.raw.buyao2_man, 1);
		buyao_man[2] = sounds.load(context, R.raw.buyao3_man, 1);
		buyao_man[3] = sounds.load(context, R.raw.buyao4_man, 1);
		buyao_woman[0] = sounds.load(context, R.raw.buyao1_woman, 1);
		buyao_woman[1] = sounds.load(context, R.raw.buyao2_woman, 1);
		buyao_woman[2] = sounds.load(context, R.raw.buyao3_woman, 1);
		buyao_woman[3] = sounds.load(context, R.raw.buyao4_woman, 1);
		dani_man[0] = sounds.load(context, R.raw.dani1_man, 1);
		dani_man[1] = sounds.load(context, R.raw.dani2_man, 1);
		dani_man[2] = sounds.load(context, R.raw.dani3_man, 1);
		dani_woman[0] = sounds.load(context, R.raw.dani1_woman, 1);
		dani_woman[1] = sounds.load(context, R.raw.dani2_woman, 1);
		dani_woman[2] = sounds.load(context, R.raw.dani3_woman, 1);
		qiangdizhu_man[0] = sounds.load(context, R.raw.qiangdizhu1_man, 1);
		qiangdizhu_man[1] = sounds.load(context, R.raw.qiangdizhu2_man, 1);
		qiangdizhu_man[2] = sounds.load(context, R.raw.qiangdizhu3_man, 1);
		qiangdizhu_woman[0] = sounds.load(context, R.raw.qiangdizhu1_woman, 1);
		qiangdizhu_woman[1] = sounds.load(context, R.raw.qiangdizhu2_woman, 1);
		qiangdizhu_woman[2] = sounds.load(context, R.raw.qiangdizhu3_woman, 1);
		buqiang_man[0] = sounds.load(context, R.raw.buqiang1_man, 1);
		buqiang_man[1] = sounds.load(context, R.raw.buqiang2_man, 1);
		buqiang_woman[0] = sounds.load(context, R.raw.buqiang1_woman, 1);
		buqiang_woman[1] = sounds.load(context, R.raw.buqiang2_woman, 1);
		givecard = sounds.load(context, R.raw.givecard, 1);
		// Index 0 holds baojing1 and index 1 holds baojing2; playBaojing chooses between them by
		// count.
		baojing_man[0] = sounds.load(context, R.raw.baojing1_man, 1);
		baojing_woman[0] = sounds.load(context, R.raw.baojing1_woman, 1);
		baojing_man[1] = sounds.load(context, R.raw.baojing2_man, 1);
		baojing_woman[1] = sounds.load(context, R.raw.baojing2_woman, 1);
		feiji_man = sounds.load(context, R.raw.feiji_man, 1);
		feiji_woman = sounds.load(context, R.raw.feiji_woman, 1);
		liandui_man = sounds.load(context, R.raw.liandui_man, 1);
		liandui_woman = sounds.load(context, R.raw.liandui_woman, 1);
		sandaiyidui_man = sounds.load(context, R.raw.sandaiyidui_man, 1);
		sandaiyidui_woman = sounds.load(context, R.raw.sandaiyidui_woman, 1);
		sandaiyi_man = sounds.load(context, R.raw.sandaiyi_man, 1);
		sandaiyi_woman = sounds.load(context, R.raw.sandaiyi_woman, 1);
		sange_man = sounds.load(context, R.raw.sange_man, 1);
		sange_woman = sounds.load(context, R.raw.sange_woman, 1);
		shunzi_man = sounds.load(context, R.raw.shunzi_man, 1);
		shunzi_woman = sounds.load(context, R.raw.shunzi_woman, 1);
		sidaier_man = sounds.load(context, R.raw.sidaier_man, 1);
		sidaier_woman = sounds.load(context, R.raw.sidaier_woman, 1);
		zhadan_man = sounds.load(context, R.raw.zhadan_man, 1);
		zhadan_woman = sounds.load(context, R.raw.zhadan_woman, 1);
		wangzha_man = sounds.load(context, R.raw.wangzha_man, 1);
		wangzha_woman = sounds.load(context, R.raw.wangzha_woman, 1);
		alert = sounds.load(context, R.raw.alert, 1);
		// The feiji field holds the plane clip, layered over the voice in playFeiji; boom, loaded
		// below, is layered the same way in playWangzha and playZhadan, and score holds the da
		// clip.
		feiji = sounds.load(context, R.raw.plane, 1);
		start = sounds.load(context, R.raw.start, 1);
		boom = sounds.load(context, R.raw.boom, 1);
		win = sounds.load(context, R.raw.win, 1);
		loss = sounds.load(context, R.raw.lost, 1);
		score = sounds.load(context, R.raw.da, 1);
		flower = sounds.load(context, R.raw.flower, 1);
	}

	public void playFlower(boolean isSound) {
		if (isSound) {
			// Arguments used by every play call here: full left and right volume, priority 1, loop
			// 0 (play once) and rate 1.0 (normal speed).
			sounds.play(flower, 1, 1, 1, 0, 1.0f);
		}
	}

	public void playUpdateScore(boolean isSound) {
		if (isSound) {
			sounds.play(score, 1, 1, 1, 0, 1.0f);
		}
	}

	public void playGiveCard(boolean isSound) {
		if (isSound) {
			sounds.play(givecard, 1, 1, 1, 0, 1.0f);
		}
	}

	public void playStart(boolean isSound) {
		if (isSound) {
			sounds.play(start, 1, 1, 1, 0, 1.0f);
		}
	}

	public void playWin(boolean isSound) {
		if (isSound) {
			sounds.play(win, 1, 1, 1, 0, 1.0f);
		}
	}

	public void playLoss(boolean isSound) {
		if (isSound) {
			sounds.play(loss, 1, 1, 1, 0, 1.0f);
		}
	}

	public void playAlert(boolean isSound) {
		if (isSound) {
			sounds.play(alert, 1, 1, 1, 0, 1.0f);
		}
	}

	public void playQiangdizhu(boolean isSound, boolean isMan) {
		if (isSound) {
			// A new Random each call; nextInt(3) yields 0 to 2, covering the three qiangdizhu
			// variants.
			int sid = (new Random()).nextInt(3);
			if (isMan) {
				sounds.play(qiangdizhu_man[sid], 1, 1, 1, 0, 1.0f);
			} else {
				sounds.play(qiangdizhu_woman[sid], 1, 1, 1, 0, 1.0f);
			}
		}
	}

	public void playBuqiang(boolean isSound, boolean isMan) {
		if (isSound) {
			// nextInt(2) yields 0 or 1, one of the two buqiang variants.
			int sid = (new Random()).nextInt(2);
			if (isMan) {
				sounds.play(buqiang_man[sid], 1, 1, 1, 0, 1.0f);
			} else {
				sounds.play(buqiang_woman[sid], 1, 1, 1, 0, 1.0f);
			}
		}
	}

	/**
	 * Converts a card value to a poke array index, then plays it only if sound is on and the index
	 * is in range.
	 */
	public void playDanpai(boolean isSound, int pokeValue, boolean isMan) {
		int sid;
		// Map card value to sound index: A and 2 first, jokers last
		switch (pokeValue) {
		case 14:
			sid = 0;
			break;
		case 15:
			sid = 1;
			break;
		case 16:
			sid = 13;
			break;
		case 17:
			sid = 14;
			break;
		default:
			// Values 3 to 13 land on indexes 2 to 12, e.g. 3 gives 2 (poke3). A value of 1 or 2
			// would share index 0 or 1 with 14 or 15.
			sid = pokeValue - 1;

		}
		// The range check keeps any unmapped value, e.g. 0 giving -1 or 18 giving 17, from
		// indexing outside the 15-entry arrays; such a value plays nothing.
		if (isSound && sid >= 0 && sid <= 14) {
			if (isMan) {
				sounds.play(poke_man[sid], 1, 1, 1, 0, 1.0f);
			} else {
				sounds.play(poke_woman[sid], 1, 1, 1, 0, 1.0f);
			}

		}
	}

	/**
	 * Same mapping as playDanpai but without the 16 and 17 cases: those reach the default and give
	 * 15 and 16, which fail the 0 to 12 check, so nothing plays for them.
	 */
	public void playDuipai(boolean isSound, int pokeValue, boolean isMan) {
		int sid;
		switch (pokeValue) {
		case 14:
			sid = 0;
			break;
		case 15:
			sid = 1;
			break;
		default:
			sid = pokeValue - 1;
		}
		if (isSound && sid >= 0 && sid <= 12) {
			if (isMan) {
				sounds.play(pokes_man[sid], 1, 1, 1, 0, 1.0f);
			} else {
				sounds.play(pokes_woman[sid], 1, 1, 1, 0, 1.0f);
			}

		}
	}

	public void playGuanshang(boolean isSound, boolean isMan) {
		// The index is drawn even when isSound is false; only the play itself is gated.
		int sid = (new Random()).nextInt(3);
		if (isSound && sid >= 0 && sid <= 2) {
			if (isMan) {
				sounds.play(dani_man[sid], 1, 1, 1, 0, 1.0f);
			} else {
				sounds.play(dani_woman[sid], 1, 1, 1, 0, 1.0f);
			}
		}
	}

	public void playBuyao(boolean isSound, boolean isMan) {
		// nextInt(4) yields 0 to 3, one of the four buyao variants.
		int sid = (new Random()).nextInt(4);
		if (isSound && sid >= 0 && sid <= 3) {
			if (isMan) {
				sounds.play(buyao_man[sid], 1, 1, 1, 0, 1.0f);
			} else {
				sounds.play(buyao_woman[sid], 1, 1, 1, 0, 1.0f);
			}
		}
	}

	public void playWangzha(boolean isSound, boolean isMan) {
		if (isSound) {
			if (isMan) {
				sounds.play(wangzha_man, 1, 1, 1, 0, 1.0f);
			} else {
				sounds.play(wangzha_woman, 1, 1, 1, 0, 1.0f);
			}
			// Started straight after the voice clip, so the two overlap on separate streams of the
			// pool.
			sounds.play(boom, 1, 1, 1, 0, 1.0f);

		}
	}

	public void playZhadan(boolean isSound, boolean isMan) {
		if (isSound) {
			if (isMan) {
				sounds.play(zhadan_man, 1, 1, 1, 0, 1.0f);
			} else {
				sounds.play(zhadan_woman, 1, 1, 1, 0, 1.0f);
			}
			// The explosion clip again overlaps the voice, using a second stream.
			sounds.play(boom, 1, 1, 1, 0, 1.0f);
		}
	}

	public void playBaojing(boolean isSound, int baojing_num, boolean isMan) {
		if (isSound) {
			int id;
			// Counts below 2 pick variant 0 and everything else variant 1, e.g. 1 gives 0 and 2 or
			// 5 give 1; zero or negative counts also give 0.
			if (baojing_num < 2)
				id = 0;
			else
				id = 1;
			if (isMan) {
				sounds.play(baojing_man[id], 1, 1, 1, 0, 1.0f);
			} else {
				sounds.play(baojing_woman[id], 1, 1, 1, 0, 1.0f);
			}
		}
	}

	public void playSanzhang(boolean isSound, boolean isMan) {
		if (isSound) {
			if (isMan) {
				sounds.play(sange_man, 1, 1, 1, 0, 1.0f);
			} else {
				sounds.play(sange_woman, 1, 1, 1, 0, 1.0f);
			}
		}
	}

	public void playSandaiyi(boolean isSound, boolean isMan) {
		if (isSound) {
			if (isMan) {
				sounds.play(sandaiyi_man, 1, 1, 1, 0, 1.0f);
			} else {
				sounds.play(sandaiyi_woman, 1, 1, 1, 0, 1.0f);
			}
		}
	}

	public void playSandaier(boolean isSound, boolean isMan) {
		if (isSound) {
			if (isMan) {
				// Plays the sandaiyidui clips; there is no separate sandaier clip.
				sounds.play(sandaiyidui_man, 1, 1, 1, 0, 1.0f);
			} else {
				sounds.play(sandaiyidui_woman, 1, 1, 1, 0, 1.0f);
			}
		}
	}
	public void playSidaier(boolean isSound, boolean isMan) {
		if (isSound) {
			if (isMan) {
				sounds.play(sidaier_man, 1, 1, 1, 0, 1.0f);
			} else {
				sounds.play(sidaier_woman, 1, 1, 1, 0, 1.0f);
			}
		}
	}

	public void playDanshun(boolean isSound, boolean isMan) {
		if (isSound) {
			if (isMan) {
				sounds.play(shunzi_man, 1, 1, 1, 0, 1.0f);
			} else {
				sounds.play(shunzi_woman, 1, 1, 1, 0, 1.0f);
			}
		}
	}

	public void playShuangshun(boolean isSound, boolean isMan) {
		if (isSound) {
			if (isMan) {
				sounds.play(liandui_man, 1, 1, 1, 0, 1.0f);
			} else {
				sounds.play(liandui_woman, 1, 1, 1, 0, 1.0f);
			}
		}
	}

	public void playSanshun(boolean isSound, boolean isMan) {
		if (isSound) {
			if (isMan) {
				// Uses the same shunzi clips as playDanshun.
				sounds.play(shunzi_man, 1, 1, 1, 0, 1.0f);
			} else {
				sounds.play(shunzi_woman, 1, 1, 1, 0, 1.0f);
			}
		}
	}
	public void playFeiji(boolean isSound, boolean isMan) {
		if (isSound) {
			if (isMan) {
				sounds.play(feiji_man, 1, 1, 1, 0, 1.0f);
			} else {
				sounds.play(feiji_woman, 1, 1, 1, 0, 1.0f);
			}
			// The plane clip plays on its own stream at the same time as the spoken clip.
			sounds.play(feiji, 1, 1, 1, 0, 1.0f);
		}
	}

}
