package com.jalravik.wifi3gdemo;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalravik.wifi3g_demo.fragements.Fragment_2g3g;
import com.jalravik.wifi3g_demo.fragements.Fragment_CurrentNetworkStatus;
import com.jalravik.wifi3g_demo.fragements.Wifi_fragment;

/**
 * The detail of one item of {@link WifiGListFragment}, given under "item_id": it shows the screen
 * that two-pane mode shows for that id.
 */
public class WifiGDetailFragment extends Fragment {

	public WifiGDetailFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_wifig_detail, container, false);
		// On recreation the child fragment manager restores the screen already shown.
		if (savedInstanceState == null) {
			String id = getArguments().getString("item_id");
			Fragment fragment;
			if ("1".equals(id)) {
				fragment = new Fragment_CurrentNetworkStatus();
			} else if ("2".equals(id)) {
				fragment = new Wifi_fragment();
			} else {
				fragment = new Fragment_2g3g();
			}
			getChildFragmentManager().beginTransaction().replace(R.id.wifig_detail, fragment).commit();
		}
		return root;
	}
}
