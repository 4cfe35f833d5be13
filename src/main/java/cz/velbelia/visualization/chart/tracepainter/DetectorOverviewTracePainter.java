/*
 * Paints the all-detector overview: each DetectorOverviewTracePoint becomes a column of stacked
 * cells, one per array element, through ArrayTracePainter's band drawing. getColor maps drawing
 * index i to array element 999 - i, so only arrays of exactly 1000 entries keep every index in
 * bounds, and element 0 lands at the highest y value. A cell takes the above-limit color when
 * flagged, otherwise a band by unsigned analog value; in the top band, detectors outside the exist
 * range from ViewportManager show the unused color.
 */
package cz.velbelia.visualization.chart.tracepainter;

import cz.velbelia.lib.type.EnumRange;
import cz.velbelia.visualization.chart.axis.ViewportManager;
import cz.velbelia.visualization.chart.tracepoint.DetectorOverviewTracePoint;
import cz.velbelia.visualization.config.ChartProperties;
import cz.velbelia.visualization.gui.DetectorSelection;

import info.monitorenter.gui.chart.Chart2D;

import java.awt.Color;

public class DetectorOverviewTracePainter extends ArrayTracePainter<DetectorOverviewTracePoint> {
	private static final long serialVersionUID = 1L;
	private final Color backgroundColor = ChartProperties.getInstance()
			.getColorProperty("detectorFrame.overviewChart.color.background", Color.GRAY);
	private final Color traceColor0 = ChartProperties.getInstance()
			.getColorProperty("detectorFrame.overviewChart.color.trace0", Color.BLUE);
	private final Color traceColor1 = ChartProperties.getInstance()
			.getColorProperty("detectorFrame.overviewChart.color.trace1", Color.RED);
	private final Color traceColor2 = ChartProperties.getInstance()
			.getColorProperty("detectorFrame.overviewChart.color.trace2", Color.ORANGE.darker());
	private final Color traceColor3 = ChartProperties.getInstance()
			.getColorProperty("detectorFrame.overviewChart.color.trace3", Color.ORANGE);
	private final Color traceColor4 = ChartProperties.getInstance()
			.getColorProperty("detectorFrame.overviewChart.color.trace4", Color.YELLOW);
	private final Color traceColor5 = ChartProperties.getInstance()
			.getColorProperty("detectorFrame.overviewChart.color.trace5", Color.GREEN);
	private final Color aboveLimitColor = ChartProperties.getInstance()
			.getColorProperty("detectorFrame.overviewChart.color.aboveLimit", Color.RED);
	private final Color unusedColor = ChartProperties.getInstance()
			.getColorProperty("detectorFrame.overviewChart.color.unused", Color.WHITE);

	public DetectorOverviewTracePainter(Chart2D chart, DetectorSelection detectorSelection) {
		super(DetectorOverviewTracePoint.class, chart);
	}

	@Override
	protected int getSize(DetectorOverviewTracePoint tracePoint) {
		return tracePoint.getAboveLimit().length;
	}

	@Override
	protected Color getColor(DetectorOverviewTracePoint tracePoint, int index) {
		// Example: drawing index 0 reads element 999, and drawing index 999 reads element 0.
		return getColorInternal(tracePoint, 999 - index);
	}

	/**
	 * Same bands as the detail painter, except that a value above 250 uses trace0 only for a
	 * defined detector and unusedColor otherwise. Example: byte -1 is 255, giving trace0 if
	 * defined and unusedColor if not.
	 */
	private Color getTraceColor(byte analogValue, boolean defined) {
		int val = (analogValue & 255);
		if(val > 250) {
			if(defined) {
				return traceColor0;
			}
			return unusedColor;
		}
		if(val > 200)
			return traceColor1;
		if(val > 150)
			return traceColor2;
		if(val > 100)
			return traceColor3;
		if(val > 50)
			return traceColor4;
		return traceColor5;
	}
	
	private Color getColorInternal(DetectorOverviewTracePoint tracePoint, int index) {
		// Detector numbers checked against the exist range are the element index plus one, so
		// element 0 is detector 1.
		EnumRange existRange = ViewportManager.getInstance().getDetectorExistRange();
		
		// The above-limit flag overrides every value band, the unused case included.
		if(tracePoint.getAboveLimit()[index])
			return aboveLimitColor;
		return getTraceColor(tracePoint.getAnalogValue()[index], existRange.isIn(index + 1));
	}
	
	@Override
	protected Color getBackgroundColor() {
		return backgroundColor;
	}
}
