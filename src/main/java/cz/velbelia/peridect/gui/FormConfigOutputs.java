/*
 * Builds two tabbed tables: outputs and text outputs. In the output table the module column holds
 * an Integer device id, which a custom editor and renderer map to and from the items of
 * CameraModuleComboBoxModel. The value column of the text output table holds a byte array that is
 * shown and edited as ISO-8859-1 text, or as spaced hex pairs when the row's boolean in model
 * column 1 is set. The stored bytes are the same in both modes; only the display depends on that
 * flag. The hex editor refuses text it cannot decode by staying open with a red border.
 */
package cz.velbelia.peridect.gui;

import cz.velbelia.lib.swing.JVelbeliaTable;
import cz.velbelia.lib.swing.cell.ComboBoxCellEditor;
import cz.velbelia.lib.swing.cell.ComboBoxCellRenderer;
import cz.velbelia.lib.swing.cell.TranslatingDefaultListCellRenderer;
import cz.velbelia.lib.swing.table.Pack;
import cz.velbelia.peridect.config.values.enums.OutputTimingType;
import cz.velbelia.peridect.config.values.enums.Prefix;
import cz.velbelia.peridect.gui.components.NumberRenderer;
import cz.velbelia.peridect.models.combobox.CameraModuleComboBoxModel;
import cz.velbelia.peridect.models.combobox.OutputTypeComboBoxModel;
import cz.velbelia.peridect.models.combobox.values.DeviceItem;
import cz.velbelia.peridect.models.table.OutputTableModel;
import cz.velbelia.peridect.models.table.TextOutputTableModel;

import java.awt.Color;
import java.awt.Component;
import java.nio.charset.StandardCharsets;

import javax.swing.DefaultCellEditor;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.border.LineBorder;
import javax.swing.table.DefaultTableCellRenderer;

import org.apache.commons.codec.DecoderException;
import org.apache.commons.codec.binary.Hex;

/**
 * Outputs panel with two tabs: the outputs (module or camera, output number, timing, inversion)
 * and the text outputs (bytes sent as text, or entered as hex pairs in hex mode).
 */
@SuppressWarnings("serial")
public class FormConfigOutputs extends javax.swing.JPanel {

    public FormConfigOutputs() {
        // initComponents creates the tables and combo boxes that myInitComponents configures.
        initComponents();
        myInitComponents();
    }

    private void initComponents() {
        // Holds DeviceItem entries whose id, not the item, is stored in the output table.
        jModuleBox = new javax.swing.JComboBox<DeviceItem>();
        jTypeBox = new javax.swing.JComboBox<OutputTimingType>();
        jTabbedPane1 = new javax.swing.JTabbedPane();
        jOutputTable = new JVelbeliaTable();
        jTextOutputTable = new JVelbeliaTable();

        // Modules and then cameras; the output table stores their id (cameras from 65 up).
        jModuleBox.setModel(new CameraModuleComboBoxModel());
        jTypeBox.setModel(new OutputTypeComboBoxModel());
        jTypeBox.setRenderer(new TranslatingDefaultListCellRenderer());

        jOutputTable.setModel(new OutputTableModel());
        // Disabled reordering keeps the column indexes below fixed.
        jOutputTable.getTableHeader().setReorderingAllowed(false);
        jTextOutputTable.setModel(new TextOutputTableModel());
        jTextOutputTable.getTableHeader().setReorderingAllowed(false);

        jTabbedPane1.addTab(UIManager.getString("FormConfigOutputs.jOutputTable.TabConstraints.tabTitle"), new JScrollPane(jOutputTable));
        jTabbedPane1.addTab(UIManager.getString("FormConfigOutputs.jTextOutputTable.TabConstraints.tabTitle"), new JScrollPane(jTextOutputTable));

        setLayout(new java.awt.BorderLayout());
        add(jTabbedPane1, java.awt.BorderLayout.CENTER);
    }

    private void myInitComponents() {
        // outputs: Id, Module, Output #, Type, Time, Inverted, Description
        final CameraModuleComboBoxModel modules = (CameraModuleComboBoxModel) jModuleBox.getModel();
        jOutputTable.getColumnModel().getColumn(0).setCellRenderer(new NumberRenderer(Prefix.OUTPUT.getFormat()));
        jOutputTable.getColumnModel().getColumn(0).setHeaderValue(UIManager.getString("Common.id"));
        jOutputTable.getColumnModel().getColumn(1).setHeaderValue(UIManager.getString("FormConfigOutputs.jOutputTable.module"));
        jOutputTable.getColumnModel().getColumn(1).setPreferredWidth(220);
        // The cell holds a device id, not a combo index, so it is looked up by id both ways.
        jOutputTable.getColumnModel().getColumn(1).setCellEditor(new DefaultCellEditor(jModuleBox) {
            @Override
            public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
                Component component = super.getTableCellEditorComponent(table, value, isSelected, row, column);
                // The base editor selects the value itself, which is an Integer and matches no
                // DeviceItem, so the selection is then set by id; an empty cell selects id 0.
                modules.setSelectedId(value == null ? 0 : (Integer) value);
                return component;
            }

            @Override
            public Object getCellEditorValue() {
                // Hands the table the Integer id of the chosen item, the same kind of value the
                // renderer reads.
                return ((DeviceItem) jModuleBox.getSelectedItem()).getId();
            }
        });
        jOutputTable.getColumnModel().getColumn(1).setCellRenderer(new DefaultTableCellRenderer() {
            @Override
            protected void setValue(Object value) {
                // Looks up the item for the stored id to show its text; an empty cell shows "".
                super.setValue(value == null ? "" : modules.getItemForId((Integer) value).toString());
            }
        });
        jOutputTable.getColumnModel().getColumn(2).setHeaderValue(UIManager.getString("FormConfigOutputs.jOutputTable.output"));
        jOutputTable.getColumnModel().getColumn(3).setHeaderValue(UIManager.getString("FormConfigOutputs.jOutputTable.type"));
        jOutputTable.getColumnModel().getColumn(3).setCellEditor(new ComboBoxCellEditor(jTypeBox));
        jOutputTable.getColumnModel().getColumn(3).setCellRenderer(new ComboBoxCellRenderer(jTypeBox));
        jOutputTable.getColumnModel().getColumn(4).setHeaderValue(UIManager.getString("FormConfigOutputs.jOutputTable.time"));
        jOutputTable.getColumnModel().getColumn(5).setHeaderValue(UIManager.getString("FormConfigOutputs.jOutputTable.inverted"));
        jOutputTable.getColumnModel().getColumn(6).setHeaderValue(UIManager.getString("Common.description"));
        jOutputTable.getColumnModel().getColumn(6).setPreferredWidth(220);
        Pack.packColumn(jOutputTable, 0, 4);

