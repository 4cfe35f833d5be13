/*
 * Builds the DS configuration message around a 95-byte payload: cleared and fixed header bytes
 * 0-26, eight 8-byte DSConfigData records at 27-90, three check bytes at 91-93, and '#' at 94.
 * Message.compose then adds the frame.
 */
package cz.velbelia.peridect.lib.lm;

/**
 * RS485 message for writing of DS configuration
 */
public class MessageDSConfig extends Message {
    
    private final DSConfigData[] dsData;

    public MessageDSConfig(int lmAddress) {
        super(lmAddress, Type.DS_CONFIG, new byte[95]);
        dsData = new DSConfigData[8];
        for (int i = 0; i < dsData.length; i++) {
            dsData[i] = new DSConfigData();
        }
    }

    @Override
    public byte[] compose() {
        // The loop bounds are offset by 3, so this clears payload 0-14; the later loop clears
        // 21-26.
        for (int i = 3; i < 18; i++) {
            payload[i - 3] = 0;
        }
        payload[15] = 0b01010101;
        payload[16] = 0b00001111;
        payload[17] = (byte)0b10100011;
        payload[18] = 0x4D;
        payload[19] = 0x01; //Frequency
        payload[20] = (byte)0xFE; //Oscillator correction
        for (int i = 24; i < 30; i++) {
            payload[i - 3] = 0;
        }

        // Records are copied on every compose, so changes made through getDSData(i) after
        // construction are included.
        int offset = 27;
        for (DSConfigData ds : dsData) {
            System.arraycopy(ds.getData(), 0, payload, offset, 8);
            offset += 8;
        }

        // The check bytes cover payload 15-90: their XOR, that XOR with its nibbles swapped, and
        // the byte sum of the nibble-swapped values.
        payload[91] = xorBytes(payload, 15, 91);
        payload[92] = swapNibbles(payload[91]);
        payload[93] = swapSum(payload, 15, 91);
        payload[94] = '#';

        return super.compose();
    }
    
    /**
     * Example: 0xA3 becomes 0x3A; masking with 0xF0 before the shift stops sign extension.
     */
    private static byte swapNibbles(byte val) {
        return (byte)(((val & 0x0F) << 4) | (val & 0xF0) >> 4);
    }
    
    /**
     * Example: bytes 0x12 and 0x34 give 0x21 + 0x43 = 0x64; only the low 8 bits of the sum are
     * kept.
     */
    private static byte swapSum(byte[] data, int from, int to) {
        
        int result = 0;
        for (int i = from; i < to; i++) {
            result += (swapNibbles(data[i]) & 0xFF);
        }

        return (byte)(result & 0xFF);

    }
    
    public DSConfigData getDSData(int i) {
        return dsData[i];
    }
    
    public void clear() {
        for (DSConfigData ds : dsData) {
            ds.clear();
        }
    }

}
