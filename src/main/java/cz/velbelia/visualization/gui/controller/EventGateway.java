package cz.velbelia.visualization.gui.controller;

import cz.velbelia.visualization.chart.axis.ViewportManager;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import javax.swing.event.SwingPropertyChangeSupport;

/**
 * Single shared relay of chart events to the rest of the application. The chart adapters add it
 * as their listener; every event it receives is passed on unchanged to its own listeners. It
 * also relays the viewport target changes of {@link ViewportManager}.
 */
public class EventGateway implements PropertyChangeListener {
    private static final EventGateway INSTANCE = new EventGateway();

    private final PropertyChangeSupport propertyChangeSupport = new SwingPropertyChangeSupport(this);

    private EventGateway() {
        ViewportManager.getInstance().addPropertyChangeListener(ViewportManager.PROPERTY_VIEWPORT_TARGET, this);
    }

    public static EventGateway getInstance() {
        return INSTANCE;
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        this.propertyChangeSupport.addPropertyChangeListener(listener);
    }

    public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener) {
        this.propertyChangeSupport.addPropertyChangeListener(propertyName, listener);
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        this.propertyChangeSupport.firePropertyChange(evt);
    }
}
