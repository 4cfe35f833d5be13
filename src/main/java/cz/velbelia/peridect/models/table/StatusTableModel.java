package cz.velbelia.peridect.models.table;

import cz.velbelia.peridect.config.ConfigProvider;
import cz.velbelia.peridect.config.values.enums.Status;

import java.util.Arrays;

import javax.swing.table.DefaultTableModel;

/**
 * The device states the Status enum lists, with the limit of each editable one
 * (config.status.values[code - 1], e.g. the temperature limits).
 */
public class StatusTableModel extends DefaultTableModel {

    static final String[] COLUMN_NAMES = {"Id", "Description", "Limit"};

    private static final Status[] LISTED = Arrays.stream(Status.publicValues()).filter(Status::isInList).toArray(Status[]::new);

    public StatusTableModel() {
        super(COLUMN_NAMES, 0);
    }

    @Override
    public int getRowCount() {
        return LISTED.length;
    }

    @Override
    public Object getValueAt(int row, int col) {
        switch (col) {
            case 0:
                return LISTED[row].intValue();
            case 1:
                return LISTED[row].toString();
            default:
                return LISTED[row].isEditable() ? ConfigProvider.getDefaultConfig().status.values[LISTED[row].intValue() - 1] : null;
        }
    }

    /**
     * Short, as stored: JTable's number editor refuses what does not fit.
     */
    @Override
    public Class<?> getColumnClass(int col) {
        return col == 0 ? Integer.class : col == 1 ? String.class : Short.class;
    }

    /**
     * An empty cell keeps the old value.
     */
    @Override
    public void setValueAt(Object value, int row, int col) {
        if (value != null && isCellEditable(row, col)) {
            ConfigProvider.getDefaultConfig().status.values[LISTED[row].intValue() - 1] = (Short) value;
        }
        fireTableCellUpdated(row, col);
    }

    @Override
    public boolean isCellEditable(int row, int col) {
        return col == 2 && LISTED[row].isEditable();
    }
}
