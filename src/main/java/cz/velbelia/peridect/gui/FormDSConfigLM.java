/*
 * A Swing panel for viewing and editing the DS table of one LCP, whose number is held in lm. A
 * DSConfigTableModel built for that number holds the rows: serial number, address and two values.
 * The JTable shows them through a row sorter whose filter hides rows with a zero serial number
 * unless their state is NEW. The buttons read or write the table against the LCP through a
 * communication progress dialog, or load and save it as CSV through TableCSV; reading from or
 * writing to the LCP also leaves a timestamped CSV backup. The two spinners fill the selected
 * cells with a stepped series, and the panel listens to its own model to keep the save button's
 * enabled state and the visible row count current.
 */
package cz.velbelia.peridect.gui;

import cz.velbelia.lib.codec.TableCSV;
import cz.velbelia.lib.swing.dialog.ModalResult;
import cz.velbelia.peridect.config.ConfigProvider;
import cz.velbelia.peridect.config.values.DSConfig.DSState;
import cz.velbelia.peridect.gui.components.cell.DSAddressCellRenderer;
import cz.velbelia.peridect.gui.components.cell.DSSerialNumberCellRenderer;
import cz.velbelia.peridect.gui.components.cell.DSValueCellRenderer;
import cz.velbelia.peridect.guiconfig.GuiConfigProvider;
import cz.velbelia.peridect.models.table.DSConfigTableModel;

import java.awt.Dimension;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.Box;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.RowFilter;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableRowSorter;

public class FormDSConfigLM extends javax.swing.JPanel implements TableModelListener {

    /**
     * Table model for this panel's LCP, created in myInitComponents; every read and write of DS
     * data goes through it.
     */
    DSConfigTableModel model;
    /**
     * The same object as jTableDS, assigned after initComponents; it holds view indices, which
     * differ from model indices because of the row filter and the hidden fourth column.
     */
    JTable table;
    /**
     * LCP number; it is passed to the table model and the communication dialog, and it is put into
     * the backup file name.
     */
    int lm;

    
    /**
     * initComponents must run first, because myInitComponents uses jTableDS and jLblCountValue,
     * which it creates.
     */
    public FormDSConfigLM(int lm) {
        this.lm = lm;
        initComponents();
        myInitComponents();
    }
    
