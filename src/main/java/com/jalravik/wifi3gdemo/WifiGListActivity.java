/*
 * List screen that hosts WifiGListFragment and receives its selections through Callbacks. In a
 * two-pane layout each selection replaces the fragment in the detail container; in one pane it
 * starts WifiGDetailActivity with the id as item_id.
 */
package com.jalravik.wifi3gdemo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import com.jalravik.wifi3g_demo.fragements.Fragment_2g3g;
import com.jalravik.wifi3g_demo.fragements.Fragment_CurrentNetworkStatus;
import com.jalravik.wifi3g_demo.fragements.Wifi_fragment;

public class WifiGListActivity extends Activity implements
		WifiGListFragment.Callbacks {

	private boolean mTwoPane;

	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wifig_list);

		getActionBar().setDisplayHomeAsUpEnabled(true);

		getActionBar().setBackgroundDrawable(
				getResources().getDrawable(R.drawable.actionbar_bg_gradient));

		// The layout chosen for the device decides the mode: only the two-pane one has this
		// container, and there list items stay highlighted when clicked.
		if (findViewById(R.id.wifig_detail_container) != null) {
			mTwoPane = true;

			((WifiGListFragment) getFragmentManager().findFragmentById(
					R.id.wifig_list)).setActivateOnItemClick(true);
		}

	};

	@Override
	public void onItemSelected(String id) {
		if (mTwoPane) {
			// Id "1" shows network status and "2" shows Wi-Fi; any other id, null included, falls
			// through to the 2G/3G fragment.
			if ("1".equals(id)) {
				getFragmentManager().beginTransaction()
						.replace(R.id.wifig_detail_container, new Fragment_CurrentNetworkStatus())
						.commit();
			} else if ("2".equals(id)) {
				getFragmentManager().beginTransaction()
						.replace(R.id.wifig_detail_container, new Wifi_fragment())
						.commit();
			} else {

				getFragmentManager().beginTransaction()
						.replace(R.id.wifig_detail_container, new Fragment_2g3g())
						.commit();
			}

		} else {
			Intent detailIntent = new Intent(this, WifiGDetailActivity.class);
			detailIntent.putExtra("item_id", id);
			startActivity(detailIntent);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Home finishes the activity; true is returned for every item, including ones not handled.
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;

		default:
			break;
		}
		return true;
	}

}
