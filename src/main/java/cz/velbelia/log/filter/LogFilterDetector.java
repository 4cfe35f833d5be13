package cz.velbelia.log.filter;

import cz.velbelia.lib.type.EnumRange;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Filtering FDS detectors
 */
public class LogFilterDetector extends LogFilter {
    
    public static final int TRESHOLD_NONE = 0;
    public static final int TRESHOLD_GRATER = 1;
    public static final int TRESHOLD_LOWER = 2;
    
    public static final int STATE_ACTIVE = 0;
    public static final int STATE_INACTIVE = 1;
    public static final int STATE_IGNORE = 2;
    
    private final EnumRange range;
    private final int state;
    private final int tresholdType;
    private final int treshold;

    /**
     * Create new detector log filter
     * 
     * @param range interval of detectors (i.e.: 1-5,7 )
     * @param state state of the detector: active, inactive or ignore. Values of {@link STATE_ACTIVE, STATE_INACTIVE, STATE_IGNORE}
     * @param tresholdType type of treshold: ignored {@link TRESHOLD_NONE}, greater {@link TRESHOLD_GRATER}, lower {@link TRESHOLD_LOWER}
     * @param treshold value of treshold
     */
    public LogFilterDetector(String range, int state, int tresholdType, int treshold){
        // A range that fails to parse leaves the field null, and isValid reports this. toString
        // and include expect a parsed range.
        EnumRange r;
        try {
            r = new EnumRange(range);
        } catch (Exception ex) {
            r = null;
            Logger.getLogger(LogFilterDetector.class.getName()).log(Level.SEVERE, null, ex);
        }
        this.range = r;
        this.state = state;
        this.tresholdType = tresholdType;
        this.treshold = treshold;
    }
    
    /**
     * String representation of this log filter
     */
    @Override
    public String toString() {
        String sResult;
        String stateText = "";
        String tresholdText = "";
        // A range of several detectors is shown in angle brackets, and a single detector is shown
        // bare.
        if(range.cardinality() > 1) {
            sResult = javax.swing.UIManager.getString("Common.detector") + " <" + range.toString() + ">";
        }else{
            sResult = javax.swing.UIManager.getString("Common.detector") + " " + range.toString();
        }
        sResult += " - "; //oddělovací znak stavu a prahů
        
        //stavy
        if(this.state == STATE_ACTIVE ){
            stateText += javax.swing.UIManager.getString("Common.alarm");
        }else if(this.state == STATE_INACTIVE){
            stateText += javax.swing.UIManager.getString("Common.inactive");
        }
        
        //prahy
        if(tresholdType == TRESHOLD_GRATER){
            tresholdText += javax.swing.UIManager.getString("Common.value") + " > " + this.treshold;
        }else if (tresholdType == TRESHOLD_LOWER){
            tresholdText += javax.swing.UIManager.getString("Common.value") + " < " + this.treshold;
        }
        
        //sestavení výsledku
        if(stateText.isEmpty()) sResult += tresholdText;
        else if(tresholdText.isEmpty()) sResult += stateText;
        else sResult += stateText + " " + javax.swing.UIManager.getString("Common.and") + " " + tresholdText;
        
        return sResult;
    }

    /**
     * Log filger decicion method
     * @param record log record to be tested
     * @return true if record should be included, false if not
     */
    @Override
    public boolean include(cz.velbelia.log.lib.LogRecord record) {
        // Detector numbers are 1-based, so detector n reads index n-1. The record matches if any
        // one detector meets both the state rule and the threshold rule.
        for(int detector : range){ //run through all detectors covered by this filter
            // The analog array length is also taken as the limit for the prealarm bits. Reaching a
            // number past it stops the loop, so later numbers in the range are not tested.
            if( detector > record.getDetectorsAna().length) break; //if no more detectors, break
            boolean alarm = false;
            boolean prah  = false;
            //first decide if detector is in alarm or not set
            switch(state){
                // A state outside the three constants leaves alarm false, so such a filter never
                // matches.
                case STATE_ACTIVE:
                    if(record.getDetectorsPrealarm().get(detector - 1)) alarm = true;
                    break;
                case STATE_INACTIVE:
                    if(!record.getDetectorsPrealarm().get(detector - 1)) alarm = true;
                    break;
                case STATE_IGNORE:
                    alarm = true;
                    break;
            }
            //then test whether analog has passed the treshold
            switch(tresholdType){
                case TRESHOLD_NONE:
                    prah = true;
                    break;
                case TRESHOLD_GRATER:
                    // The comparison is strict. With a threshold of 50, a value of exactly 50
                    // fails both GRATER and LOWER.
                    if(record.getDetectorsAna()[detector - 1] > this.treshold) prah = true;
                    break;
                case TRESHOLD_LOWER:
                    if(record.getDetectorsAna()[detector - 1] < this.treshold) prah = true;
                    break;
            }
            //if alarm AND treshold, filter detected the records and is ready to return
            if( prah && alarm) return true;
        }
        //else no record in whole list has tested true
        return false;
    }

    /**
     * Test if filter is valid
     * possible errors:
     *   - range not well set
     *   - state and treshold non sane
     */
    @Override
    public boolean isValid() {
        if(range == null){
            setLastError(getText("LogFilter.invalidInterval"));
            return false;
        }
        // Ignoring the state with no threshold would match every detector, so this pairing is
        // rejected.
        if(state == STATE_IGNORE && tresholdType == TRESHOLD_NONE){
            setLastError(getText("LogFilter.nonsaneRule"));
            return false;
        }
        return true;
    }    
}
