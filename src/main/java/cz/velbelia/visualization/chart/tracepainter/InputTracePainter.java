/*
 * Paints input states as a column of stacked cells per InputTracePoint through ArrayTracePainter.
 * Drawing index i is shown as input Inputs.MAX_INPUTS - i and read from the arrays at that number
 * minus one. Sabotage takes priority over alarm; after those, inputs inside the exist range get
 * the trace color and the rest get the unused color.
 */
package cz.velbelia.visualization.chart.tracepainter;

import cz.velbelia.lib.type.EnumRange;
import cz.velbelia.peridect.config.values.Inputs;
import cz.velbelia.visualization.chart.axis.ViewportManager;
import cz.velbelia.visualization.chart.tracepoint.InputTracePoint;
import cz.velbelia.visualization.config.ChartProperties;

import info.monitorenter.gui.chart.Chart2D;

import java.awt.Color;

public class InputTracePainter extends ArrayTracePainter<InputTracePoint> {
	private static final long serialVersionUID = 1L;
	private final Color backgroundColor = ChartProperties.getInstance()
			.getColorProperty("inputFrame.chart.color.background", Color.GRAY);
	private final Color traceColor = ChartProperties.getInstance()
			.getColorProperty("inputFrame.chart.color.trace", Color.GREEN);
	private final Color alarmColor = ChartProperties.getInstance()
			.getColorProperty("inputFrame.chart.color.alarm", Color.GREEN);
	private final Color sabotageColor = ChartProperties.getInstance()
			.getColorProperty("inputFrame.chart.color.sabotage", Color.GREEN);
	private final Color unusedColor = ChartProperties.getInstance()
			.getColorProperty("inputFrame.chart.color.unused", Color.GRAY);

	public InputTracePainter(Chart2D chart) {
		super(InputTracePoint.class, chart);
	}

	@Override
	protected int getSize(InputTracePoint tracePoint) {
		return tracePoint.getAlarm().length;
	}

	@Override
	protected Color getColor(InputTracePoint tracePoint, int index) {
		// Index 0 reads element MAX_INPUTS - 1 and index MAX_INPUTS - 1 reads element 0; getSize
		// uses the alarm array length, so only arrays of exactly MAX_INPUTS entries keep every id
		// in bounds.
		return getColorInternal(tracePoint, Inputs.MAX_INPUTS - index);
	}
	
	private Color getColorInternal(InputTracePoint tracePoint, int id) {
		// Input ids here are 1-based, the same numbering the exist range from ViewportManager is
		// checked with.
		EnumRange existRange = ViewportManager.getInstance().getInptutExistRange();
		
		if(tracePoint.getSabotage()[id - 1])
			return sabotageColor;
		if(tracePoint.getAlarm()[id - 1])
			return alarmColor;
		if(existRange.isIn(id))
			return traceColor;
		return unusedColor;
	}

	@Override
	protected Color getBackgroundColor() {
		return backgroundColor;
	}
}
