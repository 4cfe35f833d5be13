/*
 * Holds the single application-wide configuration, its device limits and a byte snapshot of the
 * config as it was when last set, all reached through static methods on a lazily created
 * singleton. setDefaultConfig installs a config, serializes it as the baseline, normalizes its
 * name and notifies property-change listeners under CONFIG_CHANGED. isConfigChanged serializes the
 * current config again and compares the bytes with that baseline to tell whether the config has
 * been edited since.
 */
package cz.velbelia.peridect.config;

import cz.velbelia.lib.models.DevLimits;
import cz.velbelia.lib.swing.VelbeliaPropertyChangeSupport;
import cz.velbelia.peridect.config.values.Config;

import java.beans.PropertyChangeListener;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.EventObject;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ConfigProvider {

    static public final String CONFIG_CHANGED = "ConfigProvider.ConfigChanged";

    private Config config;
    private DevLimits limits = new DevLimits();
    /**
     * The serialized config as of the last setDefaultConfig; null means there is no baseline, and
     * isConfigChanged then reports false.
     */
    private byte[] configOriginal;
    /**
     * The serialized current config from the latest isConfigChanged call.
     */
    private byte[] configNew;
    public static final String CONFIG_EXTENSION_GZ = "xml.gz";
    public static final String CONFIG_EXTENSION = "xml";
    public static final String CONFIG_BIN_EXTENSION = "sipb";
    
    private final VelbeliaPropertyChangeSupport changeSupport;


    private ConfigProvider() {
        this.config = new Config();
        this.changeSupport = new VelbeliaPropertyChangeSupport(this);
    }

    public static ConfigProvider getInstance() {
        // The holder class is loaded on the first call, so the instance is created once, on
        // demand, with no explicit locking.
        return ConfigProviderHolder.INSTANCE;
    }

    private static class ConfigProviderHolder {

        private static final ConfigProvider INSTANCE = new ConfigProvider();
    }

    public static Config getDefaultConfig() {
        return getInstance().config;
    }

    public static DevLimits getLimits() {
        return getInstance().limits;
    }
    public static String getConfigName() {
        return getInstance().config.name;
    }
    public static void setConfigName(String name) {
        // .gz is stripped before .xml, so both a.xml.gz and a.xml become a, while a.gz.xml ends up
        // as a.gz.
        String extension = ".gz";
        if (name.endsWith(extension)) {
            name = name.substring(0, name.length() - extension.length());
        }
        extension = ".xml";
        if (name.endsWith(extension)) {
            name = name.substring(0, name.length() - extension.length());
        }
        if (ConfigProvider.getInstance().config != null) {
            ConfigProvider.getInstance().config.name = name;
        }
    }

    
    public static void setDefaultConfig(DevLimits limits, Config config, String name) {
    
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // A null config is replaced by an empty Config, and the snapshot is dropped.
        if (config == null) {
            config = new Config();
            ConfigProvider.getInstance().configOriginal = null;
        } else {            
            try {
                // A failed save is logged and leaves configOriginal as it was, while the new
                // config is still installed.
                config.save(baos);
                ConfigProvider.getInstance().configOriginal = baos.toByteArray();
                
            } catch (Exception ex) {
                Logger.getLogger(ConfigProvider.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        ConfigProvider.getInstance().config = config;
        // Null limits (not read from the device) keep the previous ones in force.
        if (limits != null) {
            ConfigProvider.getInstance().limits = limits;
        }
        // The name is set after the config is installed because setConfigName writes into the
        // current config.
        ConfigProvider.setConfigName(name);
        // Listeners are notified last, so they see the new config, limits and name already in
        // place.
        ConfigProvider.getInstance().fireConfigChanged(config);
        
    }
    
    public static boolean isConfigChanged() {
        // Without a config or a baseline there is nothing to compare, so the config counts as
        // unchanged.
        if ((ConfigProvider.getInstance().config == null) || (ConfigProvider.getInstance().configOriginal == null)){
            return false;
        }
        
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            ConfigProvider.getInstance().config.save(baos);
        } catch (Exception ex) {
            Logger.getLogger(ConfigProvider.class.getName()).log(Level.SEVERE, null, ex);
        }
        ConfigProvider.getInstance().configNew = baos.toByteArray();
        
        // The comparison is byte for byte on the serialized form, so any difference in the saved
        // output counts as a change.
        return  !(Arrays.equals(ConfigProvider.getInstance().configOriginal, ConfigProvider.getInstance().configNew));
            
        
    }

    public class BinConfigEventClass extends EventObject {

        public BinConfigEventClass(Object source) {
            super(source);
        }
    }

    public static synchronized void addPropertyChangeListener(PropertyChangeListener listener) {
        getInstance().changeSupport.addPropertyChangeListener(listener);

    }

    public static synchronized void removePropertyChangeListener(PropertyChangeListener listener) {
        getInstance().changeSupport.removePropertyChangeListener(listener);

    }

    protected synchronized void fireConfigChanged(Object config) {
        // The config is passed under the CONFIG_CHANGED key to the shared change support, which
        // holds the listeners added through addPropertyChangeListener.
        changeSupport.putValue(CONFIG_CHANGED, config);
    }
}
