/*
 * Holds one eight-byte DS record that MessageDSConfig copies into its payload. Bytes 0-3 carry the
 * serial number big-endian and byte 4 stays zero. Byte 5 is 0x12 after setOptions and 0x10 after
 * setAddress, with bytes 6-7 holding their values; both methods write the same bytes, so the later
 * call wins.
 */
package cz.velbelia.peridect.lib.lm;

public class DSConfigData {

    private final byte[] data;

    public DSConfigData() {
        data = new byte[8];
    }

    public void clear() {
        for (int i = 0; i < data.length; i++) {
            data[i] = 0;
        }
    }

    public void setSerialNumber(long serialNumber) {
        data[0] = (byte) ((serialNumber >> 24) & 0xff);
        data[1] = (byte) ((serialNumber >> 16) & 0xff);
        data[2] = (byte) ((serialNumber >> 8) & 0xff);
        data[3] = (byte) ((serialNumber) & 0xff);
    }

    public void setOptions(int option1, int option2) {
        data[5] = 0x12;
        data[6] = (byte) (option1 & 0xff);
        data[7] = (byte) (option2 & 0xff);
    }

    /**
     * Stored little-endian: address 0x1234 puts 0x34 in byte 6 and 0x12 in byte 7.
     */
    public void setAddress(int address) {
        data[5] = 0x10;
        data[6] = (byte) (address & 0xff);
        data[7] = (byte) ((address >> 8) & 0xff);
    }

    /**
     * Returns the live array, not a copy.
     */
    public final byte[] getData() {
        return data;
    }

}
