/*
 * Lists communication protocols. Each has a resource key returned by toString, a one-byte code,
 * and flags for I/O and camera use. cameraProtocols and ioProtocols build fresh arrays filtered by
 * those flags in declaration order, so NONE and the three text protocols appear in both.
 */
package cz.velbelia.peridect.config.values.enums;

import java.util.ArrayList;

/**
 * Protokol komunikace.
 *
 *
 */
public enum DeviceProtocol {

	NONE("", 0, true, true),

	NATIVE("DeviceProtocol.MainBoard", 'N', true, false),

	LM("DeviceProtocol.LinkProtocol", 'L', true, false),

	MODBUS_RTU("DeviceProtocol.IOP485", 'M', true, false),

	MODBUS_TCP("DeviceProtocol.IOPLAN", 'T', true, false),

	ONVIF("DeviceProtocol.Onvif", 'O', false, true),

	PELCO_D("DeviceProtocol.PelcoD", 'D', false, true),

	PELCO_P("DeviceProtocol.PelcoP", 'P', false, true),

	OSRD("DeviceProtocol.OSRD", 'B', false, true),

	TEXT_485("DeviceProtocol.485", 'R', true, true),

	TEXT_UDP("DeviceProtocol.UDP", 'U', true, true),

	TEXT_TCP("DeviceProtocol.TCP", 'S', true, true);

	private final String name;

	private final byte val;

	private final boolean camera;

	private final boolean io;

	/**
	 * Arguments come as io then camera, the reverse of the field order, so ONVIF with (false,
	 * true) is camera-only.
	 */
	DeviceProtocol(String name, int val, boolean io, boolean camera) {
		this.name = name;
		// Character codes narrow to a byte; for example, 'N' becomes 78.
		this.val = (byte) val;
		this.camera = camera;
		this.io = io;

	}

	public byte byteValue() {
		return this.val;
	}

	@Override
	public String toString() {
		return name;
	}

	public static DeviceProtocol[] cameraProtocols() {
		ArrayList<DeviceProtocol> protocols = new ArrayList<DeviceProtocol>();
		for (DeviceProtocol d : values()) {
			if (d.camera)
				protocols.add(d);
		}
		return protocols.toArray(new DeviceProtocol[protocols.size()]);
	}

	public static DeviceProtocol[] ioProtocols() {
		ArrayList<DeviceProtocol> protocols = new ArrayList<DeviceProtocol>();
		for (DeviceProtocol d : values()) {
			if (d.io)
				protocols.add(d);
		}
		return protocols.toArray(new DeviceProtocol[protocols.size()]);
	}

}
