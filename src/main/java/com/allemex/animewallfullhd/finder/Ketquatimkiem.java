/*
 * Shows wallpaper search results for a keyword passed in the launching Intent. onCreate shows a
 * spinner and calls search, which starts a background thread. That thread fetches the results page
 * with Jsoup, collects each result's link and thumbnail URL, and fills the adapter. A message to
 * handler then binds the adapter to the grid on the main thread, dismisses the spinner, and shows
 * a not-found dialog if nothing was found. Tapping a cell opens wal_page_scroll with the tapped
 * link, all links and thumbnails, and the position.
 */
package com.allemex.animewallfullhd.finder;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.allemex.animewallfullhd.R;
import com.allemex.animewallfullhd.masterui.wal_page_scroll;

import java.util.Vector;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class Ketquatimkiem extends Activity implements AdapterView.OnItemClickListener {
		/**
		 * Each instance has its own dialog and adapter, so a recreated screen shows its own.
		 */
		ProgressDialog progress;
		ResultAdapter adapter; 
		private Vector thumbs;
		private Vector links;
		GridView grid;
		
		/**
		 * Runs on the thread that created the activity. It is sent once per load after the worker
		 * finishes, whether parsing succeeded or failed.
		 */
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message m) {
				grid.setAdapter(adapter);
				progress.dismiss();
				if (adapter.getCount()<1) showNotFoundDialog();
			}
		};
		
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_ketquatimkiem);
			adapter = new ResultAdapter(this);
			
			grid = (GridView) findViewById(R.id.gridsearch);
			grid.setOnItemClickListener(this);
			
			Intent intent = getIntent();
			String keyword = intent.getStringExtra("keyword");
			TextView title = (TextView) findViewById(R.id.timkiem_title);
			// The keyword arrives with + for spaces. The readable form is used only for display;
			// the raw extra goes into the URL below.
			keyword =  keyword.replace("+", " ");
			title.setText("Search results: "+ keyword);
			title.setSelected(true);
			
			// A new activity has no dialog yet, so one is made. Because it is not showing, show()
			// then replaces it with a new spinner dialog.
			if (progress == null)
				progress = new ProgressDialog(this);
		    progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		    progress.setCancelable(false);
		    
			if(!progress.isShowing()) {
				progress = ProgressDialog.show(this, "", "Searching: "+ keyword+"...");
			}
			
			search("http://wall.alphacoders.com/search.php?search="+intent.getStringExtra("keyword"));	
			
			}

	public void search(String url) {
		loadResults(handler, url);
	}

	/**
	 * thumbs and links stay null until the page has been parsed, and are set only on success.
	 */
	public void loadResults(final Handler handler, final String query) {
		thumbs = null;
		links = null;
		new Thread() {
			public void run() {
				Vector imgs = new Vector();
				Vector lnks = new Vector();
				adapter.clear();
				try {
					Document doc = Jsoup.connect(query).timeout(20000)
							.userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
							.get();
					// The results table is first looked up by its full class value, then by the
					// shorter one if nothing matches.
					Elements tables = doc
							.select("table[class=thumbColumn thumb_default]");
					if (tables.size()<1){
						tables = doc.select("table[class=thumbColumn]");
					}
					Elements divs = tables.select("div[class=boxgrid caption]");
					// Each result box contributes its first link, prefixed with the site root, and
					// its first image source, so lnks and imgs stay index-aligned.
					for (int i = 0; i < divs.size(); i++) {
						Elements lnk = divs.get(i).select("a[href]");
						Elements images = divs.get(i).select("img[src]");
						lnks.add("http://wall.alphacoders.com/"
								+ lnk.get(0).attr("href"));
						imgs.add(images.get(0).attr("src"));
					}
					// Each item gets only a link and a thumbnail; its text fields are empty.
					for(int j=0;j<imgs.size(); j++){
						adapter.add(new ResultItem(android.R.drawable.ic_menu_search, "", "", "",(String) lnks.elementAt(j), (String) imgs.elementAt(j), ""));
					}
					
					thumbs = imgs;
					links = lnks;
				} catch (Exception e) {
					System.out.println("EEEEEEEEE " + e);
					progress.dismiss();
				}
				
				Message m = Message.obtain();
				handler.sendMessage(m);

			}
		}.start();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position indexes both the adapter and the links and thumbs arrays, because items were
		// added in the same order.
		ResultItem clicked = adapter.getItem(position);
		 Intent intent = new Intent(this, wal_page_scroll.class);
		 intent.putExtra("LinkQuery",clicked.getLink());
		 intent.putExtra("arrayLinkQuerry", links.toArray(new String[links.size()]));
		 intent.putExtra("arrayThumanai", thumbs.toArray(new String[thumbs.size()]));
		 intent.putExtra("currentthumnai", position);
	     startActivity(intent);
	}
	
	/**
	 * Pressing OK closes this screen.
	 */
	public void showNotFoundDialog(){
		AlertDialog alertDialog = new AlertDialog.Builder(this)
		.setTitle("Result not found!")
		.setMessage("You can try again with other keyword.") 
		.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // EXIT
            	finish();
            }
        })

		.show();
	}
	
	
	/**
	 * Renders only the thumbnail of each item into a reused or newly inflated row. AQuery loads it
	 * by URL, with memory caching off and file caching on.
	 */
	public class ResultAdapter extends ArrayAdapter<ResultItem> {

		public ResultAdapter(Context context) {
			super(context, 0);

		}

		@Override
		public View getView(int position, View convertview, ViewGroup parent) {
			View view = convertview;
			if (view == null) {
				LayoutInflater inflater = LayoutInflater.from(getContext());
				view = inflater.inflate(R.layout.tranggiua_row, null);
			}
			AQuery aq = new AQuery(view);
			ResultItem item = getItem(position);

			aq.id(R.id.icon_truyen).image(item.getThumbUrl(), false,
							true);

			return view;
		}

	}

	/**
	 * Value holder for one result; its fields are public and are also exposed through getters.
	 */
	public static class ResultItem {
		public String title;
		public int icon;
		public String subtitle;
		public String info;
		public String link;
		public String thumbUrl;
		public String extra;

		public ResultItem(int icon, String title, String subtitle, String info,
				String link, String thumbUrl, String extra) {
			this.title = title;
			this.icon = icon;
			this.subtitle = subtitle;
			this.info = info;
			this.link = link;
			this.thumbUrl = thumbUrl;
			this.extra = extra;
		}

		public String getTitle() {
			return title;
		}

		public String getSubtitle() {
			return subtitle;
		}

		public String getInfo() {
			return info;
		}

		public String getLink() {
			return link;
		}

		public String getThumbUrl() {
			return thumbUrl;
		}

		public String getExtra() {
			return extra;
		}

	}
}
