/*
 * Shows one page of Flickr photos, either from a photoset or, when the album id equals
 * ALL_CATEGORY_ID, from recent photos, in a pull-to-refresh grid with banner and interstitial ads,
 * a search dialog and an image upload picker. The album id and title, the page count, the grid
 * adapter, the progress dialog and the photo arrays are static and shared across instances, and
 * some constructors reset them. On a first load, onActivityCreated calls loadPhotos, and
 * fetchPhotos fills the shared adapter and arrays on a background thread, then messages
 * pageHandler, which binds the adapter and updates the title. A pull up or down runs PhotoLoadTask
 * for the neighbouring page. The task stores a new adapter in the static field and replaces the
 * screen with a fragment built with refresh true, which binds that adapter through refreshHandler
 * without fetching again.
 */
package com.allemex.animewallfullhd.masterui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.allemex.animewallfullhd.AdUnitIds;
import com.allemex.animewallfullhd.R;
import com.allemex.animewallfullhd.finder.Ketquatimkiem;
import com.allemex.animewallfullhd.until.PhotoPage;
import com.allemex.animewallfullhd.until.PhotosetLoader;
import com.allemex.animewallfullhd.until.RecentPhotosLoader;
import com.allemex.animewallfullhd.upload.FlickrjUpload;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.io.File;

import org.jsoup.nodes.Document;

public class PhotoGridFragment extends Fragment {
	/**
	 * page is the number shown in the title. currentPage is set from it in onCreateView and is the
	 * basis for fetching and for the neighbouring-page numbers.
	 */
	int page = 1;
	private int currentPage = 1;

	private PullToRefreshGridView gridView;
	private TextView headTitle;

	private boolean skipLoading = false;

	/**
	 * Static, so a fragment created by PhotoLoadTask shows the adapter that the previous
	 * instance's task filled.
	 */
	static PhotoGridAdapter gridAdapter = null;
	static int totalPages = 0;
	static ProgressDialog progressDialog;

	Document document;

	// Information for currently loaded set
	static String albumId;
	static String albumTitle = "New Anime Add";

	// Information for currently loaded photos
	private static String[] thumbnails;
	/**
	 * Parallel with thumbnails, photoTitles and photoIds: index i of each describes the same
	 * photo. The click handler passes them whole to the viewer activity.
	 */
	private static String[] photoUrls;
	private static String[] photoTitles;
	private static String[] photoIds;

	private AdView adView;
	private InterstitialAd interstitialAd;

	/**
	 * Works with adCounter in loadInterstitialAd to request an interstitial on the second grid
	 * created and on every sixth one after that.
	 */
	static final int AD_CYCLE = 6;
	static int adCounter = 5;

	/**
	 * Resets the shared state to recent photos, page 1, with no adapter and no known page count.
	 */
	public PhotoGridFragment() {
		albumId = CategoryListFragment.ALL_CATEGORY_ID;
		albumTitle = "New Anime Add";
		page = 1;
		skipLoading = false;
		gridAdapter = null;
		totalPages = 0;
	}

	/**
	 * Sets only the page and clears the shared adapter; the static album id, title and page count
	 * keep their current values.
	 */
	public PhotoGridFragment(String albumId, int pageNumber) {
		this.page = pageNumber;
		skipLoading = false;
		gridAdapter = null;
	}

	/**
	 * With refresh true, onActivityCreated() shows the adapter that is already filled instead of fetching again.
	 */
	public PhotoGridFragment(boolean refresh, int pageNumber) {
		this.skipLoading = refresh;
		this.page = pageNumber;

	}

	/**
	 * These assignments go through this, but albumId and albumTitle are static, so they change the
	 * values that every instance reads.
	 */
	public PhotoGridFragment(String albumId, String albumTitle, int pageNumber) {
		this.albumId = albumId;
		this.albumTitle = albumTitle;
		this.page = pageNumber;
		skipLoading = false;
		gridAdapter = null;
		totalPages = 0;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.tranggiua_list, container, false);

