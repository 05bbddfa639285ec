/*
 * Robolectric tests of the more-apps module. Before each test, AppsServer serves the
 * stubs/apps.example folder on a free port, and the JVM's http proxy properties point at it, so
 * plain HTTP requests from URL connections land on the local server. A DDZ activity is then built.
 * The tests check the rows DownPhoto keeps after downloading, the floating button bound through
 * floatService, the grid's new badges and how a click records them, the share dialog, and
 * downloads that arrive broken. After each test the proxy properties are cleared and the server
 * stopped.
 */
package com.prilarix.RateJar;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.prilarix.gl.glmob;
import com.sellenor.DDZ;
import com.sun.net.httpserver.HttpServer;

import example.apps.AppsServer;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** The more-apps module against the stand-in apps.example server, reached through the JVM's proxy setting. */
@RunWith(RobolectricTestRunner.class)
public class MoreAppsTest {
	private static final File CPICON = new File("stubs/apps.example/android/moreapps/CPicon");
	private HttpServer server;
	private DDZ activity;

	@Before
	public void serveAppsExample() throws Exception {
		// Port 0 lets the system pick a free port, which is read back from the server's address.
		server = AppsServer.start(new File("stubs/apps.example"), 0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		// setup takes the activity through create, start and resume.
		activity = Robolectric.buildActivity(DDZ.class).setup().get();
	}

	@After
	public void stop() {
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		server.stop(0);
	}

	/** Runs the download and waits until both items are in the table. */
	private List<Map<String, Object>> download() throws Exception {
		new DownPhoto().DownloadPng(activity);
		// Polls up to 200 times with 25 ms sleeps, about five seconds. Each pass runs the main
		// looper's pending tasks, and the test waits until item 2's PackageName is set, not just
		// until its row exists.
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			List<Map<String, Object>> apps = DownPhoto.getDownloadedApps(activity);
			if (apps != null && apps.size() == 2 && apps.get(1).get("PackageName") != null) {
				return apps;
			}
			Thread.sleep(25);
		}
		throw new AssertionError("the apps were not downloaded");
	}

	@Test
	public void downloadFillsTheTableWithBothApps() throws Exception {
		List<Map<String, Object>> apps = download();
		assertEquals("欢乐麻将", apps.get(0).get("imgdes"));
		assertEquals("Happy Mahjong", apps.get(0).get("imgdesEN"));
		assertEquals("com.example.mahjong", apps.get(0).get("PackageName"));
		// The stored picture must equal the served icon file byte for byte.
		assertArrayEquals(Files.readAllBytes(new File(CPICON, "item1/icon.png").toPath()), (byte[]) apps.get(0).get("img"));
		assertEquals("com.example.chess", apps.get(1).get("PackageName"));
		assertArrayEquals(Files.readAllBytes(new File(CPICON, "item2/icon.png").toPath()), (byte[]) apps.get(1).get("img"));
	}

