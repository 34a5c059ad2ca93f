/*
 * Holds one Bluetooth serial connection to a bonded printer and hands its streams to an
 * AEMPrinter. The constructor switches the adapter on. connect() finds the printer by name, opens
 * an RFCOMM socket and stores its streams; resetConnection() closes and clears them. As a result,
 * getAemPrinter and the stream getters return null until a connect succeeds.
 */
package com.syrorio.api;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.util.Log;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Set;
import java.util.UUID;

public class AEMScrybeDevice {
	
	BluetoothAdapter mBTAdapter = null;
	BluetoothSocket mBTSocket = null; 
	/**
	 * Set on the first successful address lookup; later connects reuse it without searching the
	 * bonded list again.
	 */
	BluetoothDevice mBTDevice = null;
	InputStream mBTInputStream = null;
	OutputStream mBTOutputStream = null;
	
	public AEMScrybeDevice(){
		mBTAdapter = BluetoothAdapter.getDefaultAdapter();
		// enable() only starts switching the adapter on, so it may still be off when the
		// constructor returns.
		if(!mBTAdapter.isEnabled()){
			mBTAdapter.enable();
		}	
	}
	// Serial Port Profile UUID
	private static final UUID MY_UUID_SECURE =
			UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
	
	public InputStream getAEMInputStream() {
		return mBTInputStream;
	}
	
	/**
	 * Returns the output stream of the connection
	 */
	public OutputStream getAEMOutStream() {
		return mBTOutputStream;
	}
	
	/**
	 * Drops any earlier connection first, so repeated calls never leave two sockets open. Returns
	 * false at the first failing step (no bonded printer, or the connection failing, which is then
	 * dropped); the device found on the first call is reused afterwards.
	 */
	public boolean connect() {
		resetConnection();
		if (mBTDevice == null) {
			String mac = getAEMPrinterMAC();
			if (mac == null) {
				return false;
			}
			mBTDevice = mBTAdapter.getRemoteDevice(mac);
		}
		String msg = null;
		String errMsg = null;
		try {
			mBTSocket = mBTDevice.createRfcommSocketToServiceRecord(MY_UUID_SECURE);
		} catch (Exception e1) {
			errMsg = "connect(): Failed to bind to RFCOMM by UUID. msg=" + e1.getMessage();
			return false;
		}
		try {
			// Blocks until the link is made or fails.
			mBTSocket.connect();
			msg = "connect(): CONNECTED!";
		} catch (Exception e) {
			errMsg = "connect(): Exception thrown during connect: " + e.getMessage();
			resetConnection();
			return false;
		}
		try {
			mBTOutputStream = mBTSocket.getOutputStream();
			mBTInputStream = mBTSocket.getInputStream();
		} catch (Exception e) {
			errMsg =
					"connect(): Error attaching i/o streams to socket. msg=" + e.getMessage();
			resetConnection();
			return false;
		}
		
		Log.i("connect msg", msg);
		return true;
	}
	
	public void resetConnection() {
		if (mBTInputStream != null) {
			try {
				mBTInputStream.close();
			} catch (Exception e) {
			}
			;
			mBTInputStream = null;
		}
		if (mBTOutputStream != null) {
			try {
				mBTOutputStream.close();
			} catch (Exception e) {
			}
			;
			mBTOutputStream = null;
		}
		if (mBTSocket != null) {
			try {
				// The socket is closed last, after a one-second pause. Every close error is
				// swallowed, so a reset always clears all three fields.
				Thread.sleep(1000);
				mBTSocket.close();
			} catch (Exception e) {
			}
			;
			mBTSocket = null;
		}
	}
	
	private String getAEMPrinterMAC() {
		
		String sRetVal = null;
		mBTAdapter.startDiscovery();
		Set<BluetoothDevice> pairedDevices = mBTAdapter.getBondedDevices();
		for (BluetoothDevice device : pairedDevices) {
			if (device.getName() != null) {
				// Takes the first bonded device whose name starts with "BTprinter". Matching is
				// case-sensitive, so "btprinter1" is skipped, and null is returned when nothing
				// matches.
				if (device.getName().startsWith("BTprinter")) {
					mBTAdapter.cancelDiscovery();
					sRetVal = device.getAddress();
					break;
				}
			}
		}
		return sRetVal;
	}
	
	/**
	 * Returns null unless the last connect() succeeded.
	 */
	public AEMPrinter getAemPrinter() {
		if(mBTSocket==null){
			return null;}
		// Each call wraps the same streams in a new AEMPrinter.
		return new AEMPrinter(mBTInputStream, mBTOutputStream);
	}
	
	public ArrayList<String> getPairedPrinters(){
		Set<BluetoothDevice> devices;
		// Gives the adapter a fixed three seconds to switch on before the bonded list is read.
		if(!BluetoothAdapter.getDefaultAdapter().isEnabled()){
			BluetoothAdapter.getDefaultAdapter().enable();

			try {
				Thread.sleep(3000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		devices = BluetoothAdapter.getDefaultAdapter().getBondedDevices();
		ArrayList<String> printers=new ArrayList<String>();
		for (BluetoothDevice bt : devices){

			if(bt.getName()!=null){

				// Matches "printer" anywhere in the name, case-sensitive: "BTprinter01" is listed
				// but "Printer X" is not. This filter is wider than the prefix that connect()
				// uses, so a listed name need not be one connect() would pick.
				if(bt.getName().contains("printer")){
					printers.add(bt.getName());	
				}
			}
		}
		return printers;
	}
	
}
