/*
 * Fills a trace from records, turning each into a point with the record's time and its lip alarm,
 * sabotage and missing values; other record fields are ignored.
 */
package cz.velbelia.visualization.chart.cache;

import cz.velbelia.visualization.chart.tracepoint.LipTracePoint;
import cz.velbelia.visualization.data.Record;

import info.monitorenter.gui.chart.ITrace2D;
import info.monitorenter.gui.chart.ITracePoint2D;

public class LipTraceLoader extends AbstractTraceLoader {
	public LipTraceLoader(ITrace2D trace) {
		super(trace);
	}

	@Override
	protected ITracePoint2D createTracePoint(Record record) {
		return new LipTracePoint(record.getTime(),
				record.getLipAlarm(), record.getLipSabotage(), record.getLipMissing());
	}
}
