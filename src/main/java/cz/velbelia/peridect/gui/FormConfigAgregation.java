/*
 * Panel for editing aggregation settings in three tabs, each holding a table bound to its own
 * AgregationTableModel of type PREALARM, ALARM1 or ALARM2. The constructor first builds the
 * components in initComponents and then runs initTable on each table. initTable must come second
 * because it works on the columns that exist only once the table models are set. One camera combo
 * box serves as the editor and renderer of column 3 in all three tables. Two copy buttons per tab
 * overwrite that tab's table with the cell values of one of the other two tables through
 * copyTable.
 */
package cz.velbelia.peridect.gui;

import cz.velbelia.lib.swing.cell.ComboBoxCellEditor;
import cz.velbelia.lib.swing.cell.ComboBoxCellRenderer;
import cz.velbelia.lib.swing.table.Pack;
import cz.velbelia.peridect.config.values.enums.Prefix;
import cz.velbelia.peridect.gui.components.NumberRenderer;
import cz.velbelia.peridect.gui.components.cell.DevicePinCellEditor;

import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.TableModel;

/**
 * Panel nastavení agregace.
 */
public class FormConfigAgregation extends javax.swing.JPanel {

  /** Creates new form FormConfigAgregation */
  public FormConfigAgregation() {
    // Creates and lays out every component and assigns the table models; it must run before the
    // next call, which configures columns these models define.
    initComponents();
    // Applies renderers, editors, header texts and widths to the columns of the three aggregation
    // tables.
    myInitComponents();
  }

  // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
  private void initComponents() {
    jCameraBox = new javax.swing.JComboBox<String>();
    jAgregateTabs = new javax.swing.JTabbedPane();
    jPrealarmPanel = new javax.swing.JPanel();
    jScrollPane3 = new javax.swing.JScrollPane();
    jAgregatePrealarmTable = new cz.velbelia.lib.swing.JVelbeliaTable();
    jCopyPFromA1 = new javax.swing.JButton();
    jCopyPFromA2 = new javax.swing.JButton();
    jAlarm1Panel = new javax.swing.JPanel();
    jScrollPane1 = new javax.swing.JScrollPane();
    jAgregateAlarm1Table = new cz.velbelia.lib.swing.JVelbeliaTable();
    jCopyA1fromP = new javax.swing.JButton();
    jCopyA1fromA2 = new javax.swing.JButton();
    jAlarm2Panel = new javax.swing.JPanel();
    jScrollPane2 = new javax.swing.JScrollPane();
    jAgregateAlarm2Table = new cz.velbelia.lib.swing.JVelbeliaTable();
    jCopyA2FromP = new javax.swing.JButton();
    jCopyA2FromA1 = new javax.swing.JButton();

    // This combo box is never added to any panel; it only supplies the camera choices used by the
    // column 3 editor and renderer that initTable installs.
    jCameraBox.setModel(new cz.velbelia.peridect.models.combobox.CamerasComboBoxModel());
    jCameraBox.setToolTipText("");

    setToolTipText("");

    jPrealarmPanel.setLayout(new java.awt.GridBagLayout());

    // Each tab's table gets a separate model instance, and the Type constant selects which
    // aggregation set it holds; initTable later picks the matching ID prefix by comparing against
    // this same table reference.
    jAgregatePrealarmTable.setModel(new cz.velbelia.peridect.models.table.AgregationTableModel(cz.velbelia.peridect.models.table.AgregationTableModel.Type.PREALARM));
    // Column dragging is disabled so the view keeps the column order that initTable configures by
    // index.
    jAgregatePrealarmTable.getTableHeader().setReorderingAllowed(false);
    jScrollPane3.setViewportView(jAgregatePrealarmTable);

    // The scroll pane sits in grid row 1, spans three grid columns and carries all the weight, so
    // it takes every extra pixel while the copy buttons in row 0 keep their preferred size.
    java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.gridwidth = 3;
    gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
    gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.weighty = 1.0;
    gridBagConstraints.insets = new java.awt.Insets(0, 6, 6, 6);
    jPrealarmPanel.add(jScrollPane3, gridBagConstraints);

    jCopyPFromA1.setIcon(new javax.swing.ImageIcon(getClass().getResource("/cz/velbelia/peridect/gui/resources/16x16/edit-copy.png"))); // NOI18N
    // The bundle is loaded once here and reused for every button text and tab title that follows.
    java.util.ResourceBundle bundle = java.util.ResourceBundle.getBundle("cz/velbelia/peridect/gui/Bundle"); // NOI18N
    jCopyPFromA1.setText(bundle.getString("FormConfigAgregation.jCopyPFromA1.text")); // NOI18N
    // Each copy button delegates to a named handler, which calls copyTable with this tab's table
    // as destination.
    jCopyPFromA1.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        jCopyPFromA1ActionPerformed(evt);
      }
    });
    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
    gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
    gridBagConstraints.insets = new java.awt.Insets(6, 6, 6, 6);
    jPrealarmPanel.add(jCopyPFromA1, gridBagConstraints);

    jCopyPFromA2.setIcon(new javax.swing.ImageIcon(getClass().getResource("/cz/velbelia/peridect/gui/resources/16x16/edit-copy.png"))); // NOI18N
    jCopyPFromA2.setText(bundle.getString("FormConfigAgregation.jCopyPFromA2.text")); // NOI18N
    jCopyPFromA2.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        jCopyPFromA2ActionPerformed(evt);
      }
    });
    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
    gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
    gridBagConstraints.insets = new java.awt.Insets(6, 6, 6, 6);
    jPrealarmPanel.add(jCopyPFromA2, gridBagConstraints);

    // Tabs are added in the order prealarm, alarm 1, alarm 2.
    jAgregateTabs.addTab(bundle.getString("FormConfigAgregation.jPrealarmPanel.TabConstraints.tabTitle"), jPrealarmPanel); // NOI18N

    jAlarm1Panel.setLayout(new java.awt.GridBagLayout());

    jAgregateAlarm1Table.setModel(new cz.velbelia.peridect.models.table.AgregationTableModel(cz.velbelia.peridect.models.table.AgregationTableModel.Type.ALARM1));
    jAgregateAlarm1Table.getTableHeader().setReorderingAllowed(false);
    jScrollPane1.setViewportView(jAgregateAlarm1Table);

    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.gridwidth = 3;
    gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
    gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.weighty = 1.0;
    gridBagConstraints.insets = new java.awt.Insets(0, 6, 6, 6);
    jAlarm1Panel.add(jScrollPane1, gridBagConstraints);

    jCopyA1fromP.setIcon(new javax.swing.ImageIcon(getClass().getResource("/cz/velbelia/peridect/gui/resources/16x16/edit-copy.png"))); // NOI18N
    jCopyA1fromP.setText(bundle.getString("FormConfigAgregation.jCopyA1fromP.text")); // NOI18N
    jCopyA1fromP.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        jCopyA1fromPActionPerformed(evt);
      }
    });
    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
    gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
    gridBagConstraints.insets = new java.awt.Insets(6, 6, 6, 6);
    jAlarm1Panel.add(jCopyA1fromP, gridBagConstraints);

    jCopyA1fromA2.setIcon(new javax.swing.ImageIcon(getClass().getResource("/cz/velbelia/peridect/gui/resources/16x16/edit-copy.png"))); // NOI18N
    jCopyA1fromA2.setText(bundle.getString("FormConfigAgregation.jCopyA1fromA2.text")); // NOI18N
    jCopyA1fromA2.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        jCopyA1fromA2ActionPerformed(evt);
      }
    });
    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
    gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
    gridBagConstraints.insets = new java.awt.Insets(6, 6, 6, 6);
    jAlarm1Panel.add(jCopyA1fromA2, gridBagConstraints);

    jAgregateTabs.addTab(bundle.getString("FormConfigAgregation.jAlarm1Panel.TabConstraints.tabTitle"), jAlarm1Panel); // NOI18N

    jAlarm2Panel.setLayout(new java.awt.GridBagLayout());

    jAgregateAlarm2Table.setModel(new cz.velbelia.peridect.models.table.AgregationTableModel(cz.velbelia.peridect.models.table.AgregationTableModel.Type.ALARM2));
    jAgregateAlarm2Table.getTableHeader().setReorderingAllowed(false);
    jScrollPane2.setViewportView(jAgregateAlarm2Table);

    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.gridwidth = 3;
    gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
    gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.weighty = 1.0;
    gridBagConstraints.insets = new java.awt.Insets(0, 6, 6, 6);
    jAlarm2Panel.add(jScrollPane2, gridBagConstraints);

    jCopyA2FromP.setIcon(new javax.swing.ImageIcon(getClass().getResource("/cz/velbelia/peridect/gui/resources/16x16/edit-copy.png"))); // NOI18N
    jCopyA2FromP.setText(bundle.getString("FormConfigAgregation.jCopyA2FromP.text")); // NOI18N
    jCopyA2FromP.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        jCopyA2FromPActionPerformed(evt);
      }
    });
    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
    gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
    gridBagConstraints.insets = new java.awt.Insets(6, 6, 6, 6);
    jAlarm2Panel.add(jCopyA2FromP, gridBagConstraints);

    jCopyA2FromA1.setIcon(new javax.swing.ImageIcon(getClass().getResource("/cz/velbelia/peridect/gui/resources/16x16/edit-copy.png"))); // NOI18N
    jCopyA2FromA1.setText(bundle.getString("FormConfigAgregation.jCopyA2FromA1.text")); // NOI18N
    jCopyA2FromA1.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        jCopyA2FromA1ActionPerformed(evt);
      }
    });
    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
    gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
    gridBagConstraints.insets = new java.awt.Insets(6, 6, 6, 6);
    jAlarm2Panel.add(jCopyA2FromA1, gridBagConstraints);

    jAgregateTabs.addTab(bundle.getString("FormConfigAgregation.jAlarm2Panel.TabConstraints.tabTitle"), jAlarm2Panel); // NOI18N

    // The tabbed pane alone fills the whole panel both horizontally and vertically.
    javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
    setLayout(layout);
    layout.setHorizontalGroup(
      layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
      .addComponent(jAgregateTabs, javax.swing.GroupLayout.Alignment.TRAILING)
    );
    layout.setVerticalGroup(
      layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
      .addComponent(jAgregateTabs)
    );
  }// </editor-fold>//GEN-END:initComponents

  /**
   * Overwrites the prealarm table with the alarm 1 values; copyTable takes the destination first
   * and the source second.
   */
  private void jCopyPFromA1ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jCopyPFromA1ActionPerformed
    copyTable(jAgregatePrealarmTable, jAgregateAlarm1Table);
  }//GEN-LAST:event_jCopyPFromA1ActionPerformed

  /**
   * Overwrites the prealarm table with the alarm 2 values.
   */
  private void jCopyPFromA2ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jCopyPFromA2ActionPerformed
    copyTable(jAgregatePrealarmTable, jAgregateAlarm2Table);
  }//GEN-LAST:event_jCopyPFromA2ActionPerformed

  /**
   * Overwrites the alarm 1 table with the prealarm values.
   */
  private void jCopyA1fromPActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jCopyA1fromPActionPerformed
    copyTable(jAgregateAlarm1Table, jAgregatePrealarmTable);
  }//GEN-LAST:event_jCopyA1fromPActionPerformed

  /**
   * Overwrites the alarm 1 table with the alarm 2 values.
   */
  private void jCopyA1fromA2ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jCopyA1fromA2ActionPerformed
    copyTable(jAgregateAlarm1Table, jAgregateAlarm2Table);
  }//GEN-LAST:event_jCopyA1fromA2ActionPerformed

  /**
   * Overwrites the alarm 2 table with the prealarm values.
   */
  private void jCopyA2FromPActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jCopyA2FromPActionPerformed
    copyTable(jAgregateAlarm2Table, jAgregatePrealarmTable);
  }//GEN-LAST:event_jCopyA2FromPActionPerformed

  /**
   * Overwrites the alarm 2 table with the alarm 1 values.
   */
  private void jCopyA2FromA1ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jCopyA2FromA1ActionPerformed
    copyTable(jAgregateAlarm2Table, jAgregateAlarm1Table);
  }//GEN-LAST:event_jCopyA2FromA1ActionPerformed

  /**
   * Configures the six columns of one aggregation table by index: ID, first and last detector,
   * camera, a pin column and description. It must be called after the table's model is set, since
   * it reads columns 0 to 5 from the column model.
   */
  private void initTable(JTable table) {
    Prefix idPrefix;
    // The ID prefix is chosen by reference identity. The prealarm and alarm 1 tables get their own
    // prefixes, and any other table, including one not on this panel, falls back to the alarm 2
    // prefix.
    if (table == jAgregatePrealarmTable) {
      idPrefix = Prefix.AGREGATION_PREALARM;
    }
    else if (table == jAgregateAlarm1Table) {
      idPrefix = Prefix.AGREGATION_ALARM1;
    }
    else {
      idPrefix = Prefix.AGREGATION_ALARM2;
    }

    // column setup
    table.getColumnModel().getColumn(0).setCellRenderer(new NumberRenderer(idPrefix.getFormat()));
    // Header texts are read from UIManager, so these keys must be registered there before the
    // panel is built; UIManager returns null for a key it does not have.
    table.getColumnModel().getColumn(0).setHeaderValue(UIManager.getString("Common.id"));
    // Detector range columns 1 and 2 start at 100 pixels and can grow to at most 160. Both render
    // with the detector number format rather than the table's ID format.
    table.getColumnModel().getColumn(1).setPreferredWidth(100);
    table.getColumnModel().getColumn(1).setMaxWidth(160);
    table.getColumnModel().getColumn(1).setCellRenderer(new NumberRenderer(Prefix.DETECTOR.getFormat()));
    table.getColumnModel().getColumn(1).setHeaderValue(UIManager.getString("FormConfigAgregation.jAgregationTable.first"));
    table.getColumnModel().getColumn(2).setPreferredWidth(100);
    table.getColumnModel().getColumn(2).setMaxWidth(160);
    table.getColumnModel().getColumn(2).setCellRenderer(new NumberRenderer(Prefix.DETECTOR.getFormat()));
    table.getColumnModel().getColumn(2).setHeaderValue(UIManager.getString("FormConfigAgregation.jAgregationTable.last"));
    table.getColumnModel().getColumn(3).setPreferredWidth(220);
    table.getColumnModel().getColumn(3).setMaxWidth(280);
    table.getColumnModel().getColumn(3).setHeaderValue(UIManager.getString("FormConfigAgregation.jAgregationTable.camera"));
    // All three tables share the same jCameraBox instance as editor and renderer, so its model is
    // the single source of camera choices for column 3.
    table.getColumnModel().getColumn(3).setCellEditor(new ComboBoxCellEditor(jCameraBox));
    table.getColumnModel().getColumn(3).setCellRenderer(new ComboBoxCellRenderer(jCameraBox));
    // Equal preferred and maximum widths keep the pin column at 100 pixels.
    table.getColumnModel().getColumn(4).setPreferredWidth(100);
    table.getColumnModel().getColumn(4).setMaxWidth(100);
    table.getColumnModel().getColumn(4).setHeaderValue(UIManager.getString("FormConfigAgregation.jAgregationTable.preposition"));
    table.getColumnModel().getColumn(4).setCellEditor(new DevicePinCellEditor(true, 3));
    // The description column has no width limits set and only loses the ability to be resized by
    // the user.
    table.getColumnModel().getColumn(5).setResizable(false);
    table.getColumnModel().getColumn(5).setHeaderValue(UIManager.getString("Common.description"));

    Pack.packColumn(table, 0, 4);
  }

  /**
   * Called once from the constructor after initComponents. The three tables get the same column
   * setup and differ only in their ID prefix.
   */
  private void myInitComponents() {

    initTable(jAgregatePrealarmTable);
    initTable(jAgregateAlarm1Table);
    initTable(jAgregateAlarm2Table);

  }
  // Variables declaration - do not modify//GEN-BEGIN:variables
  private javax.swing.JTable jAgregateAlarm1Table;
  private javax.swing.JTable jAgregateAlarm2Table;
  private javax.swing.JTable jAgregatePrealarmTable;
  private javax.swing.JTabbedPane jAgregateTabs;
  private javax.swing.JPanel jAlarm1Panel;
  private javax.swing.JPanel jAlarm2Panel;
  /**
   * Shared by all three tables as the camera editor and renderer in column 3, and never shown on
   * the panel itself.
   */
  private javax.swing.JComboBox<String> jCameraBox;
  private javax.swing.JButton jCopyA1fromA2;
  private javax.swing.JButton jCopyA1fromP;
  private javax.swing.JButton jCopyA2FromA1;
  private javax.swing.JButton jCopyA2FromP;
  private javax.swing.JButton jCopyPFromA1;
  private javax.swing.JButton jCopyPFromA2;
  private javax.swing.JPanel jPrealarmPanel;
  private javax.swing.JScrollPane jScrollPane1;
  private javax.swing.JScrollPane jScrollPane2;
  private javax.swing.JScrollPane jScrollPane3;
  // End of variables declaration//GEN-END:variables

  //~ Methody ------------------------------------------------------------------

  private void copyTable(JTable destination, JTable source) {
    // Copies cell by cell through the table models, so values go straight to the destination
    // model's setValueAt, whatever the view shows. Row and column counts come from the source
    // only, so the destination must accept every index the source has. For example, a source with
    // 4 rows and 6 columns makes 24 setValueAt calls on the destination.
    TableModel sourceModel = source.getModel();
    TableModel destinationModel = destination.getModel();
    int col_cnt = sourceModel.getColumnCount();
    int row_cnt = sourceModel.getRowCount();

    // The loop starts at column 0, so the destination's ID cells are overwritten with the source's
    // values as well.
    for (int c = 0; c < col_cnt; c++) {
      for (int r = 0; r < row_cnt; r++) {
        destinationModel.setValueAt(sourceModel.getValueAt(r, c), r, c);
      }
    }
  }
}
