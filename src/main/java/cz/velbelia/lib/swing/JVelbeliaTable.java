package cz.velbelia.lib.swing;

import java.awt.event.KeyEvent;
import java.util.EventObject;

import javax.swing.DefaultCellEditor;
import javax.swing.JTable;
import javax.swing.JTextField;

public class JVelbeliaTable extends JTable
{
    @Override
    public boolean editCellAt(int row, int column, EventObject e)
    {
        // Any key that starts editing first clears the editor's text, so typing replaces the old
        // value. Delete only clears an editable text cell and opens no editor. Cells edited
        // otherwise (combo, check box, dialog) are never cleared: their models take no null.
        if (e != null && e instanceof KeyEvent)
        {
            KeyEvent ke = (KeyEvent) e;
            if (ke.getKeyCode() == KeyEvent.VK_DELETE)
            {
                if (isCellEditable(row, column)
                        && getCellEditor(row, column) instanceof DefaultCellEditor
                        && ((DefaultCellEditor) getCellEditor(row, column)).getComponent() instanceof JTextField)
                    setValueAt(null, row, column);
                return false;
            }
            boolean editing = super.editCellAt(row, column, e);
            if (editing && getEditorComponent() instanceof JTextField)
                ((JTextField) getEditorComponent()).setText("");
            return editing;
        }

        return super.editCellAt(row, column, e);
    }
}
