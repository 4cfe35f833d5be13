/*
 * Holds one chart sample for a single detector. x is the time and y is always 0; the above-limit
 * flag and analog byte set at construction are what a painter reads back.
 */
package cz.velbelia.visualization.chart.tracepoint;

import info.monitorenter.gui.chart.TracePoint2D;

public class DetectorDetailTracePoint extends TracePoint2D {

    private static final long serialVersionUID = 1L;
    private final boolean aboveLimit;
    private final byte analogValue;
    
    public DetectorDetailTracePoint(double x, boolean aboveLimit, byte analogValue) {
        super(x, 0);
        this.aboveLimit = aboveLimit;
        this.analogValue = analogValue;
    }

    public boolean getAboveLimit() {
        return aboveLimit;
    }

    public byte getAnalogValue() {
        return analogValue;
    }

}
