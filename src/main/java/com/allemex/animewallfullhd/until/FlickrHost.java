package com.allemex.animewallfullhd.until;

import com.googlecode.flickrjandroid.Flickr;
import com.googlecode.flickrjandroid.REST;

import javax.xml.parsers.ParserConfigurationException;

/**
 * Flickr's host, read in this one place from the system properties flickr.host and flickr.port;
 * Flickr's own host by default.
 */
public class FlickrHost {

	public static REST transport() throws ParserConfigurationException {
		// flickr.port is read as an Integer; unset or not a number gives 443.
		return new REST(System.getProperty("flickr.host", Flickr.DEFAULT_API_HOST),
				Integer.getInteger("flickr.port", 443));
	}

	public static Flickr flickr(String apiKey, String secret) throws ParserConfigurationException {
		return new Flickr(apiKey, secret, transport());
	}
}
