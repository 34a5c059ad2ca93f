/*
 * Shows whether the device has a mobile data connection and which generation of mobile network it
 * reports. onCreateView builds the text in one pass. isNetworkGPRS checks the mobile connection
 * state through ConnectivityManager, and getNetworkClass maps the TelephonyManager network type to
 * a 2G, 3G or 4G label.
 */
package com.jalravik.wifi3g_demo.fragements;

import android.app.Fragment;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalravik.wifi3g_demo.R;

public class Fragment_2g3g extends Fragment{
	TextView tv;
	public Fragment_2g3g() {
	}
	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
		final View root = inflater.inflate( R.layout.fragment_2g3g , container , false);
		tv=(TextView) root.findViewById(R.id.mob_tv_detail);
		String txt="";
		
		boolean isMobile=isNetworkGPRS();
		if(isMobile){
		txt+="You are connected to Mobile Network\n\n";
		
		}else{
			txt+="You are not connected with 3G/2G\n\n";
		}
		
		// The label is shown even when there is no mobile connection, because getNetworkClass
		// reads the telephony network type and not the connection state.
		txt+="Network Type "+getNetworkClass();
		tv.setText(txt);
		
		return root;
	}
	
	/**
	 * CONNECTING counts as connected. getNetworkInfo gives null for a type the device lacks, so a
	 * device without a mobile radio counts as not connected.
	 */
	public boolean isNetworkGPRS(){
		ConnectivityManager conMan = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo.State mobile = info == null ? null : info.getState();
		return (mobile == NetworkInfo.State.CONNECTED || mobile == NetworkInfo.State.CONNECTING) ? true : false;
	}
	public String getNetworkClass() {
		TelephonyManager mTelephonyManager = (TelephonyManager)
		getActivity().getSystemService(Context.TELEPHONY_SERVICE);
		int networkType = mTelephonyManager.getNetworkType();
	 	String network="Unknown";
		// Each listed type maps to a label; for example, NETWORK_TYPE_LTE gives "4G" and
		// NETWORK_TYPE_HSPAP gives "3G". GPRS returns at once. UNKNOWN and any type not listed
		// fall to the default and return "Unknown".
		switch (networkType) {
			
			case TelephonyManager.NETWORK_TYPE_GPRS:
			return "2G";
			case TelephonyManager.NETWORK_TYPE_EDGE:
			 network="2G";
			break;
			case TelephonyManager.NETWORK_TYPE_UMTS:
			network="3G";
			break;
			case TelephonyManager.NETWORK_TYPE_HSDPA:
			network="3G";
			break;
			case TelephonyManager.NETWORK_TYPE_HSPA:
			network="3G";
			break;
			case TelephonyManager.NETWORK_TYPE_HSUPA:
			network="3G";
			break;
			case TelephonyManager.NETWORK_TYPE_CDMA:
			network="2G";
			break; 
			case TelephonyManager.NETWORK_TYPE_EVDO_0:
			network="3G";
			break;
			case TelephonyManager.NETWORK_TYPE_EVDO_A:
			network="3G";
			break;
			case TelephonyManager.NETWORK_TYPE_EVDO_B:
			network="3G";
			break;
			case TelephonyManager.NETWORK_TYPE_1xRTT:
			network="2G";
			break;
			case TelephonyManager.NETWORK_TYPE_LTE:
			network="4G";
			break;
			case TelephonyManager.NETWORK_TYPE_EHRPD:
			network="3G";
			break; 
			case TelephonyManager.NETWORK_TYPE_HSPAP:
			network="3G";
			break;
			case TelephonyManager.NETWORK_TYPE_IDEN:
			network="2G";
			break; 
			case TelephonyManager.NETWORK_TYPE_UNKNOWN:
			default:
			return "Unknown";
		}
	 	// Reached only from cases that break, so network holds one of the listed labels here.
	 	return network;
	}
	
}
