/*
 * Stand-in (stubs/): the tablet's card slots and USB smart card reader. It plugs the reader into
 * UsbManager's device list (permission granted on request, ShadowTabletUsbManager), puts a
 * stand-in card (com.jalravik.device.Card) into the reader and into the SIM1, SIM2 and SAM slots,
 * and gives the system settings of the six power lines (all off) that the tablet's system keeps.
 */
package com.jalravik.device;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.provider.Settings;

public final class CardSlots
{
    /** The USB card reader's device name, which names its slot. */
    public static final String USB_READER = "/dev/bus/usb/001/002";

    private static final String[] POWER_LINES = { "device_more_sam_card_enabled",
            "device_more_smart_card_enabled", "device_more_typea_enabled", "device_more_cradle_enabled",
            "device_more_cbm_enabled", "device_more_otg_enabled" };

    private CardSlots()
    {
    }

    static void install(Application app)
    {
        UsbDevice reader = new UsbDevice.Builder(USB_READER, 0, 0, UsbConstants.USB_CLASS_CSCID, 0, 0,
                "Stand-in", "USB Smart Card Reader", "1.00", new UsbConfiguration[0], "1",
                false, false, false, false, false).build(new IUsbSerialReader.Stub()
                {
                    @Override
                    public String getSerial(String packageName)
                    {
                        return "1";
                    }
                });
        shadowOf((UsbManager) app.getSystemService(Context.USB_SERVICE)).addOrUpdateUsbDevice(reader, false);
        Card.insert(USB_READER, new Card("SMARTCARD"));
        for (String slot : new String[] { "SIM1", "SIM2", "SAM" })
            Card.insert(slot, new Card(slot));
        for (String line : POWER_LINES)
            Settings.System.putInt(app.getContentResolver(), line, 0);
    }
}
