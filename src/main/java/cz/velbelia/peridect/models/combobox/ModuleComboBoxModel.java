/*
 * Lists IO devices from the default config. Index 0 is blank and entry n shows devices[n-1], with
 * a module id prefix. The size reaches the last device whose protocol is not NONE. The list
 * reloads when the config is replaced and refreshes on change events.
 */
package cz.velbelia.peridect.models.combobox;

import cz.velbelia.peridect.config.ConfigProvider;
import cz.velbelia.peridect.config.values.Config;
import cz.velbelia.peridect.config.values.DeviceIO;
import cz.velbelia.peridect.config.values.enums.DeviceProtocol;
import cz.velbelia.peridect.config.values.enums.Prefix;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.SwingUtilities;

public class ModuleComboBoxModel extends DefaultComboBoxModel<String> implements PropertyChangeListener {
	Config config;
	DeviceIO[] devices;

	public ModuleComboBoxModel() {
		super();
		updateConfig();
		setSelectedItem("");
		SwingUtilities.invokeLater(() -> ConfigProvider.addPropertyChangeListener(this));
	}

	@Override
	public int getSize() {
		// After updateConfig, config.devices and devices are the same array, so both lengths
		// agree.
		int numRows = config.devices.length;
		int maxValidRow = 0;
		for(int i=0; i<numRows; i++){
			if(devices[i].getProtocol()!=DeviceProtocol.NONE) maxValidRow = i+1;
		}
		
		// The added 1 is the blank entry. With protocols [NONE, X], the size is 3.
		return maxValidRow + 1;
	}

	@Override
	public String getElementAt(int index) {
		if (index <= 0) {
			return "";
		}else{
			DeviceIO device = devices[index-1];
			String text = device.toString();
			// The id is formatted from the index, so entry 2 gets the module prefix for id 2.
			text = String.format("[%s] ", Prefix.MODULE.formatId(index)) + text;
			return text;
		}
	}


	private void updateConfig() {
		config = ConfigProvider.getDefaultConfig();
		devices = config.devices;
		config.addEventListener(this);
		// The refresh covers indices 0 to getSize()-1, blank entry included.
		fireContentsChanged(this, 0, getSize()-1);
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		if ("ConfigProvider.ConfigChanged".equals(evt.getPropertyName())) {
			updateConfig();
		}
		if ("BinConfig.Changed".equals(evt.getPropertyName())) {
			fireContentsChanged(this, 0, getSize()-1);
		}
	}

}
