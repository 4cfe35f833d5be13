package cz.velbelia.log.filter;

import java.text.DateFormat;
import java.util.Date;

/**
 * Filtrovací třída pro log, propouští záznamy z daného časového 
 * intervalu
 */

public class LogFilterTime extends LogFilter {
    
    private final Date from, upto;
    private final long fromMs, uptoMs;
    
    /**
     * Create new log filter for time bounds
     * @param from starting date of log interval, if null, there is no starting time
     * @param upto ending date of log interval, if null, there is no ending time
     */
    public LogFilterTime(Date from, Date upto) {
        this.from = from;
        this.upto = upto;

        // Missing bounds become the extreme long values, so include can compare both sides without
        // null checks.
        if(from != null) fromMs = from.getTime(); else fromMs = Long.MIN_VALUE;
        if(upto != null) uptoMs = upto.getTime(); else uptoMs = Long.MAX_VALUE;
    }

    /**
     * String representation of this log filter
     * @return text description of this filter
     */
    @Override
    public String toString() {
        String timeText = getText("LogFilterTime.time");
        String fromText = "";
        String toText = "";

        if(from != null) {
            String fromLabel = getText("LogFilterTime.from");
            // Dates use the default locale's date-time format.
            String fromDate = DateFormat.getDateTimeInstance().format(from);
            fromText = String.format(" %s %s", fromLabel, fromDate);
        }

        if(upto != null) {
            String uptoLabel = getText("LogFilterTime.to");
            String uptoDate = DateFormat.getDateTimeInstance().format(upto);
            toText = String.format(" %s %s", uptoLabel, uptoDate);
        }

        return String.format("%s%s%s", timeText, fromText, toText);
    }

    /**
     * Log filter test
     * @param record to test
     * @return true if record holds, false if not
     */
    @Override
    public boolean include(cz.velbelia.log.lib.LogRecord record) {
        long recDateTime = record.getDate().getTime().getTime();

        // Both bounds are inclusive, so a record stamped exactly at from or upto is kept.
        if(fromMs > recDateTime) {
            return false;
        }

        if(uptoMs < recDateTime) {
            return  false;
        }

        return true;
    }

    /**
     * Test if filter is valid
     * * possible errors:
     *   - no bounds set
     *   - bounds switched
     */
    @Override
    public boolean isValid() {
        // A filter with neither bound would pass every record, so it is rejected.
        if ((from == null)&&(upto == null) ) {
            setLastError(getText("LogFilterTime.notSet"));
            return false;
        }

        // Equal bounds are allowed, and then the filter matches only records at that exact
        // millisecond.
        if ((from != null)&&(upto != null)) {
            if( from.after(upto) ) {
                setLastError(getText("LogFilterTime.badOrder"));
                return false;
            }
        }
        return true;
    }

}
