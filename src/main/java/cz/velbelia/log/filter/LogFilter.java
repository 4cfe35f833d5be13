package cz.velbelia.log.filter;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Abstract class for all log fillters
 */
public abstract class LogFilter implements Comparable<LogFilter>{
    
    String lastError = null;
    
    public String getLastError(){
        return lastError;
    }
    
    /**
     * Set new value of last error
     */
    protected void setLastError(String lastError) {
        this.lastError = lastError;
    }
    
    /**
     * Get text of UIManager
     */
    protected String getText(String key){
        // Falls back to the key itself only when the lookup throws, and the exception is logged.
        String result = key;
        try {
            result = javax.swing.UIManager.getString(key);
        } catch (Exception ex) {
            Logger.getLogger(LogFilter.class.getName()).log(Level.SEVERE, null, ex);
        }
        return result;
    }
    
    /**
     * Test whether the log record should be included or not 
     */
    public abstract boolean include(cz.velbelia.log.lib.LogRecord record);
    
    /**
     * Return string representation of this log filter
     */
    @Override
    public abstract String toString();
    
    /**
     * Whether this filter is valid
     */
    public abstract boolean isValid();
    
    /**
     * Sorting of filters
     */
    @Override
    public int compareTo(LogFilter f) {
        // Filters of different classes sort by class name. Filters of the same class sort by their
        // display text.
        if( !this.getClass().isInstance(f) ) return this.getClass().getName().compareTo(f.getClass().getName());
        return this.toString().compareTo(f.toString());
    }

}
