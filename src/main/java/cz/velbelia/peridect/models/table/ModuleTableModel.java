/*
 * Lists the I/O devices of the default config, one row per entry in devices, and edits their
 * protocol, address and description in place. Column 4 is a computed flag that is true only while
 * the device is valid and the web app is connected. Each edit refreshes its own cell and the flag
 * column, then fires a config event so other listeners see the change.
 */
package cz.velbelia.peridect.models.table;

import cz.velbelia.peridect.config.ConfigProvider;
import cz.velbelia.peridect.config.values.DeviceIO;
import cz.velbelia.peridect.config.values.enums.DeviceProtocol;
import cz.velbelia.peridect.lib.WebAppProvider;

import javax.swing.table.DefaultTableModel;

public class ModuleTableModel extends DefaultTableModel {

    static final String[] COLUMN_NAMES = {"Id", "Protocol", "Address", "Description", "Test"};

    public ModuleTableModel() {
        super(COLUMN_NAMES, 0);
    }

    @Override
    public int getRowCount() {
        return ConfigProvider.getDefaultConfig().devices.length;
    }

    /**
     * Row r is devices[r]; the Id column shows r + 1.
     */
    public DeviceIO getDevice(int row) {
        return ConfigProvider.getDefaultConfig().devices[row];
    }

    @Override
    public Object getValueAt(int row, int col) {
        DeviceIO device = getDevice(row);
        switch (col) {
            case 0:
                return row + 1;
            case 1:
                return device.getProtocol();
            case 2:
                return device.getAddress();
            case 3:
                return device.getDescription();
            case 4:
                // Nothing is stored for this column; it is computed from the device and the
                // connection each time it is read.
                return device.isValid() && WebAppProvider.getDefaultWebApp().isConnected();
        }
        return "";
    }

    @Override
    public Class<?> getColumnClass(int c) {
        switch (c) {
            case 0:
                return Integer.class;
            case 1:
                return DeviceProtocol.class;
            case 2:
                return String.class;
            case 3:
                return String.class;
            case 4:
                return Boolean.class;
        }
        return Object.class;
    }

    @Override
    public void setValueAt(Object value, int row, int col) {
        DeviceIO device = getDevice(row);
        switch (col) {
            // Values are cast without conversion, so the editor must supply a DeviceProtocol for
            // column 1 and Strings for columns 2 and 3.
            case 1:
                device.setProtocol((DeviceProtocol) value);
                break;
            case 2:
                device.setAddress((String) value);
                break;
            case 3:
                device.setDescription((String) value);
                break;
        }
        fireTableCellUpdated(row, col);
        // Any edit may change isValid, so the flag cell is refreshed every time, even when column
        // 4 itself was edited and nothing was stored.
        fireTableCellUpdated(row, 4); // Validate
        ConfigProvider.getDefaultConfig().fireEvent();
    }

    @Override
    public boolean isCellEditable(int row, int col) {
        return col >= 1;
    }

}
