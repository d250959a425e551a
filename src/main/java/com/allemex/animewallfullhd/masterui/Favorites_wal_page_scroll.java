/*
 * Viewer subclass whose photos come from the saved favourites instead of intent extras: each
 * entry's first item is the large image and its second the thumbnail. The Favorite button removes
 * the shown entry and rebuilds the pager.
 */
package com.allemex.animewallfullhd.masterui;

import android.widget.Toast;

import org.json.JSONArray;

/**
 * The viewer over the kept favourites, newest last; "Favorite" takes the current one out.
 */
public class Favorites_wal_page_scroll extends wal_page_scroll {

	@Override
	protected boolean loadPhotos() {
		JSONArray list = favorites(this);
		if (list.length() == 0) {
			Toast.makeText(this, "You have no favorites yet!", Toast.LENGTH_LONG).show();
			// An empty list closes the viewer, so removing the last favourite also ends it.
			finish();
			return false;
		}
		photoUrls = new String[list.length()];
		thumbnails = new String[list.length()];
		for (int i = 0; i < list.length(); i++) {
			photoUrls[i] = list.optJSONArray(i).optString(0);
			thumbnails[i] = list.optJSONArray(i).optString(1);
		}
		return true;
	}

	@Override
	protected void onFavorite(int position) {
		JSONArray list = favorites(this);
		list.remove(position);
		saveFavorites(this, list);
		Toast.makeText(this, "Removed from My Favorites", Toast.LENGTH_LONG).show();
		if (loadPhotos()) {
			// Stays on the same index, or moves to the new last one: removing index 2 of 3 leaves
			// 2 photos and shows index 1.
			showPhotos(Math.min(position, thumbnails.length - 1));
		}
	}
}
