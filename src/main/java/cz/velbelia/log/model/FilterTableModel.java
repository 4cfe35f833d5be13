/*
 * Keeps an ordered list of filter rules in a one-column table, where each cell holds the LogFilter
 * object itself, so getRule and renderers work with the filter rather than with text.
 */
package cz.velbelia.log.model;

import cz.velbelia.log.filter.LogFilter;

import javax.swing.table.DefaultTableModel;

public class FilterTableModel extends DefaultTableModel {

    public FilterTableModel() {
        super(new String[]{"Pravidlo"}, 0);
    }

    @Override
    public Class getColumnClass(int columnIndex) {
        return LogFilter.class;
    }

    public void addRule(LogFilter filter) {
        super.addRow(new Object[]{filter});
    }

    public LogFilter getRule(int rowIndex) {
        return (LogFilter) getValueAt(rowIndex, 0);
    }
}
