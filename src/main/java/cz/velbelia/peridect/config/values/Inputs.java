/*
 * Holds a fixed array of 32 input pins, each created up front. It writes them as an array of
 * MAX_INPUTS entries. check marks each non-null pin as an input, then lets the checker validate
 * the array under the INPUT prefix.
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
public class Inputs extends BinConfig {
	public static final int MAX_INPUTS = 32;
	
	@ElementArray
	public PinIO pins[] = new PinIO[MAX_INPUTS];

	{
		for (int i = 0; i < pins.length; i++) {
			pins[i] = new PinIO();
		}
	}

	@Override
	public void writeTo(LEDataOutputStream os) throws IOException {
		writeArrayTo(os, pins, MAX_INPUTS);
	}

	@Override
	public boolean check(ConfigChecker cb) {
		for (PinIO pin: pins) {
			// Direction is forced before checking so that pin validation applies input rules; this
			// changes the pins as a side effect.
			if (pin!=null)
				pin.direction = PinDirection.INPUT;
		}
		return cb.checkArray(Prefix.INPUT, pins, MAX_INPUTS);		
	}
}
