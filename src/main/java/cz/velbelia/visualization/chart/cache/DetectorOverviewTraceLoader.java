/*
 * Loads all detectors at once into a trace: each record becomes one point holding its time and the
 * whole above-limit and analog-value arrays, which the overview painter draws as one column.
 */
package cz.velbelia.visualization.chart.cache;

import cz.velbelia.visualization.chart.tracepoint.DetectorOverviewTracePoint;
import cz.velbelia.visualization.data.Record;

import info.monitorenter.gui.chart.ITrace2D;
import info.monitorenter.gui.chart.ITracePoint2D;

public class DetectorOverviewTraceLoader extends AbstractTraceLoader {
	public DetectorOverviewTraceLoader(ITrace2D trace) {
		super(trace);
	}

	@Override
	protected ITracePoint2D createTracePoint(Record record) {
		return new DetectorOverviewTracePoint(record.getTime(),
				record.getDetectorAboveLimit(), record.getDetectorAnalogValue());
	}
}
