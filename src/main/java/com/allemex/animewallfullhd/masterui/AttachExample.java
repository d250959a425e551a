/*
 * Shows a list fragment as the content and attaches a SlidingMenu across the whole activity
 * content, with a second list fragment in the menu frame. The back key closes the menu first when
 * it is open, and only otherwise leaves the screen.
 */
package com.allemex.animewallfullhd.masterui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.allemex.animewallfullhd.R;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

public class AttachExample extends FragmentActivity {

	private SlidingMenu menu;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.attach);
		setContentView(R.layout.content_frame);
        getSupportFragmentManager()
        	.beginTransaction().replace(R.id.content_frame, new SampleListFragment())
        	.commit();
        // customize the SlidingMenu
        menu = new SlidingMenu(this);
        menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
        menu.setShadowWidthRes(R.dimen.shadow_width);
        menu.setShadowDrawable(R.drawable.shadow);
        menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        menu.setFadeDegree(0.35f);
        // The second fragment is committed into R.id.menu_frame only after setMenu has set the
        // menu_frame layout.
        menu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
        menu.setMenu(R.layout.menu_frame);
        getSupportFragmentManager()
        	.beginTransaction().replace(R.id.menu_frame, new SampleListFragment())
        	.commit();
	}

	@Override
	public void onBackPressed() {
		if (menu.isMenuShowing()) {
			menu.showContent();
		} else {
			super.onBackPressed();
		}
	}

}
