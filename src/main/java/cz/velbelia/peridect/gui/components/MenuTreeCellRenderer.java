package cz.velbelia.peridect.gui.components;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Shows a {@link MenuItem} as its title with its large (60x40) icon.
 */
public class MenuTreeCellRenderer extends DefaultTreeCellRenderer {

    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel,
            boolean expanded, boolean leaf, int row, boolean hasFocus) {
        // The text comes from MenuItem.toString, which is the title.
        super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
        if (value instanceof MenuItem) {
            setIcon(((MenuItem) value).getIcon());
        }
        return this;
    }
}
