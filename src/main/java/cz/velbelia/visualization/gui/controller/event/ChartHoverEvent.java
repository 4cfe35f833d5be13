package cz.velbelia.visualization.gui.controller.event;

/**
 * The chart point under the mouse: its time and the index of its channel (input, output,
 * detector...). Subclasses add the point's values, and their toString is the status bar hint.
 */
public abstract class ChartHoverEvent {

    private final double time;
    private final int index;

    public ChartHoverEvent(double time, int index) {
        this.time = time;
        this.index = index;
    }

    public double getTime() {
        return time;
    }

    public int getIndex() {
        return index;
    }
}
