/*
 * Holds 256 global values and 8192 preserved and default values as XML integer arrays. writeTo
 * writes nothing and check always passes, so this data travels only through XML.
 */
package cz.velbelia.peridect.config.values;

import cz.velbelia.lib.io.LEDataOutputStream;
import cz.velbelia.peridect.config.ConfigChecker;
import cz.velbelia.peridect.lib.BinConfig;
import cz.velbelia.peridect.lib.lm.PagePreservedAndDefaultData;

import java.io.IOException;

import org.simpleframework.xml.ElementArray;
import org.simpleframework.xml.Root;

@Root()
public class LMConfig extends BinConfig {

    /**
     * Global Values
     */
    @ElementArray
    public int[] globalValues = new int[256];

    /**
     * Preserved and Default Values
     */
    @ElementArray
    public int[] values = new int[8192];

    public LMConfig() {
        // Defaults come from PagePreservedAndDefaultData as signed bytes. Masking with 0xff turns
        // each one into 0..255, so a byte of -1 is stored as 255. The values array is left all
        // zeros.
        byte[] globalValuesBytes=new byte[256];
        PagePreservedAndDefaultData.setDefault(globalValuesBytes, 32);
        for (int i = 0; i < globalValues.length; i++) {
            globalValues[i]=globalValuesBytes[i] & 0xff;
        }
    }

    @Override
    public void writeTo(LEDataOutputStream out) throws IOException {
    }

    @Override
    public boolean check(ConfigChecker cb) {
        boolean result=true;

        return result;
    }
}
