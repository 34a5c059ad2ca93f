/*
 * Start screen whose two click handlers launch NFCReaderActivity or NfCWriterActivity. The action
 * bar gets the app title, a gradient background and an Up button that closes the screen.
 */
package com.jalravik.nfcsample;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

public class NfcMainActivity extends Activity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nfc_main);

		getActionBar().setTitle(getResources().getString(R.string.nfc_app_name));
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.actionbar_bg_gradient));
	}
	
	public void openReader(View v) {
		startActivity(new Intent(this, NFCReaderActivity.class));
	}

	public void openWriter(View v) {
		startActivity(new Intent(this, NfCWriterActivity.class));
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Home finishes this activity, and true is returned for every item id.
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
