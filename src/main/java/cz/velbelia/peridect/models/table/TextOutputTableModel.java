/*
 * Editable table model over the text outputs of the default configuration, with one row per slot
 * up to TextOutputs.MAX_TEXTS. Every read and write fetches the config array again and changes its
 * TextOutput objects in place, so edits go straight into the configuration. The HexMode and Value
 * columns are linked: editing one also fires an update for the other.
 */
package cz.velbelia.peridect.models.table;

import cz.velbelia.peridect.config.ConfigProvider;
import cz.velbelia.peridect.config.values.TextOutput;
import cz.velbelia.peridect.config.values.TextOutputs;

import javax.swing.table.DefaultTableModel;

public class TextOutputTableModel extends DefaultTableModel {
    public TextOutputTableModel() {
        super(new String[]{"Id", "HexMode", "Value", "Description"}, 0);
    }

    protected TextOutput[] getTextOutputs() {
        return ConfigProvider.getDefaultConfig().textOutput.values;
    }

    @Override
    public int getRowCount() {
        return TextOutputs.MAX_TEXTS;
    }

    @Override
    public Class<?> getColumnClass(int columnIndex) {
        switch(columnIndex) {
        case 0:
            return Integer.class;
        case 1:
            return Boolean.class;
        case 2:
            return byte[].class;
        case 3:
            return String.class;
        default:
            return Object.class;
        }
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        switch(columnIndex) {
        case 1:
        case 2:
        case 3:
            return true;
        default:
            return false;
        }
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        switch(columnIndex) {
        case 0:
            return rowIndex + 1;
        case 1:
            // A row whose isSaveStringData is false is shown in hex mode whatever its stored flag.
            return getTextOutputs()[rowIndex].isSaveStringData()
                    ? getTextOutputs()[rowIndex].isHexMode() : true;
        case 2:
            return getTextOutputs()[rowIndex].getData();
        case 3:
            return getTextOutputs()[rowIndex].getDescription();
        default:
            return "";
        }
    }

    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        switch(columnIndex) {
        case 0:
            // Don't edit
            return;
        case 1:
            boolean newVal = (Boolean) aValue;

            // Unchecking HexMode is refused for such rows. For example, setValueAt(false, 3, 1) on
            // a row that does not save string data stores true, then fires updates for cells (3,2)
            // and (3,1).
            if(!newVal && !getTextOutputs()[rowIndex].isSaveStringData()) {
                newVal = true;
            }
            getTextOutputs()[rowIndex].setHexMode(newVal);
            fireTableCellUpdated(rowIndex, columnIndex + 1);
            break;
        case 2:
            getTextOutputs()[rowIndex].setData((byte[]) aValue);
            fireTableCellUpdated(rowIndex, columnIndex - 1);
            break;
        case 3:
            getTextOutputs()[rowIndex].setDescription((String) aValue);
            break;
        }
        // Reached for columns 1 to 3 and for any index above 3. Column 0 returns earlier and fires
        // nothing.
        fireTableCellUpdated(rowIndex, columnIndex);
    }
}
