/*
 * Combo box model whose fixed items are the IO protocols from DeviceProtocol.ioProtocols().
 */
package cz.velbelia.peridect.models.combobox;

import cz.velbelia.peridect.config.values.enums.DeviceProtocol;

import javax.swing.DefaultComboBoxModel;

public class ModuleProtocolsComboBoxModel extends DefaultComboBoxModel<DeviceProtocol> {

	public ModuleProtocolsComboBoxModel() {
		super(DeviceProtocol.ioProtocols());
	}

}
