/*
 * Stand-in (stubs/): a logical channel to an applet of the secure element service, called members
 * only. Its number goes into each command's class byte.
 */
package org.simalliance.openmobileapi;

import com.jalravik.device.Card;

import java.io.IOException;

public class Channel
{
    private final Card card;
    private final int number;
    private boolean closed;

    Channel(Card card, int number)
    {
        this.card = card;
        this.number = number;
    }

    public byte[] transmit(byte[] command) throws IOException
    {
        if (closed)
            throw new IllegalStateException("Channel is closed");
        if (command.length < 4)
            throw new IllegalArgumentException("Command too short");
        byte[] apdu = command.clone();
        apdu[0] = (byte) ((apdu[0] & 0xFC) | number);
        return card.transmit(apdu);
    }

    void close()
    {
        if (!closed)
            card.transmit(new byte[] { 0x00, 0x70, (byte) 0x80, (byte) number });
        closed = true;
    }

    static int status(byte[] response)
    {
        return ((response[response.length - 2] & 0xFF) << 8) | (response[response.length - 1] & 0xFF);
    }
}
