/*
 * Photo viewer built on TaskHandle: loadPhotos fills parallel arrays indexed by pager position,
 * and PhotoPagerAdapter shows each thumbnail, then swaps in the large image. The Set wallpaper and
 * Favorite buttons act on the current item through ImageUtils.executeTask and report back with
 * toasts posted to handler. Favourites are kept as a JSON array of [large, thumbnail] pairs in
 * private preferences.
 */
package com.allemex.animewallfullhd.masterui;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.allemex.animewallfullhd.R;
import com.allemex.animewallfullhd.crop.ImageUtils;
import com.allemex.animewallfullhd.crop.TaskHandle;
import com.androidquery.AQuery;

import java.io.InputStream;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.jsoup.Jsoup;

/**
 * The photo viewer: pages through the photos its caller gives, sets the current one as wallpaper
 * and keeps it among the favourites. Search results give pages of the search site, whose image is
 * read from the page.
 */
public class wal_page_scroll extends TaskHandle {

	/**
	 * Required: its length is the page count, and loadPhotos fails without it; the other arrays
	 * are optional and, when given, indexed the same way.
	 */
	String[] thumbnails;
	String[] photoUrls;
	String[] titles;
	String[] pageLinks;
	/** The large images read from the result pages. */
	String[] pageImages;

	ViewPager pager;
	TextView title;
	/**
	 * Created with the activity on the main thread, so runnables posted to it, such as the toasts
	 * from say, run there.
	 */
	Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wal_page_scroll);
		title = (TextView) findViewById(R.id.title);
		pager = (ViewPager) findViewById(R.id.pager);

		if (!loadPhotos()) {
			// Without photos, the page listener and buttons are left unset.
			return;
		}
		showPhotos(getIntent().getIntExtra("currentthumnai", 0));
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showTitle(position);
			}
		});

		findViewById(R.id.setwallpaper).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setWallpaper(pager.getCurrentItem());
			}
		});
		findViewById(R.id.favorite).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onFavorite(pager.getCurrentItem());
			}
		});
	}

	/** Reads the photos from the caller's extras; false when there is nothing to show. */
	protected boolean loadPhotos() {
		Intent intent = getIntent();
		thumbnails = intent.getStringArrayExtra("arrayThumanai");
		photoUrls = intent.getStringArrayExtra("arrayUrlPhotoToDown");
		titles = intent.getStringArrayExtra("arrayTitle");
		pageLinks = intent.getStringArrayExtra("arrayLinkQuerry");
		pageImages = new String[thumbnails == null ? 0 : thumbnails.length];
		return thumbnails != null;
	}

	void showPhotos(int position) {
		// A new adapter each time makes the pager read getCount again after the arrays change, as
		// when a favourite is removed.
		pager.setAdapter(new PhotoPagerAdapter());
		pager.setCurrentItem(position);
		// Called directly because the page listener is added only after the first showPhotos in
		// onCreate.
		showTitle(position);
	}

	void showTitle(int position) {
		if (titles != null) {
			title.setText(titles[position]);
		} else {
			// Without titles the head shows a counter: position 2 of 20 photos reads 3/20.
			title.setText((position + 1) + "/" + thumbnails.length);
		}
	}

	/**
	 * The large image of a photo; for a search result it is read from the result's page, so it is
	 * called off the main thread.
	 */
	String largeUrl(int position) throws Exception {
		// Direct large addresses come first; otherwise a result page is fetched once, with a 20
		// second timeout, and its first img with a src gives the absolute address. A page without
		// one throws IndexOutOfBoundsException to the caller; with neither array the thumbnail is
		// used.
		if (photoUrls != null) {
			return photoUrls[position];
		}
		if (pageLinks != null) {
			if (pageImages[position] == null) {
				pageImages[position] = Jsoup.connect(pageLinks[position]).timeout(20000).get()
						.select("img[src]").get(0).attr("abs:src");
			}
			return pageImages[position];
		}
		return thumbnails[position];
	}

	void setWallpaper(final int position) {
		Toast.makeText(this, "Setting wallpaper...", Toast.LENGTH_SHORT).show();
		ImageUtils.executeTask(this, "Set wallpaper failed!", "Set wallpaper", new Runnable() {
			public void run() {
				InputStream in = null;
				String message = "Wallpaper set!";
				try {
					in = new URL(largeUrl(position)).openStream();
					Bitmap image = BitmapFactory.decodeStream(in);
					DisplayMetrics screen = getResources().getDisplayMetrics();
					// Passes the screen's pixel width and height, for example 1080 and 1920, to
					// ImageUtils.centerCrop; the bitmap it returns is the one set.
					Bitmap fitted = ImageUtils.centerCrop(new Matrix(), image,
							screen.widthPixels, screen.heightPixels, true);
					WallpaperManager.getInstance(wal_page_scroll.this).setBitmap(fitted);
				} catch (Exception e) {
					System.out.println("EEEEEEEEE " + e);
					message = "Set wallpaper failed!";
				} finally {
					ImageUtils.closeQuietly(in);
				}
				say(message);
			}
		}, handler);
	}

	/** Keeps the photo, large image and thumbnail, at the end of the favourites. */
	protected void onFavorite(final int position) {
		ImageUtils.executeTask(this, "Can't add to favorites!", "Favorite", new Runnable() {
			public void run() {
				try {
					// The large address is resolved before the lock, so a slow page fetch doesn't
					// hold up other favourite writes.
					String url = largeUrl(position);
					// The class lock makes each read-append-write of the list one step among
					// additions here, so two favourites saved at once don't overwrite each other.
					synchronized (wal_page_scroll.class) {
						JSONArray list = favorites(wal_page_scroll.this);
						// Entry layout is [large address, thumbnail address], the order
						// Favorites_wal_page_scroll reads back.
						list.put(new JSONArray().put(url).put(thumbnails[position]));
						saveFavorites(wal_page_scroll.this, list);
					}
					say("Added to My Favorites");
				} catch (Exception e) {
					say("Can't add to favorites!");
				}
			}
		}, handler);
	}

	static JSONArray favorites(Context context) {
		try {
			// A missing list reads as [] and unparsable text becomes an empty array, so callers
			// always get an array.
			return new JSONArray(preferences(context).getString("list", "[]"));
		} catch (JSONException e) {
			return new JSONArray();
		}
	}

	static void saveFavorites(Context context, JSONArray list) {
		preferences(context).edit().putString("list", list.toString()).commit();
	}

	private static SharedPreferences preferences(Context context) {
		return context.getSharedPreferences("FAVORITES", Context.MODE_PRIVATE);
	}

	void say(final String message) {
		handler.post(new Runnable() {
			public void run() {
				Toast.makeText(wal_page_scroll.this, message, Toast.LENGTH_LONG).show();
			}
		});
	}

	class PhotoPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return thumbnails.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			final ImageView image = new ImageView(wal_page_scroll.this);
			container.addView(image);
			// The thumbnail shows at once; the two flags turn off AQuery's memory cache and keep
			// its file cache.
			new AQuery(wal_page_scroll.this).id(image).image(thumbnails[position], false, true);
			// largeUrl may use the network, so it runs on its own thread and only the view update
			// is posted back; on failure the thumbnail stays.
			new Thread() {
				public void run() {
					try {
						final String url = largeUrl(position);
						handler.post(new Runnable() {
							public void run() {
								new AQuery(wal_page_scroll.this).id(image).image(url, false, true);
							}
						});
					} catch (Exception e) {
						System.out.println("EEEEEEEEE " + e);
					}
				}
			}.start();
			// The ImageView is its own page key, which isViewFromObject compares by identity.
			return image;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
