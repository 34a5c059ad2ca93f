/*
 * Stand-in (stubs/): the platform lets an app that targets an SDK below 21 bind a service with an
 * implicit intent; Robolectric refuses it for every target. This shadow gives the host the
 * platform's rule.
 */
package com.jalravik.device;

import android.content.Intent;
import android.os.Build;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

@Implements(className = "android.app.ContextImpl")
public class ShadowTabletContextImpl extends ShadowContextImpl
{
    @Implementation
    @Override
    protected void validateServiceIntent(Intent service)
    {
        if (RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.LOLLIPOP)
            super.validateServiceIntent(service);
    }
}
