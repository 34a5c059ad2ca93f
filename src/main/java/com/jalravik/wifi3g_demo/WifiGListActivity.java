package com.jalravik.wifi3g_demo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import com.jalravik.wifi3g_demo.fragements.Fragment_2g3g;
import com.jalravik.wifi3g_demo.fragements.Fragment_CurrentNetworkStatus;
import com.jalravik.wifi3g_demo.fragements.Wifi_fragment;
import com.jalravik.wifi3gdemo.WifiGListFragment;

/**
 * An activity representing a list of Data. In single-pane mode, selecting an
 * item leads to a {@link WifiGDetailActivity} representing item details. In
 * two-pane mode, the activity presents the list of items and item details
 * side-by-side.
 * <p>
 * The list of items is a {@link WifiGListFragment}.
 * <p>
 * This activity also implements the required
 * {@link WifiGListFragment.Callbacks} interface to listen for item selections.
 */
public class WifiGListActivity extends Activity implements WifiGListFragment.Callbacks {

	/**
	 * Whether or not the activity is in two-pane mode.
	 */
	private boolean mTwoPane;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wifig_twopane);
		
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setBackgroundDrawable(
				getResources().getDrawable(
						R.drawable.actionbar_bg_gradient));

		if (findViewById(R.id.wifig_detail_container) != null) {
			// If the detail container view is present, the
			// activity is in two-pane mode.
			mTwoPane = true;

			// In two-pane mode, list items should be given the
			// 'activated' state when touched.
			((WifiGListFragment) getFragmentManager().findFragmentById(
					R.id.wifig_list)).setActivateOnItemClick(true);
		}
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// Up only finishes this activity, returning to whatever started it.
			finish();

			break;
		}
		// Every menu item is reported as handled.
		return true;
	}

	/**
	 * Callback method from {@link WifiGListFragment.Callbacks} indicating that
	 * the item with the given ID was selected.
	 */
	@Override
	public void onItemSelected(String id) {
		if (mTwoPane) {
			
			// In two-pane mode, show the detail view in this activity by
			// replacing the detail fragment using a
			// fragment transaction.
			if(id.equals("1")){
				// Replace keeps exactly one detail fragment in the container. Nothing is added to
				// the back stack, so Back leaves the activity instead of stepping through
				// selections.
				getFragmentManager().beginTransaction().replace(R.id.wifig_detail_container,new Fragment_CurrentNetworkStatus()).commit();
				
			}else if(id.equals("2")){
				getFragmentManager().beginTransaction().replace(R.id.wifig_detail_container,new Wifi_fragment()).commit();
				
			}else{
				getFragmentManager().beginTransaction().replace(R.id.wifig_detail_container,new Fragment_2g3g()).commit();
				
			}
		} else {
			
			// In single-pane mode, simply start the detail activity
			// for the selected item ID.
			
			Intent detailIntent = new Intent(this, WifiGDetailActivity.class);
			// The key must match the one WifiGDetailActivity reads.
			detailIntent.putExtra("item_id", id);
			startActivity(detailIntent);
		}
	}
}
