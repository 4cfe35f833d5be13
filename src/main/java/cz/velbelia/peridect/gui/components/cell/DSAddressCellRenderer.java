package cz.velbelia.peridect.gui.components.cell;

import cz.velbelia.peridect.models.table.DSConfigTableModel;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Bus address of a DS (Integer), right-aligned, on a red background when it is outside 1..500 or
 * used by another DS of the same line module.
 */
public class DSAddressCellRenderer extends DefaultTableCellRenderer {

    public DSAddressCellRenderer() {
        setHorizontalAlignment(SwingConstants.RIGHT);
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        boolean invalid = ((DSConfigTableModel) table.getModel()).isInvalidAddress((Integer) value);
        if (invalid) {
            setBackground(Color.RED);
        } else {
            setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
        }
        return this;
    }
}
