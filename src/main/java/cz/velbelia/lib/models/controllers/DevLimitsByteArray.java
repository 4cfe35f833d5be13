/*
 * Serializes DevLimits into a fixed 128-byte block and parses it back, field by field in the same
 * order with the same gaps. Writer and reader must stay in step: each writeEmpty on one side
 * matches a skipBytes of the same size on the other, so moving one offset means changing both.
 * Failures are logged and reported as null.
 */
package cz.velbelia.lib.models.controllers;

import cz.velbelia.lib.io.LEDataInputStream;
import cz.velbelia.lib.io.LEDataOutputStream;
import cz.velbelia.lib.models.DevLimits;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DevLimitsByteArray {
    static public byte[] toByteArray(DevLimits devLimits) {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            LEDataOutputStream os = new LEDataOutputStream(bos);
            
            // Offsets: valid 0, LCP serials 16 and 20, dsp_max_num 24, IO types 32, IO max 40,
            // camera types 48, camera max 56, RTU modes 64, then zeros up to 128.
            os.writeUnsignedInt(devLimits.valid);
            os.writeEmpty(12);
            os.writeUnsignedInt(devLimits.lcp.serial_numbers[0]); 
            os.writeUnsignedInt(devLimits.lcp.serial_numbers[1]); 
            // Stored in 2 bytes and read back with readUnsignedShort, so the range that
            // round-trips is 0 to 0xFFFF, the same as the default max_num.
            os.writeShort(devLimits.lcp.dsp_max_num); 
            os.writeEmpty(2);
            os.writeEmpty(4);
            os.writeBitSet(devLimits.io.types, 8);
            os.writeShort(devLimits.io.max_num); 
            os.writeEmpty(2);
            os.writeEmpty(4);
            os.writeBitSet(devLimits.camera.types, 8);
            os.writeShort(devLimits.camera.max_num); 
            os.writeEmpty(2);
            os.writeEmpty(4);
            os.writeBitSet(devLimits.rtu.modes, 4);
            os.writeEmpty(12);
            os.writeEmpty(48);
            
            return bos.toByteArray();
        } catch (IOException ex) {
            Logger.getLogger(DevLimitsByteArray.class.getName()).log(Level.SEVERE, null, ex);
        }
        return null;
    }
    
    static public DevLimits fromByteArray(byte[] data) {
        return fromByteArray(data, 0, data.length);
    }

    static public DevLimits fromByteArray(byte[] data, int offset, int length) {
        try {
            // The BitSets created by the DevLimits constructor are passed to readBitSet to be
            // filled in place.
            DevLimits dl = new DevLimits();
            ByteArrayInputStream bis = new ByteArrayInputStream(data, offset, length);
            LEDataInputStream is = new LEDataInputStream(bis);
            
            dl.valid = is.readUnsignedInt();
            is.skipBytes(12);
            dl.lcp.serial_numbers[0] = is.readUnsignedInt();
            dl.lcp.serial_numbers[1] = is.readUnsignedInt();
            dl.lcp.dsp_max_num = is.readUnsignedShort();
            is.skipBytes(2);
            is.skipBytes(4);
            is.readBitSet(dl.io.types, 8);
            dl.io.max_num = is.readUnsignedShort();
            is.skipBytes(2);
            is.skipBytes(4);
            is.readBitSet(dl.camera.types, 8);
            dl.camera.max_num = is.readUnsignedShort();
            is.skipBytes(2);
            is.skipBytes(4);
            // RTU modes take 4 bytes, matching the 32-bit BitSet, while the IO and camera types
            // take 8.
            is.readBitSet(dl.rtu.modes, 4);
            is.skipBytes(12);
            is.skipBytes(48);
            
            return dl;
        } catch (IOException ex) {
            Logger.getLogger(DevLimitsByteArray.class.getName()).log(Level.SEVERE, null, ex);
        }
        return null;
    }
}
