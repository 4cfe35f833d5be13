/*
 * Holds one hovered sample of an lmInputs pin with alarm, sabotage and missing flags. toString
 * renders it as the id, at most one status letter and the pin description from the default config.
 */
package cz.velbelia.visualization.gui.controller.event;

import cz.velbelia.peridect.config.ConfigProvider;
import cz.velbelia.peridect.config.values.enums.Prefix;

public class LipChartHoverEvent extends ChartHoverEvent {

    public static final String PROPERTY_CHART_HOVER = "LipChartHoverEvent.ChartHover";

    private final boolean alarm;
    private final boolean sabotage;
    private final boolean missing;

    public LipChartHoverEvent(double time, int index, boolean alarm, boolean sabotage, boolean missing) {
        super(time, index);
        this.alarm = alarm;
        this.sabotage = sabotage;
        this.missing = missing;
    }

    public boolean isAlarm() {
        return alarm;
    }

    public boolean isSabotage() {
        return sabotage;
    }

    public boolean isMissing() {
        return missing;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(Prefix.LMINPUT.formatId(getIndex()));
        // Only the first set flag is shown, checked in the order alarm, sabotage, missing; for
        // example alarm and missing both true gives " A".
        if (isAlarm()) {
            sb.append(" A");
        } else if (isSabotage()) {
            sb.append(" S");
        } else if (isMissing()) {
            sb.append(" M");
        }

        // The index is 1-based into lmInputs.pins, so it must lie between 1 and the pin count or
        // the lookup throws.
        sb.append(" ").append(ConfigProvider.getDefaultConfig().lmInputs.pins[getIndex() - 1].getDescription());

        return sb.toString();
    }

}
