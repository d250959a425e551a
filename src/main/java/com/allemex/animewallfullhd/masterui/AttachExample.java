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
        // The content frame gets one list fragment. The menu frame gets a second one only after
        // setMenu has put menu_frame in place.
        getSupportFragmentManager()
        	.a().b(R.id.content_frame, new SampleListFragment())
        	.i();
        // customize the SlidingMenu
        menu = new SlidingMenu(this);
        menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
        menu.setShadowWidthRes(R.dimen.shadow_width);
        menu.setShadowDrawable(R.drawable.shadow);
        menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        // 0.35 sets how far the menu fades while sliding.
        menu.setFadeDegree(0.35f);
        menu.a(this, SlidingMenu.SLIDING_CONTENT);
        menu.setMenu(R.layout.menu_frame);
        getSupportFragmentManager()
        	.a().b(R.id.menu_frame, new SampleListFragment())
        	.i();
	}

	@Override
	public void onBackPressed() {
		if (menu.f()) {
			menu.d();
		} else {
			super.onBackPressed();
		}
	}

}
