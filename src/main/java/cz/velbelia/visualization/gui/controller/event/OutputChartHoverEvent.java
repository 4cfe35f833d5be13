/*
 * Holds one hovered output sample with a single state flag, labelled as the output id, " A" when
 * the state is true, and the pin description from the default config.
 */
package cz.velbelia.visualization.gui.controller.event;

import cz.velbelia.peridect.config.ConfigProvider;
import cz.velbelia.peridect.config.values.enums.Prefix;

public class OutputChartHoverEvent extends ChartHoverEvent {

    public static final String PROPERTY_CHART_HOVER = "OutputChartHoverEvent.ChartHover";

    private final boolean state;

    public OutputChartHoverEvent(double time, int index, boolean state) {
        super(time, index);
        this.state = state;
    }

    public boolean isState() {
        return state;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(Prefix.OUTPUT.formatId(getIndex()));
        if (isState()) {
            sb.append(" A");
        }

        sb.append(" ");
        // The index is 1-based, so index 1 reads pins[0].
        sb.append(ConfigProvider.getDefaultConfig().outputs.pins[getIndex() - 1].getDescription());

        return sb.toString();
    }

}
