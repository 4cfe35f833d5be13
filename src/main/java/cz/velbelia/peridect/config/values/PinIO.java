/*
 * Validates and labels a pin that points at an I/O device or at a camera used as an I/O device.
 * For I/O devices, check tests the pin number idx against the device's limit for the pin's
 * direction and picks input- or output-specific messages. For camera I/O devices, idx is treated
 * as a preposition. Every failure is reported and folded into the result instead of stopping at
 * the first.
 */
package cz.velbelia.peridect.config.values;

import cz.velbelia.peridect.config.ConfigChecker;
import cz.velbelia.peridect.config.values.enums.PinDirection;

import org.simpleframework.xml.Root;

/**
 * Pozice I/O vstupu/výstupu.
 *
 */
 @Root(name = "pin")
public class PinIO extends Pin {
	
	@Override
	public String toString() {
		String result = "";
		if (isDescription()) result += description;
		// The pin number is appended only when set, giving for example "Door (pin 3)", and nothing
		// extra for 0.
		if (idx.intValue() > 0) result += String.format(" (pin %d)", idx);
		return result;
	}

	
	@Override
	public boolean check(ConfigChecker cb) {
		boolean result = super.check(cb);
		
		if (isIODev()) {			
			DeviceIO[] devicesIO = cb.getConfig().devices;
			
			if (idx.intValue() <= 0) {
				if (direction == PinDirection.INPUT) {
					cb.error("Config.PinIO.NoPinSpecified");
				}
				else {
					cb.error("Config.PinIO.NoOutputPinSpecified");
				}
				result = false;
			}
			
			if (idx.intValue() != 0 && !devicesIO[dev.intValue()-1].isValid()) {
				cb.error("Config.PinIO.IncorrectDevice");
				result = false;
			}
			
			// The limit depends on direction, so the same index can be valid for an input and
			// invalid for an output on one device.
			if (idx.intValue() > devicesIO[dev.intValue()-1].getMaxIdx(direction)) {
				if (direction == PinDirection.INPUT) {
					cb.error("Config.PinIO.PinDoesNotExist");
				}
				else {
					cb.error("Config.PinIO.OutputPinDoesNotExist");
				}
				result = false;
			}
		}
		else if (isCameraIODev()) {			
			DeviceCamera[] devicesCamera = cb.getConfig().cameras.devices;
			
			if (idx.intValue() <= 0) {
				cb.error("Config.PinCamera.NoPrepositionSpecified");
				result = false;
			}
			
			// kamerová IO zařízení jsou číslována za 64 I/O zařízeními
			if (idx.intValue() != 0 && !devicesCamera[dev.intValue() - 1 - 64].isValid()) {
				cb.error("Config.PinCamera.IncorrectCamera");
				result = false;
			}
			
			// With that offset, dev 65 maps to camera array slot 0 and dev 66 to slot 1.
			if (idx.intValue() > devicesCamera[dev.intValue() - 1 - 64].getMaxIdx(PinDirection.OUTPUT)) {
				cb.error("Config.PinCamera.PrepositionDoesNotExist");
				result = false;
			}
			
		}
		
		return result;
	}
	
	@Override
	public boolean isDev() {
		return isIODev() || isCameraIODev();
	}
}
