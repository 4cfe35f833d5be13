package cz.velbelia.peridect.models.table;

import javax.swing.table.DefaultTableModel;

/**
 * Messages of the config check, one per row: severity, id and description. Read only.
 */
public class ConfigCheckTableModel extends DefaultTableModel {

    static final String[] COLUMN_NAMES = {"Severity", "Id", "Description"};

    public ConfigCheckTableModel() {
        super(COLUMN_NAMES, 0);
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        return false;
    }
}
