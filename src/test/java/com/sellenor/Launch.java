/*
 * Runs the app from end to end in one test: it starts a local AppsServer on the stubs/apps.example
 * directory and sends the JVM's HTTP traffic to it as a proxy, then opens the menu, follows its
 * start intent into GameActivity, plays a round with GameActivityTest.playRound and opens
 * ResultActivity with that round's intent. Native graphics mode lets picture() save real pixels to
 * a PNG file at each stage, and the round's landlord, bid, multiple and scores are printed to
 * standard output.
 */
package com.sellenor;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import example.apps.AppsServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

/**
 * Starts the app under Robolectric (README: mvn -B test -Dtest=Launch): the stand-in apps.example
 * server, the menu, the table and one round, with pictures in target/launch-*.png.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.LEGACY)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

	private static void picture(View view, String name) throws IOException {
		// The bitmap takes the view's laid-out size, so the view must have been measured before it
		// is drawn.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/launch-" + name + ".png")) {
			// PNG is lossless, so the quality of 100 has no effect on the output.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("picture: target/launch-" + name + ".png");
	}

	@Test
	public void start() throws Exception {
		// Port 0 lets the system choose a free port, which is read back from the server's address.
		int port = AppsServer.start(new File("stubs/apps.example"), 0).getAddress().getPort();
		// These standard properties route HttpURLConnection requests through the local server.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
		System.out.println("apps.example stand-in on 127.0.0.1:" + port);

		DDZ menu = Robolectric.buildActivity(DDZ.class).setup().get();
		System.out.println("menu: screen " + DDZ.SCREEN_WIDTH + "x" + DDZ.SCREEN_HEIGHT + ", big card "
				+ DDZ.POKE_WIDTH_BIG + "x" + DDZ.POKE_HIGHT_BIG);
		picture(menu.getWindow().getDecorView(), "menu");
		menu.findViewById(R.id.start_btn).performClick();

		ActivityController<GameActivity> table = Robolectric.buildActivity(GameActivity.class,
				shadowOf(menu).getNextStartedActivity()).setup();
		GameView view = null;
		// Unlike table() in GameActivityTest, this wait has no limit on its number of tries.
		while (view == null) {
			shadowOf(Looper.getMainLooper()).idle();
			View content = ((ViewGroup) table.get().findViewById(android.R.id.content)).getChildAt(0);
			view = content instanceof GameView ? (GameView) content : null;
			Thread.sleep(20);
		}
		picture(view, "deal");
		Intent result = GameActivityTest.playRound(table.get(), view);
		System.out.println("round over: landlord seat " + Desk.boss + ", bid " + view.desk.currentFen
				+ ", multiple " + view.desk.multiple);
		picture(view, "table");
		ResultActivity screen = Robolectric.buildActivity(ResultActivity.class, result).setup().get();
		// The eight-second sleep gives the result screen's timed steps a chance to run before the
		// final idle and picture.
		Thread.sleep(8000);
		shadowOf(Looper.getMainLooper()).idle();
		picture(screen.getWindow().getDecorView(), "result");
		System.out.println("scores (seat 0, 1, 2): " + java.util.Arrays.toString(result.getIntArrayExtra("score"))
				+ ", totals " + java.util.Arrays.toString(result.getIntArrayExtra("scoreTotal")));
	}
}
