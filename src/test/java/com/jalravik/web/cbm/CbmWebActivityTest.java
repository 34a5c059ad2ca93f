/*
 * Tests the web page's JavaScript interface: fingerprint capture, verification against a picked
 * template, and matching of two templates. Each test builds the activity, takes the interface
 * registered on the WebView, and then calls its methods directly as the page would. capture places
 * a finger, confirms the folder dialog, and parses the saved paths from the toast. CbmTest.pick
 * then feeds the chosen template files to the pending verify or match.
 */
package com.jalravik.web.cbm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.webkit.WebView;

import com.jalravik.cbm.CbmTest;
import com.jalravik.device.Finger;
import com.jalravik.device.Tablet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class CbmWebActivityTest
{
    /**
     * The page's interface. Each test sets it before calling capture.
     */
    private CbmWebInterface page;

    /** The page's Capture with the finger placed, saved in the folder dialog's folder; returns the template. */
    private File capture(int finger) throws Exception
    {
        Finger.place(finger);
        page.capture();
        Tablet.settle(500);
        // The positive button of the folder dialog saves both files, and the toast then reports
        // them.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Tablet.settle(0);
        String saved = ShadowToast.getTextOfLatestToast();
        // Group 1 is the template path and group 2 the raw image path. If the pattern does not
        // match, the toast text becomes the failure message.
        Matcher files = Pattern.compile("Template is saved at : (.*\\.iso-fmr)\n Raw Image is saved at : (.*\\.raw)").matcher(saved);
        assertTrue(saved, files.matches());
        // The raw image must hold 32 * 32 = 1024 bytes.
        assertEquals(32 * 32, new File(files.group(2)).length());
        return new File(files.group(1));
    }

    @Test
    public void pageCapturesAndSavesVerifiesAndMatches() throws Exception
    {
        Tablet.install();
        CbmWebActivity activity = Robolectric.setupActivity(CbmWebActivity.class);
        WebView view = (WebView) activity.findViewById(R.id.webView1);
        assertEquals("file:///android_asset/www_cbm_web/index.html", shadowOf(view).getLastLoadedUrl());
        // The interface is looked up under the name that the page script uses.
        page = (CbmWebInterface) shadowOf(view).getJavascriptInterface("CbmWebInterface");

        // Two captures of the same finger give the two templates that the match compares.
        File first = capture(1), second = capture(1);

        page.verify();
        CbmTest.pick(activity, first);
        assertEquals("[Verified, Verification completed., OK]", CbmTest.alert());

        page.verifyMatch();
        CbmTest.pick(activity, first);
        CbmTest.pick(activity, second);
        assertEquals("[Verify Match, Template matched..., OK]", CbmTest.alert());
    }

    /** An empty file is no template; a failed verification that a Capture tap overtook is not shown as captured. */
    @Test
    public void pageRefusesAnEmptyFileAndShowsOnlyTheCaptureAsCaptured() throws Exception
    {
        Tablet.install();
        CbmWebActivity activity = Robolectric.setupActivity(CbmWebActivity.class);
        page = (CbmWebInterface) shadowOf((WebView) activity.findViewById(R.id.webView1)).getJavascriptInterface("CbmWebInterface");
        File template = capture(1), empty = new File(template.getParentFile(), "empty.iso-fmr");
        empty.createNewFile();
        page.verify();
        CbmTest.pick(activity, empty);
        // The expected toast text ends with a space.
        assertEquals("Invalid template ", ShadowToast.getTextOfLatestToast());

        Finger.remove();
        page.verify();
        CbmTest.pick(activity, template);
        // Capture is tapped while the verification with no finger placed is still pending.
        page.capture();
        int shown = ShadowToast.shownToastCount();
        Finger.place(2);
        Tablet.settle(500);
        // Placing a finger then produces exactly one more toast.
        assertEquals(shown + 1, ShadowToast.shownToastCount());
    }
}
