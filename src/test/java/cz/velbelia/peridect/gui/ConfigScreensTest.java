/*
 * Builds each configuration form without showing it, finds its tables by walking the component
 * tree, and drives cells through the editor calls that a click, typing or a key press would make.
 * After each edit the test reads the value from the Config held by ConfigProvider, which the forms
 * edit directly. A fresh config is installed before every test, and the text bundles are added
 * once for the class. A helper runs ConfigChecker on the current config to show that the checks
 * see the edits.
 */
package cz.velbelia.peridect.gui;

import cz.velbelia.lib.models.DevLimits;
import cz.velbelia.lib.swing.JVelbeliaTable;
import cz.velbelia.lib.type.VelbeliaBitSet;
import cz.velbelia.peridect.config.ConfigCheckSeverity;
import cz.velbelia.peridect.config.ConfigChecker;
import cz.velbelia.peridect.config.ConfigProvider;
import cz.velbelia.peridect.config.values.Config;
import cz.velbelia.peridect.config.values.enums.DeviceProtocol;
import cz.velbelia.peridect.config.values.enums.LogicalOperation;
import cz.velbelia.peridect.config.values.enums.OutputTimingType;
import cz.velbelia.peridect.config.values.enums.Status;
import cz.velbelia.peridect.models.LogicalMulti;
import cz.velbelia.peridect.models.combobox.CameraModuleComboBoxModel;
import cz.velbelia.peridect.models.combobox.DetectorsSegmentsComboBoxModel;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableModel;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Each config screen edits the current config through its tables, editors and renderers as the
 * form wires them (the forms are built without showing them).
 */
public class ConfigScreensTest {

    /**
     * The config installed in ConfigProvider for the running test, the same object the forms write
     * into.
     */
    private Config config;

    @BeforeClass
    public static void texts() {
        UIManager.getDefaults().addResourceBundle(MainWindow.BRAND_TEXT_BUNDLE);
        UIManager.getDefaults().addResourceBundle(MainWindow.TEXT_BUNDLE);
    }

    @Before
    public void newConfig() {
        // A new config before every test keeps one test's edits out of the next, because
        // ConfigProvider state is shared.
        ConfigProvider.setDefaultConfig(new DevLimits(), new Config(), "test");
        config = ConfigProvider.getDefaultConfig();
    }

    /**
     * Depth-first search in component order that does not look inside a table's own children. The
     * index given to table() counts tables in this order, so index 1 is the second table found.
     */
    private static List<JTable> tables(Container container, List<JTable> found) {
        for (Component c : container.getComponents()) {
            if (c instanceof JTable) {
                found.add((JTable) c);
            } else if (c instanceof Container) {
                tables((Container) c, found);
            }
        }
        return found;
    }

    private static JTable table(Container form, int index) {
        // Throws IndexOutOfBoundsException when the form has fewer than index + 1 tables.
        return tables(form, new ArrayList<>()).get(index);
    }

    /** Starts the cell's editor as a double click would, types text and stops editing. */
    private static boolean type(JTable table, int row, int col, String text) {
        // The cast below assumes the cell's editor is a text field.
        table.editCellAt(row, col);
        ((JTextField) table.getEditorComponent()).setText(text);
        // stopCellEditing returns false when the editor rejects the text, which tells the test
        // whether the value was taken. On a rejection the edit is cancelled so that no editor
        // stays open for the next call.
        boolean stopped = table.getCellEditor().stopCellEditing();
        if (!stopped) {
            table.getCellEditor().cancelCellEditing();
        }
        return stopped;
    }

    private static void choose(JTable table, int row, int col, Object item) {
        table.editCellAt(row, col);
        // Choosing an item ends the edit, as in JTable's own combo editors.
        ((JComboBox<?>) table.getEditorComponent()).setSelectedItem(item);
    }

