/*
 * Keeps a chart trace in step with records: addRecord turns each record into a point through the
 * subclass hook createTracePoint and appends it, and trim drops every point whose x lies outside a
 * given range.
 */
package cz.velbelia.visualization.chart.cache;

import cz.velbelia.visualization.data.Record;

import info.monitorenter.gui.chart.ITrace2D;
import info.monitorenter.gui.chart.ITracePoint2D;
import info.monitorenter.util.Range;

import java.util.Iterator;

public abstract class AbstractTraceLoader implements TraceLoader {
	private final ITrace2D trace;

	public AbstractTraceLoader(ITrace2D trace) {
		this.trace = trace;
	}

	@Override
	public void trim(Range range) {
		Iterator<ITracePoint2D> iter = trace.iterator();
		while(iter.hasNext()) {
			ITracePoint2D tracePoint = iter.next();
			if(!range.isContained(tracePoint.getX()))
				iter.remove();
		}
	}

	@Override
	public void addRecord(Record record) {
		trace.addPoint(createTracePoint(record));
	}

	/**
	 * Subclasses choose which record fields go into the point; its x value must be comparable with
	 * the ranges later passed to trim.
	 */
	protected abstract ITracePoint2D createTracePoint(Record record);
}
