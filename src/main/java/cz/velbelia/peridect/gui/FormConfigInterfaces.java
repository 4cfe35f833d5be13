package cz.velbelia.peridect.gui;

import cz.velbelia.lib.swing.JVelbeliaTable;
import cz.velbelia.peridect.models.table.InterfaceTableModel;

import javax.swing.UIManager;

/**
 * Interfaces panel: speed, poll interval and timeout of each bus of the device, one row per bus.
 * A cell is empty and locked where the bus has no such value.
 */
@SuppressWarnings("serial")
public class FormConfigInterfaces extends javax.swing.JPanel {

    public FormConfigInterfaces() {
        initComponents();
        myInitComponents();
    }

    private void initComponents() {
        jScrollPane1 = new javax.swing.JScrollPane();
        jInterfaceTable = new JVelbeliaTable();

        // Columns 0 to 3 in myInitComponents follow the column order of this model.
        jInterfaceTable.setModel(new InterfaceTableModel());
        jInterfaceTable.getTableHeader().setReorderingAllowed(false);
        jScrollPane1.setViewportView(jInterfaceTable);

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
        String[] columns = {"interface", "speed", "pollInterval", "timeout"};
        for (int i = 0; i < columns.length; i++) {
            jInterfaceTable.getColumnModel().getColumn(i).setHeaderValue(UIManager.getString("FormConfigInterfaces.jInterfaceTable." + columns[i]));
        }
    }

    private javax.swing.JTable jInterfaceTable;
    private javax.swing.JScrollPane jScrollPane1;
}
