package com.jalravik.wifi3g_demo;

import android.app.Activity;
import android.os.Bundle;

import com.jalravik.wifi3gdemo.WifiGDetailFragment;

/**
 * An activity representing a single Data detail screen. It is started from
 * {@link WifiGListActivity} when that activity is not in two-pane mode.
 * <p>
 * This activity is mostly just a 'shell' activity containing nothing more than
 * a {@link WifiGDetailFragment}.
 */
public class WifiGDetailActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wifig_detail);

		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setBackgroundDrawable(
				getResources().getDrawable(
						R.drawable.actionbar_bg_gradient));

		// On recreation the fragment manager restores the existing fragment; adding another here
		// would put two in the container.
		if (savedInstanceState == null) {

			Bundle arguments = new Bundle();
			// Passes the caller's "item_id" through unchanged; it is null when the intent has no
			// such extra.
			arguments.putString("item_id", getIntent()
					.getStringExtra("item_id"));
			WifiGDetailFragment fragment = new WifiGDetailFragment();
			fragment.setArguments(arguments);
			getFragmentManager().beginTransaction()
					.add(R.id.wifig_detail_container, fragment).commit();
			
			
		}
	}
}
