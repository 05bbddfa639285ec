/*
 * Builds the menu activity under Robolectric and checks what it exposes: the static screen and
 * card sizes it fills in on setup, the start button's launch of GameActivity, the settings panel's
 * show and hide rules, the sound and music checkboxes kept in the "landlords" preferences, and
 * finishing on exit or back. Each test gets a fresh menu through menu(), and the static sizes are
 * read only after that call.
 */
package com.sellenor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The menu. DDZ.onDestroy ends the JVM, so no test destroys it. */
@RunWith(RobolectricTestRunner.class)
public class DDZTest {

	private DDZ menu() {
		// setup() runs create, start and resume, so the returned menu is laid out and its click
		// listeners are already attached.
		return Robolectric.buildActivity(DDZ.class).setup().get();
	}

	@Test
	public void menuReadsScreenAndCardSizes() {
		// The sizes are static fields, so the activity is built here only so that its setup writes
		// them.
		menu();
		assertEquals(800, DDZ.SCREEN_WIDTH);
		assertEquals(480, DDZ.SCREEN_HEIGHT);
		assertEquals(64, DDZ.POKE_WIDTH_BIG);
		assertEquals(88, DDZ.POKE_HIGHT_BIG);
		assertEquals(44, DDZ.POKE_WIDTH);
		assertEquals(60, DDZ.POKE_HIGHT);
		assertEquals(48, DDZ.PLAYER_LOGO_SIZE);
		assertEquals(17, DDZ.POKE_SPACE);
	}

	@Test
	public void startButtonStartsTheTable() {
		DDZ ddz = menu();
		ddz.findViewById(R.id.start_btn).performClick();
		assertEquals(GameActivity.class.getName(),
				shadowOf(ddz).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void settingsPanelShowsAndHidesByTapOrBack() {
		DDZ ddz = menu();
		View panel = ddz.findViewById(R.id.set_layout);
		ddz.findViewById(R.id.set_btn).performClick();
		assertEquals(View.VISIBLE, panel.getVisibility());
		ddz.findViewById(R.id.set_view).performClick();
		// A tap on set_view leaves the panel open; only a tap on the panel itself or back hides it
		// again.
		assertEquals(View.VISIBLE, panel.getVisibility());
		panel.performClick();
		assertEquals(View.INVISIBLE, panel.getVisibility());
		ddz.findViewById(R.id.set_btn).performClick();
		// Back while the panel shows only hides it, so the menu must not be finishing afterwards.
		ddz.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(View.INVISIBLE, panel.getVisibility());
		assertFalse(ddz.isFinishing());
	}

	@Test
	public void soundAndMusicBoxesAreSavedAndShownAgain() {
		DDZ ddz = menu();
		((CheckBox) ddz.findViewById(R.id.sounds_set)).setChecked(false);
		((CheckBox) ddz.findViewById(R.id.music_set)).setChecked(false);
		SharedPreferences prefs = ddz.getSharedPreferences("landlords", 0);
		assertFalse(prefs.getBoolean("gameVolume", true));
		assertFalse(prefs.getBoolean("bgVolume", true));
		// A second menu must read the stored flags back, which shows they live in preferences and
		// not only in the first menu's checkboxes.
		DDZ again = menu();
		assertFalse(((CheckBox) again.findViewById(R.id.sounds_set)).isChecked());
		assertFalse(((CheckBox) again.findViewById(R.id.music_set)).isChecked());
		((CheckBox) again.findViewById(R.id.music_set)).setChecked(true);
		// Checking the box writes at once, with no separate save step, and the earlier prefs
		// object sees the change.
		assertTrue(prefs.getBoolean("bgVolume", false));
	}

	@Test
	public void exitButtonAndBackFinishTheMenu() {
		DDZ ddz = menu();
		ddz.findViewById(R.id.exit_btn).performClick();
		assertTrue(ddz.isFinishing());
		// A second menu is needed because the first one is already finishing after the exit click.
		DDZ other = menu();
		other.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(other.isFinishing());
	}
}
