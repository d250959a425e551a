package com.allemex.animewallfullhd;

import org.junit.Test;

/**
 * The start command (mvn test -Dtest=StartApp): the host's part under Robolectric. It serves
 * generated images in two albums from the Flickr stand-in, launches the start activity and prints
 * what the main screen then shows.
 */
public class StartApp extends AppTest {

	@Test
	public void start() throws Exception {
		open(launch());
		// Waits for the page list, so the printout shows it filled.
		waitUntil(() -> !rows(R.id.menu_frame_two).isEmpty());
		System.out.println("Categories: " + rows(R.id.menu_frame));
		System.out.println("Grid: " + head() + ", " + grid().getAdapter().getCount() + " photos");
		System.out.println("Pages: " + rows(R.id.menu_frame_two));
	}
}
