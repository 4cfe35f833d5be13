/*
 * Renders a log filter cell as its toString text beside an icon chosen by the filter's class and
 * loaded from the classpath under RESOURCE_PATH. Detector, status and any other filter type share
 * the same icon.
 */
package cz.velbelia.log.gui.components;

import cz.velbelia.log.filter.LogFilterDetector;
import cz.velbelia.log.filter.LogFilterInput;
import cz.velbelia.log.filter.LogFilterOutput;
import cz.velbelia.log.filter.LogFilterStatus;
import cz.velbelia.log.filter.LogFilterTime;

import java.awt.Component;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.table.DefaultTableCellRenderer;

public class LogFilterTableCellRenderer extends DefaultTableCellRenderer {

    private static final String RESOURCE_PATH = "/cz/velbelia/log/gui/resources/";
    
    Border unselectedBorder = null;
    Border selectedBorder = null;
    boolean isBordered = true;

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value,
            boolean isSelected, boolean hasFocus, int row, int column) {
 
        // Only the file name is chosen here and is joined to RESOURCE_PATH below; every branch
        // assigns a name, so the isEmpty check always passes.
        String resourceIcon;
        
        if (value instanceof LogFilterTime) {
            resourceIcon = "appointment-new.png";
        } else if (value instanceof LogFilterDetector) {
            resourceIcon = "preferences-desktop-multimedia.png";
        } else if (value instanceof LogFilterInput) {
            resourceIcon = "go-down.png";
        } else if (value instanceof LogFilterOutput) {
            resourceIcon = "go-up.png";
        } else if (value instanceof LogFilterStatus) {
            resourceIcon = "preferences-desktop-multimedia.png";
        } else {
            resourceIcon = "preferences-desktop-multimedia.png";
        }


        if (!resourceIcon.isEmpty()) {
            // The icon is set on every call because the one renderer instance is shared by all
            // cells, and an icon left from an earlier cell would otherwise show.
            URL imgURL = getClass().getResource(RESOURCE_PATH + resourceIcon);
            setIcon(new ImageIcon(imgURL));
        }
        
        // super sets the text from value once more, giving the same string; a null value throws
        // here at toString.
        setText(value.toString());

        return super.getTableCellRendererComponent(table, value, isSelected,
                hasFocus, row, column);
    }

}
