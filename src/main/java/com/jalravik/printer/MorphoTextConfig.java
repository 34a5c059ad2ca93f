package com.jalravik.printer;

/**
 *  This class is used to provide configuration for text lines to be printed.
 */
public class MorphoTextConfig {
	/**
	 * Both flags start false. On AEM, bold selects the double-width prefix byte for each chunk; on
	 * Zebra it wraps the line in SETBOLD commands.
	 */
	private boolean bold= false;
	private boolean isMultiLine = false;
	
    /**
     * @return whether the text lines are multiline or not
     */
    public boolean isMultiLine() {
		return isMultiLine;
	}

    /**
     * This method is used to set whether the text lines will be multiline or not
     * @param isMultiLine text lines will be    multiline or not
     */
	public void setMultiLine(boolean isMultiLine) {
		this.isMultiLine = isMultiLine;
	}
	/**
	 * This method returns true if text_message to be printed is to be in bold mode
	 * @return bold boolean value is true if to be printed in bold dimension.
	 */
	public boolean isBold() {
		return bold;
	}
	/**
	 * This method is used to set the bold mode in text_message printing.
	 * @param bold boolean value true set the bold mode in text_message printing.
	 */
	public void setBold(boolean bold) {
		this.bold = bold;
	}
	
}
