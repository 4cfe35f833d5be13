/*
 * Wraps a firmware image byte array and writes two fixed-size sections into its tail: the brand
 * info takes the last 0x1000 bytes and the device limits the 0x1000 bytes before it.
 */
package cz.velbelia.lib.models;

public class RawFirmware {
    static public final long FLASH_START_ADDRESS = 0x1D000000L;
    static public final int  FLASH_SIZE = 0x80000;
    
    static public final int FIRMWARE_OFFSET = 0x10000;
    static public final long FIRMWARE_START = FLASH_START_ADDRESS + FIRMWARE_OFFSET;
    /**
     * 0x80000 - 0x10000 = 0x70000 bytes, the only length the byte-array constructor accepts.
     */
    static public final int FIRMWARE_LENGTH = FLASH_SIZE - FIRMWARE_OFFSET;
    
    static public final int BRAND_INFO_SECTION_LENGTH = 0x1000;
    static public final int DEV_LIMITS_SECTION_LENGTH = 0x1000;
    
    public byte[] data;
    
    public int getLength() { return data.length; }
    
    public RawFirmware() {
    }
    
    public RawFirmware(byte[] data) {
        
        if (data.length!=FIRMWARE_LENGTH)
            throw new IllegalArgumentException();
        
        this.data = data;
    }
    
    public void implantDevLimits(byte[] data){
        if (data.length>DEV_LIMITS_SECTION_LENGTH) throw new IllegalArgumentException();
            
        // For a 0x70000-byte image the limits start at 0x70000 - 0x2000 = 0x6E000; shorter input
        // leaves the rest of the section untouched.
        System.arraycopy(data, 0, this.data, this.data.length-BRAND_INFO_SECTION_LENGTH-DEV_LIMITS_SECTION_LENGTH, data.length);
    }
    
    public void implantBrandInfo(byte[] data){
        if (data.length>BRAND_INFO_SECTION_LENGTH) throw new IllegalArgumentException();
            
        System.arraycopy(data, 0, this.data, this.data.length-BRAND_INFO_SECTION_LENGTH, data.length);
    }

}
