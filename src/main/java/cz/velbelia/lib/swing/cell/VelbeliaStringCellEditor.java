/*
 * Plain text cell editor whose text is selected whole when it gains focus. Its border keeps only
 * the side insets.
 */
package cz.velbelia.lib.swing.cell;

import java.awt.Component;
import java.awt.Insets;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.table.TableCellEditor;

public class VelbeliaStringCellEditor extends AbstractCellEditor implements TableCellEditor
{
    JTextField component = new JTextField();

    public VelbeliaStringCellEditor()
    {
        component.addFocusListener(new FocusListener()
        {

            @Override
            public void focusGained(FocusEvent e)
            {
                // Selecting all text on focus lets typing replace the old value.
                component.setSelectionStart(0);
                component.setSelectionEnd(component.getText().length());
            }

            @Override
            public void focusLost(FocusEvent e)
            {

            }
        });
    }

    public Component getTableCellEditorComponent(JTable table,
            Object value, boolean isSelected, int row, int column)
    {
        // The first call replaces the field's original border with an EmptyBorder of the same side
        // insets and no top or bottom. Later calls read the insets of that EmptyBorder, so the
        // result stays the same.
        Insets insets = component.getBorder().getBorderInsets(table);
        insets.bottom = 0;
        insets.top = 0;
        component.setBorder(new EmptyBorder(insets));
        if (value != null)
            component.setText(value.toString());
        else
            component.setText("");
        return component;
    }

    /**
     * Always returns the text as a String, whatever the column's type. This editor does no
     * validation, so stopping editing is never refused here.
     */
    @Override
    public Object getCellEditorValue()
    {
        return component.getText();

    }
}
