/*
 * Edits the DS module entries of one LM as a fixed 500-row table of serial number, address and two
 * options, reading and writing lmDsConfig directly. A duplicate-address map is rebuilt at
 * construction, after every address edit and on every full data refresh, and the address validity
 * checks read it. Once construction is done, the model registers on the Swing thread for every
 * ConfigProvider property change, and each change rebuilds the map and repaints the table.
 */
package cz.velbelia.peridect.models.table;

import cz.velbelia.peridect.config.ConfigProvider;
import cz.velbelia.peridect.config.values.DSConfig;
import cz.velbelia.peridect.config.values.DSConfig.DSState;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Arrays;

import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

public class DSConfigTableModel extends DefaultTableModel implements PropertyChangeListener {
	/**
	 * This is both the fixed row count and the highest valid address, and it sizes both arrays.
	 */
	private static final int MAX_MODULES = 500;

	public DSConfigTableModel(int lm) {
		super(new String[] { "SN", "Address", "Option1", "Option2" }, 0);

		this.lm = lm;
		dupAddress = new boolean[MAX_MODULES];
		addresses = new int[MAX_MODULES];
		updateDupAddress();
		
		SwingUtilities.invokeLater(() -> {
			ConfigProvider.addPropertyChangeListener(DSConfigTableModel.this);
		});
	}
	
	private DSConfig getDSConfig(int row) {
		// lm is 1-based: lm 1 reads lmDsConfig[0].
		return ConfigProvider.getDefaultConfig().lmDsConfig[lm-1].ds[row];
	}

	@Override
	public int getRowCount() {
		return MAX_MODULES;
	}
	
	@Override
	public Class<?> getColumnClass(int columnIndex) {
		if(columnIndex == 0) {
			return Long.class;
		}
		return Integer.class;
	}

	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		switch(columnIndex) {
			case 0:
				// The serial number can only be edited while the row's state is NEW.
				return getDSState(rowIndex) == DSState.NEW;
			default: 
				return true;
		}
	}

	@Override
	public Object getValueAt(int row, int col) {
		// Any lm other than 1 or 2 shows 0 in every cell, and setValueAt ignores edits for it.
		if(lm != 1 && lm != 2) return 0;
		
		DSConfig ds = getDSConfig(row);
		switch (col) {
			case 0:
				return ds.getSn();
			case 1:
				return ds.getAddress();
			case 2:
				return ds.getOption1();
			case 3:
				return ds.getOption2();
			default:
				return 0;
		}
	}

	@Override
	public void setValueAt(Object value, int row, int col) {
		if(lm != 1 && lm != 2) return;
		
		DSConfig ds = getDSConfig(row);
		switch(col) {
			case 0:
				// A cleared cell stores 0 in every column.
				ds.setSn(value == null ? 0 : (Long)value);
				break;
			case 1:
				ds.setAddress(value == null ? 0 : (Integer)value);
				ds.setAddressChanged(true);
				updateDupAddress();
				break;
			case 2:
				// Options are masked to one byte, so 300 is stored as 44.
				ds.setOption1((value == null ? 0 : (Integer)value) & 0xFF);
				ds.setOptionChanged(true);
				break;
			case 3:
				ds.setOption2((value == null ? 0 : (Integer)value) & 0xFF);
				ds.setOptionChanged(true);
				break;
		}
		
		// Changing one address can create or clear a duplicate on any row, so every address cell
		// is refreshed.
		if(col == 1) {
			for(int i = 0; i < MAX_MODULES; i++) {
				fireTableCellUpdated(i, col);
			}
		} else {
			fireTableCellUpdated(row, col);
		}
	}
	
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		fireTableDataChanged();
	}
	
	@Override
	public void fireTableDataChanged() {
		// The map is rebuilt before listeners repaint, so renderers see the current duplicates.
		updateDupAddress();
		super.fireTableDataChanged();
	}
	
	/**
	 * Sorts a copy of all 500 addresses so equal values sit next to each other, then marks every
	 * address that appears more than once. For example, {5,3,5} sorts to {3,5,5}, and the second 5
	 * sets dupAddress[4]. Rows with serial 0 are counted too, and addresses of zero or less or
	 * above 500 are never marked.
	 */
	private void updateDupAddress() {
		for(int i = 0; i < MAX_MODULES; i++) {
			addresses[i] = getDSConfig(i).getAddress();
			dupAddress[i] = false;
		}
		
		Arrays.sort(addresses);
		// The loop starts at -1, which never matches a marked address, so the first element is not
		// compared.
		int prevAddr = -1;
		for(int i = 0; i < MAX_MODULES; i++) {
			if(addresses[i] == prevAddr && prevAddr > 0 && prevAddr <= MAX_MODULES) {
				dupAddress[prevAddr-1] = true;
			}
			prevAddr = addresses[i];
		}
	}
	
	public boolean isAllAddressesValid() {
		for(int i = 0; i < MAX_MODULES; i++) {
			DSConfig ds = getDSConfig(i);
			// Rows with serial 0 are skipped, so empty slots never fail this check.
			if(ds.getSn() != 0 && isInvalidAddress(ds.getAddress())) {
				return false;
			}
		}
		
		return true;
	}
	
	/**
	 * An address outside 1..500, or one held by more than one row, is invalid.
	 */
	public boolean isInvalidAddress(int address) {
		if(address <= 0 || address > MAX_MODULES) {
			return true;
		}
		
		return dupAddress[address-1];
	}
	
	public DSState getDSState(int row) {
		return getDSConfig(row).getState();
	}
	
	public void setDSState(int row, DSState state) {
		getDSConfig(row).setState(state);
	}
	
	private final boolean[] dupAddress;
	private final int[] addresses;
	private final int lm;
}