    private List<String> check() {
        List<String> messages = new ArrayList<>();
        // Keeps only the message text without its severity, so assertions match bare keys.
        new ConfigChecker() {
            @Override
            public void message(ConfigCheckSeverity severity, String message) {
                messages.add(message);
            }
        }.check(ConfigProvider.getLimits(), config);
        return messages;
    }

    @Test
    public void modulesScreenSetsProtocolAndAddress() {
        JTable modules = table(new FormConfigModules(), 0);
        // Row 2 is module index 2, column 1 its protocol and column 2 its address; with Modbus RTU
        // the address 7 is accepted and the module is valid.
        choose(modules, 2, 1, DeviceProtocol.MODBUS_RTU);
        assertTrue(type(modules, 2, 2, "7"));
        assertEquals(DeviceProtocol.MODBUS_RTU, config.devices[2].getProtocol());
        assertEquals("7", config.devices[2].getAddress());
        assertTrue(config.devices[2].isValid());
    }

    @Test
    public void inputsScreenTakesOnlyInputsTheModuleHas() {
        config.devices[0].setProtocol(DeviceProtocol.NATIVE);
        FormConfigInputsCommon form = new FormConfigInputsCommon();
        JTable inputs = table(form, 0);
        // Picks the item at position 1 of the cell editor's own combo, which the next assertion
        // shows is module 1.
        choose(inputs, 0, 1, ((JComboBox<?>) inputs.getCellEditor(0, 1).getTableCellEditorComponent(inputs, 0, true, 0, 1)).getItemAt(1));
        assertEquals(Integer.valueOf(1), config.inputs.pins[0].getDev());
        // The main board has two inputs.
        assertFalse(type(inputs, 0, 2, "3"));
        // 3 is refused and 2 accepted, so 2 is the highest input index this module takes.
        assertTrue(type(inputs, 0, 2, "2"));
        assertEquals(Integer.valueOf(2), config.inputs.pins[0].getIdx());

        JTable lines = table(form, 1);
        // The second table edits line-module inputs: in row 4, column 1 is the module address and
        // column 2 the pin, both stored on pins[4].
        assertTrue(type(lines, 4, 1, "12"));
        assertTrue(type(lines, 4, 2, "2"));
        assertEquals(12, config.lmInputs.pins[4].getAddress());
        assertEquals(2, config.lmInputs.pins[4].getPin());
    }

    @Test
    public void outputsScreenStoresCameraIdsAndHexText() {
        config.cameras.devices[0].setProtocol(DeviceProtocol.PELCO_D);
        FormConfigOutputs form = new FormConfigOutputs();
        JTable outputs = table(form, 0);
        CameraModuleComboBoxModel modules = new CameraModuleComboBoxModel();
        // Id 65 is the item the model gives for the first camera, rendered with the [C001] prefix.
        choose(outputs, 3, 1, modules.getItemForId(65));
        assertEquals(Integer.valueOf(65), config.outputs.pins[3].getDev());
        // Assigning a camera to an output sets its timing type to pulse.
        assertEquals(OutputTimingType.PULSE, config.outputs.timings[3].getType());
        JLabel shown = (JLabel) outputs.prepareRenderer(outputs.getCellRenderer(3, 1), 3, 1);
        assertTrue(shown.getText().startsWith("[C001]"));

        JTable texts = table(form, 1);
        // In the text table column 2 holds the text and column 1 switches hex display; plain text
        // Hi is stored as its bytes.
        assertTrue(type(texts, 0, 2, "Hi"));
        assertArrayEquals("Hi".getBytes(), config.textOutput.values[0].getData());
        texts.setValueAt(true, 0, 1);
        // With hex on, the same bytes render as space-separated two-digit hex, 48 and 69.
        assertEquals("48 69", ((JLabel) texts.prepareRenderer(texts.getCellRenderer(0, 2), 0, 2)).getText());
        // In hex mode G is not a hex digit, so 4G is refused, while 0D 0A parses to bytes 13 and
        // 10.
        assertFalse(type(texts, 0, 2, "4G"));
        assertTrue(type(texts, 0, 2, "0D 0A"));
        assertArrayEquals(new byte[]{13, 10}, config.textOutput.values[0].getData());
    }

