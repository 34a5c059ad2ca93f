/*
 * Checked exception carrying failure text from the native smart-card wrapper.
 */
package com.weltevan.samaccess;

public class SamAccessException extends Exception
{

	public SamAccessException() 
	{		
	}

	
	public SamAccessException(String err) 
	{
		super(err);
	}
	

	private static final long serialVersionUID = 6111437708660335885L;


}
