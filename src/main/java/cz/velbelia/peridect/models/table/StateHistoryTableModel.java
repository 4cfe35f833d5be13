/*
 * Table model with a fixed number of rows, each holding an Id and a StateHistory object built with
 * the given history length. Callers push byte values into a row through addHistory. getValueAt
 * hands the StateHistory object itself to the table, and getColumnClass reports its class so a
 * JTable can pick a renderer registered for that type. No cell is editable.
 */
package cz.velbelia.peridect.models.table;

import cz.velbelia.peridect.gui.components.cell.StateHistoryCellREnderer;

import javax.swing.table.DefaultTableModel;

public class StateHistoryTableModel extends DefaultTableModel {
    private static final String[] COLUMN_NAMES =  {"Id", "History"};

    private final int rowCount;
    private final int historyLength;
    private final StateHistoryCellREnderer.StateHistory[] histories;

    public StateHistoryTableModel(final int rowCount, final int historyLength) {
        // Starts with zero stored rows, because getRowCount is overridden to report rowCount and
        // getValueAt reads from histories instead of the superclass data.
        super(COLUMN_NAMES, 0);
        this.rowCount = rowCount;
        this.historyLength = historyLength;

        histories = new StateHistoryCellREnderer.StateHistory[rowCount];
        for(int i = 0; i < histories.length; i++) {
            histories[i] = new StateHistoryCellREnderer.StateHistory(historyLength);
        }
    }

    public void addHistory(final int row, final byte value) {
        // row is 0-based, while the Id column shows row + 1. A row outside 0..rowCount-1 throws
        // ArrayIndexOutOfBoundsException.
        histories[row].add(value);
    }

    public int getHistoryLength() {
        return historyLength;
    }

    @Override
    public int getRowCount() {
        return rowCount;
    }

    @Override
    public Object getValueAt(final int row, final int col) {
        if(col == 0) {
            return (row + 1);
        } else if(col == 1) {
            return histories[row];
        } else {
            return null;
        }
    }

    @Override
    public Class<?> getColumnClass(int c) {
        if(c == 0) return Integer.class;
        else if(c == 1) return StateHistoryCellREnderer.StateHistory.class;
        else return Object.class;
    }

    @Override
    public boolean isCellEditable(int row, int col) {
        return false;
    }
}
