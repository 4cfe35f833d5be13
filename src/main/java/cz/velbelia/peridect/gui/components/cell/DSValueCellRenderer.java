package cz.velbelia.peridect.gui.components.cell;

import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Option byte of a DS (Integer 0..255), right-aligned.
 */
public class DSValueCellRenderer extends DefaultTableCellRenderer {

    public DSValueCellRenderer() {
        setHorizontalAlignment(SwingConstants.RIGHT);
    }
}
