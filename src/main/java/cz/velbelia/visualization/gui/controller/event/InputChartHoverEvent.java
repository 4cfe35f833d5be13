/*
 * Holds one hovered input sample with alarm and sabotage flags, and labels it with the input id, a
 * one-letter status and the pin description from the default config.
 */
package cz.velbelia.visualization.gui.controller.event;

import cz.velbelia.peridect.config.ConfigProvider;
import cz.velbelia.peridect.config.values.enums.Prefix;

public class InputChartHoverEvent extends ChartHoverEvent {

    public static final String PROPERTY_CHART_HOVER = "InputChartHoverEvent.ChartHover";

    private final boolean alarm;
    private final boolean sabotage;

    public InputChartHoverEvent(double time, int index, boolean alarm, boolean sabotage) {
        super(time, index);
        this.alarm = alarm;
        this.sabotage = sabotage;
    }

    public boolean isAlarm() {
        return alarm;
    }

    public boolean isSabotage() {
        return sabotage;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(Prefix.INPUT.formatId(getIndex()));
        // Alarm takes priority over sabotage: if both are set only " A" is shown, and if neither
        // is set no letter is added.
        if (isAlarm()) {
            sb.append(" A");
        } else if (isSabotage()) {
            sb.append(" S");
        }
        sb.append(" ");
        // The index is treated as 1-based, so index 1 reads pins[0]; 0 or a value above the pin
        // count throws ArrayIndexOutOfBoundsException.
        sb.append(ConfigProvider.getDefaultConfig().inputs.pins[getIndex() - 1].getDescription());

        return sb.toString();
    }

}
