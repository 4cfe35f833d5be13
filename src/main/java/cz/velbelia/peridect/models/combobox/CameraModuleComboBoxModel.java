/*
 * Lists IO devices and camera devices from the default config, with a blank entry at index 0.
 * updateConfig rebuilds the item list, numbering IO devices and cameras each from 1 with a flag
 * for the kind, and subscribes this model to config and camera changes. getSize and getElementAt
 * count only items whose protocol is not NONE. Selection by id goes through getItemForId.
 */
package cz.velbelia.peridect.models.combobox;

import cz.velbelia.peridect.config.ConfigProvider;
import cz.velbelia.peridect.config.values.Config;
import cz.velbelia.peridect.config.values.enums.DeviceProtocol;
import cz.velbelia.peridect.models.combobox.values.DeviceItem;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.SwingUtilities;

public class CameraModuleComboBoxModel extends DefaultComboBoxModel<DeviceItem> implements PropertyChangeListener {
	Config config;
	List<DeviceItem> devices = new ArrayList<>();
	/**
	 * A single empty item is shared by all instances and returned for index 0, for any index with
	 * no match, and for any unknown id.
	 */
	static DeviceItem emptyItem = new DeviceItem();

	public CameraModuleComboBoxModel() {
		super();
		updateConfig();
		
		// No item has id 0 because ids start at 1, so this selects the empty item.
		setSelectedId(0);
		SwingUtilities.invokeLater(() -> ConfigProvider.addPropertyChangeListener(this));
	}

	@Override
	public int getSize() {
		// Counts items whose protocol is not NONE; the added 1 is the blank entry.
		int num = devices.stream().filter(device -> DeviceProtocol.NONE != device.getDevice().getProtocol())
				.map(_item->1).reduce(0, Integer::sum);
		return num + 1;
	}

	@Override
	public DeviceItem getElementAt(int index) {
		// With two active items the size is 3, so index 3 passes this check but the loop finds no
		// third match and the empty item is returned.
		if ((index > 0) && (index <= getSize())) {
			int num = 0;
			Iterator<DeviceItem> it = devices.iterator();
			while (it.hasNext()) {
				DeviceItem device = it.next();
				if (DeviceProtocol.NONE != device.getDevice().getProtocol()) {
					num++;
					if (num == index) {
						return device;
					}
				}
			}

		}
		return emptyItem;
	}
	
	public DeviceItem getItemForId(int id){
		Iterator<DeviceItem> it = devices.iterator();
		while (it.hasNext()) {
			DeviceItem device = it.next();
			// The first item with the id wins, and IO items come before cameras, so id 1 finds the
			// first IO device.
			if(device.getId()==id) return device;
		}
		return emptyItem;
	}
	
	public final void setSelectedId(int id){
		setSelectedItem(getItemForId(id));
	}

	private void updateConfig() {
		config = ConfigProvider.getDefaultConfig();
		// Clearing before the rebuild keeps a config reload from duplicating items.
		devices.clear();
		for(int i=0; i<config.devices.length;i++){
			devices.add(new DeviceItem(i+1, false, config.devices[i]));
		}
		for(int i=0; i<config.cameras.devices.length;i++){
			devices.add(new DeviceItem(i+1, true, config.cameras.devices[i]));
		}
		config.addEventListener(this);
		config.cameras.addEventListener(this);
		fireContentsChanged(this, 1, getSize());
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		if ("ConfigProvider.ConfigChanged".equals(evt.getPropertyName())) {
			updateConfig();
		}
		if ("BinConfig.Changed".equals(evt.getPropertyName())) {
			fireContentsChanged(this, 1, getSize());
		}
	}

}
