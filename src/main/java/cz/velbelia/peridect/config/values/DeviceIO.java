/*
 * Device subclass mapped to a device element, adding nothing to Device.
 */
package cz.velbelia.peridect.config.values;

import org.simpleframework.xml.Root;

@Root(name = "device")
public class DeviceIO extends Device {
}
