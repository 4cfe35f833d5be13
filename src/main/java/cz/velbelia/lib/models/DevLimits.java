/*
 * Holds device limit settings grouped into four inner sections, each filled with permissive
 * defaults on construction, and DevLimitsByteArray converts it to and from its binary form.
 */
package cz.velbelia.lib.models;

import java.util.BitSet;

public class DevLimits {
    /**
     * Marker value written as the first field of the serialized block.
     */
    static public final int VALID = 0x5A5A5A5A;
    
    /**
     * Kept as long so it can hold the unsigned 32-bit value that readUnsignedInt returns.
     */
    public long valid = VALID;
    public Lcp lcp = new Lcp();
    public Io io = new Io();
    public Camera camera = new Camera();
    public Rtu rtu = new Rtu();
    
    public class Lcp {
        public long[] serial_numbers = new long[2];
        public int dsp_max_num;
        
        public Lcp() {
            serial_numbers[0] = 0;
            serial_numbers[1] = 0;
            dsp_max_num = 1000;
        }
    }
    
    public class Io {
        public BitSet types = new BitSet(64);
        public int max_num;
        
        public Io() {
            // All 64 bits start set, so a fresh instance has every type flag on.
            this.types.set(0, 64);
            max_num = 0xFFFF;
        }
    }
    
    public class Camera {
        public BitSet types = new BitSet(64);
        public int max_num;
        
        public Camera() {
            this.types.set(0, 64);
            max_num = 0xFFFF;
        }
    }
    
    public class Rtu {
        public BitSet modes = new BitSet(32);
        
        public Rtu() {
            this.modes.set(0, 32);
        }
    }
}
