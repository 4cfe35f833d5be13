package cz.velbelia.peridect.gui.components.cell;

import cz.velbelia.lib.swing.dialog.ModalResult;
import cz.velbelia.lib.type.VelbeliaBitSet;
import cz.velbelia.peridect.gui.DialogLogical;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.TableCellEditor;

/**
 * Edits the input mask of a logical function in DialogLogical. The dialog opens once the edit
 * has started (a double click or a key); OK stores its bits, Cancel keeps the old mask.
 */
public class LogicalCellEditor extends AbstractCellEditor implements TableCellEditor {

    private final LogicalCellRenderer renderer = new LogicalCellRenderer();
    private VelbeliaBitSet bits;

    @Override
    public boolean isCellEditable(EventObject e) {
        return !(e instanceof MouseEvent) || ((MouseEvent) e).getClickCount() >= 2;
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        bits = (VelbeliaBitSet) value;
        SwingUtilities.invokeLater(() -> {
            // A new dialog each time.
            DialogLogical dialog = new DialogLogical(table);
            dialog.setBits(bits);
            if (dialog.showDialog() == ModalResult.OK) {
                bits = dialog.getBits();
                stopCellEditing();
            } else {
                cancelCellEditing();
            }
        });
        return renderer.getTableCellRendererComponent(table, value, true, true, row, column);
    }

    @Override
    public Object getCellEditorValue() {
        return bits;
    }
}
