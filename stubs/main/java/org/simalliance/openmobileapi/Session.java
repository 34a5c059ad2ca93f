/*
 * Stand-in (stubs/): a session on a secure element of the secure element service, called members
 * only. Logical channels are opened on the stand-in card with MANAGE CHANNEL and SELECT.
 */
package org.simalliance.openmobileapi;

import com.jalravik.device.Card;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;

public class Session
{
    private final Card card;
    private final byte[] atr;
    private final List<Channel> channels = new ArrayList<Channel>();
    private boolean closed;

    Session(Card card, byte[] atr)
    {
        this.card = card;
        this.atr = atr;
    }

    public byte[] getATR()
    {
        return atr;
    }

    /** Opens a channel to the applet of the given AID; null when the card has no channel free. */
    public synchronized Channel openLogicalChannel(byte[] aid) throws IOException
    {
        if (closed)
            throw new IllegalStateException("Session is closed");
        byte[] open = card.transmit(new byte[] { 0x00, 0x70, 0x00, 0x00, 0x01 });
        if (Channel.status(open) != 0x9000)
            return null;
        Channel channel = new Channel(card, open[0]);
        byte[] select = new byte[5 + aid.length];
        select[1] = (byte) 0xA4;
        select[2] = 0x04;
        select[4] = (byte) aid.length;
        System.arraycopy(aid, 0, select, 5, aid.length);
        int status = Channel.status(channel.transmit(select));
        if (status != 0x9000) {
            channel.close();
            throw new NoSuchElementException(String.format("Select of the applet failed: %04X", status));
        }
        channels.add(channel);
        return channel;
    }

    public synchronized void closeChannels()
    {
        for (Channel channel : channels)
            channel.close();
        channels.clear();
    }

    public void close()
    {
        closeChannels();
        closed = true;
    }
}
