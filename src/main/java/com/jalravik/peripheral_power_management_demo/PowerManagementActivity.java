/*
 * Shows six check boxes that switch peripheral power on or off and keeps them in step with integer
 * keys in Settings.System. initEDM runs in onCreate and again on every onResume; it reads a key as
 * on only when the key equals 1, and a missing key clears that device's flag and useSetting. While
 * a device's flag holds, powerOnOFF writes 1 or 0 to its key; otherwise it falls back to a
 * reflected UsbManager method with a port index for that device, or, for the SAM card, to a reader
 * of the SE service. Each click handler passes the box's new state and flips the box back when
 * powerOnOFF returns false.
 */
package com.jalravik.peripheral_power_management_demo;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.hardware.usb.UsbManager;
import android.os.Bundle;
import android.provider.Settings;
import android.provider.Settings.SettingNotFoundException;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;

import org.simalliance.openmobileapi.Reader;
import org.simalliance.openmobileapi.SEService;

public class PowerManagementActivity extends Activity {

	/**
	 * Bound in onCreate; initEDM sets them from the settings before any listener is attached.
	 */
	private CheckBox cb_sc, cb_sam, cb_usb, cb_fp, cb_cradle, cb_otg;
	
	/**
	 * Maps each device key to the display name used in toasts; it is filled in onCreate after the
	 * first initEDM, before any click can reach powerOnOFF.
	 */
	private HashMap<String, String> devicesMap = null;
	
	/**
	 * Key names written by powerOnOFF; the getters read the same names as string literals.
	 */
	public static final String DEVICE_MORE_SAM_CARD_ENABLED = "device_more_sam_card_enabled";
	public static final String DEVICE_MORE_SMART_CARD_ENABLED = "device_more_smart_card_enabled";
	public static final String DEVICE_MORE_TYPEA_ENABLED = "device_more_typea_enabled";
	public static final String DEVICE_MORE_CRADLE_ENABLED = "device_more_cradle_enabled";
	public static final String DEVICE_MORE_CBM_ENABLED = "device_more_cbm_enabled";
	public static final String DEVICE_MORE_OTG_ENABLED = "device_more_otg_enabled";
	
	/**
	 * Cleared by any getter that finds its key missing, and never set back to true; initEDM then
	 * prepares the fallback.
	 */
	public boolean useSetting = true;
	/**
	 * One flag per device: true writes the setting, false routes powerOnOFF to the fallback. Like
	 * useSetting, these only ever go from true to false.
	 */
	public boolean otgUseSetting = true;
	public boolean typeaUseSetting = true;
	public boolean cradleUseSetting = true;
	public boolean scUseSetting = true;
	public boolean fpUseSetting = true;
	public boolean samUseSetting = true;

	
	private UsbManager usbmanager = null;
	/**
	 * Stays null until the reflective lookup succeeds; while it is null, every fallback device
	 * except the SAM card reports failure.
	 */
	private Method MTAB_SetUsbportSwitch = null;
	/**
	 * Set by the SE service callback and shut down in onDestroy.
	 */
	private SEService seService = null;

	private void initEDM() {
	    cb_sc.setChecked(getSCPower());
	    cb_sam.setChecked(getSAMPower());
	    cb_usb.setChecked(getUSBPower());
	    cb_fp.setChecked(getCBMPower());
		cb_cradle.setChecked(getCRADLEPower());
		cb_otg.setChecked(getOTGPower());
		
		// Some settings are missing: fall back to the tablet's USB port switch
		if(!useSetting){
			// Runs on every initEDM call that finds a key missing, so the lookup is repeated on
			// each resume.
			usbmanager = (UsbManager) getSystemService(Context.USB_SERVICE);
			createMorphoTabletUsbMethods();

			Toast.makeText(getApplicationContext(), "This page is not set with the current state of the devices.", Toast.LENGTH_SHORT).show();
		}
		
	}
	
	/**
	 * All six getters follow one pattern: a missing key prints the stack trace, clears useSetting
	 * and the device's flag, and leaves the value at 0 so the box shows off. A stored value other
	 * than 1, such as 2, also reads as off.
	 */
	private boolean getOTGPower()
    {
        int valueOTG = 0;
            try {
                valueOTG = Settings.System.getInt(getContentResolver(), "device_more_otg_enabled");
            } catch (SettingNotFoundException e) {
                e.printStackTrace();
                useSetting = false;
                otgUseSetting = false;
            }
        return valueOTG == 1;
    }
	
