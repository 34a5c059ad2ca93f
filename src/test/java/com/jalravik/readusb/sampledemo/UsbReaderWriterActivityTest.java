/*
 * Drives the USB sample activity through Robolectric and checks its toasts, its text field and the
 * visibility of its views. Each test first calls Tablet.install() from setUp, then builds the
 * activity and clicks the write and read buttons. isOpen scans this process's descriptor links
 * under /proc/self/fd to check whether a file is still held open. The Bluetooth test also calls
 * it, so it is public and static.
 */
package com.jalravik.readusb.sampledemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.EditText;

import com.jalravik.device.Storages;
import com.jalravik.device.Tablet;
import com.jalravik.usbreadwrite.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Stream;

@RunWith(RobolectricTestRunner.class)
public class UsbReaderWriterActivityTest
{
    @Before
    public void setUp()
    {
        Tablet.install();
    }

    @Test
    public void writesTheTextOnTheUsbStickAndReadsItBackButNoBlank()
    {
        UsbReaderWriterActivity activity = Robolectric.buildActivity(UsbReaderWriterActivity.class).setup().get();
        EditText text = (EditText) activity.findViewById(R.id.usb_et_txt);
        text.setText("hello usb");
        activity.findViewById(R.id.usb_btn_write).performClick();
        assertEquals("Written successfuly...\nSaved at /mnt/usbext1/morpho_usb_file.txt", ShadowToast.getTextOfLatestToast());
        // A successful write empties the field, so the read at the end proves that the text came
        // back from the file.
        assertEquals("", text.getText().toString());

        // Whitespace-only text counts as blank. The read below still returns the first text, so
        // the refused write left the file as it was.
        text.setText("  ");
        activity.findViewById(R.id.usb_btn_write).performClick();
        assertEquals("Can not write blank...", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.usb_btn_read).performClick();
        assertEquals("hello usb", text.getText().toString());
    }

    /** Whether this process holds the file open. */
    public static boolean isOpen(File file) throws IOException
    {
        // toRealPath resolves links and throws if the file does not exist, so it can be compared
        // with the descriptor link targets, and callers must pass an existing file.
        Path path = file.toPath().toRealPath();
        try (Stream<Path> handles = Files.list(Paths.get("/proc/self/fd"))) {
            // A descriptor that can no longer be read counts as no match instead of failing the
            // scan, for example one closed between listing and reading.
            return handles.anyMatch(handle -> {
                try {
                    return Files.readSymbolicLink(handle).equals(path);
                } catch (IOException e) {
                    return false;
                }
            });
        }
    }

    @Test
    public void readingWithAndWithoutTheFileLeavesNoFileOpenWithLoggingOn() throws Exception
    {
        // Reads Log's private static folder and creates it before the activity is built, so the
        // log file exists when isOpen resolves it.
        File logs = ReflectionHelpers.getStaticField(Log.class, "logFolderPath");
        logs.mkdirs();
        UsbReaderWriterActivity activity = Robolectric.buildActivity(UsbReaderWriterActivity.class).setup().get();
        // Read is clicked before anything is written, so the file is missing and the not-found
        // toast appears.
        activity.findViewById(R.id.usb_btn_read).performClick();
        assertEquals("File Not Found...", ShadowToast.getTextOfLatestToast());
        assertFalse(isOpen(new File(logs, "USB_CSPLogs.txt")));

        ((EditText) activity.findViewById(R.id.usb_et_txt)).setText("hello usb");
        activity.findViewById(R.id.usb_btn_write).performClick();
        activity.findViewById(R.id.usb_btn_read).performClick();
        assertFalse(isOpen(new File(Storages.USB, "morpho_usb_file.txt")));
    }

    @Test
    public void withNoUsbFolderTheFieldsAreHidden()
    {
        // Unmounting before the activity is built makes it show the toast and hide the text field
        // and both buttons during setup.
        Storages.unmount(Storages.USB);
        UsbReaderWriterActivity activity = Robolectric.buildActivity(UsbReaderWriterActivity.class).setup().get();
        assertEquals("USB Not mounted in system.", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.usb_et_txt).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.usb_btn_write).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.usb_btn_read).getVisibility());
    }
}
