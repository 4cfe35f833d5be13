package cz.velbelia.peridect.config.values.enums;

/**
 * Směr průchodu signálu do jazyka konfigurace / ze sytému správy.
 * 
 *
 */
public enum PinDirection {
	/**
	 * This selects the range passed to getMaxIdx and the message keys used by the pin checks.
	 */
	INPUT,
	OUTPUT
}
