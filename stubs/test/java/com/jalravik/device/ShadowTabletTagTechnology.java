/*
 * Stand-in (stubs/): Robolectric's tag technologies connect to nothing; on the tablet, connecting
 * and closing go through the tag's NFC service (the stand-in NfcTag), as the platform's code does.
 */
package com.jalravik.device;

import static org.robolectric.util.reflector.Reflector.reflector;

import java.io.IOException;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowBasicTagTechnology;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

@Implements(className = "android.nfc.tech.BasicTagTechnology")
public class ShadowTabletTagTechnology extends ShadowBasicTagTechnology
{
    @RealObject
    private Object realObject;

    @Implementation
    @Override
    protected boolean isConnected()
    {
        return reflector(Platform.class, realObject).isConnected();
    }

    @Implementation
    @Override
    protected void connect() throws IOException
    {
        reflector(Platform.class, realObject).connect();
    }

    @Implementation
    @Override
    protected void close()
    {
        reflector(Platform.class, realObject).close();
    }

    @ForType(className = "android.nfc.tech.BasicTagTechnology")
    interface Platform
    {
        @Direct
        boolean isConnected();

        @Direct
        void connect() throws IOException;

        @Direct
        void close();
    }
}
