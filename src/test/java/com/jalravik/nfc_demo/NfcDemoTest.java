package com.jalravik.nfc_demo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.jalravik.device.NfcTag;
import com.jalravik.device.Tablet;
import com.jalravik.nfcsample.NFCReaderActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NfcDemoTest
{
    @Test
    public void mainOpensTheReaderAndTheWriterWhichWritesOntoTheTag() throws Exception
    {
        Tablet.install();
        NfcMainActivity main = Robolectric.buildActivity(NfcMainActivity.class).setup().get();
        main.findViewById(R.id.button1).performClick();
        assertEquals(NFCReaderActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.button2).performClick();
        assertEquals(NfCWriterActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        NfCWriterActivity writer = Robolectric.buildActivity(NfCWriterActivity.class).setup().get();
        NfcTag tag = new NfcTag(64, false);
        tag.tap();
        ((EditText) writer.findViewById(R.id.edit_message)).setText("hello");
        writer.findViewById(R.id.button).performClick();
        assertEquals("Written successfully", ShadowToast.getTextOfLatestToast());
        assertEquals("\u0002enhello", new String(tag.message().getRecords()[0].getPayload(), "US-ASCII"));

        tag.tap();
        ((EditText) writer.findViewById(R.id.edit_message)).setText("again");
        writer.findViewById(R.id.button).performClick();
        writer.findViewById(R.id.button).performClick(); // the tag still held
        assertEquals("Written successfully", ShadowToast.getTextOfLatestToast());
    }
}
