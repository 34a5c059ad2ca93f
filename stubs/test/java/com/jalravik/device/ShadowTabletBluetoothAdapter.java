/*
 * Stand-in (stubs/): the tablet's Bluetooth radio. Robolectric's adapter starts no discovery; here
 * a scan, with the radio on, reports each device in range as found, as the radio would.
 */
package com.jalravik.device;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBluetoothAdapter;

import java.util.ArrayList;
import java.util.List;

@Implements(BluetoothAdapter.class)
public class ShadowTabletBluetoothAdapter extends ShadowBluetoothAdapter
{
    /** The devices a scan finds. */
    final List<BluetoothDevice> inRange = new ArrayList<BluetoothDevice>();

    @Implementation
    @Override
    protected boolean startDiscovery()
    {
        if (!isEnabled())
            return false;
        super.startDiscovery();
        for (BluetoothDevice device : inRange)
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND)
                    .putExtra(BluetoothDevice.EXTRA_DEVICE, device).putExtra(BluetoothDevice.EXTRA_NAME, device.getName()));
        return true;
    }
}
