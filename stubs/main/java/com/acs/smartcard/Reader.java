/*
 * Stand-in (stubs/): the USB card reader library, called members only. It knows a reader by its
 * USB class (smart card), opens it through UsbManager, and speaks to the stand-in card
 * (com.jalravik.device.Card) in its one slot, named by the USB device. A card goes from present
 * to negotiable when powered, and to specific once its protocol is set; only then it takes APDUs.
 */
package com.acs.smartcard;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;

import com.jalravik.device.Card;

import java.util.Arrays;

public class Reader
{
    public static final int CARD_UNKNOWN = 0;
    public static final int CARD_ABSENT = 1;
    public static final int CARD_PRESENT = 2;
    public static final int CARD_SWALLOWED = 3;
    public static final int CARD_POWERED = 4;
    public static final int CARD_NEGOTIABLE = 5;
    public static final int CARD_SPECIFIC = 6;

    public static final int CARD_WARM_RESET = 2;
    public static final int PROTOCOL_T0 = 1;

    /** Told each change of the slot's card state. */
    public interface OnStateChangeListener
    {
        void onStateChange(int slotNum, int prevState, int currState);
    }

    private final UsbManager manager;
    private OnStateChangeListener listener;
    private UsbDevice device;
    private UsbDeviceConnection connection;
    private int state = CARD_UNKNOWN;

    public Reader(UsbManager manager)
    {
        this.manager = manager;
    }

    public void setOnStateChangeListener(OnStateChangeListener listener)
    {
        this.listener = listener;
    }

    public boolean isSupported(UsbDevice device)
    {
        return device.getDeviceClass() == UsbConstants.USB_CLASS_CSCID;
    }

    public void open(UsbDevice device)
    {
        if (!isSupported(device))
            throw new IllegalArgumentException("The device is not supported.");
        connection = manager.openDevice(device);
        if (connection == null)
            throw new IllegalArgumentException("Cannot open the device.");
        this.device = device;
        setState(Card.in(device.getDeviceName()) == null ? CARD_ABSENT : CARD_PRESENT);
    }

    public void close()
    {
        if (connection != null)
            connection.close();
        connection = null;
        device = null;
        state = CARD_UNKNOWN;
    }

    public String getReaderName()
    {
        return device == null ? null : device.getProductName();
    }

    public int getNumSlots()
    {
        return device == null ? 0 : 1;
    }

    /** Resets the card (the one action called is a warm reset) and gives its ATR. */
    public byte[] power(int slotNum, int action) throws ReaderException
    {
        byte[] atr = card(slotNum).reset();
        if (atr == null)
            throw new ReaderException("The card is mute.");
        setState(CARD_NEGOTIABLE);
        return atr;
    }

    public int setProtocol(int slotNum, int preferredProtocols) throws ReaderException
    {
        card(slotNum);
        if (state < CARD_NEGOTIABLE)
            throw new ReaderException("The card is not powered.");
        if ((preferredProtocols & PROTOCOL_T0) == 0)
            throw new ReaderException("The card does not support the protocol.");
        setState(CARD_SPECIFIC);
        return PROTOCOL_T0;
    }

    public int transmit(int slotNum, byte[] sendBuffer, int sendBufferLength, byte[] recvBuffer,
            int recvBufferLength) throws ReaderException
    {
        Card card = card(slotNum);
        if (state != CARD_SPECIFIC)
            throw new ReaderException("The protocol is not set.");
        byte[] response = card.transmit(Arrays.copyOf(sendBuffer, sendBufferLength));
        if (response.length > recvBufferLength)
            throw new ReaderException("The receive buffer is too small.");
        System.arraycopy(response, 0, recvBuffer, 0, response.length);
        return response.length;
    }

    private Card card(int slotNum) throws ReaderException
    {
        if (device == null)
            throw new ReaderException("The reader is not opened.");
        if (slotNum != 0)
            throw new ReaderException("The slot number is invalid.");
        Card card = Card.in(device.getDeviceName());
        if (card == null) {
            setState(CARD_ABSENT);
            throw new ReaderException("The card is absent.");
        }
        return card;
    }

    private void setState(int next)
    {
        int prev = state;
        state = next;
        if (listener != null && prev != next)
            listener.onStateChange(0, prev, next);
    }
}
