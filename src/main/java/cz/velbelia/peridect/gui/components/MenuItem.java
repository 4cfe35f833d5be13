package cz.velbelia.peridect.gui.components;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Node of the main menu tree. Its id is also the name of its panel's card in the main window.
 */
public class MenuItem extends DefaultMutableTreeNode {

    private final String id;
    private final String title;
    private final Icon icon;
    private final Component panel;
    private boolean titleVisible = true;

    /**
     * @param panel card shown for this node, or null to keep the current card
     */
    public MenuItem(String id, String title, Icon icon, Component panel) {
        this.id = id;
        this.title = title;
        this.icon = icon;
        this.panel = panel;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public Icon getIcon() {
        return icon;
    }

    public Component getPanel() {
        return panel;
    }

    /**
     * Whether the main window shows its title bar while this node is selected.
     */
    public boolean getTitleVisible() {
        return titleVisible;
    }

    public void setTitleVisible(boolean titleVisible) {
        this.titleVisible = titleVisible;
    }

    /**
     * The tree shows the title.
     */
    @Override
    public String toString() {
        return title;
    }
}
