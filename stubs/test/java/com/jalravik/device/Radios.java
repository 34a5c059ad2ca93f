/*
 * Stand-in (stubs/): the tablet's radios, set in the services Robolectric gives the host: Wi-Fi on
 * and connected, with access points in range; a mobile (LTE) radio with its data off; Bluetooth
 * on, with a paired headset and two devices in range; location on, with a GPS fix.
 */
package com.jalravik.device;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Fills the host's connectivity, Wi-Fi, telephony, Bluetooth and location services with fixed
 * values; install() sets the networks, then Bluetooth, then a GPS fix taken at the current time.
 */
public final class Radios
{
    private Radios()
    {
    }

    public static void install()
    {
        Application app = RuntimeEnvironment.getApplication();
        networks(app);
        bluetooth();
        LocationManager location = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(48.8584);
        fix.setLongitude(2.2945);
        fix.setTime(System.currentTimeMillis());
        shadowOf(location).simulateLocation(fix);
    }

    private static void networks(Application app)
    {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = network(ConnectivityManager.TYPE_WIFI, 0, "WIFI", NetworkInfo.State.CONNECTED);
        NetworkInfo mobile = network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, "MOBILE",
                NetworkInfo.State.DISCONNECTED);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
        shadowOf(connectivity).setActiveNetworkInfo(wifi);

        WifiManager wifiManager = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifiManager).setWifiState(WifiManager.WIFI_STATE_ENABLED);
        List<ScanResult> inRange = new ArrayList<ScanResult>();
        inRange.add(accessPoint("Office", "00:1D:7E:11:22:33", "[WPA2-PSK-CCMP][ESS]"));
        inRange.add(accessPoint("Guests", "00:1D:7E:44:55:66", "[ESS]"));
        shadowOf(wifiManager).setScanResults(inRange);

        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
    }

    /** A network as the platform describes it (Robolectric's leaves the type name out). */
    private static NetworkInfo network(int type, int subtype, String typeName, NetworkInfo.State state)
    {
        NetworkInfo info = ShadowNetworkInfo.newInstance(state == NetworkInfo.State.CONNECTED
                ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED, type, subtype, true, state);
        ReflectionHelpers.setField(info, "mTypeName", typeName);
        return info;
    }

    private static ScanResult accessPoint(String ssid, String bssid, String capabilities)
    {
        ScanResult result = new ScanResult();
        result.SSID = ssid;
        result.BSSID = bssid;
        result.capabilities = capabilities;
        result.level = -55;
        result.frequency = 2437;
        return result;
    }

    /** Bluetooth: the radio on; a paired headset (added to any paired devices); two in range. */
    private static void bluetooth()
    {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        ShadowTabletBluetoothAdapter radio = Shadow.extract(adapter);
        adapter.enable();
        BluetoothDevice headset = device(adapter, "00:1A:7D:DA:71:13", "Headset");
        shadowOf(headset).setBondState(BluetoothDevice.BOND_BONDED);
        Set<BluetoothDevice> paired = new HashSet<BluetoothDevice>(adapter.getBondedDevices());
        paired.add(headset);
        radio.setBondedDevices(paired);
        // Devices in range are not paired: ShadowTabletBluetoothAdapter's startDiscovery
        // broadcasts ACTION_FOUND for each, but only while the radio is on, as enable() above
        // leaves it.
        radio.inRange.add(device(adapter, "00:25:BC:4F:10:2A", "Phone"));
        radio.inRange.add(device(adapter, "00:1F:20:8E:33:C5", "Keyboard"));
    }

    private static BluetoothDevice device(BluetoothAdapter adapter, String address, String name)
    {
        BluetoothDevice device = adapter.getRemoteDevice(address);
        shadowOf(device).setName(name);
        return device;
    }
}
