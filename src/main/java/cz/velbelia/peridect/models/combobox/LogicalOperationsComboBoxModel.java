/*
 * Combo box model offering every LogicalOperation constant, in declaration order, as fixed items.
 */
package cz.velbelia.peridect.models.combobox;

import cz.velbelia.peridect.config.values.enums.LogicalOperation;

import javax.swing.DefaultComboBoxModel;

public class LogicalOperationsComboBoxModel extends DefaultComboBoxModel<LogicalOperation> {

	public LogicalOperationsComboBoxModel() {
		super(LogicalOperation.values());
	}
	
}
