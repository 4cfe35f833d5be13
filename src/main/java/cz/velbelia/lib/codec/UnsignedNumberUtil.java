/*
 * Gives a Java byte's unsigned value 0..255, so -1 gives 255.
 */
package cz.velbelia.lib.codec;

public class UnsignedNumberUtil {

    public static int unsignedByteToInt(byte b) {
        return b & 0xFF;
    }
}
