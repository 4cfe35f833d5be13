/*
 * Combo box model offering every chart axis Scale constant as fixed items.
 */
package cz.velbelia.peridect.models.combobox;

import cz.velbelia.visualization.chart.axis.Scale;

import javax.swing.DefaultComboBoxModel;

public class VisualizationScaleComboBoxModel extends DefaultComboBoxModel<Scale>{

	public VisualizationScaleComboBoxModel() {
		super(Scale.values());
	}

}
