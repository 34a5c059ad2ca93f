/*
 * Stand-in (stubs/): an NFC tag held to the tablet, and the tablet's NFC adapter switched on. The
 * tag is no real chip: it keeps its NDEF message as bytes within a capacity, and the host's NFC
 * service side (android.nfc.INfcTag) reads, formats and writes those bytes. A tap delivers it to
 * the screen in front that enabled foreground dispatch, as the platform does.
 */
package com.jalravik.device;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.nfc.FormatException;
import android.nfc.INfcTag;
import android.nfc.NdefMessage;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.TransceiveResult;
import android.nfc.tech.Ndef;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowNfcAdapter;

public final class NfcTag extends INfcTag.Stub
{
    private static final int OK = 0;
    private static final int ERROR_IO = -1;

    private final byte[] id = { 0x04, 0x12, 0x34, 0x56 };
    private final int capacity;
    /** The NDEF message's bytes; null while the tag is blank (not NDEF formatted). */
    private byte[] ndef;

    /** An empty tag for an NDEF message of up to capacity bytes, blank or NDEF formatted. */
    public NfcTag(int capacity, boolean formatted)
    {
        this.capacity = capacity;
        ndef = formatted ? new byte[0] : null;
    }

    /** Gives the host an NFC adapter that is on. */
    static void install()
    {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        ShadowNfcAdapter.setNfcHardwareExists(true);
        shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(true);
    }

    /** The NDEF message the tag holds, or null if it holds none. */
    public NdefMessage message() throws FormatException
    {
        return ndef == null || ndef.length == 0 ? null : new NdefMessage(ndef);
    }

    /**
     * Holds the tag to the tablet: the screen in front that enabled foreground dispatch for
     * discovered tags receives ACTION_TAG_DISCOVERED with the tag and its NDEF messages.
     * Returns that screen, or null if none was listening.
     */
    public Activity tap() throws FormatException
    {
        ShadowNfcAdapter adapter = shadowOf(NfcAdapter.getDefaultAdapter(RuntimeEnvironment.getApplication()));
        Activity front = adapter.getEnabledActivity();
        if (front == null || adapter.getIntent() == null || !front.isResumed())
            return null;
        boolean matches = adapter.getFilters() == null;
        for (IntentFilter filter : adapter.getFilters() == null ? new IntentFilter[0] : adapter.getFilters())
            matches |= filter.matchAction(NfcAdapter.ACTION_TAG_DISCOVERED);
        if (!matches)
            return null;
        Intent intent = new Intent(shadowOf(adapter.getIntent()).getSavedIntent());
        Intent discovered = new Intent(NfcAdapter.ACTION_TAG_DISCOVERED)
                .putExtra(NfcAdapter.EXTRA_TAG, tag()).putExtra(NfcAdapter.EXTRA_ID, id);
        if (message() != null)
            discovered.putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, new NdefMessage[] { message() });
        intent.fillIn(discovered, 0);
        ShadowInstrumentation.getInstrumentation().callActivityOnNewIntent(front, intent);
        shadowOf(Looper.getMainLooper()).idle();
        return front;
    }

    /** The tag as the platform discovers it: NDEF with its message, or blank and formattable. */
    private Tag tag() throws FormatException
    {
        if (ndef == null)
            return new Tag(id, new int[] { TagTechnology.NDEF_FORMATABLE }, new Bundle[] { null }, 1, 1, this);
        Bundle extras = new Bundle();
        extras.putParcelable(Ndef.EXTRA_NDEF_MSG, message());
        extras.putInt(Ndef.EXTRA_NDEF_MAXLENGTH, capacity);
        extras.putInt(Ndef.EXTRA_NDEF_CARDSTATE, Ndef.NDEF_MODE_READ_WRITE);
        extras.putInt(Ndef.EXTRA_NDEF_TYPE, Ndef.TYPE_2);
        return new Tag(id, new int[] { TagTechnology.NDEF }, new Bundle[] { extras }, 1, 1, this);
    }

    @Override
    public int connect(int handle, int technology)
    {
        return technology == (ndef == null ? TagTechnology.NDEF_FORMATABLE : TagTechnology.NDEF) ? OK : ERROR_IO;
    }

    @Override
    public boolean isNdef(int handle)
    {
        return ndef != null;
    }

    @Override
    public boolean isPresent(int handle)
    {
        return true;
    }

    @Override
    public NdefMessage ndefRead(int handle)
    {
        try {
            return message();
        } catch (FormatException e) {
            return null;
        }
    }

    @Override
    public int ndefWrite(int handle, NdefMessage message)
    {
        byte[] bytes = message.toByteArray();
        if (ndef == null || bytes.length > capacity)
            return ERROR_IO;
        ndef = bytes;
        return OK;
    }

    @Override
    public int formatNdef(int handle, byte[] key)
    {
        if (ndef != null)
            return ERROR_IO;
        ndef = new byte[0];
        return OK;
    }

    @Override
    public boolean ndefIsWritable(int handle)
    {
        return true;
    }

    @Override
    public boolean isTagUpToDate(long cookie)
    {
        return true;
    }

    // The members below are not called by the program: plain answers of a tag that has none.

    @Override
    public int reconnect(int handle)
    {
        return OK;
    }

    @Override
    public int[] getTechList(int handle)
    {
        return new int[] { ndef == null ? TagTechnology.NDEF_FORMATABLE : TagTechnology.NDEF };
    }

    @Override
    public TransceiveResult transceive(int handle, byte[] data, boolean raw)
    {
        return null;
    }

    @Override
    public int ndefMakeReadOnly(int handle)
    {
        return ERROR_IO;
    }

    @Override
    public Tag rediscover(int handle)
    {
        return null;
    }

    @Override
    public int setTimeout(int technology, int timeout)
    {
        return OK;
    }

    @Override
    public int getTimeout(int technology)
    {
        return 0;
    }

    @Override
    public void resetTimeouts()
    {
    }

    @Override
    public boolean canMakeReadOnly(int ndefType)
    {
        return false;
    }

    @Override
    public int getMaxTransceiveLength(int technology)
    {
        return 0;
    }

    @Override
    public boolean getExtendedLengthApdusSupported()
    {
        return false;
    }
}
