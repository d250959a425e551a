/*
 * Shows the right-hand page menu: a list of numbered pages for one category, with the category
 * name as a header above it. The category title and page count live in static fields that the
 * constructors write, so every instance shares whichever values were set most recently.
 * onCreateView shows the title, and onActivityCreated builds one row per page into a static
 * adapter. A row click turns its position into a 1-based page number and passes a
 * PhotoGridFragment for that page to the hosting trangchinh activity to show in the main content
 * area.
 */
package com.allemex.animewallfullhd.masterui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.allemex.animewallfullhd.R;

public class PageListFragment extends ListFragment {

	/**
	 * Row data for one page; every row built in this file has an empty subtitle.
	 */
	private class PageItem {

		public String title;
		public int iconRes;
		public String subtitle;

		public PageItem(String title, String subtitle, int iconRes) {
			this.title = title;
			this.iconRes = iconRes;
			this.subtitle = subtitle;
		}

		public String getTitle() {

			return title;
		}

		public String getSubtitle() {

			return subtitle;
		}
	}

	/**
	 * Shared by all instances; onActivityCreated reads it to decide how many rows to build.
	 */
	static int pageCount = 1;

	// Set category title and page count
	public PageListFragment(String categoryName, int pageCount) {

		categoryTitle = categoryName;
		// Writes the class-wide field, so with pageCount 3 the next onActivityCreated builds rows
		// "Page 1" to "Page 3", whichever instance runs it.
		PageListFragment.pageCount = pageCount;
	}

	public PageListFragment() {

		// Title and page count go back to their defaults together.
		categoryTitle = "Latest Wallpapers";
		pageCount = 1;
	}

	public class PageAdapter extends ArrayAdapter<PageItem> {

		public PageAdapter(Context context) {

			super(context, 0);
		}

		// Get view for Page Menu
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Inflates only when there is no recycled row; reused rows still have their icon and
			// title set below, so old values never show.
			if (convertView == null) {

				convertView = LayoutInflater.from(getContext()).inflate(
						R.layout.sotrang_row, null);
			}
			ImageView icon = (ImageView) convertView
					.findViewById(R.id.row_icon);
			icon.setImageResource(getItem(position).iconRes);
			TextView title = (TextView) convertView
					.findViewById(R.id.row_title);
			title.setText(getItem(position).title);
			return convertView;
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.sotrang_list, null);
		TextView tv = (TextView) v.findViewById(R.id.categoryname);
		// The title comes from the shared static field, so it shows the name set by the most
		// recent constructor call.
		tv.setText(categoryTitle);
		// Selecting the TextView lets it scroll as a marquee if the layout gives it that
		// ellipsizing.
		tv.setSelected(true);
		return v;
	}

	/**
	 * Replaced on every onActivityCreated; onListItemClick reads rows from it, so clicks use the
	 * latest list.
	 */
	static PageAdapter adapter;

	static String categoryTitle = "Latest Wallpapers";

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);

		// Set Page Item and Page Count
		adapter = new PageAdapter(getActivity());
		// Runs from 1 to pageCount inclusive; a pageCount of 0 or less leaves the list empty.
		for (int i = 1; i < pageCount + 1; i++) {
			adapter.add(new PageItem("Page " + i, "", R.drawable.pageicon));
		}
		setListAdapter(adapter);
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {

		// Position is 0-based, so the third row (position 2) opens page 3; the subtitle passed on
		// is always "".
		PageItem item = adapter.getItem(position);
		PhotoGridFragment f = new PhotoGridFragment(item.getSubtitle(),
				position + 1);
		if (f != null) {
			showInMainScreen(f);
		}
	}

	private void showInMainScreen(Fragment f) {

		// Does nothing if the fragment is detached or hosted by any activity other than
		// trangchinh.
		if (getActivity() == null) {

			return;
		}
		if (getActivity() instanceof trangchinh) {

			((trangchinh) getActivity()).showFragment(f);
		}
	}
}
