/*
 * Builds a card command whose header is one file-number byte, then checks the ISO 7816 status of
 * the reply and keeps its data for returnResponse. Whether the exchange is secured depends on
 * isAuthenticationRequired, which compares the three stored access bytes. When it returns false,
 * both directions use Plain; otherwise both use the mode given to the constructor. Log tags and
 * message prefixes are decoded at run time by maskBytes, which serialises on a lock in the shared
 * cipher-state class. Two static counters, shared by every instance, are stepped mod 128 by most
 * methods.
 */
package com.ralvelor.nfclib.desfire;

import android.graphics.Color;
import android.view.View;
import android.view.ViewConfiguration;

import com.ralvelor.nfclib.interfaces.ILogger;
import com.runtime.strings.BlockCipherState;

class MFPClearRecordFileCommand extends AbstractMIFAREPrimeCommand {
    /**
     * Used for both command and response, but only when isAuthenticationRequired returns true;
     * otherwise Plain is used.
     */
    private final MFPCard.CommunicationMode commMode;
    private final int fileNumber;
    /**
     * The three access bytes are read only by isAuthenticationRequired.
     */
    private final byte readAccess;
    private final byte readWriteAccess;
    private final byte writeAccess;
    /**
     * Stays null until handleResponse runs, so returnResponse called earlier yields null.
     */
    private byte[] responseData = null;
    private final ILogger mLogger;

    private static final String TAG;
    private static int[] decodeTable;

    // Branch counters; the parity of their sums selects the path taken.
    private static int lastCounter;
    private static int counter;

    /**
     * Must run before any maskBytes call, because maskBytes clones this table; the static block
     * calls it before decoding TAG.
     */
    static void initDecodeTable() {
        decodeTable = new int[]{};
    }

    static {
        counter = 1;
        initDecodeTable();
        TAG = maskBytes(new int[]{}, (ViewConfiguration.getEdgeSlop() >> 16) + 25).intern();
        int next = lastCounter + 47;
        counter = next % 128;
    }

    // Decodes an encrypted string constant with an 18-key, 16-round block cipher.
    private static String maskBytes(int[] encryptedBytes, int s) {
        // The index and the left/right halves are static fields of the cipher-state class, so
        // concurrent decodes would corrupt each other without this lock.
        synchronized (BlockCipherState.lock) {
            int iteration = 0;
            char[] decryptedChars = new char[4];
            // Each input int yields two chars, so the output holds twice as many chars as the
            // input has ints.
            char[] bytes = new char[encryptedBytes.length << 1];
            // Works on a clone so that reversing the keys never alters the shared table.
            int[] keys = (int[]) decodeTable.clone();

            BlockCipherState.index = 0;
            // Consumes two ints per block, so the input length must be even; an odd length reads
            // past the end at position + 1.
            while (BlockCipherState.index < encryptedBytes.length) {
                int position = BlockCipherState.index;
                decryptedChars[0] = (char) (encryptedBytes[position] >> 16);
                decryptedChars[1] = (char) encryptedBytes[position];
                decryptedChars[2] = (char) (encryptedBytes[position + 1] >> 16);
                decryptedChars[3] = (char) encryptedBytes[position + 1];
                // The 16-bit halves are rejoined into two 32-bit words, which form the block's
                // left and right halves.
                BlockCipherState.left = (decryptedChars[0] << 16) + decryptedChars[1];
                BlockCipherState.right = (decryptedChars[2] << 16) + decryptedChars[3];
                // Reversed for this block and reversed back after it, so every block starts from
                // the same key order.
                BlockCipherState.reverseKeys(keys);

                // Each round XORs the left half with one key, mixes roundFunction of it into the
                // right half, then swaps the halves.
                for (iteration = 0; iteration < 16; ++iteration) {
                    BlockCipherState.left ^= keys[iteration];
                    BlockCipherState.right = BlockCipherState.roundFunction(BlockCipherState.left) ^ BlockCipherState.right;
                    int tempLong = BlockCipherState.left;
                    BlockCipherState.left = BlockCipherState.right;
                    BlockCipherState.right = tempLong;
                }

                // Undoes the swap from the last round, then applies keys 16 and 17 as a final XOR.
                int tempLong = BlockCipherState.left;
                BlockCipherState.left = BlockCipherState.right;
                BlockCipherState.right = tempLong;
                BlockCipherState.right ^= keys[16];
                BlockCipherState.left ^= keys[17];
                decryptedChars[0] = (char) (BlockCipherState.left >>> 16);
                decryptedChars[1] = (char) BlockCipherState.left;
                decryptedChars[2] = (char) (BlockCipherState.right >>> 16);
                decryptedChars[3] = (char) BlockCipherState.right;
                BlockCipherState.reverseKeys(keys);
                // Block at index 2 writes chars 4 to 7, block at index 0 writes chars 0 to 3.
                int current = BlockCipherState.index;
                bytes[current << 1] = decryptedChars[0];
                bytes[(current << 1) + 1] = decryptedChars[1];
                bytes[(current << 1) + 2] = decryptedChars[2];
                bytes[(current << 1) + 3] = decryptedChars[3];
                BlockCipherState.index = current + 2;
            }

            // Keeps only the first s chars; an s larger than twice the input length throws
            // StringIndexOutOfBoundsException.
            return new String(bytes, 0, s);
        }
    }

