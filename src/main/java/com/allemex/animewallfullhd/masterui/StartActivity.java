/*
 * Launcher that fetches the Flickr photosets on a worker thread, then on the main thread opens
 * trangchinh with their ids and titles as parallel string arrays and finishes itself. A failed
 * fetch still opens the main screen, with empty arrays and a toast.
 */
package com.allemex.animewallfullhd.masterui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.allemex.animewallfullhd.until.FlickrHost;
import com.googlecode.flickrjandroid.photosets.Photoset;

import java.util.ArrayList;
import java.util.List;

/**
 * The launcher: fetches the app's Flickr photosets, opens the main screen with their ids and
 * titles, and closes.
 */
public class StartActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		new Thread() {
			public void run() {
				final List<String> ids = new ArrayList<String>();
				final List<String> names = new ArrayList<String>();
				boolean loaded = true;
				try {
					for (Photoset set : FlickrHost
							.flickr("YOUR_FLICKR_API_KEY", "YOUR_FLICKR_API_SECRET")
							.getPhotosetsInterface().getList("YOUR_FLICKR_USER_ID")
							.getPhotosets()) {
						ids.add(set.getId());
						names.add(set.getTitle());
					}
				} catch (Exception e) {
					System.out.println("EEEEEEEEE " + e);
					// Any exception drops the partial lists, so the ids and titles stay paired and
					// a half-read list is not passed on.
					ids.clear();
					names.clear();
					loaded = false;
				}
				final boolean ok = loaded;
				// The toast and startActivity go through the main thread; ok is a final copy
				// because the Runnable can't read the reassigned local loaded.
				runOnUiThread(new Runnable() {
					public void run() {
						openMainScreen(ids, names, ok);
					}
				});
			}
		}.start();
	}

	private void openMainScreen(List<String> ids, List<String> names, boolean loaded) {
		if (!loaded) {
			Toast.makeText(this, "Can't load the categories!", Toast.LENGTH_LONG).show();
		}
		Intent intent = new Intent(this, trangchinh.class);
		intent.putExtra("arrayIDCategory", ids.toArray(new String[ids.size()]));
		intent.putExtra("arrayCaregoryName", names.toArray(new String[names.size()]));
		startActivity(intent);
		// Finishing takes this screen off the back stack; the tests wait for this finish before
		// reading the started intent.
		finish();
	}
}
