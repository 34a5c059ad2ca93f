/*
 * Stand-in (stubs/): a finger on the tablet's fingerprint sensor. Each finger is a small greyscale
 * image (PGM) of rings around a centre of its own; place() lays one on the sensor by naming its
 * file in the sensor's setting, remove() lifts it.
 */
package com.jalravik.device;

import com.jalravik.fpsensor.FingerSensor;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class Finger
{
    private static final int SIZE = 32;

    private Finger()
    {
    }

    /** No finger on the sensor at the start. */
    public static void install()
    {
        remove();
    }

    /** Lays finger 1 or 2 on the sensor. */
    public static void place(int finger) throws IOException
    {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "finger" + finger + ".pgm");
        byte[] header = ("P5 " + SIZE + " " + SIZE + " 255\n").getBytes();
        byte[] image = new byte[header.length + SIZE * SIZE];
        System.arraycopy(header, 0, image, 0, header.length);
        for (int y = 0; y < SIZE; y++)
            for (int x = 0; x < SIZE; x++) {
                int dx = x - SIZE / 2, dy = y - SIZE * finger / 3;
                image[header.length + y * SIZE + x] = (byte) ((int) Math.sqrt(dx * dx + dy * dy) % 4 < 2 ? 40 : 220);
            }
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(image);
        }
        System.setProperty(FingerSensor.FINGER, file.getPath());
    }

    public static void remove()
    {
        System.clearProperty(FingerSensor.FINGER);
    }
}
