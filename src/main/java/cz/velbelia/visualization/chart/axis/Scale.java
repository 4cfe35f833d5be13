package cz.velbelia.visualization.chart.axis;

public enum Scale {
	ZOOM_1x("1x", 1.0),
	ZOOM_2x("2x", 2.0),
	ZOOM_4x("4x", 4.0),
	ZOOM_8x("8x", 8.0),
	ZOOM_16x("16x", 16.0);

	private final double val;
	private final String name;

	private Scale(String name, double val) {
		this.name = name;
		this.val = val;
	}

	/**
	 * This returns the label such as "2x", not the constant name that valueOf expects.
	 */
	public String toString() {
		return name;
	}

	public double getValue() {
		return val;
	}

	/**
	 * For example, 5.0 gives ZOOM_4x, while values below 1.0 or NaN give ZOOM_1x.
	 */
	public static Scale fromDouble(double val) {
		Scale[] values = Scale.values();
		Scale ret = null;
		// values are ascending, so the last match is the largest scale not above val
		for(Scale v : values) {
			if(v.val <= val) {
				ret = v;
			}
		}
		if(ret == null) {
			ret = ZOOM_1x;
		}
		return ret;
	}
}
