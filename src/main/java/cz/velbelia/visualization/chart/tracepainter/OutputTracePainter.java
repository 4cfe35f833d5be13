/*
 * Colours each output row of a chart point by that output's state. getSize gives the state array
 * length, and getColor maps the row index to a one-based output id. The colours are read from
 * ChartProperties once per painter and fall back to fixed defaults.
 */
package cz.velbelia.visualization.chart.tracepainter;

import cz.velbelia.lib.type.EnumRange;
import cz.velbelia.peridect.config.values.Outputs;
import cz.velbelia.visualization.chart.axis.ViewportManager;
import cz.velbelia.visualization.chart.tracepoint.OutputTracePoint;
import cz.velbelia.visualization.config.ChartProperties;

import info.monitorenter.gui.chart.Chart2D;

import java.awt.Color;

/**
 * Trace painter for Output Frame.
 */
public class OutputTracePainter extends ArrayTracePainter<OutputTracePoint> {

    private static final long serialVersionUID = 1L;
    private final Color backgroundColor = ChartProperties.getInstance().getColorProperty("outputFrame.chart.color.background", Color.GRAY);
    private final Color traceColor = ChartProperties.getInstance().getColorProperty("outputFrame.chart.color.trace", Color.RED);
    private final Color activeColor = ChartProperties.getInstance().getColorProperty("outputFrame.chart.color.active", Color.GREEN);
    private final Color unusedColor = ChartProperties.getInstance().getColorProperty("outputFrame.chart.color.unused", Color.WHITE);

    /**
     * Creates a new instance of <code>OutputTracePainter</code>.
     *
     * @param chart the {@link Chart2D} this <code>TracePainter</code> is used
     * for.
     */
    public OutputTracePainter(Chart2D chart) {
        super(OutputTracePoint.class, chart);
    }

    @Override
    protected int getSize(OutputTracePoint tracePoint) {
        return tracePoint.getState().length;
    }

    @Override
    protected Color getColor(OutputTracePoint tracePoint, int index) {
        // Index 0 becomes id Outputs.MAX_OUTPUTS and reads state element MAX_OUTPUTS-1, so rows
        // run in reverse array order.
        return getColorInternal(tracePoint, Outputs.MAX_OUTPUTS-index);
    }

    private Color getColorInternal(OutputTracePoint tracePoint, int id) {
        EnumRange existRange = ViewportManager.getInstance().getOutputExistRange();

        // An active output shows the active colour even outside the exist range. Only inactive
        // outputs are split into the trace or unused colour by ViewportManager's range.
        if(tracePoint.getState()[id-1])
            return activeColor;
        
        return existRange.isIn(id) ? traceColor : unusedColor;
    }

    @Override
    protected Color getBackgroundColor() {
        return backgroundColor;
    }
}
