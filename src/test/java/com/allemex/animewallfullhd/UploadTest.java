/*
 * Uploads a picked image through the main screen's upload icon and checks the outcome on the
 * Flickr side by counting recent photos. pick() taps the icon, takes the ACTION_GET_CONTENT
 * request the screen started and feeds the file back as its result.
 */
package com.allemex.animewallfullhd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.allemex.animewallfullhd.until.RecentPhotosLoader;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class UploadTest extends AppTest {

	/** Taps the upload icon and picks the file; false when no picker opened. */
	boolean pick(File file) throws Exception {
		main.findViewById(R.id.uploadicon).performClick();
		// Peeking first avoids reading intent from a null result when the tap started no picker,
		// as after a ban.
		Intent picker = shadowOf(main).peekNextStartedActivityForResult() == null ? null
				: shadowOf(main).getNextStartedActivityForResult().intent;
		if (picker == null) {
			return false;
		}
		assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
		shadowOf(main).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		return true;
	}

	RecentPhotosLoader recentPhotos() throws Exception {
		return new RecentPhotosLoader("YOUR_FLICKR_API_KEY", "YOUR_FLICKR_API_SECRET", 1);
	}

	@Test
	public void hdImageReachesFlickrAndShowsAmongRecentPhotos() throws Exception {
		open("Bleach");
		pick(image(new File(folder, "../picked.png"), 720, 1280));
		waitUntil(() -> "Upload done, thank you!".equals(ShadowToast.getTextOfLatestToast()));
		// One more than the 27 of the refused cases below, so exactly one photo was stored.
		assertEquals(28, recentPhotos().getTotal());
		// getRecent in StandInServer sorts by modification time, newest first, so the fresh
		// upload- file leads.
		assertTrue(recentPhotos().getTitles()[0].startsWith("upload-"));
	}

	@Test
	public void smallImageIsRefusedBeforeUpload() throws Exception {
		open("Bleach");
		// The short side is 719, one below the 720 of the accepted 720 by 1280 image.
		pick(image(new File(folder, "../small.png"), 1280, 719));
		assertEquals("Not an HD image!", title(ShadowAlertDialog.getLatestAlertDialog()));
		assertEquals(27, recentPhotos().getTotal());
	}

	@Test
	public void refusedUploadBansTheDevice() throws Exception {
		open("Bleach");
		File bitmap = new File(folder, "../picked.bmp");
		// A 1280 by 720 BMP meets the size, but StandInServer accepts only PNG, JPEG and GIF
		// bytes, so the upload fails.
		ImageIO.write(new BufferedImage(1280, 720, BufferedImage.TYPE_INT_RGB), "bmp", bitmap);
		pick(bitmap);
		waitUntil(() -> "Upload failed!".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(27, recentPhotos().getTotal());
		// After that failure the icon opens no picker and an Upload blocked dialog shows instead.
		assertEquals(false, pick(bitmap));
		assertEquals("Upload blocked", title(ShadowAlertDialog.getLatestAlertDialog()));
	}
}
