package cz.velbelia.log.filter;

import java.util.BitSet;

/**
 * Filtering FAS status bits
 */
public class LogFilterStatus extends LogFilter {

    private final BitSet USE;

    /**
     * Filtrovaci třída pro status. Pokud je rec.getErrStatus() ANDovaná
     * s USE nenulová, tak je výsledek rec.include() true, jinak false.
     * <p>
     * Tzn. stačí, když alespoň jeden bit v statusu odpovídá bitu v USE
     * 
     * @param use maska bitů statusu, které se testují
     */
    public LogFilterStatus(BitSet use)  {
        // The mask is kept by reference, so later changes to the caller's BitSet also change this
        // filter.
        this.USE = use;
    }

    /**
     * Výsledek testu pro daný LogRecord
     */
    @Override
    public boolean include(cz.velbelia.log.lib.LogRecord rec) {
        // The clone keeps and() from modifying the record's own status bits. For example, status
        // {2,5} with mask {5,7} leaves {5}, so the record is included. An empty mask never
        // matches.
        BitSet res = (BitSet)rec.getErrStatus().clone();
        res.and(USE);
        return !res.isEmpty();
    }

    /**
     * Textová reprezentace objektu
     */
    @Override
    public String toString() {
        String sResult = "";        
        sResult += javax.swing.UIManager.getString("LogFilterStatus.oneOfStatusBits") + ": ";
        sResult += cz.velbelia.lib.type.VelbeliaBitSet.toStringAllOnes(USE);
        return sResult;
    }

    /**
     * Zda je filtr korektní
     * @return true je vžy
     */
    @Override
    public boolean isValid() {
        return true;
    }

}
