/*
 * Combo box model whose fixed items are the protocol choices in CameraTableModel.PROTOCOLS.
 */
package cz.velbelia.peridect.models.combobox;

import cz.velbelia.peridect.config.values.enums.DeviceProtocol;
import cz.velbelia.peridect.models.table.CameraTableModel;

import javax.swing.DefaultComboBoxModel;

public class CameraProtocolsComboBoxModel extends DefaultComboBoxModel<DeviceProtocol> {

	public CameraProtocolsComboBoxModel() {
		super(CameraTableModel.PROTOCOLS);
	}

}
