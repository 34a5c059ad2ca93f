package com.jalravik.printer;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.widget.Toast;

import com.jalravik.printer.utils.AvailablePrinters;
import com.jalravik.printer.utils.ErrorMessages;
import com.jalravik.printer.utils.Log;
import com.jalravik.printer.utils.LogConfig;
import com.jalravik.printer.utils.MorphoPrinterUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CharsetEncoder;
import java.util.Set;
import java.util.UUID;

/**
 * This class provide methods to connect to Morpho Printer print data and image.
 */
public class MorphoPrinter extends ErrorMessages implements PrinterMethodInterface{

	private static final String TAG = "MorphoPrinter"; // Tag for logging

	/**
	 * Serial Port Profile UUID for the BT connection over the
	 * RFCOMM channel.
	 */
	private static final UUID MY_UUID_SECURE = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

	/**
	 * Number of characters a line can have in a AEM Printer having bold style
	 */
	private static final int AEM_BOLD_WORDS_PER_LINE=16;

	/**
	 * AEM Image Alignment to LEFT
	 */
	public static final byte AEM_IMAGE_LEFT_ALIGNMENT = 'l';

	/**
	 * AEM Image Alignment to CENTER
	 */
	public static final byte AEM_IMAGE_CENTER_ALIGNMENT = 'c';

	/**
	 * AEM Image Alignment to RIGHT
	 */
	public static final byte AEM_IMAGE_RIGHT_ALIGNMENT = 'r';

	/**
	 * Character for Carriage return
	 */
	private static final byte CARRIAGE_RETURN = 0x00D;

	/**
	 * Character for Double Width
	 */
	private static final byte AEM_DOUBLE_WIDTH = 0x04;

	/**
	 * Holding the Print Type
	 */
	private static String registeredPrinter = null;

	BluetoothAdapter mBTAdapter = null;
	BluetoothSocket mBTSocket = null;
	BluetoothDevice mBTDevice = null;

	/**
	 * MorphoPrinter(Activity act) is a constructor of MorphoPrinter class which
	 * checks the device model
	 * 
	 * @param act
	 *            activity of application.
	 */
	public MorphoPrinter(Activity act) {

		// Check that the activity is running on an MorphoBT device... If not,
		// display error
		if (!Build.MODEL.contains("MorphoBT")) {
			Toast.makeText(act, "Application should be run only on MorphoBT", Toast.LENGTH_LONG).show();
			act.finish();
			if (LogConfig.tracking) {
				Log.i("AadhaarGen", "MorphoBT Check-NOK");
			}
		} else {
			if (LogConfig.tracking) {
				Log.i(TAG, "MorphoBT Check-OK");
			}
		}
	}

	/**
	 * This method used to register the Printers : Zebra Or AEM
	 * 
	 * @param registerPrinter
	 *            String type
	 * 
	 * Hint:- Must the using this method
	 */
	public boolean registerPrinter(String registerPrinter){

		if(LogConfig.tracking){
			Log.i("registered Printer",registerPrinter);
		}
		// The field is static, so registering a printer on one instance changes the printer type
		// seen by every MorphoPrinter instance.
		registeredPrinter = registerPrinter;
		// The adapter must be set before the lookup below, because getBTDeviceRegisteredPrinter
		// reads mBTAdapter.
		mBTAdapter = BluetoothAdapter.getDefaultAdapter();
		mBTDevice = getBTDeviceRegisteredPrinter();
		// True only when a paired device matching the registered type is in BOND_BONDED state;
		// connect() makes no attempt when this returned false.
		return mBTDevice != null ? true : false;
	}

	/**
	 * This method returns the registered Printer Name
	 */
	public String getRegisteredPrinter(){
		return registeredPrinter;
	}

