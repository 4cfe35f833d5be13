/*
 * Lays out one log record per row across 1161 columns: column 0 is the date, columns 1 to 32 are
 * inputs, 33 to 160 are outputs and 161 to 1160 are detectors. The is* methods map a column index
 * to its block. getColumnClass and getValueAt run the same tests in the same order, so each block
 * has one type: a packed Byte for inputs, a Boolean for outputs and a Short for detectors.
 * Subclasses supply only the row count and the record for a row, and no cell is editable.
 */
package cz.velbelia.log.model;

import cz.velbelia.log.lib.LogRecord;

import java.util.Date;

import javax.swing.table.DefaultTableModel;

public abstract class AbstractLogTableModel extends DefaultTableModel {

    public static final int DATE_OFFSET = 0;
    public static final int INPUT_OFFSET = 1;
    public static final int INPUT_COUNT = 32;
    public static final int OUTPUT_OFFSET = 33;
    public static final int OUTPUT_COUNT = 128;
    public static final int DETECTOR_OFFSET = 161;
    public static final int DETECTOR_COUNT = 1000;

    public AbstractLogTableModel() {
        // 1161 = 1 date column + 32 inputs + 128 outputs + 1000 detectors, so DETECTOR_OFFSET +
        // DETECTOR_COUNT ends exactly at the last column.
        super(0, 1161);
    }

    @Override
    abstract public int getRowCount();

    abstract public LogRecord getLogRecord(int rowIndex);

    public boolean isDate(int idx) {
        return idx == DATE_OFFSET;
    }

    public boolean isDetector(int idx) {
        // Shifting the index moves it into the block's own range; for example, column 161 becomes
        // detector 0 and column 1160 becomes detector 999.
        idx -= DETECTOR_OFFSET;
        return idx >= 0 && idx < DETECTOR_COUNT;
    }

    public boolean isOutput(int idx) {
        idx -= OUTPUT_OFFSET;
        return idx >= 0 && idx < OUTPUT_COUNT;
    }

    public boolean isInput(int idx) {
        idx -= INPUT_OFFSET;
        return idx >= 0 && idx < INPUT_COUNT;
    }

    @Override
    public Class<?> getColumnClass(int columnIndex) {
        if (isDate(columnIndex)) {
            return Date.class;
        }
        if (isDetector(columnIndex)) {
            return Short.class;
        }
        if (isInput(columnIndex)) {
            return Byte.class;
        }
        if (isOutput(columnIndex)) {
            return Boolean.class;
        }

        return Object.class;
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        LogRecord record = getLogRecord(rowIndex);
        if (isDate(columnIndex)) {
            return record.getDate().getTime();
        }
        if (isDetector(columnIndex)) {
            int detectorIdx = columnIndex - DETECTOR_OFFSET;
            short detectorAna = record.getDetectorsAna()[detectorIdx];
            boolean detectorBit = record.getDetectorsPrealarm().get(detectorIdx);
            // A detector cell is its analog value plus 1000 when its prealarm bit is set; for
            // example, 42 with prealarm gives 1042 and without it stays 42.
            if (detectorBit) {
                return (short) (detectorAna + 1000);
            } else {
                return detectorAna;
            }
        }
        if (isInput(columnIndex)) {
            int inputIdx = columnIndex - INPUT_OFFSET;
            // An input cell packs two flags: 1 for alarm and 2 for sabotage, so 0 means neither, 3
            // means both and input 5 with only sabotage shows 2.
            byte inputAlarm = record.getInputsAlarm().get(inputIdx) ? (byte) 1 : (byte) 0;
            byte inputSabotage = record.getInputsSabotage().get(inputIdx) ? (byte) 2 : (byte) 0;
            return (byte) (inputAlarm + inputSabotage);
        }
        if (isOutput(columnIndex)) {
            int outputIdx = columnIndex - OUTPUT_OFFSET;
            return record.getOutputs().get(outputIdx);
        }

        // A negative column or one past 1160 yields null, the Object class case.
        return null;
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        return false;
    }
}
