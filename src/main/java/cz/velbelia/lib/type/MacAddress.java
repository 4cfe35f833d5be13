package cz.velbelia.lib.type;

import cz.velbelia.lib.codec.BitConverter;

import java.util.Arrays;

/**
 * MAC address/EUI-64 address parsing and conversion to EUI-64/MAC48 addresses
 *
 */
public class MacAddress {

    /**
     * Always 8 bytes; a MAC48 input is stored in its expanded EUI-64 form.
     */
    byte[] eui64;

    /**
     * MAC / EUI-64 flag. If EUI-64 [true], toString method returns full EUI-64, otherwise shortened MAC48 address
     */
    boolean isFullEui64;

    /**
     * Create MacAddress instance based on String containing mac address (MAC48/EUI-64)
     * @param text MAC48/EUI-64 string
     */
    public MacAddress(String text){
        // Accepts "-" or ":" separators with hex parts. The byte cast keeps only the low 8 bits,
        // so "1FF" becomes 0xFF. Only 6 or 8 parts are accepted.
        String[] parts = text.split("[-:]");
        byte[] mac = new byte[parts.length];
        for (int i=0; i<parts.length; i++){
          mac[i] = (byte) Integer.parseInt(parts[i], 16);
        }
        setMac(mac);
    }

    /**
     * Create MacAddress instance based on byte array containing mac address (MAC48/EUI-64)
     * @param mac MAC48/EUI-64 byte array
     */
    public MacAddress(byte[] mac){
        setMac(mac);
    }

    private void setMac(byte[] mac){ //process MAC byte array based on its size (MAC48/EUI-64)
        switch (mac.length){
            case 6: //48-bit Mac address
                eui64 = toEUI64(mac);
                isFullEui64 = false;
                break;
            case 8: //64-bit MAC identifier
                // The caller's array is stored as is, so later changes to it alter this address,
                // and toEUI64() returns that same array.
                eui64 = mac;
                isFullEui64 = true;
                break;
            default:
                throw new IllegalArgumentException();
        }
    }


    public byte[] toEUI64(){
        return eui64;
    }

    public byte[] toMAC48(){
        return toMAC48(eui64);
    }
    /**
    * Get Mac address (MAC-48) and return EUI-64 byte array for given mac address by adding FF-FE bits
    * @param mac48 Mac address in form of byte [6]
    * @return virtual EUI-64 address with added FF-FE bits as byte [8]
    */
    public static byte[] toEUI64(byte[] mac48){
        // Inserts FF FE after the first three bytes: 00:11:22:33:44:55 becomes
        // 00-11-22-FF-FE-33-44-55. No other bit is changed.
        byte[] result = new byte[8];
        result[0] = mac48[0];
        result[1] = mac48[1];
        result[2] = mac48[2];
        result[3] = (byte) 0xFF;
        result[4] = (byte) 0xFE;
        result[5] = mac48[3];
        result[6] = mac48[4];
        result[7] = mac48[5];
        return result;
    }

    /**
    * Return Mac address (MAC-48) for given EUI-64 address
    * @param eui64 EUI-64 address to be converted
    * @return MAC-48 address for given EUI-64 (without FF-FE bits)
    */
    public static byte[] toMAC48(byte[] eui64){
        // Bytes 3 and 4 are dropped whatever their value, so any 8-byte input yields a MAC48.
        byte[] result = new byte[6];
        result[0] = eui64[0];
        result[1] = eui64[1];
        result[2] = eui64[2];
        result[3] = eui64[5];
        result[4] = eui64[6];
        result[5] = eui64[7];
        return result;
    }

    @Override
    public boolean equals(Object o) {
        // A byte array matches only in its 8-byte EUI-64 form; a 6-byte MAC48 array never matches.
        if (o instanceof byte[]) {
            return Arrays.equals(this.eui64, (byte[])o);
        } else if (o instanceof MacAddress) {
            return Arrays.equals(this.eui64, ((MacAddress)o).eui64);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        int hash = 5;
        // Based only on eui64, matching equals, so a MAC48 and its expanded EUI-64 hash alike even
        // though toString differs.
        hash = 53 * hash + Arrays.hashCode(this.eui64);
        return hash;
    }

    @Override
    public String toString(){
        // The output form follows the length of the original input, not the stored bytes.
        return isFullEui64?BitConverter.toString(eui64):BitConverter.toString(toMAC48());
    }
}