	/**
	 * This method try to connect with the printer and returns true if
	 * connection successful<br>
	 * otherwise false
	 */
	public boolean connect() throws IOException{

		boolean isConnectionSuccess = false;
		if(LogConfig.tracking){
			Log.i("connect()", "connecting to " + getRegisteredPrinter());
		}
		// The constants are on the left of equals, so a null registeredPrinter fails both tests
		// and returns false rather than throwing.
		if((!AvailablePrinters.AEM_PRINTER.equals(registeredPrinter) && !AvailablePrinters.ZEBRA_PRINTER.equals(registeredPrinter)) || registeredPrinter == null){
			isConnectionSuccess=false;
			if(LogConfig.enable){
				Log.e(TAG, "PRINTER NOT REGISTERED");
			}
		}
		else if (mBTDevice != null) {
			try {
				// A failure here is only logged. The connect attempt below then runs on whatever
				// mBTSocket holds, and any exception there makes the method return false.
				mBTSocket = mBTDevice.createRfcommSocketToServiceRecord(MY_UUID_SECURE);
			} catch (Exception e) {
				if(LogConfig.enable){		
					Log.e("connect(): Failed to bind to RFCOMM by UUID.", e.getMessage(), e);
				}
			}
			if(LogConfig.tracking){
				Log.i("connect()", " Trying to connect " + getRegisteredPrinter());
			}
			try {
				mBTSocket.connect();
				isConnectionSuccess=true;
				if(LogConfig.tracking){
					if(isConnectionSuccess)
						Log.i("connect()", "CONNECTED!");
				}
			} catch (Exception e) {
				isConnectionSuccess=false;
				if(LogConfig.enable){		
					Log.e("connect(): Exception thrown during connect: ", e.getMessage(), e);
				}
				// The socket that did not connect is closed and dropped, so print calls see no
				// connection.
				try {
					mBTSocket.close();
				} catch (Exception ce) {
				}
				mBTSocket = null;
			}
		}
		return isConnectionSuccess; 
	}

	/**
	 * This method looks through the bluetooth devices paired with the android 
	 * phone for the registered printer<br>
	 * 
	 * @return BTDevice returns the object of Bluetooth device if found and bonded,
	 *         otherwise null
	 */

	private BluetoothDevice getBTDeviceRegisteredPrinter() {

		BluetoothDevice BTDevice = null;
		boolean NeedToFindBTDevice = true;
		// With Bluetooth disabled or nothing paired, the result is null.
		if (mBTAdapter.isEnabled()) {

			Set<BluetoothDevice> pairedDevices = mBTAdapter.getBondedDevices();

			if (pairedDevices.size() > 0) {
				for (BluetoothDevice device : pairedDevices) {
					// registeredPrinter must be non-null by here when paired devices exist; any
					// other unknown name matches no device.
					if(getRegisteredPrinter().equals(AvailablePrinters.AEM_PRINTER)){
						if (device.getName().startsWith("BTprinter")) {
							if (device.getBondState() == BluetoothDevice.BOND_BONDED) {
								BTDevice = device;
								// Android recommends stopping discovery before an RFCOMM connect,
								// since discovery slows the connection.
								mBTAdapter.cancelDiscovery();
								NeedToFindBTDevice = false;
							} else {
								if(LogConfig.enable){
									Log.e(TAG,"Device found but " + " BOND NOT BONDED");
								}
							}
						}
					} //end if(getRegisteredPrinter().equals(AvailablePrinters.AEM_PRINTER))
					else if(getRegisteredPrinter().equals(AvailablePrinters.ZEBRA_PRINTER)){
						if ( (device.getName().startsWith("XXXXJ1")) || (device.getName().equalsIgnoreCase("EM 220")) || (device.getName().equalsIgnoreCase("iMZ220")) ) {

							if (device.getBondState() == BluetoothDevice.BOND_BONDED) {
								BTDevice = device;
								mBTAdapter.cancelDiscovery();
								NeedToFindBTDevice = false;
							} else {
								if(LogConfig.enable){		
									Log.e(TAG,"Device found but " + " BOND NOT BONDED");
								}
							}
						}
					}
					// stop at the first bonded match
					if (!NeedToFindBTDevice) {
						break;
					}
				} // for pairedDevice
			} // Size>0
		}

		return BTDevice;
	}

	/**
	 * This method closes the connected printer socket.<br>
	 */
	public void disconnect() throws IOException{
		if(LogConfig.tracking){
			Log.i("disconnect()", "disconnecting from " + getRegisteredPrinter());
		}
		if (mBTSocket!= null) { 
			try {
				mBTSocket.getInputStream().close();
				mBTSocket.getOutputStream().close();
				// Every disconnect blocks the calling thread for one second between closing the
				// streams and closing the socket.
				Thread.sleep(1000);
				mBTSocket.close();
			} catch (Exception e) {
				if(LogConfig.enable){		
					Log.e(TAG, "disconnect() : ", e);
				}
			}
			// Cleared even if closing threw, so later print calls see no connection and only log.
			mBTSocket = null;
		}
	}

