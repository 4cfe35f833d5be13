/*
 * Lists the logical operations that combine inputs into a virtual state, each with a display label
 * and a numeric code. fromInt scans the constants and maps any unknown code to NONE.
 */
package cz.velbelia.peridect.config.values.enums;

/**
 * Logické operace spojující výstupy vstupů/výstupů do virtuálního stavu.
 * 
 *
 */
public enum LogicalOperation {
	NONE("", 0),
	OR("OR", 1),
	AND("AND", 2),
	NOR("NOR", 3),
	NAND("NAND", 4),
	ALL1("1", 5),
	ALL0("0", 6);

	private final int val;
	private final String label;
	
	LogicalOperation(String label, int val) {
		this.label = label;
		this.val = val;
	}
	
	@Override
	public String toString() {
		return label;
	}
	
	public int intValue() {
		return val;
	}
	
	public static LogicalOperation fromInt(int val) {
		for ( LogicalOperation d : values() ) {
			if (d.val == val) return d;
		}
		
		return LogicalOperation.NONE;
	}
}
