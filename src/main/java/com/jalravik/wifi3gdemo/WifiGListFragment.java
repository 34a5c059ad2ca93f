package com.jalravik.wifi3gdemo;

import android.app.Activity;
import android.app.ListFragment;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * The list of the Wi-Fi 3G/2G screens. Its activity implements {@link Callbacks}; an item's id is
 * the one the activities route: "1" network status, "2" Wi-Fi, "3" 3G/2G.
 */
public class WifiGListFragment extends ListFragment {

	public interface Callbacks {
		public void onItemSelected(String id);
	}

	private static final String[] IDS = { "1", "2", "3" };
	private static final String[] TITLES = { "Current Network Status", "Wi-Fi", "3G/2G" };

	private Callbacks mCallbacks;

	public WifiGListFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setListAdapter(new ArrayAdapter<String>(getActivity(),
				android.R.layout.simple_list_item_activated_1, android.R.id.text1, TITLES));
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mCallbacks = (Callbacks) activity;
	}

	@Override
	public void onListItemClick(ListView listView, View view, int position, long id) {
		super.onListItemClick(listView, view, position, id);
		mCallbacks.onItemSelected(IDS[position]);
	}

	/** In two-pane mode the clicked item stays activated. */
	public void setActivateOnItemClick(boolean activateOnItemClick) {
		getListView().setChoiceMode(activateOnItemClick ? ListView.CHOICE_MODE_SINGLE
				: ListView.CHOICE_MODE_NONE);
	}
}
