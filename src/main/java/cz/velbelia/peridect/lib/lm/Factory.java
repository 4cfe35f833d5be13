/*
 * Picks the class from the type byte at index 2: 0xFF (RESPONSE) is parsed as MessagePage, and any
 * other value as plain Message.
 */
package cz.velbelia.peridect.lib.lm;

public class Factory {
    
    public static Message decompose (byte[] message) throws Exception {
        Type t = Type.fromByte(message[2]);
        switch (t) {
            case RESPONSE:
                return new MessagePage(message);
            default:
                return new Message(message);
        }
    }
}
