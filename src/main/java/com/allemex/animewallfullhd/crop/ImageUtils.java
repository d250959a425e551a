/*
 * Static bitmap helpers for cropping, scaling and rotating images, plus a helper that runs a task
 * on a new thread tied to a TaskHandle, a display-rotation lookup and a quiet close. The helpers
 * share no state. centerCrop writes its scale into the caller's Matrix. TaskRunnable adds itself
 * as a listener when it is built, and is removed through the given Handler once the task ends or
 * the handle is destroyed.
 */
package com.allemex.animewallfullhd.crop;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Handler;
import android.view.Surface;

import java.io.Closeable;

public class ImageUtils {

    private static final String TAG = "db.Util";

    private ImageUtils() {
    }

    /**
     * Returns a w-by-h bitmap. Without zoom, an image smaller than the target in either dimension
     * is drawn centred onto a blank ARGB canvas with no scaling. Otherwise the image is scaled so
     * that its relatively shorter side matches the target, and the middle w-by-h region is cut
     * out.
     */
    public static Bitmap centerCrop(Matrix matrix, Bitmap image, int w, int h, boolean zoom) {
        final int dw = image.getWidth() - w;
        final int dh = image.getHeight() - h;
        if (!zoom && (dw < 0 || dh < 0)) {
            //For the non-zoom case, simply center the picture
            final Bitmap target = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            final Canvas canvas = new Canvas(target);
            // dx and dy are the source offsets: half the excess where the image is larger in that
            // dimension, else 0. Example: a 300x100 image into 200x200 gives dw=100 and dh=-100,
            // so dx=50, dy=0 and r=(50,0,250,100).
            int dx = Math.max(0, dw / 2);
            int dy = Math.max(0, dh / 2);
            Rect r = new Rect(dx, dy, dx + Math.min(w, image.getWidth()), dy + Math.min(h, image.getHeight()));
            // x and y centre the copied region in the target. Continuing the example, x=0 and
            // y=50, so the destination is (0,50,200,150).
            int x = (w - r.width()) / 2;
            int y = (h - r.height()) / 2;
            canvas.drawBitmap(image, r, new Rect(x, y, w - x, h - y), null);
            return target;
        }

        final float srcWidth = image.getWidth();
        final float srcHeight = image.getHeight();
        final float dstWidth = w;
        final float dstHeight = h;
        final Bitmap newImage;
        // Compares aspect ratios. A relatively wider source is fitted by height so its extra width
        // is cropped; a taller one is fitted by width.
        if (srcWidth / srcHeight > dstWidth / dstHeight) {
            //We should crop out the left and right parts
            final float scale = dstHeight / srcHeight;
            // Scales from 0.9 to 1 inclusive are skipped and the image is used as is. Example:
            // 1000x500 into 400x400 gives scale 0.8, so the image is scaled to 800x400.
            if (scale < 0.9F || scale > 1F) {
                matrix.setScale(scale, scale);
                newImage = Bitmap.createBitmap(image, 0, 0, image.getWidth(), image.getHeight(), matrix, true);
            } else {
                newImage = image;
            }
        } else {
            //We should crop out the top and bottom parts
            final float scale = dstWidth / srcWidth;
            if (scale < 0.9F || scale > 1F) {
                matrix.setScale(scale, scale);
                newImage = Bitmap.createBitmap(image, 0, 0, image.getWidth(), image.getHeight(), matrix, true);
            } else {
                newImage = image;
            }
        }
        // Halving the excess centres the crop. Continuing, dxc=400 and dyc=0, so the crop starts
        // at x=200.
        final int dxc = Math.max(0, newImage.getWidth() - w);
        final int dyc = Math.max(0, newImage.getHeight() - h);
        final Bitmap target = Bitmap.createBitmap(newImage, dxc / 2, dyc / 2, w, h);
        // Only the scaled copy made here is recycled, never the caller's image, nor the copy when
        // the crop returns it whole.
        if (newImage != image && newImage != target && !newImage.isRecycled())
            newImage.recycle();
        return target;
    }
    /**
     * Runs a task while registered as a listener on handle. Removal is posted to handler after the
     * task, whether it returned or threw.
     */
    private static class TaskRunnable extends TaskHandle.TaskListener implements Runnable {
        private final TaskHandle handle;
        private final Runnable task;
        private final Handler handler;

        public TaskRunnable(TaskHandle handle, Runnable task, Handler handler) {
            this.handle = handle;
            this.task = task;
            this.handle.addListener(this);
            this.handler = handler;
        }

        @Override
        public void run() {
            try {
                task.run();
            } finally {
                handler.post(unregister);
            }
        }

        /**
         * Shared by run and onDestroyed, so both paths remove this listener the same way.
         */
        private final Runnable unregister = new Runnable() {

            public void run() {
                handle.removeListener(TaskRunnable.this);
            }
        };

        /**
         * If the handle is destroyed first, the listener is removed at once and any pending posted
         * removal is cancelled.
         */
        @Override
        public void onDestroyed(TaskHandle handle) {
            unregister.run();
            handler.removeCallbacks(unregister);
        }

        @Override
        public void onStarted(TaskHandle handle) {
        }

        @Override
        public void onStopped(TaskHandle handle) {
        }

    }

    /**
     * Starts the task on a new background thread and returns immediately; the listener removal is
     * posted to progressHandler after the task ends.
     */
    public static void executeTask(final TaskHandle handle, final String errorMessage, String actionName, final Runnable task, final Handler progressHandler) {
        new Thread(new TaskRunnable(handle, task, progressHandler)).start();

    }

    public static BitmapFactory.Options createDecodeOptions() {
        return new BitmapFactory.Options();
    }

    /**
     * Returns a new filtered bitmap whose bounds fit the rotation; 90 degrees turns 100x50 into
     * 50x100.
     */
    public static Bitmap rotateBitmap(Bitmap oldBmp, float degree) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        return Bitmap.createBitmap(oldBmp, 0, 0, oldBmp.getWidth(),
                oldBmp.getHeight(), matrix, true);
    }

    /**
     * Maps the display rotation constant to degrees; any other value leaves 0.
     */
    public static int getRotationDegrees(Activity currentActivity) {
        int rotation = currentActivity.getWindowManager().getDefaultDisplay()
                .getRotation();
        int degrees = 0;
        switch (rotation) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }
        return degrees;
    }

    /**
     * Ignores null and swallows any Throwable thrown by close.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null)
            return;
        try {
            closeable.close();
        } catch (Throwable t) {
        }
    }

    /**
     * Keeps the aspect ratio. When vertical, size is the new height, otherwise the new width.
     * Example: 400x800 vertical to 400 gives 200x400.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, boolean vertical,
                                     int size) {
        Bitmap newBitmap = null;
        if (vertical) {
            // The cast makes this float division, so 400/800 gives 0.5 instead of 0. The other
            // side is rounded to the nearest pixel.
            float ratio = ((float) size)/bitmap.getHeight();
            int newW = Math.round((bitmap.getWidth()*ratio));
            newBitmap = Bitmap.createScaledBitmap(bitmap, newW, size, true);
        } else {
            float ratio = ((float) size)/bitmap.getWidth();
            int newH = Math.round((bitmap.getHeight()*ratio));
            newBitmap = Bitmap.createScaledBitmap(bitmap, size, newH, true);
        }
        return newBitmap;
    }
}
