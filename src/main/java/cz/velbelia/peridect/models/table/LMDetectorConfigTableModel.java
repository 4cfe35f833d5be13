/*
 * Edits one LM's detector config as a fixed 500-row table over the flat values array of
 * lmConfig[lm-1], where each row owns 16 consecutive entries. Columns 1 to 4 are single bytes at
 * row offsets 0 to 3. Columns 5 to 8 each pair two entries at offsets 4 to 11 as a low and high
 * byte. Any lm other than 1 or 2 reads as 0 and ignores edits.
 */
package cz.velbelia.peridect.models.table;

import cz.velbelia.peridect.config.ConfigProvider;
import cz.velbelia.peridect.config.values.enums.Prefix;

import javax.swing.table.DefaultTableModel;

public class LMDetectorConfigTableModel extends DefaultTableModel{
	public LMDetectorConfigTableModel(int lm) {
		super(new String[] { "Id", "Type", "Dmin", "Dmax", "Max", "CP1", "CP2", "CP3", "CP4" }, 0);

		this.lm = lm;
	}

	@Override
	public int getRowCount() {
		// 500 rows of 16 entries each mean the values array is indexed up to 7999.
		return 500;
	}

	@Override
	public Class<?> getColumnClass(int columnIndex) {
		if(columnIndex == 0) {
			return String.class;
		}
		return Integer.class;
	}

	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		return (columnIndex > 0);
	}

	@Override
	public Object getValueAt(int row, int col) {
		if(lm != 1 && lm != 2) return 0;

		switch (col) {
			case 0:
				// The Id is the 1-based row number, formatted with the DSP prefix.
				return Prefix.DSP.formatId(row+1);
			case 1:
			case 2:
			case 3:
			case 4: {
				// For row 2, column 3: 2*16+3-1 = 34.
				final int index = row * 16 + col - 1;
				return ConfigProvider.getDefaultConfig().lmConfig[lm - 1].values[index];
			}
			default:
				if (col >= 5 && col <= 10) {
					// 16-bit value stored as low and high byte
					final int newCol = (col - 5) * 2 + 5;
					final int index = row * 16 + newCol - 1;
					final int valL = ConfigProvider.getDefaultConfig().lmConfig[lm - 1].values[index];
					final int valH = ConfigProvider.getDefaultConfig().lmConfig[lm - 1].values[index + 1];
					// Bytes 0x34 low and 0x12 high give 0x1234, which is 4660.
					return (valL & 0xFF | (valH & 0xFF) << 8);
				} else {
					return 0;
				}
		}
	}

	@Override
	public void setValueAt(Object value, int row, int col) {
		if(lm != 1 && lm != 2) return;
		// A cleared cell stores 0.
		if(value == null) value = 0;

		switch (col) {
			case 1:
			case 2:
			case 3:
			case 4: {
				final int index = row * 16 + col - 1;
				// Masked to one byte, so 257 is stored as 1 and -1 as 255.
				ConfigProvider.getDefaultConfig().lmConfig[lm - 1].values[index] = (Integer) value & 0xFF;
				break;
			}
			default:
				if (col >= 5 && col <= 8) {
					// The value is clamped to 0..65535 before it is split, so 70000 is stored as
					// 255 and 255.
					if ((Integer) value < 0) {
						value = 0;
					}
					if ((Integer) value > 65535) {
						value = 65535;
					}

					final int newCol = (col - 5) * 2 + 5;
					final int index = row * 16 + newCol - 1;
					final int valL = (Integer) value & 0xFF;
					final int valH = ((Integer) value >> 8) & 0xFF;

					ConfigProvider.getDefaultConfig().lmConfig[lm - 1].values[index] = valL;
					ConfigProvider.getDefaultConfig().lmConfig[lm - 1].values[index + 1] = valH;
				}
				break;
		}
		// Only the edited cell is announced.
		fireTableCellUpdated(row, col);
	}

	private final int lm;
}
