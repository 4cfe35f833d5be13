/*
 * Builds text labels for several kinds of configuration entries, one kind per column, all read
 * from the default config on every call. Each label is the entry's one-based prefixed id wrapped
 * in <b> tags, followed by the entry's own text. The row count comes from
 * detectors.agregateAlarm1, and every column indexes its own array with the same row. Each array
 * used must therefore hold at least that many entries.
 */
package cz.velbelia.peridect.models.table;

import cz.velbelia.peridect.config.ConfigProvider;
import cz.velbelia.peridect.config.values.DetectorsAgregate;
import cz.velbelia.peridect.config.values.LMInput;
import cz.velbelia.peridect.config.values.Pin;
import cz.velbelia.peridect.config.values.PinIO;
import cz.velbelia.peridect.config.values.enums.Prefix;
import cz.velbelia.peridect.config.values.enums.Status;

import javax.swing.table.DefaultTableModel;

public class LogicalCheckboxTableModel extends DefaultTableModel {

    /**
     * The order here matches the cases in getValueAt: Prealarm is column 0 and Status is column 6.
     */
    static final String[] COLUMN_NAMES = {"Prealarm", "Alarm1", "Alarm2", "Input Sabotage", "Input Alarm", "Logical", "Status"};

    public LogicalCheckboxTableModel() {
        super(COLUMN_NAMES, 0);
    }

    @Override
    public int getRowCount() {
        return ConfigProvider.getDefaultConfig().detectors.agregateAlarm1.length;
    }

    @Override
    public Object getValueAt(int row, int col) {
        switch (col) {
            case 0:
                return getPrealarmDescription(row);
            case 1:
                return getAlarm1Description(row);
            case 2:
                return getAlarm2Description(row);
            // Columns 3 and 4 both show the same input label for the row.
            case 3:
                return getInputDescription(row);
            case 4:
                return getInputDescription(row);
            case 5:
                return getLogicalDescription(row);
            case 6:
                return getStatusDescription(row);
            case 7:
                return getLIPDescription(row);
            case 8:
                return getLIPDescription(row);
            case 9:
                return getLIPDescription(row);
        }
        return "";
    }

    private String getAggregateDescription(DetectorsAgregate detector, Pin camera) {
        // Joins the camera pin text and the detector aggregate text with no separator between
        // them.
        String itemName = camera.toString();
        itemName += detector.toString();

        return itemName;
    }

    private String getPrealarmDescription(int index) {
        // Only negative indexes are guarded here; the upper bound relies on the row count.
        if (index < 0) {
            return "";
        }

        DetectorsAgregate detector = ConfigProvider.getDefaultConfig().detectors.agregatePrealarm[index];
        Pin camera = ConfigProvider.getDefaultConfig().cameras.prepositionsPrealarm[index];
        String itemName = getAggregateDescription(detector, camera);

        // The id is one-based: row 0 is formatted as AGREGATION_PREALARM id 1.
        return String.format("<b>%s</b> %s", Prefix.AGREGATION_PREALARM.formatId(index + 1), itemName);
    }

    private String getAlarm1Description(int index) {

        if (index < 0) {
            return "";
        }

        DetectorsAgregate detector = ConfigProvider.getDefaultConfig().detectors.agregateAlarm1[index];
        Pin camera = ConfigProvider.getDefaultConfig().cameras.prepositionsAlarm1[index];
        String itemName = getAggregateDescription(detector, camera);

        return String.format("<b>%s</b> %s", Prefix.AGREGATION_ALARM1.formatId(index + 1), itemName);
    }

    private String getAlarm2Description(int index) {

        if (index < 0) {
            return "";
        }

        DetectorsAgregate detector = ConfigProvider.getDefaultConfig().detectors.agregateAlarm2[index];
        Pin camera = ConfigProvider.getDefaultConfig().cameras.prepositionsAlarm2[index];
        String itemName = getAggregateDescription(detector, camera);

        return String.format("<b>%s</b> %s", Prefix.AGREGATION_ALARM2.formatId(index + 1), itemName);
    }

    private String getInputDescription(int index) {
        if (index < 0) {
            return "";
        }

        PinIO pin = ConfigProvider.getDefaultConfig().inputs.pins[index];

        String itemName = pin.toString();
        String deviceName = "";
        // Dev numbers are one-based with 0 meaning no device: dev 3 names devices[2], and dev 0
        // leaves the device part empty.
        if (pin.getDev() > 0) {
            deviceName = ConfigProvider.getDefaultConfig().devices[pin.getDev() - 1].toString();
        }

        // With no device the label ends in a space after the pin text.
        return String.format("<b>%s</b> %s %s", Prefix.INPUT.formatId(index + 1), itemName, deviceName);
    }

    private String getLIPDescription(int index) {
        if (index < 0) {
            return "";
        }

        LMInput pin = ConfigProvider.getDefaultConfig().lmInputs.pins[index];

        String itemName = pin.toString();

        return String.format("<b>%s</b> %s", Prefix.LMINPUT.formatId(index + 1), itemName);
    }

    private String getLogicalDescription(int index) {
        if (index < 0) {
            return "";
        }

        String itemName = ConfigProvider.getDefaultConfig().logicals[index].toString();

        return String.format("<b>%s</b> %s", Prefix.LOGICAL.formatId(index + 1), itemName);
    }

    private String getStatusDescription(int index) {
        if (index < 0) {
            return "";
        }

        // Statuses are looked up by one-based number, so row 0 shows Status.fromInt(1).
        String itemName = Status.fromInt(index + 1).toString();

        return String.format("<b>%s</b> %s", Prefix.STATUS.formatId(index + 1), itemName);
    }

    @Override
    public Class<?> getColumnClass(int c) {
        // Every column is reported as String, matching the labels built above.
        return String.class;
    }

}
