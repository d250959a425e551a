package com.allemex.animewallfullhd.until;

import com.googlecode.flickrjandroid.Flickr;

/**
 * Fetches one page of a Flickr photoset's photos on construction.
 */
public class PhotosetLoader extends PhotoPage {

	public PhotosetLoader(String apiKey, String secret, String photosetId, int page)
			throws Exception {
		// page counts from 1, as Flickr pages do.
		super(FlickrHost.flickr(apiKey, secret).getPhotosetsInterface()
				.getPhotos(photosetId, EXTRAS, Flickr.PRIVACY_LEVEL_NO_FILTER, PER_PAGE, page)
				.getPhotoList());
	}
}
