package cz.velbelia.lib.swing;

import java.beans.PropertyChangeSupport;
import java.util.HashMap;
import java.util.Map;

/**
 * PropertyChangeSupport that remembers the last value of each property. putValue fires only when
 * the value really changes, with the previous value as the old one.
 */
public class VelbeliaPropertyChangeSupport extends PropertyChangeSupport {

    private final Map<String, Object> values = new HashMap<>();

    public VelbeliaPropertyChangeSupport(Object sourceBean) {
        super(sourceBean);
    }

    public void putValue(String propertyName, Object newValue) {
        Object oldValue;
        synchronized (values) {
            oldValue = values.put(propertyName, newValue);
        }
        firePropertyChange(propertyName, oldValue, newValue);
    }

    /**
     * Fires an event without values, which is always delivered.
     */
    public void firePropertyChange(String propertyName) {
        firePropertyChange(propertyName, null, null);
    }
}
