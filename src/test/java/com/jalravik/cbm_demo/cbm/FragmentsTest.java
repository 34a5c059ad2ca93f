/*
 * Checks the capture and verify screens end to end: template files are captured from the capture
 * screen's view, then picked into the verify screen, and the resulting alert or toast text is
 * compared. The second test also removes and replaces the finger between steps to check how the
 * screen behaves while a verify is still waiting.
 */
package com.jalravik.cbm_demo.cbm;

import static com.jalravik.start.Start.host;
import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.jalravik.cbm.CbmTest;
import com.jalravik.cbm_demo.R;
import com.jalravik.device.Finger;
import com.jalravik.device.Tablet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The other version's fragments, hosted by a plain activity as an app of that version would. */
@RunWith(RobolectricTestRunner.class)
public class FragmentsTest
{
    @Before
    public void setUp()
    {
        Tablet.install();
    }

    @Test
    public void captureVerifyAndVerifyMatchRunInTheFragments() throws Exception
    {
        CaptureActivity capture = new CaptureActivity();
        host(capture);
        // Two separate captures from the same view give two distinct template files, and only
        // element 0 of each returned array is kept.
        File first = CbmTest.capture(capture.getView(), 1)[0], second = CbmTest.capture(capture.getView(), 1)[0];

        VerifyActivity verify = new VerifyActivity();
        Activity host = host(verify);
        verify.getView().findViewById(R.id.btnVerify).performClick();
        CbmTest.pick(host, first);
        // Verify takes a single pick, so one template is enough to reach the completion alert.
        assertEquals("[Verified, Verification completed., OK]", CbmTest.alert());

        // Verify Match asks for two picks, so the two captured templates are compared with each
        // other.
        verify.getView().findViewById(R.id.btnVerifyMatch).performClick();
        CbmTest.pick(host, first);
        CbmTest.pick(host, second);
        assertEquals("[Verify Match, Template matched..., OK]", CbmTest.alert());
    }

    @Test
    public void verifyRefusesAnEmptyFileAndTapsUntilTheLiveFingerIsChecked() throws Exception
    {
        CaptureActivity capture = new CaptureActivity();
        host(capture);
        // The empty file sits beside the captured template, and createNewFile gives it zero
        // length.
        File template = CbmTest.capture(capture.getView(), 1)[0], empty = new File(template.getParentFile(), "empty.iso-fmr");
        empty.createNewFile();
        VerifyActivity verify = new VerifyActivity();
        Activity host = host(verify);
        verify.getView().findViewById(R.id.btnVerify).performClick();
        CbmTest.pick(host, empty);
        // The comparison is exact, including the trailing space in the expected toast text.
        assertEquals("Invalid template ", ShadowToast.getTextOfLatestToast());

        // With the finger removed, the verify started by picking the template stays unfinished, so
        // pressing Verify Match is refused with a toast instead of starting a second process.
        Finger.remove();
        verify.getView().findViewById(R.id.btnVerify).performClick();
        CbmTest.pick(host, template);
        verify.getView().findViewById(R.id.btnVerifyMatch).performClick();
        assertEquals("Please let process to complete first.", ShadowToast.getTextOfLatestToast());
        // Placing a finger and settling lets the pending verify finish, so its completion alert
        // appears without another press.
        Finger.place(1);
        Tablet.settle(500);
        assertEquals("[Verified, Verification completed., OK]", CbmTest.alert());
    }
}
