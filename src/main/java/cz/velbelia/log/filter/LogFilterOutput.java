package cz.velbelia.log.filter;

import cz.velbelia.lib.type.EnumRange;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Filtering FAS outputs
 */
public class LogFilterOutput extends LogFilter {
    
    private final EnumRange range;
    private final int state;
    
    public static final int STATE_ACTIVE = 0;
    public static final int STATE_INACTIVE = 1;

    /**
     * Create new output log filter
     * 
     * @param range interval of outputs (i.e.: 1-5,7 )
     * @param state state of the output: active or inactive. Values of {@link STATE_ACTIVE, STATE_INACTIVE}
     */
    public LogFilterOutput(String range, int state){
        // A range that fails to parse leaves the field null, and isValid reports this. toString
        // and include expect a parsed range.
        EnumRange r;
        try {
            r = new EnumRange(range);
        } catch (Exception ex) {
            r = null;
            Logger.getLogger(LogFilterOutput.class.getName()).log(Level.SEVERE, null, ex);
        }
        this.range = r;
        this.state = state;
    }

    /**
     * Textova reprezentace LogFilteru
     * @return text description of this filter
     */
    @Override
    public String toString() {
        String sResult;
        if(range.cardinality() > 1) {
            sResult = javax.swing.UIManager.getString("Common.output") + " <" + range.toString() + ">";
        }else{
            sResult = javax.swing.UIManager.getString("Common.output") + " " + range.toString();
        }
        sResult += " - "; //oddělovací znak rozsahu a stavu
        
        //stavy
        if(state == STATE_ACTIVE ){
            sResult += javax.swing.UIManager.getString("Common.active");
        }else{
            // Every state value other than STATE_ACTIVE is described as inactive here.
            sResult += javax.swing.UIManager.getString("Common.inactive");


        }
        
        return sResult;
    }

    /**
     * Log filter test
     * @param record to test
     * @return true if record holds, false if not
     */
    @Override
    public boolean include(cz.velbelia.log.lib.LogRecord record) {
        //projdi pro všechny výstupy ve filtru
        for(int output: range){
            //pokud jsme za max výstupem tak vyskoč
            if( output > record.getOutputs().size()) break;
            //spočti výsledek
            if(state == STATE_ACTIVE && record.getOutputs().get(output - 1))     return true;
            // Outputs are 1-based and read at index n-1. The record matches when any output in the
            // range has the requested state. The loop stops at the first number past the output
            // list size.
            if(state == STATE_INACTIVE && !record.getOutputs().get(output - 1))  return true;
        }
        return false;
    }

    /**
     * Test if filter is valid
     * possible errors:
     *   - range not well set
     */
    @Override
    public boolean isValid() {
        // Only the range is checked here. The state value is not validated.
        if(range == null){
            setLastError(getText("LogFilter.invalidInterval"));
            return false;
        }
        return true;
    }
}
