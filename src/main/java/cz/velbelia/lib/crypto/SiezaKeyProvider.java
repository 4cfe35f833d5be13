package cz.velbelia.lib.crypto;

import cz.velbelia.lib.type.MacAddress;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.ResourceBundle;

/**
 * Serves the brand values from the brand bundle and stores the per-device RTU keys: a stored key
 * is the Base64 text of the key XOR the SHA-1 of the device's EUI-64, so it only decodes for the
 * device it was stored for.
 */
public class SiezaKeyProvider {

    public static final int KEY_LENGTH = 20;
    private static final String BRAND_BUNDLE = "brand/Bundle";
    private static SiezaKeyProvider instance;

    public static synchronized SiezaKeyProvider getInstance() {
        if (instance == null) {
            instance = new SiezaKeyProvider();
        }
        return instance;
    }

    public String getValueAsString(String name) {
        return ResourceBundle.getBundle(BRAND_BUNDLE).getString(name);
    }

    public byte[] decodeRtuKey(String stored, MacAddress mac) throws IOException {
        byte[] key;
        try {
            key = Base64.getDecoder().decode(stored);
        } catch (IllegalArgumentException ex) {
            throw new IOException(ex);
        }
        if (key.length != KEY_LENGTH) {
            throw new IOException("Incorrect key length");
        }
        return mask(key, mac);
    }

    public String encodeRtuKey(byte[] key, MacAddress mac) throws IOException {
        return Base64.getEncoder().encodeToString(mask(key, mac));
    }

    private static byte[] mask(byte[] key, MacAddress mac) throws IOException {
        byte[] mask;
        try {
            mask = MessageDigest.getInstance("SHA-1").digest(mac.toEUI64());
        } catch (NoSuchAlgorithmException ex) {
            throw new IOException(ex);
        }
        byte[] result = new byte[key.length];
        for (int i = 0; i < key.length; i++) {
            result[i] = (byte) (key[i] ^ mask[i % mask.length]);
        }
        return result;
    }
}
