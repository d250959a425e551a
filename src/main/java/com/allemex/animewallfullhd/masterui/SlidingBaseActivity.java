/*
 * FragmentActivity base that wraps its window content in a SlidingMenu, fills the menu with a
 * CategoryListFragment, and takes its title from the resource its subclass passes in. Because
 * setContentView puts layouts into the menu's content, subclasses must call it only after this
 * onCreate has built slidingMenu.
 */
package com.allemex.animewallfullhd.masterui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.allemex.animewallfullhd.R;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

/**
 * Owns the SlidingMenu of the window, with the category list as its left menu; the layout given to
 * setContentView shows above the menus.
 */
public class SlidingBaseActivity extends FragmentActivity {

	private int titleRes;
	private SlidingMenu slidingMenu;

	public SlidingBaseActivity(int titleRes) {
		this.titleRes = titleRes;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(titleRes);

		slidingMenu = new SlidingMenu(this);
		slidingMenu.setShadowWidthRes(R.dimen.shadow_width);
		slidingMenu.setShadowDrawable(R.drawable.shadow);
		slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		slidingMenu.setFadeDegree(0.35f);
		slidingMenu.setMenu(R.layout.menu_frame);
		slidingMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
		// The replace needs R.id.menu_frame, which exists only once menu_frame has been set as the
		// menu layout and attached above.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.menu_frame, new CategoryListFragment()).commit();
	}

	@Override
	public void setContentView(int layoutResID) {
		slidingMenu.setContent(getLayoutInflater().inflate(layoutResID, null));
	}

	public SlidingMenu getSlidingMenu() {
		return slidingMenu;
	}

	public void showMenu() {
		slidingMenu.showMenu();
	}

	public void showSecondaryMenu() {
		slidingMenu.showSecondaryMenu();
	}

	public void showSettingsMenu() {
	}
}
