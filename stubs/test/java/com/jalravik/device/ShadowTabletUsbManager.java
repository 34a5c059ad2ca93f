/*
 * Stand-in (stubs/): the tablet's answer to a USB permission request. The user says yes: the
 * permission is granted and the request's PendingIntent is sent with the device, as the
 * platform's dialog does. Robolectric's own UsbManager shadow does the rest.
 */
package com.jalravik.device;

import android.app.PendingIntent;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowUsbManager;

@Implements(UsbManager.class)
public class ShadowTabletUsbManager extends ShadowUsbManager
{
    @Implementation
    protected void requestPermission(UsbDevice device, PendingIntent pi)
    {
        grantPermission(device);
        try {
            pi.send(RuntimeEnvironment.getApplication(), 0, new Intent()
                    .putExtra(UsbManager.EXTRA_DEVICE, device)
                    .putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, true));
        } catch (PendingIntent.CanceledException e) {
            throw new IllegalStateException(e);
        }
    }
}
