/*
 * Holds a fixed table of 500 DSConfig entries that is serialized only as an XML array; writeTo
 * emits nothing and check always passes.
 */
package cz.velbelia.peridect.config.values;

import cz.velbelia.lib.io.LEDataOutputStream;
import cz.velbelia.peridect.config.ConfigChecker;
import cz.velbelia.peridect.lib.BinConfig;

import java.io.IOException;

import org.simpleframework.xml.ElementArray;
import org.simpleframework.xml.Root;

@Root()
public class LMDSConfig extends BinConfig {

    /**
     * Preserved and Default Values
     */
    @ElementArray()
    public DSConfig[] ds = new DSConfig[500];

    public LMDSConfig() {
        // Every slot is filled, so the array holds no null entries when it is serialized or read.
        for (int i = 0; i < ds.length; i++) {
            ds[i]=new DSConfig();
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
