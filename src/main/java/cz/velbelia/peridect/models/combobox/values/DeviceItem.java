/*
 * Wraps a module or camera id, with an optional Device, as one combo box entry. Only the id and
 * the camera flag decide equality and hashing; the device only changes the shown text. Modules and
 * cameras share one numeric space through getId, which moves camera ids up by CAMERA_OFFSET.
 */
package cz.velbelia.peridect.models.combobox.values;

import cz.velbelia.peridect.config.values.Device;
import cz.velbelia.peridect.config.values.enums.Prefix;

/**
 * Combo box item for a module or a camera device
 */
public class DeviceItem{
	public static final int CAMERA_OFFSET = 64;
	
	/**
	 * Camera id 3 gives 67 and module id 3 gives 3, so the two kinds stay apart only while module
	 * ids are below 64.
	 */
	public int getId() { return id + (isCamera ? CAMERA_OFFSET : 0);}
	public boolean isIsCamera() { return isCamera;}
	public Device getDevice() {return device;}
	
	public DeviceItem() {
		id = 0;
		isCamera = false;
		device = null;
	}
	
	public DeviceItem(int id, boolean isCamera) {
		this.id = id;
		this.isCamera = isCamera;
		this.device = null;
	}
	
	public DeviceItem(int id, boolean isCamera, Device device) {
		this.id = id;
		this.isCamera = isCamera;
		this.device = device;
	}
	
	/**
	 * An item without a device shows as an empty string, so items built by the two shorter
	 * constructors appear blank.
	 */
	public String toString() {
		if(device != null) {
			Prefix prefix = isCamera ? Prefix.CAMERA : Prefix.MODULE;
			return String.format("[%s] %s", prefix.formatId(id), device.toString());
		}
		return "";
	}
	
	/**
	 * The device is ignored here, so an item with no device still matches one with a device if the
	 * id and the kind agree; hashCode mixes the same two fields, which keeps the two methods
	 * consistent.
	 */
	public boolean equals(Object item) {
		if (item instanceof DeviceItem) {
			DeviceItem deviceItem = (DeviceItem) item;
			if(deviceItem.id == this.id && deviceItem.isCamera == this.isCamera) {
				return true;
			}
		}
        return false;
	}

	public int hashCode() {
		int hash = 3;
		hash = 97 * hash + this.id;
		hash = 97 * hash + (this.isCamera ? 1 : 0);
		return hash;
	}

	private final int id;
	private final boolean isCamera;
	private final Device device;
}
