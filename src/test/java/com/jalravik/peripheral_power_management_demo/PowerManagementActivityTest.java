/*
 * Tests the power screen against Settings.System keys: each checkbox reflects its key when the
 * activity is built, and clicking it writes 1 or 0 and shows a toast whose view text reports the
 * change. The second test clears two keys before building the activity, then checks that the
 * usbhost box cannot switch while the sam box still can. Settings must be written before the
 * activity is built, since the boxes are read at creation.
 */
package com.jalravik.peripheral_power_management_demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.provider.Settings;
import android.widget.CheckBox;

import com.jalravik.device.Tablet;
import com.jalravik.start.Start;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PowerManagementActivityTest
{
    @Test
    public void boxesShowAndSwitchTheSettings() throws Exception
    {
        Tablet.install();
        ContentResolver settings = RuntimeEnvironment.getApplication().getContentResolver();
        // The key is written before the activity is built, so cb_otg starts checked.
        Settings.System.putInt(settings, "device_more_otg_enabled", 1);
        PowerManagementActivity activity = Robolectric.buildActivity(PowerManagementActivity.class).setup().get();
        assertTrue(((CheckBox) activity.findViewById(R.id.cb_otg)).isChecked());
        // The cradle key is not written by this test, and its box starts unchecked.
        assertFalse(((CheckBox) activity.findViewById(R.id.cb_cradle)).isChecked());

        activity.findViewById(R.id.cb_cradle).performClick();
        assertEquals(1, Settings.System.getInt(settings, "device_more_cradle_enabled"));
        // The toast uses a custom view, so its text is collected from that view's children and
        // shown as a list string.
        assertEquals("[Power is enabled for CRADLE]", Start.texts(ShadowToast.getLatestToast().getView()).toString());
        activity.findViewById(R.id.cb_sam).performClick();
        assertEquals(1, Settings.System.getInt(settings, "device_more_sam_card_enabled"));

        activity.findViewById(R.id.cb_otg).performClick();
        // Unchecking the box writes 0, which shows that the key goes both ways.
        assertEquals(0, Settings.System.getInt(settings, "device_more_otg_enabled"));
        assertEquals("[Power is disabled for OTG]", Start.texts(ShadowToast.getLatestToast().getView()).toString());
    }

    @Test
    public void missingKeysSwitchThroughThePortSwitchAndTheSecureElement()
    {
        Tablet.install();
        ContentResolver settings = RuntimeEnvironment.getApplication().getContentResolver();
        // Writing null clears each key before the activity is built, which leaves the usbhost and
        // sam boxes without a stored value.
        Settings.System.putString(settings, "device_more_typea_enabled", null);
        Settings.System.putString(settings, "device_more_sam_card_enabled", null);
        PowerManagementActivity activity = Robolectric.buildActivity(PowerManagementActivity.class).setup().get();
        CheckBox usb = (CheckBox) activity.findViewById(R.id.cb_usbhost);
        // With the typea key missing, the usbhost box stays unchecked and the toast reports that
        // power could not be changed.
        usb.performClick();
        assertFalse(usb.isChecked());
        assertEquals("[Power could not be changed for USB]", Start.texts(ShadowToast.getLatestToast().getView()).toString());

        CheckBox sam = (CheckBox) activity.findViewById(R.id.cb_sam);
        sam.performClick();
        // Even with its key cleared, the sam box switches; the settle must come before the box and
        // toast are read.
        Tablet.settle(100);
        assertTrue(sam.isChecked());
        assertEquals("[Power is enabled for SAM Card]", Start.texts(ShadowToast.getLatestToast().getView()).toString());
        // A second click switches it back off, with the matching toast.
        sam.performClick();
        assertFalse(sam.isChecked());
        assertEquals("[Power is disabled for SAM Card]", Start.texts(ShadowToast.getLatestToast().getView()).toString());
    }
}
