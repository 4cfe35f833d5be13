package cz.velbelia.lib;

/**
 * CRC-16 with the reflected polynomial 0xA001 and initial value 0xFFFF, without a final XOR, so
 * a running value can be continued over further data.
 */
public class VelbeliaCRC16 {

    public static int crc16(byte[] data) {
        return crc16(data, 0xFFFF);
    }

    public static int crc16(byte[] data, int crc) {
        for (byte b : data) {
            crc ^= b & 0xFF;
            for (int i = 0; i < 8; i++) {
                crc = (crc & 1) != 0 ? (crc >>> 1) ^ 0xA001 : crc >>> 1;
            }
        }
        return crc & 0xFFFF;
    }
}
