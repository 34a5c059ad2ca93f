/*
 * Stand-in (stubs/): the tablet's stylus panel, which has its stylus mode in the system settings
 * (off at first).
 */
package com.jalravik.device;

import android.provider.Settings;

import org.robolectric.RuntimeEnvironment;

public final class StylusPanel
{
    /** The system setting that holds the stylus mode, 1 on and 0 off. */
    public static final String SETTING = "accessibility_touch_panel_enabled";

    private StylusPanel()
    {
    }

    static void install()
    {
        Settings.System.putInt(RuntimeEnvironment.getApplication().getContentResolver(), SETTING, 0);
    }
}
