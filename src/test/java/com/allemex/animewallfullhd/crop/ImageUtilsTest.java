/*
 * Checks ImageUtils on bitmaps drawn with three coloured bands, so a pixel's colour tells which
 * part of the source ended up where after cropping, scaling or rotating. It also checks that
 * executeTask runs its work off the main thread and adds, then removes, a listener on the
 * TaskHandle it is given.
 */
package com.allemex.animewallfullhd.crop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * NATIVE graphics make Canvas drawing and getPixel act on real pixels, which every colour check
 * here needs.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageUtilsTest {

	/** Three bands, red, green and blue, across the longer side. */
	static Bitmap bands(int width, int height) {
		Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(image);
		int[] colours = { Color.RED, Color.GREEN, Color.BLUE };
		Paint paint = new Paint();
		for (int i = 0; i < 3; i++) {
			paint.setColor(colours[i]);
			if (width > height) {
				// Integer division splits the side into thirds; for width 90 the bands cover x 0
				// to 29, 30 to 59 and 60 to 89.
				canvas.drawRect(i * width / 3, 0, (i + 1) * width / 3, height, paint);
			} else {
				canvas.drawRect(0, i * height / 3, width, (i + 1) * height / 3, paint);
			}
		}
		return image;
	}

	@Test
	public void centerCropGivesTheAskedSizeAndTheMiddle() {
		Bitmap centred = ImageUtils.centerCrop(new Matrix(), bands(90, 300), 200, 200, false);
		assertEquals(200, centred.getWidth());
		assertEquals(200, centred.getHeight());
		// The asserts expect the green middle at the centre and an empty margin at x 20; a 90-wide
		// source centred in 200 without scaling would span x 55 to 144.
		assertEquals(Color.GREEN, centred.getPixel(100, 100));
		assertEquals(Color.TRANSPARENT, centred.getPixel(20, 100));

		for (Bitmap source : new Bitmap[] { bands(600, 200), bands(200, 600) }) {
			// With true, a wide and a tall source must both give green in two opposite corners, so
			// only the middle band may remain: 600 by 200 brought to height 100 is 300 wide, and
			// its green band then spans x 100 to 199, the middle 100 columns.
			Bitmap scaled = ImageUtils.centerCrop(new Matrix(), source, 100, 100, true);
			assertEquals(100, scaled.getWidth());
			assertEquals(100, scaled.getHeight());
			assertEquals(Color.GREEN, scaled.getPixel(5, 5));
			assertEquals(Color.GREEN, scaled.getPixel(95, 95));
		}
	}

	@Test
	public void scaleAndRotateKeepTheImagesProportions() {
		// true sizes by height, 400 by 800 to height 400 giving 200 by 400; false sizes by width,
		// to width 100 giving 100 by 200, both keeping 1 to 2.
		Bitmap byHeight = ImageUtils.scaleBitmap(bands(400, 800), true, 400);
		assertEquals(200, byHeight.getWidth());
		assertEquals(400, byHeight.getHeight());
		Bitmap byWidth = ImageUtils.scaleBitmap(bands(400, 800), false, 100);
		assertEquals(100, byWidth.getWidth());
		assertEquals(200, byWidth.getHeight());

		// Turning 90 degrees must swap the sides, 40 by 20 becoming 20 by 40.
		Bitmap rotated = ImageUtils.rotateBitmap(bands(40, 20), 90);
		assertEquals(20, rotated.getWidth());
		assertEquals(40, rotated.getHeight());
	}

	/**
	 * Logs listener calls in order while keeping TaskHandle's own handling; buildActivity below
	 * needs it to be an Activity.
	 */
	public static class RecordingHandle extends TaskHandle {
		final List<String> calls = new ArrayList<String>();

		@Override
		public void addListener(TaskListener listener) {
			calls.add("add");
			super.addListener(listener);
		}

		@Override
		public void removeListener(TaskListener listener) {
			calls.add("remove");
			super.removeListener(listener);
		}
	}

	@Test
	public void executeTaskRunsOffTheMainThreadThenRemovesItsListener() throws Exception {
		RecordingHandle handle = Robolectric.buildActivity(RecordingHandle.class).setup().get();
		final Thread[] ran = new Thread[1];
		ImageUtils.executeTask(handle, "failed", "task", new Runnable() {
			public void run() {
				ran[0] = Thread.currentThread();
			}
		}, new Handler(Looper.getMainLooper()));
		// Polls up to 100 times, 20 ms apart, about two seconds, idling the main looper each round
		// so anything executeTask posts through the handler can run, until both calls are logged.
		for (int i = 0; i < 100 && handle.calls.size() < 2; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// The runnable must have run on some thread other than the main looper's.
		assertNotSame(Looper.getMainLooper().getThread(), ran[0]);
		assertEquals(List.of("add", "remove"), handle.calls);
	}
}
