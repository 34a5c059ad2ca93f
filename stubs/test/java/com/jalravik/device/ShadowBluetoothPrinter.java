/*
 * Stand-in (stubs/): the far end of a Bluetooth connection, for the printers of BluetoothPrinter.
 * Robolectric gives every device one shared socket that cannot connect again once closed; here
 * each RFCOMM socket is new, and what is written to it is kept in BluetoothPrinter.RECEIVED.
 */
package com.jalravik.device;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.io.PipedOutputStream;
import java.util.UUID;

@Implements(BluetoothDevice.class)
public class ShadowBluetoothPrinter extends ShadowBluetoothDevice
{
    @Implementation
    @Override
    protected BluetoothSocket createRfcommSocketToServiceRecord(UUID uuid)
    {
        BluetoothSocket socket = Shadow.newInstanceOf(BluetoothSocket.class);
        shadowOf(socket).setOutputStream(new PipedOutputStream() {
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
