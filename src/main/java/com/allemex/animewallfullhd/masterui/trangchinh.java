/*
 * Main screen activity with a sliding menu on the left and right sides and a content frame in the
 * middle. onCreate puts the photo grid in the content frame and a default page list in the right
 * menu. It shows a tutorial only until a preference flag records that it has been seen, wires the
 * three toolbar icons and starts the ads SDK. Menus call showFragment to swap the content and
 * close the menu, and showCategory to rebuild the page list for another category. The Back key
 * opens an exit dialog instead of closing the screen, and a settings list dialog leads to
 * settings, favorites or a feedback email.
 */
package com.allemex.animewallfullhd.masterui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import com.allemex.animewallfullhd.R;
import com.allemex.animewallfullhd.SettingActivity;
import com.google.android.gms.ads.MobileAds;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

public class trangchinh extends SlidingBaseActivity {

	public trangchinh() {

		super(R.string.left_and_right);

	}

	/**
	 * Static and assigned in onCreate; showTutorialDialog writes through it, so it must run after
	 * that assignment.
	 */
	static SharedPreferences prefs;
	ImageView menuRightIcon;
	ImageView menuSettingIcon;
	ImageView menuLeftIcon;

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		slidingMenu = getSlidingMenu();
		// LEFT_RIGHT enables both the primary left menu and the secondary right menu; full-screen
		// touch mode lets a swipe anywhere open them.
		getSlidingMenu().setMode(SlidingMenu.LEFT_RIGHT);
		getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);

		// Must come before the transactions below, which target the content_frame container in
		// this layout.
		setContentView(R.layout.trangchinh_content_frame);
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.content_frame, new PhotoGridFragment())
				.commit();

		// The secondary menu layout has to be set before menu_frame_two can receive the
		// PageListFragment; the no-argument constructor resets the list to "Latest Wallpapers"
		// with 1 page.
		getSlidingMenu().setSecondaryMenu(R.layout.menu_frame_two);
		getSlidingMenu().setSecondaryShadowDrawable(R.drawable.shadowright);
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.menu_frame_two, new PageListFragment()).commit();

		prefs = getSharedPreferences("TERMS", Context.MODE_PRIVATE);

		// Any stored value other than 1, including the default 0 on first launch, shows the
		// tutorial.
		if (prefs.getInt("term", 0) != 1) {

			showTutorialDialog();

		}

		menuRightIcon = (ImageView) findViewById(R.id.menuright);
		menuSettingIcon = (ImageView) findViewById(R.id.menusetting);
		menuLeftIcon = (ImageView) findViewById(R.id.menuleft);

		// showSecondaryMenu() and showMenu() come from the base activity; the right and left
		// icons each call one of them.
		menuRightIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				showSecondaryMenu();

			}
		});

		menuSettingIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				showSettingsMenu();

			}
		});

		menuLeftIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				showMenu();
			}
		});

		// Starts the Mobile Ads SDK after the layout and listeners are in place.
		MobileAds.initialize(this, "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX");
		
		

	}

	static SlidingMenu slidingMenu;

	// Show fragment in the content frame, then close the menu
	public void showFragment(Fragment fragment) {

		getSupportFragmentManager().beginTransaction()
				.replace(R.id.content_frame, fragment).commit();

		// Closes the menu 50 ms later through a Handler, giving the queued replace transaction a
		// chance to run before the menu slides shut.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {

				getSlidingMenu().showContent();

			}
		}, 50);
	}

	/**
	 * Only rebuilds the right menu; the new PageListFragment's constructor sets the shared title
	 * and page count before its view and list are created. The content frame and menu state are
	 * left as they are.
	 */
	public void showCategory(String categoryName, int pageCount) {

		getSlidingMenu().setSecondaryMenu(R.layout.menu_frame_two);
		getSlidingMenu().setSecondaryShadowDrawable(R.drawable.shadowright);
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.menu_frame_two, new PageListFragment(categoryName, pageCount))
				.commit();
	}

	/**
	 * Same swap as showFragment but leaves the sliding menu open or closed as it was.
	 */
	public void replaceContent(Fragment fragment) {

		this.getSupportFragmentManager().beginTransaction()
				.replace(R.id.content_frame, fragment).commit();
	}

	// Show Exit Dialog
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {

			showExitDialog();

			// Returning true consumes Back, so the default handling that would finish the activity
			// never runs; other keys go to the base class.
			return true;
		} else {

			return super.onKeyDown(keyCode, event);
		}
	}

	protected void showExitDialog() {

		new AlertDialog.Builder(this)
				.setTitle("Exit")
				.setIcon(R.drawable.icondialog)
				.setMessage(
						"Hey Friend! If you like this app. Please help us review it, Thanks you!!!")
				.setPositiveButton("Exit", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

				        	// Any failure while clearing the cache is ignored, so exit always goes
				        	// ahead.
				        	try {
				        	    SettingActivity.deleteRecursive(getApplicationContext().getCacheDir());
				        	} catch (Exception e) { }
				        			        	 
						finish();
						// Ends the whole process right after finishing this activity.
						System.exit(0);
					}
				})
				.setNegativeButton("Review", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						try {
							DialogHelper.openPlayStore(trangchinh.this,
									getPackageName());
						} catch (Exception e) {
							// A failure to open the store is logged and shown as a toast instead
							// of crashing.
							System.out.println(e);
							Toast.makeText(trangchinh.this,
									"Some things went wrong!",
									Toast.LENGTH_LONG).show();
						}
					}
				}).show();
	}

	// Show Tutorial Dialog
	public void showTutorialDialog() {

		// The flag is saved before the dialog appears, so the tutorial counts as seen even if the
		// user never taps OK.
		prefs.edit().putInt("term", 1).commit();
		new AlertDialog.Builder(this)
				.setIcon(R.drawable.icondialog)
				.setTitle("Tutorial")
				.setMessage(
						"Slide to CATEGORY MENU to choose the Category. Slide to PAGE MENU to choose page of that Category.")
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				}).show();
	}

	// Show Setting Dialog
	@Override
	public void showSettingsMenu() {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		String[] items = { "Setting", "My Favorites", "Customer Support" };
		builder.setItems(items, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				// "which" is the index into items: 0 opens SettingActivity, 1 opens
				// Favorites_wal_page_scroll, 2 sends feedback.
				switch (which) {
				case 0: {
					Intent intent = new Intent(trangchinh.this,
							SettingActivity.class);
					startActivity(intent);
					break;
				}
				case 1: {
					Intent intent = new Intent(trangchinh.this,
							Favorites_wal_page_scroll.class);
					startActivity(intent);
					break;
				}
				case 2: {
					DialogHelper.sendFeedbackEmail(getApplicationContext());
					break;
				}
				}
			}
		});
		AlertDialog dialog = builder.create();
		// Removing the title and pinning the window to the top makes the list show like a
		// dropdown; both are set before show().
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().getAttributes().gravity = Gravity.TOP;
		dialog.show();
	}

	

}
