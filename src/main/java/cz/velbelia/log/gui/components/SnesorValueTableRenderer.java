/*
 * Shows a Short sensor cell as a number, with 1000 taken off and the cell painted red when the
 * value is 1000 or more.
 */
package cz.velbelia.log.gui.components;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class SnesorValueTableRenderer extends DefaultTableCellRenderer {

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value,
            boolean isSelected, boolean hasFocus, int row, int column) {

        // Clears a red background that the shared renderer kept from the previous cell.
        this.setBackground(null);
        
        short shortValue=(Short)value;

            // values of 1000 and above carry the alarm flag
            boolean alarm=shortValue>=1000;                
        
            if (alarm)
                shortValue-=1000;                
        
        // Example: 1250 gives alarm and shows 250 on red; -30 gives no alarm and shows 30, since
        // Math.abs drops the sign.
        Component result = super.getTableCellRendererComponent(table, Math.abs(shortValue), isSelected, hasFocus, row, column);
        
        if (alarm) {
            result.setBackground(Color.red);                
        } 

        return result;

    }



}
