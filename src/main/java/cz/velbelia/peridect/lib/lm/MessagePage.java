package cz.velbelia.peridect.lib.lm;

import java.util.Arrays;

/**
 * Page payload of 259 bytes: byte 0 is the page address and bytes 3-258 hold the 256 bytes of page
 * data. Bytes 1-2 stay zero here.
 */
public class MessagePage extends Message {
    
    public int getPageAddress() {
        return payload[0] & 0xFF;
    }
    
    public final void setPageAddress(int pageAddress) {
        payload[0] = (byte)(0xFF & pageAddress);
    }
    
    public byte[] getPageData() {
        // A parsed payload shorter than 259 bytes is padded with zeros.
        return Arrays.copyOfRange(payload, 3, 259);
    }
    
    public final void setPageData(byte[] data) {
        // Copies exactly 256 bytes, so data must hold at least that many.
        System.arraycopy(data, 0, payload, 3, 256);
    }
    
    /**
     * Construct an empty MessagePage for making a request to LM
     */
    public MessagePage() {

        // Address 1 and UNDEFINED type until the caller sets them.
        super(1, Type.UNDEFINED, new byte[259]);
    }

    /**
     * Construct an empty MessagePage
     */
    public MessagePage(int lmAddress, Type messageType) {

        super(lmAddress, messageType, new byte[259]);
    }

    /**
     * parse raw LmMessage into MessagePage
     *
     * @param message the raw message
     * @throws Exception in case of invalid format
     */
    public MessagePage(byte[] message) throws Exception {

        super(message);
    }

}