		headTitle = (TextView) v.findViewById(R.id.head_title);

		// Shows the bare page number until pageHandler replaces it with "page x/total" after
		// loading.
		headTitle.setText(albumTitle + ": " + page);
		headTitle.setSelected(true);

		v.findViewById(R.id.searchicon).setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				showSearchDialog();
			}
		});
		v.findViewById(R.id.uploadicon).setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				pickImage(getActivity());
			}
		});

		currentPage = page;
		gridView = (PullToRefreshGridView) v.findViewById(R.id.grid);
		// BOTH enables pull-down for the previous page and pull-up for the next page.
		gridView.setMode(Mode.BOTH);

		// interstitial ad
		loadInterstitialAd();

		// banner ad.................

		adView = new AdView(getActivity());
		adView.setAdSize(AdUnitIds.BANNER_AD_SIZE);
		adView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");

		RelativeLayout rl = (RelativeLayout) v.findViewById(R.id.adsmain);
		rl.addView(adView);

		AdRequest adRequest = new AdRequest.Builder().addTestDevice(
				"YOUR_TEST_DEVICE_ID").build();
		adView.loadAd(adRequest);

		return v;

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// When skipLoading is set, the adapter that PhotoLoadTask filled is kept, not replaced.
		if (gridAdapter == null) {
			gridAdapter = new PhotoGridAdapter(getActivity());
		}

		// The dialog is static and reused across instances. A new one is shown only when none is
		// showing and this instance will fetch, because only the fetch path dismisses it.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(getActivity());
		}
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setCancelable(false);

		// show a new loading dialog only if none is shown and this page has to be loaded
		if (!progressDialog.isShowing()) {
			if (skipLoading == false) {
				progressDialog = ProgressDialog.show(getActivity(), "", "Loading...");
			}
		}

		gridView.setOnItemClickListener(new OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {

				// Taps on one fixed photo id are ignored. The position indexes the static arrays,
				// which line up with the adapter only because both come from the same load.
				if (photoIds[position].equals("16461205617")) {
					return;
				}
				PhotoItem photo = gridAdapter.getItem(position);

				// load current image...
				Intent intent_image = new Intent(getActivity(), wal_page_scroll.class);
				intent_image.putExtra("LinkQuery", photo.getUrl());
				intent_image.putExtra("arrayUrlPhotoToDown", photoUrls);
				intent_image.putExtra("arrayThumanai", thumbnails);
				intent_image.putExtra("currentthumnai", position);
				intent_image.putExtra("arrayTitle", photoTitles);
				intent_image.putExtra("arrayPhotoID", photoIds);
				intent_image.putExtra("currentAlbumID", albumId);

				startActivity(intent_image);
			}
		});

		gridView.setOnRefreshListener(new OnRefreshListener2<GridView>() {

			// pulled down: previous page
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<GridView> refreshView) {
				// Page 1 has no previous page, so the pull just ends its refresh animation.
				if (currentPage > 1) {
					new PhotoLoadTask(false, true).execute();
				} else {
					gridView.onRefreshComplete();
				}

			}

			// pulled up: next page
			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<GridView> refreshView) {

				// totalPages comes from the last fetchPhotos, so the last page stops further pulls
				// up.
				if (currentPage < totalPages) {
					new PhotoLoadTask(true, false).execute();
				} else {
					gridView.onRefreshComplete();
				}

			}

		});

		// load data
		if (skipLoading == false) {
			loadPhotos(albumId);
		} else {
			// Goes through refreshHandler so that binding the already filled adapter happens after
			// this method returns.
			Message message = Message.obtain();
			refreshHandler.sendMessage(message);
		}
	}

	public void loadPhotos(String albumId) {
		fetchPhotos(pageHandler, albumId);

	}

	/**
	 * fetchPhotos sends its message even after an exception, so an empty adapter is how a failed
	 * load shows up here.
	 */
	Handler pageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			if (gridAdapter.getCount() < 1) {
				progressDialog.dismiss();
				showNetworkError();
				return;
			}
			headTitle.setText(albumTitle + ": " + "page " + page + "/"
					+ totalPages);
			gridView.setAdapter(gridAdapter);
			progressDialog.dismiss();

			// Passes the album title and page count to a trangchinh host.
			showPage(albumTitle, totalPages);
		}
	};

	Handler refreshHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			if (gridAdapter.getCount() < 1) {
				showNetworkError();
				return;
			}

			headTitle.setText(albumTitle + ": " + "page" + page + "/"
					+ totalPages);
			gridView.setAdapter(gridAdapter);

		}
	};

	public void fetchPhotos(final Handler handler, final String albumId) {
		// The arrays are cleared before the background thread fills them again.
		thumbnails = photoUrls = photoTitles = photoIds = null;

		new Thread() {
			public void run() {
				try {
					// The choice of source reads the static albumId, while the albumId parameter
					// is what PhotosetLoader receives.
					if (!PhotoGridFragment.albumId.equals(CategoryListFragment.ALL_CATEGORY_ID)) {
						PhotosetLoader photoset = new PhotosetLoader(
								"YOUR_FLICKR_API_KEY",
								"YOUR_FLICKR_API_SECRET", albumId,
								currentPage);

						thumbnails = photoset.getImageUrls();
						photoUrls = photoset.getUrls();
						photoTitles = photoset.getTitles();
						photoIds = photoset.getIds();
						// Rounds up the page count. If PER_PAGE were 20, a total of 45 gives 3
						// pages and a total of 40 gives 2.
						if ((photoset.getTotal() % PhotoPage.PER_PAGE) != 0) {
							totalPages = (photoset.getTotal() / PhotoPage.PER_PAGE) + 1;
						} else {
							totalPages = (photoset.getTotal() / PhotoPage.PER_PAGE);
						}

					} else {
						RecentPhotosLoader recentPhotos = new RecentPhotosLoader("YOUR_FLICKR_API_KEY", "YOUR_FLICKR_API_SECRET", currentPage);
						thumbnails = recentPhotos.getImageUrls();
						photoUrls = recentPhotos.getUrls();
						photoTitles = recentPhotos.getTitles();
						photoIds = recentPhotos.getIds();
						if ((recentPhotos.getTotal() % PhotoPage.PER_PAGE) != 0) {
							totalPages = (recentPhotos.getTotal() / PhotoPage.PER_PAGE) + 1;
						} else {
							totalPages = (recentPhotos.getTotal() / PhotoPage.PER_PAGE);
						}
					}

					// Only the url and thumbnail are stored per item; the other text fields stay
					// empty.
					for (int i = 0; i < thumbnails.length; i++) {
						gridAdapter.add(new PhotoItem(
								android.R.drawable.ic_menu_search, "", "", "",
								photoUrls[i], thumbnails[i], ""));

					}
				} catch (Exception e) {
					// The message below is still sent, so pageHandler sees an empty adapter and
					// shows the network error.
					progressDialog.dismiss();
					System.out.println("EEEEEEEEEEEEEEE " + e);
				}

				Message message = Message.obtain();
				handler.sendMessage(message);
			}
		}.start();
	}

	/**
	 * Any exception from the host is ignored, so a failed header update does not stop the grid.
	 */
	private void showPage(String albumTitle, int totalPage) {
		if (getActivity() == null)
			return;
		if (getActivity() instanceof trangchinh) {
			try {
				((trangchinh) getActivity()).showCategory(albumTitle, totalPage);
			} catch (Exception e) {

			}
		}

	}

	public class PhotoGridAdapter extends ArrayAdapter<PhotoItem> {

		public PhotoGridAdapter(Context context) {
			super(context, 0);
		}

		/**
		 * AQuery loads the thumbnail URL into the row's image, with the memory cache off and the
		 * file cache on.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(
						R.layout.tranggiua_row, null);
			}

			AQuery aq = new AQuery(convertView);

			PhotoItem photo = getItem(position);
			aq.id(R.id.icon_truyen).image(photo.getThumbnail(), false, true);

			return convertView;
		}

	}

	/**
	 * Only url and thumbnail are read elsewhere in this class; the other fields are filled with
	 * empty strings.
	 */
	public static class PhotoItem {
		public String caption;
		public int icon;
		public String subtitle;
		public String summary;
		public String url;
		public String thumbnail;
		public String extra;

		public PhotoItem(int icon, String title, String subtitle,
				String summary, String url, String thumbnail, String extra) {
			this.caption = title;
			this.icon = icon;
			this.subtitle = subtitle;
			this.summary = summary;
			this.url = url;
			this.thumbnail = thumbnail;
			this.extra = extra;

		}

		public String getCaption() {
			return caption;
		}

		public String getSubtitle() {
			return subtitle;
		}

		public String getSummary() {
			return summary;
		}

		public String getUrl() {
			return url;
		}

		public String getThumbnail() {
			return thumbnail;
		}

		public String getExtra() {
			return extra;
		}

	}

	public void showSearchDialog() {
		AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
		alert.setIcon(R.drawable.icondialog);
		alert.setTitle("Searching");
		alert.setMessage("Enter the keyword :");

		final EditText input = new EditText(getActivity());
		alert.setView(input);

		alert.setPositiveButton("Search",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// Trims the text and replaces spaces with "+" before sending it as the
						// keyword; blank input stops with a toast.
						String query = input.getText().toString().trim()
								.replace(" ", "+");

						if (query.equals("")) {
							Toast.makeText(getActivity(),
									"You don't enter the keyword yet!",
									Toast.LENGTH_LONG).show();
							return;
						}
						Intent intent = new Intent(getActivity(), Ketquatimkiem.class);
						intent.putExtra("keyword", query);
						startActivity(intent);
					}
				});

		alert.setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				});
		alert.show();
	}

	public void showNetworkError() {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
		alertDialog.setIcon(R.drawable.icondialog);
		alertDialog.setTitle("NETWORK ERROR!");
		alertDialog.setMessage("Go to left or right menu to Try again");
		alertDialog.setPositiveButton("Ok",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

					}
				});
		alertDialog.show();
	}

	/**
	 * Synchronous fetch of one page into the given adapter, run from PhotoLoadTask's background
	 * method. It overwrites the static photo arrays but leaves totalPages as it was. On an
	 * exception, the adapter keeps whatever items were added before it.
	 */
	public void fillPhotoAdapter(PhotoGridAdapter adapter, int pageN) {
		try {
			
			if (!albumId.equals(CategoryListFragment.ALL_CATEGORY_ID)) {
				PhotosetLoader photoset = new PhotosetLoader(
						"YOUR_FLICKR_API_KEY", "YOUR_FLICKR_API_SECRET",
						albumId, pageN);
				thumbnails = photoset.getImageUrls();
				photoUrls = photoset.getUrls();
				photoTitles = photoset.getTitles();
				photoIds = photoset.getIds();
			} else {
				RecentPhotosLoader recentPhotos = new RecentPhotosLoader("YOUR_FLICKR_API_KEY",
						"YOUR_FLICKR_API_SECRET", pageN);
				thumbnails = recentPhotos.getImageUrls();
				photoUrls = recentPhotos.getUrls();
				photoTitles = recentPhotos.getTitles();
				photoIds = recentPhotos.getIds();

			}

			for (int i = 0; i < thumbnails.length; i++) {
				adapter.add(new PhotoItem(android.R.drawable.ic_menu_search,
						"", "", "", photoUrls[i], thumbnails[i], ""));

			}

		} catch (Exception e) {
			System.out.println("EEEEEEEEE " + e);
		}

	}

	/**
	 * The request code 102 is matched in onActivityResult.
	 */
	public void pickImage(Context context) {
		if (DialogHelper.isBanned(context)) {
			DialogHelper.showBannedDialog(context);
			return;
		}

		Intent albumIntent = new Intent();
		albumIntent.setType("image/*");
		albumIntent.setAction(Intent.ACTION_GET_CONTENT);
		albumIntent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		startActivityForResult(albumIntent, 102);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// 102 matches the request in pickImage.
		if (requestCode == 102 && data != null && resultCode == Activity.RESULT_OK) {
			// Images that fail the HD check get a warning and are not uploaded.
			if (!DialogHelper.isHdImage(data, getActivity())) {
				DialogHelper.showNotHdWarning(getActivity());
				return;
			}

			Uri uri = data.getData();
			String path = DialogHelper.getPathFromUri(uri, getActivity());

			// A URI that yields no file path is dropped without notice.
			if (path != null && !path.equals("")) {
				FlickrjUpload upload = new FlickrjUpload(
						new File(path).getAbsolutePath(), getActivity());

				upload.startUpload();

			}

		}
	}

	/**
	 * Loads the page next to currentPage into its own adapter so that the grid on screen is
	 * untouched until the load succeeds.
	 */
	private class PhotoLoadTask extends AsyncTask<Void, Void, String[]> {
		int page = 1;
		PhotoGridAdapter adapter;
		boolean next, previous = false;

		public PhotoLoadTask() {
			adapter = new PhotoGridAdapter(getActivity());
		}

		public PhotoLoadTask(boolean next, boolean previous) {
			this.previous = previous;
			this.next = next;

			// next takes precedence over previous; with neither set, the page stays at 1.
			if (next == true) {
				page = currentPage + 1;

			} else if (previous == true) {
				page = currentPage - 1;
			}
			// The adapter is built when the task is created, on the calling thread, because it
			// needs the activity as its context.
			adapter = new PhotoGridAdapter(getActivity());
		}

		@Override
		protected String[] doInBackground(Void... voids) {

			try {
				fillPhotoAdapter(adapter, page);
			} catch (Exception e) {

			}
			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			// An empty result leaves the current grid in place. Otherwise the adapter is published
			// through the static field, and the new fragment, built with refresh true, shows it
			// without fetching.
			if (adapter.getCount() >= 1) {
				gridAdapter = adapter;
				PhotoGridFragment photoGridFragment = new PhotoGridFragment(
						true, page);

				trangchinh mainScreen = (trangchinh) getActivity();
				try {
					mainScreen.replaceContent(photoGridFragment);
				} catch (Exception e) {

				}
			}
			// Ends the pull animation whether or not a page was loaded.
			gridView.onRefreshComplete();
			super.onPostExecute(result);
		}
	}

	/**
	 * Tracing from adCounter 5: the first call only raises it to 6. The next call resets it to 0,
	 * requests an ad and leaves it at 1. Four more calls bring it back to 6, and the pattern
	 * repeats.
	 */
	public void loadInterstitialAd() {
		if (adCounter >= AD_CYCLE) {
			adCounter = 0;
		}
		if (adCounter == 0) {
			interstitialAd = new InterstitialAd(getActivity());
			interstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
			AdRequest adRequest = new AdRequest.Builder().addTestDevice(
					"YOUR_TEST_DEVICE_ID").build();

			interstitialAd.setAdListener(new AdListener() {
				@Override
				public void onAdLoaded() {
					// The interstitial is shown as soon as it loads; a failed load is ignored.
					showInterstitialAd();
				}

				@Override
				public void onAdFailedToLoad(int errorCode) {

				}
			});
			interstitialAd.loadAd(adRequest);
		}
		adCounter++;
	}

	public void showInterstitialAd() {
		// Guards against showing an ad that has not loaded yet.
		if (interstitialAd.isLoaded()) {
			interstitialAd.show();
		}

	}
}
