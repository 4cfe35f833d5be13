/*
 * Builds a table of I/O modules over ModuleTableModel, with one combo box serving as both editor
 * and renderer of the protocol column. The last column is a button column; a click opens
 * DialogTestOutput for the module of the clicked row. The constructor must run initComponents
 * before myInitComponents, which configures the columns of the table created there.
 */
package cz.velbelia.peridect.gui;

import cz.velbelia.lib.swing.JVelbeliaTable;
import cz.velbelia.lib.swing.cell.ComboBoxCellEditor;
import cz.velbelia.lib.swing.cell.ComboBoxCellRenderer;
import cz.velbelia.lib.swing.cell.TranslatingDefaultListCellRenderer;
import cz.velbelia.lib.swing.table.Pack;
import cz.velbelia.peridect.config.values.DeviceIO;
import cz.velbelia.peridect.config.values.enums.DeviceProtocol;
import cz.velbelia.peridect.config.values.enums.Prefix;
import cz.velbelia.peridect.gui.components.NumberRenderer;
import cz.velbelia.peridect.gui.components.cell.ButtonColumn;
import cz.velbelia.peridect.models.combobox.ModuleProtocolsComboBoxModel;
import cz.velbelia.peridect.models.table.ModuleTableModel;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JTable;
import javax.swing.UIManager;

/**
 * Panel of the I/O modules: protocol, address and description of each module, and a Test button
 * (enabled online for a valid module) that switches an output of the module on the device.
 */
@SuppressWarnings("serial")
public class FormConfigModules extends javax.swing.JPanel {

    public FormConfigModules() {
        // initComponents creates the table and combo box that myInitComponents configures.
        initComponents();
        myInitComponents();
    }

    private void initComponents() {
        // The same combo instance backs both the editor and the renderer of column 1.
        jProtocolBox = new javax.swing.JComboBox<DeviceProtocol>();
        jScrollPane1 = new javax.swing.JScrollPane();
        jModuleTable = new JVelbeliaTable();

        jProtocolBox.setModel(new ModuleProtocolsComboBoxModel());
        jProtocolBox.setRenderer(new TranslatingDefaultListCellRenderer());

        setLayout(new java.awt.GridBagLayout());

        // Columns 0 to 4 in myInitComponents follow the column order of this model.
        jModuleTable.setModel(new ModuleTableModel());
        // With reordering off, the view column indexes used below and the button column 4 stay
        // equal to the model columns.
        jModuleTable.getTableHeader().setReorderingAllowed(false);
        jScrollPane1.setViewportView(jModuleTable);

        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        // Both weights are 1 so the scroll pane takes all free space of the panel.
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(6, 6, 6, 6);
        add(jScrollPane1, gridBagConstraints);
    }

    private void myInitComponents() {
        // The id column is formatted with the module prefix format.
        jModuleTable.getColumnModel().getColumn(0).setCellRenderer(new NumberRenderer(Prefix.MODULE.getFormat()));
        jModuleTable.getColumnModel().getColumn(0).setHeaderValue(UIManager.getString("Common.id"));
        jModuleTable.getColumnModel().getColumn(1).setHeaderValue(UIManager.getString("FormConfigModules.jModuleTable.protocol"));
        jModuleTable.getColumnModel().getColumn(1).setCellEditor(new ComboBoxCellEditor(jProtocolBox));
        jModuleTable.getColumnModel().getColumn(1).setCellRenderer(new ComboBoxCellRenderer(jProtocolBox));
        jModuleTable.getColumnModel().getColumn(2).setHeaderValue(UIManager.getString("Common.address"));
        jModuleTable.getColumnModel().getColumn(3).setHeaderValue(UIManager.getString("Common.description"));
        jModuleTable.getColumnModel().getColumn(4).setHeaderValue(UIManager.getString("Common.test"));

        Action testModule = new AbstractAction("") {
            @Override
            public void actionPerformed(ActionEvent e) {
                // ButtonColumn gives the table as source and the model row as command.
                JTable table = (JTable) e.getSource();
                // The command text is parsed back to a row number; a non-numeric command would
                // throw NumberFormatException.
                int row = Integer.valueOf(e.getActionCommand());
                // The row is a model row, so it indexes the model directly without conversion.
                DeviceIO dev = ((ModuleTableModel) table.getModel()).getDevice(row);
                // The table's parent is its scroll pane viewport, used as the dialog's parent
                // component; the modal result is not used.
                new DialogTestOutput(table.getParent(), dev).showDialog();
            }
        };
        // The ButtonColumn is not kept in a field; column 4 is the Test column labelled above.
        new ButtonColumn(jModuleTable, testModule, 4);
        // Equal max and min widths fix the button column at 50 pixels.
        jModuleTable.getColumnModel().getColumn(4).setMaxWidth(50);
        jModuleTable.getColumnModel().getColumn(4).setMinWidth(50);

        Pack.packColumn(jModuleTable, 0, 4);
    }

    private javax.swing.JTable jModuleTable;
    private javax.swing.JComboBox<DeviceProtocol> jProtocolBox;
    private javax.swing.JScrollPane jScrollPane1;
}