    @Test
    public void outputMovedFromAModuleToACameraBecomesAPulseAndAClearedInputModuleUnassigns() {
        config.devices[0].setProtocol(DeviceProtocol.NATIVE);
        config.cameras.devices[0].setProtocol(DeviceProtocol.PELCO_D);
        JTable outputs = table(new FormConfigOutputs(), 0);
        CameraModuleComboBoxModel modules = new CameraModuleComboBoxModel();
        // The output first goes to module 1 with timed type, a 2.5 value and column 5 set, then
        // moves to camera 65. The move resets the type to pulse and clears inverted and timeout.
        choose(outputs, 0, 1, modules.getItemForId(1));
        choose(outputs, 0, 3, OutputTimingType.TIME);
        assertTrue(type(outputs, 0, 4, "2.5"));
        outputs.setValueAt(true, 0, 5);
        choose(outputs, 0, 1, modules.getItemForId(65));
        assertEquals(Integer.valueOf(65), config.outputs.pins[0].getDev());
        assertEquals(OutputTimingType.PULSE, config.outputs.timings[0].getType());
        assertFalse(config.outputs.timings[0].isInverted());
        assertFalse(config.outputs.timings[0].isTimeout());

        JTable inputs = table(new FormConfigInputsCommon(), 0);
        // Setting module 1 and then null leaves device 0, so a cleared cell stores 0 rather than
        // null.
        inputs.setValueAt(1, 0, 1);
        inputs.setValueAt(null, 0, 1);
        assertEquals(Integer.valueOf(0), config.inputs.pins[0].getDev());
    }

    @Test
    public void interfacesScreenKeepsAValueOnAnEmptyCellAndTheCheckSeesIt() {
        JTable interfaces = table(new FormConfigInterfaces(), 0);
        // A key that starts an edit leaves an empty editor, not the old value to type after.
        interfaces.editCellAt(0, 1, new KeyEvent(interfaces, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_3, '3'));
        assertEquals("", ((JTextField) interfaces.getEditorComponent()).getText());
        // Cancels the key-started edit so the typed key never reaches the model.
        interfaces.getCellEditor().cancelCellEditing();
        // row 1 = line module 2, column 2 = poll interval
        assertTrue(type(interfaces, 1, 2, "300"));
        // An empty cell is accepted but keeps the previous 300 instead of clearing it.
        assertTrue(type(interfaces, 1, 2, ""));
        assertEquals(Integer.valueOf(300), config.interfaces.getPollInterval().getLm2());
        assertFalse(interfaces.isCellEditable(4, 2));
        // The check reports the notMultiple key for the 300 now set on line module 2.
        assertTrue(check().contains("Config.Interfaces.pollInterval.lm.notMultiple"));
    }

    @Test
    public void statusScreenEditsOnlyTheTemperatureLimits() {
        JTable status = table(new FormConfigStatus(), 0);
        assertEquals(15, status.getRowCount());
        // The row for a status is its intValue minus 1.
        int row = Status.TEMPERATURE_ERROR.intValue() - 1;
        assertTrue(type(status, row, 2, "60"));
        // The limit entered in the TEMPERATURE_ERROR row is stored in status.values[7].
        assertEquals(60, config.status.values[7]);
        // A limit is a 16-bit value.
        assertFalse(type(status, row, 2, "40000"));
        // Row 0 has no limit: its cell cannot be edited and shows null.
        assertFalse(status.isCellEditable(0, 2));
        assertNull(status.getValueAt(0, 2));
    }

