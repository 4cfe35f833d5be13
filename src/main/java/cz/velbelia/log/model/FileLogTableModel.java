/*
 * Feeds the 1161-column log table from a binary file of fixed-size log records, opened read-only.
 * The row count is the file length divided by LOG_SIZE, and each row is read by seeking to row ×
 * LOG_SIZE. A single LogRecord is reused and tagged with the row it holds, so all cells of one row
 * cost one file read. setFile swaps the file, clears that cache and tells listeners that all data
 * changed.
 */
package cz.velbelia.log.model;

import cz.velbelia.log.lib.LogRecord;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.logging.Level;
import java.util.logging.Logger;

public class FileLogTableModel extends AbstractLogTableModel {

    File file;
    RandomAccessFile raFile = null;
    LogRecord currentLogRecord;
    /**
     * -1 marks the reused record as holding no row.
     */
    int currentLogRecordIdx = -1;

    public FileLogTableModel() {
    }

    public FileLogTableModel(File file) throws FileNotFoundException {
        openFile(file);
    }

    private void openFile(File file) throws FileNotFoundException {
        // Clearing the index forces the first lookup in the new file to read from disk.
        currentLogRecordIdx = -1;
        currentLogRecord = new LogRecord();

        // The previous file is closed once the new one is open, so a failed open keeps it.
        RandomAccessFile previous = this.raFile;
        this.file = file;
        this.raFile = new RandomAccessFile(file, "r");
        if (previous != null) {
            try {
                previous.close();
            } catch (IOException ex) {
                Logger.getLogger(FileLogTableModel.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }

    public void setFile(File file) throws FileNotFoundException {
        openFile(file);
        this.fireTableDataChanged();
    }

    @Override
    public int getRowCount() {
        if (raFile != null) {
            try {
                // Integer division drops any trailing partial record.
                return (int) (raFile.length() / LogRecord.LOG_SIZE);
            } catch (IOException ex) {
                Logger.getLogger(FileLogTableModel.class.getName()).log(Level.SEVERE, null, ex);
                return 0;
            }
        } else {
            return 0;
        }
    }

    @Override
    public LogRecord getLogRecord(int rowIndex) {
        // The file is read again only when a different row is asked for than the one cached.
        if (currentLogRecordIdx != rowIndex) {
            try {
                raFile.seek((long) rowIndex * LogRecord.LOG_SIZE);
                currentLogRecord.readFrom(raFile);
                currentLogRecordIdx = rowIndex;
            } catch (IOException ex) {
                Logger.getLogger(FileLogTableModel.class.getName()).log(Level.SEVERE, null, ex);
                // A failed read leaves an empty record and index -1, so the next request for that
                // row retries the file.
                currentLogRecord = new LogRecord();
                currentLogRecordIdx = -1;
            }
        }
        return currentLogRecord;
    }
}
