/*
 * Colours each LIP input row of a chart point. getSize takes the row count from the point's alarm
 * array, and getColor turns a row index into a one-based input id and picks a colour from that
 * input's state. The colours are read from ChartProperties once per painter, with fallbacks for
 * absent keys, while the exist range is looked up on ViewportManager on every call.
 */
package cz.velbelia.visualization.chart.tracepainter;

import cz.velbelia.lib.type.EnumRange;
import cz.velbelia.peridect.config.values.LMInputs;
import cz.velbelia.visualization.chart.axis.ViewportManager;
import cz.velbelia.visualization.chart.tracepoint.LipTracePoint;
import cz.velbelia.visualization.config.ChartProperties;

import info.monitorenter.gui.chart.Chart2D;

import java.awt.Color;

/**
 * Trace painter for LIP inputs.
 */
public class LipTracePainter extends ArrayTracePainter<LipTracePoint> {

    private static final long serialVersionUID = 1L;
    private final Color backgroundColor = ChartProperties.getInstance().getColorProperty("lipFrame.chart.color.background", Color.GRAY);
    private final Color traceColor = ChartProperties.getInstance().getColorProperty("lipFrame.chart.color.trace", Color.GREEN);
    private final Color alarmColor = ChartProperties.getInstance().getColorProperty("lipFrame.chart.color.alarm", Color.GREEN);
    private final Color sabotageColor = ChartProperties.getInstance().getColorProperty("lipFrame.chart.color.sabotage", Color.GREEN);
    private final Color unusedColor = ChartProperties.getInstance().getColorProperty("lipFrame.chart.color.unused", Color.GRAY);
    private final Color missingColor = ChartProperties.getInstance().getColorProperty("lipFrame.chart.color.missing", Color.BLUE);

    /**
     * Creates a new instance of <code>LipTracePainter</code>.
     *
     * @param chart the {@link Chart2D} this <code>TracePainter</code> is used
     * for.
     */
    public LipTracePainter(Chart2D chart) {
        super(LipTracePoint.class, chart);
    }

    @Override
    protected int getSize(LipTracePoint tracePoint) {
        return tracePoint.getAlarm().length;
    }

    @Override
    protected Color getColor(LipTracePoint tracePoint, int index) {
        // The id counts down from LMInputs.MAX_INPUTS, so index 0 reads array element
        // MAX_INPUTS-1. The index must keep the id between 1 and the array length, or the array
        // access throws.
        return getColorInternal(tracePoint, LMInputs.MAX_INPUTS-index);
    }

    private Color getColorInternal(LipTracePoint tracePoint, int id) {
        EnumRange existRange = ViewportManager.getInstance().getLipInptutExistRange();
        boolean exist = existRange.isIn(id);

        // Checks run in priority order: sabotage beats alarm, and alarm beats missing. A missing
        // input outside the exist range, or a quiet one outside it, gets the unused colour.
        if(tracePoint.getSabotage()[id-1])
            return sabotageColor;
        
        if(tracePoint.getAlarm()[id-1])
            return alarmColor;
        
        if(tracePoint.getMissing()[id-1]) {
            if(exist)
                return missingColor;
            return unusedColor;
        }
        
        if(exist)
            return traceColor;
        
        return unusedColor;
    }
    
    @Override
    protected Color getBackgroundColor() {
        return backgroundColor;
    }
}