	/**
	 * This method print the text passed in it<br>
	 * 
	 * @param chosenText
	 *            Text String for Printing
	 * @param txtConfig
	 *            set the config of Text To be bold or not
	 */
	public void printText(String chosenText, MorphoTextConfig txtConfig) throws IOException{
		if(LogConfig.tracking){
			Log.i("printText()", "Printing text = " + chosenText);
		}
		// With no socket the call logs and returns without throwing; nothing is printed.
		if (mBTSocket == null) {

			if(LogConfig.enable){			
				Log.e("MorphoPrinter printText ","Connection failed,You are not connected to printer?");
			}

		} else if (registeredPrinter.equals(AvailablePrinters.AEM_PRINTER)) {
			if(txtConfig!=null){

				int len= chosenText.length();
				// split drops trailing empty strings, so a trailing "\n" adds no blank line. Each
				// piece is printed again with the same config.
				if(chosenText.contains("\n")){
					String[] linesText=chosenText.split("\n");
					int noOfLine=linesText.length;
					for (int i = 0; i < noOfLine; i++) {
						printText(linesText[i], txtConfig);
					}
				} else{

					/* Send text inputted to printer. */
					int last_i_value=0;
					// Text is sent in 16-character chunks, each with a one-byte prefix and then a
					// CR. The prefix is AEM_DOUBLE_WIDTH when bold and 0x00 otherwise, the array
					// default. For 40 characters this sends 0-16 and 16-32 in the loop, then 32-40
					// below. Exactly 16 characters skips the loop and goes out as one tail chunk.
					// Empty text sends nothing.
					if (len != 0) {
						for(int i=AEM_BOLD_WORDS_PER_LINE; i<len; i+=AEM_BOLD_WORDS_PER_LINE){
							// Encoded in CP1251, as bluetoothSendData does.
							byte[] dataBytes = chosenText.substring(last_i_value,i).getBytes("CP1251");
							byte[] datapacket = new byte[1+dataBytes.length];
							if(txtConfig.isBold()){
								datapacket[0]=AEM_DOUBLE_WIDTH;}
							for (int j = 0; j < dataBytes.length; j++) {
								datapacket[j + 1] = dataBytes[j];
							}
							mBTSocket.getOutputStream().write(datapacket);	
							setCarriageAEMReturn();
							last_i_value=i;
						}
						if(last_i_value < len){
							byte[] dataBytes = chosenText.substring(last_i_value,len).getBytes("CP1251");
							byte[] datapacket = new byte[1+dataBytes.length];
							if(txtConfig.isBold()){
								datapacket[0]=AEM_DOUBLE_WIDTH;}
							for (int k = 0; k < dataBytes.length; k++) {
								datapacket[k + 1] = dataBytes[k];
							}
							mBTSocket.getOutputStream().write(datapacket);
							setCarriageAEMReturn();
						}	
					}
				}	
			}else{
				// With no config the whole line goes out unsplit, with no prefix byte, then a CR.
				bluetoothSendData(chosenText);
				setCarriageAEMReturn();
			}
		}	else if(registeredPrinter.equals(AvailablePrinters.ZEBRA_PRINTER)){
			if(chosenText.contains("\n")){
				String[] linesText=chosenText.split("\n");
				int noOfLine=linesText.length;
				for (int i = 0; i < noOfLine; i++) {
					printText(linesText[i], txtConfig);
					try {
						// Pauses 500 ms after each line, on the calling thread.
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}else if(txtConfig!=null){
				if(txtConfig.isBold()){
					// CPCL line-mode utility commands switch bold on before the text and off after
					// it.
					String cpclConfigLabel = "! U1 SETBOLD 1" + "\r\n" + chosenText
							+ " ! U1 SETBOLD 0" + "\r\n";
					bluetoothSendData(cpclConfigLabel);
				}else{
					bluetoothSendData(chosenText);
				}
			}else{
				bluetoothSendData(chosenText);
			}
		}
	}


	/**
	 * Send a CR
	 */
	private void setCarriageAEMReturn() throws IOException {
		mBTSocket.getOutputStream().write(CARRIAGE_RETURN);
	}


	/**
	 * This method print the image passed in it<br>
	 *
	 * @param originalBitmap
	 *            Bitmap for Printing
	 * @param context
	 *            Printing context of Activity Class
	 * @param imageAlignment
	 *            alignment of the image: left, center or right
	 */
	public void printImage(Bitmap originalBitmap,Context context, String imageAlignment, int bitmapWidth , int bitmapHeight) throws IOException
	{
		if(LogConfig.tracking){
			Log.i("printImage()", "Printing Image");
		}
		if (mBTSocket == null) {

			if(LogConfig.enable){		
				Log.e("MorphoPrinter printText ","Connection failed,You are not connected to printer?");
			}

		} else if (registeredPrinter.equals(AvailablePrinters.AEM_PRINTER)) {

			// Stays left when the alignment is null or matches none of the three constants.
			byte IMAGE_ALIGNMENT = MorphoPrinter.AEM_IMAGE_LEFT_ALIGNMENT;
			if(imageAlignment!= null){
				if(imageAlignment.equals(MorphoPrinterUtils.ALIGNMENT_LEFT)){
					IMAGE_ALIGNMENT=MorphoPrinter.AEM_IMAGE_LEFT_ALIGNMENT;
				}
				else if(imageAlignment.equals(MorphoPrinterUtils.ALIGNMENT_CENTER)){
					IMAGE_ALIGNMENT=MorphoPrinter.AEM_IMAGE_CENTER_ALIGNMENT;
				}
				else if(imageAlignment.equals(MorphoPrinterUtils.ALIGNMENT_RIGHT)){
					IMAGE_ALIGNMENT=MorphoPrinter.AEM_IMAGE_RIGHT_ALIGNMENT;
				}
			}
			ImageHandler imageHandler = new ImageHandler(context);
			byte[] imagePacket=imageHandler.getMonoChromeImagePacket(originalBitmap, IMAGE_ALIGNMENT, bitmapWidth, bitmapHeight);

			if(imagePacket==null){
				if(LogConfig.enable){			
					Log.e(TAG, "Image printing failed...");
				}
			}
			else{
				mBTSocket.getOutputStream().write(imagePacket, 0 , imagePacket.length);
			}
		}
		else if(registeredPrinter.equals(AvailablePrinters.ZEBRA_PRINTER)){
			int x = 0, y = 0;
			if (imageAlignment != null) {
				if (imageAlignment.equals(MorphoPrinterUtils.ALIGNMENT_LEFT)) {
					x = 0;
					y = 0;
				} else if (imageAlignment
						.equals(MorphoPrinterUtils.ALIGNMENT_CENTER)) {
					// Offsets use bitmapWidth, the width the image is printed at. For a width of
					// 100, center gives x = 145 and right gives x = 280. Widths above 380 give a
					// negative x.
					x = 195 - (bitmapWidth / 2);
					y = 0;
				} else if (imageAlignment
						.equals(MorphoPrinterUtils.ALIGNMENT_RIGHT)) {
					x = 380 - bitmapWidth;
					y = 0;
				}
			}
			ParseBitmap ptm = new ParseBitmap(originalBitmap, bitmapWidth, bitmapHeight);

			String cpclImagePrintScript =
					"! 0 200 200 " + bitmapHeight + " 1" + "\r\n" +
					ptm.ExtractGraphicsDataForCPCL(x, y) +
					"PRINT\r\n";
			bluetoothSendData(cpclImagePrintScript);

		}

	}
	/**
	 * This method Send the text passed to the Printer and<br>
	 * print it on Paper<br>
	 * 
	 * @param writeText
	 *            Text For Printing
	 */
	private void bluetoothSendData(String writeText) throws IOException {
		if(LogConfig.tracking){
			Log.i("bluetoothSendData()", writeText);
		}
		try {
			// Write and encoding failures are logged and thrown on to the callers. That includes
			// characters that CP1251 cannot map.
			mBTSocket.getOutputStream().write(encodeText(writeText));
		}
		catch (IOException e) {
			if(LogConfig.enable){	
				Log.e(TAG, "Send data error: ", e);
			}
			throw e;
		}
	}

	/**
	 * This method Encode the String available in the Charset
	 * 
	 * @param s
	 *            input String
	 */
	private byte[] encodeText(String s) throws CharacterCodingException,
			UnsupportedEncodingException {
		Charset charset = Charset.forName("CP1251");
		CharsetDecoder decoder = charset.newDecoder();
		CharsetEncoder encoder = charset.newEncoder();
		// The encoder reports unmappable characters by default, so such text throws
		// CharacterCodingException. A plain getBytes would substitute replacement bytes instead.
		// The decode and re-encode return the same CP1251 bytes.
		ByteBuffer bbuf = encoder.encode(CharBuffer.wrap(s));
		CharBuffer cbuf = decoder.decode(bbuf);
		return cbuf.toString().getBytes("CP1251");
	}

}
