/*
 * Exercises the SAM reader sample through its open, transmit and close buttons and checks the
 * exact console lines. setUp builds the activity after Tablet.install() and settles 50 before any
 * test clicks. click pairs each button press with a settle of 100. The last test builds the
 * activity without setup and hands it, by hand, a service whose reader list is cut short.
 */
package com.jalravik.samreader_demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.jalravik.device.Card;
import com.jalravik.device.Tablet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.simalliance.openmobileapi.Reader;
import org.simalliance.openmobileapi.SEService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SamReaderAPISampleTest
{
    private SamReaderAPISample activity;

    @Before
    public void setUp()
    {
        Tablet.install();
        activity = Robolectric.buildActivity(SamReaderAPISample.class).setup().get();
        Tablet.settle(50);
    }

    private List<String> console()
    {
        ListAdapter adapter = ((ListView) activity.findViewById(R.id.lv_consol)).getAdapter();
        List<String> lines = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++)
            lines.add((String) adapter.getItem(i));
        return lines;
    }

    /**
     * Every click is followed by a settle of 100, so the assertions always read the console after
     * it.
     */
    private void click(int id)
    {
        activity.findViewById(id).performClick();
        Tablet.settle(100);
    }

    @Test
    public void powersTheSamSendsAnApduAndCloses()
    {
        click(R.id.btn_sc_open);
        ((EditText) activity.findViewById(R.id.et_sc_apdus)).setText("00 84 00 00 04");
        click(R.id.btn_sc_trasmit);
        click(R.id.btn_sc_close);
        List<String> lines = console();
        assertEquals("[: > SAM reader ready to be used, : > ATR : 3B 03 53 41 4D, : > setting Protocol PROTOCOL_T0, "
                + ": > APDU send: 00 84 00 00 04]", lines.subList(0, 4).toString());
        // The reply must be four uppercase hex bytes, each followed by a space, then 90 00.
        assertTrue(lines.get(4).matches(": > APDU receive: ([0-9A-F]{2} ){4}90 00"));
        assertEquals(": > Sam Reader Close", lines.get(5));
    }

    @Test
    public void emptyApduAndMuteSamAreReported()
    {
        click(R.id.btn_sc_open);
        click(R.id.btn_sc_trasmit);
        assertEquals(": > Please right an APDU", console().get(3));

        // With a null card in SAM, opening again first logs the close of the open reader and then
        // reports the card as mute.
        Card.insert("SAM", null);
        click(R.id.btn_sc_open);
        assertEquals("[: > Sam Reader Close, : > Card mute or not present]", console().subList(4, 6).toString());
    }

    @Test
    public void openAndPauseBeforeASamReaderIsFound()
    {
        // A service whose connection callback does nothing and whose reader list keeps only its
        // first three entries. Arrays.copyOf pads with null if there are fewer than three.
        SEService noSam = new SEService(activity, service -> { })
        {
            @Override
            public Reader[] getReaders()
            {
                return Arrays.copyOf(super.getReaders(), 3); // no SAM
            }
        };
        Tablet.settle(0);
        // Only create, start and resume are run instead of setup, so the service can be connected
        // by hand below.
        ActivityController<SamReaderAPISample> early = Robolectric.buildActivity(SamReaderAPISample.class)
                .create().start().resume();
        activity = early.get();
        // SEServiceCallback is an inner class, so it is created on this activity and given the
        // truncated service.
        activity.new SEServiceCallback().serviceConnected(noSam);
        activity.findViewById(R.id.btn_sc_open).performClick();
        // Both the open click and this pause happen while no SAM reader exists, and the console
        // then shows two exception lines after the ready line.
        early.pause();
        Tablet.settle(50);
        assertEquals("[: > SAM reader ready to be used, : > MSG_CATCH_EXCEPTION, : > MSG_CATCH_EXCEPTION]",
                console().toString());
    }
}
