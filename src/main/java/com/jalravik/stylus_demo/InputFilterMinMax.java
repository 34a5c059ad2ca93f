package com.jalravik.stylus_demo;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Keeps a number between the two bounds it is given: an edit whose result falls outside them (or
 * is no number) is refused; emptying the field is allowed.
 */
public class InputFilterMinMax implements InputFilter {

	private final int min;
	private final int max;

	public InputFilterMinMax(String min, String max) {
		this.min = Integer.parseInt(min);
		this.max = Integer.parseInt(max);
	}

	@Override
	public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
		String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end)
				+ dest.subSequence(dend, dest.length());
		if (result.length() == 0)
			return null;
		try {
			int value = Integer.parseInt(result);
			if (value >= min && value <= max)
				return null;
		} catch (NumberFormatException e) {
		}
		return dest.subSequence(dstart, dend);
	}
}
