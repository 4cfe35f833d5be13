/*
 * A 384-bit mask stored in XML as a Base64 attribute and written in binary as exactly 48 raw
 * bytes, with no operation or header. The commit and persist hooks keep the string and the bit set
 * in step, as in Logical.
 */
package cz.velbelia.peridect.config.values;

import cz.velbelia.lib.codec.Base64Utils;
import cz.velbelia.lib.io.LEDataOutputStream;
import cz.velbelia.lib.type.VelbeliaBitSet;
import cz.velbelia.peridect.config.ConfigChecker;
import cz.velbelia.peridect.lib.BinConfig;

import java.io.IOException;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Commit;
import org.simpleframework.xml.core.Complete;
import org.simpleframework.xml.core.Persist;

@Root()
public class Logical2 extends BinConfig {

    public static final int NBITS=384;
    public static final int NBYTES=NBITS/8;

    @Attribute(name="mask")
    public String maskEncoded="";
    public VelbeliaBitSet mask=new VelbeliaBitSet(NBITS);

    @Commit
    public void commit() {
        try {
            // If the string cannot be decoded, an empty 384-bit mask is used, so reading the XML
            // does not fail.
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

    @Override
    public void writeTo(LEDataOutputStream out) throws IOException {
        byte[] data=mask.toByteArray();
        // The output is always 48 bytes: longer arrays are cut, and shorter ones are padded with
        // zeros. A 40-byte array gets 8 trailing zeros.
        if (data.length!=NBYTES) {
            byte[] maskBytes=data;
            data=new byte[NBYTES];
            System.arraycopy(maskBytes, 0, data, 0, Math.min(NBYTES, maskBytes.length));
        }
        out.write(data);
    }

    @Override
    public boolean check(ConfigChecker cb) {
        throw new UnsupportedOperationException("Not supported yet.");
    }
}
