/*
 * Stand-in (stubs/): the tablet's fingerprint sensor and its library, which cannot be had here.
 * The sensor is not rebuilt: the finger placed on it is a greyscale image file (PGM, "P5") named
 * by the system property fpsensor.finger; with none, no finger is on it. It gives that image as
 * the sensor's frame, and makes and compares templates plainly: an ISO-FMR header, then data
 * derived from the image.
 */
package com.jalravik.fpsensor;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

public class FingerSensor
{
    /** The setting that names the finger image placed on the sensor. */
    public static final String FINGER = "fpsensor.finger";

    /** Size of the last frame grabbed. */
    public int width, height;

    /** The frame on the sensor now: the finger image's grey pixels, or null with no finger. */
    public byte[] grab()
    {
        String name = System.getProperty(FINGER);
        if (name == null || !new File(name).isFile())
            return null;
        try {
            RandomAccessFile file = new RandomAccessFile(name, "r");
            byte[] pgm = new byte[(int) file.length()];
            file.readFully(pgm);
            file.close();
            // header: "P5", width, height, maximum grey, each followed by one blank
            int[] fields = new int[3];
            int pos = 2;
            for (int i = 0; i < 3; i++) {
                while (Character.isWhitespace(pgm[pos]))
                    pos++;
                while (!Character.isWhitespace(pgm[pos]))
                    fields[i] = fields[i] * 10 + pgm[pos++] - '0';
            }
            width = fields[0];
            height = fields[1];
            return Arrays.copyOfRange(pgm, pos + 1, pos + 1 + width * height);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * An ISO-FMR template of a frame: "FMR\0", the version " 20\0", the record length, the
     * image size, then a digest of the pixels.
     */
    public static byte[] template(byte[] pixels, int width, int height)
    {
        try {
            byte[] data = MessageDigest.getInstance("SHA-256").digest(pixels);
            ByteBuffer record = ByteBuffer.allocate(16 + data.length);
            record.put("FMR\0 20\0".getBytes()).putInt(record.capacity());
            record.putShort((short) width).putShort((short) height).put(data);
            return record.array();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Two templates match when they hold the same data. */
    public static boolean match(byte[] first, byte[] second)
    {
        return Arrays.equals(first, second);
    }
}
