/*
 * Checks the entries of the settings dialog behind the main screen's menu icon, the exit dialog
 * shown on back, and the comments page of SettingActivity. chooseSetting opens the Bleach screen
 * and clicks a dialog item by index, after which each test reads the activity that click started
 * from Robolectric's shadows.
 */
package com.allemex.animewallfullhd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.allemex.animewallfullhd.masterui.CommentAppActivity;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class SettingsTest extends AppTest {

	void chooseSetting(int item) throws Exception {
		open("Bleach");
		main.findViewById(R.id.menusetting).performClick();
		// Index 0 leads to SettingActivity and 2 to the support e-mail in the tests below.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
	}

	@Test
	public void settingClearsTheCache() throws Exception {
		chooseSetting(0);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(SettingActivity.class.getName(), intent.getComponent().getClassName());
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
		File cached = new File(settings.getCacheDir(), "a.png");
		File folder = new File(settings.getCacheDir(), "images");
		// A file plus a folder holding a file, so clearing must remove nested content as well; the
		// chained && fails the assert if any of the three is not created.
		assertTrue(cached.createNewFile() && folder.mkdir() && new File(folder, "b.png").createNewFile());
		settings.findViewById(R.id.clearcache).performClick();
		assertFalse(cached.exists() || folder.exists());
	}

	@Test
	public void customerSupportSendsAnEmail() throws Exception {
		chooseSetting(2);
		// Read from the application's shadow, not the activity's, so the mail intent is expected
		// to go through the application context, which is why the NEW_TASK flag, required there by
		// Android, is checked too.
		Intent email = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, email.getAction());
		assertEquals("mailto", email.getData().getScheme());
		assertTrue((email.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
	}

	@Test
	public void backShowsTheExitDialogWhoseReviewOpensTheStore() throws Exception {
		open("Bleach");
		// Back must be reported as handled and show the Exit dialog instead of closing the screen.
		assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Exit", title(exit));
		exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// The store intent may be started after the click returns, so the test waits until one is
		// queued.
		waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
		assertEquals("market://details?id=com.allemex.animewallfullhd",
				shadowOf(main).getNextStartedActivity().getDataString());
	}

	@Test
	public void commentsShowTheCommentPageWithTheThreadLink() {
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		settings.findViewById(R.id.comments).performClick();
		Intent intent = shadowOf(settings).getNextStartedActivity();
		assertEquals(CommentAppActivity.class.getName(), intent.getComponent().getClassName());
		CommentAppActivity comments = Robolectric.buildActivity(CommentAppActivity.class, intent).setup().get();
		String html = shadowOf((WebView) comments.findViewById(R.id.webcomment)).getLastLoadDataWithBaseURL().data;
		assertTrue(html.contains("href=\"http://forum.example/index.php?threads/app-thread.15/\""));
		// The word linkhere must no longer be in the loaded HTML once the thread link is in.
		assertFalse(html.contains("linkhere"));
	}
}
