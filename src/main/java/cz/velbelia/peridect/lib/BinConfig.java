/*
 * Base for configuration records that write themselves to a little-endian stream and tell
 * listeners when they change. Subclasses supply writeTo and check. writeEmptyTo and writeArrayTo
 * build on writeTo to emit default records. fireEvent sends BIN_CONFIG_CHANGED, with the instance
 * as the new value, to the registered listeners.
 */
package cz.velbelia.peridect.lib;

import cz.velbelia.lib.io.LEDataOutputStream;
import cz.velbelia.peridect.config.ConfigChecker;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

public abstract class BinConfig {
    private final PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);
    public static final String BIN_CONFIG_CHANGED = "BinConfig.Changed";
    
    abstract public void writeTo(LEDataOutputStream out) throws IOException;
    
    public void writeEmptyTo(LEDataOutputStream out) throws IOException {
        BinConfig c;
        try {
            // The default record is a fresh instance of the runtime subclass, so that subclass
            // needs an accessible no-argument constructor; if creation fails, the error is logged
            // and nothing is written.
            c = this.getClass().newInstance();
            c.writeTo(out);
        } catch (InstantiationException | IllegalAccessException ex) {
            Logger.getLogger(BinConfig.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
    
    public static void writeArrayTo(LEDataOutputStream out, BinConfig[] data, int count) throws IOException {
        for (int i = 0; i < count; ++i) {
            // Exactly count records are written. For example, with count 4 and a two-entry array,
            // both entries are written and then two defaults of data[0]'s class, so data[0] must
            // be non-null whenever padding happens.
            if ((i < data.length) && (data[i] != null)) {
                data[i].writeTo(out);
            } else {
                data[0].writeEmptyTo(out);
            }
        }            
    }
    
    public synchronized void addEventListener(PropertyChangeListener listener)   {
		propertyChangeSupport.addPropertyChangeListener(listener);
    }
    
    public synchronized void removeEventListener(PropertyChangeListener listener)   {
        propertyChangeSupport.removePropertyChangeListener(listener);
    }
    
    public synchronized void fireEvent() {
        propertyChangeSupport.firePropertyChange(BIN_CONFIG_CHANGED, null, this);
    }
    
    abstract public boolean check(ConfigChecker checker);
}
