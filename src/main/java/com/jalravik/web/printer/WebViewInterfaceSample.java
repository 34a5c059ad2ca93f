/*
 * Activity that shows a bundled HTML page in a WebView with JavaScript on, exposing a
 * MorphoPrinterWebInterface object to that page under the same name. On launch it also checks for
 * an image file at a fixed path on external storage and, if the file is missing, copies the
 * bundled to_be_print.jpg asset there.
 */
package com.jalravik.web.printer;

import android.app.Activity;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.Environment;
import android.webkit.WebView;

import com.jalravik.printer.web.MorphoPrinterWebInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class WebViewInterfaceSample extends Activity {

	WebView wv;
	MorphoPrinterWebInterface mPrinterWebInterface;
	/**
	 * Resolved once, when the activity is created; onCreate checks whether this file exists, and
	 * copyImageToSdcardToPrint writes and, on failure, deletes it.
	 */
	String img_to_print_path = Environment.getExternalStorageDirectory()
			+ File.separator + "CSP" + File.separator + "to_be_print.jpg";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web_sample);
		wv = (WebView) findViewById(R.id.webView1);

		// Scripts on the page can only reach the injected object if JavaScript is on, so this is
		// set before the page loads.
		wv.getSettings().setJavaScriptEnabled(true);

		mPrinterWebInterface = new MorphoPrinterWebInterface(this);

		// The object is added before loadUrl because an added interface becomes visible to
		// JavaScript only on the next page load; the page reaches it through the global name given
		// here.
		wv.addJavascriptInterface(mPrinterWebInterface,
				"MorphoPrinterWebInterface");
		wv.loadUrl("file:///android_asset/www_printer_web/sample.html");

		// An existing file, whether from an earlier launch or placed there by other means, is
		// reused and never overwritten.
		if (!new File(img_to_print_path).exists())
			copyImageToSdcardToPrint();

		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setBackgroundDrawable(
				getResources().getDrawable(R.drawable.actionbar_bg_gradient));
		getActionBar().setTitle(
				getResources().getString(R.string.printer_web_app_name));
	}

	/**
	 * Copies the bundled asset to img_to_print_path in 1024-byte chunks, creating its folder first.
	 * Any IOException is only printed and never thrown; a partial copy is deleted, so that the
	 * next launch copies again.
	 */
	private void copyImageToSdcardToPrint() {
		AssetManager assetManager = getAssets();
		InputStream in = null;
		OutputStream out = null;
		try {
			in = assetManager.open("to_be_print.jpg");
			// The mkdirs result is ignored; if the folder can't be made, FileOutputStream throws,
			// and the catch removes any partial file.
			new File(img_to_print_path).getParentFile().mkdirs();
			out = new FileOutputStream(img_to_print_path);
			byte[] buffer = new byte[1024];
			int read;
			// read returns -1 at end of stream; only the count actually read is written, since the
			// last chunk is usually shorter than 1024 bytes.
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
			out.flush();
		} catch (IOException e) {
			e.printStackTrace();
			new File(img_to_print_path).delete();
		} finally {
			try {
				if (in != null)
					in.close();
				if (out != null)
					out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

}
