/*
 * Checks that the storage sample writes to and reads from the storage chosen in its spinner, and
 * refuses an unmounted one. setUp calls Tablet.install(). The single test picks a storage,
 * settles, and only then clicks the write and read buttons.
 */
package com.jalravik.storage_demo;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.Spinner;

import com.jalravik.device.Tablet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UsbReaderWriterActivityTest
{
    @Before
    public void setUp()
    {
        Tablet.install();
    }

    @Test
    public void writesAndReadsOnTheChosenStorageAndRefusesAnUnmountedOne()
    {
        UsbReaderWriterActivity activity = Robolectric.buildActivity(UsbReaderWriterActivity.class).setup().get();
        Spinner storages = (Spinner) activity.findViewById(R.id.SpinnerStorage);
        EditText text = (EditText) activity.findViewById(R.id.usb_et_txt);

        // Position 3 is a mounted storage, whose write path the toast shows. Each selection is
        // followed by a settle before the buttons are used.
        storages.setSelection(3);
        Tablet.settle(100);
        text.setText("on the card");
        activity.findViewById(R.id.usb_btn_write).performClick();
        assertEquals("Written successfuly...\nSaved at /storage/sdcard1/morpho_usb_file.txt", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.usb_btn_read).performClick();
        assertEquals("on the card", text.getText().toString());

        // Position 1 is unmounted, so the write is refused with a toast and the read leaves the
        // field empty.
        storages.setSelection(1);
        Tablet.settle(100);
        activity.findViewById(R.id.usb_btn_write).performClick();
        assertEquals("Storage not mounted in system. Please check storage availability", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.usb_btn_read).performClick();
        assertEquals("", text.getText().toString());
    }
}
