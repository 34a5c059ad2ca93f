/*
 * Single-pane detail screen: it sets up the action bar and, on first creation, adds a
 * WifiGDetailFragment to the detail container, passing the launching intent's item_id as its
 * argument.
 */
package com.jalravik.wifi3gdemo;

import android.app.Activity;
import android.os.Bundle;

public class WifiGDetailActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wifig_detail);

		// Show the Up button in the action bar.
		getActionBar().setDisplayHomeAsUpEnabled(true);

		getActionBar().setBackgroundDrawable(
				getResources().getDrawable(R.drawable.actionbar_bg_gradient));
		// After recreation the fragment manager restores the earlier fragment, so adding one again
		// would stack a second copy.
		if (savedInstanceState == null) {
			Bundle arguments = new Bundle();
			arguments.putString("item_id", getIntent()
					.getStringExtra("item_id"));
			WifiGDetailFragment fragment = new WifiGDetailFragment();
			fragment.setArguments(arguments);
			getFragmentManager().beginTransaction()
					.add(R.id.wifig_detail_container, fragment).commit();
		}
	}

}
