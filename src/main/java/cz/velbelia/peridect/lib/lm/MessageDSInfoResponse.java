/*
 * Parses a DS_INFO reply and rejects any payload other than 595 bytes; getDSData returns payload
 * bytes 95-594, the 500 bytes that a DSInfoArray feed expects.
 */
package cz.velbelia.peridect.lib.lm;

import java.util.Arrays;

public class MessageDSInfoResponse extends Message {
    
    public MessageDSInfoResponse(byte[] message) throws Exception {
        
        super(message);
        if (payload.length != 595) {
            throw new Exception("Invalid message");
        }
    }
    
    public byte[] getDSData() {
        int offset = 95;
        return Arrays.copyOfRange(payload, offset, 500+offset);
    }
    
}
