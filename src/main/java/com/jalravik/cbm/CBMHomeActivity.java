/*
 * Home screen of the fingerprint part: two buttons share one click listener that starts the
 * capture or the verify screen, and the action bar's up button closes this screen.
 */
package com.jalravik.cbm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

/**
 * CBM home: Capture opens the capture screen, Verify the verify screen.
 */
public class CBMHomeActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cbm_activity_main);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.actionbar_bg_gradient));
		findViewById(R.id.btnCBMCapture).setOnClickListener(this);
		findViewById(R.id.btnCBMVerify).setOnClickListener(this);
	}

	public void onClick(View v) {
		// Any click that is not on the capture button opens the verify screen; only these two
		// buttons have this listener.
		if (v.getId() == R.id.btnCBMCapture)
			startActivity(new Intent(this, CaptureActivity.class));
		else
			startActivity(new Intent(this, VerifyActivity.class));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			// Up closes this screen, returning to the one below it.
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
