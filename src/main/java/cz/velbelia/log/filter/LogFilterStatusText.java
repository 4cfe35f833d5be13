package cz.velbelia.log.filter;

/**
 * Filtering FAS status text
 */
public class LogFilterStatusText extends LogFilter{
    
    final String statusText;
    
    /**
     * Create new log filter for certain text in status
     * @param statusText will be searched inside status
     */
    public LogFilterStatusText(String statusText) {
        this.statusText = statusText;
    }

    /**
     * Log filter test
     * @param record LogRecord
     * @return true if the status text contains statusText
     */
    @Override
    public boolean include(cz.velbelia.log.lib.LogRecord record) {
        // This is a case-sensitive substring match on the record's status text.
        return record.getErrText().contains(statusText);
    }

    /**
     * String representation of this log filter
     * 
     * @return text description of this filter
     */
    @Override
    public String toString() {
        String result =  "";
        result += javax.swing.UIManager.getString("Common.contains") + ": \"" + statusText + "\"";
        return result;
    }

    /**
     * Log filter is valid if statusText is not empty
     * @return true if statusText is set and not empty
     */
    @Override
    public boolean isValid() {
        // An empty text is contained in every string and would match all records, so it is
        // rejected.
        return ((statusText != null) && (!statusText.isEmpty()));
    }
    
}
