/*
 * List fragment that, once its activity exists, fills itself with three fixed sample rows in the
 * platform's one-line item layout.
 */
package com.allemex.animewallfullhd.masterui;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.widget.ArrayAdapter;

public class SampleListFragment extends ListFragment {

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setListAdapter(new ArrayAdapter<String>(getActivity(),
				android.R.layout.simple_list_item_1, new String[] { "Sample 1", "Sample 2",
						"Sample 3" }));
	}
}
