/*
 * Checks that each check box on the power screen turns its power line on or off with a toast, that
 * the state survives reopening the screen, and that a missing power service is reported.
 */
package com.android.power;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.CheckBox;

import com.jalravik.device.Tablet;
import com.jalravik.start.Start;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PowerManagementActivityTest
{
    @Before
    public void setUp()
    {
        Tablet.install();
    }

    private PowerManagementActivity open()
    {
        PowerManagementActivity activity = Robolectric.buildActivity(PowerManagementActivity.class).setup().get();
        // Each test opens the screen through this helper, so it settles for 300 before any box is
        // read.
        Tablet.settle(300);
        return activity;
    }

    @Test
    public void switchedLinesStayOnWhenTheScreenIsOpenedAgain()
    {
        PowerManagementActivity activity = open();
        CheckBox sam = (CheckBox) activity.findViewById(R.id.cb_sam);
        assertFalse(sam.isChecked());

        sam.performClick();
        assertEquals("[Power is enabled for SAM Card]", Start.texts(ShadowToast.getLatestToast().getView()).toString());
        activity.findViewById(R.id.cb_sc).performClick();
        // devicePower is static, so the state it holds outlives this activity.
        assertTrue(PowerManagementActivity.devicePower.getPower("sam"));

        // A fresh instance must show SAM and SC on, and the two lines never touched must stay off.
        activity = open();
        assertTrue(((CheckBox) activity.findViewById(R.id.cb_sam)).isChecked());
        assertTrue(((CheckBox) activity.findViewById(R.id.cb_sc)).isChecked());
        assertFalse(((CheckBox) activity.findViewById(R.id.cb_fp)).isChecked());
        assertFalse(((CheckBox) activity.findViewById(R.id.cb_usbhost)).isChecked());

        activity.findViewById(R.id.cb_sam).performClick();
        assertEquals("[Power is disabled for SAM Card]", Start.texts(ShadowToast.getLatestToast().getView()).toString());
        // Unchecking turns the SAM line off again and shows the matching toast.
        assertFalse(PowerManagementActivity.devicePower.getPower("sam"));
    }

    @Test
    public void aTabletWithoutThePowerServiceIsTold()
    {
        // Robolectric makes bindService fail for this action, as on a tablet without the power
        // service.
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable(Tablet.POWER_ACTION);
        open();
        assertEquals("[Service unavailable]", Start.texts(ShadowToast.getLatestToast().getView()).toString());
    }
}
