/*
 * Holds the 32 short configuration values for states and writes them as a fixed-length short
 * array. The constructor sets two defaults, and check reports nothing and always returns true.
 */
package cz.velbelia.peridect.config.values;

import cz.velbelia.lib.io.LEDataOutputStream;
import cz.velbelia.peridect.config.ConfigChecker;
import cz.velbelia.peridect.lib.BinConfig;

import java.io.IOException;

import org.simpleframework.xml.ElementArray;
import org.simpleframework.xml.Root;

/**
 * Konfigurační parametry stavů.
 * 
 * 
 */
@Root
public class StatusConfig extends BinConfig {
	/**
	 * Not required in the XML, so when the element is missing the field keeps this array with its
	 * constructor defaults.
	 */
	@ElementArray(required = false)
	public short[] values = new short[MAX_STATUS];

	public static final int MAX_STATUS = 32;

	public StatusConfig() {
		// výchozí meze teplotních stavů (přehřátí, podchlazení)
		values[7] = 70;
		values[8] = 5;
	}
	
	@Override
	public void writeTo(LEDataOutputStream out) throws IOException {
		out.writeShortArray(values, MAX_STATUS);
	}

	@Override
	public boolean check(ConfigChecker cb) {
		boolean result = true;

		return result;
	}
}
