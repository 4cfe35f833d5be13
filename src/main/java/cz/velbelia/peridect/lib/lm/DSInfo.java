/*
 * Recognizes, one byte at a time, a 16-byte record that starts with 0xFB, 0xFF, 'M', and then
 * decodes fields from its bytes 3-15. index holds all the state: -1 while only 0xFF filler has
 * been seen, 0-2 while matching the header, and 3 or more while collecting the body.
 */
package cz.velbelia.peridect.lib.lm;

/**
 * Decide if a series of bytes represents information about a DS
 */
public class DSInfo {
    
    private int index;
    private final byte[] data;
    
    public DSInfo() {
        this.index = -1;
        this.data = new byte[16];
    }
    
    public void feed (byte b) {
        switch (index) {
            // Leading 0xFF bytes are skipped; the first other byte falls through to case 0 and is
            // tested as the start of the header.
            case -1:
                if (b == (byte) 0xFF) {
                    break;
                }
                index = 0;
                //pass
            case 0:
                data[index] = b;
                // A header mismatch goes back to 0, not -1, and the byte that broke the match is
                // not retried as a new start: FB FB FF M ends at 0.
                index = (b == (byte) 0xFB ? 1 : 0);
                break;
            case 1:
                data[index] = b;
                index = (b == (byte) 0xFF ? 2 : 0);
                break;
            case 2:
                data[index] = b;
                index = (b == (byte) 'M' ? 3 : 0);
                break;
            // Body bytes land at positions 3-15; once index passes 15, further bytes are dropped
            // but index keeps counting.
            default:
                if (index < data.length) {
                    data[index] = b;
                }
                index++;
                break;
        }
    }
    
    /**
     * True once index reaches 15, which happens right after byte 14 is stored.
     */
    public boolean isValid() {
        return (index >= data.length - 1);
    }
    
    public boolean isEmpty() {
        return (index < 0);
    }
    
    /**
     * True for a record that has started but has not yet reached isValid.
     */
    public boolean isUnfinished() {
        return !isValid() && !isEmpty();
    }
    
    /**
     * The first term is shifted as a long, so a byte 3 of 0x80 or more still gives a positive
     * value: bytes 80 00 00 01 give 2147483649.
     */
    public long getSerialNumber() {
        //SN: bytes 3-6
        return ((data[3] & 0xffL) << 24)
                | ((data[4] & 0xff) << 16)
                | ((data[5] & 0xff) << 8)
                | ((data[6] & 0xff));
    }
    
    public int getOption1() {
        //Opt1: byte 7
        return data[7] & 0xff;
    }
    
    public int getOption2() {
        //Opt2: byte 8
        return data[8] & 0xff;
    }
    
    public int getAdc() {
        //ADC: byte 9
        return data[9] & 0xff;
    }
    
    public int getFwVersion() {
        //FWV: byte 10
        return data[10] & 0xff;
    }
    
    public int getOscr() {
        //OSCR: byte 11
        return data[11] & 0xff;
    }
    
    public int getOsct() {
        //OSCT: byte 12
        return data[12] & 0xff;
    }
    
    public int getBtim() {
        //BTIM: byte 13
        return data[13] & 0xff;
    }
    
    public int getA() {
        //A: byte 14
        return data[14] & 0xff;
    }
    
    public int getB() {
        //B: byte 15
        return data[15] & 0xff;
    }
}
