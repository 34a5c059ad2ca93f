/*
 * Checks that each slider on the LED screen labels its level and writes that level into the camera
 * flash parameters while the torch stays on. It also checks that the screen still opens on a
 * camera without those parameters.
 */
package com.jalravik.camera_led_demo;

import static org.junit.Assert.assertEquals;

import android.hardware.Camera;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jalravik.device.CameraFlash;
import com.jalravik.device.Tablet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CameraLedActivityTest
{
    @Test
    public void eachSliderShowsItsLevelAndSetsItOnTheFlashWithTheTorchOn()
    {
        Tablet.install();
        CameraLedActivity activity = Robolectric.buildActivity(CameraLedActivity.class).setup().get();
        // The parameters of camera 0 are fetched once, then checked after each slider change.
        Camera.Parameters flash = Camera.open().getParameters();
        // The torch is already on before any slider moves.
        assertEquals("on", flash.get(CameraFlash.FLASH_TORCH));

        ((SeekBar) activity.findViewById(R.id.seekBar1)).setProgress(70);
        assertEquals("Value of Led1: 70", ((TextView) activity.findViewById(R.id.flashText1)).getText().toString());
        ((SeekBar) activity.findViewById(R.id.seekBar2)).setProgress(30);
        assertEquals("Value of Led2: 30", ((TextView) activity.findViewById(R.id.flashText2)).getText().toString());
        // the screen gives Led2's level first and Led1's second
        assertEquals(30, flash.getInt(CameraFlash.FLASH_VALUE_1));
        assertEquals(70, flash.getInt(CameraFlash.FLASH_VALUE_2));
        // Moving the sliders must not switch the torch off.
        assertEquals("on", flash.get(CameraFlash.FLASH_TORCH));
    }

    @Test
    public void aCameraWithoutTheTabletsFlashStillOpensTheScreen()
    {
        Tablet.install();
        // Robolectric keeps camera parameters in a static map keyed by camera id; removing the
        // entry for camera 0 leaves that camera without the flash keys.
        Map<Integer, Camera.Parameters> cameras = ReflectionHelpers.getStaticField(ShadowCamera.class, "cameraParameters");
        cameras.remove(0);
        CameraLedActivity activity = Robolectric.buildActivity(CameraLedActivity.class).setup().get();
        ((SeekBar) activity.findViewById(R.id.seekBar1)).setProgress(70);
        // The label still follows the slider.
        assertEquals("Value of Led1: 70", ((TextView) activity.findViewById(R.id.flashText1)).getText().toString());
    }
}
