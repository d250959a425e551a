/*
 * Settings screen with two buttons: one empties the app's cache folder through deleteRecursive and
 * then toasts, the other opens CommentAppActivity.
 */
package com.allemex.animewallfullhd;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.allemex.animewallfullhd.masterui.CommentAppActivity;

import java.io.File;

/**
 * The settings screen: clears the app's cache and opens the comments page.
 */
public class SettingActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);

		findViewById(R.id.clearcache).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// deleteRecursive removes the cache folder itself as well as its contents, and the
				// toast shows either way because the results of File.delete are ignored.
				deleteRecursive(getCacheDir());
				Toast.makeText(SettingActivity.this, "Cache cleared!", Toast.LENGTH_LONG).show();
			}
		});
		findViewById(R.id.comments).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(SettingActivity.this, CommentAppActivity.class));
			}
		});
	}

	/** Deletes a file, or a folder with all that it holds. */
	public static void deleteRecursive(File fileOrDirectory) {
		// listFiles gives null for a plain file or for a folder that can't be listed, so such an
		// entry is only deleted; children go first because File.delete removes only empty folders.
		File[] children = fileOrDirectory.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteRecursive(child);
			}
		}
		fileOrDirectory.delete();
	}
}
