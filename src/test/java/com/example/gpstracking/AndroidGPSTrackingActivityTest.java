/*
 * Checks the location button: with location on it toasts the coordinates, and with location off it
 * shows a dialog whose positive button opens the location source settings.
 */
package com.example.gpstracking;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;

import com.jalravik.csp.R;
import com.jalravik.device.Tablet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AndroidGPSTrackingActivityTest
{
    @Before
    public void setUp()
    {
        Tablet.install();
    }

    @Test
    public void theButtonShowsTheLocation()
    {
        AndroidGPSTrackingActivity activity = Robolectric.buildActivity(AndroidGPSTrackingActivity.class).setup().get();
        activity.findViewById(R.id.btn_gps_ShowLocation).performClick();
        // The toast text is compared whole, including its line breaks and the four decimals of
        // each coordinate.
        assertEquals("Your location is\nLatitude: 48.8584\nLongitude: 2.2945", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withLocationOffItOffersTheSettings()
    {
        LocationManager location = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // With location switched off, the button shows a dialog instead of a toast.
        shadowOf(location).setLocationEnabled(false);
        AndroidGPSTrackingActivity activity = Robolectric.buildActivity(AndroidGPSTrackingActivity.class).setup().get();
        activity.findViewById(R.id.btn_gps_ShowLocation).performClick();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the work the click posted to the main looper before the started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog must have started the system screen for location sources.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }
}
