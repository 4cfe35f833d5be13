package cz.velbelia.log.gui.components;

import cz.velbelia.lib.type.VelbeliaBitSet;

import java.awt.Component;
import java.util.BitSet;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Shows a BitSet cell as the text from VelbeliaBitSet.toStringAllOnes instead of the raw BitSet.
 */
public class BitSetTableCellRenderer extends DefaultTableCellRenderer {

    boolean isBordered = true;

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value,
            boolean isSelected, boolean hasFocus, int row, int column) {

        // The column must hold BitSet values; any other type throws ClassCastException.
        String text = VelbeliaBitSet.toStringAllOnes((BitSet) value);

        return super.getTableCellRendererComponent(table, text, isSelected, hasFocus, row, column);

    }

}
