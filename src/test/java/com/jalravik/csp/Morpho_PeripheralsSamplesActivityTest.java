/*
 * Tests the sample launcher list: each row shows a title, a subtitle and an icon, and tapping a
 * row starts the screen named in SCREENS at the same index. A row whose power line is off shows a
 * dialog that leads to the power management screen instead. setUp must run before tap, since it
 * builds the activity and then looks up the list; tests switch lines on through the activity's
 * devicePower field before tapping.
 */
package com.jalravik.csp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.power.PowerManagementActivity;
import com.jalravik.device.Tablet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class Morpho_PeripheralsSamplesActivityTest
{
    /**
     * TITLES and SCREENS are parallel: index i of each describes row i of the list, so both must
     * keep the same eleven entries in list order.
     */
    private static final String[] TITLES = {"CBM", "Smart Card", "SAM Card", "NFC", "Wifi 3G/2G", "Camera",
        "External Mass Storage", "Microphone", "Enhanced Device Management", "Bluetooth", "GPS"};
    /**
     * Class names are compared as plain strings, so a renamed or moved activity needs its entry
     * changed here as well.
     */
    private static final String[] SCREENS = {"com.jalravik.cbm.CBMHomeActivity",
        "com.jalravik.smartcard_demo.SmartCardAPISample", "com.jalravik.sam.core.api.ActivitySamCard",
        "com.jalravik.nfcsample.NfcMainActivity", "com.jalravik.wifi3gdemo.WifiGListActivity",
        "com.jalravik.camera.sampledemo.CaptureImageActivity", "com.jalravik.readusb.sampledemo.UsbReaderWriterActivity",
        "com.jalravik.microphone.sampledemo.MicrophoneActivity", "com.android.power.PowerManagementActivity",
        "com.jalravik.tablet.bluetooth.BluetoothMainActivity", "com.example.gpstracking.AndroidGPSTrackingActivity"};

    private Morpho_PeripheralsSamplesActivity activity;
    private ListView list;

    @Before
    public void setUp()
    {
        Tablet.install();
        activity = Robolectric.buildActivity(Morpho_PeripheralsSamplesActivity.class).setup().get();
        Tablet.settle(300);
        list = (ListView) activity.findViewById(R.id.listView1);
    }

    /**
     * Builds the row view from the adapter and clicks it, passing the row as both position and id.
     * It then returns the next intent the activity started, or null if the click started none;
     * Robolectric removes that intent from the queue as it returns it, so each tap sees only its
     * own launch.
     */
    private Intent tap(int row)
    {
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void listShowsElevenSamplesWithTitleSubtitleAndIcon()
    {
        assertEquals(TITLES.length, list.getAdapter().getCount());
        for (int row = 0; row < TITLES.length; row++) {
            android.view.View item = list.getAdapter().getView(row, null, list);
            assertEquals(TITLES[row], ((TextView) item.findViewById(R.id.sample_tv_title)).getText().toString());
            // The subtitle is only required to be non-empty, because its text is not pinned down
            // here.
            assertTrue(((TextView) item.findViewById(R.id.sample_tv_subtitle)).getText().length() > 0);
            assertNotNull(((ImageView) item.findViewById(R.id.iv_sample_icon)).getDrawable());
        }
    }

    @Test
    public void unpoweredLineLeadsToThePowerScreenAndPoweredLineOpens()
    {
        // With the fp line still off, tapping row 0 starts no activity and raises a dialog
        // instead.
        assertEquals(null, tap(0));
        AlertDialog alert = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Please Give Power To Device To Work", shadowOf(alert).getMessage().toString());
        // Pressing the positive button and settling is what starts the power screen, which is then
        // read as the next started activity.
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Tablet.settle(50);
        assertEquals(PowerManagementActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Switching fp on is enough for row 0 to open its screen directly.
        activity.devicePower.setPower("fp", true);
        assertEquals(SCREENS[0], tap(0).getComponent().getClassName());
    }

    @Test
    public void everyRowOpensItsDeclaredScreen()
    {
        // The four lines fp, sc, sam and usbhost are switched on first, so that no row stops at
        // the power dialog and every tap returns an intent.
        for (String line : new String[] {"fp", "sc", "sam", "usbhost"})
            activity.devicePower.setPower(line, true);
        for (int row = 0; row < TITLES.length; row++) {
            Intent intent = tap(row);
            assertEquals(TITLES[row], SCREENS[row], intent.getComponent().getClassName());
            // resolveActivity fails when the target class is not declared for the app, even if the
            // intent names it correctly; the class name is used as the failure message.
            assertNotNull(SCREENS[row], activity.getPackageManager().resolveActivity(intent, 0));
        }
    }
}
