package com.allemex.animewallfullhd.until;

import com.googlecode.flickrjandroid.photos.Photo;
import com.googlecode.flickrjandroid.photos.PhotoList;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * One page of Flickr photos as the parallel arrays the grid and the viewer use.
 */
public class PhotoPage {

	/**
	 * Page size of every request: 25 photos give page 1 with 20 and page 2 with 5.
	 */
	public static final int PER_PAGE = 20;

	/** Asks Flickr for the thumbnail and large image addresses with the photos. */
	static final Set<String> EXTRAS = new HashSet<String>(Arrays.asList("url_t", "url_l"));

	private String[] imageUrls, urls, titles, ids;
	private int total;

	/**
	 * Package-private; the loader subclasses build it from a fetched list.
	 */
	PhotoPage(PhotoList photos) {
		int count = photos.size();
		imageUrls = new String[count];
		urls = new String[count];
		titles = new String[count];
		ids = new String[count];
		for (int i = 0; i < count; i++) {
			Photo photo = photos.get(i);
			imageUrls[i] = photo.getThumbnailUrl();
			urls[i] = photo.getLargeUrl();
			titles[i] = photo.getTitle();
			ids[i] = photo.getId();
		}
		// Counts the photos of every page, e.g. 25 for an album while this page holds 20.
		total = photos.getTotal();
	}

	public String[] getImageUrls() {
		return imageUrls;
	}

	public String[] getUrls() {
		return urls;
	}

	public String[] getTitles() {
		return titles;
	}

	public String[] getIds() {
		return ids;
	}

	/** All the photos of the album, for the page count. */
	public int getTotal() {
		return total;
	}
}