	/**
	 * A missing cradle key moves the cradle to port index 3.
	 */
	private boolean getCRADLEPower()
    {
        int valueCradel = 0;
            try {
                valueCradel = Settings.System.getInt(getContentResolver(), "device_more_cradle_enabled");
            } catch (SettingNotFoundException e) {
                e.printStackTrace();
                useSetting = false;
                cradleUseSetting = false;
            }
        return valueCradel == 1;
    }
	
	/**
	 * A missing cbm key moves the fingerprint scanner box to port index 2.
	 */
	public boolean getCBMPower()
    {
		int valueCBM = 0;
			try {
				valueCBM = Settings.System.getInt(getContentResolver(), "device_more_cbm_enabled");
			} catch (SettingNotFoundException e) {
				e.printStackTrace();
				useSetting = false;
				fpUseSetting = false;
			}
		return valueCBM == 1;
    }
	
	/**
	 * A missing Type A key moves the USB host box to port index 0.
	 */
	public boolean getUSBPower()
    {
        int valueTypeA = 0;
            try {
                valueTypeA = Settings.System.getInt(getContentResolver(), "device_more_typea_enabled");
            } catch (SettingNotFoundException e) {
                e.printStackTrace();
                useSetting = false;
                typeaUseSetting = false;
            }
        return valueTypeA == 1;
    }
	
	/**
	 * A missing SAM card key sends the SAM box to setSamCardPower instead of a port switch.
	 */
	public boolean getSAMPower()
    {
        int valueSAM = 0;
            try {
                valueSAM = Settings.System.getInt(getContentResolver(), "device_more_sam_card_enabled");
            } catch (SettingNotFoundException e) {
                e.printStackTrace();
                useSetting = false;
                samUseSetting = false;
            }
        return valueSAM == 1;
    }
	
	/**
	 * A missing smart card key moves the smart card box to port index 1.
	 */
	public boolean getSCPower()
    {
        int valueSC = 0;
            try {
                valueSC = Settings.System.getInt(getContentResolver(), "device_more_smart_card_enabled");
            } catch (SettingNotFoundException e) {
                e.printStackTrace();
                useSetting = false;
                scUseSetting = false;
            }
        return valueSC == 1;
    }
	
	@Override
	protected void onResume() {
		super.onResume();
		// Re-reads the settings each time the screen returns to the foreground; on first start
		// this runs right after the initEDM call in onCreate.
		initEDM();
	}
	
	@Override
	protected void onDestroy() {
		// Releases the secure element service that the SAM fallback bound.
		if (seService != null) {
			seService.shutdown();
		}
		super.onDestroy();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_power_management);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setBackgroundDrawable(
				getResources().getDrawable(R.drawable.actionbar_bg_gradient));

		cb_sam = (CheckBox) findViewById(R.id.cb_sam);
		cb_usb = (CheckBox) findViewById(R.id.cb_usbhost);
		cb_fp = (CheckBox) findViewById(R.id.cb_fp);
		cb_sc = (CheckBox) findViewById(R.id.cb_sc);
		cb_cradle = (CheckBox)findViewById(R.id.cb_cradle);
		cb_otg = (CheckBox)findViewById(R.id.cb_otg);
		
		initEDM();
				
		mapDevices();

