/*
 * Tests the Bluetooth screen: switching the adapter on, scanning, pairing a found device, and
 * logging a scan made while Bluetooth is off. Both tests switch the adapter off before the
 * activity is built. The list adapter holds BluetoothDevice items, first the bonded ones and then,
 * after a scan, the found ones. The second test reuses isOpen from the USB sample test to check
 * that the log file is closed again.
 */
package com.jalravik.tablet.bluetooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jalravik.device.Tablet;
import com.jalravik.readusb.sampledemo.UsbReaderWriterActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class BluetoothMainActivityTest
{
    @Test
    public void enableScanAndPair()
    {
        Tablet.install();
        // Bluetooth is switched off before the activity is built, so the status starts as off and
        // the list shows only bonded devices.
        BluetoothAdapter.getDefaultAdapter().disable();
        BluetoothMainActivity activity = Robolectric.buildActivity(BluetoothMainActivity.class).setup().get();
        TextView status = (TextView) activity.findViewById(R.id.tv_status);
        ListView list = (ListView) activity.findViewById(R.id.lv_paired);
        assertEquals("Bluetooth is off", status.getText().toString());
        assertEquals("[Headset, iMZ220, BTprinter 0123]", names(list.getAdapter())); // with the paired printers

        activity.findViewById(R.id.btn_enable).performClick();
        assertEquals("Bluetooth is on", status.getText().toString());

        activity.findViewById(R.id.btn_scan).performClick();
        // Idling the main looper delivers the scan results, which are added after the bonded
        // devices.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[Headset, iMZ220, BTprinter 0123, Phone, Keyboard]", names(list.getAdapter()));

        // getView with a null view builds a fresh row for position 3, the Phone, and its pair
        // button is clicked.
        list.getAdapter().getView(3, null, list).findViewById(R.id.btn_pair).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        BluetoothDevice phone = (BluetoothDevice) list.getAdapter().getItem(3);
        assertEquals(BluetoothDevice.BOND_BONDED, phone.getBondState());
        assertTrue(BluetoothAdapter.getDefaultAdapter().getBondedDevices().contains(phone));
        // A freshly built row for the now bonded device has its pair button disabled.
        assertFalse(list.getAdapter().getView(3, null, list).findViewById(R.id.btn_pair).isEnabled());
    }

    @Test
    public void aScanWithBluetoothOffIsLoggedAndTheLogFileClosed() throws Exception
    {
        Tablet.install();
        BluetoothAdapter.getDefaultAdapter().disable();
        // The Log class of this package. Its private static folder is read and created, so the log
        // file exists when isOpen resolves it.
        File logs = ReflectionHelpers.getStaticField(Log.class, "logFolderPath");
        logs.mkdirs();
        BluetoothMainActivity activity = Robolectric.buildActivity(BluetoothMainActivity.class).setup().get();
        activity.findViewById(R.id.btn_scan).performClick();
        assertEquals("Scan failed: switch Bluetooth on first", ((TextView) activity.findViewById(R.id.tv_status)).getText().toString());
        assertFalse(UsbReaderWriterActivityTest.isOpen(new File(logs, "Bluetooth_CSPLogs.txt")));
    }

    /**
     * Joins the device names in the same format as List.toString. For example, devices A and B
     * give "[A, B]". Every adapter item must be a BluetoothDevice.
     */
    private static String names(ListAdapter adapter)
    {
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < adapter.getCount(); i++)
            names.append(i == 0 ? "" : ", ").append(((BluetoothDevice) adapter.getItem(i)).getName());
        return "[" + names + "]";
    }
}
