/*
 * Serves log records straight from a binary file of fixed-size records, opened read-only. The row
 * count is the file length divided by LOG_SIZE, and each read seeks to row × LOG_SIZE. One
 * LogRecord is reused and tagged with the row it holds, so the ten getValueAt calls for a row cost
 * one file read. The raw-bytes accessor shares a single buffer, and setFile swaps the file, resets
 * the cache and notifies listeners.
 */
package cz.velbelia.log.model;

import cz.velbelia.log.lib.LogRecord;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.logging.Level;
import java.util.logging.Logger;

public class FileLogRecordTableModel extends AbstractLogRecordTableModel {

    File file;
    RandomAccessFile raFile = null;
    LogRecord currentLogRecord;
    byte[] currentLogRecordRaw;
    /**
     * The row currently held in currentLogRecord; -1 means nothing is cached, so the next request
     * reads the file.
     */
    int currentLogRecordIdx = -1;

    public FileLogRecordTableModel() {
    }

    public FileLogRecordTableModel(File file) throws FileNotFoundException {
        openFile(file);
    }

    private void openFile(File file) throws FileNotFoundException {
        // The cache is reset because row numbers from the old file mean nothing in the new one.
        currentLogRecordIdx = -1;
        currentLogRecord = new LogRecord();
        currentLogRecordRaw = new byte[LogRecord.LOG_SIZE];

        // The previous file is closed once the new one is open, so a failed open keeps it.
        RandomAccessFile previous = this.raFile;
        this.file = file;
        this.raFile = new RandomAccessFile(file, "r");
        if (previous != null) {
            try {
                previous.close();
            } catch (IOException ex) {
                Logger.getLogger(FileLogRecordTableModel.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }

    public void setFile(File file) throws FileNotFoundException {
        openFile(file);
        this.fireTableChanged(null);
        // This tells listeners that all data changed, so views query the row count and cells
        // again.
        this.fireTableDataChanged();
    }

    @Override
    public int getRowCount() {
        if (raFile != null) {
            try {
                // Integer division counts only whole records, so a file of 2.5 × LOG_SIZE bytes
                // shows 2 rows.
                return (int) (raFile.length() / LogRecord.LOG_SIZE);
            } catch (IOException ex) {
                Logger.getLogger(FileLogRecordTableModel.class.getName()).log(Level.SEVERE, null, ex);
                return 0;
            }
        } else {
            return 0;
        }
    }

    @Override
    public LogRecord getLogRecord(int rowIndex) {
        // The file is read only for a row other than the cached one; a negative row skips the read
        // and returns whatever record is held.
        if (currentLogRecordIdx != rowIndex && rowIndex >= 0) {
            try {
                // The cast to long keeps the byte offset from overflowing int for large row
                // numbers.
                raFile.seek((long) rowIndex * LogRecord.LOG_SIZE);
                currentLogRecord.readFrom(raFile);
                currentLogRecordIdx = rowIndex;
            } catch (IOException ex) {
                Logger.getLogger(FileLogRecordTableModel.class.getName()).log(Level.SEVERE, null, ex);
                // After a failed read, callers get an empty record, and index -1 makes the next
                // request retry the file.
                currentLogRecord = new LogRecord();
                currentLogRecordIdx = -1;
            }
        }
        return currentLogRecord;
    }

    @Override
    public byte[] getLogRecordRaw(int rowIndex) {
        // Raw bytes are not cached: each call seeks and reads again into the same array and
        // returns it, so the array a previous call returned is overwritten.
        if (rowIndex >= 0) {
            try {
                raFile.seek((long) rowIndex * LogRecord.LOG_SIZE);
                raFile.readFully(currentLogRecordRaw);
            } catch (IOException ex) {
                Logger.getLogger(FileLogRecordTableModel.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        return currentLogRecordRaw;
    }
}
