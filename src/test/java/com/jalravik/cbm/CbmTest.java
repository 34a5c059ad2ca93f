/*
 * Runs the fingerprint screens end to end. Home opens Capture and Verify. Capture saves an ISO-FMR
 * template and a raw image into the folder a dialog confirms. Verify checks either a live finger
 * against a chosen template or two chosen templates against each other. The capture and pick
 * helpers confirm each dialog with its positive button and call Tablet.settle before reading any
 * result; fingers with the same number verify and match, and different numbers fail.
 */
package com.jalravik.cbm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalravik.device.Finger;
import com.jalravik.device.Tablet;
import com.jalravik.start.Start;

import cbm.daidalos.afiledialog.FileChooserActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class CbmTest
{
    @Before
    public void setUp()
    {
        Tablet.install();
    }

    /** Places the finger, taps Capture in root and saves in the folder dialog's folder; returns the saved template and raw image. */
    public static File[] capture(View root, int finger) throws Exception
    {
        Finger.place(finger);
        root.findViewById(R.id.btnCapture).performClick();
        Tablet.settle(500);
        assertEquals("Successfully Captured", ShadowToast.getTextOfLatestToast());
        // The positive button of the folder dialog accepts the folder it offers, and both files
        // are saved there.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Settles once more so the saving click takes effect before the response text is read.
        Tablet.settle(0);
        String response = ((TextView) root.findViewById(R.id.txtResponse)).getText().toString();
        // The response names both paths, for example "Template is saved at :
        // /x/TemplateFP_5.iso-fmr" then a newline, a space and "Raw Image is saved at :
        // /x/rawImage_5.raw"; groups 1 and 2 capture the two paths.
        Matcher saved = Pattern.compile("Template is saved at : (.*TemplateFP_\\d+\\.iso-fmr)\n Raw Image is saved at : (.*rawImage_\\d+\\.raw)").matcher(response);
        assertTrue(response, saved.matches());
        return new File[] {new File(saved.group(1)), new File(saved.group(2))};
    }

    /** Answers the prompt, then picks the file in the chooser that host started (null: backs out). */
    public static void pick(Activity host, File file)
    {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Tablet.settle(0);
        // The chooser is started for a result, and its request intent is reused both to build it
        // and to deliver its answer.
        Intent request = shadowOf(host).getNextStartedActivityForResult().intent;
        FileChooserActivity chooser = Robolectric.buildActivity(FileChooserActivity.class, request).setup().get();
        // Backing out is how a test leaves the choice empty.
        if (file == null)
            chooser.onBackPressed();
        else {
            ViewGroup files = (ViewGroup) chooser.findViewById(R.id.linearLayoutFiles);
            // Clicks every row whose texts include the file's name, so that name must be unique in
            // the listed folder.
            for (int i = 0; i < files.getChildCount(); i++)
                if (Start.texts(files.getChildAt(i)).contains(file.getName()))
                    files.getChildAt(i).performClick();
        }
        assertTrue(chooser.isFinishing());
        // Hands the chooser's result code and intent to the host, as its onActivityResult would
        // receive them.
        shadowOf(host).receiveResult(request, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        Tablet.settle(500);
    }

    /** The texts of the alert popup shown last. */
    public static String alert()
    {
        // Reads every text in the window of the last dialog, in order: for example title, message
        // and button.
        return Start.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).toString();
    }

    @Test
    public void homeOpensCaptureAndVerify()
    {
        CBMHomeActivity home = Robolectric.setupActivity(CBMHomeActivity.class);
        home.findViewById(R.id.btnCBMCapture).performClick();
        // Each button must start its own activity, and the two checks follow the two clicks in
        // order.
        assertEquals(CaptureActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.btnCBMVerify).performClick();
        assertEquals(VerifyActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void captureSavesTemplateAndRawImageInTheChosenFolder() throws Exception
    {
        CaptureActivity activity = Robolectric.setupActivity(CaptureActivity.class);
        File[] saved = capture(activity.getWindow().getDecorView(), 1);
        assertNotNull(((android.widget.ImageView) activity.findViewById(R.id.imgFP)).getDrawable());
        assertEquals(saved[0].getParentFile(), saved[1].getParentFile());
        // An ISO-FMR template starts with its format identifier, whose first two bytes are "FM".
        assertEquals("FM", new String(CommonFunctions.pathToByte(saved[0].getPath()), 0, 2));
        // The raw image is 32 by 32 pixels at one byte each, which is 1024 bytes.
        assertEquals(32 * 32, saved[1].length());
    }

    @Test
    public void captureWithNoFingerTimesOutAndCapturesAgain() throws Exception
    {
        CaptureActivity activity = Robolectric.setupActivity(CaptureActivity.class);
        activity.findViewById(R.id.btnCapture).performClick();
        // With no finger on the sensor, settling for 3600 lets the capture give up with a timeout
        // toast.
        Tablet.settle(3600);
        assertEquals("Capture Timeout", ShadowToast.getTextOfLatestToast());
        // After a timeout the button is on again, and a second capture with finger 2 then
        // succeeds.
        assertTrue(activity.findViewById(R.id.btnCapture).isEnabled());
        capture(activity.getWindow().getDecorView(), 2);
    }

    @Test
    public void verifyAcceptsTheSameFingerOnly() throws Exception
    {
        File template = capture(Robolectric.setupActivity(CaptureActivity.class).getWindow().getDecorView(), 1)[0];
        VerifyActivity activity = Robolectric.setupActivity(VerifyActivity.class);
        activity.findViewById(R.id.btnVerify).performClick();
        pick(activity, template);
        assertEquals("[Verified, Verification completed., OK]", alert());

        // A different finger checked against the template of finger 1 must fail with the error
        // code shown.
        Finger.place(2);
        activity.findViewById(R.id.btnVerify).performClick();
        pick(activity, template);
        assertEquals("[Failed, Verification Failed... \n ErrorCode : -8, OK]", alert());
    }

    @Test
    public void verifyRefusesTapsUntilTheLiveFingerIsChecked() throws Exception
    {
        File template = capture(Robolectric.setupActivity(CaptureActivity.class).getWindow().getDecorView(), 1)[0];
        // The sensor is empty when Verify starts, so the screen waits for a live finger once the
        // template is picked.
        Finger.remove();
        VerifyActivity activity = Robolectric.setupActivity(VerifyActivity.class);
        activity.findViewById(R.id.btnVerify).performClick();
        pick(activity, template);
        // A tap on Verify Match while that wait runs is refused with a toast.
        activity.findViewById(R.id.btnVerifyMatch).performClick();
        assertEquals("Please let process to complete first.", ShadowToast.getTextOfLatestToast());
        Finger.place(1);
        Tablet.settle(500);
        assertEquals("[Verified, Verification completed., OK]", alert());
    }

    @Test
    public void verifyRefusesAFileThatIsNoTemplateAndAnEmptyChoice() throws Exception
    {
        VerifyActivity activity = Robolectric.setupActivity(VerifyActivity.class);
        // A three-byte file named like a template, placed in the CSP folder.
        File bad = new File(android.os.Environment.getExternalStorageDirectory(), "CSP/raw.iso-fmr");
        bad.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(bad)) {
            out.write(new byte[] {1, 2, 3});
        }
        activity.findViewById(R.id.btnVerify).performClick();
        pick(activity, bad);
        // The expected toast text ends in a space and is compared exactly.
        assertEquals("Invalid template ", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.btnVerifyMatch).performClick();
        // Backing out of the chooser leaves no template chosen.
        pick(activity, null);
        assertEquals("No ISO-FMR template is selected", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void verifyMatchMatchesTemplatesOfTheSameFingerOnly() throws Exception
    {
        View capture = Robolectric.setupActivity(CaptureActivity.class).getWindow().getDecorView();
        // Two captures of finger 1 and one of finger 2 give three templates in the chosen folder.
        File first = capture(capture, 1)[0], second = capture(capture, 1)[0], other = capture(capture, 2)[0];
        VerifyActivity activity = Robolectric.setupActivity(VerifyActivity.class);
        activity.findViewById(R.id.btnVerifyMatch).performClick();
        // Verify Match asks for two files in turn, each through its own prompt and chooser.
        pick(activity, first);
        pick(activity, second);
        assertEquals("[Verify Match, Template matched..., OK]", alert());

        activity.findViewById(R.id.btnVerifyMatch).performClick();
        pick(activity, first);
        pick(activity, other);
        assertEquals("[Failed, Verify Match Failed..., OK]", alert());
    }
}
