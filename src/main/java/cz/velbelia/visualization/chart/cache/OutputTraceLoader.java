/*
 * Fills a trace from records, turning each into a point with the record's time and output state;
 * trimming and appending come from AbstractTraceLoader.
 */
package cz.velbelia.visualization.chart.cache;

import cz.velbelia.visualization.chart.tracepoint.OutputTracePoint;
import cz.velbelia.visualization.data.Record;

import info.monitorenter.gui.chart.ITrace2D;
import info.monitorenter.gui.chart.ITracePoint2D;

public class OutputTraceLoader extends AbstractTraceLoader {
	public OutputTraceLoader(ITrace2D trace) {
		super(trace);
	}

	@Override
	protected ITracePoint2D createTracePoint(Record record) {
		return new OutputTracePoint(record.getTime(), record.getOutputState());
	}
}