        // text outputs: Id, HexMode, Value, Description
        jTextOutputTable.getColumnModel().getColumn(0).setCellRenderer(new NumberRenderer(Prefix.TEXT.getFormat()));
        jTextOutputTable.getColumnModel().getColumn(0).setHeaderValue(UIManager.getString("Common.id"));
        jTextOutputTable.getColumnModel().getColumn(1).setHeaderValue(UIManager.getString("FormConfigOutputs.jTextOutputTable.hexMode"));
        // Caps the width of the hex-mode flag column at 60 pixels.
        jTextOutputTable.getColumnModel().getColumn(1).setMaxWidth(60);
        jTextOutputTable.getColumnModel().getColumn(2).setHeaderValue(UIManager.getString("FormConfigOutputs.jTextOutputTable.value"));
        jTextOutputTable.getColumnModel().getColumn(2).setPreferredWidth(400);
        jTextOutputTable.getColumnModel().getColumn(2).setCellRenderer(new DefaultTableCellRenderer() {
            @Override
            public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
                // The hex flag is read at each paint, so switching a row's mode changes how its
                // bytes look without changing the bytes.
                return super.getTableCellRendererComponent(table, toText((byte[]) value, isHexRow(table, row)), isSelected, hasFocus, row, column);
            }
        });
        // Text that is no valid hex in hex mode is refused with a red border, like JTable's own
        // number editors do.
        jTextOutputTable.getColumnModel().getColumn(2).setCellEditor(new DefaultCellEditor(new JTextField()) {
            // The current edit's state: hex is fixed when the edit starts, and data holds the
            // bytes decoded in stopCellEditing for getCellEditorValue.
            private boolean hex;
            private byte[] data;

            @Override
            public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
                hex = isHexRow(table, row);
                ((JComponent) getComponent()).setBorder(new LineBorder(Color.black));
                return super.getTableCellEditorComponent(table, toText((byte[]) value, hex), isSelected, row, column);
            }

            @Override
            public boolean stopCellEditing() {
                // The base editor returns the text field's text.
                String text = (String) super.getCellEditorValue();
                try {
                    // Removing spaces lets "0D 0A" and "0d0a" both decode to the bytes 13 and 10;
                    // an odd number of digits such as "0D0" throws DecoderException. In text mode
                    // each character becomes one byte, and characters outside ISO-8859-1 become
                    // '?'.
                    data = hex ? Hex.decodeHex(text.replace(" ", "")) : text.getBytes(StandardCharsets.ISO_8859_1);
                } catch (DecoderException ex) {
                    ((JComponent) getComponent()).setBorder(new LineBorder(Color.red));
                    // Returning false keeps the editor open so the text can be corrected.
                    return false;
                }
                // After this succeeds the table reads getCellEditorValue, which returns data.
                return super.stopCellEditing();
            }

            @Override
            public Object getCellEditorValue() {
                // Returns the decoded bytes rather than the text, so the model always receives a
                // byte array.
                return data;
            }
        });
        jTextOutputTable.getColumnModel().getColumn(3).setHeaderValue(UIManager.getString("Common.description"));
        jTextOutputTable.getColumnModel().getColumn(3).setPreferredWidth(220);
        Pack.packColumn(jTextOutputTable, 0, 4);
    }

    private static boolean isHexRow(JTable table, int row) {
        // The view row is converted because sorting or filtering can make it differ from the model
        // row.
        return (Boolean) table.getModel().getValueAt(table.convertRowIndexToModel(row), 1);
    }

    /**
     * The bytes as text, or as hex pairs such as "0D 0A" in hex mode; null gives "".
     */
    private static String toText(byte[] data, boolean hex) {
        if (data == null) {
            return "";
        }
        if (!hex) {
            // ISO-8859-1 maps every byte to one character and back, so the text matches the
            // editor's getBytes byte for byte.
            return new String(data, StandardCharsets.ISO_8859_1);
        }
        StringBuilder text = new StringBuilder();
        for (byte b : data) {
            // Masking with 0xFF avoids sign extension, so -1 prints as "FF"; a space goes only
            // between pairs, e.g. {-1, 0} gives "FF 00".
            text.append(text.length() > 0 ? " " : "").append(String.format("%02X", b & 0xFF));
        }
        return text.toString();
    }

    private javax.swing.JComboBox<DeviceItem> jModuleBox;
    private javax.swing.JTable jOutputTable;
    private javax.swing.JTabbedPane jTabbedPane1;
    private javax.swing.JTable jTextOutputTable;
    private javax.swing.JComboBox<OutputTimingType> jTypeBox;
}
