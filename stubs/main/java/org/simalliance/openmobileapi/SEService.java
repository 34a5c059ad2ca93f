/*
 * Stand-in (stubs/): the secure element service, called members only. Its readers are, in this
 * order, SIM1, SIM2, SMARTCARDREADER (the card in the USB smart card reader) and SAM; each speaks
 * to the stand-in card (com.jalravik.device.Card) in its slot. It tells its callback once it is
 * connected, from the main thread, as a bound service would; its readers are given only while it
 * is connected, until it is shut down.
 */
package org.simalliance.openmobileapi;

import android.content.Context;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Handler;
import android.os.Looper;

public class SEService
{
    /** Told when the service is connected. */
    public interface CallBack
    {
        void serviceConnected(SEService service);
    }

    private final Reader[] readers;
    private volatile boolean connected;

    public SEService(Context context, final CallBack listener)
    {
        // The USB reader's slot is named by its device, as the reader library names it.
        String usbSlot = "SMARTCARDREADER";
        UsbManager manager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        for (UsbDevice device : manager.getDeviceList().values())
            if (device.getDeviceClass() == UsbConstants.USB_CLASS_CSCID)
                usbSlot = device.getDeviceName();
        readers = new Reader[] { new Reader("SIM1", "SIM1"), new Reader("SIM2", "SIM2"),
                new Reader("SMARTCARDREADER", usbSlot), new Reader("SAM", "SAM") };
        new Handler(Looper.getMainLooper()).post(new Runnable()
        {
            @Override
            public void run()
            {
                connected = true;
                listener.serviceConnected(SEService.this);
            }
        });
    }

    public Reader[] getReaders()
    {
        if (!connected)
            throw new IllegalStateException("service not connected to system");
        return readers.clone();
    }

    public void shutdown()
    {
        connected = false;
    }
}
