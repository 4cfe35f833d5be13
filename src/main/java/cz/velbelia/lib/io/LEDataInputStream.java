/*
 * Reads little-endian numbers, bit sets and byte arrays from whichever source it was built with, a
 * plain InputStream or a DataInput. Multi-byte values are assembled from single-byte reads through
 * read(), and bulk reads go through readFully, which loops until the buffer is full or throws
 * EOFException.
 */
package cz.velbelia.lib.io;

import java.io.DataInput;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.BitSet;

/**
 * Little-endian reader over an InputStream or a DataInput (such as a RandomAccessFile). Every
 * read fills its buffer completely or throws EOFException.
 */
public class LEDataInputStream extends InputStream {

    /**
     * The constructor sets exactly one of in and dataIn; every read checks dataIn first.
     */
    private final InputStream in;
    private final DataInput dataIn;

    public LEDataInputStream(InputStream in) {
        this.in = in;
        this.dataIn = null;
    }

    public LEDataInputStream(DataInput in) {
        this.in = null;
        this.dataIn = in;
    }

    @Override
    public int read() throws IOException {
        if (dataIn != null) {
            try {
                return dataIn.readUnsignedByte();
            } catch (EOFException ex) {
                return -1;
            }
        }
        return in.read();
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        // Returns len only once the whole range is filled; a stream that ends first throws
        // EOFException.
        readFully(b, off, len);
        return len;
    }

    public void readFully(byte[] b) throws IOException {
        readFully(b, 0, b.length);
    }

    private void readFully(byte[] b, int off, int len) throws IOException {
        if (dataIn != null) {
            dataIn.readFully(b, off, len);
            return;
        }
        while (len > 0) {
            int n = in.read(b, off, len);
            if (n < 0) {
                throw new EOFException();
            }
            off += n;
            len -= n;
        }
    }

    public int skipBytes(int n) throws IOException {
        readFully(new byte[n]);
        return n;
    }

    public byte readByte() throws IOException {
        int v = read();
        if (v < 0) {
            throw new EOFException();
        }
        return (byte) v;
    }

    public int readUnsignedByte() throws IOException {
        return readByte() & 0xFF;
    }

    public boolean readBoolean() throws IOException {
        return readByte() != 0;
    }

    public int readUnsignedShort() throws IOException {
        // Java evaluates the left operand first, so the first byte read is the low byte: bytes 34
        // 12 give 0x1234.
        return readUnsignedByte() | (readUnsignedByte() << 8);
    }

    public int readInt() throws IOException {
        return readUnsignedShort() | (readUnsignedShort() << 16);
    }

    public long readUnsignedInt() throws IOException {
        return readInt() & 0xFFFFFFFFL;
    }

    public long readLong() throws IOException {
        // The low word is masked to unsigned so its sign bit does not spill into the high half:
        // bytes 01 00 00 00 00 00 00 80 give 0x8000000000000001.
        return readUnsignedInt() | ((long) readInt() << 32);
    }

    public void readBitSet(BitSet bs, int nBytes) throws IOException {
        byte[] b = new byte[nBytes];
        readFully(b);
        bs.clear();
        for (int i = 0; i < nBytes * 8; i++) {
            // Bit i comes from byte i / 8 at position i % 8, LSB first, the layout
            // LEDataOutputStream.writeBitSet writes.
            if ((b[i / 8] & (1 << (i % 8))) != 0) {
                bs.set(i);
            }
        }
    }

    public void readUnsignedByteArray(short[] a) throws IOException {
        for (int i = 0; i < a.length; i++) {
            a[i] = (short) readUnsignedByte();
        }
    }

    public static int toInt(byte[] b) {
        // Reads the first four bytes of b, low byte first, the inverse of
        // LEDataOutputStream.writeInt(int, byte[]).
        return (b[0] & 0xFF) | ((b[1] & 0xFF) << 8) | ((b[2] & 0xFF) << 16) | ((b[3] & 0xFF) << 24);
    }
}
