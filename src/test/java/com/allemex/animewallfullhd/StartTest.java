/*
 * Checks that launch() yields an intent for trangchinh carrying the album ids Bleach and Naruto in
 * that order, and that the opened screen's categories menu shows a New Anime Add row first and
 * then the albums in the other order.
 */
package com.allemex.animewallfullhd;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.allemex.animewallfullhd.masterui.trangchinh;

import java.util.List;

import org.junit.Test;

public class StartTest extends AppTest {

	@Test
	public void startOpensTheMainScreenWithTheCategories() throws Exception {
		Intent intent = launch();
		assertEquals(trangchinh.class.getName(), intent.getComponent().getClassName());
		assertArrayEquals(new String[] { "Bleach", "Naruto" }, intent.getStringArrayExtra("arrayIDCategory"));
		open(intent);
		assertEquals(List.of("New Anime Add", "Naruto", "Bleach"), rows(R.id.menu_frame));
	}
}
