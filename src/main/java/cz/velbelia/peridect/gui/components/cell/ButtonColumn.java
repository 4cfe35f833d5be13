package cz.velbelia.peridect.gui.components.cell;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractCellEditor;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * Shows a button in every cell of one table column. The button is enabled only where the cell
 * value is Boolean.TRUE. A click fires the action with the table as source and the model row
 * index as action command.
 */
public class ButtonColumn extends AbstractCellEditor implements TableCellRenderer, TableCellEditor, ActionListener {

    private final JTable table;
    private final Action action;
    private final JButton renderButton = new JButton();
    private final JButton editButton = new JButton();
    private Object editorValue;

    /**
     * Installs itself as renderer and editor of the column.
     */
    public ButtonColumn(JTable table, Action action, int column) {
        this.table = table;
        this.action = action;
        renderButton.setText(UIManager.getString("Common.test"));
        editButton.setText(UIManager.getString("Common.test"));
        editButton.setFocusPainted(false);
        // The small variant (Nimbus) and a small font, so the text fits the narrow test column.
        for (JButton button : new JButton[]{renderButton, editButton}) {
            button.putClientProperty("JComponent.sizeVariant", "mini");
            button.setFont(button.getFont().deriveFont(10f));
        }
        editButton.addActionListener(this);
        TableColumn tableColumn = table.getColumnModel().getColumn(column);
        tableColumn.setCellRenderer(this);
        tableColumn.setCellEditor(this);
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        renderButton.setEnabled(Boolean.TRUE.equals(value));
        return renderButton;
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        editorValue = value;
        editButton.setEnabled(Boolean.TRUE.equals(value));
        return editButton;
    }

    @Override
    public Object getCellEditorValue() {
        return editorValue;
    }

    /**
     * The edit is stopped first, so the action sees the table out of editing.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        int row = table.convertRowIndexToModel(table.getEditingRow());
        fireEditingStopped();
        action.actionPerformed(new ActionEvent(table, ActionEvent.ACTION_PERFORMED, String.valueOf(row)));
    }
}
