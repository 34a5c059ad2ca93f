/*
 * Stand-in (stubs/): the platform creates a SurfaceView's surface once the view is attached to its
 * window and tells the holder's callbacks; Robolectric never does. This shadow tells them, so that
 * a camera preview can start on the surface.
 */
package com.jalravik.device;

import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

import java.util.ArrayList;

@Implements(SurfaceView.class)
public class ShadowTabletSurfaceView extends ShadowSurfaceView
{
    @Implementation
    @Override
    protected void onAttachedToWindow()
    {
        FakeSurfaceHolder holder = getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : new ArrayList<SurfaceHolder.Callback>(holder.getCallbacks()))
            callback.surfaceCreated(holder);
    }
}
