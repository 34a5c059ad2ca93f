/*
 * Wraps a native smart-card library behind one shared instance. The first getInstance call unpacks
 * libuicc.so from the app's libuicc.zip asset into private storage, loads it, and then each public
 * operation forwards to a native method. The JNILoaded flag is set only when loading succeeds and
 * gates the operations: open, close, transmit, getAtr and getStatus throw SamAccessException
 * without it, and isPresent returns false. Exceptions from open, close, isPresent and transmit are
 * rethrown with the text that statusMessages holds for the code GetStatus reports. The long
 * constants are the keys of that map.
 */
package com.weltevan.samaccess;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.FileOutputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class SamAccess
{
    /**
     * These are int literals widened to long. Those with the top bit set are negative ints and
     * sign-extend, e.g. 0x80100001 becomes 0xFFFFFFFF80100001L = -2146435071.
     */
    public static final long SCARD_S_SUCCESS = 0x00000000;
    public static final long SCARD_F_INTERNAL_ERROR = 0x80100001;
    public static final long SCARD_E_CANCELLED = 0x80100002;
    public static final long SCARD_E_INVALID_HANDLE = 0x80100003;
    public static final long SCARD_E_INVALID_PARAMETER = 0x80100004;
    public static final long SCARD_E_INVALID_TARGET = 0x80100005;
    public static final long SCARD_E_NO_MEMORY = 0x80100006;
    public static final long SCARD_F_WAITED_TOO_LONG = 0x80100007;
    public static final long SCARD_E_INSUFFICIENT_BUFFER = 0x80100008;
    public static final long SCARD_E_UNKNOWN_READER = 0x80100009;
    public static final long SCARD_E_TIMEOUT = 0x8010000A;
    public static final long SCARD_E_SHARING_VIOLATION = 0x8010000B;
    public static final long SCARD_E_NO_SMARTCARD = 0x8010000C;
    public static final long SCARD_E_UNKNOWN_CARD = 0x8010000D;
    public static final long SCARD_E_CANT_DISPOSE = 0x8010000E;
    public static final long SCARD_E_PROTO_MISMATCH = 0x8010000F;
    public static final long SCARD_E_NOT_READY = 0x80100010;
    public static final long SCARD_E_INVALID_VALUE = 0x80100011;
    public static final long SCARD_E_SYSTEM_CANCELLED = 0x80100012;
    public static final long SCARD_F_COMM_ERROR = 0x80100013;
    public static final long SCARD_F_UNKNOWN_ERROR = 0x80100014;
    public static final long SCARD_E_INVALID_ATR = 0x80100015;
    public static final long SCARD_E_NOT_TRANSACTED = 0x80100016;
    public static final long SCARD_E_READER_UNAVAILABLE = 0x80100017;
    public static final long SCARD_P_SHUTDOWN = 0x80100018;
    public static final long SCARD_E_PCI_TOO_SMALL = 0x80100019;
    public static final long SCARD_E_READER_UNSUPPORTED = 0x8010001A;
    public static final long SCARD_E_DUPLICATE_READER = 0x8010001B;
    public static final long SCARD_E_CARD_UNSUPPORTED = 0x8010001C;
    public static final long SCARD_E_NO_SERVICE = 0x8010001D;
    public static final long SCARD_E_SERVICE_STOPPED = 0x8010001E;
    public static final long SCARD_E_UNEXPECTED = 0x8010001F;
    public static final long SCARD_E_ICC_INSTALLATION = 0x80100020;
    public static final long SCARD_E_ICC_CREATEORDER = 0x80100021;
    public static final long SCARD_E_UNSUPPORTED_FEATURE = 0x80100022;
    public static final long SCARD_E_DIR_NOT_FOUND = 0x80100023;
    public static final long SCARD_E_FILE_NOT_FOUND = 0x80100024;
    public static final long SCARD_E_NO_DIR = 0x80100025;
    public static final long SCARD_E_NO_FILE = 0x80100026;
    public static final long SCARD_E_NO_ACCESS = 0x80100027;
    public static final long SCARD_E_WRITE_TOO_MANY = 0x80100028;
    public static final long SCARD_E_BAD_SEEK = 0x80100029;
    public static final long SCARD_E_INVALID_CHV = 0x8010002A;
    public static final long SCARD_E_UNKNOWN_RES_MNG = 0x8010002B;
    public static final long SCARD_E_NO_SUCH_CERTIFICATE = 0x8010002C;
    public static final long SCARD_E_CERTIFICATE_UNAVAILABLE = 0x8010002D;
    public static final long SCARD_E_NO_READERS_AVAILABLE = 0x8010002E;
    public static final long SCARD_E_COMM_DATA_LOST = 0x8010002F;
    public static final long SCARD_E_NO_KEY_CONTAINER = 0x80100030;
    public static final long SCARD_E_SERVER_TOO_BUSY = 0x80100031;
    public static final long SCARD_W_UNSUPPORTED_CARD = 0x80100065;
    public static final long SCARD_W_UNRESPONSIVE_CARD = 0x80100066;
    public static final long SCARD_W_UNPOWERED_CARD = 0x80100067;
    public static final long SCARD_W_RESET_CARD = 0x80100068;
    public static final long SCARD_W_REMOVED_CARD = 0x80100069;
    public static final long SCARD_W_SECURITY_VIOLATION = 0x8010006A;
    public static final long SCARD_W_WRONG_CHV = 0x8010006B;
    public static final long SCARD_W_CHV_BLOCKED = 0x8010006C;
    public static final long SCARD_W_EOF = 0x8010006D;
    public static final long SCARD_W_CANCELLED_BY_USER = 0x8010006E;
    public static final long SCARD_W_CARD_NOT_AUTHENTICATED = 0x8010006F;

    /**
     * Small positive card-state values, so unlike the error codes above they are not
     * sign-extended.
     */
    public static final long SCARD_UNKNOWN = 0x0001;
    public static final long SCARD_ABSENT = 0x0002;
    public static final long SCARD_PRESENT = 0x0004;
    public static final long SCARD_SWALLOWED = 0x0008;
    public static final long SCARD_POWERED = 0x0010;
    public static final long SCARD_NEGOTIABLE = 0x0020;
    public static final long SCARD_SPECIFIC = 0x0040;

    /**
     * Single-bit reader-state flags, several of which equal values already used by the card-state
     * group.
     */
    public static final long SCARD_STATE_UNAWARE = 0x00000000;
    public static final long SCARD_STATE_IGNORE = 0x00000001;
    public static final long SCARD_STATE_CHANGED = 0x00000002;
    public static final long SCARD_STATE_UNKNOWN = 0x00000004;
    public static final long SCARD_STATE_UNAVAILABLE = 0x00000008;
    public static final long SCARD_STATE_EMPTY = 0x00000010;
    public static final long SCARD_STATE_PRESENT = 0x00000020;
    public static final long SCARD_STATE_ATRMATCH = 0x00000040;
    public static final long SCARD_STATE_EXCLUSIVE = 0x00000080;
    public static final long SCARD_STATE_INUSE = 0x00000100;
    public static final long SCARD_STATE_MUTE = 0x00000200;
    public static final long SCARD_STATE_UNPOWERED = 0x00000400;

    private static final String TAG = "SamAccess";
    /**
     * Read-only after the static block below, so lookups from any thread see a fixed table. A code
     * with no entry yields null.
     */
    private static final Map<Long, String> statusMessages;

    /**
     * Lazily created by getInstance and never reset once set.
     */
    private static SamAccess samAccess = null;

    private static final String ZIP_UICC = "libuicc.zip";
    private static final String LIB_UICC = "libuicc.so";

    /**
     * Becomes true only after Runtime.load returns, so every native call is preceded by this
     * check. Calling a native method whose library never loaded raises UnsatisfiedLinkError, which
     * the catch (Exception) blocks below would not intercept.
     */
    private boolean JNILoaded = false;

    static {
        Map<Long, String> aMap = new HashMap<Long, String>();
        aMap.put(SCARD_S_SUCCESS, "Success");
        aMap.put(SCARD_F_INTERNAL_ERROR, "An internal consistency check failed.");
        aMap.put(SCARD_E_CANCELLED, "The action was cancelled by an SCardCancel request.");
        aMap.put(SCARD_E_INVALID_HANDLE, "The supplied handle was invalid.");
        aMap.put(SCARD_E_INVALID_PARAMETER, "One or more of the supplied parameters could not be properly interpreted.");
        aMap.put(SCARD_E_INVALID_TARGET, "Registry startup information is missing or invalid.");
        aMap.put(SCARD_E_NO_MEMORY, "Not enough memory available to complete this command.");
        aMap.put(SCARD_F_WAITED_TOO_LONG, "An internal consistency timer has expired.");
        aMap.put(SCARD_E_INSUFFICIENT_BUFFER, "The data buffer to receive returned data is too small for the returned data.");
        aMap.put(SCARD_E_UNKNOWN_READER, "The specified reader name is not recognized.");
        aMap.put(SCARD_E_TIMEOUT, "The user-specified timeout value has expired.");
        aMap.put(SCARD_E_SHARING_VIOLATION, "The smart card cannot be accessed because of other connections outstanding.");
        aMap.put(SCARD_E_NO_SMARTCARD, "The operation requires a Smart Card, but no Smart Card is currently in the device. ");
        aMap.put(SCARD_E_UNKNOWN_CARD, "The specified smart card name is not recognized.");
        aMap.put(SCARD_E_CANT_DISPOSE, "The system could not dispose of the media in the requested manner.");
        aMap.put(SCARD_E_PROTO_MISMATCH, "The requested protocols are incompatible with the protocol currently in use with the smart card.");
        aMap.put(SCARD_E_NOT_READY, "The reader or smart card is not ready to accept commands.");
        aMap.put(SCARD_E_INVALID_VALUE, "One or more of the supplied parameters values could not be properly interpreted.");
        aMap.put(SCARD_E_SYSTEM_CANCELLED, "The action was cancelled by the system, presumably to log of");
        aMap.put(SCARD_F_COMM_ERROR, "An internal communications error has been detected.       ");
        aMap.put(SCARD_F_UNKNOWN_ERROR, "An internal error has been detected, but the source is unknown");
        aMap.put(SCARD_E_INVALID_ATR, "An ATR obtained from the registry is not a valid ATR string.");
        aMap.put(SCARD_E_NOT_TRANSACTED, "An attempt was made to end a non-existent transaction.    ");
        aMap.put(SCARD_E_READER_UNAVAILABLE, "The specified reader is not currently available for use.  ");
        aMap.put(SCARD_P_SHUTDOWN, "The operation has been aborted to allow the server applicati");
        aMap.put(SCARD_E_PCI_TOO_SMALL, "The PCI Receive buffer was too small.                     ");
        aMap.put(SCARD_E_READER_UNSUPPORTED, "The reader driver does not meet minimal requirements for sup");
        aMap.put(SCARD_E_DUPLICATE_READER, "The reader driver did not produce a unique reader name.   ");
        aMap.put(SCARD_E_CARD_UNSUPPORTED, "The smart card does not meet minimal requirements for suppor");
        aMap.put(SCARD_E_NO_SERVICE, "The Smart card resource manager is not running.           ");
        aMap.put(SCARD_E_SERVICE_STOPPED, "The Smart card resource manager has shut down.            ");
        aMap.put(SCARD_E_UNEXPECTED, "An unexpected card error has occurred.                    ");
        aMap.put(SCARD_E_UNSUPPORTED_FEATURE, "This smart card does not support the requested feature.   ");
        aMap.put(SCARD_E_ICC_INSTALLATION, "No primary provider can be found for the smart card.      ");
        aMap.put(SCARD_E_ICC_CREATEORDER, "The requested order of object creation is not supported.  ");
        aMap.put(SCARD_E_DIR_NOT_FOUND, "The identified directory does not exist in the smart card. ");
        aMap.put(SCARD_E_FILE_NOT_FOUND, "The identified file does not exist in the smart card.    ");
        aMap.put(SCARD_E_NO_DIR, "The supplied path does not represent a smart card directory");
        aMap.put(SCARD_E_NO_FILE, "The supplied path does not represent a smart card file.  ");
        aMap.put(SCARD_E_NO_ACCESS, "Access is denied to this file.                                      ");
        aMap.put(SCARD_E_WRITE_TOO_MANY, "The smart card does not have enough memory to store the information. *");
        aMap.put(SCARD_E_BAD_SEEK, "There was an error trying to set the smart card file object pointer. *");
        aMap.put(SCARD_E_INVALID_CHV, "The supplied PIN is incorrect.                                      ");
        aMap.put(SCARD_E_UNKNOWN_RES_MNG, "An unrecognized error code was returned from a layered component.   ");
        aMap.put(SCARD_E_NO_SUCH_CERTIFICATE, "The requested certificate does not exist.                                        ");
        aMap.put(SCARD_E_CERTIFICATE_UNAVAILABLE, "The requested certificate could not be obtained.                                 ");
        aMap.put(SCARD_E_NO_READERS_AVAILABLE, "Cannot find a smart card reader.                                                 ");
        aMap.put(SCARD_E_COMM_DATA_LOST, "A communications error with the smart card has been detected. Retry the operation. ");
        aMap.put(SCARD_E_NO_KEY_CONTAINER, "The requested key container does not exist on the smart card.                        ");
        aMap.put(SCARD_E_SERVER_TOO_BUSY, "The Smart Card Resource Manager is too busy to complete this operation.              ");
        aMap.put(SCARD_W_UNSUPPORTED_CARD, "                                                                                       ");
        aMap.put(SCARD_W_UNRESPONSIVE_CARD, "The reader cannot communicate with the card, due to ATR string configuration conflicts.");
        aMap.put(SCARD_W_UNPOWERED_CARD, "Power has been removed from the smart card, so that further communication is n");
        aMap.put(SCARD_W_RESET_CARD, "The smart card has been reset, so any shared state information is invalid.  ");
        aMap.put(SCARD_W_REMOVED_CARD, "The smart card has been removed, so further communication is not possible.  ");
        aMap.put(SCARD_W_SECURITY_VIOLATION, "Access was denied because of a security violation.                                           ");
        aMap.put(SCARD_W_WRONG_CHV, "The card cannot be accessed because the wrong PIN was presented.                             ");
        aMap.put(SCARD_W_CHV_BLOCKED, "The card cannot be accessed because the maximum number of PIN entry attempts has been reached. ");
        aMap.put(SCARD_W_EOF, "The end of the smart card file has been reached.            ");
        aMap.put(SCARD_W_CANCELLED_BY_USER, "The user pressed \"Cancel\" on a Smart Card Selection Dialog. ");
        aMap.put(SCARD_W_CARD_NOT_AUTHENTICATED, "No PIN was presented to the smart card.");
        aMap.put(SCARD_UNKNOWN, " Unknown state");
        aMap.put(SCARD_ABSENT, " Card is absent");
        aMap.put(SCARD_PRESENT, " Card is present");
        aMap.put(SCARD_SWALLOWED, " Card not powered");
        aMap.put(SCARD_POWERED, " Card is powered");
        aMap.put(SCARD_NEGOTIABLE, " Ready for PTS");
        aMap.put(SCARD_SPECIFIC, " PTS has been set");
        // Key 0 was already put for SCARD_S_SUCCESS, and HashMap keeps the later value for an
        // equal key, so status 0 reads " App wants status". In the same way, SCARD_STATE_IGNORE
        // through SCARD_STATE_ATRMATCH share 1, 2, 4, 8, 0x10, 0x20 and 0x40 with the seven card
        // values above and replace their texts.
        aMap.put(SCARD_STATE_UNAWARE, " App wants status");
        aMap.put(SCARD_STATE_IGNORE, " Ignore this reader");
        aMap.put(SCARD_STATE_CHANGED, " State has changed");
        aMap.put(SCARD_STATE_UNKNOWN, " Reader unknown");
        aMap.put(SCARD_STATE_UNAVAILABLE, " Status unavailable");
        aMap.put(SCARD_STATE_EMPTY, " Card removed");
        aMap.put(SCARD_STATE_PRESENT, " Card inserted");
        aMap.put(SCARD_STATE_ATRMATCH, " ATR matches card");
        aMap.put(SCARD_STATE_EXCLUSIVE, " Exclusive Mode");
        aMap.put(SCARD_STATE_INUSE, " Shared Mode");
        aMap.put(SCARD_STATE_MUTE, " Unresponsive card");
        aMap.put(SCARD_STATE_UNPOWERED, " Unpowered card");
        // Wrapping the map makes any later put throw UnsupportedOperationException.
        statusMessages = Collections.unmodifiableMap(aMap);
    }

    /**
     * Private, so an instance can only come from getInstance. Extraction failures throw, but a
     * load failure only leaves JNILoaded false.
     */
    private SamAccess(final Context ctx) throws SamAccessException
    {
        final AssetManager mgr = ctx.getAssets();

        try
        {
            // Opens the zip from the APK assets. A missing asset throws IOException, which becomes
            // the SamAccessException below.
            ZipInputStream zin = new ZipInputStream(mgr.open(ZIP_UICC));

            // getNextEntry returns null after the last entry and closes any entry left unread, so
            // skipped entries need no explicit close.
            for (ZipEntry ze; (ze = zin.getNextEntry()) != null; )
            {
                if (!ze.isDirectory())
                {
                    // Only the entry named exactly libuicc.so at the zip root is copied. If none
                    // matches, nothing is written and the load step depends on a file from an
                    // earlier run.
                    if (ze.getName().equals(LIB_UICC))
                    {
                        // Writes into the app's private files directory, replacing any earlier
                        // copy, which is the same folder getFilesDir returns for the load below.
                        FileOutputStream fout = ctx.openFileOutput(ze.getName(), Context.MODE_PRIVATE);

                        // Copies one byte per read until read returns -1 at the end of this entry,
                        // not at the end of the whole zip.
                        for (int c = zin.read(); c != -1; c = zin.read())
                            fout.write(c);

                        zin.closeEntry();
                        fout.close();
                    }
                }
            }
            zin.close();
        }
        catch (Exception e)
        {
            // Any extraction failure aborts construction, so getInstance stores nothing and a
            // later call retries from scratch.
            throw new SamAccessException("Unable to recover native objects\n" + e.getMessage());
        }

        try
        {
            // Needs an absolute path because Runtime.load, unlike loadLibrary, does not search the
            // library path.
            Runtime.getRuntime().load(ctx.getFilesDir() + "/" + LIB_UICC);
            JNILoaded = true;
        }
        catch (Throwable t)
        {
        }

    }

    /**
     * Builds the detail text for failed native calls by asking the library for its last status.
     */
    private String getStatusMsg()
    {
        String msg;

        if (!JNILoaded)
            msg = statusMessages.get(SCARD_E_UNEXPECTED);
        else
        {
            try
            {
                // keys are Long, so the native int status is widened first
                msg = statusMessages.get((long) GetStatus());
            }
            catch (Exception e)
            {
                // A status query that itself fails falls back to the text for SCARD_E_UNEXPECTED.
                msg = statusMessages.get(SCARD_E_UNEXPECTED);
            }
        }
        return msg;
    }

    /**
     * Later calls return the first instance and do not use their ctx argument. The context passed
     * first is the one used for assets and storage.
     */
    public static SamAccess getInstance(final Context ctx) throws SamAccessException
    {
        if (samAccess == null)
            samAccess = new SamAccess(ctx);
        return samAccess;
    }

    /**
     * Returns the native Open result as is. A false return is passed back, and only an exception
     * is converted.
     */
    public boolean open() throws SamAccessException
    {
        if (!JNILoaded)
            throw new SamAccessException("JNI failed");

        try
        {
            return Open();
        }
        catch (Exception e)
        {
            // The status text is fetched after the failure, so it reflects whatever code the
            // library holds at that moment.
            throw new SamAccessException("open SE failed : " + getStatusMsg());
        }
    }

    /**
     * Close has no result, so success is only the absence of an exception.
     */
    public void close() throws SamAccessException
    {
        if (!JNILoaded)
            throw new SamAccessException("JNI failed");

        try
        {
            Close();
        }
        catch (Exception e)
        {
            throw new SamAccessException("close : " + getStatusMsg());
        }
    }

    /**
     * Unlike the other operations, a missing library gives false here instead of throwing, so
     * callers cannot tell "no library" from "no card".
     */
    public boolean isPresent() throws SamAccessException
    {
        boolean present;
        boolean result = false;

        if (!JNILoaded)
            return false;

        try
        {
            present = IsPresent();
        }
        catch (Exception e)
        {
            // Only a native exception throws; a plain false from IsPresent is returned normally.
            throw new SamAccessException("isPresent : " + getStatusMsg());
        }

        if (present == true)
            result = true;

        return result;
    }

    /**
     * Sends a command buffer to the native layer and returns its reply. A null reply and a native
     * exception both end in SamAccessException.
     */
    public byte[] transmit(byte[] command) throws SamAccessException
    {
        if (!JNILoaded)
            throw new SamAccessException("JNI failed");

        try
        {
            byte[] response = Transmit(command);

            // This exception is raised inside the try, so the catch below takes it and throws a
            // new one with the same text, calling getStatusMsg a second time.
            if (response == null)
                throw new SamAccessException("transmit failed : " + getStatusMsg());

            return response;

        }
        catch (Exception e)
        {
            throw new SamAccessException("transmit failed : " + getStatusMsg());
        }
    }

    /**
     * Failures carry only the native exception's own message, without the status-table text that
     * open or transmit add.
     */
    public byte[] getAtr() throws SamAccessException
    {
        if (!JNILoaded)
            throw new SamAccessException("JNI failed");

        try
        {
            return GetAtr();
        }
        catch (Exception e)
        {
            throw new SamAccessException(e.getMessage());
        }
    }

    /**
     * Returns the raw int code. Callers comparing it with the long constants get sign extension
     * through numeric promotion, so 0x80100001 compares equal to SCARD_F_INTERNAL_ERROR.
     */
    public int getStatus() throws SamAccessException
    {
        if (!JNILoaded)
            throw new SamAccessException("JNI failed");

        try
        {
            return GetStatus();
        }
        catch (Exception e)
        {
            throw new SamAccessException(e.getMessage());
        }
    }

    /**
     * Formats each byte as two lowercase hex digits with no separator. An empty array gives "",
     * and a null array throws NullPointerException in the loop.
     */
    public static String byteArrayToHexString(byte[] array)
    {
        StringBuffer hexString = new StringBuffer();

        for (byte element : array)
        {
            // Masking undoes sign extension. The byte -5 would widen to -5, but & 0xff gives 251,
            // which prints as "fb".
            int v = element & (0xff);

            // toHexString drops leading zeros, so values 0 to 15 need this pad. The byte 10 gives
            // "0a" rather than "a".
            if (v < 16)
                hexString.append("0");
            hexString.append(Integer.toHexString(v));
        }
        return hexString.toString();
    }

    /**
     * The native methods bind to symbols in the library loaded in the constructor. Each one is
     * called only behind a JNILoaded check.
     */
    private native byte[] Transmit(byte[] command) throws Exception;

    private native byte[] GetAtr() throws Exception;

    private native int GetStatus() throws Exception;

    private native boolean Open() throws Exception;

    private native void Close() throws Exception;

    private native boolean IsPresent() throws Exception;
}
