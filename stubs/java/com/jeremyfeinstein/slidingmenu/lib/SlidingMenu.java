/*
 * Stand-in for the SlidingMenu library, which no package registry serves: only the members this
 * app calls. It keeps the content above a left menu and a right (secondary) menu; showing a menu
 * slides the content aside, and a sideways fling opens or closes them. It draws no shadow or fade.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	public static final int LEFT_RIGHT = 2;
	public static final int TOUCHMODE_FULLSCREEN = 1;
	public static final int SLIDING_CONTENT = 1;

	private final FrameLayout content;
	private final GestureDetector flings;
	private View menu;
	private View secondaryMenu;
	private View shown;
	private int mode;
	private int touchModeAbove;
	private int behindOffset;

	public SlidingMenu(Context context) {
		super(context);
		content = new FrameLayout(context);
		addView(content);
		flings = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				if (Math.abs(velocityX) < Math.abs(velocityY)) {
					return false;
				}
				if (isMenuShowing()) {
					showContent();
				} else if (velocityX > 0) {
					showMenu();
				} else if (mode == LEFT_RIGHT) {
					showSecondaryMenu();
				}
				return true;
			}
		});
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public void setTouchModeAbove(int touchMode) {
		touchModeAbove = touchMode;
	}

	public void setBehindOffsetRes(int resId) {
		behindOffset = getResources().getDimensionPixelSize(resId);
	}

	public void setShadowWidthRes(int resId) {
	}

	public void setShadowDrawable(int resId) {
	}

	public void setSecondaryShadowDrawable(int resId) {
	}

	public void setFadeDegree(float degree) {
	}

	public void setMenu(int layoutId) {
		menu = replaceMenu(menu, layoutId, true);
	}

	public void setSecondaryMenu(int layoutId) {
		secondaryMenu = replaceMenu(secondaryMenu, layoutId, false);
	}

	private View replaceMenu(View old, int layoutId, boolean left) {
		if (old != null) {
			removeView(old);
		}
		View view = LayoutInflater.from(getContext()).inflate(layoutId, this, false);
		LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		if (left) {
			params.rightMargin = behindOffset;
		} else {
			params.leftMargin = behindOffset;
		}
		boolean showing = old != null && old == shown;
		view.setVisibility(showing ? VISIBLE : GONE);
		if (showing) {
			shown = view;
		}
		addView(view, 0, params);
		return view;
	}

	/** Moves what the activity shows into this menu's content and puts the menu in its place. */
	public void attachToActivity(Activity activity, int slideStyle) {
		// slideStyle is ignored here: the activity's content is always moved, whereas the library
		// with SLIDING_WINDOW wraps the window's decor view instead.
		ViewGroup parent = (ViewGroup) activity.findViewById(android.R.id.content);
		while (parent.getChildCount() > 0) {
			View child = parent.getChildAt(0);
			parent.removeView(child);
			content.addView(child);
		}
		parent.addView(this);
	}

	public void setContent(View view) {
		content.removeAllViews();
		content.addView(view);
	}

	public void showMenu() {
		show(menu, 1);
	}

	public void showSecondaryMenu() {
		show(secondaryMenu, -1);
	}

	public void showContent() {
		show(null, 0);
	}

	public boolean isMenuShowing() {
		return shown != null;
	}

	/**
	 * Moves the content at once, unlike the library, which scrolls it there with an animation.
	 */
	private void show(View which, int direction) {
		if (which == null && direction != 0) {
			return;
		}
		for (View m : new View[] { menu, secondaryMenu }) {
			if (m != null) {
				m.setVisibility(m == which ? VISIBLE : GONE);
			}
		}
		shown = which;
		content.setTranslationX(direction * (getWidth() - behindOffset));
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// Only flings move the content here; the library also lets a finger drag it part way.
		return (touchModeAbove == TOUCHMODE_FULLSCREEN || isMenuShowing())
				&& flings.onTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		flings.onTouchEvent(event);
		return true;
	}
}
