package cz.velbelia.lib.codec;

/**
 * Byte arrays as upper-case hex pairs separated by '-', for example "02-00-00-12-34-56".
 */
public class BitConverter {

    public static String toString(byte[] data) {
        StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            if (sb.length() > 0) {
                sb.append('-');
            }
            sb.append(String.format("%02X", b & 0xFF));
        }
        return sb.toString();
    }
}
