/*
 * A WRITE page message; the full constructor stores the page address in payload byte 0 and copies
 * 256 bytes of pageData to payload 3-258.
 */
package cz.velbelia.peridect.lib.lm;

public class MessageWrite extends MessagePage {
    
    public MessageWrite(int lmAddress) {
        super(lmAddress, Type.WRITE);
    }
    
    public MessageWrite(int lmAddress, int pageAddress, byte[] pageData) {
        super(lmAddress, Type.WRITE);
        setPageAddress(pageAddress);
        setPageData(pageData);
    }

}
