/*
 * A DS_INFO request to the given LM with a 75-byte all-zero payload.
 */
package cz.velbelia.peridect.lib.lm;

public class MessageDSInfoRequest extends Message {
    
    public MessageDSInfoRequest(int lmAddress) {
        super(lmAddress
                , Type.DS_INFO
                , new byte[75]);
    }
    
}
