package com.jalravik.readusb.sampledemo;

import static org.junit.Assert.assertEquals;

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
        assertEquals("", text.getText().toString());

        text.setText("x");
        activity.findViewById(R.id.usb_btn_write).performClick();
        assertEquals("Can not write blank...", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.usb_btn_read).performClick();
        assertEquals("hello usb", text.getText().toString());
    }

    @Test
    public void withNoUsbFolderTheFieldsAreHidden()
    {
        Storages.unmount(Storages.USB);
        UsbReaderWriterActivity activity = Robolectric.buildActivity(UsbReaderWriterActivity.class).setup().get();
        assertEquals("USB Not mounted in system.", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.usb_et_txt).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.usb_btn_write).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.usb_btn_read).getVisibility());
    }
}
