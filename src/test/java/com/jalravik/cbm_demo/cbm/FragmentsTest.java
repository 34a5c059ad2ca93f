package com.jalravik.cbm_demo.cbm;

import static com.jalravik.start.Start.host;
import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.jalravik.cbm.CbmTest;
import com.jalravik.cbm_demo.R;
import com.jalravik.device.Tablet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
        File first = CbmTest.capture(capture.getView(), 1)[0], second = CbmTest.capture(capture.getView(), 1)[0];

        VerifyActivity verify = new VerifyActivity();
        Activity host = host(verify);
        verify.getView().findViewById(R.id.btnVerify).performClick();
        CbmTest.pick(host, first);
        assertEquals("[Verified, Verification completed., OK]", CbmTest.alert());

        verify.getView().findViewById(R.id.btnVerifyMatch).performClick();
        CbmTest.pick(host, first);
        CbmTest.pick(host, second);
        assertEquals("[Verify Match, Template matched..., OK]", CbmTest.alert());
    }
}
