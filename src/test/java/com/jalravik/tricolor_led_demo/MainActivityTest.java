/*
 * Checks that the tricolour LED screen lights the colour picked in its spinner as a notification
 * light, and that the off button clears it. The spinner is set and settled before on is clicked,
 * and the posted notification is read back from the shadow NotificationManager.
 */
package com.jalravik.tricolor_led_demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.widget.Spinner;

import com.jalravik.device.Tablet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
    @Test
    public void onLightsThePickedColourAndOffClearsIt()
    {
        Tablet.install();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((Spinner) activity.findViewById(R.id.colorList)).setSelection(5);
        Tablet.settle(100);

        activity.findViewById(R.id.btn_on).performClick();
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // The light is posted as notification 1.
        Notification light = shadowOf(manager).getNotification(1);
        assertEquals(Color.RED, light.ledARGB);
        assertTrue((light.flags & Notification.FLAG_SHOW_LIGHTS) != 0);
        assertTrue(light.icon != 0); // the small icon the platform requires

        activity.findViewById(R.id.btn_off).performClick();
        // Off cancels it, so no notification remains.
        assertEquals(0, shadowOf(manager).size());
    }
}
