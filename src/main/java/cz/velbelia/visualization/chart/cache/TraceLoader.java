/*
 * The contract CacheManager uses on every sync: trim a trace to a range, then add records to it.
 */
package cz.velbelia.visualization.chart.cache;

import cz.velbelia.visualization.data.Record;

import info.monitorenter.util.Range;

public interface TraceLoader {
	void trim(Range range);
	
	void addRecord(Record record);
}
