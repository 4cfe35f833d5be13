/*
 * Round-trips the device list table of DSConfigTableModel through TableCSV. A few cells are set,
 * saved as CSV, loaded back over a fresh default config and compared. Then a malformed file is
 * loaded; it must be reported and must leave the table as it was.
 */
package cz.velbelia.lib.codec;

import cz.velbelia.lib.models.DevLimits;
import cz.velbelia.peridect.config.ConfigProvider;
import cz.velbelia.peridect.config.values.Config;
import cz.velbelia.peridect.models.table.DSConfigTableModel;

import java.awt.HeadlessException;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JTable;
import javax.swing.table.TableModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

public class TableCSVTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void savedDSListLoadsBackAndAWrongFileIsRefusedWithoutChange() throws Exception {
        ConfigProvider.setDefaultConfig(new DevLimits(), new Config(), "test");
        JTable table = new JTable(new DSConfigTableModel(1));
        TableModel model = table.getModel();
        model.setValueAt(0x00A10001L, 0, 0);
        model.setValueAt(7, 0, 1);
        // Row 499 puts a value far down the list into the saved file alongside the ones in row 0.
        model.setValueAt(3, 499, 3);
        File file = tmp.newFile("list.csv");
        TableCSV.saveToFile(file, table, 0);

        ConfigProvider.setDefaultConfig(new DevLimits(), new Config(), "test");
        TableCSV.loadFromFile(file, table, 0);
        assertEquals(0x00A10001L, model.getValueAt(0, 0));
        assertEquals(7, model.getValueAt(0, 1));
        assertEquals(3, model.getValueAt(499, 3));

        File wrong = tmp.newFile("wrong.csv");
        // The second data row has "x" where a number belongs, and it follows a first row that
        // parses; the check below, that cell (0,0) still holds its old value, shows that the
        // parsable row was not applied either.
        Files.write(wrong.toPath(), "SN;Address;Option1;Option2\n5;6;7;8\n9;x;0;0\n".getBytes());
        // The report is expected as a HeadlessException, the exception Swing dialogs throw when no
        // display is available.
        try {
            TableCSV.loadFromFile(wrong, table, 0);
            fail("a wrong file must be reported");
        } catch (HeadlessException reported) {
        }
        assertEquals(0x00A10001L, model.getValueAt(0, 0));
    }
}
