package cz.velbelia.lib.swing;

import java.awt.event.KeyEvent;
import java.util.EventObject;

import javax.swing.JTable;

public class JVelbeliaTable extends JTable
{
    @Override
    public boolean editCellAt(int row, int column, EventObject e)
    {
        // Any key that starts editing first clears the cell, so typing replaces the old value.
        // Delete only clears the cell and opens no editor.
        if (e != null && e instanceof KeyEvent)
        {
            setValueAt(null, row, column);
            KeyEvent ke = (KeyEvent) e;
            if (ke.getKeyCode() == KeyEvent.VK_DELETE)
                return false;
        }

        return super.editCellAt(row, column, e);
    }
}
