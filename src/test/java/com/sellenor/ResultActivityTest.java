/*
 * Opens ResultActivity with score and scoreTotal arrays and sound turned off, and checks the
 * round's scores, the totals it first shows and then counts up, the level promotion, the rating
 * dialog with its stored preference, and the restart button. The timed steps run from the main
 * looper, so the tests idle it in a loop with sleeps until the expected view or dialog appears.
 * Without extras every score reads 0.
 */
package com.sellenor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ResultActivityTest {

	private static String text(ResultActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void showsScoresCountsTotalsThenOffersRestartAndRating() throws Exception {
		Intent intent = new Intent().putExtra("score", new int[] { 2, -1, -1 })
				.putExtra("scoreTotal", new int[] { 11, 5, -16 }).putExtra("gameVolume", false);
		ResultActivity activity = Robolectric.buildActivity(ResultActivity.class, intent).setup().get();
		assertEquals("2", text(activity, R.id.player_score));
		assertEquals("-1", text(activity, R.id.player1_score));
		assertEquals("-1", text(activity, R.id.player2_score));
		// The totals are first shown as total minus score: 11 - 2 = 9, 5 - (-1) = 6 and -16 - (-1)
		// = -15.
		assertEquals("9", text(activity, R.id.player_total_score));
		assertEquals("6", text(activity, R.id.player1_total_score));
		assertEquals("-15", text(activity, R.id.player2_total_score));
		// The watcher records every text change of seat 0's total, so the counting can be checked
		// step by step.
		final List<String> counted = new ArrayList<String>();
		((TextView) activity.findViewById(R.id.player_total_score)).addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void afterTextChanged(Editable s) {
				counted.add(s.toString());
			}
		});
		View restart = activity.findViewById(R.id.restart_game);
		// The wait is bounded at twenty seconds and ends as soon as restart shows.
		long deadline = System.currentTimeMillis() + 20000;
		while (restart.getVisibility() != View.VISIBLE && System.currentTimeMillis() < deadline) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertEquals(View.VISIBLE, restart.getVisibility());
		// Seat 0 counts from 9 to 11 one point at a time, and the other seats end on their stored
		// totals.
		assertEquals(Arrays.asList("10", "11"), counted);
		assertEquals("5", text(activity, R.id.player1_total_score));
		assertEquals("-16", text(activity, R.id.player2_total_score));
		// 9 was the first level, 11 is the second: a promotion with its badge
		assertTrue(text(activity, R.id.show_level_text).contains("晋级为\"短工"));
		// The badge view must have an animation running.
		assertNotNull(activity.findViewById(R.id.upgrade_show).getAnimation());

		// The rating dialog is already showing once the counting is over.
		AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(rate.isShowing());
		rate.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent market = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://details?id=com.sellenor", market.getDataString());
		// Accepting the rating stores -100 in rateTimer and opens the store's details page for
		// this package.
		assertEquals(-100, activity.getSharedPreferences("landlords", 0).getInt("rateTimer", 0));

		restart.performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void rateYesWithNoStoreAppKeepsTheResultOpen() throws Exception {
		Intent intent = new Intent().putExtra("score", new int[] { 2, -1, -1 })
				.putExtra("scoreTotal", new int[] { 2, -1, -1 }).putExtra("gameVolume", false);
		ResultActivity activity = Robolectric.buildActivity(ResultActivity.class, intent).setup().get();
		// Waits up to 400 × 50 ms for the rating dialog to appear.
		for (int i = 0; i < 400 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		// With activity checks on, startActivity throws when nothing can handle the intent, as on
		// a device without a store app; the screen must stay open and still store -100.
		shadowOf(activity.getApplication()).checkActivities(true);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(-100, activity.getSharedPreferences("landlords", 0).getInt("rateTimer", 0));
		assertTrue(!activity.isFinishing());
	}

	@Test
	public void withoutExtrasShowsZerosAndNoRestart() throws Exception {
		ResultActivity activity = Robolectric.buildActivity(ResultActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("0", text(activity, R.id.player_score));
		assertEquals("0", text(activity, R.id.player_total_score));
		// With no extras the restart button stays hidden.
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.restart_game).getVisibility());
	}
}
