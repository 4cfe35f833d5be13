/*
 * Converts BrandInfo to and from a fixed binary layout: a 32-byte name, an 8-byte id, 24 zero
 * bytes and a 64-byte key, 128 bytes in all. Writing pads the result to one 4096-byte section so
 * it matches RawFirmware.BRAND_INFO_SECTION_LENGTH, while reading consumes only the first 128
 * bytes. Both directions log an IOException and return null instead of throwing.
 */
package cz.velbelia.lib.models.controllers;

import cz.velbelia.lib.io.LEDataInputStream;
import cz.velbelia.lib.io.LEDataOutputStream;
import cz.velbelia.lib.models.BrandInfo;
import cz.velbelia.lib.type.VelbeliaString;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

public class BrandInfoByteArray {
    static public byte[] toByteArray(BrandInfo brandInfo) {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            LEDataOutputStream os = new LEDataOutputStream(bos);
            
            os.writeString(brandInfo.getName(), 32);
            os.writeLong(brandInfo.getId());
            os.writeEmpty(24);
            os.writeString(brandInfo.getKey(), 64);
            // bos.size() is 32 + 8 + 24 + 64 = 128 at this point, so 3968 zero bytes are appended.
            os.writeEmpty(4096 - bos.size());
            
            return bos.toByteArray();
        } catch (IOException ex) {
            Logger.getLogger(BrandInfoByteArray.class.getName()).log(Level.SEVERE, null, ex);
        }
        return null;
    }
    
    static public BrandInfo fromByteArray(byte[] data) {
        return fromByteArray(data, 0, data.length);
    }

    /**
     * The offset and length select the slice that is read, and only its first 128 bytes are used.
     */
    static public BrandInfo fromByteArray(byte[] data, int offset, int length) {
        try {
            ByteArrayInputStream bis = new ByteArrayInputStream(data, offset, length);
            LEDataInputStream is = new LEDataInputStream(bis);
            
            byte[] stringBuffer = new byte[32];
            is.readFully(stringBuffer);
            String name = VelbeliaString.toString(stringBuffer);
            Long id = is.readLong();
            is.skipBytes(24);
            stringBuffer = new byte[64];
            is.readFully(stringBuffer);
            String key = VelbeliaString.toString(stringBuffer);
            
            return new BrandInfo(name, id, key);
        } catch (IOException ex) {
            Logger.getLogger(BrandInfoByteArray.class.getName()).log(Level.SEVERE, null, ex);
        }
        return null;
    }
}
