/*
 * Checks the SAM card console activity by typing commands, clicking its buttons and reading back
 * the lines of its console ListView. setUp builds a fresh activity after Tablet.install(). Every
 * click is followed by Tablet.settle before the console is read. console(from) returns only the
 * lines added since a known count, which lets each step check just its own output.
 */
package com.jalravik.sam.core.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.jalravik.device.Tablet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ActivitySamCardTest
{
    /**
     * The activity that setUp builds and that console reads.
     */
    private ActivitySamCard activity;

    @Before
    public void setUp()
    {
        Tablet.install();
        activity = Robolectric.buildActivity(ActivitySamCard.class).setup().get();
    }

    /** The console lines from the given one on. */
    private List<String> console(int from)
    {
        // Reads the items of the console ListView's adapter. For example, with four lines
        // console(1) returns the last three, in order.
        ListAdapter adapter = ((ListView) activity.findViewById(R.id.lv_consol)).getAdapter();
        List<String> lines = new ArrayList<String>();
        for (int i = from; i < adapter.getCount(); i++)
            lines.add((String) adapter.getItem(i));
        return lines;
    }

    @Test
    public void transmitsApdusAndRunsBothSequences()
    {
        // Right after setup, the console holds only the welcome line.
        assertEquals("[: > Welcome to SAM Card API]", console(0).toString());

        ((EditText) activity.findViewById(R.id.txtCommand)).setText("00 84 00 00 08");
        activity.findViewById(R.id.btnTransmit).performClick();
        Tablet.settle(50);
        assertEquals(": > \tAPDU 00 84 00 00 08", console(1).get(0));
        // The reply must be 16 lowercase hex digits followed by 9000.
        assertTrue(console(2).get(0).matches(": > \tResponse [0-9a-f]{16}9000"));

        ((EditText) activity.findViewById(R.id.txtCommand)).setText("");
        activity.findViewById(R.id.btnTransmit).performClick();
        Tablet.settle(50);
        // The list is compared whole, so an empty command adds exactly one line and nothing is
        // sent.
        assertEquals("[: > \tAPDU can not be empty.]", console(3).toString());

        activity.findViewById(R.id.btnAuthentication).performClick();
        Tablet.settle(500);
        // The authentication output starts at index 4, after the welcome line and the two transmit
        // lines and the empty-command line; it is searched with contains.
        List<String> lines = console(4);
        assertTrue(lines.contains(": > \tAPDU 00 84 00 00 10"));
        assertTrue(lines.contains(": > \tIf Authenticated it should be ( 9000 ) , Response is  6700"));
        assertEquals(": > \t----------------------------External Authentication END----------------------------",
                lines.get(lines.size() - 1));

        // The line count before the click marks where the encryption output begins, so earlier
        // lines are not searched.
        int from = console(0).size();
        activity.findViewById(R.id.btnEncryption).performClick();
        Tablet.settle(500);
        lines = console(from);
        assertTrue(lines.contains(": > \tAPDU 00 22 81 B8 03 83 01 81"));
        assertTrue(lines.contains(": > \tResponse 6a88"));
        assertEquals(": > \t----------------------------Encryption END----------------------------",
                lines.get(lines.size() - 1));
        // The encryption button is enabled again once the sequence has ended.
        assertTrue(activity.findViewById(R.id.btnEncryption).isEnabled());
    }
}
