/*
 * Loads one detector's samples into a trace: each record becomes a point with its time and the
 * above-limit flag and analog value taken at the index fixed at construction.
 */
package cz.velbelia.visualization.chart.cache;

import cz.velbelia.visualization.chart.tracepoint.DetectorDetailTracePoint;
import cz.velbelia.visualization.data.Record;

import info.monitorenter.gui.chart.ITrace2D;
import info.monitorenter.gui.chart.ITracePoint2D;

public class DetectorDetailTraceLoader extends AbstractTraceLoader {
	private final int index;

	public DetectorDetailTraceLoader(ITrace2D trace, int index) {
		super(trace);
		this.index = index;
	}

	@Override
	protected ITracePoint2D createTracePoint(Record record) {
		return new DetectorDetailTracePoint(record.getTime(), record.getDetectorAboveLimit()[index],
				record.getDetectorAnalogValue()[index]);
	}
}
