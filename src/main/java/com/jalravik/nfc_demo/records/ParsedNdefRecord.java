/*
 * Contract for a parsed NDEF record: the record builds its own View to show inside the given
 * Activity.
 */
package com.jalravik.nfc_demo.records;

import android.app.Activity;
import android.view.View;

public interface ParsedNdefRecord {
    public View getParsedView(Activity parentActivity);
}
