package com.allemex.animewallfullhd.until;

/**
 * Fetches one page of Flickr's recent photos on construction.
 */
public class RecentPhotosLoader extends PhotoPage {

	public RecentPhotosLoader(String apiKey, String secret, int page) throws Exception {
		// Same extras and page size as the photoset pages; page counts from 1.
		super(FlickrHost.flickr(apiKey, secret).getPhotosInterface()
				.getRecent(EXTRAS, PER_PAGE, page));
	}
}
