/*
 * Tests the list screen in the wifi3g_demo package. Clicking an item fills a detail view inside
 * the list activity, and WifiGDetailActivity started with an "item_id" extra fills the same kind
 * of view. The second test replaces the connectivity service's network info before the activity is
 * built. After each click the main looper is idled, so the work the click queued runs before a
 * view is read.
 */
package com.jalravik.wifi3g_demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.jalravik.device.Tablet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowListView;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class WifiGListActivityTest
{
    @Test
    public void theListAndTheDetailShowTheSameScreens()
    {
        Tablet.install();
        Activity list = Robolectric.buildActivity(WifiGListActivity.class).setup().get();
        ShadowListView items = shadowOf((ListView) list.findViewById(android.R.id.list));
        items.performItemClick(2);
        shadowOf(Looper.getMainLooper()).idle();
        // Position 2 is the mobile screen, and the network type shown here is 4G.
        assertEquals("You are not connected with 3G/2G\n\nNetwork Type 4G",
                ((TextView) list.findViewById(R.id.mob_tv_detail)).getText().toString());

        // The id is a string; "1" shows the cns_tv_detail view that list position 0 fills in the
        // next test.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WifiGDetailActivity.class).putExtra("item_id", "1");
        Activity detail = Robolectric.buildActivity(WifiGDetailActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Only the first line is compared.
        assertEquals("You are connected to Wi-Fi", ((TextView) detail.findViewById(R.id.cns_tv_detail)).getText().toString().split("\n")[0]);
    }

    @Test
    public void aWifiOnlyTabletWithWifiOffShowsItIsNotConnected()
    {
        Tablet.install();
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // No mobile network info and a disconnected Wi-Fi, both set before the activity is built
        // so that its screens read them.
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        Activity list = Robolectric.buildActivity(WifiGListActivity.class).setup().get();
        ShadowListView items = shadowOf((ListView) list.findViewById(android.R.id.list));
        items.performItemClick(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("You are not connected.", ((TextView) list.findViewById(R.id.cns_tv_detail)).getText().toString());
        items.performItemClick(2);
        shadowOf(Looper.getMainLooper()).idle();
        // Even with no mobile network info, the mobile screen starts with this text.
        assertTrue(((TextView) list.findViewById(R.id.mob_tv_detail)).getText().toString().startsWith("You are not connected with 3G/2G"));
    }
}
