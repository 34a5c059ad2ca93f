package com.weltevan.devicemanagement;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.weltevan.taztagguam.power.IWelteVanPowerService;

/**
 * Subclasses supply the callbacks. onPowerServiceReady runs on the thread that delivers service
 * connections, onResult runs either on the caller's thread or on a separate worker thread, and
 * onPowerServiceUnavailable runs on the connection thread.
 */
public abstract class DevicePower
{
    /* TAG*/
    private static final String TAG = "DevicePower";
    /* Nb. attempts to service connexion */
    private static final int NB_ATTEMPT = 150;
    /* Time to wait between 2 attempts */
    private static final int TIME_WAIT_MS = 200;
    /* Peripherals names */
    private static final String  FINGERPRINT = "fp";
    private static final String  CARD_READER = "sc";
    private static final String  NFC  = "nfc";
    private static final String  SAM  = "sam";
    private static final String  USB_HOST  = "usbhost";
    private static final String  CRADLE  = "cradle";
    /* Service name */
    private static final String POWER_SERVICE_NAME = "com.weltevan.taztagguam.power.WelteVanPowerService";

    /* Flag indicates if power service is connected */
    private volatile boolean serviceConnected = false;
    /* Context to bind power service */
    private Context mContext = null;
    /* Power service interface */
    private IWelteVanPowerService powerService = null;
    /* ServiceConnection callback */
    private PowerServiceConnection powerServiceConnection = null;
    /* Thread for power service connexion */
    private Thread threadConnection = null;

    /**
     * C'tor
     */
    public DevicePower(Context context)
    {
        mContext = context;
        // Binding happens off the constructor's thread. The constructor returns before the service
        // is bound, so setPower and getPower return false until onPowerServiceReady has fired.
        threadConnection = new Thread()
        {
            public void run()
            {
                connectToservice();
            }
        };
        threadConnection.start();
    }

    /**
     * Bind power service
     */
    private void connectToservice()
    {
        Intent bindIntent = new Intent("com.weltevan.taztagguam.power.IWelteVanPowerService");
        powerServiceConnection = new PowerServiceConnection();

        // If the bind request is refused, the subclass is told here and serviceConnected stays
        // false.
        if (!mContext.bindService(bindIntent, powerServiceConnection,
                mContext.BIND_AUTO_CREATE))
            onPowerServiceUnavailable();
    }

    /**
     * Disconnect from Power service
     */
    public void disconnectService()
    {
        // Expects powerServiceConnection to have been created by the connection thread, so call
        // this only after that thread has run.
        mContext.unbindService(powerServiceConnection);
    }

    public boolean setPower(String periph, boolean enable)
    {
        boolean result = false;

        // serviceConnected is written after powerService and is volatile, so once it reads true,
        // powerService is already set.
        if (!serviceConnected)
            return false;

        // NFC never reaches the service. It reports the opposite of the requested state at once on
        // the caller's thread, and the result stays false.
        if (periph.equals(NFC)) {
            onResult(periph, !enable);
        } else {
            try {
                // A RemoteException leaves result false, and the delayed onResult below then
                // reports the opposite of the requested state.
                result = powerService.setState(periph, enable);
            } catch (RemoteException e) {
            }
            checkState(periph, result ? enable : !enable);
        }
        return result;
    }

    public boolean getPower(String periph)
    {
        boolean result = false;

        if (!serviceConnected)
            return false;

        try {
            result = powerService.getState(periph);
        } catch (RemoteException e) {
        }
        return result;
    }


    private boolean isPresent(final String peripheral)
    {
        try {
            // This is a fixed 2 s wait, and the method returns true whatever peripheral is given.
            Thread.sleep(2000);

        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return true;
    }

    private void checkState(final String device, final boolean expectingState)
    {
        new Thread()
        {
            @Override
            public void run()
            {
                // onResult receives the state that was asked for (its opposite when the service
                // failed), not a state read back from the service.
                isPresent(device);
                onResult(device, expectingState);
            }
        }.start();
    }

    public abstract void onPowerServiceReady();

    public abstract void onPowerServiceUnavailable();

    public abstract void onResult(String periph, boolean state);

    private class PowerServiceConnection implements ServiceConnection
    {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service)
        {
            powerService = IWelteVanPowerService.Stub.asInterface(service);
            // This assignment must stay after powerService is set and before the callback, so that
            // the check in setPower/getPower never sees the flag without the binder.
            serviceConnected = true;
            onPowerServiceReady();
        }

        @Override
        public void onServiceDisconnected(ComponentName name)
        {
        }
    }
}
