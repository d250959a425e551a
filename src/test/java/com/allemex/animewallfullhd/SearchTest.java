/*
 * Drives the search flow under Robolectric: search() opens the Bleach screen, types a keyword into
 * the dialog behind the search icon, presses OK and hands back the intent the main screen started,
 * or null. Each test builds the results activity from that intent itself. The tests cover the hit
 * count and the path on to the wallpaper viewer, the no-hits dialog and a blank keyword. They also
 * cover a results screen recreated while its search is pending: its requests are held at a local
 * socket until the new screen exists, then forwarded to the saved proxy port.
 */
package com.allemex.animewallfullhd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;

import com.allemex.animewallfullhd.finder.Ketquatimkiem;
import com.allemex.animewallfullhd.masterui.wal_page_scroll;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SearchTest extends AppTest {

	Ketquatimkiem results;

	/** Types the keyword into the grid's search dialog; the results screen, if one starts. */
	Intent search(String keyword) throws Exception {
		open("Bleach");
		main.findViewById(R.id.searchicon).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText(keyword);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil(() -> true);
		// Null when the dialog started no activity, which emptyKeywordStartsNoSearch asserts for a
		// blank keyword.
		return shadowOf(main).getNextStartedActivity();
	}

	GridView resultGrid() {
		return (GridView) results.findViewById(R.id.gridsearch);
	}

	@Test
	public void resultsOpenTheViewerOnTheResultsImage() throws Exception {
		// The keyword keeps its outer spaces, and the two hits asserted below must still come
		// back.
		results = Robolectric.buildActivity(Ketquatimkiem.class, search(" naruto ")).setup().get();
		waitUntil(() -> resultGrid().getAdapter() != null);
		assertEquals(2, resultGrid().getAdapter().getCount());

		// Taps the second hit, position 1; its intent opens the viewer, whose set-wallpaper button
		// must end in the success toast.
		resultGrid().performItemClick(null, 1, 0);
		Intent intent = shadowOf(results).getNextStartedActivity();
		wal_page_scroll viewer = Robolectric.buildActivity(wal_page_scroll.class, intent).setup().get();
		viewer.findViewById(R.id.setwallpaper).performClick();
		waitUntil(() -> "Wallpaper set!".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void recreatedResultsScreenKeepsItsOwnSpinnerAndResults() throws Exception {
		Intent intent = search(" naruto ");
		String proxyPort = System.getProperty("http.proxyPort");
		try (ServerSocket gate = new ServerSocket(0)) {
			// Both screens' searches wait at this gate until the second screen is up.
			System.setProperty("http.proxyPort", String.valueOf(gate.getLocalPort()));
			ActivityController<Ketquatimkiem> controller = Robolectric.buildActivity(Ketquatimkiem.class, intent).setup();
			Ketquatimkiem first = controller.get();
			// Dialogs shown before the recreate, so the new screen must add exactly one, its own
			// spinner, and keep it showing.
			int shown = ShadowDialog.getShownDialogs().size();
			results = controller.recreate().get();
			// Restored right after the recreate, so later requests go to the proxy port directly
			// instead of the gate.
			System.setProperty("http.proxyPort", proxyPort);
			assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
			assertTrue(ShadowDialog.getLatestDialog().isShowing());
			// Accepts one held connection per screen, two in all, blocking until each arrives, and
			// pipes it to the saved port.
			for (int i = 0; i < 2; i++) {
				forward(gate.accept(), Integer.parseInt(proxyPort));
			}
			waitUntil(() -> resultGrid().getAdapter() != null
					&& ((GridView) first.findViewById(R.id.gridsearch)).getAdapter() != null);
		}
		assertEquals(2, resultGrid().getAdapter().getCount());
	}

	/**
	 * Joins the two sockets both ways, each direction on its own thread, and returns at once.
	 */
	static void forward(Socket client, int port) throws IOException {
		Socket server = new Socket("localhost", port);
		pipe(client.getInputStream(), server.getOutputStream());
		pipe(server.getInputStream(), client.getOutputStream());
	}

	static void pipe(InputStream in, OutputStream out) {
		Thread thread = new Thread(() -> {
			// Closing out when in ends passes end-of-stream on to the other side; an IOException
			// just ends this direction.
			try (out) {
				in.transferTo(out);
			} catch (IOException e) {
			}
		});
		// Daemon threads neither hold up the test nor keep the JVM alive if a connection stays
		// open.
		thread.setDaemon(true);
		thread.start();
	}

	@Test
	public void noHitsSaysResultNotFound() throws Exception {
		results = Robolectric.buildActivity(Ketquatimkiem.class, search("naruto ichigo")).setup().get();
		waitUntil(() -> resultGrid().getAdapter() != null);
		// StandInServer needs every word of the search in one image name, so this pair gives no
		// hit.
		assertEquals("Result not found!", title(ShadowAlertDialog.getLatestAlertDialog()));
	}

	@Test
	public void emptyKeywordStartsNoSearch() throws Exception {
		assertNull(search("  "));
		assertEquals("You don't enter the keyword yet!", ShadowToast.getTextOfLatestToast());
	}
}
