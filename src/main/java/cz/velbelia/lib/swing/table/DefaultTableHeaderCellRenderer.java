/*
 * Renders header cells by handing each call to the table header's own default renderer and
 * returning that shared renderer, so headers keep the standard look.
 */
package cz.velbelia.lib.swing.table;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

public class DefaultTableHeaderCellRenderer implements TableCellRenderer {
 
    private DefaultTableCellRenderer renderer;
        
    @Override
    public Component getTableCellRendererComponent(JTable table,
        Object value, 
        boolean isSelected,
        boolean hasFocus,
        int row, 
        int col){
             
        // Fetched on every call; throws ClassCastException if the header's default renderer is not
        // a DefaultTableCellRenderer.
        renderer = (DefaultTableCellRenderer) table.getTableHeader().getDefaultRenderer();
               
        //Get standard renderer
        renderer.getTableCellRendererComponent(table, value, isSelected,
        hasFocus, row, col);
        
        // The renderer configures itself and returns itself, so returning it equals returning the
        // discarded call result.
        return renderer;
    } 
}
