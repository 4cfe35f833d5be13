package cz.velbelia.lib.type;

/**
 * Class containing Strings conversion from available binary types
 * Also contains utility methods for String manipulation
 *
 */
public class VelbeliaString {

    /**
     * Convert byte array to String up to the first zero (end of string) byte
     * @param data byte array containing string data
     * @return string with parsed contents
     */
    public static String toString(byte[] data){
        // Decodes with the platform default charset, and text after the first zero byte is
        // discarded. Data made only of zero bytes splits into an empty array, hence the fallback
        // to "".
        String parts[] = new String(data).split("\0");
        if(parts.length>0) return parts[0];  else return "";
    }

}
