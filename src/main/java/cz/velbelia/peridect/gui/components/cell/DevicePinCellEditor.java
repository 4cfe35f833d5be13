package cz.velbelia.peridect.gui.components.cell;

import cz.velbelia.lib.swing.cell.ValueCellEditor;
import cz.velbelia.peridect.config.ConfigProvider;
import cz.velbelia.peridect.config.values.Config;
import cz.velbelia.peridect.config.values.Device;
import cz.velbelia.peridect.config.values.enums.PinDirection;

import java.awt.Component;
import java.text.NumberFormat;

import javax.swing.JFormattedTextField;
import javax.swing.JTable;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.NumberFormatter;

/**
 * Editor of a pin number (input of a module, or preposition of a camera) limited to 1..the
 * highest index the device of the same row has. Empty text gives null, i.e. no pin.
 */
public class DevicePinCellEditor extends ValueCellEditor {

    private final boolean camera;
    private final int deviceColumn;

    /**
     * @param camera true when the device column holds a camera number (1 = first camera, the pin
     * is a preposition), false when it holds a module number (the pin is a module input)
     * @param deviceColumn model column holding the device number in the same row
     */
    public DevicePinCellEditor(boolean camera, int deviceColumn) {
        super();
        this.camera = camera;
        this.deviceColumn = deviceColumn;
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        NumberFormatter formatter = new NumberFormatter(NumberFormat.getIntegerInstance());
        formatter.setValueClass(Integer.class);
        formatter.setMinimum(1);
        formatter.setMaximum(getMaxIdx(table.getModel().getValueAt(table.convertRowIndexToModel(row), deviceColumn)));
        ((JFormattedTextField) getComponent()).setFormatterFactory(new DefaultFormatterFactory(formatter));
        return super.getTableCellEditorComponent(table, value, isSelected, row, column);
    }

    /**
     * 0 for no device or a device number out of range, so no pin can be entered.
     */
    private int getMaxIdx(Object deviceNumber) {
        int number = deviceNumber instanceof Integer ? (Integer) deviceNumber : 0;
        Config config = ConfigProvider.getDefaultConfig();
        Device[] devices = camera ? config.cameras.devices : config.devices;
        if (number <= 0 || number > devices.length) {
            return 0;
        }
        return devices[number - 1].getMaxIdx(camera ? PinDirection.OUTPUT : PinDirection.INPUT);
    }

    @Override
    protected Object getValue() {
        JFormattedTextField ftf = (JFormattedTextField) getComponent();
        if (ftf.getText().trim().isEmpty()) {
            return null;
        }
        return ftf.getValue();
    }

    @Override
    protected void setValue(Object value) {
        ((JFormattedTextField) getComponent()).setValue(value);
    }
}
