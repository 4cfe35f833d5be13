/*
 * Loads one Properties set from a classpath resource when the class initialises and serves typed
 * lookups from it with caller-supplied defaults. A failed read is logged, and any key that wasn't
 * loaded then falls back to its default.
 */
package cz.velbelia.visualization.config;

import java.awt.Color;
import java.io.IOException;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Chart property container.
 */
public final class ChartProperties {

    public static final String CHART_PROPERTIES = "/cz/velbelia/visualization/gui/chart.properties";
    
    private static final ChartProperties INSTANCE = new ChartProperties();
    private final Properties properties;

    /**
     * Returns the single instance.
     * @return chart properties actual instance 
     */
    public static ChartProperties getInstance() {
        return INSTANCE;
    }
    
    private ChartProperties() {
        properties = new Properties();
        try {
            properties.load(ChartProperties.class.getResourceAsStream(CHART_PROPERTIES));
        } catch (IOException ex) {
            Logger.getLogger(ChartProperties.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
    
    public String getStringProperty(String key) {
        return properties.getProperty(key);
    }

    public String getStringProperty(String key, String defaultValue) {
        return properties.getProperty(key, defaultValue);
    }
    
    private int getIntProperty(String key, int defaultValue, int radix) {
        // The default is turned into text in the same radix so absent and present keys share one
        // parse. A stored value that isn't a number in that radix throws NumberFormatException.
        return Integer.parseInt(getStringProperty(key, Integer.toString(defaultValue, radix)), radix);
    }

    public int getIntProperty(String key, int defaultValue) {
        return getIntProperty(key, defaultValue, 10);
    }

    public Color getColorProperty(String key, Color defaultValue) {
        // Stored colours are hex RGB: "ff0000" parses to 0xff0000, which is opaque red. The
        // default's getRGB includes alpha, but Color(int) ignores the top byte.
        return new Color(getIntProperty(key, defaultValue.getRGB(), 16));
    }

    public boolean getBooleanProperty(String key, boolean defaultValue) {
        String value = properties.getProperty(key);
        // Only "true" or "false", in any case, are recognised; anything else, including a missing
        // key, returns the default.
        if("true".equalsIgnoreCase(value))
            return true;
        if("false".equalsIgnoreCase(value))
            return false;
        return defaultValue;
    }
}
