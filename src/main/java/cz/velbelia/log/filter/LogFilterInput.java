package cz.velbelia.log.filter;

import cz.velbelia.lib.type.EnumRange;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Filtering external inputs of FAS
 */
public class LogFilterInput extends LogFilter {
    
    private final EnumRange range;
    private final int alarmState;
    private final int sabotageState;
    
    public static final int STATE_ACTIVE = 0;
    public static final int STATE_INACTIVE = 1;
    public static final int STATE_IGNORE = 2;

    /**
     * Create new input log filter
     * 
     * @param range interval of inputs (i.e.: 1-5,7 )
     * @param alarmState state of alarm: active, inactive or ignore. Values of {@link STATE_ACTIVE, STATE_INACTIVE, STATE_IGNORE}
     * @param sabotageState type of sabotage, the same rule holds
     */
    public LogFilterInput(String range, int alarmState, int sabotageState){
        // A range that fails to parse leaves the field null, and isValid reports this. toString
        // and include expect a parsed range.
        EnumRange r;
        try {
            r = new EnumRange(range);
        } catch (Exception ex) {
            r = null;
            Logger.getLogger(LogFilterInput.class.getName()).log(Level.SEVERE, null, ex);
        }
        this.range = r;
        this.alarmState = alarmState;
        this.sabotageState = sabotageState;
    }

    /**
     * String representation of this log filter
     * @return text description of this filter
     */
    @Override
    public String toString() {
        String sResult;
        String ruleType = "";
        if(range.cardinality() > 1) {
            sResult = javax.swing.UIManager.getString("Common.input") + " <" + range.toString() + ">";
        }else{
            sResult = javax.swing.UIManager.getString("Common.input") + " " + range.toString();
        }
        sResult += " - "; //oddělovací znak rozsahu a pravidla
        
        //alarm
        switch(alarmState){
            case STATE_ACTIVE:
                ruleType += javax.swing.UIManager.getString("Common.alarm");
                break;
            case STATE_INACTIVE:
                ruleType += javax.swing.UIManager.getString("Common.notAlarm");
                break;                
        }
        
        //sabotage
        switch(sabotageState){
            case STATE_ACTIVE:
                // Alarm and sabotage rules are joined with "or", matching the OR in include. An
                // ignored rule adds no text.
                if(!ruleType.isEmpty()) ruleType += " " + javax.swing.UIManager.getString("Common.or") + " ";
                ruleType += javax.swing.UIManager.getString("Common.sabotage");
                break;
            case STATE_INACTIVE:
                if(!ruleType.isEmpty()) ruleType += " " + javax.swing.UIManager.getString("Common.or") + " ";
                ruleType += javax.swing.UIManager.getString("Common.notSabotage");
                break;                
        }
        
        //sestavení výsledku
        sResult += ruleType;
        
        return sResult;
    }

    /**
     * Log filter test
     * @param record to test
     * @return true if record holds, false if not
     */
    @Override
    public boolean include(cz.velbelia.log.lib.LogRecord record) {
        //projdi pro všechny vstupy ve filtru
        for(int input: range){
            //pokud jsme za max vstupem tak vyskoč
            if( input > record.getInputsAlarm().size()) break;
            // Both start true so that a rule set to STATE_IGNORE cannot block. The checks below
            // stop ignored rules from producing a match.
            boolean alarm = true;
            boolean sabotage = true;
            //spočti výsledek alarmu
            switch(alarmState){
                case STATE_ACTIVE:
                    // Inputs are 1-based and read at index n-1. The loop stops at the first input
                    // number above the alarm list size, and the sabotage list is read at the same
                    // index.
                    if(!record.getInputsAlarm().get(input - 1)){
                        alarm = false;
                    }
                    break;
                case STATE_INACTIVE:
                    if(record.getInputsAlarm().get(input - 1)){
                        alarm = false;
                    }
                    break;
            }
            //spočti výsledek sabotáže
            switch(sabotageState){
                case STATE_ACTIVE:
                    if(!record.getInputsSabotage().get(input - 1)){
                        sabotage = false;
                    }
                    break;
                case STATE_INACTIVE:
                    if(record.getInputsSabotage().get(input - 1)){
                        sabotage = false;
                    }
                    break;
            }
            // A record matches when any input in the range satisfies either the alarm rule or the
            // sabotage rule.
            if( alarmState != STATE_IGNORE && alarm) return true;
            if( sabotageState != STATE_IGNORE && sabotage) return true;
        }
        return false;
    }

    /**
     * Test if filter is valid
     * possible errors:
     *   - range not well set
     *   - alaram and sabotage filter are non sane
     */
    @Override
    public boolean isValid() {
        if(range == null){
            setLastError(getText("LogFilter.invalidInterval"));
            return false;
        }
        // With both rules ignored nothing could ever match, so the filter is rejected.
        if(alarmState == STATE_IGNORE && sabotageState == STATE_IGNORE){
            setLastError(getText("LogFilter.nonsaneRule"));
            return false;
        }
        return true;
    }
}
