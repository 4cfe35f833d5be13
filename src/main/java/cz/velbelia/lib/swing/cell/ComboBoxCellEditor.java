package cz.velbelia.lib.swing.cell;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTable;

/**
 * Editor twin of {@link ComboBoxCellRenderer}. An Integer cell value is taken as an index into
 * the combo box and the edit returns the selected index; any other value is selected as an item
 * and the edit returns the selected item.
 */
public class ComboBoxCellEditor extends DefaultCellEditor
{
    protected JComboBox comboBox;
    private boolean indexValue;

    public ComboBoxCellEditor(JComboBox comboBox)
    {
        super(comboBox);
        this.comboBox = comboBox;
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value,
            boolean isSelected, int row, int column)
    {
        indexValue = value instanceof Integer;
        Component component = super.getTableCellEditorComponent(table, value, isSelected, row, column);
        if (indexValue)
            comboBox.setSelectedIndex((Integer) value);
        return component;
    }

    @Override
    public Object getCellEditorValue()
    {
        if (indexValue)
            return comboBox.getSelectedIndex();
        return super.getCellEditorValue();
    }

}
