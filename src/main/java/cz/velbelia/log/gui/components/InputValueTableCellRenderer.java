/*
 * Renders a Byte cell as an empty, colour-coded swatch with no text: 1 paints the cell red, 2 and
 * 3 paint it orange, and any other value keeps the normal background.
 */
package cz.velbelia.log.gui.components;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class InputValueTableCellRenderer extends DefaultTableCellRenderer {

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value,
            boolean isSelected, boolean hasFocus, int row, int column) {

        // One renderer is reused for every cell, and setBackground on it stores the unselected
        // colour, so without this reset a red or orange from the previous cell would stick.
        this.setBackground(null);
        
        Byte inputValue = (Byte) value;

        Component result = super.getTableCellRendererComponent(table, "", isSelected, hasFocus, row, column);

        // A null cell value throws here when the switch unboxes the Byte.
        switch (inputValue) {
            case 1 :
                result.setBackground(Color.red);
                break;
            case 2 :
            case 3 :
                result.setBackground(Color.orange);
                break;
            default :
                break;
        }

        return result;

    }



}
