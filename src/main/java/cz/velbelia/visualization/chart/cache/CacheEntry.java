/*
 * Pairs a chart with the loader that fills its trace, so CacheManager can read the chart's x-axis
 * range and refresh that trace together.
 */
package cz.velbelia.visualization.chart.cache;

import info.monitorenter.gui.chart.Chart2D;

public class CacheEntry {
	private final Chart2D chart;
	private final TraceLoader traceLoader;

	public CacheEntry(Chart2D chart, TraceLoader traceLoader) {
		this.chart = chart;
		this.traceLoader = traceLoader;
	}

	public Chart2D getChart() {
		return chart;
	}

	public TraceLoader getTraceLoader() {
		return traceLoader;
	}
}
