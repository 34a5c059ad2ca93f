/*
 * Loads the local page named by a string resource into a WebView with JavaScript on, and exposes
 * to that page a CbmWebInterface built on this activity and the view.
 */
package com.jalravik.web.cbm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * Hosts the CBM page: the page reaches CbmWebInterface under that name, and the file choosers it
 * starts answer here.
 */
public class CbmWebActivity extends Activity {

	WebView wv;
	CbmWebInterface cbmWebInterface;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cbm_web_activity);
		wv = (WebView) findViewById(R.id.webView1);
		wv.getSettings().setJavaScriptEnabled(true);

		cbmWebInterface = new CbmWebInterface(this, wv);
		wv.addJavascriptInterface(cbmWebInterface, "CbmWebInterface");
		wv.loadUrl(getResources().getString(R.string.local_jsfile_path));

		getActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.actionbar_bg_gradient));
		getActionBar().setTitle(getResources().getString(R.string.cbm_web_app_name));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes every request code to the interface unfiltered, after the base class has seen it.
		cbmWebInterface.onActivityResult(requestCode, resultCode, data);
	}
}
