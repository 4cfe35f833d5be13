package cz.velbelia.log.filter;

import cz.velbelia.lib.type.EnumRange;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Filtering LIPs of FAS
 */
public class LogFilterLIP extends LogFilter{

    private final EnumRange range;
    private final int alarmState;
    private final int sabotageState;
    private final int missingState;
    
    public static final int STATE_ACTIVE = 0;
    public static final int STATE_INACTIVE = 1;
    public static final int STATE_IGNORE = 2;
    
    /**
     * Create new LIP log filter
     * 
     * @param range interval of LIPs (i.e.: 1-5,7 )
     * @param alarmState state of alarm: active, inactive or ignore. Values of {@link STATE_ACTIVE, STATE_INACTIVE, STATE_IGNORE}
     * @param sabotageState type of sabotage, the same rule holds
     * @param missingState state of missing, the same rule holds
     */
    public LogFilterLIP(String range, int alarmState, int sabotageState, int missingState){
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
        this.missingState = missingState;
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
            if( input > record.getLIPAlarm().size()) break;
            // All three start true so that an ignored rule cannot veto. The STATE_IGNORE checks
            // below stop ignored rules from producing a match.
            boolean alarm = true;
            boolean sabotage = true;
            boolean missing = true;
            //spočti výsledek alarmu
            switch(alarmState){
                case STATE_ACTIVE:
                    // LIPs are 1-based and read at index n-1. The loop stops at the first number
                    // past the alarm list size, and the sabotage and missing lists are read at
                    // that same index.
                    if(!record.getLIPAlarm().get(input - 1)) alarm = false;
                    break;
                case STATE_INACTIVE:
                    if(record.getLIPAlarm().get(input - 1)) alarm = false;
                    break;
            }
            //spočti výsledek sabotáže
            switch(sabotageState){
                case STATE_ACTIVE:
                    if(!record.getLIPSabotage().get(input - 1)) sabotage = false;
                    break;
                case STATE_INACTIVE:
                    if(record.getLIPSabotage().get(input - 1)) sabotage = false;
                    break;
            }
            //spočti výsledek missing
            switch(missingState){
                case STATE_ACTIVE:
                    if(!record.getLIPMissing().get(input - 1)) missing = false;
                    break;
                case STATE_INACTIVE:
                    if(record.getLIPMissing().get(input - 1)) missing = false;
                    break;
            }
            // The record matches as soon as any LIP satisfies any one rule that is not ignored:
            // alarm, sabotage or missing. For example, alarm ACTIVE with missing INACTIVE matches
            // a LIP in alarm even if it is missing.
            if( alarmState != STATE_IGNORE && alarm) return true;
            if( sabotageState != STATE_IGNORE && sabotage) return true;
            if( missingState != STATE_IGNORE && missing) return true;
        }
        return false;
    }

    @Override
    public String toString() {
        String sResult;
        String ruleType = "";
        if(range.cardinality() > 1) {
            sResult = javax.swing.UIManager.getString("Common.LIP") + " <" + range.toString() + ">";
        }else{
            sResult = javax.swing.UIManager.getString("Common.LIP") + " " + range.toString();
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
                // Rules are joined with "or" to mirror include. An ignored rule adds no text.
                if(!ruleType.isEmpty()) ruleType += " " + javax.swing.UIManager.getString("Common.or") + " ";
                ruleType += javax.swing.UIManager.getString("Common.sabotage");
                break;
            case STATE_INACTIVE:
                if(!ruleType.isEmpty()) ruleType += " " + javax.swing.UIManager.getString("Common.or") + " ";
                ruleType += javax.swing.UIManager.getString("Common.notSabotage");
                break;                
        }
        
        //missing
        switch(missingState){
            case STATE_ACTIVE:
                if(!ruleType.isEmpty()) ruleType += " " + javax.swing.UIManager.getString("Common.or") + " ";
                ruleType += javax.swing.UIManager.getString("Common.missing");
                break;
            case STATE_INACTIVE:
                if(!ruleType.isEmpty()) ruleType += " " + javax.swing.UIManager.getString("Common.or") + " ";
                ruleType += javax.swing.UIManager.getString("Common.present");
                break;                
        }
        
        //sestavení výsledku
        sResult += ruleType;
        
        return sResult;
    }

    /**
     * Test if filter is valid
     * possible errors:
     *   - range not well set
     *   - alaram, sabotage and missing filter are non sane
     */
    @Override
    public boolean isValid() {
        if(range == null){
            setLastError(getText("LogFilter.invalidInterval"));
            return false;
        }
        // If all three rules are ignored no LIP can ever match, so the filter is rejected.
        if(alarmState == STATE_IGNORE && sabotageState == STATE_IGNORE && missingState == STATE_IGNORE ){
            setLastError(getText("LogFilter.nonsaneRule"));
            return false;
        }
        return true;
    }
}
