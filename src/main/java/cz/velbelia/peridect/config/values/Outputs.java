/*
 * Up to MAX_OUTPUTS output channels, each described by a PinIO pin, an OutputTiming and a Logical
 * at the same index of three parallel arrays. The binary form is all pins, then all timings, then
 * all logicals, which is not the order of the fields. check validates pins and their timings, but
 * not the logicals.
 */
package cz.velbelia.peridect.config.values;

import cz.velbelia.lib.io.LEDataOutputStream;
import cz.velbelia.peridect.config.ConfigChecker;
import cz.velbelia.peridect.config.values.enums.PinDirection;
import cz.velbelia.peridect.config.values.enums.Prefix;
import cz.velbelia.peridect.lib.BinConfig;

import java.io.IOException;

import org.simpleframework.xml.ElementArray;
import org.simpleframework.xml.Root;

@Root
public class Outputs extends BinConfig {
    public static final int MAX_OUTPUTS=128;

    @ElementArray
    public PinIO[] pins=new PinIO[MAX_OUTPUTS];
    @ElementArray
    public Logical[] logicals;
    @ElementArray
    public OutputTiming[] timings;
    
    
    {
        // This instance initializer sizes logicals and timings to pins.length and fills every
        // slot, so the three arrays stay parallel for every constructor.
        for (int i = 0; i < pins.length; i++) {
            pins[i]=new PinIO();
        }
        logicals=new Logical[pins.length];
        for (int i = 0; i < logicals.length; i++) {
            logicals[i]=new Logical();
        }
        timings=new OutputTiming[pins.length];
        for (int i = 0; i < timings.length; i++) {
            timings[i]=new OutputTiming();
        }
    }

    @Override
    public void writeTo(LEDataOutputStream out) throws IOException {
        BinConfig.writeArrayTo(out, pins, MAX_OUTPUTS);
        BinConfig.writeArrayTo(out, timings, MAX_OUTPUTS);
        BinConfig.writeArrayTo(out, logicals, MAX_OUTPUTS);
    }

    @Override
    public boolean check(ConfigChecker cb) {
        boolean result=true;
        Prefix prefix = Prefix.OUTPUT;
        int count=MAX_OUTPUTS;

        // The index is 1-based and the prefix is OUTPUT, so checker messages name the output. The
        // direction is forced to OUTPUT on the pin itself before its check.
        for (int i = 0; i < count; i++) {
            // The guard allows a pins array loaded from XML to be shorter than 128. The timings
            // array is assumed to be at least as long.
            if (i < pins.length) {
                cb.setIndex(i+1);
                cb.setPrefix(prefix);
                pins[i].direction=PinDirection.OUTPUT;
                if (!pins[i].check(cb)) {
                    result = false;
                } else if (pins[i].idx!=0) {
                    if (!timings[i].check(cb)) {
                        result = false;
                    }
                }
            }
        }
        return result;
    }
}
