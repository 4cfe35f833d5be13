/*
 * Combo box model offering every OutputTimingType constant as fixed items.
 */
package cz.velbelia.peridect.models.combobox;

import cz.velbelia.peridect.config.values.enums.OutputTimingType;

import javax.swing.DefaultComboBoxModel;

public class OutputTypeComboBoxModel extends DefaultComboBoxModel<OutputTimingType> {

	public OutputTypeComboBoxModel() {
		super(OutputTimingType.values());
	}

}
