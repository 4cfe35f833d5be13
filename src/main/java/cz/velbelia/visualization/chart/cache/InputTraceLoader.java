/*
 * Fills an input trace: each record becomes a point with its time and its input alarm and sabotage
 * data, which InputTracePainter reads as per-input arrays.
 */
package cz.velbelia.visualization.chart.cache;

import cz.velbelia.visualization.chart.tracepoint.InputTracePoint;
import cz.velbelia.visualization.data.Record;

import info.monitorenter.gui.chart.ITrace2D;
import info.monitorenter.gui.chart.ITracePoint2D;

public class InputTraceLoader extends AbstractTraceLoader {
	public InputTraceLoader(ITrace2D trace) {
		super(trace);
	}

	@Override
	protected ITracePoint2D createTracePoint(Record record) {
		return new InputTracePoint(record.getTime(), record.getInputAlarm(), record.getInputSabotage());
	}
}
