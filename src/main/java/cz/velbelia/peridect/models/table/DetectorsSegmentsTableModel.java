/*
 * Shows the detector segments of the shared default config as an editable table, with one
 * DetectorsSegment per row read live from ConfigProvider. Construction schedules, on the Swing
 * thread, a full refresh and then the model's registration as a config listener. After that the
 * whole table is rebuilt only for the "ConfigProvider.ConfigChanged" property. An edit writes into
 * the segment and announces only that cell.
 */
package cz.velbelia.peridect.models.table;

import cz.velbelia.peridect.config.ConfigProvider;
import cz.velbelia.peridect.config.values.DetectorsSegment;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

public class DetectorsSegmentsTableModel extends DefaultTableModel implements PropertyChangeListener{

	public DetectorsSegmentsTableModel() {
		super(COLUMN_NAMES, 0);
		
		// The refresh and the registration run later on the event thread, after the constructor
		// has returned.
		SwingUtilities.invokeLater(() -> {
			fireTableDataChanged();
			ConfigProvider.addPropertyChangeListener(DetectorsSegmentsTableModel.this);
		});
	}
	
	@Override
	public int getRowCount() {
		return ConfigProvider.getDefaultConfig().detectors.segments.length;
	}

	public DetectorsSegment getSegment(int row){
		return ConfigProvider.getDefaultConfig().detectors.segments[row];
	}
	
	@Override
	public Object getValueAt(int row, int col) {
		DetectorsSegment segment = getSegment(row);
		
		switch(col){
			case 0:
				return row+1;
			case 1:
				// An address of zero or less means unset and shows as empty; the same holds for
				// Addr2.
				if(segment.getAddr1() <= 0){
					return null;
				}
				return segment.getAddr1();
			case 2:
				if(segment.getAddr2() <= 0){
					return null;
				}
				return segment.getAddr2();
			case 3:
				return segment.isFlagCyclic();
			case 4:
				return segment.isFlagMaster();
			case 5:
				// The reference segment is returned as stored, with no empty-cell mapping.
				return segment.getRefSegment();
			case 6:
				return segment.getDescription();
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
				return Boolean.class;
			case 4:
				return Boolean.class;
			case 5:
				return Integer.class;
			case 6:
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
		// This reads the same element that getSegment returns.
		DetectorsSegment segment = ConfigProvider.getDefaultConfig().detectors.segments[row];
		switch(col){
			case 1:
				segment.setAddr1((Integer)value);
				break;
			case 2:
				segment.setAddr2((Integer)value);
				break;
			case 3:
				segment.setFlagCyclic((Boolean)value);
				break;
			case 4:
				segment.setFlagMaster((Boolean)value);
				break;
			case 5:
				segment.setRefSegment((Integer)value);
				break;
			case 6:
				segment.setDescription((String)value);
				break;
		}
		fireTableCellUpdated(row, col);
	}
	
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// Any other property name is ignored.
		if("ConfigProvider.ConfigChanged".equals(evt.getPropertyName())) {
			fireTableDataChanged();
		}
	}
	
	/**
	 * Package-private column headers; their order matches the column cases.
	 */
	static final String COLUMN_NAMES[] = { "Id", // 0
								   		   "Addr1", // 1
								   		   "Addr2", // 2
								   		   "Cyc", // 3
								   		   "Mast", // 4
								   		   "Ref", // 5
								   		   "Description" }; // 6
}
