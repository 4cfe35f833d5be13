/*
 * Shows one alarm stage (prealarm, alarm 1 or alarm 2) as an editable table. Each row pairs a
 * detector aggregate with a camera preposition from the shared default config. The Type given at
 * construction picks which pair of arrays is used. Every call reads ConfigProvider again, so rows
 * follow a replaced config without any caching. Edits write straight into the config objects and
 * announce only the edited cell.
 */
package cz.velbelia.peridect.models.table;

import cz.velbelia.peridect.config.ConfigProvider;
import cz.velbelia.peridect.config.values.DetectorsAgregate;
import cz.velbelia.peridect.config.values.Pin;

import javax.swing.table.DefaultTableModel;

public class AgregationTableModel extends DefaultTableModel{
	public static enum Type{
		PREALARM,
		ALARM1,
		ALARM2
	}

	public AgregationTableModel(Type type) {
		super(COLUMN_NAMES, 0);
		this.type = type;
	}
	
	/**
	 * Returns null when type is null, and getRowCount turns that into an empty table.
	 */
	private Pin[] getPrepositions(){
		if(type == null){
			return null;
		}

		switch(type){
			case PREALARM:
				return ConfigProvider.getDefaultConfig().cameras.prepositionsPrealarm;
			case ALARM1:
				return ConfigProvider.getDefaultConfig().cameras.prepositionsAlarm1;
			case ALARM2:
				return ConfigProvider.getDefaultConfig().cameras.prepositionsAlarm2;
			default:
				return null;
		}
	}

	private DetectorsAgregate[] getAgregate(){
		if(type == null){
			return null;
		}

		switch(type){
			case PREALARM:
				return ConfigProvider.getDefaultConfig().detectors.agregatePrealarm;
			case ALARM1:
				return ConfigProvider.getDefaultConfig().detectors.agregateAlarm1;
			case ALARM2:
				return ConfigProvider.getDefaultConfig().detectors.agregateAlarm2;
			default:
				return null;
		}
	}
	
	@Override
	public int getRowCount() {
		// The row count comes from the preposition array alone, but both getValueAt and setValueAt
		// also index the aggregate array by the same row.
		if(getPrepositions() == null){
			return 0;
		}
		return getPrepositions().length;
	}
	
	@Override
	public Object getValueAt(int row, int col) {
		Pin preposition = getPrepositions()[row];
		DetectorsAgregate agregate = getAgregate()[row];
		
		switch(col){
			case 0:
				// The Id column is the 1-based row number; it is not stored anywhere.
				return row+1;
			case 1:
				// A first or last value of zero or less means unset and shows as an empty cell.
				// setValueAt stores 0 for a cleared cell, so a cleared cell reads back as empty.
				if(agregate.getFirst() <= 0){
					return null;
				}
				return agregate.getFirst();
			case 2:
				if(agregate.getLast() <= 0){
					return null;
				}
				return agregate.getLast();
			case 3:
				return preposition.getDev();
			case 4:
				// A preposition index of zero or less also shows as empty.
				if(preposition.getIdx() <= 0){
					return null;
				}
				return preposition.getIdx();
			case 5:
				return preposition.getDescription();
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
				return Integer.class;
			case 4:
				return Integer.class;
			case 5:
				return String.class;
			default:
				return Object.class;
		}
	}
	@Override	
	public boolean isCellEditable(int row, int col) {
		// Only column 0 is read-only, because it is derived from the row.
		return (col >= 1);
	}
	
	@Override
	public void setValueAt(Object value, int row, int col) {
		Pin preposition = getPrepositions()[row];
		DetectorsAgregate agregate = getAgregate()[row];
		
		switch(col){
			case 1:
				// A cleared editor hands over null, which is stored as 0.
				if(value != null){
					agregate.setFirst((Integer)value);
				}else{
					agregate.setFirst(0);
				}
				break;
			case 2:
				if(value != null){
					agregate.setLast((Integer)value);
				}else{
					agregate.setLast(0);
				}
				break;
			case 3:
				// The casts follow getColumnClass, which declares Integer for columns 3 and 4 and
				// String for column 5.
				preposition.setDev((Integer)value);
				break;
			case 4:
				preposition.setIdx((Integer)value);
				break;
			case 5:
				preposition.setDescription((String)value);
				break;
		}
		// Only the edited cell is announced, since no other column depends on it.
		fireTableCellUpdated(row, col);
	}
	
	/**
	 * Stage chosen at construction; null yields an empty table.
	 */
	protected Type type;
	private static final String COLUMN_NAMES[] = { "Id", // 0
												   "First", // 1
												   "Last", // 2
												   "Camera", // 3
												   "Preposition", // 4
												   "Description"}; // 5	
}