    @Test
    public void camerasAndAggregationTakePrepositionsOnlyOfACamera() {
        JTable cameras = table(new FormConfigCameras(), 0);
        // Column 6, the home value, refuses input while the camera has no protocol.
        assertFalse(type(cameras, 0, 6, "1"));
        choose(cameras, 0, 1, DeviceProtocol.PELCO_D);
        assertTrue(type(cameras, 0, 6, "12"));
        assertEquals(Integer.valueOf(12), config.cameras.devices[0].getHome());
        // A home set without a home timeout draws the HomeTimeoutNotSet message.
        assertTrue(check().contains("Config.Camera.HomeTimeoutNotSet"));

        JTable prealarm = table(new FormConfigAgregation(), 0);
        // Column 3 picks camera 1 for aggregation row 0; column 4 then takes a preposition up to
        // 255 and refuses 256.
        prealarm.setValueAt(1, 0, 3);
        assertTrue(type(prealarm, 0, 4, "255"));
        assertFalse(type(prealarm, 0, 4, "256"));
        assertEquals(Integer.valueOf(255), config.cameras.prepositionsPrealarm[0].getIdx());
    }

    @Test
    public void evaluationMaskSurvivesDeleteAndShowsItsInputs() {
        JTable logicals = table(new FormConfigEvaluation(), 1);
        VelbeliaBitSet mask = new VelbeliaBitSet(896);
        mask.set(417);
        // The mask is set straight on the model, and afterwards the operation reads OR.
        logicals.setValueAt(mask, 0, 2);
        assertEquals(LogicalOperation.OR, config.logicals[0].operation);
        // Delete on the mask cell and then on the operation cell clears neither: OR and bit 417
        // are still there.
        logicals.editCellAt(0, 2, new KeyEvent(logicals, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_DELETE, KeyEvent.CHAR_UNDEFINED));
        logicals.editCellAt(0, 1, new KeyEvent(logicals, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_DELETE, KeyEvent.CHAR_UNDEFINED));
        assertEquals(LogicalOperation.OR, config.logicals[0].operation);
        assertTrue(config.logicals[0].mask.get(417));
        JLabel shown = (JLabel) logicals.prepareRenderer(logicals.getCellRenderer(0, 2), 0, 2);
        // Bit 417 of the 896-bit mask is rendered among the inputs as I02.
        assertTrue(shown.getText().contains("I02"));

        // LogicalMulti joins the entries at index 0 of logicals and logicals2, and clearMask
        // empties their mask.
        LogicalMulti logical = new LogicalMulti(config.logicals[0], config.logicals2[0]);
        logical.clearMask();
        assertTrue(logical.getMask().isEmpty());
    }

    @Test
    public void deleteClearsOnlyAnEditableTextCell() {
        JVelbeliaTable table = new JVelbeliaTable();
        // Only column 1 is editable in this model.
        table.setModel(new DefaultTableModel(new Object[][]{{"M01", "Gate"}}, new Object[]{"Id", "Description"}) {
            @Override
            public boolean isCellEditable(int row, int col) {
                return col == 1;
            }
        });
        for (int col = 0; col < 2; col++) {
            // Delete starts no edit on the read-only Id cell but clears the editable Description
            // cell to null.
            table.editCellAt(0, col, new KeyEvent(table, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_DELETE, KeyEvent.CHAR_UNDEFINED));
        }
        assertEquals("M01", table.getValueAt(0, 0));
        assertNull(table.getValueAt(0, 1));
    }

    @Test
    public void lastSegmentCanBeAReference() {
        DetectorsSegmentsComboBoxModel segments = new DetectorsSegmentsComboBoxModel();
        int last = config.detectors.segments.length;
        // The combo holds one more item than there are segments, and the item at index length
        // starts with the last segment's tag, so the last segment can be chosen.
        assertEquals(last + 1, segments.getSize());
        assertTrue(segments.getElementAt(last).startsWith("[S" + last + "]"));
        // A reference past the last segment, as a loaded file may hold, shows empty.
        config.detectors.segments[0].setRefSegment(last + 1);
        JTable table = table(new FormConfigDS(), 0);
        // Column 5 shows the reference segment, and a number with no combo item renders as blank
        // text.
        assertEquals("", ((JLabel) table.prepareRenderer(table.getCellRenderer(0, 5), 0, 5)).getText().trim());
    }
}