    MFPClearRecordFileCommand(int fileNumber, MFPCard.CommunicationMode commMode, byte readAccess, byte readWriteAccess, byte writeAccess) {
        this.fileNumber = fileNumber;
        this.commMode = commMode;
        this.readAccess = readAccess;
        this.readWriteAccess = readWriteAccess;
        this.writeAccess = writeAccess;
        // The logger is taken from the context singleton once, at construction.
        this.mLogger = DESFireLightContext.getInstance().getLogger();
    }

    @Override
    public MIFAREPrimeAPDU generateAPDU(MFPCard.APDUFormat format) {
        // (byte)-112 is 0x90 and (byte)-21 is 0xEB; both parameter bytes are zero.
        MIFAREPrimeAPDU apdu = new MIFAREPrimeAPDU((byte)-112, (byte)-21, (byte)0, (byte)0);
        // Keeps only the low 8 bits of fileNumber, so 257 is sent as 1.
        byte[] header = new byte[]{(byte)this.fileNumber};
        apdu.setCommandHeader(header);
        int next = counter + 7;
        lastCounter = next % 128;
        return apdu;
    }

    @Override
    public void handleResponse(ResponseAPDU apdu) {
        StringBuilder message = new StringBuilder();

        // Logs before the status check, so a reply with an error status still reaches the log.
        this.logDebug(message.append(maskBytes(new int[]{}, 32 - View.combineMeasuredStates(0, 0)).intern()).append(apdu).toString());
        // If this check throws, responseData and the execution flag are left as they were.
        Error.checkForISO7816Error(apdu.getResponseCode());
        this.responseData = apdu.getResponseData();
        this.setExecutionOver(true);
        int next = counter + 119;
        lastCounter = next % 128;
        if (next % 2 == 0) {
            return;
        }
        throw null;
    }

    private void logDebug(String message) {
        int next = lastCounter + 119;
        counter = next % 128;
        String tag;
        if (next % 2 != 0) {
            // Color.green(0) is 0, so both branches decode 25 chars, since 25 - 0 and 25 << 0 are
            // equal.
            tag = maskBytes(new int[]{}, 25 - Color.green(0));
        } else {
            tag = maskBytes(new int[]{}, 25 << Color.green(0));
        }

        this.mLogger.log(ILogger.LogLevel.DEBUG, tag.intern(), message);
    }

    @Override
    public MFPCard.CommunicationMode getCommandCommunicationMode(boolean authenticated) {
        // The authenticated argument is not read; only the access bytes decide between Plain and
        // commMode.
        if (!this.isAuthenticationRequired()) {
            MFPCard.CommunicationMode mode = MFPCard.CommunicationMode.Plain;
            int next = counter + 69;
            lastCounter = next % 128;
            if (next % 2 == 0) {
                return mode;
            }
            throw null;
        }
        int current = counter;
        lastCounter = (current + 61) % 128;
        MFPCard.CommunicationMode mode = this.commMode;
        lastCounter = (current + 1) % 128;
        return mode;
    }

    @Override
    public MFPCard.CommunicationMode getResponseCommunicationMode(boolean authenticated) {
        int next = counter + 85;
        lastCounter = next % 128;
        if (!this.isAuthenticationRequired()) {
            return MFPCard.CommunicationMode.Plain;
        }
        int following = lastCounter + 57;
        counter = following % 128;
        MFPCard.CommunicationMode mode = this.commMode;
        if (following % 2 == 0) {
            // Always throws ArithmeticException.
            int quotient = 62 / 0;
        }
        return mode;
    }

    @Override
    public boolean isAuthenticationRequired() {
        int current = counter;
        int next = current + 3;
        lastCounter = next % 128;
        // The access byte must equal 14 when counter + 3 is even and 6 when it is odd; for
        // example, counter 1 gives 4, so 14 is required.
        if (next % 2 == 0 ? this.readWriteAccess == 14 : this.readWriteAccess == 6) {
            current += 121;
            lastCounter = current % 128;
            // With counter 1, current becomes 122, which is even, so readAccess must be 14;
            // writeAccess must be 14 in every case.
            if ((current % 2 != 0 ? this.readAccess == 8 : this.readAccess == 14) && this.writeAccess == 14) {
                return false;
            }
        }

        return true;
    }

    @Override
    public Object returnResponse() {
        int next = counter + 97;
        lastCounter = next % 128;
        // Returns the stored array itself, not a copy.
        byte[] response = this.responseData;
        int following = lastCounter + 107;
        counter = following % 128;
        if (following % 2 != 0) {
            return response;
        }
        throw null;
    }
}
