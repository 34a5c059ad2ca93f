package com.jalravik.printerlayer.sample;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import com.jalravik.device.BluetoothPrinter;
import com.jalravik.device.Tablet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class PrinterSampleActivityTest
{
    private PrinterSampleActivity activity;

    @Before
    public void setUp()
    {
        Tablet.install();
        activity = Robolectric.buildActivity(PrinterSampleActivity.class).setup().get();
        Tablet.settle(100);
    }

    private void choosePrinter(int position)
    {
        activity.getActionBar().setSelectedNavigationItem(position);
        Tablet.settle(100);
    }

    private void print(String text, boolean bold)
    {
        ((EditText) activity.findViewById(R.id.et_print_txt)).setText(text);
        ((CheckBox) activity.findViewById(R.id.cb_bold)).setChecked(bold);
        activity.findViewById(R.id.btn_print).performClick();
    }

    private boolean enabled(int id)
    {
        return activity.findViewById(id).isEnabled();
    }

    @Test
    public void aemPrintsTextBoldTextAndTheImageWithItsAlignment()
    {
        assertTrue(enabled(R.id.btn_connect));
        assertFalse(enabled(R.id.btn_print));
        activity.findViewById(R.id.btn_connect).performClick();
        assertFalse(enabled(R.id.btn_connect));
        assertTrue(enabled(R.id.btn_print) && enabled(R.id.btn_print_image) && enabled(R.id.btn_dicconnect));

        print("Hi", false);
        print("Bold", true);
        assertEquals("Hi\r\u0004Bold\r", new String(BluetoothPrinter.received(), StandardCharsets.ISO_8859_1));

        ((Spinner) activity.findViewById(R.id.sp_img_alignment)).setSelection(1); // centre
        int before = BluetoothPrinter.received().length;
        activity.findViewById(R.id.btn_print_image).performClick();
        byte[] packet = Arrays.copyOfRange(BluetoothPrinter.received(), before, BluetoothPrinter.received().length);
        // ESC 'G', 48 bytes a line, 96 lines of the 96-dot placeholder, then the lines
        assertArrayEquals(new byte[] {0x1B, 'G', 48, 0, 96}, Arrays.copyOf(packet, 5));
        assertEquals(5 + 48 * 96, packet.length);
        byte[] middle = Arrays.copyOfRange(packet, 5 + 48 * 48, 5 + 48 * 49);
        assertArrayEquals(new byte[18], Arrays.copyOf(middle, 18)); // centred: (384 - 96) / 2 dots blank
        assertEquals(-1, middle[20]);
        assertArrayEquals(new byte[18], Arrays.copyOfRange(middle, 30, 48));

        activity.findViewById(R.id.btn_dicconnect).performClick();
        assertTrue(enabled(R.id.btn_connect));
        assertFalse(enabled(R.id.btn_print) || enabled(R.id.btn_dicconnect) || enabled(R.id.et_print_txt));
    }

    @Test
    public void zebraGetsCpcl()
    {
        choosePrinter(1);
        activity.findViewById(R.id.btn_connect).performClick();
        print("Hi", true);
        activity.findViewById(R.id.btn_print_image).performClick();
        String sent = new String(BluetoothPrinter.received(), StandardCharsets.ISO_8859_1);
        assertTrue(sent, sent.startsWith("! U1 SETBOLD 1\r\nHi ! U1 SETBOLD 0\r\n! 0 200 200 96 1\r\nEG 12 96 0 0 000000"));
        assertTrue(sent.endsWith("000000\r\nPRINT\r\n"));
        assertEquals(sent.indexOf("EG") + "EG 12 96 0 0 ".length() + 12 * 96 * 2, sent.indexOf("\r\nPRINT"));
    }

    @Test
    public void aFailedConnectKeepsTheScreenFreeWhileBluetoothRestarts()
    {
        BluetoothPrinter.switchOff(BluetoothPrinter.AEM);
        long start = System.currentTimeMillis();
        activity.findViewById(R.id.btn_connect).performClick();
        assertTrue(System.currentTimeMillis() - start < 2000);
        assertEquals("Connection false", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled());
        assertTrue(enabled(R.id.btn_connect));
        assertFalse(enabled(R.id.btn_print));
    }

    @Test
    public void unpairedPrinterAndEmptyTextAreRefused()
    {
        activity.findViewById(R.id.btn_connect).performClick();
        print("", false);
        assertEquals("Please enter text to print", ShadowToast.getTextOfLatestToast());
        assertEquals(0, BluetoothPrinter.received().length);

        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(new HashSet<BluetoothDevice>());
        choosePrinter(1);
        assertEquals("ZEBRA_PRINTER is not paired with device.", ShadowToast.getTextOfLatestToast());
        for (int id : new int[] {R.id.btn_connect, R.id.btn_dicconnect, R.id.btn_print, R.id.btn_print_image, R.id.cb_bold, R.id.et_print_txt})
            assertFalse(enabled(id));
    }
}
