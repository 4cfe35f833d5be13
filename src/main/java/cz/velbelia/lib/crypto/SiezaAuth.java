package cz.velbelia.lib.crypto;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Date;

/**
 * Signs requests with the communication key: HMAC-SHA1 over the method, the request URI, the
 * creation time in Unix seconds and the SHA-1 of the body, one per line.
 */
public class SiezaAuth {

    private final byte[] commKey;

    public SiezaAuth(byte[] commKey) {
        this.commKey = commKey;
    }

    public SiezaAuthData getAuthData(String method, String uri, byte[] body, Date created) throws IOException {
        try {
            long seconds = created.getTime() / 1000;
            String bodyHash = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1").digest(body));
            String text = method + "\n" + uri + "\n" + seconds + "\n" + bodyHash;
            byte[] signature = HashHelpers.hmac(commKey, text.getBytes(StandardCharsets.UTF_8));
            return new SiezaAuthData(new Date(seconds * 1000), signature);
        } catch (GeneralSecurityException ex) {
            throw new IOException(ex);
        }
    }
}
