/*
 * Lists nearby Wi-Fi networks and lets the user switch Wi-Fi on or off. A broadcast receiver is
 * registered for scan-result broadcasts in onCreate and unregistered in onDestroy, and it rebuilds
 * the list each time results arrive. The scan button only requests a scan; the results reach the
 * screen later through that receiver.
 */
package com.jalravik.wifi3g_demo.fragements;

import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.Toast;

import com.jalravik.wifi3g_demo.R;

import java.util.ArrayList;
import java.util.List;

public class Wifi_fragment extends Fragment{
	ListView lv_scan_list;
	Button btn_scan;
	CheckBox cb_enable_disable;
	WifiManager wifiManager;
	ArrayList<String> wifis;
	WifiScanReceiver wifiReciever;
	public Wifi_fragment() {
	}
	@Override
    public void onCreate(Bundle savedInstanceState) {
       super.onCreate(savedInstanceState);
       // The receiver is registered on the activity, so onDestroy must unregister the same
       // instance held in wifiReciever.
       wifiReciever = new WifiScanReceiver();
       getActivity().registerReceiver(wifiReciever, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
    }
	@Override
    public void onDestroy() {
       super.onDestroy();
       getActivity().unregisterReceiver(wifiReciever);
    }
	
	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
		final View root = inflater.inflate( R.layout.fragment_wifi , container , false);
		lv_scan_list = (ListView)root.findViewById(R.id.wifi_lv);
		btn_scan = (Button) root.findViewById(R.id.wifi_btn_scan);
		cb_enable_disable =(CheckBox) root.findViewById(R.id.wifi_cb_enable_disable);
		wifiManager = (WifiManager) getActivity().getSystemService(Context.WIFI_SERVICE);
		
		boolean isWifiEnabled=wifiManager.isWifiEnabled();
		// The initial state is set before the listener is attached, so reflecting the current
		// Wi-Fi state here does not call setWifiEnabled.
		cb_enable_disable.setChecked(isWifiEnabled);
		cb_enable_disable.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				wifiManager.setWifiEnabled(isChecked);
				
			}
		});
		btn_scan.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The checkbox state is used as the test for whether Wi-Fi is on; while it is
				// unchecked, no scan is requested.
				if(cb_enable_disable.isChecked()){
					Toast.makeText(getActivity(), "Scan Start...", Toast.LENGTH_SHORT).show();
					wifiManager.startScan();
				}else{
					Toast.makeText(getActivity(), "Enable Wifi Please", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		
		
		
		
		return root;
	}
	class WifiScanReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context c, Intent intent) {
        	// Reads wifiManager and lv_scan_list, which onCreateView assigns. Each scan result
        	// becomes one row holding its SSID and capabilities, and a new adapter replaces the
        	// previous list.
        	List<ScanResult> wifiScanList = wifiManager.getScanResults();
        	wifis = new ArrayList<String>();
        	for(int i = 0; i < wifiScanList.size(); i++){
        		ScanResult sr=wifiScanList.get(i);
        		wifis.add("\n"+sr.SSID + " \n\n\t" + sr.capabilities+"\n");
        		}
        	lv_scan_list.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, wifis));
        	
			
        }
}
}
