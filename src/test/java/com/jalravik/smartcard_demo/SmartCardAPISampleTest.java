/*
 * Tests the smart card sample through its open, transmit and close buttons, reading the whole
 * console ListView after each step. setUp builds the activity after Tablet.install(). send types
 * an APDU, transmits it, settles and returns the console, so callers check its last lines. The
 * second test inserts a null card into the USB reader slot before opening, so the slot reports
 * Absent.
 */
package com.jalravik.smartcard_demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.jalravik.device.Card;
import com.jalravik.device.CardSlots;
import com.jalravik.device.Tablet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SmartCardAPISampleTest
{
    private SmartCardAPISample activity;

    @Before
    public void setUp()
    {
        Tablet.install();
        activity = Robolectric.buildActivity(SmartCardAPISample.class).setup().get();
    }

    /**
     * Returns the whole console, not only the new lines, so callers look at its end for the output
     * of this send.
     */
    private List<String> send(String apdu)
    {
        ((EditText) activity.findViewById(R.id.et_sc_apdus)).setText(apdu);
        activity.findViewById(R.id.btn_sc_trasmit).performClick();
        Tablet.settle(50);
        return console();
    }

    private List<String> console()
    {
        ListAdapter adapter = ((ListView) activity.findViewById(R.id.lv_consol)).getAdapter();
        List<String> lines = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++)
            lines.add((String) adapter.getItem(i));
        return lines;
    }

    @Test
    public void opensSendsAnApduAndCloses()
    {
        activity.findViewById(R.id.btn_sc_open).performClick();
        // Opening gets a settle of 200 before the reader name and the slot count are searched for.
        Tablet.settle(200);
        List<String> lines = console();
        assertTrue(lines.contains(": > Reader name: USB Smart Card Reader"));
        assertTrue(lines.contains(": > Number of slots: 1"));

        lines = send("00 84 00 00 08");
        // The ATR and slot-state lines are searched for only after the first send.
        assertTrue(lines.contains(": > ATR : 3B 09 53 4D 41 52 54 43 41 52 44"));
        assertTrue(lines.contains(": > Slot 0: Negotiable -> Specific"));
        assertEquals(": > APDU 00 84 00 00 08", lines.get(lines.size() - 2));
        // Eight uppercase hex bytes and then 90 00, each followed by a space, so the line ends
        // with a space.
        assertTrue(lines.get(lines.size() - 1).matches(": > ([0-9A-F]{2} ){8}90 00 "));

        activity.findViewById(R.id.btn_sc_close).performClick();
        Tablet.settle(50);
        assertTrue(console().contains(": > Reader closed."));
        // After closing, the transmit button is disabled.
        assertFalse(activity.findViewById(R.id.btn_sc_trasmit).isEnabled());
    }

    @Test
    public void emptyApduAndAbsentCardAreReported()
    {
        // Inserting null into the USB reader slot before opening makes the slot report Absent.
        Card.insert(CardSlots.USB_READER, null);
        activity.findViewById(R.id.btn_sc_open).performClick();
        Tablet.settle(200);
        assertTrue(console().contains(": > Slot 0: Unknown -> Absent"));

        // An empty field brings a prompt instead of a send. A real APDU then fails with the reader
        // exception's message.
        List<String> lines = send("");
        assertEquals(": > Please enter APDU", lines.get(lines.size() - 1));
        lines = send("00 84 00 00 08");
        assertEquals(": > com.acs.smartcard.ReaderException: The card is absent.", lines.get(lines.size() - 1));
    }
}
