/*
 * Shows and edits the logical gates of the default config. Each row pairs the entry in logicals
 * with the same index in logicals2 through a LogicalMulti wrapper. The columns are the one-based
 * id, the operation, the input mask and a description. setValueAt keeps operation and mask
 * consistent: ALL0 and ALL1 clear and lock the mask, a non-empty mask turns NONE into OR, and an
 * emptied mask turns other operations back to NONE.
 */
package cz.velbelia.peridect.models.table;

import cz.velbelia.lib.type.VelbeliaBitSet;
import cz.velbelia.peridect.config.ConfigProvider;
import cz.velbelia.peridect.config.values.Config;
import cz.velbelia.peridect.config.values.enums.LogicalOperation;
import cz.velbelia.peridect.models.LogicalMulti;

import javax.swing.table.DefaultTableModel;

public class LogicalTableModel extends DefaultTableModel {

    static final String[] COLUMN_NAMES = {"Id", "Logical function", "Gate inputs", "Description"};

    public LogicalTableModel() {
        super(COLUMN_NAMES, 0);
    }

    /**
     * A new wrapper is built on every call, so edits last only through the config entries it
     * wraps. Subclasses override this to point the same columns at other arrays.
     */
    protected LogicalMulti getLogicals(int row) {
        Config config = ConfigProvider.getDefaultConfig();
        return new LogicalMulti(config.logicals[row], config.logicals2[row]);
    }

    @Override
    public int getRowCount() {
        return ConfigProvider.getDefaultConfig().logicals.length;
    }

    @Override
    public Object getValueAt(int row, int col) {
        LogicalMulti logical = getLogicals(row);
        switch (col) {
            case 0:
                return row + 1;
            case 1:
                return logical.getOperation();
            case 2:
                return logical.getMask();
            case 3:
                return logical.getDescripion();
        }
        return "";
    }

    @Override
    public Class<?> getColumnClass(int c) {
        switch (c) {
            case 0:
                return Integer.class;
            case 1:
                return LogicalOperation.class;
            case 2:
                return String.class;
            case 3:
                return String.class;
        }
        return Object.class;
    }

    @Override
    public boolean isCellEditable(int row, int col) {
        switch (col) {
            case 0:
                return false;
            case 1:
                return true;
            case 2:
                // Reads the operation back through getValueAt, so a subclass that changes column 1
                // also changes this check.
                LogicalOperation op = (LogicalOperation) getValueAt(row, 1);
                return op != LogicalOperation.ALL1 && op != LogicalOperation.ALL0;
            case 3:
                return true;
        }
        return false;
    }

    @Override
    public void setValueAt(Object value, int row, int col) {
        LogicalMulti logical = getLogicals(row);
        switch (col) {
            case 1:
                logical.setOperation((LogicalOperation) value);
                // ALL0 and ALL1 take no inputs, so the mask is emptied and column 2 is repainted.
                if (logical.getOperation() == LogicalOperation.ALL0 || logical.getOperation() == LogicalOperation.ALL1) {
                    logical.clearMask();
                    fireTableCellUpdated(row, col + 1);
                }
                break;
            case 2:
                logical.setMask((VelbeliaBitSet) value);
                VelbeliaBitSet mask = logical.getMask();
                if(mask.cardinality() > 0){
                    // Picking inputs for a gate with no operation sets it to OR and repaints
                    // column 1.
                    if(logical.getOperation() == LogicalOperation.NONE){
                        logical.setOperation(LogicalOperation.OR);
                        fireTableCellUpdated(row, col - 1);
                    }
                } else if(logical.getOperation() != LogicalOperation.ALL0 && logical.getOperation() != LogicalOperation.ALL1){
                    logical.setOperation(LogicalOperation.NONE);
                    fireTableCellUpdated(row, col - 1);
                }

                break;
            case 3:
                logical.setDescription((String) value);
                break;
        }
        fireTableCellUpdated(row, col);
    }
}
