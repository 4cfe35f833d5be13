/*
 * Shows and edits the output pins of the default config, pairing outputs.pins[row] with
 * outputs.timings[row]. Module numbers above DeviceItem.CAMERA_OFFSET are camera outputs, and
 * setValueAt forces these to a non-inverted PULSE with no timeout whatever is entered. A module of
 * 0 or below means unassigned. The type and time cells then show blank, and assigning 0 resets the
 * index, timing and description.
 */
package cz.velbelia.peridect.models.table;

import cz.velbelia.peridect.config.ConfigProvider;
import cz.velbelia.peridect.config.values.OutputTiming;
import cz.velbelia.peridect.config.values.Pin;
import cz.velbelia.peridect.config.values.enums.OutputTimingType;
import cz.velbelia.peridect.models.combobox.values.DeviceItem;

import javax.swing.table.DefaultTableModel;

public class OutputTableModel extends DefaultTableModel{

    
    static final String[] COLUMN_NAMES = {"Id", "Module", "Output #", "Type", "Time", "Inverted", "Description"};

    public OutputTableModel() {
       super(COLUMN_NAMES, 0);
    }

    @Override
    public int getRowCount() {
        return ConfigProvider.getDefaultConfig().outputs.pins.length;
    }

    @Override
    public Object getValueAt(int row, int col) {
        Pin pin = ConfigProvider.getDefaultConfig().outputs.pins[row];
        OutputTiming tim = ConfigProvider.getDefaultConfig().outputs.timings[row];
        switch(col){
            case 0: return row+1;
            // Returned raw, so an unassigned output shows its stored number, 0 or below, rather
            // than a blank.
            case 1: return pin.getDev();
            case 2: return pin.getIdx() > 0 ? pin.getIdx() : null;
            case 3: return pin.getDev() > 0 ? tim.getType() : null;
            // The time is shown only for assigned outputs, and only when tim.isTimeout() is true.
            case 4:return pin.getDev() > 0 && tim.isTimeout() ? tim.getTimeout() : null;
            case 5: return tim.isInverted();
            case 6: return pin.getDescription();
        }
        return "";
    }

    @Override
    public Class<?> getColumnClass(int c) {
        switch(c){
            case 0: return Integer.class;
            case 1: return Integer.class;
            case 2: return Integer.class;
            case 3: return OutputTimingType.class;
            case 4: return Float.class;
            case 5: return Boolean.class;
            case 6: return String.class;
        }
        return Object.class;
    }

    @Override
    public boolean isCellEditable(int row, int col) {
        return col >= 1;
    }

    @Override
    public void setValueAt(Object value, int row, int col) {
        Pin pin = ConfigProvider.getDefaultConfig().outputs.pins[row];
        OutputTiming tim = ConfigProvider.getDefaultConfig().outputs.timings[row];
        switch(col){
            case 1:
                // A cleared module cell is stored as 0, the unassigned state.
                int newDev = value != null ? (Integer)value : 0;
                // This branch runs only when the output changes between assigned and unassigned, or
                // to a device above 64 from one at or below it. Switching between two other assigned
                // devices only stores the new number and keeps the timing.
                if ((newDev <= 0 && pin.getDev() > 0) || (newDev > 0 && pin.getDev() <= 0) || (newDev > DeviceItem.CAMERA_OFFSET && pin.getDev() <= DeviceItem.CAMERA_OFFSET)){
                    pin.setDev(newDev);
                    // Trace: module 3 changed to 0 enters the branch, resets these four values,
                    // and then skips the camera block because 0 is not above the offset.
                    if(pin.getDev() <= 0){
                        pin.setIdx(0);
                        tim.setType(OutputTimingType.FOLLOW);
                        tim.setTimeout(null);
                        pin.setDescription("");
                    }
                    // Going from 0 straight to CAMERA_OFFSET + 1 skips the reset above and applies
                    // only these camera defaults.
                    if(pin.getDev() > DeviceItem.CAMERA_OFFSET){
                        tim.setType(OutputTimingType.PULSE);
                        tim.setInverted(false);
                        tim.setTimeout(null);
                    }
                    // Columns 2 to 5 are repainted because the reset or the camera defaults may
                    // have changed them.
                    fireTableCellUpdated(row, 2);
                    fireTableCellUpdated(row, 3);
                    fireTableCellUpdated(row, 4);
                    fireTableCellUpdated(row, 5);
                } else {
                    pin.setDev(newDev);
                }                
                break;
            case 2:
                pin.setIdx((Integer)value);
                break;
            case 3:
                // Camera outputs ignore the chosen type and stay PULSE; for other outputs an empty
                // choice falls back to FOLLOW.
                if(pin.getDev() > DeviceItem.CAMERA_OFFSET){
                    tim.setType(OutputTimingType.PULSE);
                } else if(value == null) {
                    tim.setType(OutputTimingType.FOLLOW);
                } else {
                    tim.setType((OutputTimingType) value);
                } 
                break;
            case 4:
                // Camera outputs and a cleared cell both store a timeout of 0.
                if(value != null && pin.getDev() <= DeviceItem.CAMERA_OFFSET){
                    tim.setTimeout((Float)value);
                } else {
                    tim.setTimeout(0f);
                }                
                break;
            case 5:
                // Camera outputs cannot be inverted, so the checkbox value is replaced with false.
                if(pin.getDev() > DeviceItem.CAMERA_OFFSET){
                    tim.setInverted(false);
                } else {
                    tim.setInverted((Boolean)value);
                }                
                break;
            case 6:
                pin.setDescription((String) value);
                break;
        }

        fireTableCellUpdated(row, col);
    }
    
}
