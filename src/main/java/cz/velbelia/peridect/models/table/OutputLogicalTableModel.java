/*
 * Reuses the logical gate table for outputs. getLogicals and getRowCount point the inherited
 * operation and mask columns at outputs.logicals and outputLogicals2, so the parent's editing
 * rules apply unchanged. Column 3 is replaced by a read-only label built from outputs.pins[row],
 * naming the output and the module or camera it is wired to.
 */
package cz.velbelia.peridect.models.table;

import cz.velbelia.peridect.config.ConfigProvider;
import cz.velbelia.peridect.config.values.Config;
import cz.velbelia.peridect.config.values.DeviceCamera;
import cz.velbelia.peridect.config.values.DeviceIO;
import cz.velbelia.peridect.config.values.Pin;
import cz.velbelia.peridect.config.values.enums.Prefix;
import cz.velbelia.peridect.models.LogicalMulti;
import cz.velbelia.peridect.models.combobox.values.DeviceItem;

public class OutputLogicalTableModel extends LogicalTableModel {
    
    
    @Override
    protected LogicalMulti getLogicals(int row) {
        Config config = ConfigProvider.getDefaultConfig();
        return new LogicalMulti(
                config.outputs.logicals[row],
                config.outputLogicals2[row]);
    }
       
    @Override
    public int getRowCount() {
        return ConfigProvider.getDefaultConfig().outputs.logicals.length;
    }
       
    protected String composeDevName(Pin output){
        // Dev numbers 1 to MAX_DEVICES are I/O modules stored one-based, so dev 1 is devices[0].
        if(output.getDev() > 0 && output.getDev() <= Config.MAX_DEVICES){            
            DeviceIO device = ConfigProvider.getDefaultConfig().devices[output.getDev()-1];
            return device.toString();
        } else if(output.getDev() > DeviceItem.CAMERA_OFFSET && output.getDev() <= 192){            
            DeviceCamera device = ConfigProvider.getDefaultConfig().cameras.devices[output.getDev()-1-DeviceItem.CAMERA_OFFSET];
            return device.toString();
        }        
        return "";
    }
    
    protected String composeName(int index, Pin output){
        
        // Unassigned outputs get an empty label.
        if (output.getDev() <= 0) return "";
        
        String description = output.toString(); 
        // Joins the pin text and device name as pin - device, or uses the device name alone when
        // the pin text is empty.
        if(!description.isEmpty()){
            description += " - ";
            description += composeDevName(output);
        } else{
            description = composeDevName(output);
        }
        
        return String.format("[%s] %s", Prefix.OUTPUT.formatId(index), description);
    }
    
    @Override
    public Object getValueAt(int row, int col) {
        Pin output = ConfigProvider.getDefaultConfig().outputs.pins[row];
        
        
        switch(col){
            case 0: return row+1;
            case 1:
            case 2:
                return super.getValueAt(row, col);
            case 3:
                // The id passed on is one-based, matching the Id column.
                return composeName(row+1, output);            
        }
        return "";
        
    }
    
    @Override
    public boolean isCellEditable(int row, int col) {
        if(col == 3) return false;
        // Column 0 stays read-only through the parent, and column 3 is blocked here.
        return super.isCellEditable(row, col); 
    }
    
    @Override
    public void setValueAt(Object value, int row, int col) {
        switch(col){
            // Column 0 goes to the parent, which stores nothing for it but still fires an update.
            case 0:
            case 1:
            case 2:
                super.setValueAt(value, row, col);
                break;
            case 3:
                // XXX Doesn't save
                fireTableCellUpdated(row, col);
                break;
        }
    }
}
