/*
 * Validates and labels a pin that points at a camera rather than an I/O board. check runs the
 * inherited checks first. When isDev reports a camera device, it finds the camera by the one-based
 * dev number and tests the preposition number idx against it. Each problem is reported to the
 * checker and the remaining tests still run.
 */
package cz.velbelia.peridect.config.values;

import cz.velbelia.peridect.config.ConfigChecker;
import cz.velbelia.peridect.config.values.enums.PinDirection;

import org.simpleframework.xml.Root;

/**
 * Pozice kameraIO vstupu/výstupu.
 *
 *
 */
 @Root(name = "pin")
public class PinCamera extends Pin {
	
	@Override
	public String toString() {
		String result = "";
		if (isDescription()) result += description;
		return result;
	}

	
	@Override
	public boolean check(ConfigChecker cb) {
		boolean result = super.check(cb);
		
		if (isDev()) {			
			DeviceCamera[] devicesCamera = cb.getConfig().cameras.devices;
			
			if (idx.intValue() <= 0) {
				cb.error("Config.PinCamera.NoPrepositionSpecified");
				result = false;
			}
			
			if (idx.intValue() != 0 && !devicesCamera[dev.intValue()-1].isValid()) {
				cb.error("Config.PinCamera.IncorrectCamera");
				result = false;
			}
			
			// The upper bound is the camera's OUTPUT maximum, so idx 5 on a camera whose maximum
			// is 4 fails.
			if (idx.intValue() > devicesCamera[dev.intValue()-1].getMaxIdx(PinDirection.OUTPUT)) {
				cb.error("Config.PinCamera.PrepositionDoesNotExist");
				result = false;
			}
		}
		
		return result;
	}

	@Override
	public boolean isDev() {
		return isCameraDev();
	}
}
