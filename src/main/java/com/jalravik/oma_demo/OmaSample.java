package com.jalravik.oma_demo;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.jalravik.smartcard_demo.Utils;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.simalliance.openmobileapi.Channel;
import org.simalliance.openmobileapi.Reader;
import org.simalliance.openmobileapi.SEService;
import org.simalliance.openmobileapi.Session;

/**
 * Android OMA Sample application
 */
public class OmaSample extends Activity {

    private static final String TAG = OmaSample.class.getSimpleName();
    // AID of the applet to select on the SIM
    private static final byte[] AID = {(byte) 0xA0, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x18, (byte) 0x30, (byte) 0x80, (byte) 0x05, (byte) 0x58, (byte) 0x65, (byte) 0x63, (byte) 0x68, (byte) 0x6F, (byte) 0x58};

    // Stored UI text info application
    private ListView lvConsole = null;
    private ConsoleAdapter cAdapter = null;
    // UI Buttons (SIM1, SIM2, ACS, SAM, Transmit)
    private Button btnTransmit = null;
    private Button btnSim1;
    private Button btnSim2;
    private Button btnAcs;
    private Button btnSam;
    // UI field holding the APDU to send to the reader
    private EditText apduField = null;
    private Reader currentReader = null;
    // Data for OMA transmission
    private Session mSession = null;
    private Channel mChannel = null;
    // OMA resources
    private Reader sim1Reader;
    private Reader sim2Reader;
    private Reader acsReader;
    private Reader samReader;
    /**
     * initOpenMobileAPI shuts this pool down and replaces it with a new 10-thread pool.
     */
    private ExecutorService transmitTaskPool = Executors.newFixedThreadPool(20);
    // Command sent to the applet
    byte CMD[] = {(byte) 0x80, (byte) 0xCA, (byte) 0x9F, (byte) 0x7F, (byte) 0x00};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Load the main layout
        setContentView(R.layout.oma_sample_layout);
        // Support navigation thanks to up back button
        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.actionbar_bg_gradient));
        // Console to display message
        lvConsole = (ListView) findViewById(R.id.console);
        cAdapter = new ConsoleAdapter(this, R.layout.sc_console_list_item,
                R.id.console_tv);
        cAdapter.add("OMA Sample");
        lvConsole.setAdapter(cAdapter);
        // Init buttons (when you click on one device to change rdr to be selected, the button change color)
        btnTransmit = (Button) findViewById(R.id.btn_send_apdu);
        // All device buttons and Transmit stay disabled until serviceConnected finds the readers.
        btnTransmit.setEnabled(false);
        btnSam = (Button) findViewById(R.id.btn_sam);
        btnSam.setEnabled(false);
        btnAcs = (Button) findViewById(R.id.btn_acs);
        btnAcs.setEnabled(false);
        btnSim1 = (Button) findViewById(R.id.btn_sim1);
        btnSim1.setEnabled(false);
        btnSim2 = (Button) findViewById(R.id.btn_sim2);
        btnSim2.setEnabled(false);
        // Field for APDU
        apduField = (EditText) findViewById(R.id.string_apdu);
    }

    // Close the activity when the up button is pressed
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Every menu item is reported as handled, but only the up button closes the activity.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
        }
        return true;
    }

    //Buttons logic to communicate with SAM/ACS
    private String directTransmit(String apdu) {
        // Runs on a pool thread. Empty input returns "No APDU to send" without touching the
        // reader.
        String results = "";

        if (apdu.isEmpty()) {
            results += "No APDU to send";
        } else {
            try {
                byte[] res = currentReader.ApduTransmit(Utils.toByteArray(apdu));
                // A null response returns an empty string, which updateConsole drops. Only the
                // disconnect messages from restartUi appear, and the reader is then powered off
                // and reset.
                if (res == null) {
                    restartUi();
                    currentReader.power_off_reader();
                    currentReader.hardWare_Reset();
                } else {
                    results += "Send to " + currentReader.getName() + " : " + apdu;
                    results += "\nReceive from " + currentReader.getName() + " : " + Utils.toHexString(res);
                }
            } catch (IOException e) {
                results += "\nCan't transmit apduField";
            }
        }
        return results;
    }

    // Logic to communicate with SIMS (SIM1 or SIM2)
    // The first step is opening a session on the secure element
    // The second step is to select the Applet on the SE with the corresponding ID
    // The third step is to transmit a CMD to the Applet
    private synchronized String transmitToSim() {
        // Each call opens its own session and closes its channels and session at the end, so no
        // channel survives between transmits. Calls run one at a time, as they share the fields.
        String results = "";

        try {
            mSession = currentReader.openSession();
        } catch (IllegalStateException | IOException e) {
            results += e.getMessage();
            return results;
        }
        byte[] ATR = mSession.getATR();

        results += "ATR : " + Utils.toHexString(ATR);

        try {
            results += "\nChoose an AID corresponding to the applet of the card";
            results += "\nlogical mChannel with AID :" + Utils.toHexString(AID);
            mChannel = mSession.openLogicalChannel(AID);
        } catch (Exception e) {
            results += "\n" + e.getMessage();
            mChannel = null;
        }

        // Send CMD only when a channel is held.
        if (mChannel != null) {
            results += "\nChoose The CMD of the applet";
            results += "\ntransmitting CMD : " + Utils.toHexString(CMD);
            try {
                mChannel.transmit(CMD);
            } catch (IOException e) {
                results += "\n" + e.getMessage();
            }
        }

        mSession.closeChannels();
        mSession.close();
        return results;
    }

    // Check which device is targeted (SAM, ACS, SIM1..) and call the appropriate command
    public void transmit(View view) {
        // The exchange runs off the UI thread so a slow card cannot freeze the screen. Results
        // reach the console through updateConsole, which posts to the UI thread.
        transmitTaskPool.submit(new Runnable() {
            @Override
            public void run() {
                if (currentReader != null) {
                    if (currentReader.isSecureElementPresent()) {
                        // Reader names route the request. "SAM" and "SMARTCARDREADER" send the hex
                        // typed in the field. Names starting with "SIM" ignore the field and send
                        // the fixed CMD. Any other name prints nothing.
                        if (currentReader.getName().equals("SAM") || currentReader.getName().equals("SMARTCARDREADER")) {
                            updateConsole(directTransmit(apduField.getText().toString()));
                        } else if (currentReader.getName().startsWith("SIM")) {
                            updateConsole(transmitToSim());
                        }
                    } else {
                        updateConsole("Please insert a card");
                    }
                } else {
                    updateConsole("Please select a reader");
                }
            }
        });
    }

    // When SAM button is pressed check if a card is present or not
    public void samConnection(View view) {
        btnSam.setTextColor(Color.WHITE);
        // This button is enabled only after serviceConnected stored this reader with a card
        // present.
        if (samReader.isSecureElementPresent()) {
            currentReader = samReader;
            updateButtonColor(currentReader);
            Toast.makeText(this, currentReader.getName() + " selected", Toast.LENGTH_SHORT).show();
        } else {
            updateConsole("Card not present");
        }
    }

    // When SIM1 button is pressed check if a card is present or not
    public void sim1Connection(View view) {
        if (sim1Reader.isSecureElementPresent()) {
            currentReader = sim1Reader;
            updateButtonColor(currentReader);
            Toast.makeText(this, currentReader.getName() + " selected", Toast.LENGTH_SHORT).show();
        } else {
            updateConsole("Card not present");
        }
    }

    // When SIM2 button is pressed check if a card is present or not
    public void sim2Connection(View view) {
        btnSim2.setTextColor(Color.WHITE);
        if (sim2Reader.isSecureElementPresent()) {
            currentReader = sim2Reader;
            updateButtonColor(currentReader);
            Toast.makeText(this, currentReader.getName() + " selected", Toast.LENGTH_SHORT).show();
        } else {
            updateConsole("Card not present");
        }
    }

    // When ACS button is pressed check if a card is present or not
    public void acsConnection(View view) {
        btnAcs.setTextColor(Color.WHITE);
        if (acsReader.isSecureElementPresent()) {
            currentReader = acsReader;
            updateButtonColor(currentReader);
            Toast.makeText(this, currentReader.getName() + " selected", Toast.LENGTH_SHORT).show();
        } else {
            updateConsole("Card not present");
        }
    }

    // Init command send to ACS reader to receive the ATR
    public String initACS(Reader currentReader) {
        // The parameter hides the field of the same name, so the selected reader is left
        // unchanged. The session opened here is closed once its ATR is read.
        try {
            currentReader.power_on_reader();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            mSession = currentReader.openSession();
        } catch (IOException e) {
            e.printStackTrace();
            return e.getMessage();
        }
        byte[] atr = mSession.getATR();
        mSession.close();

        return "ATR = " + Utils.toHexString(atr);
    }

    // Init OMA Sample and display info (ATR)
    public void initOpenMobileAPI(View view) {
        updateConsole("*******  Initialisation Open Mobile API  *******");
        // shutdown lets submitted tasks finish but refuses new ones. The fresh pool below lets
        // transmit keep working after re-initialisation.
        if (!(transmitTaskPool.isShutdown())) {
            transmitTaskPool.shutdown();
        }
        transmitTaskPool = Executors.newFixedThreadPool(10);
        // Reset the selected reader
        currentReader = null;
        SEServiceCallback callback = new SEServiceCallback();
        try {
            // Binding is asynchronous. The readers are handled later in
            // SEServiceCallback.serviceConnected. The log text points to the SMARTCARD permission
            // when binding is refused.
            new SEService(getApplicationContext(), callback);
        } catch (SecurityException e) {
            Log.d(TAG, "Binding not allowed, uses-permission org.simalliance.openmobileapi.SMARTCARD?");
        } catch (Exception e) {
            Log.d(TAG, "Exception: " + e.getMessage());
        }
    }

    // Restart the user interface when a card is disconnected
    public void restartUi() {
        // Called from a pool thread, so the view changes are posted to the UI thread. Only a new
        // serviceConnected enables the buttons again.
        runOnUiThread(new Runnable() {
            public void run() {
                updateConsole("Card not Responding");
                updateConsole("Reader has been disconnected");
                btnSam.setEnabled(false);
                btnAcs.setEnabled(false);
                btnSim1.setEnabled(false);
                btnSim2.setEnabled(false);
                btnTransmit.setEnabled(false);
            }
        });
    }

    // Define a method of the CallBack interface - will be called asynchronously once background service is initialized
    public class SEServiceCallback implements SEService.CallBack {
        public SEServiceCallback() {
        }

        @Override
        public void serviceConnected(SEService seService) {
            Reader[] readers = seService.getReaders();
            for (Reader rdr : readers) {
                if (rdr.getName().equals("SAM")) {
                    if (rdr.isSecureElementPresent()) {
                        samReader = rdr;
                    }
                }
                if (rdr.getName().equals("SMARTCARDREADER")) {
                    if (rdr.isSecureElementPresent()) {
                        acsReader = rdr;
                        // The ACS reader is powered on and its ATR read through a session during
                        // discovery, before it can be selected.
                        initACS(acsReader);
                    }
                }
                if (rdr.getName().equals("SIM1")) {
                    if (rdr.isSecureElementPresent()) {
                        sim1Reader = rdr;
                    }
                }
                if (rdr.getName().equals("SIM2")) {
                    if (rdr.isSecureElementPresent()) {
                        sim2Reader = rdr;
                    }
                }
                // Called for every reader, including unknown names. Those only reset the button
                // colours.
                updateLayout(rdr);
            }
            // Enabled even when no reader was found. transmit then answers "Please select a
            // reader" or "Please insert a card".
            btnTransmit.setEnabled(true);
        }
    }

    // Change selected device color in white
    public void updateButtonColor(final Reader reader) {
        runOnUiThread(new Runnable() {
            public void run() {
                // Reset the button color to black except for the one chosen
                btnSam.setTextColor(Color.BLACK);
                btnAcs.setTextColor(Color.BLACK);
                btnSim1.setTextColor(Color.BLACK);
                btnSim2.setTextColor(Color.BLACK);
                // A name outside these cases leaves all four buttons black.
                switch (reader.getName()) {
                    case "SAM":
                        btnSam.setTextColor(Color.WHITE);
                        break;
                    case "SMARTCARDREADER":
                        btnAcs.setTextColor(Color.WHITE);
                        break;
                    case "SIM1":
                        btnSim1.setTextColor(Color.WHITE);
                        break;
                    case "SIM2":
                        btnSim2.setTextColor(Color.WHITE);
                        break;
                }
            }
        });
    }

    // Update each button when the reader is ready to communicate
    public void updateLayout(final Reader reader) {
        runOnUiThread(new Runnable() {
            public void run() {
                // Reset all button colors to black
                btnSam.setTextColor(Color.BLACK);
                btnAcs.setTextColor(Color.BLACK);
                btnSim1.setTextColor(Color.BLACK);
                btnSim2.setTextColor(Color.BLACK);
                // Enabled and clickable follow card presence at the time this runnable runs, which
                // can differ from the check in serviceConnected.
                switch (reader.getName()) {
                    case "SAM":
                        if (reader.isSecureElementPresent()) {
                            btnSam.setEnabled(true);
                            btnSam.setClickable(true);
                        } else {
                            btnSam.setEnabled(false);
                            btnSam.setClickable(false);
                        }
                        break;
                    case "SMARTCARDREADER":
                        if (reader.isSecureElementPresent()) {
                            btnAcs.setEnabled(true);
                            btnAcs.setClickable(true);
                        } else {
                            btnAcs.setEnabled(false);
                            btnAcs.setClickable(false);
                        }
                        break;
                    case "SIM1":
                        if (reader.isSecureElementPresent()) {
                            btnSim1.setEnabled(true);
                            btnSim1.setClickable(true);
                        } else {
                            btnSim1.setEnabled(false);
                            btnSim1.setClickable(false);
                        }
                        break;
                    case "SIM2":
                        if (reader.isSecureElementPresent()) {
                            btnSim2.setEnabled(true);
                            btnSim2.setClickable(true);
                        } else {
                            btnSim2.setEnabled(false);
                            btnSim2.setClickable(false);
                        }
                        break;
                }
            }
        });
    }

    // Here change the UI asynchronously
    public void updateConsole(final String msg) {
        runOnUiThread(new Runnable() {
            public void run() {
                // Empty strings are skipped, such as directTransmit's result after a null
                // response.
                if (!msg.isEmpty()) {
                    cAdapter.add(msg);
                    cAdapter.notifyDataSetChanged();
                    updateScroll();
                }
            }
        });
    }

    // Here scroll to the last added message
    public void updateScroll() {
        // Posting waits until the list has laid out the new row. With 5 entries, row 4 is placed
        // at the top with offset 0.
        lvConsole.post(new Runnable() {
            @Override
            public void run() {
                lvConsole.setSelectionFromTop(cAdapter.getCount() - 1, 0);
            }
        });
    }
}
