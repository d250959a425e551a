/*
 * Base for Robolectric tests. Before each test it writes one-colour PNGs into a temp folder, 25
 * under Bleach and 2 under Naruto, and starts a server over that folder, which is stopped after
 * the test. Helpers launch StartActivity, or open trangchinh with given categories and wait for
 * its first grid load; others read the grid, heading and menu rows, while waitUntil drives the
 * main looper as app threads work.
 */
package com.allemex.animewallfullhd;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.ListFragment;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.allemex.animewallfullhd.masterui.StartActivity;
import com.allemex.animewallfullhd.masterui.trangchinh;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.StandInServer;

/**
 * Runs each test against the Flickr and search-site stand-in, serving a folder with the albums
 * "Bleach" (25 photos) and "Naruto" (2 photos).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	protected File folder;
	protected StandInServer server;

	@Before
	public void startStandIn() throws Exception {
		folder = Files.createTempDirectory("photos").toFile();
		for (int i = 1; i <= 25; i++) {
			// Numbers are zero-padded, as in bleach 07 and bleach 12, so the file names sort in
			// number order.
			image(new File(folder, "Bleach/bleach " + (i < 10 ? "0" : "") + i + ".png"), 64, 48);
		}
		image(new File(folder, "Naruto/naruto sasuke.png"), 64, 48);
		// The second Naruto image is portrait, 48 x 64, while every other image is the landscape
		// 64 x 48.
		image(new File(folder, "Naruto/naruto team.png"), 48, 64);
		server = new StandInServer(folder);
		server.start();
	}

	@After
	public void stopStandIn() {
		server.stop();
	}

	protected trangchinh main;

	/** Launches the start activity; the intent it opens the main screen with. */
	protected Intent launch() throws Exception {
		final StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		// StartActivity finishes only after its worker thread's result reaches the main thread, so
		// the next started activity is then the main-screen intent.
		waitUntil(() -> start.isFinishing());
		return shadowOf(start).getNextStartedActivity();
	}

	/** The main screen with these categories, once the grid's first load is in. */
	void open(String... categories) throws Exception {
		open(new Intent().putExtra("arrayIDCategory", categories).putExtra("arrayCaregoryName", categories));
	}

	void open(Intent intent) throws Exception {
		main = Robolectric.buildActivity(trangchinh.class, intent).setup().get();
		// Waits for either outcome of the first load, a NETWORK ERROR! dialog or a non-empty grid,
		// so failure tests return too.
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "NETWORK ERROR!".equals(title(ShadowAlertDialog.getLatestAlertDialog()))
				|| grid().getAdapter() != null && grid().getAdapter().getCount() > 0);
	}

	GridView grid() {
		return ((PullToRefreshGridView) main.findViewById(R.id.grid)).getRefreshableView();
	}

	String head() {
		return ((TextView) main.findViewById(R.id.head_title)).getText().toString();
	}

	List<String> rows(int menuFrame) {
		ListView list = ((ListFragment) main.getSupportFragmentManager().findFragmentById(menuFrame)).getListView();
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Each row's title is read from a fresh view built by the adapter, so no layout pass
			// is needed.
			rows.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.row_title)).getText().toString());
		}
		return rows;
	}

	static String title(AlertDialog dialog) {
		return String.valueOf(shadowOf(dialog).getTitle());
	}

	/** Writes a PNG of one colour. */
	public static File image(File file, int width, int height) throws Exception {
		file.getParentFile().mkdirs();
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < width; x++) {
			for (int y = 0; y < height; y++) {
				image.setRGB(x, y, 0x3366CC);
			}
		}
		ImageIO.write(image, "png", file);
		return file;
	}

	/** Runs the main looper until the app's own threads have brought the condition about. */
	public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 200; i++) {
			// Idling runs what app threads have posted to the main looper, and the sleep gives
			// them time to post more: up to 200 tries of 50 ms, about 10 s.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			Thread.sleep(50);
		}
		fail("timed out");
	}
}
