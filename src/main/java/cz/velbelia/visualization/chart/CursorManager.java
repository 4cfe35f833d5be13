/*
 * Single shared cursor position on the chart x axis, moved to an absolute value, by a delta, or by
 * one sample period of the record file. Every move goes through the property change support, so
 * listeners registered for PROPERTY_CURSOR_POSITION receive the old and new position.
 */
package cz.velbelia.visualization.chart;

import cz.velbelia.visualization.chart.axis.ViewportManager;
import cz.velbelia.visualization.data.RecordFile;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import javax.swing.event.SwingPropertyChangeSupport;

public class CursorManager {
    private static final CursorManager INSTANCE = new CursorManager();

    public static final String PROPERTY_CURSOR_POSITION = "CursorManager.PROPERTY_CURSOR_POSITION";

    private final PropertyChangeSupport propertyChangeSupport =
            new SwingPropertyChangeSupport(this);

    private double position = 0;

    public static CursorManager getInstance() {
        return INSTANCE;
    }

    public double getPosition() {
        return position;
    }

    public int getSize() {
        // Cursor width comes from the viewport scale, truncated toward zero.
        return (int) ViewportManager.getInstance().getScale().getValue();
    }

    public void moveBy(final double delta) {
        // Java evaluates arguments left to right, so the old position is read before += stores the
        // new one. Moving from 2.0 with delta 0.5 fires an event carrying 2.0 and 2.5. A zero
        // delta fires nothing, because equal old and new values are not reported.
        propertyChangeSupport.firePropertyChange(PROPERTY_CURSOR_POSITION,
                position, position += delta);
    }

    public void moveTo(final double position) {
        propertyChangeSupport.firePropertyChange(PROPERTY_CURSOR_POSITION,
                this.position, this.position = position);
    }

    public void nextSample() {
        moveBy(RecordFile.getInstance().getSamplePeriod());
    }

    public void previousSample() {
        moveBy(-RecordFile.getInstance().getSamplePeriod());
    }

    public void addPropertyChangeListener(final String propertyName,
            final PropertyChangeListener listener) {
        propertyChangeSupport.addPropertyChangeListener(propertyName, listener);
    }

    public void removePropertyChangeListener(final String propertyName,
            final PropertyChangeListener listener) {
        propertyChangeSupport.removePropertyChangeListener(propertyName, listener);
    }
}
