/*
 * Checks AttachExample's sliding menu: the content and menu frames each list three rows, and a
 * rightward drag on the SlidingMenu opens the menu. The first back press only closes the menu, and
 * the second finishes the activity.
 */
package com.allemex.animewallfullhd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.support.v4.app.ListFragment;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.allemex.animewallfullhd.masterui.AttachExample;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AttachExampleTest {

	@Test
	public void contentAndMenuShowSampleRowsAFlingOpensTheMenuAndBackClosesItFirst() {
		AttachExample example = Robolectric.buildActivity(AttachExample.class).setup().get();
		for (int frame : new int[] { R.id.content_frame, R.id.menu_frame }) {
			ListFragment list = (ListFragment) example.getSupportFragmentManager().findFragmentById(frame);
			assertEquals(3, list.getListView().getAdapter().getCount());
		}
		SlidingMenu menu = (SlidingMenu) ((ViewGroup) example.findViewById(android.R.id.content)).getChildAt(0);
		long now = SystemClock.uptimeMillis();
		// The drag runs from x 10 to 200 at one height within 20 ms, as down, move and up events
		// sent straight to the SlidingMenu.
		menu.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 200, 0));
		menu.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, 100, 200, 0));
		menu.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, 200, 200, 0));
		assertTrue(example.findViewById(R.id.menu_frame).isShown());

		// Back while the menu is open closes it and keeps the activity; only the next back
		// finishes it.
		example.onBackPressed();
		assertFalse(menu.isMenuShowing());
		assertFalse(example.isFinishing());
		example.onBackPressed();
		assertTrue(example.isFinishing());
	}
}
