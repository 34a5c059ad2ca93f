/*
 * Tests the OMA sample screen against the simulated card slots: initialise finds the readers and
 * enables their buttons, a reader is chosen, an APDU is sent, and the newest console line is
 * checked. click settles after every press, so results reach the console before last reads them.
 * Card states that matter when readers are found are set before initialise.
 */
package com.jalravik.oma_demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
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

@RunWith(RobolectricTestRunner.class)
public class OmaSampleTest
{
    private OmaSample activity;

    @Before
    public void setUp()
    {
        Tablet.install();
        activity = Robolectric.buildActivity(OmaSample.class).setup().get();
    }

    private void click(View view)
    {
        view.performClick();
        // Settling after each press lets the work started by the click finish before the test
        // reads any state.
        Tablet.settle(100);
    }

    private String last()
    {
        ListAdapter adapter = ((ListView) activity.findViewById(R.id.console)).getAdapter();
        return (String) adapter.getItem(adapter.getCount() - 1);
    }

    private void initialise()
    {
        ArrayList<View> found = new ArrayList<View>();
        // The Initialise button is found by its text rather than by an id; findViewsWithText
        // matches any view whose text contains the string, ignoring case, and the first match is
        // clicked.
        activity.getWindow().getDecorView().findViewsWithText(found, "Initialise", View.FIND_VIEWS_WITH_TEXT);
        click(found.get(0));
    }

    @Test
    public void findsTheReadersAndSendsToSamAndSim()
    {
        initialise();
        // With the default cards in place, all five buttons are enabled after initialise.
        for (int id : new int[] { R.id.btn_sam, R.id.btn_acs, R.id.btn_sim1, R.id.btn_sim2, R.id.btn_send_apdu })
            assertTrue(activity.findViewById(id).isEnabled());

        click(activity.findViewById(R.id.btn_sam));
        ((EditText) activity.findViewById(R.id.string_apdu)).setText("00 84 00 00 02");
        click(activity.findViewById(R.id.btn_send_apdu));
        // The two response bytes before 90 00 are not fixed, so a pattern is used: for example,
        // "Receive from SAM : 1A 2B 90 00" matches.
        assertTrue(last().matches(": > Send to SAM : 00 84 00 00 02\nReceive from SAM : ([0-9A-F]{2} ){2}90 00"));

        click(activity.findViewById(R.id.btn_sim1));
        click(activity.findViewById(R.id.btn_send_apdu));
        assertEquals(": > ATR : 3B 04 53 49 4D 31\nChoose an AID corresponding to the applet of the card"
                + "\nlogical mChannel with AID :A0 00 00 00 18 30 80 05 58 65 63 68 6F 58"
                + "\nChoose The CMD of the applet\ntransmitting CMD : 80 CA 9F 7F 00", last());
    }

    @Test
    public void noReaderSelectedAndAbsentCardAreReported()
    {
        // Setting SIM2 this way before initialise leaves its reader button disabled.
        Card.insert("SIM2", null);
        initialise();
        assertFalse(activity.findViewById(R.id.btn_sim2).isEnabled());
        // Sending before any reader is chosen is reported on the console instead of being sent.
        click(activity.findViewById(R.id.btn_send_apdu));
        assertEquals(": > Please select a reader", last());

        click(activity.findViewById(R.id.btn_sim1));
        // Here the slot is changed after SIM1 is already selected, so the send reaches the reader
        // and reports the missing card.
        Card.insert("SIM1", null);
        click(activity.findViewById(R.id.btn_send_apdu));
        assertEquals(": > Please insert a card", last());
    }

    @Test
    public void muteCardsAreReported()
    {
        // Both the USB reader and SIM1 are muted before initialise; sending through SIM1 then
        // reports the mute.
        Card.in(CardSlots.USB_READER).mute(true);
        Card.in("SIM1").mute(true);
        initialise();
        click(activity.findViewById(R.id.btn_sim1));
        click(activity.findViewById(R.id.btn_send_apdu));
        assertEquals(": > SIM1: secure element mute", last());
    }
}
