/*
 * Stand-in (stubs/): the tablet's model name, and two Bluetooth printers paired with it (added to
 * any paired devices), one of each type the printer library looks for (an AEM printer named
 * "BTprinter...", a Zebra "iMZ220"). No printer is rebuilt: each connection to a device gets a
 * fresh socket (ShadowTabletBluetoothDevice) whose other end keeps what it is sent, read back with
 * received(); a printer switched off (switchOff) answers no connection. The tablet's storage holds
 * the CSP folder the samples keep their files in (the printer page copies its image there).
 */
package com.jalravik.device;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Environment;

import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBuild;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.HashSet;
import java.util.Set;

public final class BluetoothPrinter
{
    public static final String MODEL = "MorphoBT";
    public static final String AEM = "BTprinter 0123";
    public static final String ZEBRA = "iMZ220";

    /** What the printers were sent since the last install. */
    static final ByteArrayOutputStream RECEIVED = new ByteArrayOutputStream();
    /** The names of the printers switched off since the last install. */
    static final Set<String> OFF = new HashSet<String>();

    private BluetoothPrinter()
    {
    }

    public static void install()
    {
        ShadowBuild.setModel(MODEL);
        RECEIVED.reset();
        OFF.clear();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        Set<BluetoothDevice> bonded = new HashSet<BluetoothDevice>(adapter.getBondedDevices());
        bonded.add(paired("00:12:6F:00:00:01", AEM));
        bonded.add(paired("00:12:6F:00:00:02", ZEBRA));
        shadowOf(adapter).setBondedDevices(bonded);
        new File(Environment.getExternalStorageDirectory(), "CSP").mkdirs();
    }

    private static BluetoothDevice paired(String address, String name)
    {
        BluetoothDevice device = ShadowBluetoothDevice.newInstance(address);
        shadowOf(device).setName(name);
        shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED);
        return device;
    }

    /** Switches the printer of that name off. */
    public static void switchOff(String name)
    {
        OFF.add(name);
    }

    /** The bytes the printers were sent. */
    public static byte[] received()
    {
        return RECEIVED.toByteArray();
    }
}