    /** This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jScrollPane1 = new javax.swing.JScrollPane();
        jTableDS = new javax.swing.JTable();
        jButtonsPanel = new javax.swing.JPanel();
        jBtnLoadFromLm = new javax.swing.JButton();
        jBtnSaveToLm = new javax.swing.JButton();
        jBtnLoadFromFile = new javax.swing.JButton();
        jBtnSaveToFile = new javax.swing.JButton();
        jValuePanel = new javax.swing.JPanel();
        jLblCount = new javax.swing.JLabel();
        jLblCountValue = new javax.swing.JLabel();
        jLblValueForSelectedCells = new javax.swing.JLabel();
        jEdtNewCellValue = new javax.swing.JSpinner();
        jLblPlus = new javax.swing.JLabel();
        jEdtIncrement = new javax.swing.JSpinner();
        filler1 = new Box.Filler(new Dimension(0, 0), new Dimension(0, 0), new Dimension(32767, 0));
        jBtnAddDsp = new javax.swing.JButton();

        setMinimumSize(new java.awt.Dimension(500, 300));
        setPreferredSize(new java.awt.Dimension(500, 300));
        setLayout(new java.awt.GridBagLayout());

        // Cell selection with single-interval selection on both the row and the column selection
        // model keeps any selection a single rectangle, which is the shape jLMApply fills.
        jTableDS.setCellSelectionEnabled(true);
        jTableDS.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_INTERVAL_SELECTION);
        jScrollPane1.setViewportView(jTableDS);
        jTableDS.getColumnModel().getSelectionModel()
            .setSelectionMode(javax.swing.ListSelectionModel.SINGLE_INTERVAL_SELECTION);

        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(6, 6, 6, 6);
        add(jScrollPane1, gridBagConstraints);

        jButtonsPanel.setLayout(new java.awt.GridBagLayout());

        java.util.ResourceBundle bundle = java.util.ResourceBundle.getBundle("cz/velbelia/peridect/gui/Bundle"); // NOI18N
        jBtnLoadFromLm.setText(bundle.getString("common.loadFromLCP")); // NOI18N
        jBtnLoadFromLm.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jBtnLoadFromLmActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.insets = new java.awt.Insets(6, 6, 6, 6);
        jButtonsPanel.add(jBtnLoadFromLm, gridBagConstraints);

        jBtnSaveToLm.setText(bundle.getString("common.saveToLCP")); // NOI18N
        jBtnSaveToLm.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jBtnSaveToLmActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.insets = new java.awt.Insets(6, 0, 6, 6);
        jButtonsPanel.add(jBtnSaveToLm, gridBagConstraints);

        jBtnLoadFromFile.setText(bundle.getString("common.loadFromFile")); // NOI18N
        jBtnLoadFromFile.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jBtnLoadFromFileActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.insets = new java.awt.Insets(6, 0, 6, 6);
        jButtonsPanel.add(jBtnLoadFromFile, gridBagConstraints);

        jBtnSaveToFile.setText(bundle.getString("common.saveToFile")); // NOI18N
        jBtnSaveToFile.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jBtnSaveToFileActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.insets = new java.awt.Insets(6, 0, 6, 6);
        jButtonsPanel.add(jBtnSaveToFile, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        add(jButtonsPanel, gridBagConstraints);

        jValuePanel.setLayout(new java.awt.GridBagLayout());

        jLblCount.setText(bundle.getString("FormDSConfigLM.jLblCount.text")); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.insets = new java.awt.Insets(0, 6, 6, 6);
        jValuePanel.add(jLblCount, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 6, 6);
        jValuePanel.add(jLblCountValue, gridBagConstraints);

        jLblValueForSelectedCells.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        jLblValueForSelectedCells.setText(bundle.getString("Common.valueForSelectedCells")); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 6, 6);
        jValuePanel.add(jLblValueForSelectedCells, gridBagConstraints);

        // Base value of the fill series, limited to 0..65535 and stepped by 1.
        jEdtNewCellValue.setModel(new javax.swing.SpinnerNumberModel(0, 0, 65535, 1));
        jEdtNewCellValue.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                jEdtNewCellValueStateChanged(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 5;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 6, 6);
        jValuePanel.add(jEdtNewCellValue, gridBagConstraints);

        jLblPlus.setText("+"); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 6;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 6, 6);
        jValuePanel.add(jLblPlus, gridBagConstraints);

        // Step added per selected row, limited to -65535..65535, so the series can also descend.
        jEdtIncrement.setModel(new javax.swing.SpinnerNumberModel(0, -65535, 65535, 1));
        jEdtIncrement.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                jEdtIncrementStateChanged(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 7;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 6, 6);
        jValuePanel.add(jEdtIncrement, gridBagConstraints);

        // The filler is the only item with horizontal weight, so it takes the spare width and
        // pushes the value-editing controls to the right.
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 6, 6);
        jValuePanel.add(filler1, gridBagConstraints);

        jBtnAddDsp.setText("+"); // NOI18N
        jBtnAddDsp.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jBtnAddDspActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        jValuePanel.add(jBtnAddDsp, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        add(jValuePanel, gridBagConstraints);
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Any change to either spinner refills the current selection at once; there is no separate
     * apply button.
     */
    private void jEdtNewCellValueStateChanged(javax.swing.event.ChangeEvent evt) {//GEN-FIRST:event_jEdtNewCellValueStateChanged

        jLMApply(jEdtNewCellValue, jEdtIncrement);
    }//GEN-LAST:event_jEdtNewCellValueStateChanged

    private void jEdtIncrementStateChanged(javax.swing.event.ChangeEvent evt) {//GEN-FIRST:event_jEdtIncrementStateChanged

        jLMApply(jEdtNewCellValue, jEdtIncrement);
    }//GEN-LAST:event_jEdtIncrementStateChanged

    private void jBtnLoadFromFileActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jBtnLoadFromFileActionPerformed

