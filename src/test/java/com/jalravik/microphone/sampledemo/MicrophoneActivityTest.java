/*
 * Tests the microphone screen's record and play cycle: confirming the record dialog, the blinking
 * LED, the saved-file toast, playback through the file chooser, stopping when the screen pauses,
 * and a file that cannot be played. Time moves only when idle advances the main looper clock, so
 * each expected status text and LED state depends on the delays passed. play drives the chooser by
 * building it from the intent the screen started for a result, then feeding the chooser's result
 * back to the screen.
 */
package com.jalravik.microphone.sampledemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.jalravik.device.Tablet;

import cbm.daidalos.afiledialog.FileChooserActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MicrophoneActivityTest
{
    /**
     * The controller is kept so that tests can pause and resume the same activity instance.
     */
    private ActivityController<MicrophoneActivity> controller;
    private MicrophoneActivity activity;

    @Before
    public void setUp()
    {
        Tablet.install();
        controller = Robolectric.buildActivity(MicrophoneActivity.class).setup();
        activity = controller.get();
    }

    private static void idle(long millis)
    {
        // Advances Robolectric's main looper clock by the given time and runs every task that
        // falls due; idle(0) runs only tasks that are already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private String text(int id)
    {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Start playing, then picks the file in the chooser it opens. */
    private void play(File file)
    {
        activity.findViewById(R.id.mPlayButton).performClick();
        // The same intent object is later handed to receiveResult, so the result is matched to the
        // request the screen made.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        Activity chooser = Robolectric.buildActivity(FileChooserActivity.class, pick).setup().get();
        ViewGroup files = (ViewGroup) chooser.findViewById(R.id.linearLayoutFiles);
        // Clicks the chooser entry whose label equals the file name; if no entry matches, nothing
        // is clicked, and the result passed back is whatever the chooser currently holds.
        for (int i = 0; i < files.getChildCount(); i++)
            if (file.getName().equals(((TextView) files.getChildAt(i).findViewById(R.id.textViewLabel)).getText().toString()))
                files.getChildAt(i).performClick();
        shadowOf(activity).receiveResult(pick, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
    }

    @Test
    public void recordsIntoTheChosenFolderWithTheLedBlinkingAndPlaysItBack()
    {
        View led = activity.findViewById(R.id.activity_led);
        activity.findViewById(R.id.mRecordButton).performClick();
        // The record press first opens a dialog, and recording starts only once its positive
        // button is pressed.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Running the due tasks lets the button text and LED reflect the recording state before
        // they are read.
        idle(0);
        assertEquals("Stop recording", text(R.id.mRecordButton));
        assertEquals(View.VISIBLE, led.getVisibility());
        // The LED is expected to change between each 300 ms step: it is invisible after the first
        // step and visible again after the second.
        idle(300);
        assertEquals("recording...", text(R.id.status));
        assertEquals(View.INVISIBLE, led.getVisibility());
        idle(300);
        assertEquals(View.VISIBLE, led.getVisibility());
        activity.findViewById(R.id.mRecordButton).performClick();
        // The toast carries the saved path, such as "Saved at <external
        // storage>/CSP/audiorecordtest_123.3gp", with digits in place of 123.
        String saved = ShadowToast.getTextOfLatestToast();
        String folder = new File(Environment.getExternalStorageDirectory(), "CSP").getPath();
        assertTrue(saved, saved.matches("Saved at " + folder + "/audiorecordtest_\\d+\\.3gp"));
        assertEquals(View.INVISIBLE, led.getVisibility());
        assertEquals("Start recording", text(R.id.mRecordButton));

        // The path is recovered by dropping the "Saved at " prefix from the toast.
        play(new File(saved.substring("Saved at ".length())));
        assertEquals("Playing...", text(R.id.status));
        assertEquals("Stop playing", text(R.id.mPlayButton));
        // By 1000 ms the short recording has finished playing, and both the status and the button
        // are back to their idle text.
        idle(1000);
        assertEquals("Stopped", text(R.id.status));
        assertEquals("Start playing", text(R.id.mPlayButton));
    }

    @Test
    public void leavingTheScreenStopsTheRecordingOrThePlaybackAndFreesBothButtons()
    {
        activity.findViewById(R.id.mRecordButton).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(300);
        // Pausing while recording must stop it; after 600 ms the status, the record button and the
        // play button show that recording has ended.
        controller.pause();
        idle(600);
        assertEquals("Stopped", text(R.id.status));
        assertEquals("Start recording", text(R.id.mRecordButton));
        assertTrue(activity.findViewById(R.id.mPlayButton).isEnabled());

        controller.resume();
        // The stop caused by the pause still produces the saved-path toast, which gives the file
        // to play.
        String saved = ShadowToast.getTextOfLatestToast();
        play(new File(saved.substring("Saved at ".length())));
        // Pausing during playback resets the play button and enables the record button again.
        controller.pause();
        assertEquals("Start playing", text(R.id.mPlayButton));
        assertTrue(activity.findViewById(R.id.mRecordButton).isEnabled());
    }

    @Test
    public void aPickThatCannotPlaySaysSoAndPlayingCanStartAgain() throws Exception
    {
        // The file has a recording's name and extension but holds plain text, so the screen cannot
        // play it.
        File notes = new File(Environment.getExternalStorageDirectory(), "CSP/notes.3gp");
        notes.getParentFile().mkdirs();
        try (FileWriter out = new FileWriter(notes)) {
            out.write("not a recording");
        }
        play(notes);
        assertEquals("There is no file to play.", ShadowToast.getTextOfLatestToast());
        assertEquals("Start playing", text(R.id.mPlayButton));
        assertTrue(((Button) activity.findViewById(R.id.mRecordButton)).isEnabled());

        // A second play press opens the chooser again, which shows that the failed attempt left
        // nothing blocked.
        activity.findViewById(R.id.mPlayButton).performClick();
        assertNotNull(shadowOf(activity).getNextStartedActivityForResult());
    }
}
