package cz.velbelia.peridect.gui;

import cz.velbelia.lib.swing.cell.TranslatingDefaultTableCellRenderer;
import cz.velbelia.peridect.models.table.LMDetectorConfigTableModel;
import cz.velbelia.peridect.models.table.LMGlobalConfigTableModel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.ResourceBundle;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;

/**
 * Holds one tab per line module, unit 1 first, each with the table of its global values above the
 * table of its detector values. Both edit Config.lmConfig[lm-1], which is saved with the config.
 */
public class FormLMConfigRoot extends JPanel {

    private JTabbedPane jTabbedPane1;

    public FormLMConfigRoot() {
        initComponents();
    }

    private void initComponents() {

        jTabbedPane1 = new JTabbedPane();

        setPreferredSize(new Dimension(500, 300));

        ResourceBundle bundle = ResourceBundle.getBundle("cz/velbelia/peridect/gui/Bundle"); // NOI18N
        jTabbedPane1.addTab(bundle.getString("FormDSConfigRoot.formDSConfigLM1.TabConstraints.tabTitle"), createLMPanel(1));
        jTabbedPane1.addTab(bundle.getString("FormDSConfigRoot.formDSConfigLM2.TabConstraints.tabTitle"), createLMPanel(2));

        setLayout(new BorderLayout());
        add(jTabbedPane1, BorderLayout.CENTER);
    }

    /**
     * The global table (names translated, fixed height) above the detector table of line module
     * lm.
     */
    private static JPanel createLMPanel(int lm) {
        JTable jGlobalTable = new JTable(new LMGlobalConfigTableModel(lm));
        jGlobalTable.getTableHeader().setReorderingAllowed(false);
        jGlobalTable.getColumnModel().getColumn(0).setCellRenderer(new TranslatingDefaultTableCellRenderer());
        jGlobalTable.setPreferredScrollableViewportSize(new Dimension(400, jGlobalTable.getRowHeight() * jGlobalTable.getRowCount()));

        JTable jDetectorTable = new JTable(new LMDetectorConfigTableModel(lm));
        jDetectorTable.getTableHeader().setReorderingAllowed(false);

        JPanel jLMPanel = new JPanel(new BorderLayout(0, 6));
        jLMPanel.add(new JScrollPane(jGlobalTable), BorderLayout.NORTH);
        jLMPanel.add(new JScrollPane(jDetectorTable), BorderLayout.CENTER);
        return jLMPanel;
    }
}
