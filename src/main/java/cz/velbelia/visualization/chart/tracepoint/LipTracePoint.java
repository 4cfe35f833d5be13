/*
 * Holds a chart sample at time x, with y always 0, carrying alarm, sabotage and missing flag
 * arrays. LipTracePainter sizes its rows by the alarm array and indexes the other two arrays with
 * the same id.
 */
package cz.velbelia.visualization.chart.tracepoint;

import info.monitorenter.gui.chart.TracePoint2D;

public class LipTracePoint extends TracePoint2D {

    private static final long serialVersionUID = 1L;
    private final boolean[] alarm;
    private final boolean[] sabotage;
    private final boolean[] missing;
    
    public LipTracePoint(double x, boolean[] alarm, boolean[] sabotage, boolean[] missing) {
        super(x, 0);
        this.alarm = alarm;
        this.sabotage = sabotage;
        this.missing = missing;
    }

    public boolean[] getAlarm() {
        return alarm;
    }

    public boolean[] getSabotage() {
        return sabotage;
    }

    public boolean[] getMissing() {
        return missing;
    }
    
}
