/*
 * Shows a searchable, sortable list of categories whose ids and names arrive as two parallel
 * string arrays in the hosting activity's intent, with a "New Anime Add" entry keyed by
 * ALL_CATEGORY_ID added to the rest. The list is rebuilt in place by one of three loaders: default
 * order, name order, or filtered by the search text. The sort icon and search view choose the
 * loader, and the sorted flag decides which full list an empty search restores. The adapter is
 * static so that refreshAdapter can redraw the list from elsewhere through a static handler.
 * Tapping a row opens a PhotoGridFragment for that category through the trangchinh host.
 */
package com.allemex.animewallfullhd.masterui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.SearchView.OnCloseListener;
import android.widget.SearchView.OnQueryTextListener;
import android.widget.TextView;

import com.allemex.animewallfullhd.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class CategoryListFragment extends ListFragment {
	/**
	 * PhotoGridFragment compares its album id with this value to load recent photos instead of a
	 * photoset.
	 */
	public static final String ALL_CATEGORY_ID = "999999999999";
	/**
	 * Parallel with categoryNames: index i of each describes the same category. Both are read from
	 * the intent in onActivityCreated and must be set before any loader runs.
	 */
	String[] categoryIds;
	String[] categoryNames;

	/**
	 * Static so that the static refreshAdapter can reach it; each onActivityCreated replaces it
	 * with a new instance.
	 */
	static CategoryAdapter adapter;

	TextView titleView;
	ImageView sortIcon;

	private boolean sorted = false;

	/**
	 * With no looper argument, the handler posts to the looper of the thread that initialises this
	 * class, so notifyDataSetChanged runs there.
	 */
	static Handler refreshHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			adapter.notifyDataSetChanged();
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.theloai_list, null);

		titleView = (TextView) v.findViewById(R.id.hubtheloai);
		sortIcon = (ImageView) v.findViewById(R.id.sorticon);

		// Each tap swaps between name order and default order, and the icon changes to show what
		// the next tap will do.
		sortIcon.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				if (sorted == false) {
					sorted = true;
					loadSortedCategories();
					adapter.notifyDataSetChanged();
					sortIcon.setImageResource(R.drawable.unsort);

				} else {

					sorted = false;
					loadCategories();
					adapter.notifyDataSetChanged();
					sortIcon.setImageResource(R.drawable.sort);
				}
			}
		});

		final SearchView searchView = (SearchView) v
				.findViewById(R.id.searchQuerry);

		// The SearchView's inner text field and search button are looked up by their platform
		// resource names so they can be restyled.
		int id = searchView.getContext().getResources()
				.getIdentifier("android:id/search_src_text", null, null);
		TextView textView = (TextView) searchView.findViewById(id);
		textView.setTextColor(Color.WHITE);

		id = searchView.getContext().getResources()
				.getIdentifier("android:id/search_button", null, null);
		ImageView searchViewIcon = (ImageView) searchView.findViewById(id);
		searchViewIcon.setImageResource(android.R.drawable.ic_menu_search);

		// Puts back the title and sort icon that the search click hid; returning false keeps the
		// SearchView's default close behaviour.
		searchView.setOnCloseListener(new OnCloseListener() {

			@Override
			public boolean onClose() {
				titleView.setVisibility(View.VISIBLE);
				sortIcon.setVisibility(View.VISIBLE);
				return false;
			}
		});

		searchView.setOnSearchClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				titleView.setVisibility(View.GONE);
				sortIcon.setVisibility(View.GONE);
			}
		});

		searchView.setOnQueryTextListener(new OnQueryTextListener() {
			public boolean onQueryTextSubmit(String newText) {
				return false;
			}

			// Every keystroke rebuilds the adapter contents from the full arrays, so deleting
			// characters widens the result again.
			public boolean onQueryTextChange(String newText) {
				filterCategories(newText);
				adapter.notifyDataSetChanged();
				return false;
			}
		});
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// read the categories passed in the activity's intent
		Intent intent = getActivity().getIntent();
		// The extra keys must match the sender's keys exactly, spelling included; a missing extra
		// leaves the array null and loadCategories fails on its length.
		categoryIds = intent.getStringArrayExtra("arrayIDCategory");
		categoryNames = intent.getStringArrayExtra("arrayCaregoryName");

		// load categories
		adapter = new CategoryAdapter(getActivity());
		loadCategories();
		setListAdapter(adapter);

	}

	@Override
	public void onListItemClick(ListView l, final View v, int position, long id) {
		// The position indexes the adapter's current contents, so a click after filtering or
		// sorting still resolves to the row shown.
		CategoryItem category = adapter.getItem(position);

		// open the photo grid of the selected category, starting at page 1
		PhotoGridFragment photoGridFragment = new PhotoGridFragment(
				category.getId(), category.getName(), 1);

		if (photoGridFragment != null) {
			openFragment(photoGridFragment);
		}
	}

	/**
	 * Only a trangchinh host can show fragments; with any other host, or once detached, the click
	 * does nothing.
	 */
	private void openFragment(Fragment fragment) {
		if (getActivity() == null)
			return;
		if (getActivity() instanceof trangchinh) {
			((trangchinh) getActivity()).showFragment(fragment);
		}
	}

	public static void refreshAdapter() {
		Message message = Message.obtain();
		refreshHandler.sendMessage(message);
	}

	// ***********************
	// ** Category adapter **
	// ***********************

	public class CategoryAdapter extends ArrayAdapter<CategoryItem> {

		public CategoryAdapter(Context context) {
			super(context, 0);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(
						R.layout.theloai_row, parent, false);
			}
			CategoryItem item = getItem(position);
			ImageView iconView = (ImageView) convertView
					.findViewById(R.id.row_icon);
			iconView.setImageResource(getItem(position).icon);

			TextView titleView = (TextView) convertView
					.findViewById(R.id.row_title);
			titleView.setText(item.getName());

			return convertView;
		}

	}

	/**
	 * Default order: "New Anime Add" first, then the intent's categories from last index to first,
	 * leaving out one fixed id. For ids [a, b, c] the rows are New Anime Add, c, b, a.
	 */
	public void loadCategories() {
		if (adapter == null) {
			adapter = new CategoryAdapter(getActivity());
		}
		adapter.clear();

		// /dành riêng cho album “New Anime Add”
		adapter.add(new CategoryItem("New Anime Add",
				R.drawable.icontheloai3, ALL_CATEGORY_ID));

		for (int i = categoryIds.length - 1; i >= 0; i--) {
			if (categoryIds[i].equals("72157644683194784")) {
				continue;
			} else {
				adapter.add(new CategoryItem(categoryNames[i],
						R.drawable.icontheloai3, categoryIds[i]));
			}
		}
	}

	public void filterCategories(String query) {
		// An empty query restores the full list in the current order, including the "New Anime Add"
		// entry that the filter below never adds.
		if (query.length() == 0) {
			if (sorted) {
				loadSortedCategories();
			} else {
				loadCategories();
			}
			return;
		}

		// Keeps the categories whose names contain the query, ignoring case, in the same reversed
		// order as loadCategories. For example, "nar" matches "Naruto".
		adapter.clear();
		for (int i = categoryIds.length - 1; i >= 0; i--) {
			if (categoryIds[i].equals("72157644683194784")) {
				continue;
			} else {
				if (categoryNames[i].toLowerCase().contains(
						query.toLowerCase())) {
					adapter.add(new CategoryItem(categoryNames[i], R.drawable.icontheloai3, categoryIds[i]));
					
				}
			}
		}

	}

	/**
	 * Packs each name and id as "name////id", sorts the packed strings without regard to case,
	 * then splits them again. Because the name comes first, rows are ordered by name and equal
	 * names by id. Names and ids must not contain "////" for the split to return them intact.
	 */
	public void loadSortedCategories() {
		if (adapter == null) {
			adapter = new CategoryAdapter(getActivity());
		}
		adapter.clear();

		ArrayList<String> sortedCategoriesByName = new ArrayList<String>();

		// Here "New Anime Add" is sorted in with the other names, not pinned to the top.
		sortedCategoriesByName.add("New Anime Add" + "////" + ALL_CATEGORY_ID);

		for (int i = 0; i < categoryIds.length; i++) {
			if (categoryIds[i].equals("72157644683194784")) {
				continue;
			} else {
				sortedCategoriesByName.add(categoryNames[i] + "////"
						+ categoryIds[i]);
			}
		}

		// sắp xếp tên
		Collections.sort(sortedCategoriesByName, nameComparator);

		for (int i = 0; i < sortedCategoriesByName.size(); i++) {
			String info = sortedCategoriesByName.get(i);
			String category_name = info.split("////")[0];
			String category_id = info.split("////")[1];

			adapter.add(new CategoryItem(category_name,
					R.drawable.icontheloai3, category_id));
		}
	}

	Comparator<String> nameComparator = new Comparator<String>() {
		public int compare(String o1, String o2) {
			return compareIgnoreCase(o1, o2);
		}

		public int compareIgnoreCase(String name1, String name2) {
			return String.CASE_INSENSITIVE_ORDER.compare(name1, name2);
		}
	};

	/**
	 * The icon is a drawable resource id; the id is what onListItemClick passes to
	 * PhotoGridFragment.
	 */
	private class CategoryItem {
		public String name;
		public int icon;
		public String id;

		public CategoryItem(String aname, int icon, String id) {
			this.name = aname;
			this.icon = icon;
			this.id = id;
		}

		public String getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		public void setName(String aname) {
			name = aname;
		}

		public void setId(String aid) {
			id = aid;
		}

	}
}
