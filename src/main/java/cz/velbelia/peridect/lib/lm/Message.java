package cz.velbelia.peridect.lib.lm;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Frame layout is '*', address, type, payload, '#', checksum. The checksum makes the XOR of all
 * bytes zero.
 */
public class Message {

    /**
     * LM address
     */
    public int lmAddress;
    /**
     * LM Message type
     */
    public Type messageType;
    /**
     * Variable-length payload
     */
    public byte[] payload;
    
    /**
     * Construct a new message with given parameters
     * @param lmAddress address of the LM of this message
     * @param messageType type of the LM protocol message
     * @param payload raw payload
     */
    public Message(int lmAddress, Type messageType, byte[] payload) {

        this.lmAddress = lmAddress;
        this.messageType = messageType;
        this.payload = payload;
    }
    
    public Message(byte[] message) throws Exception {

        _decompose(message);
    }
    
    /**
     * Read a raw LM message, decompose it and replace
     * the internal message content
     * @param message the raw message
     * @throws Exception in case of an empty or invalid message
     */
    public void decompose (byte[] message) throws Exception {
        _decompose(message);
    }
    /**
     * Fields are overwritten before the frame checks, so after an "Invalid message" exception this
     * object holds the rejected content.
     */
    private void _decompose (byte[] message) throws Exception {

        if (message == null || message.length == 0) {
            throw new Exception("No response");
        }

        lmAddress = message[1];
        messageType = Type.fromInt(message[2] & 0xFF);
        // The payload is everything between the type byte and the '#', checksum pair.
        payload = Arrays.copyOfRange(message, 3, message.length - 2);

        // Example frame '*' 01 A0 '#' A8: 2A^01^A0^23^A8 = 0.
        if (message[0] != '*'
                || message[message.length - 2] != '#'
                || xorBytes(message) != 0) {
            throw new Exception("Invalid message");
        }
    }
    
    public static byte xorBytes(byte[] data) {
        return xorBytes(data, 0, data.length);
    }
    
    /**
     * XOR of data[from] through data[to-1].
     */
    public static byte xorBytes(byte[] data, int from, int to) {
        
        byte result = 0;
        for (int i = from; i < to; i++) {
            result ^= data[i];
        }
        return result;
    }
    
    /**
     * construct raw LM message
     *
     * @return the raw message to be sent
     */
    public byte[] compose() {
        
        int msgLength = 3 + payload.length + 2;
        try {
            ByteArrayOutputStream result = new ByteArrayOutputStream(msgLength);
            result.write('*');
            // write(int) keeps only the low 8 bits of the address and type.
            result.write(lmAddress);
            result.write(messageType.intValue());
            result.write(payload);
            result.write('#');
            // A zero placeholder, so the XOR over the full frame, taken next, is exactly the
            // checksum that brings the total to zero.
            result.write(0);
            byte[] resultBytes = result.toByteArray();
            resultBytes[resultBytes.length - 1] = Message.xorBytes(resultBytes);
            return resultBytes;

        } catch (IOException ex) {
            Logger.getLogger(Message.class.getName()).log(Level.SEVERE, null, ex);
        }
        return new byte[msgLength];
    }
    
}
