/*
 * Runs the camera screen on the test tablet. It must preview camera 0 on its surface and save each
 * picture the camera takes as a JPEG under CSP. It must also switch between cameras 0 and 1 from
 * the menu, and, when there is no camera at all, show an alert toast and close.
 */
package com.jalravik.camera.sampledemo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.view.SurfaceView;

import com.jalravik.csp.R;
import com.jalravik.device.ShadowTabletCamera;
import com.jalravik.device.Tablet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class CaptureImageActivityTest
{
    @Before
    public void setUp()
    {
        Tablet.install();
    }

    /** Checks that the camera now open previews on the screen's surface and returns it. */
    private static Camera previewing(CaptureImageActivity activity, int id)
    {
        // Reads the activity's private camera field by reflection, because the test has no other
        // handle on it.
        Camera camera = ReflectionHelpers.getField(activity, "camera");
        assertEquals(id, ShadowCamera.getLastOpenedCameraId());
        assertTrue(shadowOf(camera).isPreviewing());
        // The preview must be bound to the holder of the layout's preview surface.
        assertSame(((SurfaceView) activity.findViewById(R.id.preview)).getHolder(), shadowOf(camera).getPreviewDisplay());
        return camera;
    }

    /** Clicks, and checks that the picture saved is the one the camera took. */
    private static void click(CaptureImageActivity activity, int id) throws Exception
    {
        activity.findViewById(R.id.buttonClick).performClick();
        // The button is off until the picture is saved; the check after saving expects it back on.
        assertFalse(activity.findViewById(R.id.buttonClick).isEnabled());
        Tablet.settle(100);
        String toast = ShadowToast.getTextOfLatestToast();
        assertTrue(toast, toast.matches("Picture saved at .*/CSP/IMG_\\d+\\.jpg"));
        // The path is whatever follows the fixed prefix; for example, "Picture saved at
        // /sdcard/CSP/IMG_123.jpg" gives /sdcard/CSP/IMG_123.jpg.
        File picture = new File(toast.substring("Picture saved at ".length()));
        assertArrayEquals(ShadowTabletCamera.picture(id), Files.readAllBytes(picture.toPath()));
        assertTrue(activity.findViewById(R.id.buttonClick).isEnabled());
        // Taking a picture must leave the same camera previewing again.
        previewing(activity, id);
    }

    @Test
    public void previewsSavesThePictureTakenAndSwitchesCamera() throws Exception
    {
        CaptureImageActivity activity = Robolectric.buildActivity(CaptureImageActivity.class).setup().get();
        Tablet.settle(100);
        Camera back = previewing(activity, 0);
        click(activity, 0);

        shadowOf(activity).clickMenuItem(R.id.switch_cam);
        // Switching must release the back camera.
        assertTrue(shadowOf(back).isReleased());
        previewing(activity, 1);
        click(activity, 1);

        shadowOf(activity).clickMenuItem(R.id.switch_cam);
        // A second switch goes back to camera 0.
        previewing(activity, 0);
    }

    @Test
    public void noCameraShowsTheAlertAndCloses()
    {
        // With no camera info registered, no camera can be opened.
        ShadowCamera.clearCameraInfo();
        CaptureImageActivity activity = Robolectric.buildActivity(CaptureImageActivity.class).setup().get();
        assertEquals(activity.getString(R.string.camera_alert), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
