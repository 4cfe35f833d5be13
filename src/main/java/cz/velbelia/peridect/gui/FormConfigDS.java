/*
 * Swing panel for editing detector segments and the detectors they cover. The upper table lists
 * segments. Selecting one, or any change to the segment data, reinstalls a row filter on the lower
 * detectors table. Only detectors whose 1-based model position lies between the segment's addr1
 * and addr2 then stay visible. The two spinners on the detectors' label row fill the selected
 * detector cells with a base value plus a per-row increment whenever either spinner changes.
 */
package cz.velbelia.peridect.gui;

import cz.velbelia.lib.swing.JVelbeliaTable;
import cz.velbelia.lib.swing.cell.ComboBoxCellEditor;
import cz.velbelia.lib.swing.cell.ComboBoxCellRenderer;
import cz.velbelia.lib.swing.table.Pack;
import cz.velbelia.peridect.config.values.DetectorsSegment;
import cz.velbelia.peridect.config.values.enums.Prefix;
import cz.velbelia.peridect.gui.components.NumberRenderer;
import cz.velbelia.peridect.models.combobox.DetectorsSegmentsComboBoxModel;
import cz.velbelia.peridect.models.table.DetectorsSegmentsTableModel;
import cz.velbelia.peridect.models.table.DetectorsTableModel;

import javax.swing.JComponent;
import javax.swing.RowFilter;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableRowSorter;

@SuppressWarnings("serial")
public class FormConfigDS extends javax.swing.JPanel {

