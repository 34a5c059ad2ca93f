/*
 * Shows one summary of the active connection, checking Wi-Fi first and then mobile. onCreateView
 * caches the ConnectivityManager in conMan before calling isNetworkWifi and isNetworkGPRS, which
 * both read it. It then prints the state, type name and roaming flag from the NetworkInfo kept in
 * nInfo.
 */
package com.jalravik.wifi3g_demo.fragements;

import android.app.Fragment;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.jalravik.wifi3g_demo.R;

public class Fragment_CurrentNetworkStatus extends Fragment{
	TextView tv;
	ConnectivityManager conMan;
	NetworkInfo nInfo;
	public Fragment_CurrentNetworkStatus() {
	}
	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
		final View root = inflater.inflate( R.layout.fragment_current_network_status , container , false);
		tv=(TextView) root.findViewById(R.id.cns_tv_detail);
		
		conMan = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
		String txt="";
		
		
		// Wi-Fi is checked first, so when both Wi-Fi and mobile are up, the Wi-Fi details are
		// shown.
		if(isNetworkWifi()){
			nInfo = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			
			txt+="You are connected to Wi-Fi\n\n";
		}else if(isNetworkGPRS()){
			nInfo = conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			
			txt+="You are connected to 3G/2G\n\n";
		}else{
			txt="You are connected to a Unknown network.";
		}
		
		 
		
		
		// When nInfo is null, the text built above is replaced with a not-connected message and a
		// toast is shown.
		if(nInfo != null){
			txt+="Connected Network Info" +"\n\tState "+ nInfo.getState() + "\n\tNetwork Type : "+ nInfo.getTypeName()  + "\n\tRoaming  : "+nInfo.isRoaming();
			
		}else{
			txt="You are not connected.";
			Toast.makeText(getActivity(), "Please check network connection.", Toast.LENGTH_SHORT).show();
		}
		tv.setText(txt);
		return root;
	}
	public boolean isNetworkWifi(){
		NetworkInfo.State wifi = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
		return (wifi == NetworkInfo.State.CONNECTED || wifi == NetworkInfo.State.CONNECTING) ? true : false;
	}
	public boolean isNetworkGPRS(){
		NetworkInfo info = conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo.State mobile = info == null ? null : info.getState();
		// A missing mobile NetworkInfo leaves mobile null, which matches neither state, so the
		// method returns false.
		return (mobile == NetworkInfo.State.CONNECTED || mobile == NetworkInfo.State.CONNECTING) ? true : false;
	}
}