        loadTableFromFile();
        // A full data-change event after loading makes the sorter re-run its filter on the new
        // serial numbers and states, and it triggers tableChanged to refresh the count and the
        // save button.
        model.fireTableDataChanged();
    }//GEN-LAST:event_jBtnLoadFromFileActionPerformed

    private void jBtnSaveToFileActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jBtnSaveToFileActionPerformed

        saveTableToFile();
    }//GEN-LAST:event_jBtnSaveToFileActionPerformed

    private void jBtnLoadFromLmActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jBtnLoadFromLmActionPerformed

        // result is true only when the dialog closed with OK, so a backup is written only after a
        // successful read.
        boolean result = runCommand(DialogLMConfigCommunicationProgress.Command.READ_DS);
        model.fireTableDataChanged();
        if(result)
            autosave();
    }//GEN-LAST:event_jBtnLoadFromLmActionPerformed

    private void jBtnSaveToLmActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jBtnSaveToLmActionPerformed

        // The dialog result is ignored here, and a backup of the table is written after every
        // write attempt.
        runCommand(DialogLMConfigCommunicationProgress.Command.WRITE_DS);
        model.fireTableDataChanged();
        autosave();
    }//GEN-LAST:event_jBtnSaveToLmActionPerformed

    private void jBtnAddDspActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jBtnAddDspActionPerformed

        // The scan runs from the last row back to the first row in state WASNT_ISNT, that is, the
        // highest-index empty slot. Marking it NEW makes the filter show it even though its serial
        // number is zero. Each click adds at most one row, and when no row is WASNT_ISNT nothing
        // changes.
        for (int i = model.getRowCount() - 1; i >= 0; i--) {
            if(model.getDSState(i) != DSState.WASNT_ISNT)
                continue;
            model.setDSState(i, DSState.NEW);
            model.fireTableDataChanged();
            break;
        }
    }//GEN-LAST:event_jBtnAddDspActionPerformed

    /**
     * Each selected view row i, counted from 0 within the selection, gets offset + i * increment
     * in every selected column. With offset 100, increment 5 and three rows selected, the rows get
     * 100, 105 and 110. View indices are converted to model indices because of the filter and the
     * removed column, and cells the model reports as not editable are skipped.
     */
    private void jLMApply(JSpinner offset, JSpinner increment) {

        int[] rows = this.table.getSelectedRows();
        int[] columns = this.table.getSelectedColumns();

        for (int i = 0; i < rows.length; i++) {
            for (int j = 0; j < columns.length; j++) {
                int newValue = ((Integer)offset.getValue())
                        + i * ((Integer)increment.getValue());
                int modelRow = this.table.convertRowIndexToModel(rows[i]);
                int modelColumn = this.table.convertColumnIndexToModel(columns[j]);
                if(this.table.getModel().isCellEditable(modelRow, modelColumn))
                    this.model.setValueAt(newValue, modelRow, modelColumn);
            }
        }
    }

    private void saveTableToFile() {
        // The file chooser opens in the default config directory, and a cancelled dialog returns
        // null, which leaves nothing written.
        File path = TableCSV.saveDialog(this, GuiConfigProvider.getDefaultConfigDir());
        if(path != null) {
            TableCSV.saveToFile(path, table, 0);
        }
    }

    /**
     * Writes the table to the backup directory under the name "<default config
     * name>-LCP<lm>-<yyyy-MM-dd_HH-mm-ss>.csv", so backups of the two LCPs and of successive saves
     * get distinct names down to the second.
     */
    private void autosave() {
        File backupDir = GuiConfigProvider.getBackupDir();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
        String dateText = sdf.format(new Date());
        String filename = String.format("%s-LCP%d-%s.%s", 
                ConfigProvider.getDefaultConfig().name, lm, dateText, "csv");
        TableCSV.saveToFile(new File(backupDir, filename), table, 0);
    }

    /**
     * Cancelling the dialog leaves the table unchanged. Otherwise every row's serial number and
     * address are reset first, so rows missing from the file end up empty instead of keeping old
     * data.
     */
    private void loadTableFromFile() {
        File path = TableCSV.openDialog(this, GuiConfigProvider.getDefaultConfigDir());
        if(path != null) {

            for (int i = 0; i < model.getRowCount(); i++) {
                // The serial number column is written as a Long, because the cast in the state
                // loop below and in the row filter expects a long value.
                model.setValueAt(0L, i, 0);
                model.setValueAt(0, i, 1);
            }

            TableCSV.loadFromFile(path, table, 0);

            // States are derived from the loaded serial numbers: zero becomes WASNT_ISNT, which
            // hides the row, and any other value becomes WAS_IS.
            for (int i = 0; i < model.getRowCount(); i++) {
                if((long)model.getValueAt(i, 0) == 0L) {
                    model.setDSState(i, DSState.WASNT_ISNT);
                } else {
                    model.setDSState(i, DSState.WAS_IS);
                }
            }
        }
    }

    /**
     * Binds the model to jTableDS and sets column widths, renderers and headers. It then installs
     * the filtering sorter, registers the panel as a model listener and sets the initial count.
     * The header texts are looked up through UIManager, not the bundle used in initComponents.
     */
    private void myInitComponents() {

        this.model = new DSConfigTableModel(this.lm);

        this.table = this.jTableDS;
        this.table.setModel(model);
        this.table.getColumnModel().getColumn(0).setMaxWidth(200);
        this.table.getColumnModel().getColumn(1).setMaxWidth(100);
        this.table.getColumnModel().getColumn(2).setMaxWidth(100);
        this.table.getColumnModel().getColumn(3).setMaxWidth(100);

        this.table.getColumnModel().getColumn(0).setCellRenderer(new DSSerialNumberCellRenderer());
        this.table.getColumnModel().getColumn(1).setCellRenderer(new DSAddressCellRenderer());
        this.table.getColumnModel().getColumn(2).setCellRenderer(new DSValueCellRenderer());
        this.table.getColumnModel().getColumn(3).setCellRenderer(new DSValueCellRenderer());

        this.table.getColumnModel().getColumn(0).setHeaderValue(UIManager.getString("Common.serialNumber"));
        this.table.getColumnModel().getColumn(1).setHeaderValue(UIManager.getString("Common.address"));
        this.table.getColumnModel().getColumn(2).setHeaderValue(UIManager.getString("FormDSConfigLM.option1"));
        this.table.getColumnModel().getColumn(3).setHeaderValue(UIManager.getString("FormDSConfigLM.option2"));

        // Only the view column is removed, so the model keeps its fourth column while the view
        // shows three, and view column indices no longer equal model indices.
        this.table.removeColumn(this.table.getColumnModel().getColumn(3));

        TableRowSorter<DSConfigTableModel> sorter = new TableRowSorter<>(model);
        table.setRowSorter(sorter);

        // show only rows with a serial number or rows newly added by the user
        RowFilter<DSConfigTableModel, Integer> rf =
                new RowFilter<DSConfigTableModel, Integer>(){
            @Override
            public boolean include(Entry<? extends DSConfigTableModel, ? extends Integer> entry) {
                int row = entry.getIdentifier();
                DSConfigTableModel model = entry.getModel();
                // Entry values are indexed by model column, so index 0 is the serial number. The
                // cast requires that column to hold Long values.
                return (long)entry.getValue(0) > 0L ||
                        model.getDSState(row) == DSState.NEW;
            }
        };
        sorter.setRowFilter(rf);

        // Registered after setModel so that the listener is on the model the table actually shows.
        table.getModel().addTableModelListener(this);

        updateCount();
    }

    private MainWindow getMainWindow() {
        return MainWindow.getInstance();
    }

    /**
     * Online watching in the main window is switched off while the modal dialog runs and switched
     * back on once it returns. The result is true only for ModalResult.OK.
     */
    private boolean runCommand(DialogLMConfigCommunicationProgress.Command command) {
        DialogProgress dcp = new DialogLMConfigCommunicationProgress(this, this.lm, command);

        getMainWindow().setOnlineWatch(false);
        boolean result = dcp.showDialog() == ModalResult.OK;
        getMainWindow().setOnlineWatch(true);
        return result;
    }

    @Override
    public void tableChanged(TableModelEvent e) {
        // Writing to the LCP is allowed only while the model reports every address as valid, and
        // this is re-checked on each model change.
        jBtnSaveToLm.setEnabled(model.isAllAddressesValid());
        // The count is deferred so that it is read after every listener, the table's sorter
        // included, has handled this same change.
        SwingUtilities.invokeLater(this::updateCount);
    }

    private void updateCount() {
        // Uses the view row count, so it counts only rows that pass the filter, not all model
        // rows.
        jLblCountValue.setText(Integer.toString(table.getRowCount()));
    }


    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.Box.Filler filler1;
    private javax.swing.JButton jBtnAddDsp;
    private javax.swing.JButton jBtnLoadFromFile;
    private javax.swing.JButton jBtnLoadFromLm;
    private javax.swing.JButton jBtnSaveToFile;
    private javax.swing.JButton jBtnSaveToLm;
    private javax.swing.JPanel jButtonsPanel;
    private javax.swing.JSpinner jEdtIncrement;
    private javax.swing.JSpinner jEdtNewCellValue;
    private javax.swing.JLabel jLblCount;
    private javax.swing.JLabel jLblCountValue;
    private javax.swing.JLabel jLblPlus;
    private javax.swing.JLabel jLblValueForSelectedCells;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JTable jTableDS;
    private javax.swing.JPanel jValuePanel;
    // End of variables declaration//GEN-END:variables
}
