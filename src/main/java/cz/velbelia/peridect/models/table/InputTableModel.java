/*
 * Shows the input pins of the shared default config as an editable table of module, input number
 * and description, read live from ConfigProvider. When the module changes between set and unset
 * (zero or less), the input number and description cells are refreshed too. When the module is
 * cleared, those two values are also reset to 0 and empty text.
 */
package cz.velbelia.peridect.models.table;

import cz.velbelia.peridect.config.ConfigProvider;
import cz.velbelia.peridect.config.values.Pin;

import javax.swing.table.DefaultTableModel;

public class InputTableModel extends DefaultTableModel {
	public InputTableModel() {
		super(COLUMN_NAMES, 0);
	}

	@Override
	public int getRowCount() {
		return ConfigProvider.getDefaultConfig().inputs.pins.length;
	}

	@Override
	public Object getValueAt(int row, int col) {
		Pin pin = ConfigProvider.getDefaultConfig().inputs.pins[row];

		switch(col){
			case 0:
				return row+1;
			case 1:
				return pin.getDev();
			case 2:
				// An input number of zero or less shows as empty.
				if(pin.getIdx() <= 0){
					return null;
				}
				return pin.getIdx();
			case 3:
				return pin.getDescription();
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
				return Integer.class;
			case 2:
				return Integer.class;
			case 3:
				return String.class;
			default:
				return Object.class;
		}
	}
	@Override	
	public boolean isCellEditable(int row, int col) {
		return (col >= 1);
	}
	
	@Override
	public void setValueAt(Object value, int row, int col) {
		Pin pin = ConfigProvider.getDefaultConfig().inputs.pins[row];
		switch(col){
			case 1:
				// A cleared module cell counts as 0.
				int newDev = value != null ? (Integer)value : 0;
				// The module goes from 0 to 4 crosses the boundary and refreshes columns 2 and 3.
				// Going from 4 to 7 does not, so only the module cell refreshes. Going from 4 to 0
				// also resets the input number and the description.
				if((newDev <= 0 && pin.getDev() > 0) || (newDev > 0 && pin.getDev() <= 0)){
					pin.setDev(newDev);
					if(pin.getDev() <= 0){
						pin.setIdx(0);
						pin.setDescription("");
					}
					fireTableCellUpdated(row, 2);
					fireTableCellUpdated(row, 3);
				}else{
					pin.setDev(newDev);
				}
				// The module is stored again whichever branch ran above.
				pin.setDev(newDev);
				break;
			case 2:
				pin.setIdx((Integer)value);
				break;
			case 3:
				pin.setDescription((String)value);
				break;
		}
		fireTableCellUpdated(row, col);
	}

	private static final String COLUMN_NAMES[] = { "Id", // 0
												   "Module", // 1
												   "Input #", // 2
												   "Description"}; // 3
}
