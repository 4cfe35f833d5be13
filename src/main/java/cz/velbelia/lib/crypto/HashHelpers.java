/*
 * Computes HMAC-SHA1 of data under a key and returns the 20-byte tag; each call creates its own
 * Mac, so calls share no state.
 */
package cz.velbelia.lib.crypto;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class HashHelpers {

    public static final String HMAC_ALGORITHM = "HmacSHA1";

    public static byte[] hmac(byte[] key, byte[] data) throws NoSuchAlgorithmException, InvalidKeyException {
        Mac mac = Mac.getInstance(HMAC_ALGORITHM);
        mac.init(new SecretKeySpec(key, HMAC_ALGORITHM));
        return mac.doFinal(data);
    }
}
