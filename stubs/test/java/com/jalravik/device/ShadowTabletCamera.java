/*
 * Stand-in (stubs/): the tablet's two cameras, put into the host. Robolectric's camera takes
 * pictures of no bytes; these take a JPEG of what each camera sees, a plain field of its own
 * colour at its own picture size (back: 640x480, front: 320x240), and hand it to the picture
 * callback on the main thread, with the preview stopped, as a device does.
 */
package com.jalravik.device;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

@Implements(Camera.class)
public class ShadowTabletCamera extends ShadowCamera
{
    private static final int[][] SENSORS = { { Camera.CameraInfo.CAMERA_FACING_BACK, 640, 480, 0x4A7A3C },
            { Camera.CameraInfo.CAMERA_FACING_FRONT, 320, 240, 0xC89A78 } };

    @RealObject
    private Camera camera;

    /** Gives the host the tablet's back camera (id 0) and front camera (id 1). */
    public static void install()
    {
        for (int id = 0; id < SENSORS.length; id++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = SENSORS[id][0];
            info.orientation = 90;
            addCameraInfo(id, info);
        }
    }

    /** The JPEG bytes the camera with this id takes. */
    public static byte[] picture(int id)
    {
        BufferedImage image = new BufferedImage(SENSORS[id][1], SENSORS[id][2], BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(new Color(SENSORS[id][3]));
        graphics.fillRect(0, 0, image.getWidth(), image.getHeight());
        graphics.dispose();
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "jpg", jpeg);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return jpeg.toByteArray();
    }

    @Implementation
    @Override
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, final Camera.PictureCallback jpeg)
    {
        final int id = ReflectionHelpers.getField(this, "id");
        stopPreview();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run()
            {
                if (jpeg != null && !isReleased())
                    jpeg.onPictureTaken(picture(id), camera);
            }
        });
    }
}
