/*
 * Shows and edits the six global settings of one LM as a Description/Value table. Every read and
 * write goes straight to lmConfig[lm-1].globalValues of the default config, so the model holds no
 * values of its own. Rows 1 and 2 together hold one 16-bit value. Row 3 is shown scaled down by
 * 6.5, and setValueAt clamps rows 1, 3 and 5 before storing.
 */
package cz.velbelia.peridect.models.table;

import cz.velbelia.peridect.config.ConfigProvider;

import javax.swing.table.DefaultTableModel;

public class LMGlobalConfigTableModel extends DefaultTableModel{
    /**
     * One-based LM number: lm 1 selects lmConfig[0].
     */
    private final int lm;

    public LMGlobalConfigTableModel(int lm){
        super(new String[]{"Description", "Value"}, 0);
        this.lm = lm;
    }
    
    @Override
    public int getRowCount() {
        return 6;
    }
    
    @Override
    public Class<?> getColumnClass(int columnIndex) {
        switch(columnIndex){
            case 0: return String.class;
            case 1: return Integer.class;
            default: return Object.class;    
        }
    }
    
    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {        
        if(columnIndex == 0) return false;
        // Row 0 has a name but stays read-only; rows 1 to 5 pass the getName check below.
        if(rowIndex == 0) return false;
        return getName(rowIndex) != null;
    }
    
    @Override
    public Object getValueAt(int row, int col){
        switch(col){
            case 0:
                String name = getName(row);
                return name == null? "" : name;
            case 1:
                // Row 1 joins the low byte at index 1 with the high byte at index 2: stored 44 and
                // 1 give 44 | 256 = 300.
                if (row == 1){
                    int valL = ConfigProvider.getDefaultConfig().lmConfig[lm-1].globalValues[row];
                    int valH = ConfigProvider.getDefaultConfig().lmConfig[lm-1].globalValues[row+1];
                    return (valL&0xff) | ((valH&0xff)<<8);
                } else if(row == 3){
                    // The shown value is the stored one divided by 6.5 and rounded, so a stored
                    // 156 shows as 24.
                    return (int) Math.round(ConfigProvider.getDefaultConfig().lmConfig[lm-1].globalValues[row]/6.5);
                }
                return ConfigProvider.getDefaultConfig().lmConfig[lm-1].globalValues[row];
        }        
        return "";
    }
    
    @Override
    public void setValueAt(Object value, int row, int col) {
        // A null edit counts as 0, which the clamps below then raise to the lower bound for rows 1
        // and 3.
        int intVal = value == null ? 0 : (Integer)value;
        
        if(col == 1){
            switch(row){
                case 1:
                    // Row 1 is kept in 125..500, row 3 in 18..36 and row 5 in 0..1; the other rows
                    // are not clamped.
                    if(intVal < 125) intVal = 125;
                    else if(intVal > 500) intVal = 500;
                    break;
                case 3:
                    if(intVal < 18) intVal = 18;
                    else if(intVal > 36) intVal = 36;
                    break;
                case 5:
                    if (intVal < 0) intVal = 0;
                    else if(intVal > 1) intVal = 1;
                    break;
            }
        }
        
        switch(col){

            case 1:
                // Row 2 is the high byte of row 1's value, so a direct edit to it is dropped
                // without an update event.
                if (row == 2) return;
                if(row == 1){
                    // Splits 300 into low 44 and high 1; the extra event repaints row 2 because
                    // both cells come from the same pair of bytes.
                    int valL = intVal&0xff;
                    int valH = (intVal>>8)&0xff;
                    ConfigProvider.getDefaultConfig().lmConfig[lm-1].globalValues[row] = valL;
                    ConfigProvider.getDefaultConfig().lmConfig[lm-1].globalValues[row+1] = valH;
                    fireTableCellUpdated(row+1, col);
                } else if(row == 3){
                    // This reverses the display scaling: 24 is stored as round(156.0) = 156 and so
                    // shows again as 24.
                    ConfigProvider.getDefaultConfig().lmConfig[lm-1].globalValues[row] = (int) Math.round(intVal*6.5);
                } else{
                    // Only the low byte is kept, so 300 would be stored as 44.
                    ConfigProvider.getDefaultConfig().lmConfig[lm-1].globalValues[row] = intVal&0xff;
                }
                break;
            case 0:
                return;
        }
        fireTableCellUpdated(row, col);
    }

    private String getName(int row) {
        switch(row){
            case 0: return "LMGlobalConfiguration.LMAddress";
            case 1: return "LMGlobalConfiguration.DSCount";
            case 2: return "LMGlobalConfiguration.DSCount";
            case 3: return "LMGlobalConfiguration.Ubus";
            case 4: return "LMGlobalConfiguration.t3t5";
            case 5: return "LMGlobalConfiguration.SlaveMode";
            case 22: return "LMGlobalConfiguration.BusSense";
            case 23: return "LMGlobalConfiguration.TestDS";
        }
        return null;
    }
    
}
