/*
 * Stand-in (stubs/): the USB card reader library's exception, thrown when the reader or its card
 * refuses an operation.
 */
package com.acs.smartcard;

public class ReaderException extends Exception
{
    private static final long serialVersionUID = 1L;

    public ReaderException(String message)
    {
        super(message);
    }
}
