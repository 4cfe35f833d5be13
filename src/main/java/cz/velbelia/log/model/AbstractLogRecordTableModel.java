/*
 * Presents log records as a read-only ten-column Swing table. Subclasses supply the row count, the
 * parsed record for each row and that row's raw bytes, and getValueAt maps each column to one
 * field of the record. Column 0 is the record's date as a Date, columns 1 to 8 are bit sets and
 * column 9 is the error text. getColumnClass must stay in step with getValueAt so that renderers
 * get the type they expect.
 */
package cz.velbelia.log.model;

import cz.velbelia.log.lib.LogRecord;

import java.util.BitSet;
import java.util.Date;

import javax.swing.table.DefaultTableModel;

public abstract class AbstractLogRecordTableModel extends DefaultTableModel {

    public AbstractLogRecordTableModel() {
        // No rows are stored in the base model; the row count comes only from the subclass's
        // getRowCount.
        super(0, 10);
    }

    @Override
    abstract public int getRowCount();

    abstract public LogRecord getLogRecord(int rowIndex);

    abstract public byte[] getLogRecordRaw(int rowIndex);

    @Override
    public Class<?> getColumnClass(int columnIndex) {
        switch (columnIndex) {
            case 0:
                return Date.class;
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
                return BitSet.class;
            case 9:
                return String.class;
            default:
                return Object.class;
        }
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        // Every cell looks up its row's record, so a subclass that caches the last record reads it
        // once for all ten columns.
        LogRecord record = getLogRecord(rowIndex);
        switch (columnIndex) {
            case 0:
                return record.getDate().getTime();
            case 1:
                return record.getInputsAlarm();
            case 2:
                return record.getInputsSabotage();
            case 3:
                return record.getLIPAlarm();
            case 4:
                return record.getLIPSabotage();
            case 5:
                return record.getLIPMissing();
            case 6:
                return record.getOutputs();
            case 7:
                return record.getDetectorsAlarm1();
            case 8:
                return record.getErrStatus();
            case 9:
                return record.getErrText();


            // A column outside 0 to 9 yields null, which matches the Object class reported for it.
            default:
                return null;
        }
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        return false;
    }
}
