/*
 * Presents the detector configs of the shared default config as an editable table, with one
 * DetectorsConfig per row read live from ConfigProvider. Two columns hold Float time windows and
 * three hold Integer values. An edit writes straight into the config object and announces only
 * that cell. The model does not listen for config replacement.
 */
package cz.velbelia.peridect.models.table;

import cz.velbelia.peridect.config.ConfigProvider;
import cz.velbelia.peridect.config.values.DetectorsConfig;

import javax.swing.table.DefaultTableModel;

public class DetectorsTableModel extends DefaultTableModel {
	public DetectorsTableModel() {
		super(COLUMN_NAMES, 0);
	}

	@Override
	public int getRowCount() {
		return ConfigProvider.getDefaultConfig().detectors.configs.length;
	}

	@Override
	public Object getValueAt(int row, int col) {
		DetectorsConfig config = ConfigProvider.getDefaultConfig().detectors.configs[row];
		
		switch(col){
			case 0:
				return row+1;
			case 1:
				// A value of zero or less means unset and shows as empty; columns 2 to 5 follow
				// the same rule.
				if(config.getTwPrealarm() <= 0.0f){
					return null;
				}
				return config.getTwPrealarm();
			case 2:
				if(config.getPreAct() <= 0){
					return null;
				}
				return config.getPreAct();
			case 3:
				if(config.getTwAlarm() <= 0.0f){
					return null;
				}
				return config.getTwAlarm();
			case 4:
				if(config.getAddr1() <= 0){
					return null;
				}
				return config.getAddr1();
			case 5:
				if(config.getAddr2() <= 0){
					return null;
				}
				return config.getAddr2();
			default:
				return "";
		}
	}

	@Override	
	public Class<?> getColumnClass(int c){
		switch(c){
			case 0:
				return Integer.class;
			case 1:
				// Columns 1 and 3 are declared Float so the editor hands over Float values, which
				// setValueAt then casts.
				return Float.class;
			case 2:
				return Integer.class;
			case 3:
				return Float.class;
			case 4:
				return Integer.class;
			case 5:
				return Integer.class;
			default:
				return Object.class;
		}
	}
	@Override	
	public boolean isCellEditable(int row, int col){
		// Only the derived Id column is read-only.
		return (col >= 1);
	}

	@Override
	public void setValueAt(Object value, int row, int col){
		DetectorsConfig config = ConfigProvider.getDefaultConfig().detectors.configs[row];
		switch(col){
			case 1:
				config.setTwPrealarm((Float)value);
				break;
			case 2:
				config.setPreAct((Integer)value);
				break;
			case 3:
				config.setTwAlarm((Float)value);
				break;
			case 4:
				config.setAddr1((Integer)value);
				break;
			case 5:
				config.setAddr2((Integer)value);
				break;
		}
		// No column depends on another, so only the edited cell is refreshed.
		fireTableCellUpdated(row, col);
	}

	static final String COLUMN_NAMES[] = { "Id", // 0
										   "TW prealarm", // 1
										   "Prealarm act", // 2
										   "TW alarm", // 3
										   "Addr1", // 4
										   "Addr2" }; // 5
}
