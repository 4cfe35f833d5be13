package cz.velbelia.lib.crypto;

import java.util.Base64;
import java.util.Date;

/**
 * Signature of one request; toString gives the value of the rtu-auth header,
 * "created=&lt;Unix seconds&gt;;signature=&lt;Base64&gt;".
 */
public class SiezaAuthData {

    private final Date created;
    private final byte[] signature;

    public SiezaAuthData(Date created, byte[] signature) {
        this.created = created;
        this.signature = signature;
    }

    @Override
    public String toString() {
        return "created=" + created.getTime() / 1000 + ";signature=" + Base64.getEncoder().encodeToString(signature);
    }
}
