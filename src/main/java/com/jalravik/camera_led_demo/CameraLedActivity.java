/*
 * Lets the user set the power of two camera LEDs with two seek bars, through the Camera.Parameters
 * methods setFlashValue(int, int) and setFlashTorch(boolean), which are looked up by reflection at
 * runtime. onCreate opens the Camera, looks up both methods, restores saved levels and calls
 * initLed. Each seek bar move then goes through setLedPower, which writes both stored levels and
 * turns the torch on. The camera, its last Parameters and the two levels are shared fields;
 * onPause releases the camera and onResume reopens it. If either method is missing, initLed and
 * setLedPower return before touching the LEDs.
 */
package com.jalravik.camera_led_demo;

import android.app.Activity;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.SeekBar;
import android.widget.TextView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class CameraLedActivity extends Activity {

	/**
	 * Tags passed to setLedPower. Only led1 is compared, so any other string sets the first
	 * argument of setFlashValue.
	 */
	private final static String led1 = "led1";
	private final static String led2 = "led2";

	private Camera camera;
	private Camera.Parameters parameters;

	private SeekBar levelLed1 = null;
	private TextView textLed1 = null;
	private SeekBar levelLed2 = null;
	private TextView textLed2 = null;
	/**
	 * Null when the runtime Parameters class lacks the method. initLed and setLedPower check both
	 * fields before invoking.
	 */
	private Method MTAB_SetFlashValues = null;
	private Method MTAB_SetFlashTorch = null;

	/**
	 * The two arguments of setFlashValue, in order. valueFlash1 is driven by levelLed2 and
	 * valueFlash2 by levelLed1.
	 */
	private int valueFlash1;
	private int valueFlash2;

	int progressChanged = 0;
	int progressChanged2 = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState);

		// Both lookups open the camera if it is null, so it is open before initLed runs.
		createMorphoTabletReflectionMethods();
		createMorphoTabletReflectionMethodsSetFlashTorch();

		setContentView(R.layout.activity_camera_led);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.actionbar_bg_gradient));

		textLed1 = ((TextView) findViewById(R.id.flashText1));
		levelLed1 = (SeekBar) findViewById(R.id.seekBar1);
		textLed2 = ((TextView) findViewById(R.id.flashText2));
		levelLed2 = (SeekBar) findViewById(R.id.seekBar2);

		// The keys cross so the mapping matches setLedPower. For example, a levelLed1 progress of
		// 30 saved under "levelLed1" lands in valueFlash2, the value that led1 drives.
		if (savedInstanceState != null) {
			valueFlash1 = savedInstanceState.getInt("levelLed2");
			valueFlash2 = savedInstanceState.getInt("levelLed1");
		}
		initLed();

		levelLed1.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				progressChanged = progress;
				textLed1.setText("Value of Led1: " + progress);
				// Runs on user drags and also on setProgress from onRestoreInstanceState, so
				// restored levels are sent to the LED as well.
				setLedPower(led1, progressChanged);
			}

			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});

		levelLed2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				progressChanged2 = progress;
				textLed2.setText("Value of Led2: " + progress);
				setLedPower(led2, progressChanged2);
			}

			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			public void onStopTrackingTouch(SeekBar seekBar) {
			}

		});
	}

	private void createMorphoTabletReflectionMethods() {
		/* get methods for tablet specific flashlight parameters */
		if (camera == null) {
			camera = Camera.open();
		}
		// Uses the class of the actual Parameters object, which may be a device-specific subclass.
		// This lets getMethod find methods that Camera.Parameters itself does not declare.
		Class<? extends Camera.Parameters> parametersClass = camera.getParameters().getClass();
		Class[] paramTypes = new Class[2];
		paramTypes[0] = int.class;
		paramTypes[1] = int.class;
		try {
			// Looks up a setFlashValue(int, int) on the device's runtime Parameters class. If it
			// is absent the field stays null, and initLed and setLedPower leave the LEDs alone.
			MTAB_SetFlashValues = parametersClass.getMethod("setFlashValue", paramTypes);

		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
	}

	private void createMorphoTabletReflectionMethodsSetFlashTorch() {
		/* get methods for tablet specific flashlight parameters */
		if (camera == null) {
			camera = Camera.open();
		}

		Class<? extends Camera.Parameters> parametersClass = camera.getParameters().getClass();
		Class[] paramTypes = new Class[1];
		paramTypes[0] = boolean.class;
		try {
			MTAB_SetFlashTorch = parametersClass.getMethod("setFlashTorch", paramTypes);

		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
	}

	public void initLed() {
		if (camera == null) {
			camera = Camera.open();
		}
		parameters = camera.getParameters();
		if (MTAB_SetFlashValues == null || MTAB_SetFlashTorch == null) {
			return;
		}

		try {
			// The torch is turned off, both levels are written, then the torch is turned on. All
			// three calls act on the same Parameters object, which only reaches the camera at
			// setParameters below.
			MTAB_SetFlashTorch.invoke(parameters, false);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}

		try {
			MTAB_SetFlashValues.invoke(parameters, valueFlash1, valueFlash2);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}

		try {
			MTAB_SetFlashTorch.invoke(parameters, true);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		camera.setParameters(parameters);
	}

	public void setLedPower(String device, int value) {
		// Requires an open camera. After onPause the field is null until onResume reopens it.
		parameters = camera.getParameters();
		if (MTAB_SetFlashValues == null || MTAB_SetFlashTorch == null) {
			return;
		}
		// For example, setLedPower(led1, 40) with valueFlash1 at 10 sends setFlashValue(10, 40).
		if (device.equals(led1)) {
			valueFlash2 = value;
		} else {
			valueFlash1 = value;
		}
		try {
			MTAB_SetFlashValues.invoke(parameters, valueFlash1, valueFlash2);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}

		try {
			MTAB_SetFlashTorch.invoke(parameters, true);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		camera.setParameters(parameters);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// Home parent activity
			finish();
			break;
		default:
			break;
		}
		// Returns true for every item, so no selection is passed on to other handlers.
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (camera == null) {
			camera = Camera.open();
		}
	}

	@Override
	protected void onPause() {
		// Release frees the camera for other apps. Nulling the field makes onResume and the other
		// null checks open it again.
		if (camera != null) {
			camera.stopPreview();
			camera.release();
			camera = null;
		}
		super.onPause();
	}

	/**
	 * Called to store the state of the View (the values of the Led flash) when the Activity stop and restart
	 */
	protected void onSaveInstanceState(Bundle saveInstanceState) {
		super.onSaveInstanceState(saveInstanceState);

		// Saves the seek bar positions rather than valueFlash1 and valueFlash2; onCreate reads
		// them back with the keys crossed.
		saveInstanceState.putInt("levelLed1", levelLed1.getProgress());
		saveInstanceState.putInt("levelLed2", levelLed2.getProgress());
	}

	/**
	 * Called when the Activity stop and restart, this method set the state of the Seekbar
	 */
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		// Bundle.getInt returns 0 for a missing key, so an absent level sets its seek bar to zero.
		levelLed1.setProgress(savedInstanceState.getInt("levelLed1"));
		levelLed2.setProgress(savedInstanceState.getInt("levelLed2"));
	}

}
