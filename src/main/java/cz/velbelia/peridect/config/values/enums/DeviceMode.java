package cz.velbelia.peridect.config.values.enums;

import java.util.ArrayList;

/**
 * Možné režimy fungování desky nastavované pro konfiguraci a spuštění
 * desky v jiném režimu než nakonfigurované aplikace.
 * 
 * 
 */
public enum DeviceMode {
	/**
	 * Nedefinovaný režim. Deska otestuje, jestli je nahraná vhodná
	 * aplikace a případně v režimu nastavení zůstane.
	 */
	UNDEFINED("DeviceMode.Undefined", 0, false),
	
	/**
	 * Standardní režim -- spustí nakonfigurovanou aplikaci.
	 */
	WORKING_MASTER("DeviceMode.ActiveMaster", 1, true),
	
	/**
	 * Komplexní debug pro LCP1+LCP2
	 */
	WORKING_COMBI_MASTER("DeviceMode.ActiveCombined", 3, true),
	
	/**
	 * Komplexní debug pro LCP3+LCP2
	 */
	WORKING_COMBI_SLAVE("DeviceMode.ActiveSlaveCombined", 11, true),

	/**
	 * Režim SLAVE na adrese 0xFF -- pro spojení s LCP a 
	 * nahrávací skript. Tento režim nezastavuje hlavní aplikace
	 * na spodní tj. RS485 sběrnici.
	 */
	WORKING_SLAVE("DeviceMode.ActiveSlave", 2, true),
	
	/**
	 * Komplexní debug master.
	 */
	WORKING_DEBUG("DeviceMode.ActiveDebug", 4, false),
	
	/**
	 * Režim SLAVE na adrese 0xFF -- pro spojení s LCP a 
	 * nahrávací skript.
	 */
	SERVICE_CONFIG("DeviceMode.ServiceConfig", 5, true),
	
	/**
	 * Raw přesměrování komunikace z RS2 na spodní 485 rozhraní -- do binárního
	 * souboru.
	 */
	SERVICE_RAW_FILE("DeviceMode.ServiceRedirectLmFile", 6, false),
	
	/**
	 * Raw přesměrování komunikace z LM1 na spodní 485 rozhraní.
	 */
	SERVICE_RAW_PORT_LM1("DeviceMode.ServiceRedirectLm1", 7, false),
	
	/**
	 * Raw přesměrování komunikace z LM2 na spodní 485 rozhraní.
	 */
	SERVICE_RAW_PORT_LM2("DeviceMode.ServiceRedirectLm2", 8, false),
	
	/**
	 * Debug vstupů.
	 */
	SERVICE_LOG_INPUT("DeviceMode.ServiceDebug", 9, true),
	
	/**
	 * TEST logických vstupů. Deska se chová jako nakonfigurovaná s výjimkou, že na sestupné
	 * hraně na vstupu stavu definovaného příznakem "inverzní" je vstup delogován. U stavů,
	 * které nejsou příznakem inverzní definovány se vstup delogovává na sestupnou hranu.
	 * Důležité je, že se mohou vyvolat stavy alarm1, alarm2 a poruchy. 
	 */
	SERVICE_TEST_LOGICAL("DeviceMode.ServiceTestInput", 10, true);
	
	/**
	 * This is the numeric code of the mode. Declaration order does not follow the codes: 3 and 11
	 * come before 2.
	 */
	private final int val;
	
	/**
	 * Controls whether publicValues offers the mode.
	 */
	private final boolean inList;
	
	private final String resourceId;
	
	DeviceMode(String resourceId, int val, boolean inList) {
		this.resourceId = resourceId;
		this.val = val;
		this.inList = inList;
	}
	
	public String getNameResourceId() {
		// Resource keys take the form, for example, DeviceMode.ActiveMaster.Name and
		// DeviceMode.ActiveMaster.Description.
		return resourceId.concat(".Name");
	}
	
	public String getDescriptionResourceId() {
		return resourceId.concat(".Description");
	}
	
	@Override
	public String toString() {
		// Returns the resource key, not display text.
		return getNameResourceId();
	}
	
	public int intValue() {
		return val;
	}
	
	public static DeviceMode fromInt(int val) {
		for ( DeviceMode d : values() ) {
			// Unknown codes map to UNDEFINED.
			if (d.val == val) return d;
		}
		
		return UNDEFINED;
	}

	/**
	 * The result keeps declaration order, so the listed order differs from code order.
	 */
	public static DeviceMode[] publicValues() {
		ArrayList<DeviceMode> dms =  new ArrayList<DeviceMode>(); 
		for ( DeviceMode d : values() ) {
			if (d.inList) dms.add(d);
		}
		return dms.toArray(new DeviceMode[dms.size()]);
	}
}
