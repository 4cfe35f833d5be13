/*
 * Starts a DeviceStandIn server in a temporary folder before each test, points the default WebApp
 * at the port it reports, and installs a fresh config. Tests then run
 * DialogLMConfigCommunicationProgress.Worker to read and write the detector configs of line
 * modules. Worker(1) and Worker(2) fill lmDsConfig[0] and lmDsConfig[1]. The server is stopped
 * after each test.
 */
package cz.velbelia.peridect.gui;

import cz.velbelia.lib.models.DevLimits;
import cz.velbelia.peridect.config.ConfigProvider;
import cz.velbelia.peridect.config.values.Config;
import cz.velbelia.peridect.config.values.DSConfig;
import cz.velbelia.peridect.config.values.DSConfig.DSState;
import cz.velbelia.peridect.lib.WebAppProvider;
import cz.velbelia.peridect.models.table.DSConfigTableModel;

import java.net.URL;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import standin.DeviceStandIn;
import standin.LineModules;

import static org.junit.Assert.assertEquals;

public class DialogLMConfigCommunicationProgressTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private DeviceStandIn device;

    @Before
    public void connect() throws Exception {
        device = new DeviceStandIn(0, tmp.getRoot(), null);
        device.start();
        WebAppProvider.getDefaultWebApp().setTarget(new URL("http://127.0.0.1:" + device.getPort()), "", "", null);
        ConfigProvider.setDefaultConfig(new DevLimits(), new Config(), "test");
    }

    @After
    public void stop() {
        device.stop();
    }

    @Test
    public void readListsTheDetectorsOfEachLineModule() throws Exception {
        // readDS returns how many detectors it read: 5 on line module 1 and 3 on line module 2.
        assertEquals(5, new DialogLMConfigCommunicationProgress.Worker(1).readDS());
        assertEquals(3, new DialogLMConfigCommunicationProgress.Worker(2).readDS());
        // Detector address 20 is stored at index 19 of the module's ds array.
        DSConfig ds = ConfigProvider.getDefaultConfig().lmDsConfig[1].ds[19];
        assertEquals(0x00B20002L, ds.getSn());
        assertEquals(20, ds.getAddress());
        assertEquals(1, ds.getOption1());
        assertEquals(DSState.WASNT_IS, ds.getState());
    }

    /** An edited row, a NEW row for an unaddressed DS and a NEW row for an absent DS. */
    @Test
    public void writtenAddressesAndOptionsComeBackOnTheNextRead() throws Exception {
        DialogLMConfigCommunicationProgress.Worker worker = new DialogLMConfigCommunicationProgress.Worker(1);
        worker.readDS();
        DSConfigTableModel model = new DSConfigTableModel(1);
        // Row 2 gets address 42 and option 200; after writing, index 41 holds that serial and
        // index 2 is cleared, so a changed address moves the entry.
        model.setValueAt(42, 2, 1);
        model.setValueAt(200, 2, 2);
        for (long sn : new long[]{0x00A10006L, 0x00C00001L}) {
            // Rows 10 and 11 become NEW rows with addresses 110 and 111. 0x00A10006 is written to
            // index 109, while 0x00C00001 is returned by writeDS as the serial it could not place.
            int row = sn == 0x00A10006L ? 10 : 11;
            model.setDSState(row, DSState.NEW);
            model.setValueAt(sn, row, 0);
            model.setValueAt(row + 100, row, 1);
        }

        assertEquals(Arrays.asList(0x00C00001L), worker.writeDS());
        DSConfig[] ds = ConfigProvider.getDefaultConfig().lmDsConfig[0].ds;
        assertEquals(0, ds[2].getSn());
        assertEquals(0x00A10003L, ds[41].getSn());
        assertEquals(200, ds[41].getOption1());
        assertEquals(DSState.WAS_IS, ds[41].getState());
        assertEquals(0x00A10006L, ds[109].getSn());
        // The re-read finds 6 detectors, one more than the first read's 5.
        assertEquals(6, new DialogLMConfigCommunicationProgress.Worker(1).readDS());
    }

    @Test
    public void aSerialNumberWithItsTopBitSetIsReadPositive() throws Exception {
        // With bit 31 set the four bytes would be negative as a signed int, so the read must keep
        // the positive long.
        new LineModules(device).modules[0].detectors.get(0).sn = 0x80A10001L;
        new DialogLMConfigCommunicationProgress.Worker(1).readDS();
        assertEquals(0x80A10001L, ConfigProvider.getDefaultConfig().lmDsConfig[0].ds[0].getSn());
    }
}
