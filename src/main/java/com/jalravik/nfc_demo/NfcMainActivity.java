/*
 * Home screen that opens the NFC reader or writer screen; openReader and openWriter each start one
 * of those activities and take a View so that they fit the click-handler signature.
 */
package com.jalravik.nfc_demo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import com.jalravik.nfcsample.NFCReaderActivity;

public class NfcMainActivity extends Activity  {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nfc_main);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.actionbar_bg_gradient));
	}

	public void openReader(View v){
		startActivity(new Intent(this, NFCReaderActivity.class));
	}

	public void openWriter(View v){
		startActivity(new Intent(this, NfCWriterActivity.class));	
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Home finishes the screen and falls through into default; every item returns true.
		switch (item.getItemId()) {
		case android.R.id.home:
			this.finish();
		default:
			break;
		}
		return true;
	}
}
