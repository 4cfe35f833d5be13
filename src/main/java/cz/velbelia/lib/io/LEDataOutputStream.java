/*
 * Writes little-endian numbers, fixed-width strings and arrays, and bit sets to an underlying
 * stream, in the layouts LEDataInputStream reads. Wider values are split into writeShort calls
 * with the low half first, and every fixed-width field writes exactly its width.
 */
package cz.velbelia.lib.io;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.BitSet;

/**
 * Little-endian counterpart of DataOutputStream. Fixed-width strings and arrays are truncated or
 * zero-padded to their field width; bit sets are written LSB-first.
 */
public class LEDataOutputStream extends FilterOutputStream {

    public LEDataOutputStream(OutputStream out) {
        super(out);
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        // Passes the range to the wrapped stream in one call instead of FilterOutputStream's
        // byte-by-byte default; write(byte[]) also comes through here.
        out.write(b, off, len);
    }

    public void writeByte(int v) throws IOException {
        out.write(v & 0xFF);
    }

    public void writeBoolean(boolean v) throws IOException {
        out.write(v ? 1 : 0);
    }

    /**
     * Only the low 16 bits are written, low byte first: 0x1234 gives 34 12.
     */
    public void writeShort(int v) throws IOException {
        out.write(v & 0xFF);
        out.write((v >>> 8) & 0xFF);
    }

    public void writeInt(int v) throws IOException {
        writeShort(v);
        writeShort(v >>> 16);
    }

    public void writeUnsignedInt(long v) throws IOException {
        writeInt((int) v);
    }

    public void writeLong(long v) throws IOException {
        writeInt((int) v);
        writeInt((int) (v >>> 32));
    }

    public void writeEmpty(int n) throws IOException {
        write(new byte[n]);
    }

    public void writeString(String s, int len) throws IOException {
        // Null writes len zero bytes; characters are encoded as ISO-8859-1, one byte each.
        writeByteArray(s == null ? new byte[0] : s.getBytes(StandardCharsets.ISO_8859_1), len);
    }

    public void writeByteArray(byte[] b, int len) throws IOException {
        int n = Math.min(b.length, len);
        write(b, 0, n);
        writeEmpty(len - n);
    }

    public void writeBitSet(BitSet bs, int nBytes) throws IOException {
        byte[] b = new byte[nBytes];
        // Set bits at index nBytes * 8 or beyond do not fit the field and are dropped.
        for (int i = bs.nextSetBit(0); i >= 0 && i < nBytes * 8; i = bs.nextSetBit(i + 1)) {
            b[i / 8] |= 1 << (i % 8);
        }
        write(b);
    }

    public void writeBytes(short[] a) throws IOException {
        for (short v : a) {
            writeByte(v);
        }
    }

    public void writeShortArray(short[] a, int count) throws IOException {
        for (int i = 0; i < count; i++) {
            // Pads with zero shorts when a is shorter than count and ignores elements past count.
            writeShort(i < a.length ? a[i] : 0);
        }
    }

    /**
     * Stores v in dst[0..3], low byte first, for LEDataInputStream.toInt to read back.
     */
    public static void writeInt(int v, byte[] dst) {
        for (int i = 0; i < 4; i++) {
            dst[i] = (byte) (v >>> (8 * i));
        }
    }
}
