package com.allemex.animewallfullhd;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.allemex.animewallfullhd.masterui.StartActivity;
import com.allemex.animewallfullhd.masterui.trangchinh;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartTest extends AppTest {

	@Test
	public void startOpensTheMainScreenWithTheCategories() throws Exception {
		final StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		waitUntil(() -> start.isFinishing());
		Intent main = shadowOf(start).getNextStartedActivity();
		assertEquals(trangchinh.class.getName(), main.getComponent().getClassName());
		assertArrayEquals(new String[] { "Bleach", "Naruto" }, main.getStringArrayExtra("arrayIDCategory"));
		assertArrayEquals(new String[] { "Bleach", "Naruto" }, main.getStringArrayExtra("arrayCaregoryName"));
	}
}
