/*
 * Panel listing camera devices in one table bound to a CameraTableModel. A protocol combo box
 * serves as the editor and renderer of column 1, and column 9 holds a test button per row. The
 * constructor builds the table in initComponents and then configures its columns in
 * myInitComponents, which relies on the model's columns already existing. The test action opens an
 * ONVIF test dialog or a generic one, depending on the row's protocol. Accepting the ONVIF dialog
 * writes its connection values back into the device and refreshes the table.
 */
package cz.velbelia.peridect.gui;

import cz.velbelia.lib.swing.cell.ComboBoxCellEditor;
import cz.velbelia.lib.swing.cell.ComboBoxCellRenderer;
import cz.velbelia.lib.swing.dialog.ModalResult;
import cz.velbelia.lib.swing.table.Pack;
import cz.velbelia.peridect.config.values.DeviceCamera;
import cz.velbelia.peridect.config.values.enums.DeviceProtocol;
import cz.velbelia.peridect.config.values.enums.Prefix;
import cz.velbelia.peridect.gui.components.NumberRenderer;
import cz.velbelia.peridect.gui.components.cell.ButtonColumn;
import cz.velbelia.peridect.gui.components.cell.DevicePinCellEditor;
import cz.velbelia.peridect.models.table.CameraTableModel;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JTable;
import javax.swing.UIManager;

/**
 * Panel nastavení kamer.
 */
public class FormConfigCameras extends javax.swing.JPanel {

  /** Creates new form FormConfigCameras */
  public FormConfigCameras() {
    initComponents();
    myInitComponents();
  }

  // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
  private void initComponents() {
    jProtocolBox = new javax.swing.JComboBox<DeviceProtocol>();
    jScrollPane1 = new javax.swing.JScrollPane();
    jCameraTable = new cz.velbelia.lib.swing.JVelbeliaTable();

    jProtocolBox.setModel(new cz.velbelia.peridect.models.combobox.CameraProtocolsComboBoxModel());
    jProtocolBox.setRenderer(new cz.velbelia.lib.swing.cell.TranslatingDefaultListCellRenderer());

    addComponentListener(new java.awt.event.ComponentAdapter() {
      public void componentHidden(java.awt.event.ComponentEvent evt) {
        onHide(evt);
      }
      public void componentShown(java.awt.event.ComponentEvent evt) {
        onShow(evt);
      }
    });
    setLayout(new java.awt.GridBagLayout());

    jCameraTable.setModel(new cz.velbelia.peridect.models.table.CameraTableModel());
    jCameraTable.getTableHeader().setReorderingAllowed(false);
    jScrollPane1.setViewportView(jCameraTable);

    java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
    gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.weighty = 1.0;
    gridBagConstraints.insets = new java.awt.Insets(6, 6, 6, 6);
    add(jScrollPane1, gridBagConstraints);
  }// </editor-fold>//GEN-END:initComponents

  private void onHide(java.awt.event.ComponentEvent evt) {//GEN-FIRST:event_onHide
  }//GEN-LAST:event_onHide

  private void onShow(java.awt.event.ComponentEvent evt) {//GEN-FIRST:event_onShow
  }//GEN-LAST:event_onShow

  private void myInitComponents() {

    jCameraTable.getColumnModel().getColumn(0).setCellRenderer(new NumberRenderer(Prefix.CAMERA.getFormat()));
    jCameraTable.getColumnModel().getColumn(0).setHeaderValue(UIManager.getString("Common.id"));
    jCameraTable.getColumnModel().getColumn(1).setHeaderValue(UIManager.getString("FormConfigCameras.jCameraTable.protocol"));
    // jProtocolBox is never added to the panel; it only supplies the protocol choices for the
    // column 1 cells.
    jCameraTable.getColumnModel().getColumn(1).setCellEditor(new ComboBoxCellEditor(jProtocolBox));
    jCameraTable.getColumnModel().getColumn(1).setCellRenderer(new ComboBoxCellRenderer(jProtocolBox));
    jCameraTable.getColumnModel().getColumn(2).setHeaderValue(UIManager.getString("Common.address"));
    jCameraTable.getColumnModel().getColumn(3).setHeaderValue(UIManager.getString("Common.username"));
    jCameraTable.getColumnModel().getColumn(4).setHeaderValue(UIManager.getString("Common.password"));
    jCameraTable.getColumnModel().getColumn(5).setHeaderValue(UIManager.getString("FormConfigCameras.jCameraTable.profile"));
    jCameraTable.getColumnModel().getColumn(6).setHeaderValue(UIManager.getString("FormConfigCameras.jCameraTable.home"));
    jCameraTable.getColumnModel().getColumn(6).setCellEditor(new DevicePinCellEditor(true, 0));
    jCameraTable.getColumnModel().getColumn(7).setHeaderValue(UIManager.getString("FormConfigCameras.jCameraTable.homeTimeout"));
    jCameraTable.getColumnModel().getColumn(8).setHeaderValue(UIManager.getString("Common.description"));
    jCameraTable.getColumnModel().getColumn(9).setHeaderValue(UIManager.getString("Common.test"));

    // The action takes the table from the event source and the row index from the action command
    // string, so it depends on the button column putting the row number there.
    Action testCamera = new AbstractAction("") {
      @Override
      public void actionPerformed(ActionEvent e) {
        JTable table = (JTable) e.getSource();
        int row = Integer.valueOf(e.getActionCommand());
        CameraTableModel model = (CameraTableModel) table.getModel();
        // The device object is changed in place rather than through setValueAt, which is why the
        // model must fire a change afterwards.
        DeviceCamera dev = model.getDevice(row);
        if (dev.getProtocol() == DeviceProtocol.ONVIF) {
          DialogTestCameraOnvif dialog = new DialogTestCameraOnvif(table.getParent(), dev);
          if (dialog.showDialog() == ModalResult.OK) {
            String address = dialog.getAddress();
            // Port 80 is left out of the stored address and any other port is appended; for
            // example, host cam1 with port 8080 is stored as cam1:8080.
            if (dialog.getPort() != 80) {
              address += ":" + dialog.getPort();
            }
            dev.setAddress(address);
            dev.setUsername(dialog.getUsername());
            dev.setPassword(dialog.getPassword());
            dev.setProfile(dialog.getProfile());
            // Refreshes every row, because the device fields were set directly and the model has
            // no other way to know what changed.
            model.fireTableDataChanged();
          }
        }
        else {
          // Other protocols get only the generic test dialog; its result is ignored and nothing is
          // written back to the device.
          new DialogTestCamera(table.getParent(), dev).showDialog();
        }

      }
    };

    // Turns column 9 into buttons that run testCamera for their own row.
    new ButtonColumn(jCameraTable, testCamera, 9);
    // Equal minimum and maximum widths fix the button column at 50 pixels.
    jCameraTable.getColumnModel().getColumn(9).setMaxWidth(50);
    jCameraTable.getColumnModel().getColumn(9).setMinWidth(50);

    Pack.packColumn(jCameraTable, 0, 4);

  }

  // Variables declaration - do not modify//GEN-BEGIN:variables
  private javax.swing.JTable jCameraTable;
  private javax.swing.JComboBox<cz.velbelia.peridect.config.values.enums.DeviceProtocol> jProtocolBox;
  private javax.swing.JScrollPane jScrollPane1;
  // End of variables declaration//GEN-END:variables
}
