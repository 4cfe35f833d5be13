package cz.velbelia.peridect.gui;

import cz.velbelia.lib.swing.JVelbeliaTable;
import cz.velbelia.lib.swing.cell.ComboBoxCellEditor;
import cz.velbelia.lib.swing.cell.ComboBoxCellRenderer;
import cz.velbelia.lib.swing.table.Pack;
import cz.velbelia.peridect.config.values.enums.Prefix;
import cz.velbelia.peridect.gui.components.NumberRenderer;
import cz.velbelia.peridect.gui.components.cell.DevicePinCellEditor;
import cz.velbelia.peridect.models.combobox.ModuleComboBoxModel;
import cz.velbelia.peridect.models.table.InputTableModel;
import cz.velbelia.peridect.models.table.LMInputTableModel;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.UIManager;

/**
 * Inputs panel with two tabs: the inputs of the I/O modules (module and input number) and the
 * line inputs (line module address and input number).
 */
@SuppressWarnings("serial")
public class FormConfigInputsCommon extends javax.swing.JPanel {

    public FormConfigInputsCommon() {
        // initComponents creates the tables and combo box that myInitComponents configures.
        initComponents();
        myInitComponents();
    }

    private void initComponents() {
        jModuleBox = new javax.swing.JComboBox<String>();
        jTabbedPane1 = new javax.swing.JTabbedPane();
        jInputTable = new JVelbeliaTable();
        jLMInputTable = new JVelbeliaTable();

        // Index n of this combo is module n, index 0 the blank entry: it edits and shows the
        // module number of the input table.
        jModuleBox.setModel(new ModuleComboBoxModel());

        jInputTable.setModel(new InputTableModel());
        jInputTable.getTableHeader().setReorderingAllowed(false);
        jLMInputTable.setModel(new LMInputTableModel());
        jLMInputTable.getTableHeader().setReorderingAllowed(false);

        jTabbedPane1.addTab(UIManager.getString("FormConfigInputsCommon.jInputTable.TabConstraints.tabTitle"), new JScrollPane(jInputTable));
        jTabbedPane1.addTab(UIManager.getString("FormConfigInputsCommon.jLMInputTable.TabConstraints.tabTitle"), new JScrollPane(jLMInputTable));

        setLayout(new java.awt.BorderLayout());
        add(jTabbedPane1, java.awt.BorderLayout.CENTER);
    }

    private void myInitComponents() {
        // module inputs: Id, Module, Input #, Description
        jInputTable.getColumnModel().getColumn(0).setCellRenderer(new NumberRenderer(Prefix.INPUT.getFormat()));
        jInputTable.getColumnModel().getColumn(0).setHeaderValue(UIManager.getString("Common.id"));
        jInputTable.getColumnModel().getColumn(1).setHeaderValue(UIManager.getString("FormConfigInputsCommon.jInputTable.module"));
        jInputTable.getColumnModel().getColumn(1).setCellEditor(new ComboBoxCellEditor(jModuleBox));
        jInputTable.getColumnModel().getColumn(1).setCellRenderer(new ComboBoxCellRenderer(jModuleBox));
        jInputTable.getColumnModel().getColumn(2).setHeaderValue(UIManager.getString("FormConfigInputsCommon.jInputTable.input"));
        // The input number is limited to the inputs of the module in column 1.
        jInputTable.getColumnModel().getColumn(2).setCellEditor(new DevicePinCellEditor(false, 1));
        jInputTable.getColumnModel().getColumn(3).setHeaderValue(UIManager.getString("Common.description"));
        initWidths(jInputTable);

        // line inputs: Id, Address, Input #, Description
        jLMInputTable.getColumnModel().getColumn(0).setCellRenderer(new NumberRenderer(Prefix.LMINPUT.getFormat()));
        jLMInputTable.getColumnModel().getColumn(0).setHeaderValue(UIManager.getString("Common.id"));
        jLMInputTable.getColumnModel().getColumn(1).setHeaderValue(UIManager.getString("Common.address"));
        jLMInputTable.getColumnModel().getColumn(2).setHeaderValue(UIManager.getString("FormConfigInputsCommon.jInputTable.input"));
        jLMInputTable.getColumnModel().getColumn(3).setHeaderValue(UIManager.getString("Common.description"));
        initWidths(jLMInputTable);
    }

    private void initWidths(JTable table) {
        table.getColumnModel().getColumn(1).setPreferredWidth(220);
        table.getColumnModel().getColumn(2).setPreferredWidth(80);
        table.getColumnModel().getColumn(3).setPreferredWidth(300);
        Pack.packColumn(table, 0, 4);
    }

    private javax.swing.JTable jInputTable;
    private javax.swing.JTable jLMInputTable;
    private javax.swing.JComboBox<String> jModuleBox;
    private javax.swing.JTabbedPane jTabbedPane1;
}
