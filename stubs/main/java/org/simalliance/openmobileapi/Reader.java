/*
 * Stand-in (stubs/): a secure element reader of the secure element service, with the tablet's
 * own calls (power, protocol, raw APDUs), called members only. It speaks to the stand-in card in
 * its slot; a card that is not powered is powered before it is spoken to.
 */
package org.simalliance.openmobileapi;

import com.jalravik.device.Card;

import java.io.IOException;

public class Reader
{
    private final String name;
    private final String slot;
    private byte[] atr;
    private int protocol;

    Reader(String name, String slot)
    {
        this.name = name;
        this.slot = slot;
    }

    public String getName()
    {
        return name;
    }

    public boolean isSecureElementPresent()
    {
        return Card.in(slot) != null;
    }

    /** Powers the card in the given mode (ISO, 5 V, 3 V, 1.8 V) and gives its ATR; null when mute. */
    public synchronized byte[] PowerOnByMode(int mode) throws IOException
    {
        if (mode < 0 || mode > 3)
            throw new IOException("Unknown power mode " + mode);
        Card card = Card.in(slot);
        atr = card == null ? null : card.reset();
        return atr;
    }

    public void power_on_reader() throws IOException
    {
        if (PowerOnByMode(0) == null)
            throw new IOException(name + ": card mute or not present");
    }

    public synchronized void power_off_reader() throws IOException
    {
        atr = null;
    }

    public void hardWare_Reset() throws IOException
    {
        power_off_reader();
        PowerOnByMode(0);
    }

    public synchronized int getprotocol() throws IOException
    {
        return protocol;
    }

    /** 0 is T=0, 1 is T=1. */
    public synchronized void setprotocol(int protocol) throws IOException
    {
        if (protocol != 0 && protocol != 1)
            throw new IOException("Unknown protocol " + protocol);
        if (atr == null)
            throw new IOException(name + ": card not powered");
        this.protocol = protocol;
    }

    /** Sends an APDU to the card; null when no card answers. */
    public byte[] ApduTransmit(byte[] command) throws IOException
    {
        Card card = Card.in(slot);
        if (card == null)
            return null;
        synchronized (this) {
            if (atr == null)
                atr = card.reset();
        }
        return card.transmit(command);
    }

    public Session openSession() throws IOException
    {
        Card card = Card.in(slot);
        if (card == null)
            throw new IOException(name + ": secure element not present");
        synchronized (this) {
            if (atr == null)
                atr = card.reset();
            if (atr == null)
                throw new IOException(name + ": secure element mute");
            return new Session(card, atr.clone());
        }
    }
}
