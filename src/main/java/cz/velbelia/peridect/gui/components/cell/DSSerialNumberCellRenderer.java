package cz.velbelia.peridect.gui.components.cell;

import cz.velbelia.peridect.config.values.DSConfig.DSState;
import cz.velbelia.peridect.models.table.DSConfigTableModel;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Serial number of a DS (Long), right-aligned; red when the line module did not confirm the last
 * write to it (state FAIL).
 */
public class DSSerialNumberCellRenderer extends DefaultTableCellRenderer {

    public DSSerialNumberCellRenderer() {
        setHorizontalAlignment(SwingConstants.RIGHT);
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        DSConfigTableModel model = (DSConfigTableModel) table.getModel();
        boolean failed = model.getDSState(table.convertRowIndexToModel(row)) == DSState.FAIL;
        setForeground(failed ? Color.RED : (isSelected ? table.getSelectionForeground() : table.getForeground()));
        return this;
    }
}
