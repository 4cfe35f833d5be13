/*
 * Lists the LM input pins of the default config, one row per entry in lmInputs.pins, and edits
 * their address, pin number and description in place. An address of 0 or less marks an input as
 * unused. Its address and pin cells then show blank, and setting the address to such a value also
 * clears the pin and description.
 */
package cz.velbelia.peridect.models.table;

import cz.velbelia.peridect.config.ConfigProvider;
import cz.velbelia.peridect.config.values.LMInput;

import javax.swing.table.DefaultTableModel;

public class LMInputTableModel extends DefaultTableModel{

    private static final String[] COLUMN_NAMES = {"Id", "Address", "Input #", "Description"};

    public LMInputTableModel() {
        super(COLUMN_NAMES, 0);
    }

    @Override
    public int getRowCount() {
        return ConfigProvider.getDefaultConfig().lmInputs.pins.length;
    }

    @Override
    public Object getValueAt(int row, int col) {
        LMInput input = ConfigProvider.getDefaultConfig().lmInputs.pins[row];
        switch(col){
            case 0: return row+1;
            // Values of 0 or below are returned as null, so the cell shows empty rather than 0.
            case 1: return input.getAddress() > 0 ? input.getAddress() : null;
            case 2: return input.getPin() > 0 ? input.getPin() : null;
            case 3: return input.getDescription();
        }
        return "";
    }

    @Override
    public Class<?> getColumnClass(int c) {
        switch(c){
            case 0: return Integer.class;
            case 1: return Integer.class;
            case 2: return Integer.class;
            case 3: return String.class;
        }
        return Object.class;
    }

    @Override
    public boolean isCellEditable(int row, int col) {
        return col >= 1;
    }

    @Override
    public void setValueAt(Object value, int row, int col) {
        LMInput input = ConfigProvider.getDefaultConfig().lmInputs.pins[row];
        switch(col){
            case 1:
                // A null or cleared cell is stored as address 0, the unused state.
                int newAddr = value == null ? 0 : (Integer)value;
                // Only a change between used (above 0) and unused (0 or below) touches the other
                // columns; changing one used address to another keeps the pin and description.
                if ((newAddr <= 0 && input.getAddress() > 0) || (newAddr > 0 && input.getAddress() <= 0)){
                    input.setAddress(newAddr);
                    if(input.getAddress() <= 0){
                        input.setPin(0);
                        input.setDescription("");
                    }
                    // Columns 2 and 3 are refreshed because what they show depends on whether the
                    // address is used.
                    fireTableCellUpdated(row, 2);
                    fireTableCellUpdated(row, 3);
                } else {
                    input.setAddress(newAddr);
                }
                break;
            case 2:
                input.setPin(value == null ? 0 : (Integer)value);
                break;
            case 3:
                input.setDescription((String) value);
                break;
        }

        fireTableCellUpdated(row, col);
    }
    
}
