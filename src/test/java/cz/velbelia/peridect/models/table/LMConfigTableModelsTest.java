/*
 * Checks that edits made through the LM global and detector table models land in the lmConfig
 * arrays of a fresh default config and read back unchanged.
 */
package cz.velbelia.peridect.models.table;

import cz.velbelia.lib.models.DevLimits;
import cz.velbelia.peridect.config.ConfigProvider;
import cz.velbelia.peridect.config.values.Config;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class LMConfigTableModelsTest {

    @Test
    public void editsLandInTheConfig() {
        // Installs a fresh default config so that earlier tests leave no values in lmConfig.
        ConfigProvider.setDefaultConfig(new DevLimits(), new Config(), "test");
        LMGlobalConfigTableModel global = new LMGlobalConfigTableModel(2);
        LMDetectorConfigTableModel detectors = new LMDetectorConfigTableModel(2);
        global.setValueAt(300, 1, 1);
        global.setValueAt(24, 3, 1);
        detectors.setValueAt(9, 4, 2);
        detectors.setValueAt(4660, 4, 6);
        // Models built with 2 write to lmConfig[1]. The 300 entered above is stored as a low byte
        // of 44 and a high byte of 1, since 1 * 256 + 44 = 300.
        int[] globals = ConfigProvider.getDefaultConfig().lmConfig[1].globalValues;
        assertEquals(44, globals[1]);
        assertEquals(1, globals[2]);
        assertEquals(156, globals[3]);
        assertEquals(300, global.getValueAt(1, 1));
        assertEquals(24, global.getValueAt(3, 1));
        assertEquals(9, detectors.getValueAt(4, 2));
        assertEquals(4660, detectors.getValueAt(4, 6));
        // A detector model built with 1 sees 0 in the cell written through the model built with 2,
        // so each model keeps to its own entry.
        assertEquals(0, new LMDetectorConfigTableModel(1).getValueAt(4, 6));
    }
}
