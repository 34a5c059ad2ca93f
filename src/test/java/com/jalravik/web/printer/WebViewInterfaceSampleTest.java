package com.jalravik.web.printer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.jalravik.device.BluetoothPrinter;
import com.jalravik.device.Tablet;
import com.jalravik.printer.web.MorphoPrinterWebInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class WebViewInterfaceSampleTest
{
    @Test
    public void pageCallsPrintTextAndTheCopiedImage() throws Exception
    {
        Tablet.install();
        WebViewInterfaceSample activity = Robolectric.buildActivity(WebViewInterfaceSample.class).setup().get();
        WebView page = (WebView) activity.findViewById(R.id.webView1);
        assertEquals("file:///android_asset/www_printer_web/sample.html", shadowOf(page).getLastLoadedUrl());
        MorphoPrinterWebInterface printer = (MorphoPrinterWebInterface) shadowOf(page).getJavascriptInterface("MorphoPrinterWebInterface");

        assertTrue(printer.registerPrinter("AEM_PRINTER"));
        assertTrue(printer.connect());
        printer.printText("Web");
        printer.printImage(activity.img_to_print_path, "_ALIGNMENT_CENTER", 160, 80);
        Tablet.settle(500);
        printer.disconnect();

        byte[] sent = BluetoothPrinter.received();
        assertArrayEquals("Web\r".getBytes(), Arrays.copyOf(sent, 4));
        assertArrayEquals(new byte[] {0x1B, 'G', 48, 0, 80}, Arrays.copyOfRange(sent, 4, 9));
        assertEquals(9 + 48 * 80, sent.length);
        byte[] middle = Arrays.copyOfRange(sent, 9 + 48 * 40, 9 + 48 * 41);
        // the 160-dot image centred: 112 blank dots each side, its black frame from dot 116
        assertArrayEquals(new byte[14], Arrays.copyOf(middle, 14));
        assertEquals(-1, middle[15]);
        assertArrayEquals(new byte[14], Arrays.copyOfRange(middle, 34, 48));
    }
}
