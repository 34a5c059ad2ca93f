/*
 * Drives the stylus drawing activity: touch strokes on the pad, saving the drawing under a name
 * built from the form fields, clearing, and the stylus-mode switch. open builds the activity and
 * stores it in the field that field and setting use, so every test calls open first. The switch
 * writes the StylusPanel.SETTING system value. When that setting is null, the switch opens a
 * dialog that leads to the accessibility settings.
 */
package com.jalravik.stylus_demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.jalravik.device.StylusPanel;
import com.jalravik.device.Tablet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StylusActivityTest
{
    /**
     * Set only by open. field and setting read it.
     */
    private StylusActivity activity;

    @Before
    public void setUp()
    {
        Tablet.install();
    }

    private StylusActivity open()
    {
        return activity = Robolectric.buildActivity(StylusActivity.class).setup().get();
    }

    private EditText field(int id)
    {
        return (EditText) activity.findViewById(id);
    }

    /**
     * getInt without a default throws when the setting is missing, which the throws clause lets
     * through.
     */
    private int setting() throws Exception
    {
        return Settings.System.getInt(activity.getContentResolver(), StylusPanel.SETTING);
    }

    @Test
    public void drawFillSaveDeleteAndSwitchTheStylusMode() throws Exception
    {
        open();
        ViewGroup pad = (ViewGroup) activity.findViewById(R.id.view_drawing_pad);
        View drawing = pad.getChildAt(0);
        long now = SystemClock.uptimeMillis();
        // A stroke from (10,10) to (100,60). Its midpoint, (55,35), is the pixel checked in the
        // saved image.
        drawing.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        drawing.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 100, 60, 0));
        drawing.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 100, 60, 0));
        field(R.id.nameEditText).setText("Doe");
        field(R.id.firstNameEditText).setText("Jane");
        field(R.id.ageEditText).setText("30");

        activity.findViewById(R.id.btn_save).performClick();
        // The file name joins the four fields' texts. The untouched fourth field adds Place of
        // birth.
        File saved = new File(Environment.getExternalStorageDirectory(), "DoeJane30Place of birth.png");
        assertEquals("Saved at " + saved.getPath(), ShadowToast.getTextOfLatestToast());
        byte[] bytes = Files.readAllBytes(saved.toPath());
        Bitmap image = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        // OR-ing with 0xFF000000 forces the alpha byte to opaque, so only the pixel's colour is
        // compared with black.
        assertEquals(Color.BLACK, image.getPixel(55, 35) | 0xFF000000);

        activity.findViewById(R.id.btn_delete).performClick();
        assertEquals("", field(R.id.nameEditText).getText().toString());
        assertEquals("", field(R.id.ageEditText).getText().toString());
        // Delete keeps exactly one child in the pad but replaces the drawing view with a new one.
        assertEquals(1, pad.getChildCount());
        assertNotSame(drawing, pad.getChildAt(0));

        activity.findViewById(R.id.switch1).performClick();
        // Each switch click toggles the setting: 1 after the first click and 0 after the second.
        assertEquals(1, setting());
        assertEquals("Stylus mode enable.", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.switch1).performClick();
        assertEquals(0, setting());
    }

    @Test
    public void aPercentSignInANameIsSavedAsTyped()
    {
        open();
        // The percent sign stays in the file name as typed. The untouched fields add First name,
        // Age and Place of birth.
        field(R.id.nameEditText).setText("100%");
        activity.findViewById(R.id.btn_save).performClick();
        File saved = new File(Environment.getExternalStorageDirectory(), "100%First nameAgePlace of birth.png");
        assertEquals("Saved at " + saved.getPath(), ShadowToast.getTextOfLatestToast());
        assertTrue(saved.length() > 0);
    }

    @Test
    public void anAgeOutsideOneTo150IsRefusedAsTyped()
    {
        open();
        EditText age = field(R.id.ageEditText);
        // Appending to the Editable runs the field's input filter. 0 is refused, 1 and then 5 give
        // 15, the next 1 is refused because 151 exceeds 150, and 0 gives 150.
        age.getText().append("0");
        assertEquals("", age.getText().toString());
        age.getText().append("1").append("5").append("1");
        assertEquals("15", age.getText().toString());
        age.getText().append("0");
        assertEquals("150", age.getText().toString());
    }

    @Test
    public void withoutTheSettingTheSwitchOpensTheAccessibilityDialog()
    {
        // Writing null for the setting before the activity opens makes the switch show the dialog
        // instead of toggling.
        Settings.System.putString(RuntimeEnvironment.getApplication().getContentResolver(), StylusPanel.SETTING, null);
        open();
        activity.findViewById(R.id.switch1).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.pop_up), shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The main looper is idled so that the started activity is recorded before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }
}
