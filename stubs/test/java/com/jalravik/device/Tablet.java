/*
 * Stand-in (stubs/): the tablet, put into Robolectric, its host here. None of the device is
 * rebuilt: each piece gives the host what a tablet would have, for the program's code to run on.
 */
package com.jalravik.device;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.weltevan.taztagguam.power.WelteVanPowerService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public final class Tablet
{
    /** The action DevicePower binds the power service with. */
    public static final String POWER_ACTION = "com.weltevan.taztagguam.power.IWelteVanPowerService";

    private Tablet()
    {
    }

    /** Puts the tablet's pieces into the host; call once at the start of each run. */
    public static void install()
    {
        Application app = RuntimeEnvironment.getApplication();
        WelteVanPowerService power = Robolectric.setupService(WelteVanPowerService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(POWER_ACTION),
                new ComponentName(app, WelteVanPowerService.class), power.onBind(null));
        NfcTag.install();
        CameraFlash.install();
        StylusPanel.install();
        Radios.install();
        CardSlots.install(app);
        Finger.install();
        BluetoothPrinter.install();
        ShadowTabletCamera.install();
        Storages.install();
    }

    /** Lets the threads the screens start deliver their results to the main thread. */
    public static void settle(int millis)
    {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        } while (System.currentTimeMillis() < end);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
