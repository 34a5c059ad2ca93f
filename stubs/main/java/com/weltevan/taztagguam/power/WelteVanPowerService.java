/*
 * Stand-in (stubs/): the tablet's power service. It keeps the state of each power line (all off
 * at first); on a tablet the lines switch real peripherals.
 */
package com.weltevan.taztagguam.power;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.HashMap;
import java.util.Map;

public class WelteVanPowerService extends Service
{
    private final Map<String, Boolean> lines = new HashMap<String, Boolean>();

    private final IWelteVanPowerService.Stub binder = new IWelteVanPowerService.Stub()
    {
        @Override
        public boolean getState(String periph)
        {
            synchronized (lines) {
                return Boolean.TRUE.equals(lines.get(periph));
            }
        }

        @Override
        public boolean setState(String periph, boolean enable)
        {
            synchronized (lines) {
                lines.put(periph, enable);
            }
            return true;
        }
    };

    @Override
    public IBinder onBind(Intent intent)
    {
        return binder;
    }
}
