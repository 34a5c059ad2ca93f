package com.jalravik.oma_demo;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * Console custom adapter which adds automatically ": > " in the begin of each
 * string.
 */
public class ConsoleAdapter extends ArrayAdapter<String> {

    public ConsoleAdapter(Context context, int resource, int textViewResourceId) {
        super(context, resource, textViewResourceId);
    }

    @Override
    public void add(String object) {
        // Every added entry gets the prefix, so "OMA Sample" is shown as ": > OMA Sample".
        super.add(": > " + object);
    }
}
