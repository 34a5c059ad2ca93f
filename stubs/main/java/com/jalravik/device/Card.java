/*
 * Stand-in (stubs/): a smart card, shared by the stand-ins of the USB card reader library
 * (com.acs.smartcard) and of the secure element service (org.simalliance.openmobileapi). It
 * answers short ISO 7816-4 APDUs from their bytes (GET CHALLENGE, SELECT, MANAGE CHANNEL), each
 * status word worked out from the command; a card can be made mute to a reset. The tablet
 * stand-in puts cards into named slots.
 */
package com.jalravik.device;

import java.security.SecureRandom;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class Card
{
    private static final Map<String, Card> slots = new HashMap<String, Card>();

    private final byte[] atr;
    private final boolean[] channels = { true, false, false, false };
    private final SecureRandom random = new SecureRandom();
    private boolean mute;

    /** A card whose answer to reset carries its name as historical bytes (up to 15). */
    public Card(String name)
    {
        byte[] historical = name.getBytes();
        int count = Math.min(historical.length, 15);
        atr = new byte[2 + count];
        atr[0] = 0x3B;
        atr[1] = (byte) count;
        System.arraycopy(historical, 0, atr, 2, count);
    }

    /** Puts a card into a slot, or takes it out with null. */
    public static synchronized void insert(String slot, Card card)
    {
        if (card == null)
            slots.remove(slot);
        else
            slots.put(slot, card);
    }

    /** The card in a slot, or null when the slot is empty. */
    public static synchronized Card in(String slot)
    {
        return slots.get(slot);
    }

    /** Makes the card mute to a reset, as one whose contacts fail, or not. */
    public synchronized void mute(boolean mute)
    {
        this.mute = mute;
    }

    /** Powers the card up afresh: only the basic channel stays open. Gives the ATR; null when mute. */
    public synchronized byte[] reset()
    {
        if (mute)
            return null;
        Arrays.fill(channels, false);
        channels[0] = true;
        return atr.clone();
    }

    /** Answers one short APDU: response data, if any, then the status word. */
    public synchronized byte[] transmit(byte[] apdu)
    {
        if (apdu.length < 4)
            return answer(null, 0x6700);
        int lc = 0, le = -1;
        if (apdu.length == 5) {
            le = length(apdu[4]);
        } else if (apdu.length > 5) {
            lc = apdu[4] & 0xFF;
            if (apdu.length == 6 + lc)
                le = length(apdu[5 + lc]);
            else if (apdu.length != 5 + lc)
                return answer(null, 0x6700);
        }
        int cla = apdu[0] & 0xFF, p1 = apdu[2] & 0xFF, p2 = apdu[3] & 0xFF;
        if (cla == 0xFF)
            return answer(null, 0x6E00);
        if (!channels[cla & 0x03])
            return answer(null, 0x6881);
        switch (apdu[1] & 0xFF) {
        case 0x84: // GET CHALLENGE: Le random bytes
            if (lc > 0 || le < 0)
                return answer(null, 0x6700);
            byte[] challenge = new byte[le];
            random.nextBytes(challenge);
            return answer(challenge, 0x9000);
        case 0xA4: // SELECT: a file identifier has 2 bytes, a name up to 16
            if (p1 < 0x04 ? lc != 2 : lc < 1 || lc > 16)
                return answer(null, 0x6700);
            return answer(null, 0x9000);
        case 0x70: // MANAGE CHANNEL: open gives the channel's number, close frees P2's
            if (p1 == 0x80) {
                if (p2 < 1 || p2 > 3 || !channels[p2])
                    return answer(null, 0x6881);
                channels[p2] = false;
                return answer(null, 0x9000);
            }
            if (p1 != 0x00)
                return answer(null, 0x6A86);
            for (int channel = 1; channel < channels.length; channel++)
                if (!channels[channel]) {
                    channels[channel] = true;
                    return answer(new byte[] { (byte) channel }, 0x9000);
                }
            return answer(null, 0x6A81);
        default:
            return answer(null, 0x6D00);
        }
    }

    private static int length(byte le)
    {
        return le == 0 ? 256 : le & 0xFF;
    }

    private static byte[] answer(byte[] data, int sw)
    {
        int n = data == null ? 0 : data.length;
        byte[] response = new byte[n + 2];
        if (n > 0)
            System.arraycopy(data, 0, response, 0, n);
        response[n] = (byte) (sw >> 8);
        response[n + 1] = (byte) sw;
        return response;
    }
}
