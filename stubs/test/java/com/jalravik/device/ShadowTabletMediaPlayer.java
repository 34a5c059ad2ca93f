/*
 * Stand-in (stubs/): the tablet's audio player. Robolectric's player plays only sources it has been
 * told about; this one reads the file, as a device does: a 3GP file (ftyp box of a 3gp brand) with
 * AMR-NB frames in its mdat box plays for 20 ms a frame; any other file cannot be played and
 * setDataSource fails with an IOException.
 */
package com.jalravik.device;

import android.media.MediaPlayer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.IOException;

@Implements(MediaPlayer.class)
public class ShadowTabletMediaPlayer extends ShadowMediaPlayer
{
    /** AMR-NB frame sizes with their header byte, by frame type. */
    private static final int[] AMR_FRAME = { 13, 14, 16, 18, 20, 21, 27, 32, 6, 0, 0, 0, 0, 0, 0, 1 };

    @Implementation
    @Override
    protected void setDataSource(String path) throws IOException
    {
        addMediaInfo(DataSource.toDataSource(path), new MediaInfo(duration(path), 0));
        super.setDataSource(path);
    }

    private static int duration(String path) throws IOException
    {
        try (DataInputStream in = new DataInputStream(new FileInputStream(path))) {
            byte[] type = new byte[8];
            int size = in.readInt();
            in.readFully(type);
            if (size < 12 || !new String(type, "ISO-8859-1").startsWith("ftyp3gp"))
                throw new IOException("setDataSource failed: not a 3GP file: " + path);
            in.skipBytes(size - 12);
            size = in.readInt();
            in.readFully(type, 0, 4);
            if (!new String(type, 0, 4, "ISO-8859-1").equals("mdat"))
                throw new IOException("setDataSource failed: no media data: " + path);
            int frames = 0;
            for (int left = size - 8; left > 0; frames++) {
                int frame = AMR_FRAME[(in.readUnsignedByte() >> 3) & 0x0F];
                if (frame == 0)
                    throw new IOException("setDataSource failed: bad AMR frame: " + path);
                in.skipBytes(frame - 1);
                left -= frame;
            }
            return frames * ShadowTabletMediaRecorder.FRAME_MS;
        } catch (EOFException e) {
            throw new IOException("setDataSource failed: truncated file: " + path, e);
        }
    }
}
