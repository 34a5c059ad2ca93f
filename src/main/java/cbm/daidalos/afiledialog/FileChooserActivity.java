/*
 * Shows one folder at a time as a list of rows and returns the tapped file to the caller. onCreate
 * reads the optional regex filter and start folder from the intent, falling back to external
 * storage when no start folder is given. showFolder rebuilds the rows, and each row's click
 * listener either calls showFolder again for a folder or sets the result and finishes. layoutFiles
 * and filter are shared by every showFolder call.
 */
package cbm.daidalos.afiledialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalravik.cbm.R;

import java.io.File;
import java.util.Arrays;

/**
 * File chooser: lists the folders and the files whose names match input_regex_filter, starting
 * in input_start_folder. A tap on a folder opens it (".." goes up); a tap on a file returns it as
 * output_file_object with RESULT_OK. Back returns RESULT_CANCELED.
 */
public class FileChooserActivity extends Activity {
	public static final String INPUT_REGEX_FILTER = "input_regex_filter";
	public static final String INPUT_START_FOLDER = "input_start_folder";
	public static final String OUTPUT_FILE_OBJECT = "output_file_object";
	private LinearLayout layoutFiles;
	/**
	 * Null means no filter, so every file is listed.
	 */
	private String filter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cbm_daidalos_file_chooser);
		layoutFiles = (LinearLayout) findViewById(R.id.linearLayoutFiles);
		filter = getIntent().getStringExtra(INPUT_REGEX_FILTER);
		String start = getIntent().getStringExtra(INPUT_START_FOLDER);
		showFolder(start != null ? new File(start) : Environment.getExternalStorageDirectory());
	}

	private void showFolder(File folder) {
		setTitle(folder.getPath());
		// The old rows must go, or the new folder's rows would pile up under them.
		layoutFiles.removeAllViews();
		if (folder.getParentFile() != null)
			addItem(folder.getParentFile(), "..", R.drawable.folder);
		File[] files = folder.listFiles();
		// listFiles gives null when the folder cannot be listed; only the ".." row then remains.
		if (files == null)
			return;
		Arrays.sort(files);
		// Two passes put all folders before all files, and each group keeps the sorted order.
		for (File file : files)
			if (file.isDirectory())
				addItem(file, file.getName(), R.drawable.folder);
		for (File file : files)
			if (file.isFile() && (filter == null || file.getName().matches(filter)))
				addItem(file, file.getName(), R.drawable.document);
	}

	private void addItem(final File file, String label, int icon) {
		// Inflated with the list as parent for its layout parameters but not attached; addView at
		// the end attaches it.
		View item = getLayoutInflater().inflate(R.layout.cbm_daidalos_file_item, layoutFiles, false);
		((ImageView) item.findViewById(R.id.imageViewIcon)).setImageResource(icon);
		((TextView) item.findViewById(R.id.textViewLabel)).setText(label);
		item.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (file.isDirectory()) {
					showFolder(file);
				} else {
					// File is Serializable, so it travels as a serializable extra.
					setResult(RESULT_OK, new Intent().putExtra(OUTPUT_FILE_OBJECT, file));
					finish();
				}
			}
		});
		layoutFiles.addView(item);
	}
}
