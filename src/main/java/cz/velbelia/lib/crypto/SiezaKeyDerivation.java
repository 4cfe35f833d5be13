package cz.velbelia.lib.crypto;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

/**
 * Derives the communication key that signs requests from the device's RTU key and the brand
 * value: HMAC-SHA1 keyed with the RTU key over the brand text.
 */
public class SiezaKeyDerivation {

    public static byte[] deriveRtuBrandKey(String brand, byte[] rtuKey) throws IOException {
        try {
            return HashHelpers.hmac(rtuKey, brand.getBytes(StandardCharsets.UTF_8));
        } catch (GeneralSecurityException ex) {
            throw new IOException(ex);
        }
    }
}
