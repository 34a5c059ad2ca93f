/*
 * A dialog for picking a folder by walking the folder tree. loadFolders sets currentPath and fills
 * folders with ".." and the sorted subfolder names. showDialog builds an AlertDialog from that
 * array, and a tap loads the chosen folder and shows a fresh dialog. The optional button passes
 * currentPath to every registered listener.
 */
package com.jalravik.cbm.folderchooser;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.jalravik.cbm.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Folder chooser dialog: lists the folders of the current folder (".." goes up); a tap opens one.
 * With the select directory option, its button hands the current folder to the listeners.
 */
public class FileDialog {
	private static final String PARENT_DIR = "..";
	private final Activity activity;
	/**
	 * Called in order of registration when a folder is selected.
	 */
	private final List<DirectorySelectedListener> dirListeners = new ArrayList<DirectorySelectedListener>();
	private File currentPath;
	/**
	 * Row labels of the shown dialog; which, in the item listener, indexes this array.
	 */
	private String[] folders;
	private boolean selectDirectoryOption;

	public interface DirectorySelectedListener {
		void directorySelected(File directory);
	}

	/** Starts in path, which is made if it is missing. */
	public FileDialog(Activity activity, File path) {
		this.activity = activity;
		// Made before listing, so a missing start folder is created and can be listed.
		path.mkdirs();
		loadFolders(path);
	}

	public void addDirectoryListener(DirectorySelectedListener listener) {
		dirListeners.add(listener);
	}

	public void setSelectDirectoryOption(boolean selectDirectoryOption) {
		this.selectDirectoryOption = selectDirectoryOption;
	}

	public void showDialog() {
		View title = activity.getLayoutInflater().inflate(R.layout.cbm_folderview, null);
		((TextView) title.findViewById(R.id.path)).setText(currentPath.getPath());
		AlertDialog.Builder builder = new AlertDialog.Builder(activity).setCustomTitle(title);
		// Without this option the dialog only browses, with no button to hand back a folder.
		if (selectDirectoryOption) {
			builder.setPositiveButton("Select directory", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					for (DirectorySelectedListener listener : dirListeners)
						listener.directorySelected(currentPath);
				}
			});
		}
		builder.setItems(folders, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// ".." goes to the parent; any other label names a child of the current folder.
				loadFolders(folders[which].equals(PARENT_DIR) ? currentPath.getParentFile() : new File(currentPath, folders[which]));
				dialog.dismiss();
				// The new folder's rows are shown in a freshly built dialog.
				showDialog();
			}
		});
		builder.show();
	}

	private void loadFolders(File path) {
		currentPath = path;
		List<String> names = new ArrayList<String>();
		// The root has no parent, so it gets no ".." row.
		if (path.getParentFile() != null)
			names.add(PARENT_DIR);
		File[] files = path.listFiles();
		// Null when the folder cannot be listed; then only ".." is offered.
		if (files != null) {
			Arrays.sort(files);
			for (File file : files)
				if (file.isDirectory())
					names.add(file.getName());
		}
		folders = names.toArray(new String[names.size()]);
	}
}
