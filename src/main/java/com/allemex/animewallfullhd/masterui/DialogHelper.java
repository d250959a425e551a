/*
 * Static helpers for the app's dialogs and intents: Play Store and support-email launches, an HD
 * size check and a file-path lookup for a picked image, and the upload-ban flag that FlickrjUpload
 * writes and isBanned reads. The warnings go through showMessage as one-button alerts.
 */
package com.allemex.animewallfullhd.masterui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.allemex.animewallfullhd.R;
import com.allemex.animewallfullhd.crop.ImageUtils;

import java.io.InputStream;

public class DialogHelper {

	/**
	 * Preferences file and key shared with FlickrjUpload, which sets BANNED to true when Flickr
	 * answers an upload with an error.
	 */
	public static final String UPLOAD_PREFS = "UPLOAD";
	public static final String BANNED = "banned";

	public static void openPlayStore(Activity activity, String packageName) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW,
				Uri.parse("market://details?id=" + packageName)));
	}

	public static void sendFeedbackEmail(Context context) {
		Intent email = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:YOUR_SUPPORT_EMAIL"));
		email.putExtra(Intent.EXTRA_SUBJECT, "Anime Wallpapers Full HD - Customer Support");
		// NEW_TASK lets the email app start even when context is not an Activity.
		email.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(email);
	}

	/** HD is at least 1280 x 720, either way round; only the image's bounds are decoded. */
	public static boolean isHdImage(Intent data, Activity activity) {
		InputStream in = null;
		try {
			in = activity.getContentResolver().openInputStream(data.getData());
			BitmapFactory.Options options = new BitmapFactory.Options();
			// Bounds only: decodeStream fills outWidth and outHeight without allocating pixels.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(in, null, options);
			int longSide = Math.max(options.outWidth, options.outHeight);
			int shortSide = Math.min(options.outWidth, options.outHeight);
			// Orientation doesn't matter: 1080 x 1920 gives a long side of 1920 and a short side
			// of 1080 and passes, while 1280 x 700 fails on the short side.
			return longSide >= 1280 && shortSide >= 720;
		} catch (Exception e) {
			// A missing uri, an unreadable stream or any other exception counts as not HD.
			return false;
		} finally {
			ImageUtils.closeQuietly(in);
		}
	}

	public static void showNotHdWarning(Activity activity) {
		showMessage(activity, "Not an HD image!",
				"Please choose a wallpaper of at least 1280 x 720.");
	}

	/** The file path of a file: uri, or of a content: uri through the media store. */
	public static String getPathFromUri(Uri uri, Activity activity) {
		// A file: uri already holds the path; any other uri is looked up in the media store's DATA
		// column, and a null or empty cursor gives null.
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		Cursor cursor = activity.getContentResolver().query(uri,
				new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (cursor == null) {
			return null;
		}
		try {
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}

	public static boolean isBanned(Context context) {
		return context.getSharedPreferences(UPLOAD_PREFS, Context.MODE_PRIVATE).getBoolean(BANNED, false);
	}

	public static void showBannedDialog(Context context) {
		showMessage(context, "Upload blocked",
				"Flickr refused an upload from this device, so uploading is turned off.");
	}

	private static void showMessage(Context context, String title, String message) {
		new AlertDialog.Builder(context).setIcon(R.drawable.icondialog).setTitle(title)
				.setMessage(message).setPositiveButton("Ok", null).show();
	}
}
