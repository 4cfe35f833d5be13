package cz.velbelia.peridect.lib.lm;

/**
 * Take care of: \n preserving of reserved bytes in eeprom \n reverting of values
 * to default
 */
public class PagePreservedAndDefaultData {

    /**
     * Modify the data array with default values
     * @param data the page to be modified
     * @param page number of modified page
     */
    public static void setDefault(byte[] data, int page) {

        // Only page 32 has a default, with byte 0 set to 1. Other pages are left untouched.
        if (page == 32) {
            data[0] = 1;
        }
    }

    /**
     * modify data to preserve reserved flash data
     * @param data the data to be modified
     * @param origData the data to copy reserved data from
     * @param page the page of modified data
     */
    public static void preserveReserved(byte[] data, byte[] origData, int page) {
        // Below page 32, the last four bytes of every 16-byte row (offsets 12-15, 28-31, ...) come
        // from origData. Both arrays need 256 bytes.
        if (page < 32) {
            for (int j = 0; j < 256; j++) {
                if (j % 16 >= 12) {
                    data[j] = origData[j];
                }
            }
        }
        if (page == 31) {
            // Page 31 also keeps bytes 64-255, so only 0-63, minus the row tails, can change.
            System.arraycopy(origData, 64, data, 64, 192);
        }
        // On page 32 only bytes 0-5 come from data and the rest is restored. Pages above 32 pass
        // through unchanged.
        if (page == 32) {
            for (int j = 0; j < 256; j++) {
                switch (j) {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                        continue; //settings
                    default:
                        data[j] = origData[j];
                }
            }
        }
    }

}
