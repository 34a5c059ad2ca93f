/*
 * Contract for a parsed NDEF record that builds its own view for a given activity.
 */
package com.jalravik.nfcsample.records;

import android.app.Activity;
import android.view.View;

public interface ParsedNdefRecord {
			View getParsedView(Activity act);
}