		// The box has already toggled itself when onClick runs, so isChecked gives the state the
		// user asked for.
		cb_sam.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// powerOnOFF returns false when the power did not change, so the box is set back.
				if(!powerOnOFF(SAM, cb_sam.isChecked())){
					cb_sam.setChecked(!cb_sam.isChecked());
				}
			}
		});

		cb_usb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!powerOnOFF(USBHOST, cb_usb.isChecked())){
					cb_usb.setChecked(!cb_usb.isChecked());
				}
			}
		});

		cb_fp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!powerOnOFF(FP, cb_fp.isChecked())){
					cb_fp.setChecked(!cb_fp.isChecked());
				}
			}
		});

		cb_sc.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!powerOnOFF(SC, cb_sc.isChecked())){
					cb_sc.setChecked(!cb_sc.isChecked());
				}
			}
		});

		cb_cradle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!powerOnOFF(CRADEL, cb_cradle.isChecked())){
					cb_cradle.setChecked(!cb_cradle.isChecked());
				}			
			}
		});

		cb_otg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!powerOnOFF(OTG, cb_otg.isChecked())){
					cb_otg.setChecked(!cb_otg.isChecked());
				}	
			}
		});
		
	}

	private void mapDevices() {
		devicesMap = new HashMap<String, String>();
		devicesMap.put(SC, "Smart Card");
		devicesMap.put(USBHOST,"USB");
		devicesMap.put(FP, "Fingerprint Scanner");
		devicesMap.put(SAM, "SAM Card");
		devicesMap.put(CRADEL, "CRADLE");
		devicesMap.put(OTG, "OTG");
	}
	
	private static final String SC = "sc";
	private static final String SAM = "sam";
	private static final String USBHOST = "usbhost";
	private static final String FP = "fp";
	private static final String CRADEL = "cradle";
	private static final String OTG = "otg";

	
	/**
	 * Writes 1 or 0 to the device's setting, or uses its fallback. It returns false when the
	 * fallback cannot change the power; reflection errors are printed and not rethrown. An unknown
	 * device name changes nothing, but still shows a toast whose name reads "null".
	 */
	public boolean powerOnOFF(String device, boolean power) {
		
		// Starts true, so a settings write always counts as success; only the fallback paths set
		// it to false.
		boolean result = true;
		// A checked box gives 1 and an unchecked one 0; the same value is the second argument to
		// the port switch.
		int value = power ? 1 : 0;

		if(device.equals(SAM)){

			if (samUseSetting) {
				Settings.System.putInt(getContentResolver(), DEVICE_MORE_SAM_CARD_ENABLED, value);
			} else {
				result = setSamCardPower(power);
			}
			
		}else if(device.equals(USBHOST)){
			
			if (typeaUseSetting) {
				Settings.System.putInt(getContentResolver(), DEVICE_MORE_TYPEA_ENABLED, value);
			} else if (MTAB_SetUsbportSwitch == null) {
				result = false;
			} else {
				try {
					// USB host uses port index 0; smart card, fingerprint, cradle and OTG use 1 to
					// 4 in that order.
					MTAB_SetUsbportSwitch.invoke(usbmanager,0,value);
				} catch (IllegalAccessException e) {
					e.printStackTrace();
					result = false;
				} catch (InvocationTargetException e) {
					e.printStackTrace();
					result = false;
				}
			}
			
		}else if(device.equals(SC)){

			if (scUseSetting) {
				
				Settings.System.putInt(getContentResolver(), DEVICE_MORE_SMART_CARD_ENABLED, value);
			} else if (MTAB_SetUsbportSwitch == null) {
				result = false;
			} else {
				try {
					MTAB_SetUsbportSwitch.invoke(usbmanager,1,value);
				} catch (IllegalAccessException e) {
					e.printStackTrace();
					result = false;
				} catch (InvocationTargetException e) {
					e.printStackTrace();
					result = false;
				}
			}
			
		}else if(device.equals(FP)){

			if (fpUseSetting) {
				Settings.System.putInt(getContentResolver(), DEVICE_MORE_CBM_ENABLED, value);
			} else if (MTAB_SetUsbportSwitch == null) {
				result = false;
			} else {
				try {
					MTAB_SetUsbportSwitch.invoke(usbmanager,2,value);
				} catch (IllegalAccessException e) {
					e.printStackTrace();
					result = false;
				} catch (InvocationTargetException e) {
					e.printStackTrace();
					result = false;
				}
			}
			
		}else if(device.equals(CRADEL)){

			if (cradleUseSetting) {
				Settings.System.putInt(getContentResolver(), DEVICE_MORE_CRADLE_ENABLED, value);
			} else if (MTAB_SetUsbportSwitch == null) {
				result = false;
			} else {
				try {
					MTAB_SetUsbportSwitch.invoke(usbmanager,3,value);
				} catch (IllegalAccessException e) {
					e.printStackTrace();
					result = false;
				} catch (InvocationTargetException e) {
					e.printStackTrace();
					result = false;
				}
			}
			
		}else if(device.equals(OTG)){

			if (otgUseSetting) {
				Settings.System.putInt(getContentResolver(), DEVICE_MORE_OTG_ENABLED, value);
			} else if (MTAB_SetUsbportSwitch == null) {
				result = false;
			} else {
				try {
					MTAB_SetUsbportSwitch.invoke(usbmanager,4,value);
				} catch (IllegalAccessException e) {
					e.printStackTrace();
					result = false;
				} catch (InvocationTargetException e) {
					e.printStackTrace();
					result = false;
				}
			}
			
		}
		
		// Failure is checked first, so a failed enable shows "could not be changed" rather than
		// "enabled"; when the last branch is reached, its condition always holds.
		if(!result){
			showTaost("Power could not be changed for "+devicesMap.get(device));
		}else if(power){
			showTaost("Power is enabled for "+devicesMap.get(device));
		}else if(!power){
			showTaost("Power is disabled for "+devicesMap.get(device));
		}
		
		return result;
	}

	/**
	 * Builds a custom toast, a blue LinearLayout holding white text of size 15 with 20-pixel
	 * padding, and shows it centered on screen.
	 */
	public void showTaost(String mMessage) {
		LinearLayout layout = new LinearLayout(this);
		layout.setBackgroundResource(R.color.bg_blue);

		TextView tv = new TextView(this);

		tv.setTextColor(Color.WHITE);
		tv.setTextSize(15);
		tv.setGravity(Gravity.CENTER_VERTICAL);
		tv.setText(mMessage);
		tv.setPadding(20, 20, 20, 20);
		layout.addView(tv);
		Toast toast = new Toast(this);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setView(layout);
		toast.show();
	}

	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Home closes the screen and falls through into default; every item returns true.
		switch (item.getItemId()) {
		case android.R.id.home:
			this.finish();
		default:
			break;
		}
		return true;
	}
	
	
	// Looks up the vendor-specific UsbManager.setUsbportSwitch(int, int) by reflection
	private void createMorphoTabletUsbMethods(){
		
		// getMethod searches the runtime class of the manager, so a public setUsbportSwitch(int,
		// int) declared there or inherited is found.
		Class<? extends UsbManager> usb = usbmanager.getClass();
		Class<?>[] paramTypes = new Class[2];
		paramTypes[0] = int.class;
		paramTypes[1] = int.class;
		try {
			// On NoSuchMethodException the field stays null, and powerOnOFF then reports failure
			// for USB host, smart card, fingerprint, cradle and OTG.
			MTAB_SetUsbportSwitch = usb.getMethod("setUsbportSwitch", paramTypes);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Binds the SE service once and reuses it on later calls; the first call makes its change
	 * once the service is connected. Any exception, including a missing reader, is printed and
	 * the call returns false.
	 */
	private boolean setSamCardPower(final boolean on) {
		try {
			// Returning true here leaves the box as clicked; the callback re-enters this method
			// once the service is set, so the second pass goes straight to the reader.
			if (seService == null) {
				SEService.CallBack callback = new SEService.CallBack() {
					public void serviceConnected(SEService service) {
						seService = service;
						if (!setSamCardPower(on)) {
							// Puts the box back to its state before the click and shows the same
							// failure toast that powerOnOFF would.
							cb_sam.setChecked(!on);
							showTaost("Power could not be changed for "+devicesMap.get(SAM));
						}
					}
				};
				// The service connects on the main thread once this call has returned, so waiting
				// here would never end; the callback makes the change.
				new SEService(getApplicationContext(), callback);
				return true;
			}

			// Fixed index into getReaders(), so the fourth reader it returns is the one powered on
			// or off.
			final int SAM_CARD_INDEX = 3;
			Reader reader = seService.getReaders()[SAM_CARD_INDEX];
			if (on) {
				Log.d("PowerManagement", "readers[3].power_on_reader()");
				reader.power_on_reader();
			} else {
				Log.d("PowerManagement", "readers[3].power_off_reader()");
				reader.power_off_reader();
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
