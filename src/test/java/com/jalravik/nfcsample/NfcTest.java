package com.jalravik.nfcsample;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.nfc.NdefRecord;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.jalravik.device.NfcTag;
import com.jalravik.device.Tablet;
import com.jalravik.start.Start;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NfcTest
{
    @Before
    public void setUp()
    {
        Tablet.install();
    }

    /** Chooses the type (1 URI) and the URI prefix, types the text and presses Write. */
    static void write(Activity writer, int type, int prefix, String text)
    {
        ((Spinner) writer.findViewById(R.id.sp_mime_selector)).setSelection(type);
        ((Spinner) writer.findViewById(R.id.sp_uri_prefix)).setSelection(prefix);
        ((EditText) writer.findViewById(R.id.edit_message)).setText(text);
        writer.findViewById(R.id.button).performClick();
    }

    @Test
    public void mainOpensTheReaderAndTheWriter()
    {
        NfcMainActivity main = Robolectric.buildActivity(NfcMainActivity.class).setup().get();
        main.findViewById(R.id.button1).performClick();
        assertEquals(NFCReaderActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.button2).performClick();
        assertEquals(NfCWriterActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void writerWritesTextAndUriRecordsOntoTheTagInFront() throws Exception
    {
        NfCWriterActivity writer = Robolectric.buildActivity(NfCWriterActivity.class).setup().get();
        write(writer, 0, 0, "hello");
        assertEquals("Error Detected", ShadowToast.getTextOfLatestToast());

        NfcTag tag = new NfcTag(64, false);
        assertSame(writer, tag.tap());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Detected "));
        write(writer, 0, 0, "hello");
        assertEquals("Written successfully", ShadowToast.getTextOfLatestToast());
        NdefRecord record = tag.message().getRecords()[0];
        assertArrayEquals(NdefRecord.RTD_TEXT, record.getType());
        assertEquals("\u0002enhello", new String(record.getPayload(), "US-ASCII"));

        tag.tap();
        write(writer, 1, 1, "example.com");
        assertEquals("Written successfully", ShadowToast.getTextOfLatestToast());
        record = tag.message().getRecords()[0];
        assertArrayEquals(NdefRecord.RTD_URI, record.getType());
        assertEquals("\u0001example.com", new String(record.getPayload(), "US-ASCII"));
        write(writer, 0, 0, "again"); // the tag still held
        assertEquals("Written successfully", ShadowToast.getTextOfLatestToast());
        assertEquals("\u0002enagain", new String(tag.message().getRecords()[0].getPayload(), "US-ASCII"));

        NfcTag small = new NfcTag(8, true);
        small.tap();
        write(writer, 0, 0, "hello");
        assertEquals("Writing failed", ShadowToast.getTextOfLatestToast());
        assertNull(small.message());
    }

    @Test
    public void readerListsTheRecordsOfWrittenTagsAndTellsOfATagWithoutNdef() throws Exception
    {
        ActivityController<NfCWriterActivity> writer = Robolectric.buildActivity(NfCWriterActivity.class).setup();
        NfcTag text = new NfcTag(64, true);
        NfcTag uri = new NfcTag(64, true);
        text.tap();
        write(writer.get(), 0, 0, "hello");
        uri.tap();
        write(writer.get(), 1, 1, "example.com");
        writer.pause();

        NFCReaderActivity reader = Robolectric.buildActivity(NFCReaderActivity.class).setup().get();
        assertSame(reader, text.tap());
        uri.tap();
        ListView list = (ListView) reader.findViewById(R.id.list);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("[hello]", Start.texts(list.getAdapter().getView(0, null, list)).toString());
        assertEquals("[http://www.example.com]", Start.texts(list.getAdapter().getView(1, null, list)).toString());

        new NfcTag(64, false).tap();
        assertEquals("This tag holds no NDEF message.", ((TextView) reader.findViewById(R.id.tv_msg)).getText().toString());
        assertEquals(2, list.getAdapter().getCount());
    }
}
