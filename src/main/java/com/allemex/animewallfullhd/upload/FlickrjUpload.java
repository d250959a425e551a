/*
 * Uploads one image file to Flickr as a public photo with fixed OAuth credentials, on an AsyncTask
 * that shows a progress dialog and ends with a toast. upload reads the whole file, sends it
 * through FlickrHost's REST transport, and on an error answer sets DialogHelper's banned flag
 * before throwing.
 */
package com.allemex.animewallfullhd.upload;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.allemex.animewallfullhd.masterui.DialogHelper;
import com.allemex.animewallfullhd.until.FlickrHost;
import com.googlecode.flickrjandroid.Parameter;
import com.googlecode.flickrjandroid.REST;
import com.googlecode.flickrjandroid.RequestContext;
import com.googlecode.flickrjandroid.oauth.OAuth;
import com.googlecode.flickrjandroid.oauth.OAuthToken;
import com.googlecode.flickrjandroid.oauth.OAuthUtils;
import com.googlecode.flickrjandroid.uploader.ImageParameter;
import com.googlecode.flickrjandroid.uploader.UploaderResponse;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Uploads one picked wallpaper to the app's Flickr account, in the background.
 */
public class FlickrjUpload {

	private final String path;
	private final Context context;

	public FlickrjUpload(String path, Context context) {
		this.path = path;
		this.context = context;
	}

	public void startUpload() {
		new UploadTask().execute();
	}

	/** Flickr's new photo id; a refusal marks the device as banned. */
	String upload() throws Exception {
		OAuth oauth = new OAuth();
		oauth.setToken(new OAuthToken("YOUR_FLICKR_OAUTH_TOKEN", "YOUR_FLICKR_OAUTH_TOKEN_SECRET"));
		// The token is placed in flickrj's request context before OAuthUtils.addOAuthToken is
		// applied to the parameters below.
		RequestContext.getRequestContext().setOAuth(oauth);

		File file = new File(path);
		// The whole file is read into memory; readFully throws EOFException if the file ends
		// before file.length bytes.
		byte[] data = new byte[(int) file.length()];
		DataInputStream in = new DataInputStream(new FileInputStream(file));
		try {
			in.readFully(data);
		} finally {
			in.close();
		}

		List<Parameter> parameters = new ArrayList<Parameter>();
		parameters.add(new Parameter("oauth_consumer_key", "YOUR_FLICKR_API_KEY"));
		parameters.add(new Parameter("title", file.getName()));
		// The file name also serves as the photo title, and is_public 1 makes the upload public.
		parameters.add(new Parameter("is_public", "1"));
		parameters.add(new ImageParameter(file.getName(), data));
		OAuthUtils.addOAuthToken(parameters);

		// flickrj's Uploader is fixed to Flickr's own host, so its REST transport uploads at the
		// configured one.
		REST rest = FlickrHost.transport();
		rest.setResponseClass(UploaderResponse.class);
		UploaderResponse response = (UploaderResponse) rest.upload("YOUR_FLICKR_API_SECRET",
				parameters);
		// An error answer sets the banned flag that DialogHelper.isBanned reads, then throws, so
		// the task reports a failure.
		if (response.isError()) {
			context.getSharedPreferences(DialogHelper.UPLOAD_PREFS, Context.MODE_PRIVATE).edit()
					.putBoolean(DialogHelper.BANNED, true).commit();
			throw new Exception(response.getErrorMessage());
		}
		return response.getPhotoId();
	}

	private class UploadTask extends AsyncTask<Void, Void, String> {

		ProgressDialog progressDialog;

		@Override
		protected void onPreExecute() {
			// Runs on the main thread before the upload, with the file's name as the dialog title.
			progressDialog = ProgressDialog.show(context, new File(path).getName(), "Uploading...");
		}

		@Override
		protected String doInBackground(Void... voids) {
			try {
				// Any exception, from a refusal or from I/O, becomes the failure text; the
				// returned photo id is not used.
				upload();
				return "Upload done, thank you!";
			} catch (Exception e) {
				System.out.println("EEEEEEEEE " + e);
				return "Upload failed!";
			}
		}

		@Override
		protected void onPostExecute(String message) {
			// The dialog is dismissed on the main thread whatever the outcome.
			progressDialog.dismiss();
			Toast.makeText(context, message, Toast.LENGTH_LONG).show();
		}
	}
}
