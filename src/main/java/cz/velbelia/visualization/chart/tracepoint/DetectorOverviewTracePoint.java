/*
 * Holds one chart sample at time x, with y always 0, carrying above-limit flags and analog bytes.
 * Both arrays are kept and returned by reference, so later changes to them show through.
 */
package cz.velbelia.visualization.chart.tracepoint;

import info.monitorenter.gui.chart.TracePoint2D;

public class DetectorOverviewTracePoint extends TracePoint2D {

    private static final long serialVersionUID = 1L;
    private final boolean[] aboveLimit;
    private final byte[] analogValue;
    
    public DetectorOverviewTracePoint(double x, boolean[] aboveLimit, byte[] analogValue) {
        super(x, 0);
        this.aboveLimit = aboveLimit;
        this.analogValue = analogValue;
    }

    public boolean[] getAboveLimit() {
        return aboveLimit;
    }

    public byte[] getAnalogValue() {
        return analogValue;
    }
}
