/*
 * Holds a chart sample at time x, with y always 0, carrying an output state array whose length
 * OutputTracePainter uses as its row count.
 */
package cz.velbelia.visualization.chart.tracepoint;

import info.monitorenter.gui.chart.TracePoint2D;

public class OutputTracePoint extends TracePoint2D {

    private static final long serialVersionUID = 1L;
    private final boolean[] state;
    
    public OutputTracePoint(double x, boolean[] state) {
        super(x, 0);
        this.state = state;
    }

    public boolean[] getState() {
        return state;
    }
}
