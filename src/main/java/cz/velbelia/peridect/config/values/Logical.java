/*
 * A logical operation together with a 512-bit mask. In XML the mask is kept as a Base64 string
 * attribute: the @Persist hook encodes the bit set before output, and the @Commit hook decodes it
 * after reading. The binary record is one operation byte, three zero bytes, and 64 mask bytes, 68
 * bytes in all.
 */
package cz.velbelia.peridect.config.values;

import cz.velbelia.lib.codec.Base64Utils;
import cz.velbelia.lib.io.LEDataOutputStream;
import cz.velbelia.lib.type.VelbeliaBitSet;
import cz.velbelia.peridect.config.ConfigChecker;
import cz.velbelia.peridect.config.values.enums.LogicalOperation;
import cz.velbelia.peridect.lib.DescribedBinConfig;

import java.io.IOException;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Commit;
import org.simpleframework.xml.core.Complete;
import org.simpleframework.xml.core.Persist;

@Root()
public class Logical extends DescribedBinConfig {

    public static final int NBITS=512;
    public static final int NBYTES=NBITS/8;

    @Attribute
    public LogicalOperation operation=LogicalOperation.NONE;
    @Attribute(name="mask")
    public String maskEncoded="";
    /**
     * This is the working form of the mask. It has no XML annotation and reaches XML only through
     * maskEncoded.
     */
    public VelbeliaBitSet mask=new VelbeliaBitSet(NBITS);

    @Commit
    public void commit() {
        try {
            // Any decoding failure, such as a malformed string, leaves an empty 512-bit mask, so
            // loading does not abort.
            mask=Base64Utils.toBitSet(maskEncoded, NBITS);
        } catch (Exception ex) {
            mask=new VelbeliaBitSet(NBITS);
        }
    }

    @Persist
    public void prepare() {
        if (mask!=null) {
            maskEncoded=Base64Utils.toBase64(mask);
        } else {
            maskEncoded="";
        }
    }

    @Complete
    public void release() {
        
    }

    /**
     * ALL0 and ALL1 have no code of their own and are written as the codes of OR and NOR. Every
     * other operation uses its own code.
     */
    private int getOpNum() {
        switch (operation) {
            case ALL0:  return LogicalOperation.OR.intValue();
            case ALL1:  return LogicalOperation.NOR.intValue();
            default:    return operation.intValue();
        }
    }

    @Override
    public void writeTo(LEDataOutputStream out) throws IOException {
        byte[] data=mask.toByteArray();
        // The byte array from the bit set may differ in length from NBYTES. It is truncated or
        // padded with zeros to exactly 64 bytes; 10 bytes become those 10 followed by 54 zeros.
        if (data.length!=NBYTES) {
            byte[] maskBytes=data;
            data=new byte[NBYTES];
            System.arraycopy(maskBytes, 0, data, 0, Math.min(NBYTES, maskBytes.length));
        }
        out.writeByte(getOpNum());
        out.writeByte(0);
        out.writeByte(0);
        out.writeByte(0);
        
        out.write(data);
    }

    @Override
    public boolean check(ConfigChecker cb) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public String toString() {
        return description;
    }
    
}
