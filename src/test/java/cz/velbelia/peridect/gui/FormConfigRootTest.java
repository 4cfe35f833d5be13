/*
 * Shows the root configuration form against a DeviceStandIn server, changes the mode and two check
 * boxes, and checks that the config is marked changed. It then uploads the config and resets the
 * device as the upload dialog does. Afterwards the device must report the chosen mode.
 */
package cz.velbelia.peridect.gui;

import cz.velbelia.lib.models.DevLimits;
import cz.velbelia.peridect.config.ConfigProvider;
import cz.velbelia.peridect.config.values.Config;
import cz.velbelia.peridect.config.values.enums.DeviceMode;
import cz.velbelia.peridect.lib.WebApp;
import cz.velbelia.peridect.lib.WebAppProvider;

import java.awt.event.ComponentEvent;
import java.net.URL;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import standin.DeviceStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The Configuration screen sets the mode the device runs after it gets the configuration.
 */
public class FormConfigRootTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private DeviceStandIn device;

    @After
    public void stop() {
        device.stop();
        // Disconnects the shared default WebApp so its target does not carry into another test.
        WebAppProvider.getDefaultWebApp().disconnect();
    }

    @Test
    public void chosenModeAndOptionsAreSavedToTheDeviceWhichRestartsInThatMode() throws Exception {
        device = new DeviceStandIn(0, tmp.getRoot(), null);
        device.start();
        WebApp webApp = WebAppProvider.getDefaultWebApp();
        webApp.setTarget(new URL("http://127.0.0.1:" + device.getPort()), "", "", null);
        Config config = new Config();
        // logChanges 0 makes the log check box start unticked, so one click turns it into 1.
        config.logChanges = 0;
        ConfigProvider.setDefaultConfig(new DevLimits(), config, "test");

        FormConfigRoot form = new FormConfigRoot();
        // The form is never made visible, so the shown event is dispatched by hand for the form to
        // fill its controls.
        form.dispatchEvent(new ComponentEvent(form, ComponentEvent.COMPONENT_SHOWN));
        // Components are found by position: 1 is the mode combo, 3 the log-changes box and 4 the
        // box that sets forceRefreshOutputs.
        JComboBox<?> mode = (JComboBox<?>) form.getComponent(1);
        JCheckBox logChanges = (JCheckBox) form.getComponent(3);
        assertEquals(DeviceMode.WORKING_COMBI_MASTER, mode.getSelectedItem());
        assertEquals(false, logChanges.isSelected());
        mode.setSelectedItem(DeviceMode.SERVICE_TEST_LOGICAL);
        logChanges.doClick();
        ((JCheckBox) form.getComponent(4)).doClick();
        assertEquals(1, config.logChanges);
        assertTrue(config.forceRefreshOutputs);
        assertTrue(ConfigProvider.isConfigChanged());

        // what DialogConfigUploadProgress does on Save to device
        assertTrue(webApp.setAppConfig(ConfigProvider.getDefaultConfig()));
        webApp.performReset();
        assertEquals(DeviceMode.SERVICE_TEST_LOGICAL, webApp.getMode());
    }
}
