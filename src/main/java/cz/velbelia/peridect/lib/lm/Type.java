/*
 * Maps each LM message type to its one-byte wire code. fromInt scans all constants and returns
 * UNDEFINED for any unknown code, so an unknown code looks the same as 0x00. fromByte first masks
 * to 0-255, so the byte 0xFF finds RESPONSE rather than -1.
 */
package cz.velbelia.peridect.lib.lm;

/**
 * LM message types and their wire codes.
 */
public enum Type {

    UNDEFINED(0x00),
    RAW(0x01),
    ALARM1(0x02),
    DS_INFO(0x10),
    READ(0xA0),
    RESTART(0xA3),
    WRITE(0xAC),
    DS_CONFIG(0xCB),
    RESPONSE(0xFF);
    
    private final int val;
    
    Type(int val) {
        this.val = val;
    }
    
    public int intValue() {
        return val;
    }
    
    public static Type fromByte(byte val){
        return fromInt(val & 0xFF);
    }
    
    public static Type fromInt(int val){
        for (Type d: values()){
            if (d.val==val) return d;
        }
        return UNDEFINED;
    }

}
