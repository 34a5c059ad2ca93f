/*
 * Stand-in (stubs/): the tablet's storages, put into the host. The screens reach them at fixed
 * paths, so each mount point is made on the host as a symbolic link to a folder that stands for
 * the medium (a fresh temporary folder, removed when the run ends); unmounting removes the link.
 * The host's storage states (Environment.getExternalStorageState) follow. Mounted as a tablet has
 * them: the USB stick in the type A port (seen as /mnt/usbext1 by one version and /storage/uicc0
 * by the other), the internal card /storage/sdcard0 (the external storage, also /sdcard) and an
 * SD card in /storage/sdcard1; nothing is on the cradle port (/storage/uicc1) or on OTG
 * (/storage/usbotg). Making the links needs the right to write in /, /mnt and /storage (root).
 */
package com.jalravik.device;

import android.os.Environment;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public final class Storages
{
    public static final String USB = "/mnt/usbext1";
    public static final String TYPE_A = "/storage/uicc0";
    public static final String CRADLE = "/storage/uicc1";
    public static final String OTG = "/storage/usbotg";
    public static final String SDCARD = "/storage/sdcard1";
    public static final String SDCARD_INTERNAL = "/storage/sdcard0";
    public static final String EXTERNAL = "/sdcard";

    private Storages()
    {
    }

    public static void install()
    {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Path stick = RuntimeEnvironment.getTempDirectory().create("usb-stick");
        mount(USB, stick);
        mount(TYPE_A, stick);
        mount(SDCARD, RuntimeEnvironment.getTempDirectory().create("sdcard"));
        mount(SDCARD_INTERNAL, Environment.getExternalStorageDirectory().toPath());
        mount(EXTERNAL, Environment.getExternalStorageDirectory().toPath());
        unmount(CRADLE);
        unmount(OTG);
    }

    /** Mounts the medium held in the folder at the mount point. */
    public static void mount(String point, Path medium)
    {
        Path link = Paths.get(point);
        try {
            Files.createDirectories(link.getParent());
            if (Files.isSymbolicLink(link))
                Files.delete(link);
            if (!Files.exists(link))
                Files.createSymbolicLink(link, medium);
            ShadowEnvironment.setExternalStorageState(new File(point), Environment.MEDIA_MOUNTED);
        } catch (IOException e) {
            System.err.println("Storage stand-in: cannot mount " + point + ": " + e);
        }
    }

    public static void unmount(String point)
    {
        ShadowEnvironment.setExternalStorageState(new File(point), Environment.MEDIA_UNMOUNTED);
        try {
            if (Files.isSymbolicLink(Paths.get(point)))
                Files.delete(Paths.get(point));
        } catch (IOException e) {
            System.err.println("Storage stand-in: cannot unmount " + point + ": " + e);
        }
    }
}
