/*
 * Wraps one MorphoPrinter, built from an Activity, and forwards each PrinterMethodInterface call
 * to it unchanged. It adds a text-only printText that passes a null MorphoTextConfig. It also adds
 * a path-based printImage that loads a bitmap from an http URL or a local file on a background
 * thread, showing a progress dialog meanwhile, and then prints it on the UI thread. The
 * constructor sets the printer and Activity fields that every method relies on.
 */
package com.jalravik.printer.web;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.Toast;

import com.jalravik.printer.MorphoPrinter;
import com.jalravik.printer.MorphoTextConfig;
import com.jalravik.printer.PrinterMethodInterface;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class MorphoPrinterWebInterface implements PrinterMethodInterface{
	
	
	@Override
	public boolean registerPrinter(String PrinterType) {
		return mPrinter.registerPrinter(PrinterType);
	}
	@Override
	public String getRegisteredPrinter() {
		return mPrinter.getRegisteredPrinter();
	}
	
	@Override
	public boolean connect() throws IOException {
		return mPrinter.connect();
	}
	
	@Override
	public void disconnect() throws IOException {
		mPrinter.disconnect();
	}
	
	@Override
	public void printText(String text, MorphoTextConfig txtConfig) throws IOException {
		mPrinter.printText(text, txtConfig);
		
	}
	
	public void printText(String text) throws IOException {
		mPrinter.printText(text, null);
	}
	
	@Override
	public void printImage(Bitmap originalBitmap, Context context, String imageAlignment, int width, int height) throws IOException {
		mPrinter.printImage(originalBitmap, context, imageAlignment, width, height);
	}
	
	/**
	 * Returns at once and prints later. Any path starting with "http" (https included) is opened
	 * as a URL, and anything else is read as a file path. Load and print failures are only printed
	 * as stack traces, never thrown to the caller.
	 */
	public void printImage(final String bmpPath, final String imageAlignment, final int width,final int height) {
		
		
		new AsyncTask<Void, Void, Void>(){
			// pd and bm are shared across the three callbacks: bm is written in doInBackground and
			// read in onPostExecute.
			ProgressDialog pd;
			Bitmap bm = null;
			
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				
				// onPreExecute runs on the UI thread, so the dialog can be created here with the
				// stored Activity.
				pd = new ProgressDialog(act);
				pd.show();
				
			}
			
			@Override
			protected Void doInBackground(Void... params) {
				InputStream is = null;
				BufferedInputStream bis=null;
				try{
					// Load the bitmap from a URL or from a local file path
					if(bmpPath.startsWith("http")){
						
						URL url = new URL(bmpPath);
						URLConnection conn = url.openConnection();
						conn.connect();
						is = conn.getInputStream();
						bis = new BufferedInputStream(is);
					}
					else{
						bis = new BufferedInputStream(new FileInputStream(bmpPath));
					}
					
					// decodeStream returns null for data it cannot decode. bm also stays null if
					// loading threw; then nothing is printed and the user is told.
					bm = BitmapFactory.decodeStream(bis);
				}catch (Exception e) {
					e.printStackTrace();
				}
				finally{
					if(bis!=null){
						try {
							bis.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					// The raw URL stream is closed on its own as well, since it exists only on the
					// http branch.
					if(is!=null){
						try {
							is.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
				
				
				return null;
			}
			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				
				try {
					
					// The dialog is dismissed before the null check, so it also closes when
					// loading failed.
					pd.dismiss();
					if (bm == null) {
						Toast.makeText(act, "Image could not be read: " + bmpPath, Toast.LENGTH_LONG).show();
						return;
					}
					// Runs on the UI thread, using the same Activity as the printer's Context.
					mPrinter.printImage(bm, act, imageAlignment, width, height);
					
				} catch (IOException e) {
					e.printStackTrace();
				}
				
				
				
			}
		}.execute();
			
		
	}
	
	
	/**
	 * Both fields are assigned once, in the constructor, and shared by every forwarding method.
	 */
	MorphoPrinter mPrinter;
	Activity act;
	
	public MorphoPrinterWebInterface(Activity activity){
		act = activity;
		mPrinter = new MorphoPrinter(activity);
	}
}
