/*
 * Holds one hovered detector sample: the time and index from the parent event, an above-limit flag
 * and a raw analog byte. toString builds a label from the detector id, the unsigned reading and,
 * when the default config maps the detector to a segment, that segment's description.
 */
package cz.velbelia.visualization.gui.controller.event;

import cz.velbelia.peridect.config.ConfigProvider;
import cz.velbelia.peridect.config.values.DetectorsSegment;
import cz.velbelia.peridect.config.values.enums.Prefix;

public class DetectorChartHoverEvent extends ChartHoverEvent {

    public static final String PROPERTY_CHART_HOVER = "DetectorChartHoverEvent.ChartHover";

    private final byte analogValue;
    private final boolean aboveLimit;

    public DetectorChartHoverEvent(double time, int index, boolean aboveLimit, byte analogValue) {
        super(time, index);
        this.analogValue = analogValue;
        this.aboveLimit = aboveLimit;
    }

    public byte getAnalogValue() {
        return analogValue;
    }

    public boolean isAboveLimit() {
        return aboveLimit;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // Java bytes are signed, so the mask turns the raw value into 0–255; for example -56
        // becomes 200.
        int unsignedAnalogValue = ((int) getAnalogValue()) & 0xFF;
        sb.append(Prefix.DETECTOR.formatId(getIndex())).append(" (").append(unsignedAnalogValue).append(")");
        DetectorsSegment segment = ConfigProvider.getDefaultConfig().detectors.detectorToSegment(getIndex());
        if (segment != null) {
            sb.append(" ").append(segment.getDescription());
        }

        return sb.toString();
    }

}
