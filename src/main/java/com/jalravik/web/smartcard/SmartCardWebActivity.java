/*
 * Hosts the bundled smart card web page in a WebView and exposes a WebInterface to it as
 * SmartCardWebAPI. The WebInterface, built with this activity as its context, registers its
 * broadcast receiver on the activity; onDestroy closes the reader and then unregisters that
 * receiver.
 */
package com.jalravik.web.smartcard;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

public class SmartCardWebActivity extends Activity {

	WebView mWebView;
	WebInterface wi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.smartcard_web_activity_main);
		mWebView = (WebView) findViewById(R.id.smartcard_web_view);
		// The constructor registers wi.mReceiver on this activity, which is why onDestroy must
		// unregister it.
		wi = new WebInterface(mWebView, this);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.addJavascriptInterface(wi, "SmartCardWebAPI");
		mWebView
				.loadUrl("file:///android_asset/www_sc_web/index.html");
		
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.actionbar_bg_gradient));
		getActionBar().setTitle(getResources().getString(R.string.sc_web_app_name));
	}

	/**
	 * Releases the reader that the web interface may have opened, and its receiver.
	 */
	protected void onDestroy() {
		super.onDestroy();
		
		wi.closeReader();
		unregisterReceiver(wi.mReceiver);
	}

}
