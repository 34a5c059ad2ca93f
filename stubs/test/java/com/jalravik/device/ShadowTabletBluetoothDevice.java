/*
 * Stand-in (stubs/): a remote Bluetooth device near the tablet. Robolectric's device never bonds;
 * here, with the tablet's radio on, it accepts pairing: it becomes paired and the bond change is
 * broadcast, as on the platform. Robolectric gives every device one shared socket that cannot
 * connect again once closed; here each RFCOMM socket is new, and what is written to it is kept in
 * BluetoothPrinter's received bytes (the far end being a printer); to a printer switched off, the
 * connection times out, as on the platform.
 */
package com.jalravik.device;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothSocket;

import java.io.IOException;
import java.io.PipedOutputStream;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

@Implements(BluetoothDevice.class)
public class ShadowTabletBluetoothDevice extends ShadowBluetoothDevice
{
    @RealObject
    private BluetoothDevice device;

    @Implementation
    @Override
    protected boolean createBond()
    {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (!adapter.isEnabled() || getBondState() != BluetoothDevice.BOND_NONE)
            return false;
        setBondState(BluetoothDevice.BOND_BONDED);
        Set<BluetoothDevice> paired = new HashSet<BluetoothDevice>(adapter.getBondedDevices());
        paired.add(device);
        ((ShadowBluetoothAdapter) Shadow.extract(adapter)).setBondedDevices(paired);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, device)
                .putExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_BONDED)
                .putExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, BluetoothDevice.BOND_NONE));
        return true;
    }

    @Implementation
    @Override
    protected BluetoothSocket createRfcommSocketToServiceRecord(UUID uuid) throws IOException
    {
        BluetoothSocket socket = Shadow.newInstanceOf(BluetoothSocket.class);
        if (BluetoothPrinter.OFF.contains(getName())) {
            // Robolectric's socket fails to connect, with this exception, once closed
            ((ShadowBluetoothSocket) Shadow.extract(socket)).setConnectException(
                    new IOException("read failed, socket might closed or timeout, read ret: -1"));
            socket.close();
        }
        ((ShadowBluetoothSocket) Shadow.extract(socket)).setOutputStream(new PipedOutputStream() {
            @Override
            public void write(int b)
            {
                BluetoothPrinter.RECEIVED.write(b);
            }

            @Override
            public void write(byte[] b, int off, int len)
            {
                BluetoothPrinter.RECEIVED.write(b, off, len);
            }

            @Override
            public void flush()
            {
            }

            @Override
            public void close()
            {
            }
        });
        return socket;
    }
}
