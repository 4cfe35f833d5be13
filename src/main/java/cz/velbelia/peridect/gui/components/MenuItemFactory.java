package cz.velbelia.peridect.gui.components;

import cz.velbelia.log.gui.FilterGuiPanel;
import cz.velbelia.peridect.gui.FormConfigDS;
import cz.velbelia.peridect.gui.FormMenuRoot;
import cz.velbelia.peridect.gui.FormConfigAgregation;
import cz.velbelia.peridect.gui.FormConfigCameras;
import cz.velbelia.peridect.gui.FormConfigEvaluation;
import cz.velbelia.peridect.gui.FormConfigInputsCommon;
import cz.velbelia.peridect.gui.FormConfigInterfaces;
import cz.velbelia.peridect.gui.FormConfigModules;
import cz.velbelia.peridect.gui.FormConfigOutputs;
import cz.velbelia.peridect.gui.FormConfigRoot;
import cz.velbelia.peridect.gui.FormConfigStatus;
import cz.velbelia.peridect.gui.FormDSConfigRoot;
import cz.velbelia.peridect.gui.FormLMConfigRoot;
import cz.velbelia.peridect.gui.FormVisualRoot;
import cz.velbelia.peridect.gui.resources.IconProviderImpl;

import java.awt.Component;
import java.awt.Container;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.UIManager;

/**
 * Builds the main menu nodes. The title of node id comes from the UIManager key
 * "MenuItem.&lt;id&gt;.title", its icon is 60x40/&lt;id&gt;.png and its panel is created here,
 * once per node.
 */
public class MenuItemFactory {

    public static MenuItem create(String id) {
        String title = UIManager.getString("MenuItem." + id + ".title");
        URL iconUrl = IconProviderImpl.getInstance().getIconLarge(id + ".png");
        ImageIcon icon = iconUrl == null ? null : new ImageIcon(iconUrl);
        return new MenuItem(id, title, icon, createPanel(id));
    }

    /**
     * Creates the root node with one child node per id, in order.
     */
    public static MenuItem createMultiple(String rootId, String[] childIds) {
        MenuItem root = create(rootId);
        for (String childId : childIds) {
            root.add(create(childId));
        }
        return root;
    }

    /**
     * Adds the panel of the node and of all nodes below it to the CardLayout panel, each under
     * its node id. Nodes without a panel are skipped.
     */
    public static void registerPanels(Container cardPanel, MenuItem root) {
        if (root.getPanel() != null) {
            cardPanel.add(root.getPanel(), root.getId());
        }
        for (int i = 0; i < root.getChildCount(); i++) {
            registerPanels(cardPanel, (MenuItem) root.getChildAt(i));
        }
    }

    /**
     * Searches the subtree depth-first; null when no node has the id.
     */
    public static MenuItem find(MenuItem root, String id) {
        if (root.getId().equals(id)) {
            return root;
        }
        for (int i = 0; i < root.getChildCount(); i++) {
            MenuItem found = find((MenuItem) root.getChildAt(i), id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * The panel of the node id, or null for a node without its own panel.
     */
    private static Component createPanel(String id) {
        switch (id) {
            case "menuRoot":
                return new FormMenuRoot();
            case "configDS":
                return new FormConfigDS();
            case "logsRoot":
                return new FilterGuiPanel();
            case "configCameras":
                return new FormConfigCameras();
            case "configAgregation":
                return new FormConfigAgregation();
            case "configEvaluation":
                return new FormConfigEvaluation();
            case "configRoot":
                return new FormConfigRoot();
            case "configInterfaces":
                return new FormConfigInterfaces();
            case "configModules":
                return new FormConfigModules();
            case "configInputsCommon":
                return new FormConfigInputsCommon();
            case "configOutputs":
                return new FormConfigOutputs();
            case "configStatus":
                return new FormConfigStatus();
            case "DSConfigRoot":
                return new FormDSConfigRoot();
            case "LMConfigRoot":
                return new FormLMConfigRoot();
            case "visualRoot":
                return new FormVisualRoot();
            default:
                return null;
        }
    }
}
