/*
 * A fixed table of MAX_INPUTS LMInput entries. Writing and checking go through the shared
 * BinConfig.writeArrayTo and ConfigChecker.checkArray helpers, with the LMINPUT prefix naming the
 * entries in checker messages.
 */
package cz.velbelia.peridect.config.values;

import cz.velbelia.lib.io.LEDataOutputStream;
import cz.velbelia.peridect.config.ConfigChecker;
import cz.velbelia.peridect.config.values.enums.Prefix;
import cz.velbelia.peridect.lib.BinConfig;

import java.io.IOException;

import org.simpleframework.xml.ElementArray;
import org.simpleframework.xml.Root;

@Root
public class LMInputs extends BinConfig {
    public static final int MAX_INPUTS=128;

    @ElementArray
    public LMInput[] pins=new LMInput[MAX_INPUTS];

    public LMInputs() {
        // All 128 slots get a default LMInput, so the array helpers never see a null slot in a
        // fresh object.
        for (int i = 0; i < pins.length; i++) {
            pins[i]=new LMInput();
        }
    }
    
    @Override
    public void writeTo(LEDataOutputStream out) throws IOException {
        BinConfig.writeArrayTo(out, pins, MAX_INPUTS);
    }

    @Override
    public boolean check(ConfigChecker cb) {
        return cb.checkArray(Prefix.LMINPUT, pins, MAX_INPUTS);
    }
}
