/*
 * Checks WebApp.testOutput against a DeviceStandIn that is started once for the class in a
 * temporary folder. Its output test is replaced by one whose outputs map records each switched
 * output under a key made of a kind letter, the address and the output number. The shared default
 * WebApp is pointed at the device, and the tests then switch a Modbus module output in service
 * mode and send an ONVIF camera to a preposition, checking the map afterwards.
 */
package cz.velbelia.peridect.lib;

import cz.velbelia.peridect.config.values.Config;
import cz.velbelia.peridect.config.values.DeviceCamera;
import cz.velbelia.peridect.config.values.DeviceIO;
import cz.velbelia.peridect.config.values.enums.DeviceMode;
import cz.velbelia.peridect.config.values.enums.DeviceProtocol;

import java.net.URL;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import standin.DeviceStandIn;
import standin.OutputTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The device calls of the output test (DialogTestOutput, and DialogTestCamera for cameras driven
 * by the device) against the device stand-in.
 */
public class TestOutputTest {

    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();
    private static DeviceStandIn device;
    private static Map<String, Integer> outputs;
    private static WebApp webApp;

    @BeforeClass
    public static void start() throws Exception {
        device = new DeviceStandIn(0, tmp.getRoot(), null);
        // The stand-in registers its own output test; this one takes its place to expose the outputs.
        outputs = new OutputTest(device).outputs;
        device.start();
        // The default WebApp is shared by the whole program, so setTarget here aims every later
        // call at the local device, with empty credentials.
        webApp = WebAppProvider.getDefaultWebApp();
        webApp.setTarget(new URL("http://127.0.0.1:" + device.getPort()), "", "", null);
    }

    @AfterClass
    public static void stop() {
        device.stop();
    }

    @Test
    public void switchesAModuleOutputInServiceModeAndRestoresTheMode() throws Exception {
        DeviceIO module = new DeviceIO();
        module.setProtocol(DeviceProtocol.MODBUS_RTU);
        module.setAddress("3");
        // setMode returns the mode the device reports, so this confirms the switch to service mode
        // before the output test runs.
        assertEquals(DeviceMode.SERVICE_CONFIG, webApp.setMode(DeviceMode.SERVICE_CONFIG));
        assertTrue(webApp.testOutput(module, 2, 1));
        // Puts back the default mode from a fresh Config so that later tests do not start in
        // service mode; the device holds the mode as an int, which is why the check below uses
        // intValue.
        webApp.setMode(new Config().mode);
        // The key M 3 #2 is made of the module kind, address 3 and output 2, and the value 1 is
        // the state that was requested.
        assertEquals(Integer.valueOf(1), outputs.get("M 3 #2"));
        assertEquals(new Config().mode.intValue(), device.mode);
    }

    @Test
    public void sendsACameraToAPreposition() throws Exception {
        DeviceCamera camera = new DeviceCamera();
        camera.setProtocol(DeviceProtocol.ONVIF);
        camera.setAddress("camera-1");
        assertTrue(webApp.testOutput(camera, 4, 1));
        // For a camera, output number 4 acts as the preposition, and it is recorded under the
        // camera's address as O camera-1 #4.
        assertEquals(Integer.valueOf(1), outputs.get("O camera-1 #4"));
    }
}
