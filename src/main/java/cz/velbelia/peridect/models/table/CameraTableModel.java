/*
 * Exposes the camera devices of the shared default config as an editable table, with one
 * DeviceCamera per row read live from ConfigProvider. Column 9 is computed: ONVIF cameras always
 * show true, and other valid cameras show whether the web app is connected. Each edit writes into
 * the device, refreshes the edited cell and column 9, and then calls fireEvent on the cameras
 * section.
 */
package cz.velbelia.peridect.models.table;

import cz.velbelia.peridect.config.ConfigProvider;
import cz.velbelia.peridect.config.values.DeviceCamera;
import cz.velbelia.peridect.config.values.enums.DeviceProtocol;
import cz.velbelia.peridect.lib.WebAppProvider;

import javax.swing.table.DefaultTableModel;

public class CameraTableModel extends DefaultTableModel{
	
	public CameraTableModel() {
		super(COLUMN_NAMES, 0);
	}
	
	@Override
	public int getRowCount() {
		return ConfigProvider.getDefaultConfig().cameras.devices.length;
	}

	public DeviceCamera getDevice(int row){
		return ConfigProvider.getDefaultConfig().cameras.devices[row];
	}

	@Override
	public Object getValueAt(int row, int col) {
		DeviceCamera device = getDevice(row);
		switch(col){
			case 0:
				return row+1;
			case 1:
				return device.getProtocol();
			case 2:
				return device.getAddress();
			case 3:
				return device.getUsername();
			case 4:
				return device.getPassword();
			case 5:
				return device.getProfile();
			case 6:
				// A home preposition of zero or less means none and shows as empty.
				if(device.getHome() > 0){
					return device.getHome();
				}
				return null;
			case 7:
				// The timeout shows only when a home preposition is set; for example, home 0 with
				// timeout 30 gives an empty cell.
				if((device.getHome() > 0) && (device.getHomeTimeout() > 0)){
					return device.getHomeTimeout();
				}
				return null;
			case 8:
				return device.getDescription();
			case 9:
				// ONVIF short-circuits to true before validity is checked; an invalid non-ONVIF
				// camera gives false.
				if(device.getProtocol() == DeviceProtocol.ONVIF){
					return true;
				}
				if(device.isValid()){
					return WebAppProvider.getDefaultWebApp().isConnected();
				}
				return false;
			default:
				return "";
		}
	}
	
	@Override	
	public Class<?> getColumnClass(int c) {
		switch(c){
			case 0:
				return Integer.class;
			case 1:
				return DeviceProtocol.class;
			case 2:
				return String.class;
			case 3:
				return String.class;
			case 4:
				return String.class;
			case 5:
				return String.class;
			case 6:
				return Integer.class;
			case 7:
				return Integer.class;
			case 8:
				return String.class;
			case 9:
				return Boolean.class;
			default:
				return Object.class;
		}
	}
	@Override	
	public boolean isCellEditable(int row, int col) {
		// setValueAt has no case for column 9, so an edit there changes no device field but still
		// fires the notifications.
		return (col >= 1);
	}
	
	@Override
	public void setValueAt(Object value, int row, int col) {
		DeviceCamera device = getDevice(row);
		switch(col){
			case 1:
				device.setProtocol((DeviceProtocol)value);
				break;
			case 2:
				device.setAddress((String)value);
				break;
			case 3:
				device.setUsername((String)value);
				break;
			case 4:
				device.setPassword((String)value);
				break;
			case 5:
				device.setProfile((String)value);
				break;
			case 6:
				device.setHome((Integer)value);
				break;
			case 7:
				device.setHomeTimeout((Integer)value);
				break;
			case 8:
				device.setDescription((String)value);
				break;
		}
		fireTableCellUpdated(row, col);
		// Column 9 depends on the protocol and on validity, so it is refreshed after every edit.
		fireTableCellUpdated(row, 9);
		// The cameras section is notified after the table events have gone out.
		ConfigProvider.getDefaultConfig().cameras.fireEvent();
	}

	private static final String COLUMN_NAMES[] = { "Id", // 0
												   "Type", // 1
												   "Address", // 2
												   "Username", // 3
												   "Password", // 4
												   "Profile", // 5
												   "Home preposition", // 6
												   "Home timeout", // 7
												   "Description", // 8
												   "Test" // 9
												 };
	
	/**
	 * Camera-capable protocols, taken once when the class loads.
	 */
	public static final DeviceProtocol PROTOCOLS[] = DeviceProtocol.cameraProtocols();
}
