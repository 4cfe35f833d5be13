/*
 * Lists output timing modes, each with a resource key and a numeric code. fromInt maps any unknown
 * code to FOLLOW, which is also code 0, so after conversion a bad value cannot be told apart from
 * FOLLOW.
 */
package cz.velbelia.peridect.config.values.enums;

/**
 * Logika časování výstupu.
 * 
 *
 */
public enum OutputTimingType {
	FOLLOW("Config.Output.TimingType.Follow", 0),
	PULSE("Config.Output.TimingType.Pulse", 1),
	TIME("Config.Output.TimingType.Time", 2),
	DELAY("Config.Output.TimingType.Delay", 3);

	private final String label;
	private final int val;

	OutputTimingType(String label, int val) {
		this.label = label;
		this.val = val;
	}
	
	@Override
	public String toString() {
		return label;
	}
	
	public static OutputTimingType fromInt(int val) {
		for ( OutputTimingType d : values() ) {
			if (d.val == val) return d;
		}
		
		return OutputTimingType.FOLLOW;
	}

	public int intValue() {
		return val;
	}
}
