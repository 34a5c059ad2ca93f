/*
 * Drives the printer sample's web page bridge under Robolectric. Each test builds the activity,
 * takes the object registered as the JavaScript interface "MorphoPrinterWebInterface" and calls it
 * as the page's script would, in the order register, connect, print, Tablet.settle, disconnect.
 * BluetoothPrinter.received() keeps every byte sent across connections. Those bytes are checked as
 * an escape-sequence raster for one printer kind and as CPCL text for the other.
 */
package com.jalravik.web.printer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Environment;
import android.webkit.WebView;

import com.jalravik.device.BluetoothPrinter;
import com.jalravik.device.Tablet;
import com.jalravik.printer.utils.LogConfig;
import com.jalravik.printer.web.MorphoPrinterWebInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class WebViewInterfaceSampleTest
{
    @Test
    public void pageCallsPrintTextAndTheCopiedImageOnBothPrinters() throws Exception
    {
        Tablet.install();
        WebViewInterfaceSample activity = Robolectric.buildActivity(WebViewInterfaceSample.class).setup().get();
        WebView page = (WebView) activity.findViewById(R.id.webView1);
        assertEquals("file:///android_asset/www_printer_web/sample.html", shadowOf(page).getLastLoadedUrl());
        MorphoPrinterWebInterface printer = (MorphoPrinterWebInterface) shadowOf(page).getJavascriptInterface("MorphoPrinterWebInterface");
        // the image path of the page's own printImage() call
        Matcher call = Pattern.compile("printer\\.printImage\\('([^']*)'")
                .matcher(new Scanner(activity.getAssets().open("www_printer_web/sample.html"), "UTF-8").useDelimiter("\\A").next());
        // The \\A delimiter reads the whole asset as one token, and this fails if the page has no
        // printImage call with a quoted path.
        assertTrue(call.find());
        String path = call.group(1);

        assertTrue(printer.registerPrinter("AEM_PRINTER"));
        assertTrue(printer.connect());
        printer.printText("Web");
        printer.printImage(path, "_ALIGNMENT_CENTER", 160, 80);
        Tablet.settle(500);
        printer.disconnect();

        byte[] sent = BluetoothPrinter.received();
        assertArrayEquals("Web\r".getBytes(), Arrays.copyOf(sent, 4));
        // The raster header sits at bytes 4 to 8; 48 and 80 match the row width in bytes (384
        // dots) and the row count checked next.
        assertArrayEquals(new byte[] {0x1B, 'G', 48, 0, 80}, Arrays.copyOfRange(sent, 4, 9));
        // 4 text bytes + 5 header bytes + 48 × 80 raster bytes = 3849.
        assertEquals(9 + 48 * 80, sent.length);
        byte[] middle = Arrays.copyOfRange(sent, 9 + 48 * 40, 9 + 48 * 41);
        // the 160-dot image centred: 112 blank dots each side, its black frame from dot 116
        assertArrayEquals(new byte[14], Arrays.copyOf(middle, 14));
        // Byte 15 holds dots 120 to 127, all inside the frame, so it is 0xFF (-1 as a signed
        // byte); byte 14 is partly blank and is not checked.
        assertEquals(-1, middle[15]);
        // Bytes 34 to 47 are dots 272 to 383, the blank right margin (112 + 160 = 272).
        assertArrayEquals(new byte[14], Arrays.copyOfRange(middle, 34, 48));

        assertTrue(printer.registerPrinter("ZEBRA_PRINTER"));
        assertTrue(printer.connect());
        printer.printImage(path, "_ALIGNMENT_CENTER", 160, 80);
        Tablet.settle(500);
        printer.disconnect();
        // The second job is whatever follows the first sent.length bytes; ISO-8859-1 maps each
        // byte to one character.
        String cpcl = new String(BluetoothPrinter.received(), sent.length, BluetoothPrinter.received().length - sent.length, StandardCharsets.ISO_8859_1);
        // A label 80 dots high; EG gets 20 bytes per row (160 / 8), 80 rows, then x 115 and y 0.
        assertTrue(cpcl.startsWith("! 0 200 200 80 1\r\nEG 20 80 115 0 "));
        assertTrue(cpcl.endsWith("\r\nPRINT\r\n"));
    }

    @Test
    public void firstRunMakesTheCspFolderForTheImage()
    {
        Tablet.install();
        File csp = new File(Environment.getExternalStorageDirectory(), "CSP");
        // File.delete() removes only an empty directory, so this needs Tablet.install() to leave
        // CSP empty, and the activity must make it again.
        assertTrue(csp.delete());
        LogConfig.saveToFileToo = false; // the page's own log setting; the printer sample's makes CSP/PrinterLogs
        Robolectric.buildActivity(WebViewInterfaceSample.class).setup();
        // File.length() is 0 for a missing file, so this also checks that the copy exists.
        assertTrue(new File(csp, "to_be_print.jpg").length() > 0);
    }

    @Test
    public void anUnreadableImageIsReportedAndABitmapIsPrinted() throws Exception
    {
        Tablet.install();
        WebViewInterfaceSample activity = Robolectric.buildActivity(WebViewInterfaceSample.class).setup().get();
        MorphoPrinterWebInterface printer = (MorphoPrinterWebInterface) shadowOf((WebView) activity.findViewById(R.id.webView1))
                .getJavascriptInterface("MorphoPrinterWebInterface");
        assertTrue(printer.registerPrinter("ZEBRA_PRINTER"));
        assertTrue(printer.connect());
        printer.printImage("/sdcard/CSP/missing.jpg", "_ALIGNMENT_CENTER", 160, 80);
        Tablet.settle(500);
        assertEquals("Image could not be read: /sdcard/CSP/missing.jpg", ShadowToast.getTextOfLatestToast());
        assertEquals(0, BluetoothPrinter.received().length);

        // A blank 16 × 8 bitmap at left alignment gives EG 2 bytes wide (16 / 8), 8 rows, at x 0.
        printer.printImage(Bitmap.createBitmap(16, 8, Bitmap.Config.ARGB_8888), activity, "_ALIGNMENT_LEFT", 16, 8);
        assertTrue(new String(BluetoothPrinter.received(), StandardCharsets.ISO_8859_1).startsWith("! 0 200 200 8 1\r\nEG 2 8 0 0 "));
    }
}