    /**
     * Creates new form FormConfigDS
     */
    public FormConfigDS() {
        // initComponents has to run first: it creates the tables and sets their models, which
        // myInitComponents then reads by column index and casts.
        initComponents();
        myInitComponents();
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {
        java.awt.GridBagConstraints gridBagConstraints;

        jSegmentComboBox = new javax.swing.JComboBox<String>();
        jSegmentsLabel = new javax.swing.JLabel();
        jScrollPane1 = new javax.swing.JScrollPane();
        jSegmentsTable = new JVelbeliaTable();
        jDetectorsLabel = new javax.swing.JLabel();
        jScrollPane2 = new javax.swing.JScrollPane();
        jDetectorsTable = new JVelbeliaTable();
        jAutoIncrement = new javax.swing.JSpinner();
        jBaseValue = new javax.swing.JSpinner();
        jLblSelectedCellsValue = new javax.swing.JLabel();
        jLblPlus = new javax.swing.JLabel();

        // This one combo box is used as both editor and renderer for column 5 of the segments
        // table, set up in myInitComponents, so its model supplies the choices offered there.
        jSegmentComboBox.setModel(new DetectorsSegmentsComboBoxModel());

        setMinimumSize(new java.awt.Dimension(500, 272));
        setPreferredSize(new java.awt.Dimension(500, 300));
        setLayout(new java.awt.GridBagLayout());

        java.util.ResourceBundle bundle = java.util.ResourceBundle.getBundle("cz/velbelia/peridect/gui/Bundle"); // NOI18N
        jSegmentsLabel.setText(bundle.getString("FormConfigDS.jSegmentsLabel.text")); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 7;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(6, 6, 6, 6);
        add(jSegmentsLabel, gridBagConstraints);

        jSegmentsTable.setModel(new DetectorsSegmentsTableModel());
        jSegmentsTable.getTableHeader().setReorderingAllowed(false);
        jScrollPane1.setViewportView(jSegmentsTable);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 7;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(0, 6, 24, 6);
        add(jScrollPane1, gridBagConstraints);

        jDetectorsLabel.setText(bundle.getString("FormConfigDS.jDetectorsLabel.text")); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(6, 6, 6, 6);
        add(jDetectorsLabel, gridBagConstraints);

        jDetectorsTable.setModel(new DetectorsTableModel());
        // Column selection together with single-interval selection lets the user pick one
        // rectangular block of cells, which applyValueChanged walks row by row and column by
        // column.
        jDetectorsTable.setColumnSelectionAllowed(true);
        jDetectorsTable.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_INTERVAL_SELECTION);
        jDetectorsTable.getTableHeader().setReorderingAllowed(false);
        jScrollPane2.setViewportView(jDetectorsTable);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.gridwidth = 7;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.ipadx = 732;
        gridBagConstraints.ipady = 139;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(0, 6, 6, 6);
        add(jScrollPane2, gridBagConstraints);

        // Whole-number step between consecutive selected rows, from -1000 to 1000;
        // applyValueChanged casts its value straight to int.
        jAutoIncrement.setModel(new javax.swing.SpinnerNumberModel(0, -1000, 1000, 1));
        jAutoIncrement.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                jAutoIncrementStateChanged(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 6;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(6, 6, 6, 6);
        add(jAutoIncrement, gridBagConstraints);

        // Value for the first selected row, a double from 0 to 9999; later rows add the increment,
        // so written values can still go below 0 or above 9999.
        jBaseValue.setModel(new javax.swing.SpinnerNumberModel(0.0d, 0.0d, 9999.0d, 1.0d));
        jBaseValue.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                jBaseValueStateChanged(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(6, 6, 6, 6);
        add(jBaseValue, gridBagConstraints);

        // This label, the base spinner, the "+" label and the increment spinner sit in grid
        // columns 3 to 6 of row 2, so the row reads as base plus increment.
        jLblSelectedCellsValue.setText(bundle.getString("FormConfigDS.jLblSelectedCellsValue.text")); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(6, 6, 6, 6);
        add(jLblSelectedCellsValue, gridBagConstraints);

        jLblPlus.setText("+"); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 5;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(6, 6, 6, 6);
        add(jLblPlus, gridBagConstraints);
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Every change of the base spinner, including each arrow step, immediately rewrites the
     * currently selected detector cells.
     */
    private void jBaseValueStateChanged(javax.swing.event.ChangeEvent evt) {//GEN-FIRST:event_jBaseValueStateChanged
        applyValueChanged();
    }//GEN-LAST:event_jBaseValueStateChanged

    /**
     * Any change of the increment likewise recomputes all selected cells from the current base.
     */
    private void jAutoIncrementStateChanged(javax.swing.event.ChangeEvent evt) {//GEN-FIRST:event_jAutoIncrementStateChanged
        applyValueChanged();
    }//GEN-LAST:event_jAutoIncrementStateChanged

    /**
     * Configures renderers, headers and widths by fixed column index, so both table models must
     * keep the column order used here; then builds the sorter and registers what re-triggers the
     * filter.
     */
    private void myInitComponents() {
        // segments table renderers and editors.
        jSegmentsTable.getColumnModel().getColumn(0).setCellRenderer(new NumberRenderer(Prefix.SEGMENT.getFormat()));
        // Header texts come from UIManager defaults rather than the form bundle;
        // UIManager.getString returns null for a missing key.
        jSegmentsTable.getColumnModel().getColumn(0).setHeaderValue(UIManager.getString("Common.id"));

        jSegmentsTable.getColumnModel().getColumn(1).setMaxWidth(80);
        jSegmentsTable.getColumnModel().getColumn(1).setCellRenderer(new NumberRenderer(Prefix.DETECTOR.getFormat()));
        jSegmentsTable.getColumnModel().getColumn(1).setHeaderValue(UIManager.getString("FormConfigDS.jSegmentsTable.addr1"));

        jSegmentsTable.getColumnModel().getColumn(2).setMaxWidth(80);
        jSegmentsTable.getColumnModel().getColumn(2).setCellRenderer(new NumberRenderer(Prefix.DETECTOR.getFormat()));
        jSegmentsTable.getColumnModel().getColumn(2).setHeaderValue(UIManager.getString("FormConfigDS.jSegmentsTable.addr2"));

        jSegmentsTable.getColumnModel().getColumn(3).setPreferredWidth(100);
        jSegmentsTable.getColumnModel().getColumn(3).setMaxWidth(100);
        jSegmentsTable.getColumnModel().getColumn(3).setHeaderValue(UIManager.getString("FormConfigDS.jSegmentsTable.cyclic"));
        
        jSegmentsTable.getColumnModel().getColumn(4).setPreferredWidth(100);
        jSegmentsTable.getColumnModel().getColumn(4).setMaxWidth(100);
        jSegmentsTable.getColumnModel().getColumn(4).setHeaderValue(UIManager.getString("FormConfigDS.jSegmentsTable.master"));

        jSegmentsTable.getColumnModel().getColumn(5).setMaxWidth(180);
        jSegmentsTable.getColumnModel().getColumn(5).setPreferredWidth(140);
        jSegmentsTable.getColumnModel().getColumn(5).setHeaderValue(UIManager.getString("FormConfigDS.jSegmentsTable.ref"));
        // Column 5 edits and draws its cells through the single jSegmentComboBox created in
        // initComponents.
        jSegmentsTable.getColumnModel().getColumn(5).setCellEditor(new ComboBoxCellEditor(jSegmentComboBox));
        jSegmentsTable.getColumnModel().getColumn(5).setCellRenderer(new ComboBoxCellRenderer(jSegmentComboBox));

        jSegmentsTable.getColumnModel().getColumn(6).setHeaderValue(UIManager.getString("Common.description"));        
        
        ((JComponent)jSegmentsTable.getDefaultRenderer(Boolean.class)).setOpaque(true);
        Pack.packColumn(jSegmentsTable, 0, 4);

        // detectors table editors and renderers.
        jDetectorsTable.getColumnModel().getColumn(0).setCellRenderer(new NumberRenderer(Prefix.DETECTOR.getFormat()));
        jDetectorsTable.getColumnModel().getColumn(0).setHeaderValue(UIManager.getString("Common.id"));        
        
        jDetectorsTable.getColumnModel().getColumn(1).setHeaderValue(UIManager.getString("FormConfigDS.jDetectorsTable.tw_prealarm"));
        jDetectorsTable.getColumnModel().getColumn(2).setHeaderValue(UIManager.getString("FormConfigDS.jDetectorsTable.prealarm_act"));
        jDetectorsTable.getColumnModel().getColumn(3).setHeaderValue(UIManager.getString("FormConfigDS.jDetectorsTable.tw_alarm"));
        
        jDetectorsTable.getColumnModel().getColumn(4).setCellRenderer(new NumberRenderer(Prefix.DETECTOR.getFormat()));
        jDetectorsTable.getColumnModel().getColumn(4).setHeaderValue(UIManager.getString("FormConfigDS.jDetectorsTable.addr1"));
        
        jDetectorsTable.getColumnModel().getColumn(5).setCellRenderer(new NumberRenderer(Prefix.DETECTOR.getFormat()));
        jDetectorsTable.getColumnModel().getColumn(5).setHeaderValue(UIManager.getString("FormConfigDS.jDetectorsTable.addr2"));
        
        // Pack the columns (compute optimal widthes)
        Pack.packColumn(jDetectorsTable, 0, 4);
        
        // initialize the table data +  apply newFilter when any data change
        segmentModel = (DetectorsSegmentsTableModel) jSegmentsTable.getModel();
        // The casts rely on the models installed in initComponents; the sorter wraps the detectors
        // model so the filter receives model row indices.
        detectorsModel = (DetectorsTableModel) jDetectorsTable.getModel();
        detectorsSorter = new TableRowSorter<DetectorsTableModel>(detectorsModel);
        
        // Columns 0 to 5 are made unsortable, so the view keeps model order: detector ids follow
        // row positions, and the per-row increment in applyValueChanged follows the visible order.
        detectorsSorter.setSortable(0, false);
        detectorsSorter.setSortable(1, false);
        detectorsSorter.setSortable(2, false);
        detectorsSorter.setSortable(3, false);
        detectorsSorter.setSortable(4, false);
        detectorsSorter.setSortable(5, false);
        
        jDetectorsTable.setRowSorter(detectorsSorter);

        // The filter reads the selected segment when rows are evaluated, not when it is created,
        // so it is reinstalled after every segment-data or selection change to make the sorter
        // re-check each detector row.
        segmentModel.addTableModelListener((e) -> newFilter());
        jSegmentsTable.getSelectionModel().addListSelectionListener((e) -> newFilter());
        
        // Initial call: while no segment row is selected, the filter hides every detector.
        newFilter();
    }

    // detectors models
    DetectorsTableModel detectorsModel;
    /**
     * newFilter replaces this sorter's row filter, and applyValueChanged depends on it through the
     * table's view-to-model index conversion.
     */
    TableRowSorter<DetectorsTableModel> detectorsSorter;
    // segments model
    DetectorsSegmentsTableModel segmentModel;

    /**
     * Filter the detectors in the table according to the selected segment.
     */
    private void newFilter() {
        // A new filter object is set each time because setRowFilter is what makes the sorter
        // recompute the visible rows.
        detectorsSorter.setRowFilter(new RowFilter<DetectorsTableModel, Integer>() {
            @Override
            public boolean include(RowFilter.Entry<? extends DetectorsTableModel, ? extends Integer> entry) {
                // The identifier is the model row index, so model row 0 stands for detector id 1.
                // Example: a segment with addr1 4 and addr2 6 shows model rows 3, 4 and 5, because
                // both bounds are inclusive.
                int id = entry.getIdentifier() + 1;

                int selectedRow = jSegmentsTable.getSelectedRow();
                // Without a selected segment no detector is shown; when addr1 is greater than
                // addr2 the range is empty as well.
                if (selectedRow < 0) {
                    return false;
                }

                // The segment is fetched again for each detector row, so edited addr1 and addr2
                // values take effect on the next reinstall.
                DetectorsSegment segment = segmentModel.getSegment(selectedRow);

                if (id < segment.getAddr1() || id > segment.getAddr2()) {
                    return false;
                }
                return true;
            }
        });
    }
    
    /**
     * Writes base + i × increment into each selected detector cell, where i is the row's position
     * within the selection (0 for the top row); all selected columns of one row get the same
     * number. Example: base 10, increment 2, three rows selected in columns 4 and 5 gives 10, 12
     * and 14 in both columns. With nothing selected the loops do not run.
     */
    private void applyValueChanged()
    {
        int[] rows = jDetectorsTable.getSelectedRows();
        int[] columns = jDetectorsTable.getSelectedColumns();
        
        // Writes go straight to the model, so row and column below must be model indices.
        DefaultTableModel model = (DefaultTableModel) jDetectorsTable.getModel();
        
        for(int i = 0; i < rows.length; i++)
        {
            for(int j = 0; j < columns.length; j++)
            {
                // Rows need conversion because the filter hides detectors outside the segment:
                // view row 0 can be model row 3 when the segment starts at address 4.
                int row = jDetectorsTable.convertRowIndexToModel(rows[i]);
                int col = jDetectorsTable.convertColumnIndexToModel(columns[j]);
                
                // base value plus autoincrement
                double newValue = ((Number) jBaseValue.getValue()).doubleValue() + 
                                    i * ((int) jAutoIncrement.getValue());
                
                // The number is cast per model column: float for columns 1 and 3, and int for
                // columns 2, 4 and 5, truncating toward zero, so 2.7 becomes 2; base 1 with
                // increment -1 gives -1 on the third selected row.
                Object newValObj = null;
                switch (col) {
                    // ID does not change
                    case 0: 
                        break;
                    // Twf. float
                    case 1: 
                        newValObj = (float) newValue;
                        break;
                    // pre-alarm. Act. int
                    case 2: 
                        newValObj = (int) newValue;
                        break;
                    // Twa. float
                    case 3: 
                        newValObj = (float) newValue;
                        break;
                    // addr1 int
                    case 4: 
                        newValObj = (int) newValue;
                        break;
                    // addr2 int
                    case 5: 
                        newValObj = (int) newValue;
                        break;
                }
                
                model.setValueAt(newValObj, row, col);
            }
        }
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JSpinner jAutoIncrement;
    private javax.swing.JSpinner jBaseValue;
    private javax.swing.JLabel jDetectorsLabel;
    private javax.swing.JTable jDetectorsTable;
    private javax.swing.JLabel jLblPlus;
    private javax.swing.JLabel jLblSelectedCellsValue;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JScrollPane jScrollPane2;
    private javax.swing.JComboBox<String> jSegmentComboBox;
    private javax.swing.JLabel jSegmentsLabel;
    private javax.swing.JTable jSegmentsTable;
    // End of variables declaration//GEN-END:variables
}
