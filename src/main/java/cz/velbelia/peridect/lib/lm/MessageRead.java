/*
 * A READ page request; the two-argument form puts the page address in payload byte 0, and all
 * other bytes stay zero.
 */
package cz.velbelia.peridect.lib.lm;

public class MessageRead extends MessagePage {
    
    public MessageRead(int lmAddress) {
        super(lmAddress, Type.READ);
    }
    
    public MessageRead(int lmAddress, int pageAddress) {
        super(lmAddress, Type.READ);
        setPageAddress(pageAddress);
    }

}
