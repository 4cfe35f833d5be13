package cz.velbelia.peridect.gui;

import cz.velbelia.lib.swing.JVelbeliaTable;
import cz.velbelia.lib.swing.table.Pack;
import cz.velbelia.peridect.config.ConfigProvider;
import cz.velbelia.peridect.config.values.enums.Prefix;
import cz.velbelia.peridect.config.values.enums.Status;
import cz.velbelia.peridect.gui.components.NumberRenderer;

import java.util.Arrays;

import javax.swing.UIManager;
import javax.swing.table.AbstractTableModel;

/**
 * Status panel: the device states the Status enum lists, with the limit of each editable one
 * (config.status.values[code - 1], e.g. the temperature limits).
 */
@SuppressWarnings("serial")
public class FormConfigStatus extends javax.swing.JPanel {

    private static final Status[] LISTED = Arrays.stream(Status.publicValues()).filter(Status::isInList).toArray(Status[]::new);

    public FormConfigStatus() {
        initComponents();
        myInitComponents();
    }

    private void initComponents() {
        jScrollPane1 = new javax.swing.JScrollPane();
        jStatusTable = new JVelbeliaTable();

        jStatusTable.setModel(new AbstractTableModel() {
            private final String[] columns = {"Common.id", "Common.description", "FormConfigStatus.jStatusTable.value"};

            @Override
            public int getRowCount() {
                return LISTED.length;
            }

            @Override
            public int getColumnCount() {
                return columns.length;
            }

            @Override
            public String getColumnName(int col) {
                return UIManager.getString(columns[col]);
            }

            /**
             * Short, as stored: JTable's number editor refuses what does not fit.
             */
            @Override
            public Class<?> getColumnClass(int col) {
                return col == 0 ? Integer.class : col == 1 ? String.class : Short.class;
            }

            @Override
            public boolean isCellEditable(int row, int col) {
                return col == 2 && LISTED[row].isEditable();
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
             * An empty cell keeps the old value.
             */
            @Override
            public void setValueAt(Object value, int row, int col) {
                if (value != null && isCellEditable(row, col)) {
                    ConfigProvider.getDefaultConfig().status.values[LISTED[row].intValue() - 1] = (Short) value;
                }
                fireTableCellUpdated(row, col);
            }
        });
        jStatusTable.getTableHeader().setReorderingAllowed(false);
        jScrollPane1.setViewportView(jStatusTable);

        setLayout(new java.awt.GridBagLayout());
        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(6, 6, 6, 6);
        add(jScrollPane1, gridBagConstraints);
    }

    private void myInitComponents() {
        jStatusTable.getColumnModel().getColumn(0).setCellRenderer(new NumberRenderer(Prefix.STATUS.getFormat()));
        jStatusTable.getColumnModel().getColumn(1).setPreferredWidth(300);
        Pack.packColumn(jStatusTable, 0, 4);
    }

    private javax.swing.JTable jStatusTable;
    private javax.swing.JScrollPane jScrollPane1;
}
