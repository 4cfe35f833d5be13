/*
 * Lists the 32 device states, with codes 1 to 32, the same count as StatusConfig.MAX_STATUS. Texts
 * for the first fifteen come from UIManager when the enum loads; the rest use fixed strings.
 * inList is set for exactly those fifteen, and editable only for the two temperature states.
 */
package cz.velbelia.peridect.config.values.enums;

import javax.swing.UIManager;

/**
 * Stavy.
 * 
 *
 */
public enum Status {
	LCP1_ERROR(1, UIManager.getString("config.status.lcp1.error"), true, false),
	LCP2_ERROR(2, UIManager.getString("config.status.lcp2.error"), true, false),
	MODBUS_ERROR(3, UIManager.getString("config.status.iop485.error"), true, false),
	MODBUSTCP_ERROR(4, UIManager.getString("config.status.ioplan.error"), true, false),
	ETHERNET_ERROR(5, UIManager.getString("config.status.ethernet.error"), true, false),
	ONVIF_ERROR(6, UIManager.getString("config.status.onvif.error"), true, false),
	RTC_ERROR(7, UIManager.getString("config.status.rtc.error"), true, false),
	TEMPERATURE_ERROR(8, UIManager.getString("config.status.temperature.over"), true, true),
	TEMPERATURE2_ERROR(9, UIManager.getString("config.status.temperature.under"), true, true),
	DSP_LCP1_ERROR(10, UIManager.getString("config.status.dsp.on.lcp1.error"), true, false),
	DSP_LCP2_ERROR(11, UIManager.getString("config.status.dsp.on.lcp2.error"), true, false),
	LCP1_ACTIVE(12, UIManager.getString("config.status.lcp1.active"), true, false),
	LCP2_ACTIVE(13, UIManager.getString("config.status.lcp2.active"), true, false),
	LCP1_SLAVE(14, UIManager.getString("config.status.lcp1.slave"), true, false),
	LCP2_SLAVE(15, UIManager.getString("config.status.lcp2.slave"), true, false),
	UNK16_ERROR(16, "Error 16", false, false),
	UNK17_ERROR(17, "Error 17", false, false),
	UNK18_ERROR(18, "Error 18", false, false),
	UNK19_ERROR(19, "Error 19", false, false),
	UNK20_ERROR(20, "Error 20", false, false),
	UNK21_ERROR(21, "Error 21", false, false),
	UNK22_ERROR(22, "Error 22", false, false),
	UNK23_ERROR(23, "Error 23", false, false),
	UNK24_ERROR(24, "Error 24", false, false),
	UNK25_ERROR(25, "Error 25", false, false),
	UNK26_ERROR(26, "Error 26", false, false),
	UNK27_ERROR(27, "Error 27", false, false),
	UNK28_ERROR(28, "Error 28", false, false),
	UNK29_ERROR(29, "Error 29", false, false),
	UNK30_ERROR(30, "Error 30", false, false),
	UNK31_ERROR(31, "Error 31", false, false),
	UNK32_ERROR(32, "Error 32", false, false);
	
	private final int val;
	
	private final boolean inList;
	
	private final String description;
	
	private final boolean editable;
	
	Status(int val, String description, boolean inList, boolean editable) {
		this.description = description;
		this.val = val;
		this.inList = inList;
		this.editable = editable;
	}
	
	@Override
	public String toString() {
		return description;
	}
	
	public int intValue() {
		return val;
	}

	public boolean isInList() {
		return inList;
	}
	
	/**
	 * Linear search: fromInt(0) and fromInt(40) both return UNK32_ERROR, the same result as the
	 * real code 32.
	 */
	public static Status fromInt(int val) {
		for ( Status d : values() ) {
			if (d.val == val) return d;
		}
		
		return UNK32_ERROR;
	}

	/**
	 * Unlike DeviceMode.publicValues, this applies no inList filter. Callers that want only listed
	 * states must test isInList themselves.
	 */
	public static Status[] publicValues() {
		return values();
	}
	
	public boolean isEditable() {
		return editable;
	}
}