	@Test
	public void boundServiceShowsTheFloatingButtonThatOpensTheGrid() {
		// floatService reads glmob.gcontext in onBind, so it has to be set before the bind.
		glmob.gcontext = activity;
		Robolectric.buildService(floatService.class, new Intent(activity, floatService.class)).create().bind();
		ImageButton button = (ImageButton) myFloatwind.mFloatLayout.getChildAt(0);
		button.performClick();
		// The click is expected to set returnFlag to "Y" and to start mysildeListview.
		assertEquals("Y", myFloatwind.returnFlag);
		assertEquals(mysildeListview.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void gridShowsAppsWithNewBadgesThatAClickRecords() throws Exception {
		download();
		Locale locale = Locale.getDefault();
		// China is the default only while the first cell is built, so the mahjong cell takes its
		// Chinese name and the chess cell, built after the restore, its English one.
		Locale.setDefault(Locale.CHINA);
		mysildeListview grid = Robolectric.buildActivity(mysildeListview.class).setup().get();
		View mahjong = grid.adapter.getView(0, null, grid.gView);
		Locale.setDefault(locale);
		View chess = grid.adapter.getView(1, null, grid.gView);
		assertEquals(2, grid.adapter.getCount());
		assertEquals("欢乐麻将", ((TextView) ((ViewGroup) mahjong).getChildAt(1)).getText().toString());
		assertEquals("Chinese Chess", ((TextView) ((ViewGroup) chess).getChildAt(1)).getText().toString());
		// The badge is the second child of the cell's first child.
		View badge = ((ViewGroup) ((ViewGroup) mahjong).getChildAt(0)).getChildAt(1);
		assertEquals(View.VISIBLE, badge.getVisibility());

		// A click hides the badge at once and starts a view intent for the app's market page.
		mahjong.performClick();
		assertEquals(View.GONE, badge.getVisibility());
		Intent market = shadowOf(grid).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://details?id=com.example.mahjong", market.getDataString());

		// a recycled cell shows and opens the app of its new place
		View reused = grid.adapter.getView(0, chess, grid.gView);
		// Given the chess cell to reuse at position 0, the adapter must rebind it fully: the
		// English mahjong name, the badge hidden because mahjong was recorded, and a click that
		// opens mahjong.
		assertEquals("Happy Mahjong", ((TextView) ((ViewGroup) reused).getChildAt(1)).getText().toString());
		assertEquals(View.GONE, ((ViewGroup) ((ViewGroup) reused).getChildAt(0)).getChildAt(1).getVisibility());
		reused.performClick();
		assertEquals("market://details?id=com.example.mahjong", shadowOf(grid).getNextStartedActivity().getDataString());

		// A fresh grid reads the saved clicks, so mahjong's badge stays hidden while chess's still
		// shows.
		mysildeListview again = Robolectric.buildActivity(mysildeListview.class).setup().get();
		View mahjongAgain = again.adapter.getView(0, null, again.gView);
		View chessAgain = again.adapter.getView(1, null, again.gView);
		assertEquals(View.GONE, ((ViewGroup) ((ViewGroup) mahjongAgain).getChildAt(0)).getChildAt(1).getVisibility());
		assertEquals(View.VISIBLE, ((ViewGroup) ((ViewGroup) chessAgain).getChildAt(0)).getChildAt(1).getVisibility());
		// with no app to open market links, a click still records the app
		shadowOf(again.getApplication()).checkActivities(true);
		// With checkActivities on, a start that no activity can handle throws. The badge must
		// still go, so the click is recorded whether or not the market opens.
		chessAgain.performClick();
		assertEquals(View.GONE, ((ViewGroup) ((ViewGroup) chessAgain).getChildAt(0)).getChildAt(1).getVisibility());

		((ViewGroup) again.gView.getParent()).getChildAt(0).performClick();
		// The first child of the grid's parent closes the grid.
		assertTrue(again.isFinishing());
	}

	@Test
	public void shareOpensOneAppWhoseIconLeadsToTheMarket() throws Exception {
		download();
		// setShare starts an activity, and the intent it started is replayed to build the dialog.
		RateInterFace.setShare(activity);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		RateDialogAct dialog = Robolectric.buildActivity(RateDialogAct.class, intent).setup().get();
		ViewGroup layout = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
		layout.getChildAt(0).performClick();
		String link = shadowOf(dialog).getNextStartedActivity().getDataString();
		// Either app may be offered, so both links pass.
		assertTrue(link.equals("market://details?id=com.example.mahjong") || link.equals("market://details?id=com.example.chess"));
		assertTrue(dialog.isFinishing());
		// The same intent builds a second dialog, whose second child closes it without opening
		// anything.
		RateDialogAct closed = Robolectric.buildActivity(RateDialogAct.class, intent).setup().get();
		((ViewGroup) ((ViewGroup) closed.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1).performClick();
		assertTrue(closed.isFinishing());
	}

	/**
	 * Item 1's icon is missing and item 2's name file is no "中文名-English name-package": item 1 is
	 * still offered, without a picture, and with no app to open market links a click just closes.
	 */
	@Test
	public void brokenDownloadsLeaveTheAppsThatCameWhole() throws Exception {
		File root = Files.createTempDirectory("apps").toFile();
		File cpicon = new File(root, "android/moreapps/CPicon");
		new File(cpicon, "item1").mkdirs();
		new File(cpicon, "item2").mkdirs();
		Files.write(new File(cpicon, "VersionAndCount.txt").toPath(), "9-2".getBytes());
		// Item 1 gets only its name file and no icon; item 2 gets an icon but a name file that
		// does not hold the expected three parts.
		Files.copy(new File(CPICON, "item1/mypackageName.txt").toPath(), new File(cpicon, "item1/mypackageName.txt").toPath());
		Files.copy(new File(CPICON, "item2/icon.png").toPath(), new File(cpicon, "item2/icon.png").toPath());
		Files.write(new File(cpicon, "item2/mypackageName.txt").toPath(), "Not Found".getBytes());
		server.stop(0);
		// The server is restarted on the new folder. Only the port property changes, since the
		// proxy host stays the same.
		server = AppsServer.start(root, 0);
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		// the downloads run on this thread, so an exception in them fails the test
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		new DownPhoto().DownloadPng(activity);
		// The download finished on this thread, so the rows are read at once with no polling.
		List<Map<String, Object>> apps = DownPhoto.getDownloadedApps(activity);
		// Only item 1, which arrived with a valid name, is kept.
		assertEquals(1, apps.size());
		assertEquals("com.example.mahjong", apps.get(0).get("PackageName"));

		shadowOf(activity.getApplication()).checkActivities(true);
		RateDialogAct dialog = Robolectric.buildActivity(RateDialogAct.class).setup().get();
		((ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0).performClick();
		assertTrue(dialog.isFinishing());
	}

	@Test
	public void shareWithNoAppsFinishesAtOnce() {
		RateDialogAct dialog = Robolectric.buildActivity(RateDialogAct.class).setup().get();
		// Nothing was downloaded in this test, so the dialog finishes during setup.
		assertTrue(dialog.isFinishing());
	}
}
