/*
 * Opens photos from the Bleach album grid in wal_page_scroll and checks paging, setting a
 * wallpaper, and the favourites list kept across screens. tapPhoto shows the grid fragment, waits
 * for its first page, taps a position and builds the viewer from the intent the main screen
 * started. pager() and title() then read whichever viewer the field holds, later the favourites
 * one.
 */
package com.allemex.animewallfullhd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.widget.TextView;

import com.allemex.animewallfullhd.masterui.Favorites_wal_page_scroll;
import com.allemex.animewallfullhd.masterui.PhotoGridFragment;
import com.allemex.animewallfullhd.masterui.wal_page_scroll;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ViewerTest extends AppTest {

	wal_page_scroll viewer;

	/** Opens the Bleach album and taps the photo at the position. */
	void tapPhoto(int position) throws Exception {
		open("Bleach");
		// A fresh grid fragment for album Bleach, first page; the wait makes sure its photos are
		// listed before the tap.
		main.showFragment(new PhotoGridFragment("Bleach", "Bleach", 1));
		waitUntil(() -> head().equals("Bleach: page 1/2"));
		grid().performItemClick(null, position, 0);
		Intent intent = shadowOf(main).getNextStartedActivity();
		viewer = Robolectric.buildActivity(wal_page_scroll.class, intent).setup().get();
	}

	ViewPager pager() {
		return (ViewPager) viewer.findViewById(R.id.pager);
	}

	String title() {
		return ((TextView) viewer.findViewById(R.id.title)).getText().toString();
	}

	@Test
	public void tapOnAPhotoShowsItInTheViewerAndPagesOn() throws Exception {
		tapPhoto(3);
		// Pager positions count from 0 while titles count from 01, so position 3 is bleach 04 and
		// position 4 is bleach 05.
		assertEquals(3, pager().getCurrentItem());
		assertEquals("bleach 04", title());
		pager().setCurrentItem(4);
		assertEquals("bleach 05", title());
	}

	@Test
	public void setWallpaperFitsThePhotoToTheScreen() throws Exception {
		tapPhoto(0);
		viewer.findViewById(R.id.setwallpaper).performClick();
		WallpaperManager wallpapers = WallpaperManager.getInstance(viewer);
		waitUntil(() -> "Wallpaper set!".equals(ShadowToast.getTextOfLatestToast()));
		Bitmap wallpaper = shadowOf(wallpapers).getBitmap(WallpaperManager.FLAG_SYSTEM);
		DisplayMetrics screen = viewer.getResources().getDisplayMetrics();
		// The bitmap stored as system wallpaper must match the screen's width and height in
		// pixels.
		assertEquals(screen.widthPixels, wallpaper.getWidth());
		assertEquals(screen.heightPixels, wallpaper.getHeight());
	}

	@Test
	public void favoritesKeepPhotosUntilTakenOut() throws Exception {
		tapPhoto(1);
		viewer.findViewById(R.id.favorite).performClick();
		waitUntil(() -> "Added to My Favorites".equals(ShadowToast.getTextOfLatestToast()));
		// Without clearing, the second wait would pass at once on the first Added message.
		ShadowToast.reset();
		pager().setCurrentItem(2);
		viewer.findViewById(R.id.favorite).performClick();
		waitUntil(() -> "Added to My Favorites".equals(ShadowToast.getTextOfLatestToast()));

		viewer = Robolectric.buildActivity(Favorites_wal_page_scroll.class).setup().get();
		// Photos at positions 1 and 2 were added, so the favourites viewer pages over two and its
		// title reads 1/2 on the first.
		assertEquals(2, pager().getAdapter().getCount());
		assertEquals("1/2", title());
		// Here the same button takes the shown photo out, leaving one.
		viewer.findViewById(R.id.favorite).performClick();
		assertEquals(1, pager().getAdapter().getCount());

		// Removing the last one gives the same toast and finishing as opening with none, checked
		// below.
		viewer.findViewById(R.id.favorite).performClick();
		assertEquals("You have no favorites yet!", ShadowToast.getTextOfLatestToast());
		assertTrue(viewer.isFinishing());
	}

	@Test
	public void noFavoritesSaysSo() {
		viewer = Robolectric.buildActivity(Favorites_wal_page_scroll.class).setup().get();
		assertEquals("You have no favorites yet!", ShadowToast.getTextOfLatestToast());
		assertTrue(viewer.isFinishing());
	}
}
