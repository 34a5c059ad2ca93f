/*
 * Shows a form with four text fields, a drawing pad, and a toggle that mirrors a stylus-mode flag
 * kept in device settings. onCreate and onResume read the flag from System settings and fall back
 * to Secure settings when it is absent, recording in isSecure which table holds it. A toggle click
 * writes the System value directly. When the flag lives in Secure settings, the click instead
 * opens a dialog that leads to the accessibility screen. save writes the pad as a PNG named from
 * the fields, and delete resets the fields and the pad.
 */
package com.jalravik.stylus_demo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.provider.Settings.SettingNotFoundException;
import android.text.InputFilter;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;
import android.widget.ToggleButton;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class StylusActivity extends Activity {

	Button btn_delete = null;
	Button btn_save = null;
	EditText nameEditText = null;
	EditText firstNameEditText = null;
	EditText ageEditText = null;
	EditText birthPlaceEditText = null;
	LinearLayout mDrawingPad = null;
	ToggleButton switch_mode = null;
	public static final String ACCESSIBILITY_TOUCH_PANEL_ENABLED = "accessibility_touch_panel_enabled";
	/**
	 * True when the flag was not found in System settings, so a toggle click must go through the
	 * accessibility screen instead of writing the value here.
	 */
	public boolean isSecure = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// The pad view is created before the layout is set and added to the container below;
		// delete swaps in a new one to clear the drawing.
		DrawingView mDrawingView = new DrawingView(this);
		setContentView(R.layout.activity_stylus);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.actionbar_bg_gradient));

		btn_delete = (Button) findViewById(R.id.btn_delete);
		btn_save = (Button) findViewById(R.id.btn_save);
		nameEditText = (EditText) findViewById(R.id.nameEditText);
		firstNameEditText = (EditText) findViewById(R.id.firstNameEditText);
		ageEditText = (EditText) findViewById(R.id.ageEditText);
		// accept ages from 1 to 150 only
		ageEditText.setFilters(new InputFilter[] { new InputFilterMinMax("1", "150") });
		birthPlaceEditText = (EditText) findViewById(R.id.placeOfBirthEditText);
		mDrawingPad = (LinearLayout) findViewById(R.id.view_drawing_pad);
		mDrawingPad.addView(mDrawingView);
		switch_mode = (ToggleButton) findViewById(R.id.switch1);

		try {

			// Throws SettingNotFoundException when the key is absent, and that is what routes
			// control to the Secure lookup.
			int valueStylus = Settings.System.getInt(getContentResolver(), ACCESSIBILITY_TOUCH_PANEL_ENABLED);

			// Only the value 1 counts as enabled; 0 or any other number unchecks the toggle.
			switch_mode.setChecked((valueStylus == 1));
			isSecure = false;

		} catch (SettingNotFoundException e) {
			e.printStackTrace();

			// Set before the Secure lookup, so even when the key is missing from both tables, a
			// toggle click opens the dialog.
			isSecure = true;

			try {
				int valueStylus = Settings.Secure.getInt(getContentResolver(), ACCESSIBILITY_TOUCH_PANEL_ENABLED);

				switch_mode.setChecked((valueStylus == 1));

			} catch (SettingNotFoundException e1) {
				e1.printStackTrace();
			}
		}

		switch_mode.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The toggle has already flipped by the time of the click, so isChecked gives the
				// state the user asked for.
				if (!isSecure) {
					if (switch_mode.isChecked()) {
						Settings.System.putInt(getContentResolver(), ACCESSIBILITY_TOUCH_PANEL_ENABLED, 1);
						Toast.makeText(getApplicationContext(), "Stylus mode enable.", Toast.LENGTH_SHORT).show();
					} else {
						Settings.System.putInt(getContentResolver(), ACCESSIBILITY_TOUCH_PANEL_ENABLED, 0);
						Toast.makeText(getApplicationContext(), "Stylus mode disable.", Toast.LENGTH_SHORT).show();
					}
				} else {
					showAccesibilitySettingsDialog();
				}
			}
		});
	}

	public void showAccesibilitySettingsDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// The message depends on whether the user is turning the mode on or off.
		if (switch_mode.isChecked()) {
			builder.setMessage(R.string.pop_up);
		} else {
			builder.setMessage(R.string.pop_up_disable);
		}
		builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialogInterface, int i) {
				// Show accessibility settings
				Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
				startActivity(intent);
			}
		});
		builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialogInterface, int i) {
				// Canceled.
				try {
					// Cancel reloads the Secure value so the toggle, already flipped by the click,
					// returns to the stored state; if the key is missing, the toggle keeps its
					// flipped state.
					int valueStylus = Settings.Secure.getInt(getContentResolver(), ACCESSIBILITY_TOUCH_PANEL_ENABLED);

					switch_mode.setChecked((valueStylus == 1));

				} catch (SettingNotFoundException e) {
					e.printStackTrace();
				}
			}
		});
		builder.create().show();
	}

	/**
	 * Repeats the lookup from onCreate so a change made in the accessibility screen shows on the
	 * toggle when the user returns.
	 */
	protected void onResume() {
		super.onResume();
		try {

			int valueStylus = Settings.System.getInt(getContentResolver(), ACCESSIBILITY_TOUCH_PANEL_ENABLED);

			switch_mode.setChecked((valueStylus == 1));
			isSecure = false;

		} catch (SettingNotFoundException e) {
			e.printStackTrace();

			isSecure = true;

			try {
				int valueStylus = Settings.Secure.getInt(getContentResolver(), ACCESSIBILITY_TOUCH_PANEL_ENABLED);

				switch_mode.setChecked((valueStylus == 1));

			} catch (SettingNotFoundException e1) {
				e1.printStackTrace();
			}
		}
	}

	public void delete(View v) {
		nameEditText.setText("");
		firstNameEditText.setText("");
		ageEditText.setText("");
		birthPlaceEditText.setText("");
		// The pad is replaced with a blank new view rather than erased in place.
		mDrawingPad.removeAllViews();
		DrawingView mDrawingView = new DrawingView(this);
		mDrawingPad.addView(mDrawingView);
	}

	/**
	 * Saves the pad under the external storage root, named by joining name, first name, age and
	 * birth place. An empty field adds its hint text instead, so "Doe", "Jane", "30" and an empty
	 * place give "DoeJane30" plus that hint, then ".png".
	 */
	public void save(View v) {

		try {
			String name = nameEditText.getHint().toString();
			String firstName = firstNameEditText.getHint().toString();
			String age = ageEditText.getHint().toString();
			String birthPlace = birthPlaceEditText.getHint().toString();

			if (!(nameEditText.getText().toString().equals("") || nameEditText.getText().toString().equals(null))) {
				name = nameEditText.getText().toString();
			}
			if (!(firstNameEditText.getText().toString().equals("")
					|| firstNameEditText.getText().toString().equals(null))) {
				firstName = firstNameEditText.getText().toString();

			}
			if (!(ageEditText.getText().toString().equals("") || ageEditText.getText().toString().equals(null))) {

				age = ageEditText.getText().toString();
			}
			if (!(birthPlaceEditText.getText().toString().equals("")
					|| birthPlaceEditText.getText().toString().equals(null))) {

				birthPlace = birthPlaceEditText.getText().toString();

			}
			String fileName = name + firstName + age + birthPlace;
			// Enabling the drawing cache lets getDrawingCache return a bitmap of the pad container
			// as it is currently drawn.
			mDrawingPad.setDrawingCacheEnabled(true);
			Bitmap bitmap = mDrawingPad.getDrawingCache();
			String mPath = String
					.format("%s/%s.png", android.os.Environment.getExternalStorageDirectory().getPath(), fileName);

			FileOutputStream outStream = null;

			// A file with the same name is overwritten, because FileOutputStream opens without
			// append.
			outStream = new FileOutputStream(mPath);
			try {
				// PNG is lossless, so the quality argument of 0 has no effect on the output.
				bitmap.compress(Bitmap.CompressFormat.PNG, 0, outStream);
				outStream.flush();
			} finally {
				outStream.close();
			}
			// The toast appears only after the stream has closed; on failure the error is only
			// logged and the user sees no message.
			Toast.makeText(getApplicationContext(), "Saved at " + mPath, Toast.LENGTH_SHORT).show();

		} catch (FileNotFoundException e) {
			e.printStackTrace();
			Log.e(StylusActivity.class.toString(), "FileNotFoundException");
		} catch (IOException e) {
			e.printStackTrace();
			Log.e(StylusActivity.class.toString(), "IOException");
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		switch (id) {

		case android.R.id.home:
			finish();
			break;
		}

		// Returns true for every item, so menu selections are never passed on to the base class.
		return true;
	}
}
