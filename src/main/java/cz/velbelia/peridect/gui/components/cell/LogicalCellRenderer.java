package cz.velbelia.peridect.gui.components.cell;

import cz.velbelia.lib.type.VelbeliaBitSet;
import cz.velbelia.peridect.config.values.enums.Prefix;

import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Shows the input mask of a logical function (bit layout of DialogLogical) as the ids of the set
 * bits, section by section, with runs of neighbours shortened to "first..last".
 */
public class LogicalCellRenderer extends DefaultTableCellRenderer {

    /** First bit of each section; the last entry is the end of the mask. */
    private static final int[] FIRST = {0, 128, 256, 384, 416, 448, 480, 512, 640, 768, 896};
    private static final Prefix[] PREFIX = {Prefix.AGREGATION_PREALARM, Prefix.AGREGATION_ALARM1,
        Prefix.AGREGATION_ALARM2, Prefix.INPUT, Prefix.INPUT, Prefix.LOGICAL, Prefix.STATUS,
        Prefix.LMINPUT, Prefix.LMINPUT, Prefix.LMINPUT};
    private static final String[] TITLE = {"jPrealarmPanel", "jAlarm1Panel", "jAlarm2Panel",
        "jInputsSabotagePanel", "jInputsAlarmPanel", "jLogicalPanel", "jStatusPanel",
        "pnlLIPSabotage", "pnlLIPAlarm", "pnlLIPMissing"};

    @Override
    protected void setValue(Object value) {
        String text = "";
        if (value instanceof VelbeliaBitSet) {
            text = describe((VelbeliaBitSet) value);
        }
        setToolTipText(text.isEmpty() ? null : "<html>" + text);
        super.setValue("<html>" + text);
    }

    /**
     * For example bits 0, 1, 2 and 417 give "Prealarm: P-001..P-003; Inputs - alarm: I02".
     */
    private static String describe(VelbeliaBitSet bits) {
        StringBuilder text = new StringBuilder();
        for (int s = 0; s < PREFIX.length; s++) {
            StringBuilder ids = new StringBuilder();
            int bit = bits.nextSetBit(FIRST[s]);
            while (bit >= 0 && bit < FIRST[s + 1]) {
                int end = bit;
                while (end + 1 < FIRST[s + 1] && bits.get(end + 1)) {
                    end++;
                }
                ids.append(ids.length() > 0 ? ", " : "").append(PREFIX[s].formatId(bit - FIRST[s] + 1));
                if (end > bit) {
                    ids.append("..").append(PREFIX[s].formatId(end - FIRST[s] + 1));
                }
                bit = bits.nextSetBit(end + 1);
            }
            if (ids.length() > 0) {
                text.append(text.length() > 0 ? "; " : "")
                        .append("<b>").append(UIManager.getString("DialogLogical." + TITLE[s] + ".border.title"))
                        .append(":</b> ").append(ids);
            }
        }
        return text.toString();
    }
}
