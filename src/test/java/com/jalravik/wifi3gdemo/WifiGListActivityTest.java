/*
 * Tests the list-and-detail screens in the wifi3gdemo package, whose list is a ListFragment of
 * three items: connection info (0), Wi-Fi control (1) and mobile network (2). With the default
 * qualifiers a click shows the item's detail in the same activity. Under "normal-port" there is no
 * detail container, and the click starts WifiGDetailActivity instead. The helpers select and text
 * click an item and read a view, and the WifiManager from setUp sets and reads the Wi-Fi state the
 * screens see.
 */
package com.jalravik.wifi3gdemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ListFragment;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.jalravik.device.Tablet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WifiGListActivityTest
{
    private WifiManager wifi;

    @Before
    public void setUp()
    {
        Tablet.install();
        wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
    }

    /** Opens the list and clicks the item at position; returns the list activity. */
    static Activity select(Activity activity, int position)
    {
        // Every select asserts three items, so a change in the list's length fails each test that
        // uses it.
        ListView list = ((ListFragment) activity.getFragmentManager().findFragmentById(R.id.wifig_list)).getListView();
        assertEquals(3, list.getCount());
        shadowOf(list).performItemClick(position);
        // Runs the work the click queued on the main looper before returning.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static String text(Activity activity, int id)
    {
        // findViewById gives null for a view not in the layout, and this line then throws.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void eachItemShowsItsDetailBesideTheListOnTheTablet()
    {
        Activity activity = Robolectric.buildActivity(WifiGListActivity.class).setup().get();

        select(activity, 0);
        assertEquals("You are connected to Wi-Fi\n\nConnected Network Info\n\tState CONNECTED\n\tNetwork Type : WIFI\n\tRoaming  : false",
                text(activity, R.id.cns_tv_detail));

        select(activity, 1);
        CheckBox box = (CheckBox) activity.findViewById(R.id.wifi_cb_enable_disable);
        // The box is checked because Wi-Fi starts enabled.
        assertTrue(box.isChecked());
        activity.findViewById(R.id.wifi_btn_scan).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView found = (ListView) activity.findViewById(R.id.wifi_lv);
        assertEquals(2, found.getCount());
        // Each result reads: newline, the network name and a space, a blank line, a tab and its
        // capabilities, newline.
        assertEquals("\nOffice \n\n\t[WPA2-PSK-CCMP][ESS]\n", found.getItemAtPosition(0));
        box.performClick();
        // Unchecking the box switches Wi-Fi off at once, with no looper idle.
        assertFalse(wifi.isWifiEnabled());

        select(activity, 2);
        assertEquals("You are not connected with 3G/2G\n\nNetwork Type 4G", text(activity, R.id.mob_tv_detail));
    }

    @Test
    @Config(qualifiers = "normal-port")
    public void onASmallScreenAnItemOpensTheDetailActivity()
    {
        Activity list = select(Robolectric.buildActivity(WifiGListActivity.class).setup().get(), 1);
        // This layout has no detail container.
        assertNull(list.findViewById(R.id.wifig_detail_container));
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(WifiGDetailActivity.class.getName(), next.getComponent().getClassName());

        Activity detail = Robolectric.buildActivity(WifiGDetailActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The Wi-Fi label shows that the intent carried position 1 to the detail activity.
        assertEquals("Wi-Fi", text(detail, R.id.wifi_cb_enable_disable));
    }

    @Test
    public void scanWithWifiOffAndNoNetworkAreReported()
    {
        // Set before the activity is built, so the Wi-Fi screen starts unchecked.
        shadowOf(wifi).setWifiState(WifiManager.WIFI_STATE_DISABLED);
        Activity activity = select(Robolectric.buildActivity(WifiGListActivity.class).setup().get(), 1);
        assertFalse(((CheckBox) activity.findViewById(R.id.wifi_cb_enable_disable)).isChecked());
        activity.findViewById(R.id.wifi_btn_scan).performClick();
        assertEquals("Enable Wifi Please", ShadowToast.getTextOfLatestToast());

        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        // select reuses the same activity, which now reads the disconnected Wi-Fi info set just
        // above.
        select(activity, 0);
        assertEquals("You are not connected.", text(activity, R.id.cns_tv_detail));
        assertEquals("Please check network connection.", ShadowToast.getTextOfLatestToast());
    }
}
