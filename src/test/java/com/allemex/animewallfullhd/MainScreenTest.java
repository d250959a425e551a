/*
 * Tests trangchinh against the photo folder AppTest sets up: category and page menus, the
 * first-launch tutorial, paging by pull, filtering and sorting categories, and the NETWORK ERROR!
 * dialog for an unreachable server or an empty album. Expected counts follow from 20 photos a
 * page: Bleach's 25 give pages of 20 and 5, and Naruto's 2 give one page.
 */
package com.allemex.animewallfullhd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SearchView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class MainScreenTest extends AppTest {

	void tap(int menuFrame, String row) throws Exception {
		ListView list = ((ListFragment) main.getSupportFragmentManager().findFragmentById(menuFrame)).getListView();
		// A row missing from the menu gives index -1.
		list.performItemClick(null, rows(menuFrame).indexOf(row), 0);
	}

	@Test
	public void mainScreenShowsCategoriesRecentPhotosAndPages() throws Exception {
		open("Bleach", "Naruto", "72157644683194784");
		// New Anime Add heads the menu and the given categories follow in reverse order, with no
		// row of its own for the third id.
		assertEquals(List.of("New Anime Add", "Naruto", "Bleach"), rows(R.id.menu_frame));
		assertEquals(20, grid().getAdapter().getCount());
		// New Anime Add opens first, with 20 photos on page 1 of 2, and the page menu lists both
		// pages once it has loaded.
		assertEquals("New Anime Add: page 1/2", head());
		waitUntil(() -> rows(R.id.menu_frame_two).size() == 2);
		assertEquals(List.of("Page 1", "Page 2"), rows(R.id.menu_frame_two));

		main.findViewById(R.id.menuleft).performClick();
		assertTrue(main.getSlidingMenu().findViewById(R.id.menu_frame).isShown());
		main.findViewById(R.id.menuright).performClick();
		assertTrue(main.getSlidingMenu().findViewById(R.id.menu_frame_two).isShown());
		assertFalse(main.getSlidingMenu().findViewById(R.id.menu_frame).isShown());
	}

	@Test
	public void tutorialShowsOnTheFirstLaunchOnly() throws Exception {
		open("Bleach");
		// The main screen is opened twice in one test, but the Tutorial dialog is expected only
		// once, since the second launch is no longer the first.
		open("Bleach");
		assertEquals(1, ShadowAlertDialog.getShownDialogs().stream().filter(d -> d instanceof AlertDialog
				&& "Tutorial".equals(title((AlertDialog) d))).count());
	}

	@Test
	public void categoryTapShowsItsFirstPageAndPageTapShowsThatPage() throws Exception {
		open("Bleach", "Naruto");
		tap(R.id.menu_frame, "Naruto");
		waitUntil(() -> head().equals("Naruto: page 1/1") && rows(R.id.menu_frame_two).size() == 1);
		assertEquals(2, grid().getAdapter().getCount());

		tap(R.id.menu_frame, "Bleach");
		waitUntil(() -> head().equals("Bleach: page 1/2") && rows(R.id.menu_frame_two).size() == 2);
		assertEquals(20, grid().getAdapter().getCount());
		tap(R.id.menu_frame_two, "Page 2");
		waitUntil(() -> head().equals("Bleach: page 2/2"));
		assertEquals(5, grid().getAdapter().getCount());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void pullUpShowsTheNextPageAndPullDownThePrevious() throws Exception {
		open("Bleach");
		// The pull listener is read from PullToRefreshBase's private field, so pulls can be fired
		// without touch gestures.
		Field listener = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
		listener.setAccessible(true);
		PullToRefreshGridView pull = (PullToRefreshGridView) main.findViewById(R.id.grid);
		((PullToRefreshBase.OnRefreshListener2<GridView>) listener.get(pull)).onPullDownToRefresh(pull);
		waitUntil(() -> true);
		// Pulling down on page 1 stays on page 1.
		assertEquals("New Anime Add: page 1/2", head());

		((PullToRefreshBase.OnRefreshListener2<GridView>) listener.get(pull)).onPullUpToRefresh(pull);
		// After a pull the heading is expected as page2/2, with no space, unlike the menu-driven
		// form page 1/2; page 2 holds the 7 photos left after 20.
		waitUntil(() -> head().equals("New Anime Add: page2/2"));
		assertEquals(7, grid().getAdapter().getCount());
		PullToRefreshGridView next = (PullToRefreshGridView) main.findViewById(R.id.grid);
		((PullToRefreshBase.OnRefreshListener2<GridView>) listener.get(next)).onPullUpToRefresh(next);
		waitUntil(() -> true);
		// Pulling up on the last page keeps its 7 photos.
		assertEquals(7, grid().getAdapter().getCount());

		((PullToRefreshBase.OnRefreshListener2<GridView>) listener.get(next)).onPullDownToRefresh(next);
		waitUntil(() -> head().equals("New Anime Add: page1/2"));
		assertEquals(20, grid().getAdapter().getCount());
	}

	@Test
	public void categoriesFilterAndSort() throws Exception {
		open("naruto", "Bleach", "One Piece");
		((SearchView) main.findViewById(R.id.searchQuerry)).setQuery("NAR", false);
		assertEquals(List.of("naruto"), rows(R.id.menu_frame));
		((SearchView) main.findViewById(R.id.searchQuerry)).setQuery("", false);
		assertEquals(List.of("New Anime Add", "One Piece", "Bleach", "naruto"), rows(R.id.menu_frame));

		View sort = main.findViewById(R.id.sorticon);
		sort.performClick();
		// The first sort click orders all rows alphabetically, ignoring case and including New
		// Anime Add; the second restores the earlier order.
		assertEquals(List.of("Bleach", "naruto", "New Anime Add", "One Piece"), rows(R.id.menu_frame));
		sort.performClick();
		assertEquals(List.of("New Anime Add", "One Piece", "Bleach", "naruto"), rows(R.id.menu_frame));
	}

	@Test
	public void unreachableFlickrShowsTheNetworkError() throws Exception {
		// Stopping the server before the first load makes that load fail, so the error dialog
		// shows and the grid gets no adapter.
		server.stop();
		open("Bleach");
		assertEquals("NETWORK ERROR!", title(ShadowAlertDialog.getLatestAlertDialog()));
		assertNull(grid().getAdapter());
	}

	@Test
	public void emptyAlbumShowsTheNetworkErrorWithoutTheSpinner() throws Exception {
		// An album folder with no images loads no photos, which shows the same error, and no
		// progress dialog is left showing.
		new File(folder, "Empty").mkdirs();
		open("Bleach", "Empty");
		tap(R.id.menu_frame, "Empty");
		waitUntil(() -> "NETWORK ERROR!".equals(title(ShadowAlertDialog.getLatestAlertDialog())));
		assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ProgressDialog && d.isShowing()));
	}
}
