/*
 * Holds a chart sample at time x, with y always 0, carrying alarm and sabotage flag arrays that
 * are stored and returned as given, without copying.
 */
package cz.velbelia.visualization.chart.tracepoint;

import info.monitorenter.gui.chart.TracePoint2D;

public class InputTracePoint extends TracePoint2D {

    private static final long serialVersionUID = 1L;
    private final boolean[] alarm;
    private final boolean[] sabotage;
    
    public InputTracePoint(double x, boolean[] alarm, boolean[] sabotage) {
        super(x, 0);
        this.alarm = alarm;
        this.sabotage = sabotage;
    }

    public boolean[] getAlarm() {
        return alarm;
    }

    public boolean[] getSabotage() {
        return sabotage;
    }
}
