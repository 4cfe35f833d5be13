package cz.velbelia.lib.codec;

import cz.velbelia.lib.type.VelbeliaBitSet;

import java.util.Base64;

/**
 * Base64 text form of bit sets, as kept in the XML configuration.
 */
public class Base64Utils {

    public static String toBase64(VelbeliaBitSet bs) {
        return Base64.getEncoder().encodeToString(bs.toByteArray());
    }

    /**
     * Throws IllegalArgumentException when the text is not Base64.
     */
    public static VelbeliaBitSet toBitSet(String s, int nbits) {
        return VelbeliaBitSet.valueOf(Base64.getDecoder().decode(s), nbits);
    }
}
