package cz.velbelia.peridect.gui;

import cz.velbelia.lib.swing.JVelbeliaTable;
import cz.velbelia.lib.swing.table.Pack;
import cz.velbelia.peridect.config.values.enums.Prefix;
import cz.velbelia.peridect.gui.components.NumberRenderer;
import cz.velbelia.peridect.models.table.StatusTableModel;

import javax.swing.UIManager;

/**
 * Status panel: the device states the Status enum lists, with the limit of each editable one
 * (config.status.values[code - 1], e.g. the temperature limits).
 */
@SuppressWarnings("serial")
public class FormConfigStatus extends javax.swing.JPanel {

    public FormConfigStatus() {
        initComponents();
        myInitComponents();
    }

    private void initComponents() {
        jScrollPane1 = new javax.swing.JScrollPane();
        jStatusTable = new JVelbeliaTable();

        // Columns 0 to 2 in myInitComponents follow the column order of this model.
        jStatusTable.setModel(new StatusTableModel());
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
        jStatusTable.getColumnModel().getColumn(0).setHeaderValue(UIManager.getString("Common.id"));
        jStatusTable.getColumnModel().getColumn(1).setHeaderValue(UIManager.getString("Common.description"));
        jStatusTable.getColumnModel().getColumn(1).setPreferredWidth(300);
        jStatusTable.getColumnModel().getColumn(2).setHeaderValue(UIManager.getString("FormConfigStatus.jStatusTable.value"));
        Pack.packColumn(jStatusTable, 0, 4);
    }

    private javax.swing.JTable jStatusTable;
    private javax.swing.JScrollPane jScrollPane1;
}
