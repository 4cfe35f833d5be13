/*
 * Swing panel with two tabs, each holding a table of logical functions: the first tab uses
 * OutputLogicalTableModel, the second LogicalTableModel. After initComponents builds the tabs and
 * tables, myInitComponents passes each table to initTable, which gives both the same column setup.
 * Only the id format differs, chosen by which table is passed. Both tables draw and edit their
 * operation column through one shared combo box.
 */
package cz.velbelia.peridect.gui;

import cz.velbelia.lib.swing.JVelbeliaTable;
import cz.velbelia.lib.swing.cell.ComboBoxCellEditor;
import cz.velbelia.lib.swing.cell.ComboBoxCellRenderer;
import cz.velbelia.lib.swing.table.Pack;
import cz.velbelia.peridect.config.values.enums.LogicalOperation;
import cz.velbelia.peridect.config.values.enums.Prefix;
import cz.velbelia.peridect.gui.components.NumberRenderer;
import cz.velbelia.peridect.gui.components.cell.LogicalCellEditor;
import cz.velbelia.peridect.gui.components.cell.LogicalCellRenderer;
import cz.velbelia.peridect.models.combobox.LogicalOperationsComboBoxModel;
import cz.velbelia.peridect.models.table.LogicalTableModel;
import cz.velbelia.peridect.models.table.OutputLogicalTableModel;

import javax.swing.JTable;
import javax.swing.UIManager;

@SuppressWarnings("serial")
public class FormConfigEvaluation extends javax.swing.JPanel {

    /**
     * Creates new form FormConfigEvaluation
     */
    public FormConfigEvaluation() {
        // The order matters: initTable reads column models that exist only after initComponents
        // has set the table models.
        initComponents();
        myInitComponents();
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // One combo box backed by LogicalOperationsComboBoxModel is created here and later given
        // to the operation column of both tables, so both offer the same operations.
        jOperationComboBox = new javax.swing.JComboBox<LogicalOperation>();
        jTabbedPane1 = new javax.swing.JTabbedPane();
        jOutputFuntions = new javax.swing.JPanel();
        jScrollPane2 = new javax.swing.JScrollPane();
        jOutputLogicalTable = new JVelbeliaTable();
        jLogicalFunctions = new javax.swing.JPanel();
        jScrollPane1 = new javax.swing.JScrollPane();
        jLogicalFnTable = new JVelbeliaTable();

        jOperationComboBox.setModel(new LogicalOperationsComboBoxModel());

        jOutputFuntions.setLayout(new java.awt.GridBagLayout());

        jOutputLogicalTable.setModel(new OutputLogicalTableModel());
        jOutputLogicalTable.getTableHeader().setReorderingAllowed(false);
        jScrollPane2.setViewportView(jOutputLogicalTable);

        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(6, 6, 6, 6);
        jOutputFuntions.add(jScrollPane2, gridBagConstraints);

        java.util.ResourceBundle bundle = java.util.ResourceBundle.getBundle("cz/velbelia/peridect/gui/Bundle"); // NOI18N
        // Tabs are added in this order, so the output functions table is the first tab and the
        // logical functions table the second.
        jTabbedPane1.addTab(bundle.getString("FormConfigEvaluation.jOutputFuntions.TabConstraints.tabTitle"), jOutputFuntions); // NOI18N

        jLogicalFunctions.setLayout(new java.awt.GridBagLayout());

        jLogicalFnTable.setModel(new LogicalTableModel());
        jLogicalFnTable.getTableHeader().setReorderingAllowed(false);
        jScrollPane1.setViewportView(jLogicalFnTable);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(6, 6, 6, 6);
        jLogicalFunctions.add(jScrollPane1, gridBagConstraints);

        jTabbedPane1.addTab(bundle.getString("FormConfigEvaluation.jLogicalFunctions.TabConstraints.tabTitle"), jLogicalFunctions); // NOI18N

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(jTabbedPane1)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(jTabbedPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 230, Short.MAX_VALUE)
        );
    }// </editor-fold>//GEN-END:initComponents
    
    /**
     * Applies the shared layout by fixed column index (0 id, 1 operation, 2 mask, 3 description),
     * so both table models must keep that column order.
     */
    private void initTable(JTable table)
    {
        Prefix idPrefix;
        // The choice compares references: jLogicalFnTable gets the LOGICAL id format, and any
        // other table, here jOutputLogicalTable, gets EVAL.
        if (table == jLogicalFnTable)
            idPrefix = Prefix.LOGICAL;
        else
            idPrefix = Prefix.EVAL;
        
        table.setRowHeight(35);
        
        /* --- ID column --- */
        table.getColumnModel().getColumn(0).setCellRenderer(new NumberRenderer(idPrefix.getFormat()));
        table.getColumnModel().getColumn(0).setHeaderValue(UIManager.getString("Common.id"));
        
        /* --- Logical operation --- */
        table.getColumnModel().getColumn(1).setPreferredWidth(80);
        table.getColumnModel().getColumn(1).setMaxWidth(100);
        // Each call creates its own editor and renderer, but both wrap the same jOperationComboBox
        // instance.
        table.getColumnModel().getColumn(1).setCellEditor(new ComboBoxCellEditor(jOperationComboBox));
        table.getColumnModel().getColumn(1).setCellRenderer(new ComboBoxCellRenderer(jOperationComboBox));
        table.getColumnModel().getColumn(1).setHeaderValue(UIManager.getString("FormConfigEvaluation.jLogicalFnTable.op"));
        
        /* --- Logical mask --- */
        table.getColumnModel().getColumn(2).setMinWidth(489);
        table.getColumnModel().getColumn(2).setMaxWidth(489);
        table.getColumnModel().getColumn(2).setCellEditor(new LogicalCellEditor());
        table.getColumnModel().getColumn(2).setCellRenderer(new LogicalCellRenderer());
        table.getColumnModel().getColumn(2).setHeaderValue(UIManager.getString("FormConfigEvaluation.jLogicalFnTable.mask"));
      
        /* --- Description column --- */
        table.getColumnModel().getColumn(3).setHeaderValue(UIManager.getString("Common.description"));
        
        // Pack the columns (compute optimal widthes)
        Pack.packColumn(table, 0, 4);
    }

    /**
     * Both tables go through initTable; the reference check inside it decides which id prefix each
     * one gets.
     */
    private void myInitComponents() {
        // logical functions table
        initTable(jLogicalFnTable);
        
        // output logical functions table
        initTable(jOutputLogicalTable);
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JTable jLogicalFnTable;
    private javax.swing.JPanel jLogicalFunctions;
    private javax.swing.JComboBox<LogicalOperation> jOperationComboBox;
    private javax.swing.JPanel jOutputFuntions;
    private javax.swing.JTable jOutputLogicalTable;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JScrollPane jScrollPane2;
    private javax.swing.JTabbedPane jTabbedPane1;
    // End of variables declaration//GEN-END:variables
}
