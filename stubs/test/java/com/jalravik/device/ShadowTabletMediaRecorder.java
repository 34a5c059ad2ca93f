/*
 * Stand-in (stubs/): the tablet's microphone. Robolectric's recorder writes nothing; this one, as a
 * device does, leaves the recording in its output file when it stops: a 3GP file (an ftyp box of
 * brand 3gp4, then an mdat box of AMR-NB 12.2 kbit/s frames, one for each 20 ms recorded). The
 * microphone hears silence.
 */
package com.jalravik.device;

import android.media.MediaRecorder;
import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

@Implements(MediaRecorder.class)
public class ShadowTabletMediaRecorder extends ShadowMediaRecorder
{
    static final int FRAME_MS = 20;

    private long startedAt;

    @Implementation
    @Override
    protected void start()
    {
        super.start();
        startedAt = SystemClock.uptimeMillis();
    }

    @Implementation
    @Override
    protected void stop()
    {
        super.stop();
        int frames = (int) ((SystemClock.uptimeMillis() - startedAt) / FRAME_MS);
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(getOutputPath()))) {
            out.writeInt(24);
            out.writeBytes("ftyp3gp4");
            out.writeInt(0);
            out.writeBytes("isom3gp4");
            out.writeInt(8 + frames * 32);
            out.writeBytes("mdat");
            for (int i = 0; i < frames; i++) {
                out.writeByte(0x3C);
                out.write(new byte[31]);
            }
        } catch (IOException e) {
            throw new IllegalStateException("stop failed", e);
        }
    }
}
