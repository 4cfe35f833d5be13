package cz.velbelia.peridect.gui.components;

import cz.velbelia.lib.swing.dialog.ModalDialog;
import cz.velbelia.peridect.gui.resources.IconProviderImpl;

import java.awt.Component;

/**
 * Modal dialog of this application: the base {@link ModalDialog} with the application icon.
 */
public class PeridectModalDialog extends ModalDialog {

    /**
     * @param parent parent {@link Component}, used for positioning
     * @param titleResource UIManager key of the dialog title
     */
    public PeridectModalDialog(Component parent, String titleResource) {
        super(parent, titleResource, IconProviderImpl.getInstance());
    }
}
